package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The receiver of the delivery (Event_175): name, CPF and, at MCD stops, the staff count. */
@RunWith(RobolectricTestRunner.class)
public class RecebedorFormActivityTest extends StopScreenTest {

	void refused(Event_175_PontoParadaRecebedorFormActivity form, String message) {
		click(form, "Confirmar");
		assertEquals(message, dialog());
		noScreen();
	}

	@Test
	public void receiver() {
		atStop(MCD);
		Event_175_PontoParadaRecebedorFormActivity form = open(Event_175_PontoParadaRecebedorFormActivity.class);
		refused(form, "O campo responsável é obrigatório!");
		type(form, R.id.etResponsavel, "Ana Souza");
		type(form, R.id.etCpf, "11144477734");
		refused(form, "O CPF informado não é válido!");
		type(form, R.id.etCpf, "11144477735");
		refused(form, "O campo número de funcionários é obrigatório!");
		type(form, R.id.etFuncionarios, "0");
		refused(form, "O campo número de funcionários deve ser maior que 0 (zero)!");
		type(form, R.id.etFuncionarios, "4");
		click(form, "Confirmar");
		assertEquals("Ana Souza:11144477735:4", query("SELECT recebedorNome || ':' || recebedorCpf || ':' || recebedorQtdeFunc FROM routeStop WHERE _id = 1001002"));
		started(Event_180_PontoParadaAssinaturaActivity.class);
	}
}
