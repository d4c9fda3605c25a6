package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import testsupport.AppTest;

/** Helpers of the stop-exit and end-of-route tests. */
abstract class StopFlowTestBase extends AppTest {

	static final long PHU = 1001001L, MCD = 1001002L;

	/** Route 1001 loaded, driver logged in, the stop in progress as Event_050 leaves it. */
	void startStop(long stopId) {
		loadSampleRouteAndLogin();
		ReplicationManager.instance.stopTime = stopId;
		new RouteStopStore(app).updateStatus(stopId, 1);
		sql("UPDATE routeInfo SET routeStopId = " + stopId);
	}

	void sql(String statement) {
		SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null);
		try {
			db.execSQL(statement);
		} finally {
			db.close();
		}
	}

	/** The query's rows, columns joined by '|', rows by ';'. */
	String query(String select) {
		SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null);
		StringBuilder out = new StringBuilder();
		try (Cursor c = db.rawQuery(select, null)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					out.append(i > 0 ? "|" : "").append(c.getString(i));
				}
				out.append(';');
			}
		} finally {
			db.close();
		}
		return out.toString();
	}

	/** Queued packages as screenCode/fieldName=fieldValue; */
	String queued() {
		return query("SELECT screenCode || '/' || fieldName || '=' || fieldValue FROM replication");
	}

	<T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
	}

	/** Asserts the next started screen and starts it with the app's intent. */
	<T extends Activity> T next(Class<T> screen) {
		Intent intent = nextStartedActivity(5_000);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	void noNext() {
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Clicks the one view showing that text (through the layout's onClick). */
	static void press(Activity screen, String label) {
		ArrayList<View> found = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(label, 1, found.size());
		found.get(0).performClick();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
