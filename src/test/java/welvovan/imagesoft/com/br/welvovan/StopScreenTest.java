package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import testsupport.AppTest;

/** Helpers of the stop screens' tests: a sample route's stop in progress, resumable screens, serial forms, refusals. */
public abstract class StopScreenTest extends AppTest {

	static final long PHU = 1001001L, MCD = 1001002L, KFC = 1001003L;
	static final String PENDING = "Existe na lista carts não confirmados";

	/** Loads the sample route, logs in and starts the stop as Event_030 and Event_050 do. */
	void atStop(long stop) {
		loadSampleRouteAndLogin();
		exec("UPDATE routeInfo SET routeStopId = '" + stop + "'");
		ReplicationManager.instance.routeStopId = stop;
		new RouteStopStore(app).updateStatus(stop, 1);
	}

	/** Like next, for a screen also stored in routeInfo.screen for a resume. */
	<T extends Activity> T stored(Class<T> screen) {
		assertEquals(screen.getName(), query("SELECT screen FROM routeInfo").get(0));
		return next(screen);
	}

	/** Opens the serial form a cart list's button starts, with this serial typed. */
	Activity form(Activity list, String button, Class<? extends Activity> screen, String serial) {
		click(list, button);
		Activity form = next(screen);
		type(form, R.id.etNumberSerie, serial);
		return form;
	}

	static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.listView)).getCount();
	}

	/** The button shows this message (or one starting so), dismissed with its OK, and the screen stays. */
	void refused(Activity a, String button, String message) {
		click(a, button);
		String shown = answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shown, shown.startsWith(message));
		noScreen();
	}
}
