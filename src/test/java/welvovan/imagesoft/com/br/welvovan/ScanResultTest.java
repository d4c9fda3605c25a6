/*
 * Feeds scanner results to the screens that scan and checks that a scanned value follows the same
 * path as a typed one. scans presses the scan button and catches the started scan intent. It then
 * returns a wrong value, which must be refused with a dialog and no new screen, and then the right
 * value. Each test then checks the screen or row that the right value leads to.
 */
package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.DatabaseHelper;
import app.errors.ReplicationManager;

/** The scanner app's result on the screens that scan: it takes the path of the same value typed in. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest extends StopScreenTest {

	static final String INVALID = "Senha informada do restaurante não é válida!";
	static final String NOT_FOUND = "Cart não localizado!";

	/** Taps the scan button; the scanner app returns a wrong value (refused as typed), then the right one. */
	void scans(Activity screen, String button, String wrong, String refusal, String right) {
		click(screen, button);
		// The scan is started for a result, so both answers are later delivered back to this
		// screen with receiveResult.
		Intent scan = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", wrong));
		assertEquals(refusal, answer(AlertDialog.BUTTON_POSITIVE));
		noScreen();
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", right));
		// Runs posted work so that the screen the right value starts is recorded before the caller
		// checks it.
		idle();
	}

	String status(String table, String serial) {
		// The serial is bound as a parameter; the table name is concatenated because it cannot be
		// bound.
		return query("SELECT status FROM " + table + " WHERE serialNumber = ?", serial).get(0);
	}

	@Test
	public void scannedRouteNumberLoadsTheRoute() {
		ReplicationManager.startReplication(app);
		new DatabaseHelper(app).createTables();
		Robolectric.buildService(ReplicationService.class).create();
		// A non-numeric route code gets the generic system error, while 1001 starts loading the
		// sample route.
		scans(open(ShipmentActivity.class), "Ler código da rota", "abc", app.getString(R.string.error_system), "1001");
		Intent load = started(LoadRouteActivity.class);
		assertEquals(SAMPLE_ROUTE, load.getLongExtra("idRota", 0));
		open(load);
		// Loading the route ends at the login screen, which may take up to 20 s.
		assertEquals(LoginActivity.class.getName(), nextStartedActivity(20_000).getComponent().getClassName());
	}

	@Test
	public void scannedPasswordsAndSerialsMoveTheStopScreensOn() {
		atStop(PHU);
		scans(open(Event_050_PontoParadaSenhaRecActivity.class), "LER CÓDIGO", "1234", INVALID, "7314");
		stored(Event_055_PontoParadaInicioDescargaActivity.class);
		scans(open(Event_110_PontoParadaTempConfirmacaoActivity.class), "LER CÓDIGO", "1234", INVALID, "7314");
		started(Event_080_PontoParadaSenhaMotActivity.class);
		scans(open(Event_139_PontoParadaSenhaRevisaoActivity.class), "Ler código de barras", "1234", INVALID, "7314");
		stored(Event_140_PontoParadaOcorrMenuActivity.class);

		scans(open(Event_135_2_PontoParadaCartEntregaActivity.class), "Ler código de barras", "9999", NOT_FOUND, "4512");
		// The scanned 4512 matches serial 004512, and that cart is marked COF; the cart screen
		// then starts again for the next scan.
		assertEquals("COF", status("routeDeliveryCart", "004512"));
		started(Event_135_2_PontoParadaCartEntregaActivity.class);
		scans(open(Event_136_2_PontoParadaCartRetornoActivity.class), "Ler código de barras", "9999", NOT_FOUND, "3877");
		assertEquals("COF", status("routeReturnCart", "003877"));
		started(Event_136_2_PontoParadaCartRetornoActivity.class);
	}
}
