package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;

/** Helpers for the route start and stop screens: open, tap, type, dialogs and the database. */
public abstract class ScreenTest extends AppTest {

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts a screen the way the app does when it passes no extras. */
	protected <T extends Activity> T open(Class<T> screen) {
		return start(screen, new Intent(app, screen));
	}

	protected Intent assertNext(Class<?> screen) {
		Intent next = nextStartedActivity(5_000);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Asserts the next screen and starts it with the intent the app sent. */
	protected <T extends Activity> T next(Class<T> screen) {
		return start(screen, assertNext(screen));
	}

	/** Picks a stop in the list and gives the km, as the driver does; returns the arrival screen. */
	protected Event_050_PontoParadaSenhaRecActivity arrive(int row) {
		loadSampleRouteAndLogin();
		tapRow(open(Event_030_PontoParadaActivity.class), row);
		KmActivity km = next(KmActivity.class);
		type(km, R.id.etAtualHodometro, "1000");
		type(km, R.id.etAtualHorimetro, "50");
		km.next(null);
		return next(Event_050_PontoParadaSenhaRecActivity.class);
	}

	/** Arrives at a stop and gives its delivery password; returns the unloading start screen. */
	protected Event_055_PontoParadaInicioDescargaActivity unload(int row, String password) {
		Event_050_PontoParadaSenhaRecActivity a = arrive(row);
		type(a, R.id.etPass, password);
		a.confirmar(null);
		return next(Event_055_PontoParadaInicioDescargaActivity.class);
	}

	/** Taps the shown, enabled view with this id, or the one showing this text. */
	protected static void tap(Activity a, Object idOrText) {
		View v = idOrText instanceof Integer ? a.findViewById((Integer) idOrText) : find(a.getWindow().getDecorView(), idOrText);
		shadowOf(v).checkedPerformClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, Object text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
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

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void tapRow(Activity a, int row) {
		ListView list = a.findViewById(R.id.listView);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the dialog on screen. */
	protected static void press(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog on screen says this, OK closes it and no screen was opened. */
	protected void refused(String message) {
		assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	protected void exec(String sql) {
		SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null);
		db.execSQL(sql);
		db.close();
	}

	/** Each row's columns joined by ':', in row order. */
	protected List<String> rows(String sql, String... args) {
		List<String> rows = new ArrayList<>();
		SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null);
		try (Cursor c = db.rawQuery(sql, args)) {
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder(String.valueOf(c.getString(0)));
				for (int i = 1; i < c.getColumnCount(); i++) {
					row.append(':').append(c.getString(i));
				}
				rows.add(row.toString());
			}
		} finally {
			db.close();
		}
		return rows;
	}

	/** Queued replication fields of one screen code as "field=value". */
	protected List<String> queued(String screenCode) {
		return rows("SELECT fieldName || '=' || fieldValue FROM replication WHERE screenCode = ? ORDER BY _id", screenCode);
	}

	protected int cycles(String screenCode) {
		return Integer.parseInt(rows("SELECT count(DISTINCT cycle) FROM replication WHERE screenCode = ?", screenCode).get(0));
	}

	/** routeStop status and its routePlan status for one stop. */
	protected String statuses(long stopId) {
		return rows("SELECT s.status, p.status FROM routeStop s JOIN routePlan p ON p.idRouteStop = s._id WHERE s._id = " + stopId).get(0);
	}

	protected String param() {
		return rows("SELECT value FROM param WHERE key = 'tempmbnext'").get(0);
	}
}
