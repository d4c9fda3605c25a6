package welvovan.imagesoft.com.br.welvovan;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Event_500 to Event_580: the pauses and occurrences opened from the task menu. */
@RunWith(RobolectricTestRunner.class)
public class PauseEventActivitiesTest extends RouteScreenTest {

	/** Screen, package code, event type; the two with required fields come last. */
	private static final Object[][] EVENTS = {{Event_500_TempoFimEsperaActivity.class, "tempo_espera", "2"},
			{Event_510_RefeicaoFimActivity.class, "refeicao", "5"}, {Event_520_IntervaloFimActivity.class, "intervalo", "6"},
			{Event_560_BarreiraFiscalFimActivity.class, "barreira_fiscal", "10"}, {Event_570_AcidenteFimActivity.class, "acidente", "11"},
			{Event_580_QuebraVeiculoFimActivity.class, "quebra_veiculo", "12"},
			{Event_530_AbastFimActivity.class, "abastecimento", "7"}, {Event_550_BalancaFimActivity.class, "balanca", "9"}};

	private List<String> openTypes() {
		return query("SELECT idSysRouteEvent FROM routeEvent WHERE status = 'O'");
	}

	@SuppressWarnings("unchecked")
	private Activity start(Object[] e) {
		Activity a = open((Class<Activity>) e[0]);
		assertEquals(Collections.singletonList(e[2]), openTypes());
		assertTrue(packages().contains(e[1] + "/inicio="));
		return a;
	}

	@Test
	public void eachEventQueuesInicioAndOnConfirmFimThenDrivesOn() {
		for (Object[] e : EVENTS) {
			Activity a = start(e);
			if (a instanceof Event_530_AbastFimActivity) {
				click(a, "Interno");
				fill(a, R.id.etNumOrdem, "4471");
				fill(a, R.id.etQtdeChassi, "210");
				fill(a, R.id.etQtdeEqf, "35");
			} else if (a instanceof Event_550_BalancaFimActivity) {
				fill(a, R.id.etPesoExcedente, "120");
			}
			a.findViewById(R.id.btnConfirmar).performClick();
			if (!(a instanceof Event_530_AbastFimActivity || a instanceof Event_550_BalancaFimActivity)) {
				answer(BUTTON_POSITIVE);
			}
			assertEquals(Collections.singletonList("3"), openTypes());
			assertTrue(e[1].toString(), packages().contains(e[1] + "/fim="));
			assertEquals(name(ManagerRouteActivity.class), started());
			assertEquals(Arrays.asList(name(ManagerRouteActivity.class)), query("SELECT screen FROM routeInfo"));
		}
	}

	@Test
	public void naoLeavesTheEventOpenAndTheScreenUsable() {
		for (Object[] e : Arrays.copyOf(EVENTS, 6)) {
			Activity a = start(e);
			a.findViewById(R.id.btnConfirmar).performClick();
			answer(BUTTON_NEGATIVE);
			assertEquals(Collections.singletonList(e[2]), openTypes());
			assertFalse(packages().contains(e[1] + "/fim="));
			assertNull(started());
			assertTrue(e[1].toString(), a.findViewById(R.id.btnConfirmar).isEnabled());
			sql("UPDATE routeEvent SET status = 'F'");
			sql("INSERT INTO routeEvent (idSysRouteEvent, status) VALUES (3, 'O')");
		}
	}

	@Test
	public void refuelAndScaleRequireTheirFields() {
		Activity a = start(EVENTS[6]);
		String[] refusals = {"Selecione se o tipo de abastecimento é interno ou externo!", "O campo Número da Ordem é obrigatório!",
				"O campo Quantidade Chassi em litros é obrigatório!", "O campo Quantidade Eqf em litros!"};
		for (String refusal : refusals) {
			a.findViewById(R.id.btnConfirmar).performClick();
			assertEquals(refusal, answer(BUTTON_POSITIVE));
			assertTrue(a.findViewById(R.id.btnConfirmar).isEnabled());
			if (refusal.startsWith("Selecione")) {
				click(a, "Externo");
			} else {
				fill(a, refusal.contains("Ordem") ? R.id.etNumOrdem : refusal.contains("Chassi") ? R.id.etQtdeChassi : R.id.etQtdeEqf, "7");
			}
		}
		a.findViewById(R.id.btnConfirmar).performClick();
		assertEquals(Arrays.asList("tipo_abast=2", "numero_ordem=7", "qtde_chassi=7", "qtde_eqf=7", "qtde_horimetro=0", "qtde_arla=0", "fim="),
				query("SELECT fieldName || '=' || fieldValue FROM replication WHERE screenCode = 'abastecimento' AND fieldName <> 'inicio' ORDER BY _id"));
		assertEquals(Collections.singletonList("1"), query("SELECT count(DISTINCT cycle) FROM replication WHERE screenCode = 'abastecimento' AND fieldName <> 'inicio'"));

		sql("INSERT INTO routeEvent (idSysRouteEvent, status) VALUES (3, 'O')");
		started();
		a = start(EVENTS[7]);
		a.findViewById(R.id.btnConfirmar).performClick();
		assertEquals("O campo Peso Excedente é obrigatório!", answer(BUTTON_POSITIVE));
		assertNull(started());
		assertTrue(a.findViewById(R.id.btnConfirmar).isEnabled());
		fill(a, R.id.etPesoExcedente, "85");
		a.findViewById(R.id.btnConfirmar).performClick();
		assertTrue(packages().containsAll(Arrays.asList("balanca/peso_excedente=85", "balanca/fim=")));
	}
}
