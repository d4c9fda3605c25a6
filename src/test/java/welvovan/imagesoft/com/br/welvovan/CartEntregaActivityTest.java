package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delivery carts at the stop: Event_135_1 to 135_5. */
@RunWith(RobolectricTestRunner.class)
public class CartEntregaActivityTest extends StopScreenTest {

	String status(String serial) {
		return query("SELECT status FROM routeDeliveryCart WHERE serialNumber = '" + serial + "'");
	}

	@Test
	public void deliveryCarts() {
		atStop(PHU);
		click(open(Event_135_1_PontoParadaCartEntregaConfirmaActivity.class), "Iniciar conferência");
		assertEquals(Event_135_2_PontoParadaCartEntregaActivity.class.getName(), query("SELECT screen FROM routeInfo"));
		Event_135_2_PontoParadaCartEntregaActivity list = next(Event_135_2_PontoParadaCartEntregaActivity.class);
		ListView rows = list.findViewById(R.id.listView);
		assertEquals(2, rows.getAdapter().getCount());
		click(list, "Confirmar");
		assertEquals("Existe na lista carts não confirmados, por favor confirme todos os carts!", dialog());
		noScreen();

		click(list, "Informar código");
		Event_135_3_PontoParadaCartEntregaManualActivity manual = next(Event_135_3_PontoParadaCartEntregaManualActivity.class);
		type(manual, R.id.etNumberSerie, "9999");
		click(manual, "Gravar");
		assertEquals("Cart não localizado!", dialog());
		noScreen();
		type(manual, R.id.etNumberSerie, "4512");
		click(manual, "Gravar");
		assertEquals("COF", status("004512"));
		list = next(Event_135_2_PontoParadaCartEntregaActivity.class);

		click(list, "Cart fora da lista");
		Event_135_4_PontoParadaCartEntregaForaListaActivity off = next(Event_135_4_PontoParadaCartEntregaForaListaActivity.class);
		type(off, R.id.etNumberSerie, "4513");
		click(off, "Gravar");
		assertEquals("Cart existente!", dialog());
		type(off, R.id.etNumberSerie, "7001");
		click(off, "Gravar");
		assertEquals("NES", status("007001"));
		list = next(Event_135_2_PontoParadaCartEntregaActivity.class);
		assertEquals(3, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());

		exec("UPDATE routeDeliveryCart SET status = 'COF' WHERE serialNumber = '004513'");
		click(list, "Confirmar");
		next(Event_136_1_PontoParadaCartRetornoConfirmaActivity.class);
		assertEquals(Event_136_1_PontoParadaCartRetornoConfirmaActivity.class.getName(), query("SELECT screen FROM routeInfo"));
		open(Event_135_5_PontoParadaCartEntregaNaoLocalActivity.class);
	}
}
