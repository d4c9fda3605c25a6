package welvovan.imagesoft.com.br.welvovan;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.errors.ReplicationManager;

@RunWith(RobolectricTestRunner.class)
public class TaskPlanActivityTest extends RouteScreenTest {

	/** Taps the row's button, says Sim and returns what it starts. */
	private Intent tap(TaskPlanActivity p, int position) {
		View row = p.listView.getAdapter().getView(position, null, p.listView);
		row.findViewById(R.id.btnPlanAcao).performClick();
		answer(BUTTON_POSITIVE);
		return shadowOf(app).getNextStartedActivity();
	}

	private String title(TaskPlanActivity p, int position) {
		View row = p.listView.getAdapter().getView(position, null, p.listView);
		return ((TextView) row.findViewById(R.id.tvPlanDescricao)).getText().toString();
	}

	@Test
	public void stopRowGoesToArrivalAndFinishRowToEvent600OnceStopsAreDone() {
		sql("UPDATE routePlan SET status = 4 WHERE _id = 0");
		TaskPlanActivity p = open(TaskPlanActivity.class);
		assertEquals(3, p.listView.getAdapter().getCount());
		assertEquals("MC DONALDS AV. REBOUCAS", title(p, 0));
		assertEquals("Fim da rota", title(p, 2));

		Intent km = tap(p, 0);
		assertEquals(name(TaskPlanActivity.class), km.getStringExtra("backScreen"));
		assertEquals(name(Event_050_PontoParadaSenhaRecActivity.class), km(km, "10", "1"));
		assertEquals(Collections.singletonList("1001002"), query("SELECT routeStopId FROM routeInfo"));

		p.listView.getAdapter().getView(2, null, p.listView).findViewById(R.id.btnPlanAcao).performClick();
		answer(BUTTON_POSITIVE);
		assertTrue(answer(BUTTON_POSITIVE).startsWith("Existe entregas Não Realizadas ou Postegadas!"));
		assertNull(started());
		sql("UPDATE routeStop SET status = 4");
		assertEquals(name(Event_600_FimRotaAbastMenuActivity.class), km(tap(p, 2), "10", "1"));
		assertTrue(packages().contains("plan_fimrota/time=-1:-1:America/Sao_Paulo"));
	}

	@Test
	public void mealRowGoesToEvent510WhichClosesThatPlan() {
		sql("INSERT INTO routePlan (_id, idSysRouteEvent, dtPlanStart, hrPlanStart, dtPlanEnd, hrPlanEnd, planRegionalSetting, status)"
				+ " VALUES (7, 5, 20240517, 120000, 20240517, 130000, 'America/Sao_Paulo', 0)");
		TaskPlanActivity p = open(TaskPlanActivity.class);
		assertEquals("Refeição", title(p, 3));
		Intent km = tap(p, 3);
		assertEquals(name(TaskPlanActivity.class), km.getStringExtra("backScreen"));
		assertEquals(name(Event_510_RefeicaoFimActivity.class), km(km, "10", "1"));

		Event_510_RefeicaoFimActivity meal = open(Event_510_RefeicaoFimActivity.class);
		assertTrue(packages().contains("plan_refeicao/inicio=20240517:120000:America/Sao_Paulo"));
		click(meal, "Finalizar refeição");
		answer(BUTTON_POSITIVE);
		assertEquals(Collections.singletonList("4"), query("SELECT status FROM routePlan WHERE _id = 7"));
		assertTrue(packages().contains("plan_refeicao/fim=20240517:130000:America/Sao_Paulo"));
		assertNull(ReplicationManager.instance.lastSeen);
		assertEquals(name(ManagerRouteActivity.class), started());
	}
}
