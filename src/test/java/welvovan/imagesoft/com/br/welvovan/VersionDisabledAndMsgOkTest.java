package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VersionDisabledActivity and Event_MsgOkActivity, started directly as nothing reachable starts them with a route. */
@RunWith(RobolectricTestRunner.class)
public class VersionDisabledAndMsgOkTest extends RouteScreenTest {

	@Test
	public void showTheirTextsAndMoveOn() {
		VersionDisabledActivity v = open(VersionDisabledActivity.class);
		click(v, "Fechar");
		started(TaskMenuActivity.class);

		Event_MsgOkActivity m = open(Event_MsgOkActivity.class, "title", "Aviso", "msg", "Rota recebida",
				"btnOk", "Continuar", "nextScreen", ManagerRouteActivity.class.getName());
		assertEquals("Aviso / Rota recebida", text(m, R.id.tvTitle) + " / " + text(m, R.id.tvMsg));
		click(m, "Continuar");
		started(ManagerRouteActivity.class);
	}
}
