package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import testsupport.AppTest;

/** Helpers of the stop screens' tests: a sample route's stop in progress, screens, clicks, dialogs. */
public abstract class StopScreenTest extends AppTest {

	static final long PHU = 1001001L, MCD = 1001002L, KFC = 1001003L;
	static final String PENDING = "Existe na lista carts não confirmados";

	/** Loads the sample route, logs in and starts the stop as Event_030 and Event_050 do. */
	void atStop(long stop) {
		loadSampleRouteAndLogin();
		exec("UPDATE routeInfo SET routeStopId = '" + stop + "'");
		ReplicationManager.instance.stopTime = stop;
		new RouteStopStore(app).updateStatus(stop, 1);
	}

	Activity open(Class<?> screen) {
		return open(screen, new Intent(app, screen));
	}

	@SuppressWarnings("unchecked")
	Activity open(Class<?> screen, Intent intent) {
		return Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
	}

	/** The app must start this screen next. */
	Intent started(Class<?> screen) {
		Intent intent = nextStartedActivity(5_000);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen the app starts next, with the intent it got. */
	Activity next(Class<?> screen) {
		return open(screen, started(screen));
	}

	/** Like next, for a screen also stored in routeInfo.screen for a resume. */
	Activity stored(Class<?> screen) {
		assertEquals(screen.getName(), query("SELECT screen FROM routeInfo"));
		return next(screen);
	}

	/** Opens the serial form a cart list's button starts, with this serial typed. */
	Activity form(Activity list, String button, Class<?> screen, String serial) {
		click(list, button);
		Activity form = next(screen);
		type(form, R.id.etNumberSerie, serial);
		return form;
	}

	void noScreen() {
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Clicks the button showing this text, through the handler its layout binds. */
	static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String text) {
		View found = v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText()) ? v : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = find(((ViewGroup) v).getChildAt(i), text);
		}
		return found;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.listView)).getCount();
	}

	/** The message of the dialog shown last, dismissed with its OK. */
	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		ShadowAlertDialog.reset();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return shadowOf(d).getMessage().toString();
	}

	/** The button shows this message (or one starting so) and the screen stays. */
	void refused(Activity a, String button, String message) {
		click(a, button);
		String shown = dialog();
		assertTrue(shown, shown.startsWith(message));
		noScreen();
	}

	void exec(String sql) {
		try (SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null)) {
			db.execSQL(sql);
		}
	}

	/** The first column of the first row, or null. */
	String query(String sql) {
		try (SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null); Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
