package welvovan.imagesoft.com.br.welvovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.data.RouteEventDao;
import app.errors.ReplicationManager;
import testsupport.AppTest;

/** Route 1001 loaded from the stand-in, its driver logged in and driving; helpers for the route screens. */
public abstract class RouteScreenTest extends AppTest {

	@Before
	public void driving() {
		loadSampleRouteAndLogin();
		new RouteEventDao(app).startRouteEvent(ReplicationManager.instance.transmitter);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent i) {
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(app, c);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return open(i);
	}

	protected String started() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	protected static String name(Class<?> c) {
		return c.getName();
	}

	/** Presses a button (BUTTON_POSITIVE/NEGATIVE) of the latest dialog; returns its message. */
	protected String answer(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(d).getMessage().toString();
	}

	/** Clicks the view showing this text, as the driver taps it (layout onClick included). */
	protected void click(Activity a, String label) {
		View v = find(a.getWindow().getDecorView(), label);
		if (v == null) {
			throw new AssertionError("no view shows " + label);
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View v, String label) {
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		View found = null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = find(((ViewGroup) v).getChildAt(i), label);
		}
		return found;
	}

	protected static void fill(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types readings into the KmActivity of this intent and confirms; returns the next screen. */
	protected String km(Intent i, String odometer, String hourMeter) {
		KmActivity km = open(i);
		fill(km, R.id.etAtualHodometro, odometer);
		fill(km, R.id.etAtualHorimetro, hourMeter);
		click(km, "Confirmar");
		return started();
	}

	protected void sql(String s) {
		SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null);
		db.execSQL(s);
		db.close();
	}

	protected List<String> query(String s) {
		SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null);
		List<String> rows = new ArrayList<>();
		for (Cursor c = db.rawQuery(s, null); c.moveToNext(); ) {
			rows.add(c.getString(0));
		}
		db.close();
		return rows;
	}

	/** Queued packages as "screenCode/fieldName=fieldValue". */
	protected List<String> packages() {
		return query("SELECT screenCode || '/' || fieldName || '=' || fieldValue FROM replication ORDER BY _id");
	}
}
