package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** End of route: refuel question and form, leftovers, load evaluation. */
@RunWith(RobolectricTestRunner.class)
public class Event_600_FimRotaAbastMenuActivityTest extends StopFlowTestBase {

	@Test
	public void endOfRouteReachesTheWaitScreen() {
		loadSampleRouteAndLogin();
		sql("UPDATE routeInfo SET ultimoHodometro = 12345, ultimoHorimetro = 678");
		press(open(Event_600_FimRotaAbastMenuActivity.class), "Sim");
		Activity refuel = next(Event_610_FimRotaAbastFormActivity.class);
		press(refuel, "Externo");
		type(refuel, R.id.etNumOrdem, "55");
		type(refuel, R.id.etQtdeChassi, "120");
		type(refuel, R.id.etQtdeEqf, "40");
		type(refuel, R.id.etQtdeHorimetro, "900");
		press(refuel, "Confirmar");
		next(Event_650_FimRotaSobraActivity.class);
		assertTrue(queued().contains("abastecimento/tipo_abast=2;abastecimento/numero_ordem=55;abastecimento/qtde_chassi=120;"
				+ "abastecimento/qtde_eqf=40;abastecimento/qtde_horimetro=900;abastecimento/fim=;"));

		press(open(Event_600_FimRotaAbastMenuActivity.class), "Não");
		press(next(Event_650_FimRotaSobraActivity.class), "Adicionar");
		Activity form = next(Event_650_FimRotaSobraForm.class);
		type(form, R.id.etDescricao, "Palete");
		type(form, R.id.etQtde, "1");
		press(form, "Confirmar");
		Activity leftovers = next(Event_650_FimRotaSobraActivity.class);
		assertEquals(1, ((ListView) leftovers.findViewById(R.id.listView)).getAdapter().getCount());
		press(leftovers, "Confirmar");
		Activity evaluation = next(Event_680_AvaliacaoCarreg_Activity.class);
		assertTrue(queued().contains("sobra/descricao=Palete;sobra/qtde=1.0;sobra/obs=;sobra/fim=;"));
		evaluation.findViewById(R.id.btn7).performClick();
		press(evaluation, "Confirmar");
		assertEquals(WaitSendAllPackagesActivity.class.getName(), nextStartedActivity(5_000).getComponent().getClassName());
		assertTrue(queued().contains("avaliacao_carreg/nota=7;avaliacao_carreg/obs=;avaliacao_carreg/fim=;"
				+ "fimrota/hodometro=12345;fimrota/horimetro=678;fimrota/fim=;"));
	}

	@Test
	public void endOfRouteFormsRefuseMissingEntries() {
		Activity refuel = open(Event_610_FimRotaAbastFormActivity.class);
		press(refuel, "Confirmar");
		assertEquals("Selecione se o tipo de abastecimento é interno ou externo!", dialog());
		press(refuel, "Interno");
		int[] fields = {R.id.etNumOrdem, R.id.etQtdeChassi, R.id.etQtdeEqf, R.id.etQtdeHorimetro};
		String[] refusals = {"O campo Número da Ordem é obrigatório!", "O campo Quantidade Chassi em litros é obrigatório!",
				"O campo Quantidade Eqf em litros!", "O campo Horímetro Eqf é obrigatório!"};
		for (int i = 0; i < fields.length; i++) {
			press(refuel, "Confirmar");
			assertEquals(refusals[i], dialog());
			type(refuel, fields[i], "1");
		}
		Activity form = open(Event_650_FimRotaSobraForm.class);
		press(form, "Confirmar");
		assertEquals("O campo Descrição é obrigatório!", dialog());
		type(form, R.id.etDescricao, "Palete");
		press(form, "Confirmar");
		assertEquals("O campo Quantidade é obrigatório!", dialog());
		Activity evaluation = open(Event_680_AvaliacaoCarreg_Activity.class);
		press(evaluation, "Confirmar");
		assertEquals("A escolha de uma nota é obrigatório!", dialog());
		evaluation.findViewById(R.id.btn5).performClick();
		press(evaluation, "Confirmar");
		assertEquals("Nota abaixo de 6 é obrigatório o preenchimento do campo observação!", dialog());
		noNext();
	}
}
