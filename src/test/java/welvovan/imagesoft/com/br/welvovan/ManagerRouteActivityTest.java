package welvovan.imagesoft.com.br.welvovan;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ManagerRouteActivityTest extends RouteScreenTest {

	private static final int[] PANELS = {R.id.llProgressNaoIniciado, R.id.llProgressEmAndamento,
			R.id.llProgressPostegado, R.id.llProgressCancelado, R.id.llProgressFinalizado};

	private View row(ManagerRouteActivity a, int position) {
		return a.routeList.getAdapter().getView(position, null, a.routeList);
	}

	private String status() {
		return query("SELECT status FROM routePlan WHERE _id = 0").get(0);
	}

	@Test
	public void listsThePlanWithTheStatusPanelOfEachStop() {
		ManagerRouteActivity a = open(ManagerRouteActivity.class);
		assertEquals("Rota: 1001 - SP1001", text(a, R.id.tvRota));
		assertEquals(3, a.routeList.getAdapter().getCount());
		for (int s = 0; s < 5; s++) {
			sql("UPDATE routePlan SET status = " + s + " WHERE _id = 0");
			a.loadRoutePlan();
			View row = row(a, 0);
			for (int p = 0; p < 5; p++) {
				assertEquals("status " + s, p == s, row.findViewById(PANELS[p]).getVisibility() == View.VISIBLE);
			}
		}
		View row = row(a, 0);
		assertEquals("PIZZA HUT SHOPPING ELDORADO", ((android.widget.TextView) row.findViewById(R.id.tvDescricao)).getText());
		assertEquals("17/05/2024 06:30", ((android.widget.TextView) row.findViewById(R.id.tvDtEntregaInicio)).getText()
				+ " " + ((android.widget.TextView) row.findViewById(R.id.tvHrEntregaInicio)).getText());
	}

	@Test
	public void startCancelRestartAndArrive() {
		ManagerRouteActivity a = open(ManagerRouteActivity.class);
		row(a, 0).findViewById(R.id.btnConfirmar).performClick();
		assertEquals("Você deseja iniciar este evento?", answer(BUTTON_POSITIVE));
		assertEquals("1", status());
		assertTrue(a.hasActiveRoute);
		row(a, 0).findViewById(R.id.btnCancel).performClick();
		answer(BUTTON_POSITIVE);
		assertEquals("0", status());
		assertEquals(Arrays.asList("1001001", "1001001"), query("SELECT routeStopId FROM replication WHERE screenCode = 'event_next_delivery'"));
		assertEquals(Arrays.asList("event_next_delivery/enabled=", "event_next_delivery/disabled="),
				packages().subList(packages().size() - 2, packages().size()));

		sql("UPDATE routePlan SET status = 2 WHERE _id = 0");
		a.loadRoutePlan();
		row(a, 0).findViewById(R.id.btnConfirmar).performClick();
		answer(BUTTON_POSITIVE);
		assertEquals("1", status());

		row(a, 0).findViewById(R.id.btnIniciar).performClick();
		assertEquals("Você confirma que chegou na loja?", answer(BUTTON_POSITIVE));
		assertEquals(Arrays.asList("1001001"), query("SELECT routeStopId FROM routeInfo"));
		assertEquals(name(Event_050_PontoParadaSenhaRecActivity.class), km(shadowOf(app).getNextStartedActivity(), "100", "10"));
	}
}
