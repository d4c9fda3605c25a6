package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.CardCheck;

/** Return carts at the stop: Event_136_1 to 136_6, 136_4 and 136_5 reached from a row. */
@RunWith(RobolectricTestRunner.class)
public class CartRetornoActivityTest extends StopScreenTest {

	String cart(String serial) {
		return query("SELECT status || ':' || ifnull(obs, '') FROM routeReturnCart WHERE serialNumber = '" + serial + "'");
	}

	/** Clicks the button of the row showing this cart, as the list draws it. */
	static void row(Activity list, String serial, String button) {
		ListView rows = list.findViewById(R.id.listView);
		Adapter adapter = rows.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (serial.equals(((CardCheck) adapter.getItem(i)).cardNumber)) {
				find(adapter.getView(i, null, rows), button).performClick();
			}
		}
	}

	@Test
	public void returnCarts() {
		atStop(PHU);
		exec("INSERT INTO routeReturnCart (_id, idRouteDelivery, serialNumber, status) VALUES"
				+ " (8, 1001001, '003878', 'NAO'), (9, 1001001, '003879', 'NAO'), (10, 1001001, '003880', 'NAO')");
		click(open(Event_136_1_PontoParadaCartRetornoConfirmaActivity.class), "Iniciar conferência");
		assertEquals(Event_136_2_PontoParadaCartRetornoActivity.class.getName(), query("SELECT screen FROM routeInfo"));
		Event_136_2_PontoParadaCartRetornoActivity list = next(Event_136_2_PontoParadaCartRetornoActivity.class);
		assertEquals(4, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
		click(list, "Confirmar");
		assertEquals("Existe na lista carts não confirmados, por favor confirme todos os carts!", dialog());

		click(list, "Informar código");
		Event_136_3_PontoParadaCartRetornoManualActivity manual = next(Event_136_3_PontoParadaCartRetornoManualActivity.class);
		type(manual, R.id.etNumberSerie, "9999");
		click(manual, "Gravar");
		assertEquals("Cart não localizado!", dialog());
		type(manual, R.id.etNumberSerie, "3877");
		click(manual, "Gravar");
		assertEquals("COF:", cart("003877"));
		list = next(Event_136_2_PontoParadaCartRetornoActivity.class);

		row(list, "003878", "Não devolvido");
		Event_136_4_PontoParadaCartRetornoNaoDevolActivity notReturned = next(Event_136_4_PontoParadaCartRetornoNaoDevolActivity.class);
		click(notReturned, "Confirmar");
		assertEquals("Selecione se o Cart será devolvido na próxima entrega ou ele foi perdido!", dialog());
		click(notReturned, "Devolução na próxima entrega");
		type(notReturned, R.id.etObs, "fechado");
		click(notReturned, "Confirmar");
		assertEquals("PRX:fechado", cart("003878"));
		list = next(Event_136_2_PontoParadaCartRetornoActivity.class);
		row(list, "003879", "Não devolvido");
		notReturned = next(Event_136_4_PontoParadaCartRetornoNaoDevolActivity.class);
		click(notReturned, "Cart perdido");
		click(notReturned, "Confirmar");
		assertEquals("EXT:", cart("003879"));
		list = next(Event_136_2_PontoParadaCartRetornoActivity.class);
		row(list, "003880", "Quebrado");
		Event_136_5_PontoParadaCartRetornoQuebradoActivity broken = next(Event_136_5_PontoParadaCartRetornoQuebradoActivity.class);
		type(broken, R.id.etObs, "roda solta");
		click(broken, "Confirmar");
		assertEquals("QBR:roda solta", cart("003880"));
		list = next(Event_136_2_PontoParadaCartRetornoActivity.class);

		click(list, "Cart fora da lista");
		Event_136_6_PontoParadaCartRetornoForaListaActivity off = next(Event_136_6_PontoParadaCartRetornoForaListaActivity.class);
		type(off, R.id.etNumberSerie, "3877");
		click(off, "Gravar");
		assertEquals("Cart existente!", dialog());
		type(off, R.id.etNumberSerie, "7002");
		click(off, "Gravar");
		assertEquals("NES:", cart("007002"));
		list = next(Event_136_2_PontoParadaCartRetornoActivity.class);
		click(list, "Confirmar");
		next(Event_138_PontoParadaSenhaPosDescargaActivity.class);
		assertEquals(Event_138_PontoParadaSenhaPosDescargaActivity.class.getName(), query("SELECT screen FROM routeInfo"));
	}
}
