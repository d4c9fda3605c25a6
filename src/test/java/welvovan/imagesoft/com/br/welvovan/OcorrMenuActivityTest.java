/*
 * Drives the occurrence menu of a stop through Robolectric and checks both the rows each
 * sub-screen writes and the counter the menu shows on return. Every test places the route at a
 * stop with atStop, opens the menu, presses a button by its label and takes the screen that button
 * started. After a confirm the menu is started again, and its indicator must match the stored row.
 * query returns rows and each assertion takes the first, so every check expects exactly the row of
 * the stop under test.
 */
package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The occurrence menu (Event_140) and what it opens: trays, ADs, campaigns, products, invoices, review. */
@RunWith(RobolectricTestRunner.class)
public class OcorrMenuActivityTest extends StopScreenTest {

	static final Class<? extends Activity> MENU = Event_140_PontoParadaOcorrMenuActivity.class;
	static final Class<? extends Activity> PRODUCTS = Event_160_PontoParadaOcorrProdActivity.class;

	/** Opens the menu and the screen one of its buttons starts. */
	Activity fromMenu(String button, Class<? extends Activity> screen) {
		// The click must start the given screen, because next then takes that started activity.
		click(open(MENU), button);
		return next(screen);
	}

	/** The stop's delivered black trays. */
	String tray(long stop) {
		// group_concat joins the qtde of every EP row of the stop with commas, so the single value
		// expected means one tray row; with no row SQLite gives null.
		return query("SELECT group_concat(qtde) FROM routeBandeja WHERE tipo = 'EP' AND routeStopId = " + stop).get(0);
	}

	@Test
	public void trays() {
		atStop(MCD);
		Activity tray = fromMenu("Bandeja preta", Event_145_PontoParadaOcorrBandejaActivity.class);
		for (String button : "- + - - + + +".split(" ")) {
			click(tray, button);
		}
		click(tray, "Confirmar");
		assertEquals("3", tray(MCD));
		// Confirming returns to the menu, whose delivered black tray indicator must show the same
		// 3 as the stored row.
		assertEquals("3", text(next(MENU), R.id.tvIndicBandEntPreta));
	}

	@Test
	public void ads() {
		atStop(PHU);
		Activity list = fromMenu("AD", Event_150_PontoParadaOcorrAdActivity.class);
		click(list, "Adicionar AD");
		Activity form = next(Event_150_PontoParadaOcorrAdFormActivity.class);
		// The required fields are refused in order (Número AD, then Nota Fiscal, then Quantidade),
		// so filling one at a time exposes the next message.
		refused(form, "Gravar", "O campo Número AD é obrigatório!");
		type(form, R.id.etNumero, "12");
		refused(form, "Gravar", "O campo Nota Fiscal é obrigatório!");
		type(form, R.id.etNfDev, "458721");
		refused(form, "Gravar", "O campo Quantidade é obrigatório!");
		type(form, R.id.etQtde, "3");
		click(form, "Mercadoria acompanha");
		click(form, "Gravar");
		// Expected row: numero 12, nfdev 458721, qtde 3 and mercadoriaAcomp 1 from the ticked box,
		// joined with colons by the SQL itself.
		assertEquals("12:458721:3:1", query("SELECT numero || ':' || nfdev || ':' || qtde || ':' || mercadoriaAcomp FROM routeAd WHERE routeStopId = " + PHU).get(0));
		list = next(Event_150_PontoParadaOcorrAdActivity.class);
		assertEquals(1, rows(list));
		click(list, "Voltar");
		assertEquals("1", text(next(MENU), R.id.tvIndicAd));
	}

