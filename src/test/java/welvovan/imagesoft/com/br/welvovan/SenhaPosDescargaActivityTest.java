package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The restaurant's password after unloading (Event_138) and before the review (Event_139). */
@RunWith(RobolectricTestRunner.class)
public class SenhaPosDescargaActivityTest extends StopScreenTest {

	static final String INVALID = "Senha informada do restaurante não é válida!";
	static final Class<? extends Activity> MENU = Event_140_PontoParadaOcorrMenuActivity.class;

	void refusedThenAccepted(Activity screen) {
		type(screen, R.id.etPass, "1234");
		refused(screen, "Confirmar", INVALID);
		type(screen, R.id.etPass, "7314");
		click(screen, "Confirmar");
		assertEquals(MENU.getName(), query("SELECT screen FROM routeInfo").get(0));
		started(MENU);
		exec("UPDATE routeInfo SET screen = ''");
	}

	@Test
	public void passwords() {
		atStop(PHU);
		Activity afterUnload = open(Event_138_PontoParadaSenhaPosDescargaActivity.class);
		assertTrue(text(afterUnload, R.id.tvMsg).contains("PIZZA HUT SHOPPING ELDORADO"));
		assertEquals(129, ((EditText) afterUnload.findViewById(R.id.etPass)).getInputType());
		refused(afterUnload, "Confirmar", "Informe a senha para confirmar o recebimento!");
		refusedThenAccepted(afterUnload);
		refusedThenAccepted(open(Event_139_PontoParadaSenhaRevisaoActivity.class));

		click(afterUnload, "Ler código de barras");
		Intent scan = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(afterUnload).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9999"));
		assertEquals(INVALID, answer(AlertDialog.BUTTON_POSITIVE));
		noScreen();
		shadowOf(afterUnload).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "7314"));
		stored(MENU);
	}
}
