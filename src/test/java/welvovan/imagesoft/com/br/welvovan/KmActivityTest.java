/*
 * Checks that KmActivity validates new odometer and hour-meter readings against routeInfo's last
 * ones. It also checks that the backScreen and nextScreen extras decide where Voltar and a
 * successful Confirmar lead.
 */
package welvovan.imagesoft.com.br.welvovan;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KmActivityTest extends RouteScreenTest {

	@Test
	public void showsLastReadingsRefusesEmptyOrLowerOnesStoresNewOnesAndMovesOn() {
		exec("UPDATE routeInfo SET ultimoHodometro = 1500, ultimoHorimetro = 80");
		String next = Event_520_IntervaloFimActivity.class.getName();
		KmActivity km = open(KmActivity.class, "backScreen", TaskMenuActivity.class.getName(), "nextScreen", next);
		assertEquals("1500 80", text(km, R.id.tvUltHodometro) + " " + text(km, R.id.tvUltHorimetro));
		// Each row holds the odometer, the hour meter and the expected message. 1500, equal to the
		// last odometer, passes that check and stops at the empty hour meter; 79, below the last
		// 80, is refused.
		String[][] refused = {{"", "", "O campo hodômetro é obrigatório!"}, {"1499", "", "Hodômetro precisa ser maior que o último informado!"},
				{"1500", "", "O campo horímetro é obrigatório!"}, {"1600", "79", "Horímetro precisa ser maior que o último informado!"}};
		for (String[] r : refused) {
			type(km, R.id.etAtualHodometro, r[0]);
			type(km, R.id.etAtualHorimetro, r[1]);
			click(km, "Confirmar");
			assertEquals(r[2], answer(BUTTON_POSITIVE));
			// After each refusal the confirm button must be usable again for the next try.
			assertTrue(km.findViewById(R.id.btnConfirmar).isEnabled());
		}
		noScreen();
		// The odometer field still holds 1600 from the last row, so only the hour meter is
		// retyped.
		type(km, R.id.etAtualHorimetro, "81");
		click(km, "Confirmar");
		started(Event_520_IntervaloFimActivity.class);
		// A good confirm stores both readings as the new last values and the nextScreen name as
		// routeInfo.screen.
		assertEquals(Arrays.asList("1600 81 " + next), query("SELECT ultimoHodometro || ' ' || ultimoHorimetro || ' ' || screen FROM routeInfo"));
		click(km, "Voltar");
		started(TaskMenuActivity.class);
	}
}
