/*
 * Runs the end-of-route screens: the refuel question, the refuel form, the leftovers list and its
 * form, and the load evaluation that ends on WaitSendAllPackagesActivity. Answers are checked
 * through the order of the queued entries. The last of them are the fimrota entries, built from
 * routeInfo's last odometer and hour-meter readings. The other tests delete a leftover through the
 * adapter's click listener and walk the refusal of each required field.
 */
package welvovan.imagesoft.com.br.welvovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.adapter.LeftoverSummaryDeleteClickListener;
import app.adapter.LeftoverSummaryListAdapter;

/** End of route: refuel question and form, leftovers, load evaluation. */
@RunWith(RobolectricTestRunner.class)
public class Event_600_FimRotaAbastMenuActivityTest extends StopScreenTest {

	@Test
	public void endOfRouteReachesTheWaitScreen() {
		loadSampleRouteAndLogin();
		// These last readings come back as fimrota/hodometro=12345 and fimrota/horimetro=678 once
		// the evaluation is confirmed.
		exec("UPDATE routeInfo SET ultimoHodometro = 12345, ultimoHorimetro = 678");
		click(open(Event_600_FimRotaAbastMenuActivity.class), "Sim, abasteci");
		Activity refuel = next(Event_610_FimRotaAbastFormActivity.class);
		// Choosing Externo is queued as tipo_abast=2.
		click(refuel, "Externo");
		type(refuel, R.id.etNumOrdem, "55");
		type(refuel, R.id.etQtdeChassi, "120");
		type(refuel, R.id.etQtdeEqf, "40");
		type(refuel, R.id.etQtdeHorimetro, "900");
		click(refuel, "Confirmar");
		next(Event_650_FimRotaSobraActivity.class);
		assertTrue(queuedInOrder("abastecimento/tipo_abast=2", "abastecimento/numero_ordem=55", "abastecimento/qtde_chassi=120",
				"abastecimento/qtde_eqf=40", "abastecimento/qtde_horimetro=900", "abastecimento/fim="));

		// Não abasteci skips the refuel form and opens the leftovers list directly.
		click(open(Event_600_FimRotaAbastMenuActivity.class), "Não abasteci");
		click(next(Event_650_FimRotaSobraActivity.class), "Adicionar");
		Activity form = next(Event_650_FimRotaSobraForm.class);
		type(form, R.id.etDescricao, "Palete");
		type(form, R.id.etQtde, "1");
		click(form, "Confirmar");
		Activity leftovers = next(Event_650_FimRotaSobraActivity.class);
		assertEquals(1, rows(leftovers));
		click(leftovers, "Confirmar");
		Activity evaluation = next(Event_680_AvaliacaoCarreg_Activity.class);
		assertTrue(queuedInOrder("sobra/descricao=Palete", "sobra/qtde=1.0", "sobra/obs=", "sobra/fim="));
		// Score 7 is not below 6, so an empty observation is accepted and queued as empty.
		evaluation.findViewById(R.id.btn7).performClick();
		click(evaluation, "Confirmar");
		started(WaitSendAllPackagesActivity.class);
		assertTrue(queuedInOrder("avaliacao_carreg/nota=7", "avaliacao_carreg/obs=", "avaliacao_carreg/fim=",
				"fimrota/hodometro=12345", "fimrota/horimetro=678", "fimrota/fim="));
	}

	@Test
	public void deletedLeftoverLeavesTheSummaryList() {
		loadSampleRouteAndLogin();
		exec("INSERT INTO routeSobra (descricao, qtde, obs) VALUES ('Palete', 1, '')");
		Activity leftovers = open(Event_650_FimRotaSobraActivity.class);
		LeftoverSummaryListAdapter adapter = (LeftoverSummaryListAdapter) ((ListView) leftovers.findViewById(R.id.listView)).getAdapter();
		// The delete listener is built from the adapter and its first item, with onClick given
		// null as the view. After the positive answer, both the list and routeSobra are empty.
		new LeftoverSummaryDeleteClickListener(adapter, adapter.items.get(0)).onClick(null);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows(leftovers));
		assertEquals(asList("0"), query("SELECT count(*) FROM routeSobra"));
	}

	@Test
	public void endOfRouteFormsRefuseMissingEntries() {
		Activity refuel = open(Event_610_FimRotaAbastFormActivity.class);
		click(refuel, "Confirmar");
		assertEquals("Selecione se o tipo de abastecimento é interno ou externo!", dialog());
		click(refuel, "Interno");
		// Each field is paired with the refusal shown while it is the first empty one. Each pass
		// clicks Confirmar, checks the message, then fills that field with 1 so the next pass
		// reaches the next field. The last field is filled but never confirmed.
		int[] fields = {R.id.etNumOrdem, R.id.etQtdeChassi, R.id.etQtdeEqf, R.id.etQtdeHorimetro};
		String[] refusals = {"O campo Número da Ordem é obrigatório!", "O campo Quantidade Chassi em litros é obrigatório!",
				"O campo Quantidade Eqf em litros!", "O campo Horímetro Eqf é obrigatório!"};
		for (int i = 0; i < fields.length; i++) {
			click(refuel, "Confirmar");
			assertEquals(refusals[i], dialog());
			type(refuel, fields[i], "1");
		}
		Activity form = open(Event_650_FimRotaSobraForm.class);
		click(form, "Confirmar");
		assertEquals("O campo Descrição é obrigatório!", dialog());
		type(form, R.id.etDescricao, "Palete");
		click(form, "Confirmar");
		assertEquals("O campo Quantidade é obrigatório!", dialog());
		Activity evaluation = open(Event_680_AvaliacaoCarreg_Activity.class);
		click(evaluation, "Confirmar");
		assertEquals("A escolha de uma nota é obrigatório!", dialog());
		// Score 5 is below 6, so an observation is required.
		evaluation.findViewById(R.id.btn5).performClick();
		click(evaluation, "Confirmar");
		assertEquals("Nota abaixo de 6 é obrigatório o preenchimento do campo observação!", dialog());
		noScreen();
	}
}
