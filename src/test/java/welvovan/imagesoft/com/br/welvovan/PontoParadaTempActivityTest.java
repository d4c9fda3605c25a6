/*
 * Follows a stop from the unloading start screen through the temperature screens and asserts which
 * screen is started next. The path branches on whether the stop needs readings, whether the client
 * gives one, whether that reading is in the standard range, and whether the driver's reading
 * agrees. The consensus screen appears only when the client and driver readings differ. The driver
 * password screen 080 is shared, and the param key tempmbnext, read by param(), tells which screen
 * follows it.
 */
package welvovan.imagesoft.com.br.welvovan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unloading start (055) and the stop temperatures: 060, 070, 080, 090, 100, 110. */
@RunWith(RobolectricTestRunner.class)
public class PontoParadaTempActivityTest extends ScreenTest {

	/**
	 * Frozen goes in tvTempCon and chilled in tvTempRes, typed without a sign; stored frozen
	 * values come back negated, so 25 is saved as -25.
	 */
	private void temperatures(android.app.Activity a, String frozen, String chilled) {
		type(a, R.id.tvTempCon, frozen);
		type(a, R.id.tvTempRes, chilled);
		click(a, "CONFIRMAR");
	}

	@Test
	public void unloadingStartAsksTemperaturesOrTheDriverPassword() {
		click(unload(0, "7314"), "INICIAR DESCARGA");
		started(Event_060_PontoParadaTempMenuActivity.class);
		// subList(3, 4) skips the three arrival entries and leaves the unloading start.
		assertEquals(asList("inicio_descarga="), queued("ponto_parada").subList(3, 4));

		// With no measurement required, unloading goes straight to the driver password, with the
		// delivery cart confirmation as its next screen.
		exec("UPDATE routeStop SET medicaoTempCon = 0, medicaoTempRes = 0");
		click(open(Event_055_PontoParadaInicioDescargaActivity.class), "INICIAR DESCARGA");
		started(Event_080_PontoParadaSenhaMotActivity.class);
		assertEquals(Event_135_1_PontoParadaCartEntregaConfirmaActivity.class.getName(), param());
	}

	@Test
	public void differingReadingsGoThroughConsensusAndBothPasswords() {
		click(unload(0, "7314"), "INICIAR DESCARGA");
		click(next(Event_060_PontoParadaTempMenuActivity.class), "SIM");
		Event_070_PontoParadaTempCliente_Activity client = next(Event_070_PontoParadaTempCliente_Activity.class);
		assertEquals("Medida Padrão\n-18.0 até -12.0", text(client, R.id.tvTempConDefault));
		// -25 is outside the standard -18.0 to -12.0, so a dialog must be accepted before the
		// driver's reading.
		temperatures(client, "25", "3");
		answer(AlertDialog.BUTTON_POSITIVE);

		Event_080_PontoParadaSenhaMotActivity driver = next(Event_080_PontoParadaSenhaMotActivity.class);
		click(driver, "MOSTRAR");
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) driver.findViewById(R.id.etLoginPass)).getInputType());
		type(driver, R.id.etLoginPass, "mv2024");
		click(driver, "CONFIRMAR");
		refused("Senha inválida!");
		type(driver, R.id.etLoginPass, SAMPLE_PASSWORD);
		click(driver, "CONFIRMAR");

		temperatures(next(Event_090_PontoParadaTempMbActivity.class), "20", "3");
		Event_100_PontoParadaTempConsensoActivity consensus = next(Event_100_PontoParadaTempConsensoActivity.class);
		// Worked case: client 25 and driver 20 differ, so the consensus screen shows -25.0 and
		// -20.0; a consensus of 22 is stored as -22, and chilled stays 3 in all three columns.
		assertEquals("Restaurante: -25.0 Motorista: -20.0", text(consensus, R.id.tvMedRestCon) + " " + text(consensus, R.id.tvMedMbCon));
		temperatures(consensus, "22", "3");
		assertEquals(asList("-25:-20:-22:3:3:3"), query("SELECT tempConCliente, tempConMB, tempConConsenso, tempResCliente, tempResMB, tempResConsenso FROM routeStop WHERE _id = 1001001"));

		Event_110_PontoParadaTempConfirmacaoActivity confirm = next(Event_110_PontoParadaTempConfirmacaoActivity.class);
		assertEquals("-22.0", text(confirm, R.id.tvTempConConsenso));
		type(confirm, R.id.etPass, "2690");
		click(confirm, "CONFIRMAR");
		// The confirmation screen asks for the delivery password again before moving on to the
		// driver password.
		refused("Senha informada do restaurante não é válida!");
		type(confirm, R.id.etPass, "7314");
		click(confirm, "CONFIRMAR");
		started(Event_080_PontoParadaSenhaMotActivity.class);
		assertEquals(Event_135_1_PontoParadaCartEntregaConfirmaActivity.class.getName(), param());
	}

	@Test
	public void readingsWithoutClientOrInRangeOrEqualSkipTheConsensus() {
		click(unload(0, "7314"), "INICIAR DESCARGA");
		// With NÃO there is no client reading, so the driver's 20 needs no consensus.
		click(next(Event_060_PontoParadaTempMenuActivity.class), "NÃO");
		Event_080_PontoParadaSenhaMotActivity driver = next(Event_080_PontoParadaSenhaMotActivity.class);
		type(driver, R.id.etLoginPass, SAMPLE_PASSWORD);
		click(driver, "CONFIRMAR");
		temperatures(next(Event_090_PontoParadaTempMbActivity.class), "20", "3");
		started(Event_135_1_PontoParadaCartEntregaConfirmaActivity.class);

		// Client 15, stored as -15, lies inside -18 to -12, so there is no range dialog and the
		// driver screen follows.
		temperatures(open(Event_070_PontoParadaTempCliente_Activity.class), "15", "3");
		started(Event_080_PontoParadaSenhaMotActivity.class);
		assertEquals(Event_135_1_PontoParadaCartEntregaConfirmaActivity.class.getName(), param());

		// The driver's 15 equals the client's -15 already stored, so the consensus screen is
		// skipped.
		temperatures(open(Event_090_PontoParadaTempMbActivity.class), "15", "3");
		started(Event_135_1_PontoParadaCartEntregaConfirmaActivity.class);
	}

	@Test
	public void unloadingWithoutTemperaturesGoesToReturnsOrTheAfterUnloadingPassword() {
		Event_055_PontoParadaInicioDescargaActivity a = unload(1, "2690");
		exec("UPDATE routeStop SET medicaoTempCon = 0, medicaoTempRes = 0");
		click(a, "INICIAR DESCARGA");
		started(Event_080_PontoParadaSenhaMotActivity.class);
		// Row 1 has return carts, so the driver password leads to their confirmation; once
		// routeReturnCart is empty, unloading goes to the after-unloading password instead.
		assertEquals(Event_136_1_PontoParadaCartRetornoConfirmaActivity.class.getName(), param());

		exec("DELETE FROM routeReturnCart");
		click(open(Event_055_PontoParadaInicioDescargaActivity.class), "INICIAR DESCARGA");
		started(Event_138_PontoParadaSenhaPosDescargaActivity.class);
	}
}
