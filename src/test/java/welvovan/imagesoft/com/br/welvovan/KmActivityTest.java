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
		sql("UPDATE routeInfo SET ultimoHodometro = 1500, ultimoHorimetro = 80");
		String next = name(Event_520_IntervaloFimActivity.class);
		KmActivity km = open(KmActivity.class, "backScreen", name(TaskMenuActivity.class), "nextScreen", next);
		assertEquals("1500 80", text(km, R.id.tvUltHodometro) + " " + text(km, R.id.tvUltHorimetro));
		String[][] refused = {{"", "", "O campo hodômetro é obrigatório!"}, {"1499", "", "Hodômetro precisa ser maior que o último informado!"},
				{"1500", "", "O campo horímetro é obrigatório!"}, {"1600", "79", "Horímetro precisa ser maior que o último informado!"}};
		for (String[] r : refused) {
			fill(km, R.id.etAtualHodometro, r[0]);
			fill(km, R.id.etAtualHorimetro, r[1]);
			click(km, "Confirmar");
			assertEquals(r[2], answer(BUTTON_POSITIVE));
			assertTrue(km.findViewById(R.id.btnConfirmar).isEnabled());
		}
		assertNull(started());
		fill(km, R.id.etAtualHorimetro, "81");
		click(km, "Confirmar");
		assertEquals(next, started());
		assertEquals(Arrays.asList("1600 81 " + next), query("SELECT ultimoHodometro || ' ' || ultimoHorimetro || ' ' || screen FROM routeInfo"));
		click(km, "Voltar");
		assertEquals(name(TaskMenuActivity.class), started());
	}
}
