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
		return open(TaskMenuActivity.class, "backScreen", ManagerRouteActivity.class.getName());
	}

	/** Taps the action, says Sim and returns the KmActivity intent it starts. */
	private Intent confirm(TaskMenuActivity m, String action) {
		click(m, action);
		answer(BUTTON_POSITIVE);
		Intent km = shadowOf(app).getNextStartedActivity();
		assertEquals(TaskMenuActivity.class.getName(), km.getStringExtra("backScreen"));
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
			assertEquals(((Class<?>) a[1]).getName(), km(confirm(m, (String) a[0]), "10", "1"));
			assertTrue(m.isFinishing());
		}
		click(menu(), "Ponto de parada");
		started(Event_030_PontoParadaActivity.class);
		assertEquals(singletonList(Event_030_PontoParadaActivity.class.getName()), query("SELECT screen FROM routeInfo"));
	}

	@Test
	public void finishRouteRefusedWhileAStopIsOpenOrPostponedThenQueuedAndReachesEvent600() {
		TaskMenuActivity m = menu();
		for (String statuses : new String[] {"0", "2"}) {
			exec("UPDATE routeStop SET status = CASE WHEN _id = 1001002 THEN " + statuses + " ELSE 4 END");
			click(m, "Finalizar rota");
			assertEquals("Deseja finalizar a rota?", answer(BUTTON_POSITIVE));
			assertTrue(answer(BUTTON_POSITIVE).startsWith("Existe entregas Não Realizadas ou Postegadas!"));
			noScreen();
		}
		assertFalse(queued().toString().contains("plan_fimrota"));
		exec("UPDATE routeStop SET status = 3 WHERE _id = 1001002");
		assertEquals(Event_600_FimRotaAbastMenuActivity.class.getName(), km(confirm(m, "Finalizar rota"), "10", "1"));
		assertTrue(queued().contains("plan_fimrota/time=-1:-1:America/Sao_Paulo"));
	}

	@Test
	public void dailyRestMarksTheDriverClosesTheEventAndReturnsToLogin() {
		Intent km = confirm(menu(), "Descanso diário");
		assertEquals(singletonList("D"), query("SELECT DISTINCT active FROM routeLogin"));
		assertEquals(LoginActivity.class.getName(), km(km, "10", "1"));
		assertEquals(singletonList("0"), query("SELECT count(*) FROM routeEvent WHERE status = 'O'"));
		assertTrue(queued().contains("descanso_diario/="));
		assertEquals(singletonList(ManagerRouteActivity.class.getName()), query("SELECT screen FROM routeInfo"));
	}

	@Test
	public void foxtrotShowsTheConnectionAndBackReturnsToTheCaller() {
		TaskMenuActivity m = open(TaskMenuActivity.class, "backScreen", TaskPlanActivity.class.getName());
		click(m, "Foxtrot");
		FoxtrotActivity f = next(FoxtrotActivity.class);
		assertEquals("Não Conectado", text(f, R.id.tvStatus));
		exec("UPDATE routeVariable SET value = 'true' WHERE code = 'foxtrot_route_started'");
		f = open(FoxtrotActivity.class);
		assertEquals("Conectado", text(f, R.id.tvStatus));
		assertTrue(text(f, R.id.tvLoginDriver).startsWith(AppContextHolder.instance.label));
		click(f, "Voltar");
		started(TaskMenuActivity.class);

		click(m, "Voltar");
		started(TaskPlanActivity.class);
		assertEquals(singletonList(ManagerRouteActivity.class.getName()), query("SELECT screen FROM routeInfo"));
	}
}
