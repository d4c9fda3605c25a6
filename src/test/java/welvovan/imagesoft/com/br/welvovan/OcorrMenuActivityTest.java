package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The occurrence menu (Event_140) and what it opens: trays, ADs, campaigns, products, invoices, review. */
@RunWith(RobolectricTestRunner.class)
public class OcorrMenuActivityTest extends StopScreenTest {

	Event_140_PontoParadaOcorrMenuActivity menu() {
		return open(Event_140_PontoParadaOcorrMenuActivity.class);
	}

	static int rows(android.app.Activity a) {
		return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount();
	}

	@Test
	public void menuShowsTotals() {
		atStop(MCD);
		exec("UPDATE routeProd SET qtyOcorrFaltaFisica = 2, qtyOcorrAvaria = 1 WHERE _id IN (10010006, 10010007)");
		exec("INSERT INTO routeAd (routeStopId, numero) VALUES (1001002, 55)");
		Event_140_PontoParadaOcorrMenuActivity menu = menu();
		assertEquals("4", text(menu, R.id.tvIndicFaltaFisica));
		assertEquals("2", text(menu, R.id.tvIndicAvaria));
		assertEquals("1", text(menu, R.id.tvIndicAd));
		assertEquals("5", text(menu, R.id.tvIndicBandEntPreta));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.llBandejasDev).getVisibility());
	}

	@Test
	public void trays() {
		atStop(MCD);
		click(menu(), "Bandeja preta");
		Event_145_PontoParadaOcorrBandejaActivity tray = next(Event_145_PontoParadaOcorrBandejaActivity.class);
		assertEquals("Entrega de Bandeja Preta, informe a quantidade recebida", text(tray, R.id.tvTitle));
		for (String button : new String[] {"-", "+", "-", "-", "+", "+", "+"}) {
			click(tray, button);
		}
		assertEquals("3", text(tray, R.id.etQtde));
		click(tray, "Confirmar");
		assertEquals("3", query("SELECT group_concat(qtde) FROM routeBandeja WHERE tipo = 'EP' AND routeStopId = 1001002"));
		assertEquals("3", text(next(Event_140_PontoParadaOcorrMenuActivity.class), R.id.tvIndicBandEntPreta));
	}

	@Test
	public void ads() {
		atStop(PHU);
		click(menu(), "AD");
		Event_150_PontoParadaOcorrAdActivity list = next(Event_150_PontoParadaOcorrAdActivity.class);
		assertEquals(0, rows(list));
		click(list, "Adicionar AD");
		Event_150_PontoParadaOcorrAdFormActivity form = next(Event_150_PontoParadaOcorrAdFormActivity.class);
		click(form, "Gravar");
		assertEquals("O campo Número AD é obrigatório!", dialog());
		type(form, R.id.etNumero, "12");
		click(form, "Gravar");
		assertEquals("O campo Nota Fiscal é obrigatório!", dialog());
		type(form, R.id.etNfDev, "458721");
		click(form, "Gravar");
		assertEquals("O campo Quantidade é obrigatório!", dialog());
		type(form, R.id.etQtde, "3");
		click(form, "Mercadoria acompanha");
		click(form, "Gravar");
		assertEquals("12:458721:3:1", query("SELECT numero || ':' || nfdev || ':' || qtde || ':' || mercadoriaAcomp FROM routeAd WHERE routeStopId = 1001001"));
		list = next(Event_150_PontoParadaOcorrAdActivity.class);
		assertEquals(1, rows(list));
		click(list, "Voltar");
		assertEquals("1", text(next(Event_140_PontoParadaOcorrMenuActivity.class), R.id.tvIndicAd));
	}

	@Test
	public void campaigns() {
		atStop(PHU);
		click(menu(), "Campanha");
		Event_155_PontoParadaOcorrCampanhaActivity list = next(Event_155_PontoParadaOcorrCampanhaActivity.class);
		click(list, "Adicionar campanha");
		Event_155_PontoParadaOcorrCampanhaFormActivity form = next(Event_155_PontoParadaOcorrCampanhaFormActivity.class);
		click(form, "Gravar");
		assertEquals("O campo Código da Campanha é obrigatório!", dialog());
		type(form, R.id.etCodigo, "77");
		click(form, "Conferido");
		type(form, R.id.etObs, "ok");
		click(form, "Gravar");
		assertEquals("77:1:0:ok", query("SELECT codigo || ':' || conferido || ':' || canhotoAssinado || ':' || obs FROM routeCampanha WHERE routeStopId = 1001001"));
		assertEquals(1, rows(next(Event_155_PontoParadaOcorrCampanhaActivity.class)));
	}

	@Test
	public void productOccurrences() {
		atStop(PHU);
		click(menu(), "Falta física");
		Event_160_PontoParadaOcorrProdActivity products = next(Event_160_PontoParadaOcorrProdActivity.class);
		LinearLayout table = products.findViewById(R.id.details_table);
		assertEquals(5, table.getChildCount());
		type(products, R.id.etBusca, "massa");
		assertEquals(1, table.getChildCount());
		assertEquals("(Max.12.0 CX)", text(products, R.id.tvQtdeFat));
		type(products, R.id.etQtdeOcorr, "13");
		assertEquals("Quantidade maior que a faturada!", ((android.widget.EditText) products.findViewById(R.id.etQtdeOcorr)).getError().toString());
		type(products, R.id.etQtdeOcorr, "2");
		click(products, "Confirmar");
		assertEquals("2", query("SELECT qtyOcorrFaltaFisica FROM routeProd WHERE _id = 10010001"));
		assertEquals("2", text(next(Event_140_PontoParadaOcorrMenuActivity.class), R.id.tvIndicFaltaFisica));
	}

	@Test
	public void invoicesThenReview() {
		atStop(PHU);
		click(menu(), "Confirmar");
		Event_165_ConfirmNfActivity invoices = next(Event_165_ConfirmNfActivity.class);
		click(invoices, "458721");
		click(invoices, "458722");
		click(invoices, "458722");
		type(invoices, R.id.etObs, "NF 458722 devolvida");
		click(invoices, "Confirmar");
		assertEquals("1,0", query("SELECT group_concat(status) FROM routeStopNfs WHERE routeStopId = 1001001"));
		assertEquals("NF 458722 devolvida", query("SELECT value FROM routeVariable WHERE code = 'nfs_obs'"));
		exec("UPDATE routeProd SET qtyOcorrAvaria = 3 WHERE _id = 10010002");
		Event_170_PontoParadaOcorrReviewActivity review = next(Event_170_PontoParadaOcorrReviewActivity.class);
		assertEquals(Event_170_PontoParadaOcorrReviewActivity.class.getName(), query("SELECT screen FROM routeInfo"));
		LinearLayout table = review.findViewById(R.id.details_table);
		assertEquals(3, table.getChildCount());
		assertEquals("Qtde: 3 CX", text(review, R.id.tvQtde));
		assertEquals("458721", text(review, R.id.tvNfsEntregues));
		assertEquals("458722", text(review, R.id.tvNfsNaoEntregues));
		click(review, "Confirmar");
		started(Event_175_PontoParadaRecebedorFormActivity.class);
	}
}
