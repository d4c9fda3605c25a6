package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import testsupport.AppTest;

/** Helpers of the stop screens' tests: the sample route's stop in progress, screens, clicks, rows. */
public abstract class StopScreenTest extends AppTest {

	static final long PHU = 1001001L, MCD = 1001002L;

	/** Loads the sample route, logs in and starts the stop as Event_030 and Event_050 do. */
	void atStop(long stop) {
		loadSampleRouteAndLogin();
		exec("UPDATE routeInfo SET routeStopId = '" + stop + "'");
		ReplicationManager.instance.stopTime = stop;
		new RouteStopStore(app).updateStatus(stop, 1);
	}

	<T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(app, screen));
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen the app starts next must be this one; returns the intent it got. */
	Intent started(Class<?> screen) {
		Intent intent = nextStartedActivity(5_000);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the screen the app starts next, which must be this one, with the intent it got. */
	<T extends Activity> T next(Class<T> screen) {
		return open(screen, started(screen));
	}

	void noScreen() {
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Clicks the button (or row button) showing this text, as the layout binds it. */
	static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The message of the dialog shown last, which is then forgotten. */
	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		ShadowAlertDialog.reset();
		return shadowOf(d).getMessage().toString();
	}

	static void noDialog() {
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	void exec(String sql) {
		SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null);
		try {
			db.execSQL(sql);
		} finally {
			db.close();
		}
	}

	/** The first column of the first row, or null. */
	String query(String sql) {
		SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null);
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}
}
