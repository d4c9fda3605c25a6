/*
 * Checks the route plan list on ManagerRouteActivity: each row shows the panel for its plan status
 * and, only where allowed, the confirm button. Start, cancel, restart and arrival are then driven
 * through the row buttons and their dialogs. The results are read back from routePlan, replication
 * and routeInfo.
 */
package welvovan.imagesoft.com.br.welvovan;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagerRouteActivityTest extends RouteScreenTest {

	/**
	 * Panels indexed by plan status 0 to 4, in the order the loop below checks them.
	 */
	private static final int[] PANELS = {R.id.llProgressNaoIniciado, R.id.llProgressEmAndamento,
			R.id.llProgressPostegado, R.id.llProgressCancelado, R.id.llProgressFinalizado};

	private View row(ManagerRouteActivity a, int position, int id) {
		// getView with a null convertView builds a fresh row on every call, so a row fetched after
		// loadRoutePlan shows the new data.
		return a.routeList.getAdapter().getView(position, null, a.routeList).findViewById(id);
	}

	@Test
	public void listsThePlanWithTheStatusPanelOfEachStop() {
		ManagerRouteActivity a = open(ManagerRouteActivity.class);
		assertEquals("Rota: 1001 - SP1001", text(a, R.id.tvRota));
		assertEquals(3, a.routeList.getAdapter().getCount());
		assertEquals("PIZZA HUT SHOPPING ELDORADO 17/05/2024 06:30", ((TextView) row(a, 0, R.id.tvDescricao)).getText() + " "
				+ ((TextView) row(a, 0, R.id.tvDtEntregaInicio)).getText() + " " + ((TextView) row(a, 0, R.id.tvHrEntregaInicio)).getText());
		for (int s = 0; s < 5; s++) {
			exec("UPDATE routePlan SET status = " + s + " WHERE _id = 0");
			a.loadRoutePlan();
			for (int p = 0; p < 5; p++) {
				assertEquals("status " + s, p == s, row(a, 0, PANELS[p]).getVisibility() == View.VISIBLE);
			}
			// The confirm button shows only for status 0 and 2.
			assertEquals(s == 0 || s == 2, row(a, 0, R.id.llBtnConfirmar).getVisibility() == View.VISIBLE);
		}
		// Once plan row 1 is in status 1, row 0 loses its confirm button for status 0 and 2 as
		// well.
		exec("UPDATE routePlan SET status = 1 WHERE _id = 1");
		for (int s = 0; s <= 2; s += 2) {
			exec("UPDATE routePlan SET status = " + s + " WHERE _id = 0");
			a.loadRoutePlan();
			assertEquals(View.GONE, row(a, 0, R.id.llBtnConfirmar).getVisibility());
		}
	}

	@Test
	public void startCancelRestartAndArrive() {
		ManagerRouteActivity a = open(ManagerRouteActivity.class);
		row(a, 0, R.id.btnConfirmar).performClick();
		assertEquals("Você deseja iniciar este evento?", answer(BUTTON_POSITIVE));
		assertEquals("1", query("SELECT status FROM routePlan WHERE _id = 0").get(0));
		row(a, 0, R.id.btnCancel).performClick();
		answer(BUTTON_POSITIVE);
		assertEquals("0", query("SELECT status FROM routePlan WHERE _id = 0").get(0));
		// Starting and then cancelling add enabled and then disabled event_next_delivery rows for
		// the stop, read back in _id order.
		assertEquals(asList("enabled 1001001", "disabled 1001001"),
				query("SELECT fieldName || ' ' || routeStopId FROM replication WHERE screenCode = 'event_next_delivery' ORDER BY _id"));

		// A stop at status 2 can be confirmed again, back to status 1.
		exec("UPDATE routePlan SET status = 2 WHERE _id = 0");
		a.loadRoutePlan();
		row(a, 0, R.id.btnConfirmar).performClick();
		answer(BUTTON_POSITIVE);
		assertEquals("1", query("SELECT status FROM routePlan WHERE _id = 0").get(0));

		row(a, 0, R.id.btnIniciar).performClick();
		assertEquals("Você confirma que chegou na loja?", answer(BUTTON_POSITIVE));
		assertEquals(asList("1001001"), query("SELECT routeStopId FROM routeInfo"));
		// Arriving stores the stop in routeInfo; the started Intent, given readings 100 and 10
		// through km, leads on to Event_050.
		assertEquals(Event_050_PontoParadaSenhaRecActivity.class.getName(), km(shadowOf(app).getNextStartedActivity(), "100", "10"));
	}
}
