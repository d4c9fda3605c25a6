/*
 * Walks a stop's delivery-cart screens against routeDeliveryCart. The confirm screen opens the
 * list, and serials are checked through the manual form and the off-list form. Statuses are then
 * read back from the table. Confirming moves on to the return-cart confirm screen when the stop
 * has return carts, otherwise to Event_138.
 */
package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delivery carts at the stop: Event_135_1 to 135_5. */
@RunWith(RobolectricTestRunner.class)
public class CartEntregaActivityTest extends StopScreenTest {

	static final Class<? extends Activity> LIST = Event_135_2_PontoParadaCartEntregaActivity.class;

	/**
	 * group_concat folds every matching row into one string, so "COF" means exactly one row has
	 * that serial; two matching rows would read "COF,COF".
	 */
	String status(String serial) {
		return query("SELECT group_concat(status) FROM routeDeliveryCart WHERE serialNumber = '" + serial + "'").get(0);
	}

	Activity manual(Activity list, String serial) {
		return form(list, "Informar código", Event_135_3_PontoParadaCartEntregaManualActivity.class, serial);
	}

	@Test
	public void deliveryCarts() {
		atStop(PHU);
		click(open(Event_135_1_PontoParadaCartEntregaConfirmaActivity.class), "Iniciar conferência");
		Activity list = stored(LIST);
		assertEquals(2, rows(list));
		refused(list, "Confirmar", PENDING);
		Activity manual = manual(list, "9999");
		refused(manual, "Gravar", "Cart não localizado!");
		// Typed 4512 is stored under serial 004512, so typed serials are matched after
		// zero-padding to six digits.
		type(manual, R.id.etNumberSerie, "4512");
		click(manual, "Gravar");
		assertEquals("COF", status("004512"));
		// 4513 is already on the list, so the off-list form refuses it; 7001 is not on the route
		// and is added with status NES.
		Activity off = form(next(LIST), "Cart fora da lista", Event_135_4_PontoParadaCartEntregaForaListaActivity.class, "4513");
		refused(off, "Gravar", "Cart existente!");
		type(off, R.id.etNumberSerie, "7001");
		click(off, "Gravar");
		assertEquals("NES", status("007001"));
		list = next(LIST);
		assertEquals(3, rows(list));
		// The other listed cart is marked confirmed directly in the table, so no cart is left
		// pending when Confirmar is clicked.
		exec("UPDATE routeDeliveryCart SET status = 'COF' WHERE serialNumber = '004513'");
		click(list, "Confirmar");
		stored(Event_136_1_PontoParadaCartRetornoConfirmaActivity.class);
		open(Event_135_5_PontoParadaCartEntregaNaoLocalActivity.class);
	}

	/** The pending dialog's OK enables confirming again; serials match zero-padded, a confirmed one no longer; no return carts: Event_138. */
	@Test
	public void serialsAndNoReturnCarts() {
		atStop(KFC);
		Activity list = open(LIST);
		refused(list, "Confirmar", PENDING);
		assertTrue(list.findViewById(R.id.btnConfirmar).isEnabled());
		click(manual(list, "004520"), "Gravar");
		assertEquals("COF", status("004520"));
		// After 004520 is confirmed, typing 4520 again finds no unconfirmed cart, so the same
		// not-found message appears.
		refused(manual(next(LIST), "4520"), "Gravar", "Cart não localizado!");
		click(list, "Confirmar");
		stored(Event_138_PontoParadaSenhaPosDescargaActivity.class);
	}
}
