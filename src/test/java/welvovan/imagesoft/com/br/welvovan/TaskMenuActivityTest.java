package welvovan.imagesoft.com.br.welvovan;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.errors.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class TaskMenuActivityTest extends RouteScreenTest {

	private TaskMenuActivity menu() {
		return open(TaskMenuActivity.class, "backScreen", name(ManagerRouteActivity.class));
	}

	/** Taps the action, says Sim and returns the KmActivity intent it starts. */
	private Intent confirm(TaskMenuActivity m, String action) {
		click(m, action);
		answer(BUTTON_POSITIVE);
		Intent km = shadowOf(app).getNextStartedActivity();
		assertEquals(name(TaskMenuActivity.class), km.getStringExtra("backScreen"));
		return km;
	}

	@Test
	public void eachActionReachesItsScreenThroughTheKmStep() {
		Object[][] actions = {{"Refeição", Event_510_RefeicaoFimActivity.class}, {"Tempo de espera", Event_500_TempoFimEsperaActivity.class},
				{"Intervalo", Event_520_IntervaloFimActivity.class}, {"Quebra de veículo", Event_580_QuebraVeiculoFimActivity.class},
				{"Abastecimento", Event_530_AbastFimActivity.class}, {"Balança", Event_550_BalancaFimActivity.class},
				{"Barreira fiscal", Event_560_BarreiraFiscalFimActivity.class}, {"Acidente", Event_570_AcidenteFimActivity.class}};
		for (Object[] a : actions) {
			TaskMenuActivity m = menu();
			assertEquals(name((Class<?>) a[1]), km(confirm(m, (String) a[0]), "10", "1"));
			assertTrue(m.isFinishing());
		}
		click(menu(), "Ponto de parada");
		assertEquals(name(Event_030_PontoParadaActivity.class), started());
		assertEquals(singletonList(name(Event_030_PontoParadaActivity.class)), query("SELECT screen FROM routeInfo"));
	}

	@Test
	public void finishRouteRefusedWhileAStopIsOpenOrPostponedThenQueuedAndReachesEvent600() {
		TaskMenuActivity m = menu();
		for (String statuses : new String[] {"0", "2"}) {
			sql("UPDATE routeStop SET status = CASE WHEN _id = 1001002 THEN " + statuses + " ELSE 4 END");
			click(m, "Finalizar rota");
			assertEquals("Deseja finalizar a rota?", answer(BUTTON_POSITIVE));
			assertTrue(answer(BUTTON_POSITIVE).startsWith("Existe entregas Não Realizadas ou Postegadas!"));
			assertNull(started());
		}
		assertFalse(packages().toString().contains("plan_fimrota"));
		sql("UPDATE routeStop SET status = 3 WHERE _id = 1001002");
		assertEquals(name(Event_600_FimRotaAbastMenuActivity.class), km(confirm(m, "Finalizar rota"), "10", "1"));
		assertTrue(packages().contains("plan_fimrota/time=-1:-1:America/Sao_Paulo"));
	}

	@Test
	public void dailyRestMarksTheDriverClosesTheEventAndReturnsToLogin() {
		Intent km = confirm(menu(), "Descanso diário");
		assertEquals(singletonList("D"), query("SELECT DISTINCT active FROM routeLogin"));
		assertEquals(name(LoginActivity.class), km(km, "10", "1"));
		assertEquals(singletonList("0"), query("SELECT count(*) FROM routeEvent WHERE status = 'O'"));
		assertTrue(packages().contains("descanso_diario/="));
		assertEquals(singletonList(name(ManagerRouteActivity.class)), query("SELECT screen FROM routeInfo"));
	}

	@Test
	public void foxtrotShowsTheConnectionAndBackReturnsToTheCaller() {
		TaskMenuActivity m = open(TaskMenuActivity.class, "backScreen", name(TaskPlanActivity.class));
		click(m, "Foxtrot");
		FoxtrotActivity f = open(shadowOf(app).getNextStartedActivity());
		assertEquals("Não Conectado", text(f, R.id.tvStatus));
		sql("UPDATE routeVariable SET value = 'true' WHERE code = 'foxtrot_route_started'");
		f = open(FoxtrotActivity.class);
		assertEquals("Conectado", text(f, R.id.tvStatus));
		assertTrue(text(f, R.id.tvLoginDriver).startsWith(AppContextHolder.instance.label));
		click(f, "Voltar");
		assertEquals(name(TaskMenuActivity.class), started());

		click(m, "Voltar");
		assertEquals(name(TaskPlanActivity.class), started());
		assertEquals(singletonList(name(ManagerRouteActivity.class)), query("SELECT screen FROM routeInfo"));
	}
}
