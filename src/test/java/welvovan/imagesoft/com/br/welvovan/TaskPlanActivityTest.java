package welvovan.imagesoft.com.br.welvovan;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskPlanActivityTest extends RouteScreenTest {

	private View row(TaskPlanActivity p, int position, int id) {
		return p.listView.getAdapter().getView(position, null, p.listView).findViewById(id);
	}

	/** Taps the row's button, says Sim and returns the KmActivity it starts (null if none). */
	private Intent tap(TaskPlanActivity p, int position) {
		row(p, position, R.id.btnPlanAcao).performClick();
		answer(BUTTON_POSITIVE);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void stopRowGoesToArrivalAndFinishRowToEvent600OnceStopsAreDone() {
		exec("UPDATE routePlan SET status = 4 WHERE _id = 0");
		TaskPlanActivity p = open(TaskPlanActivity.class);
		assertEquals(3, p.listView.getAdapter().getCount());
		assertEquals("MC DONALDS AV. REBOUCAS", ((TextView) row(p, 0, R.id.tvPlanDescricao)).getText());
		Intent km = tap(p, 0);
		assertEquals(TaskPlanActivity.class.getName(), km.getStringExtra("backScreen"));
		assertEquals(Event_050_PontoParadaSenhaRecActivity.class.getName(), km(km, "10", "1"));
		assertEquals(singletonList("1001002"), query("SELECT routeStopId FROM routeInfo"));

		assertNull(tap(p, 2));
		assertTrue(answer(BUTTON_POSITIVE).startsWith("Existe entregas Não Realizadas ou Postegadas!"));
		exec("UPDATE routeStop SET status = 4");
		assertEquals(Event_600_FimRotaAbastMenuActivity.class.getName(), km(tap(p, 2), "10", "1"));
		assertTrue(queued().contains("plan_fimrota/time=-1:-1:America/Sao_Paulo"));
	}

	@Test
	public void mealRowGoesToEvent510WhichClosesThatPlan() {
		exec("INSERT INTO routePlan (_id, idSysRouteEvent, dtPlanStart, hrPlanStart, dtPlanEnd, hrPlanEnd, planRegionalSetting, status)"
				+ " VALUES (7, 5, 20240517, 120000, 20240517, 130000, 'America/Sao_Paulo', 0)");
		TaskPlanActivity p = open(TaskPlanActivity.class);
		assertEquals("Refeição", ((TextView) row(p, 3, R.id.tvPlanDescricao)).getText());
		Intent km = tap(p, 3);
		assertEquals(TaskPlanActivity.class.getName(), km.getStringExtra("backScreen"));
		assertEquals(Event_510_RefeicaoFimActivity.class.getName(), km(km, "10", "1"));

		Event_510_RefeicaoFimActivity meal = open(Event_510_RefeicaoFimActivity.class);
		assertTrue(queued().contains("plan_refeicao/inicio=20240517:120000:America/Sao_Paulo"));
		click(meal, "Finalizar refeição");
		answer(BUTTON_POSITIVE);
		assertEquals(singletonList("4"), query("SELECT status FROM routePlan WHERE _id = 7"));
		assertTrue(queued().contains("plan_refeicao/fim=20240517:130000:America/Sao_Paulo"));
		started(ManagerRouteActivity.class);
	}
}
