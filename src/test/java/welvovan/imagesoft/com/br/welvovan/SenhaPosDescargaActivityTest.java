package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The restaurant's password after unloading (Event_138) and before the review (Event_139). */
@RunWith(RobolectricTestRunner.class)
public class SenhaPosDescargaActivityTest extends StopScreenTest {

	static final String INVALID = "Senha informada do restaurante não é válida!";

	void refusedThenAccepted(Activity screen) {
		type(screen, R.id.etPass, "1234");
		click(screen, "Confirmar");
		assertEquals(INVALID, dialog());
		noScreen();
		type(screen, R.id.etPass, "7314");
		click(screen, "Confirmar");
		started(Event_140_PontoParadaOcorrMenuActivity.class);
		assertEquals(Event_140_PontoParadaOcorrMenuActivity.class.getName(), query("SELECT screen FROM routeInfo"));
	}

	@Test
	public void passwords() {
		atStop(PHU);
		Event_138_PontoParadaSenhaPosDescargaActivity afterUnload = open(Event_138_PontoParadaSenhaPosDescargaActivity.class);
		assertTrue(text(afterUnload, R.id.tvMsg).contains("PIZZA HUT SHOPPING ELDORADO"));
		refusedThenAccepted(afterUnload);
		exec("UPDATE routeInfo SET screen = ''");
		refusedThenAccepted(open(Event_139_PontoParadaSenhaRevisaoActivity.class));

		exec("UPDATE routeInfo SET screen = ''");
		click(afterUnload, "Ler código de barras");
		Intent scan = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(afterUnload).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9999"));
		assertEquals(INVALID, dialog());
		noScreen();
		shadowOf(afterUnload).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7314"));
		started(Event_140_PontoParadaOcorrMenuActivity.class);
		assertEquals(Event_140_PontoParadaOcorrMenuActivity.class.getName(), query("SELECT screen FROM routeInfo"));
	}
}