	@Test
	public void campaigns() {
		atStop(PHU);
		click(fromMenu("Campanha", Event_155_PontoParadaOcorrCampanhaActivity.class), "Adicionar campanha");
		Activity form = next(Event_155_PontoParadaOcorrCampanhaFormActivity.class);
		refused(form, "Gravar", "O campo Código da Campanha é obrigatório!");
		type(form, R.id.etCodigo, "77");
		click(form, "Conferido");
		type(form, R.id.etObs, "ok");
		click(form, "Gravar");
		// conferido is 1 from the ticked box, while canhotoAssinado stays 0 because it was never
		// touched.
		assertEquals("77:1:0:ok", query("SELECT codigo || ':' || conferido || ':' || canhotoAssinado || ':' || obs FROM routeCampanha WHERE routeStopId = " + PHU).get(0));
		assertEquals(1, rows(next(Event_155_PontoParadaOcorrCampanhaActivity.class)));
	}

	@Test
	public void productOccurrences() {
		atStop(PHU);
		Activity products = fromMenu("Falta física", PRODUCTS);
		LinearLayout table = products.findViewById(R.id.details_table);
		// PHU lists five products before any search; typing massa keeps one row, whose billed
		// quantity is 12 CX.
		assertEquals(5, table.getChildCount());
		type(products, R.id.etBusca, "massa");
		assertEquals(1, table.getChildCount());
		assertEquals("(Max.12.0 CX)", text(products, R.id.tvQtdeFat));
		type(products, R.id.etQtdeOcorr, "13");
		// 13 exceeds the billed 12, so the field carries this error rather than a dialog; 2 is
		// within it and is stored.
		assertEquals("Quantidade maior que a faturada!", ((EditText) products.findViewById(R.id.etQtdeOcorr)).getError().toString());
		type(products, R.id.etQtdeOcorr, "2");
		click(products, "Confirmar");
		assertEquals("2", query("SELECT qtyOcorrFaltaFisica FROM routeProd WHERE _id = 10010001").get(0));
		assertEquals("2", text(next(MENU), R.id.tvIndicFaltaFisica));
	}

	/** Falta física of the black trays, through the menu and Event_160. */
	void blackTraysMissing(String quantity) {
		Activity products = fromMenu("Falta física", PRODUCTS);
		type(products, R.id.etBusca, "preta");
		type(products, R.id.etQtdeOcorr, quantity);
		click(products, "Confirmar");
		started(MENU);
	}

	/** Missing black trays lower the delivered ones from the loaded baseline, clearing restores it; no trays off MCD. */
	@Test
	public void trayShortages() {
		atStop(PHU);
		assertEquals(View.GONE, open(MENU).findViewById(R.id.llBandejas).getVisibility());
		blackTraysMissing("1");
		// Worked case: the loaded baseline of 4 delivered black trays minus 1 missing gives 3; an
		// empty quantity clears the shortage and restores 4.
		assertEquals("3", tray(PHU));
		blackTraysMissing("");
		assertEquals("4", tray(PHU));
	}

	@Test
	public void invoicesThenReview() {
		atStop(PHU);
		Activity invoices = fromMenu("Confirmar", Event_165_ConfirmNfActivity.class);
		// 458722 is tapped twice, so it ends unticked while 458721 stays ticked, giving statuses 1
		// and 0.
		for (String nf : "458721 458722 458722".split(" ")) {
			click(invoices, nf);
		}
		type(invoices, R.id.etObs, "NF 458722 devolvida");
		// The damage quantity is written straight to the table so the review has a product
		// occurrence to show as Qtde: 3 CX.
		exec("UPDATE routeProd SET qtyOcorrAvaria = 3 WHERE _id = 10010002");
		click(invoices, "Confirmar");
		assertEquals("1,0", query("SELECT group_concat(status) FROM routeStopNfs WHERE routeStopId = " + PHU).get(0));
		assertEquals("NF 458722 devolvida", query("SELECT value FROM routeVariable WHERE code = 'nfs_obs'").get(0));
		Activity review = stored(Event_170_PontoParadaOcorrReviewActivity.class);
		assertEquals("Qtde: 3 CX", text(review, R.id.tvQtde));
		assertEquals("458721", text(review, R.id.tvNfsEntregues));
		assertEquals("458722", text(review, R.id.tvNfsNaoEntregues));
		click(review, "Confirmar");
		stored(Event_175_PontoParadaRecebedorFormActivity.class);
	}
}
