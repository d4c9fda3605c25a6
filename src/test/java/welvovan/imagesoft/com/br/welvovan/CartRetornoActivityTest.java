/*
 * Drives a stop's return-cart screens after inserting three extra carts with status NAO. One cart
 * is confirmed by serial, and each of the others is taken through an action screen opened from its
 * own row. The cart helper reads status and observation back as "status:obs". The final Confirmar
 * leads to Event_138.
 */
package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.Cart;

/** Return carts at the stop: Event_136_1 to 136_6, with 136_4 and 136_5 reached from a row. */
@RunWith(RobolectricTestRunner.class)
public class CartRetornoActivityTest extends StopScreenTest {

	static final Class<? extends Activity> LIST = Event_136_2_PontoParadaCartRetornoActivity.class;
	static final Class<? extends Activity> NOT_RETURNED = Event_136_4_PontoParadaCartRetornoNaoDevolActivity.class;

	String cart(String serial) {
		// ifnull keeps a missing obs from turning the whole concatenation null, so a confirmed
		// cart with no note reads "COF:".
		return query("SELECT status || ':' || ifnull(obs, '') FROM routeReturnCart WHERE serialNumber = '" + serial + "'").get(0);
	}

	/** Clicks a button of this cart's row as the list draws it; opens the screen it starts. */
	Activity row(String serial, String button, Class<? extends Activity> screen) {
		ListView rows = next(LIST).findViewById(R.id.listView);
		for (int i = 0; i < rows.getCount(); i++) {
			if (serial.equals(((Cart) rows.getItemAtPosition(i)).serialNumber)) {
				// getView with a null convertView builds a fresh row view for position i, so the
				// button is clicked as the adapter wires it. No row with the serial means nothing
				// is clicked; several such rows are each clicked.
				find(rows.getAdapter().getView(i, null, rows), button).performClick();
			}
		}
		return next(screen);
	}

	@Test
	public void returnCarts() {
		atStop(PHU);
		// Ids 8 to 10 add three carts at NAO under stop 1001001; with the stop's own carts the
		// list then shows four rows.
		exec("INSERT INTO routeReturnCart (_id, idRouteDelivery, serialNumber, status) VALUES"
				+ " (8, 1001001, '003878', 'NAO'), (9, 1001001, '003879', 'NAO'), (10, 1001001, '003880', 'NAO')");
		click(open(Event_136_1_PontoParadaCartRetornoConfirmaActivity.class), "Iniciar conferência");
		Activity list = stored(LIST);
		assertEquals(4, rows(list));
		refused(list, "Confirmar", PENDING);
		Activity manual = form(list, "Informar código", Event_136_3_PontoParadaCartRetornoManualActivity.class, "9999");
		refused(manual, "Gravar", "Cart não localizado!");
		type(manual, R.id.etNumberSerie, "3877");
		click(manual, "Gravar");
		assertEquals("COF:", cart("003877"));

		// Não devolvido needs a choice before Confirmar passes. Devolução na próxima entrega with
		// the note fechado stores PRX:fechado, while Cart perdido stores EXT with no note.
		Activity notReturned = row("003878", "Não devolvido", NOT_RETURNED);
		refused(notReturned, "Confirmar", "Selecione se o Cart será devolvido");
		click(notReturned, "Devolução na próxima entrega");
		type(notReturned, R.id.etObs, "fechado");
		click(notReturned, "Confirmar");
		assertEquals("PRX:fechado", cart("003878"));
		notReturned = row("003879", "Não devolvido", NOT_RETURNED);
		click(notReturned, "Cart perdido");
		click(notReturned, "Confirmar");
		assertEquals("EXT:", cart("003879"));
		// Quebrado opens its own screen, and the typed note is stored with status QBR.
		Activity broken = row("003880", "Quebrado", Event_136_5_PontoParadaCartRetornoQuebradoActivity.class);
		type(broken, R.id.etObs, "roda solta");
		click(broken, "Confirmar");
		assertEquals("QBR:roda solta", cart("003880"));

		// 3877 was confirmed above and is refused as existing; 7002 is new and stored as NES with
		// an empty note.
		Activity off = form(next(LIST), "Cart fora da lista", Event_136_6_PontoParadaCartRetornoForaListaActivity.class, "3877");
		refused(off, "Gravar", "Cart existente!");
		type(off, R.id.etNumberSerie, "7002");
		click(off, "Gravar");
		assertEquals("NES:", cart("007002"));
		click(next(LIST), "Confirmar");
		stored(Event_138_PontoParadaSenhaPosDescargaActivity.class);
	}
}
