package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welvovan.com.kyanogen.signatureview.SignatureView;

/** The receiver's signature (Event_180), drawn with the finger on the SignatureView. */
@RunWith(RobolectricTestRunner.class)
public class AssinaturaActivityTest extends StopScreenTest {

	static void draw(SignatureView view) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], 20 + 30 * i, 40 + 10 * i, 0));
		}
	}

	@Test
	public void signature() {
		atStop(PHU);
		Event_180_PontoParadaAssinaturaActivity screen = open(Event_180_PontoParadaAssinaturaActivity.class);
		SignatureView view = screen.findViewById(R.id.signature_view);
		draw(view);
		click(screen, "Limpar");
		assertNull(view.getSignatureBitmap());
		click(screen, "Confirmar");
		assertEquals("Desculpe, o sistema não conseguiu gravar sua assinatura, por favor verifique as permissões do aplicativo e tente novamente.", dialog());
		noScreen();
		assertNull(query("SELECT recebedorSign FROM routeStop WHERE _id = 1001001"));

		draw(view);
		click(screen, "Confirmar");
		byte[] png = Base64.decode(query("SELECT recebedorSign FROM routeStop WHERE _id = 1001001"), Base64.DEFAULT);
		assertEquals("PNG", new String(png, 1, 3));
		started(Event_190_PontoParadaPesquisaSatisfacaoActivity.class);
	}
}
