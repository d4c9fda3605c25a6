/*
 * Fills the receiver form and the signature screen of a stop and reads what they store in
 * routeStop. The form refuses each missing or wrong field in turn, stores name, CPF and staff
 * count, and then starts the signature screen. The signature screen stores the drawing as Base64
 * text and starts the satisfaction survey.
 */
package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welvovan.com.kyanogen.signatureview.SignatureView;

/** The receiver (Event_175: name, CPF, staff count at MCD stops) and the signature drawn on Event_180. */
@RunWith(RobolectricTestRunner.class)
public class RecebedorAssinaturaActivityTest extends StopScreenTest {

	/**
	 * Shared by both receiver tests because the wrong-digit CPF and the repeated-digit CPF get the
	 * same message.
	 */
	static final String INVALID = "O CPF informado não é válido!";

	String receiver(long stop) {
		return query("SELECT recebedorNome || ':' || recebedorCpf || ':' || recebedorQtdeFunc FROM routeStop WHERE _id = " + stop).get(0);
	}

	@Test
	public void receiver() {
		atStop(MCD);
		Activity form = open(Event_175_PontoParadaRecebedorFormActivity.class);
		refused(form, "Confirmar", "O campo responsável é obrigatório!");
		type(form, R.id.etResponsavel, "Ana Souza");
		type(form, R.id.etCpf, "11144477734");
		// 11144477734 differs from the accepted 11144477735 only in its last digit.
		refused(form, "Confirmar", INVALID);
		type(form, R.id.etCpf, "11144477735");
		refused(form, "Confirmar", "O campo número de funcionários é obrigatório!");
		type(form, R.id.etFuncionarios, "0");
		// Zero staff is refused with its own message, apart from the empty field.
		refused(form, "Confirmar", "O campo número de funcionários deve ser maior que 0 (zero)!");
		type(form, R.id.etFuncionarios, "4");
		click(form, "Confirmar");
		assertEquals("Ana Souza:11144477735:4", receiver(MCD));
		started(Event_180_PontoParadaAssinaturaActivity.class);
	}

	/** Away from MCD the staff count is hidden and stored as 0; a CPF of one repeated digit is refused. */
	@Test
	public void otherStops() {
		atStop(PHU);
		Activity form = open(Event_175_PontoParadaRecebedorFormActivity.class);
		assertEquals(View.GONE, form.findViewById(R.id.etFuncionarios).getVisibility());
		type(form, R.id.etResponsavel, "Ana");
		type(form, R.id.etCpf, "11111111111");
		refused(form, "Confirmar", INVALID);
		type(form, R.id.etCpf, "11144477735");
		click(form, "Confirmar");
		assertEquals("Ana:11144477735:0", receiver(PHU));
	}

	static void draw(View view) {
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// Four touch events 20 ms apart, moving from (20, 40) to (110, 70) in steps of 30 and
			// 10, give the view a stroke to record.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, actions[i], 20 + 30 * i, 40 + 10 * i, 0));
		}
	}

	String sign() {
		return query("SELECT recebedorSign FROM routeStop WHERE _id = " + PHU).get(0);
	}

	@Test
	public void signature() {
		atStop(PHU);
		Activity screen = open(Event_180_PontoParadaAssinaturaActivity.class);
		SignatureView view = screen.findViewById(R.id.signature_view);
		draw(view);
		click(screen, "Limpar");
		// Limpar empties the view, so confirming finds no bitmap and stores nothing.
		assertNull(view.getSignatureBitmap());
		refused(screen, "Confirmar", "Desculpe, o sistema não conseguiu gravar sua assinatura");
		assertNull(sign());
		draw(view);
		click(screen, "Confirmar");
		// Bytes 1 to 3 of a PNG file spell PNG, so this shows the stored text is a Base64 PNG.
		assertEquals("PNG", new String(Base64.decode(sign(), Base64.DEFAULT), 1, 3));
		started(Event_190_PontoParadaPesquisaSatisfacaoActivity.class);
	}
}
