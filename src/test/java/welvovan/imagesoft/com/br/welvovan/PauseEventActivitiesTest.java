/*
 * Runs each pause or occurrence screen opened while the route is driving, and checks the open
 * event in routeEvent and the packages queued for replication. Opening a screen leaves only its
 * own event type open and queues its inicio. Confirming with Sim queues fim, reopens driving type
 * 3 and returns to ManagerRouteActivity, which is also saved as the screen in routeInfo. The first
 * six EVENTS ask Sim or Não, while the last two validate fields instead, so the tests index the
 * table by that order.
 */
package welvovan.imagesoft.com.br.welvovan;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Event_500 to Event_580: the pauses and occurrences opened from the task menu. */
@RunWith(RobolectricTestRunner.class)
public class PauseEventActivitiesTest extends RouteScreenTest {

	/** Screen, package code, event type; the two with fields and no Sim/Não last. */
	private static final Object[][] EVENTS = {{Event_500_TempoFimEsperaActivity.class, "tempo_espera", "2"},
			{Event_510_RefeicaoFimActivity.class, "refeicao", "5"}, {Event_520_IntervaloFimActivity.class, "intervalo", "6"},
			{Event_560_BarreiraFiscalFimActivity.class, "barreira_fiscal", "10"}, {Event_570_AcidenteFimActivity.class, "acidente", "11"},
			{Event_580_QuebraVeiculoFimActivity.class, "quebra_veiculo", "12"},
			{Event_530_AbastFimActivity.class, "abastecimento", "7"}, {Event_550_BalancaFimActivity.class, "balanca", "9"}};

	/** Opens the screen over the open driving event: its own type is now the open one and inicio is queued. */
	@SuppressWarnings("unchecked")
	private Activity start(Object[] e) {
		Activity a = open((Class<Activity>) e[0]);
		// Only the screen's own type may be open, which shows the driving event type 3 is no
		// longer open.
		assertEquals(singletonList(e[2]), openTypes());
		assertTrue(queued().contains(e[1] + "/inicio="));
		return a;
	}

	private java.util.List<String> openTypes() {
		return query("SELECT idSysRouteEvent FROM routeEvent WHERE status = 'O'");
	}

	private String confirm(Activity a, int answer) {
		a.findViewById(R.id.btnConfirmar).performClick();
		// The click raises a dialog; answer presses the given button and returns the dialog's
		// message, which callers use to read refusals.
		return answer(answer);
	}

	private void drivesOn(Object[] e) {
		assertEquals(singletonList("3"), openTypes());
		assertTrue(queued().contains(e[1] + "/fim="));
		started(ManagerRouteActivity.class);
		assertEquals(singletonList(ManagerRouteActivity.class.getName()), query("SELECT screen FROM routeInfo"));
	}

	@Test
	public void eachEventQueuesInicioAndOnSimFimThenDrivesOn() {
		// copyOf with 6 takes only the Sim/Não screens; the two field screens come after them in
		// EVENTS.
		for (Object[] e : Arrays.copyOf(EVENTS, 6)) {
			confirm(start(e), BUTTON_POSITIVE);
			drivesOn(e);
		}
	}

	@Test
	public void naoLeavesTheEventOpenAndTheScreenUsable() {
		for (Object[] e : Arrays.copyOf(EVENTS, 6)) {
			Activity a = start(e);
			confirm(a, BUTTON_NEGATIVE);
			assertEquals(singletonList(e[2]), openTypes());
			assertFalse(queued().contains(e[1] + "/fim="));
			noScreen();
			assertTrue(e[1].toString(), a.findViewById(R.id.btnConfirmar).isEnabled());
			// Answering Não leaves this event open, so each pass closes every event and reopens a
			// driving one before the next start.
			exec("UPDATE routeEvent SET status = 'F'");
			exec("INSERT INTO routeEvent (idSysRouteEvent, status) VALUES (3, 'O')");
		}
	}

	@Test
	public void refuelAndScaleRefuseMissingFieldsThenQueueThemWithFim() {
		Activity a = start(EVENTS[6]);
		String[] refusals = {"interno ou externo", "Número da Ordem", "Chassi", "Eqf"};
		// There is one more refusal than there are fields: choosing Externo clears the first
		// refusal, and typing 7 into fields[i - 1] clears each later one.
		int[] fields = {R.id.etNumOrdem, R.id.etQtdeChassi, R.id.etQtdeEqf};
		for (int i = 0; i < refusals.length; i++) {
			assertTrue(confirm(a, BUTTON_POSITIVE).contains(refusals[i]));
			assertTrue(a.findViewById(R.id.btnConfirmar).isEnabled());
			if (i == 0) {
				click(a, "Externo");
			} else {
				type(a, fields[i - 1], "7");
			}
		}
		// Once every field is set no dialog remains, so the click is performed directly rather
		// than through confirm.
		a.findViewById(R.id.btnConfirmar).performClick();
		// Restricting to the highest cycle skips the inicio package; Externo is stored as 2, and
		// the untouched hour meter and arla as 0.
		assertEquals(asList("tipo_abast=2", "numero_ordem=7", "qtde_chassi=7", "qtde_eqf=7", "qtde_horimetro=0", "qtde_arla=0", "fim="),
				query("SELECT fieldName || '=' || fieldValue FROM replication WHERE screenCode = 'abastecimento' AND cycle ="
						+ " (SELECT max(cycle) FROM replication WHERE screenCode = 'abastecimento') ORDER BY _id"));

		drivesOn(EVENTS[6]);
		a = start(EVENTS[7]);
		assertEquals("O campo Peso Excedente é obrigatório!", confirm(a, BUTTON_POSITIVE));
		noScreen();
		assertTrue(a.findViewById(R.id.btnConfirmar).isEnabled());
		type(a, R.id.etPesoExcedente, "85");
		a.findViewById(R.id.btnConfirmar).performClick();
		assertTrue(queued().contains("balanca/peso_excedente=85"));
		drivesOn(EVENTS[7]);
	}

	@Test
	public void mealFromTheMenuHasNoPlanTimeAndReopeningQueuesNoSecondInicio() {
		Activity a = start(EVENTS[1]);
		open(Event_510_RefeicaoFimActivity.class);
		// Opening the screen a second time still leaves a single inicio for refeicao.
		assertEquals(singletonList("1"), query("SELECT count(*) FROM replication WHERE screenCode = 'refeicao' AND fieldName = 'inicio'"));
		confirm(a, BUTTON_POSITIVE);
		// A meal started from the menu has no planned time, so both plan packages carry -1:-1 and
		// no routePlan row changes status.
		assertTrue(queued().containsAll(asList("plan_refeicao/inicio=-1:-1:America/Sao_Paulo", "plan_refeicao/fim=-1:-1:America/Sao_Paulo")));
		assertEquals(singletonList("0"), query("SELECT DISTINCT status FROM routePlan"));
	}
}
