/*
 * Every Robolectric test here extends this base. Before each test it clears the ReplicationManager
 * and AppContextHolder singletons and fixes the device id. It then starts a RouteServer on a free
 * loopback port and points the ServerConnection setting at it; afterwards it stops the server and
 * clears the setting. The helpers build on one another: waitFor runs the main looper until a
 * condition holds, nextStartedActivity and started consume the app's started intents in order, and
 * open and next build screens from those intents. loadRoute and loadRouteAndLogin chain these into
 * the app's real setup, while query, queued and queuedInOrder read the app's database and
 * replication queue directly.
 */
package testsupport;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.DatabaseHelper;
import app.errors.AppContextHolder;
import app.errors.ReplicationManager;
import app.http.ServerConnection;
import routeserver.RouteServer;
import welvovan.imagesoft.com.br.welvovan.LoadRouteActivity;
import welvovan.imagesoft.com.br.welvovan.LoginActivity;
import welvovan.imagesoft.com.br.welvovan.R;
import welvovan.imagesoft.com.br.welvovan.ReplicationService;

/**
 * Base of the app's Robolectric tests: a fresh ReplicationManager, the route server stand-in on a
 * free loopback port (the app's route.server.url setting points at it), waiting helpers and the screen
 * helpers: open a screen, click, type, read texts and dialogs, the next screen, the database and queue.
 */
public abstract class AppTest {

	/**
	 * Written as the ANDROID_ID in startApp, so lookups such as server.registrations(DEVICE_ID)
	 * find what the app sent.
	 */
	public static final String DEVICE_ID = "a1b2c3d4e5f60708";

	/** stubs/routes/1001.json; its first driver logs in with this password. */
	public static final long SAMPLE_ROUTE = 1001L;
	public static final String SAMPLE_PASSWORD = "cs1001";

	protected RouteServer server;
	protected Application app;

	@Before
	public void startApp() throws Exception {
		// Both singletons are static, so clearing them keeps state from an earlier test in the
		// same JVM out of this one.
		ReplicationManager.instance = null;
		AppContextHolder.instance = null;
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
		// The server starts before the setting is written, because its url carries the port chosen
		// at start.
		server = startServer();
		System.setProperty(ServerConnection.URL_PROPERTY, server.url());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		// Cleared even when no server ran, so resolve returns URLs unchanged again for later
		// tests.
		System.clearProperty(ServerConnection.URL_PROPERTY);
	}

	/** The stand-in serving stubs/routes; a test may restart it with disabled versions. */
	protected RouteServer startServer(String... disabledVersions) throws Exception {
		// Port 0 lets the system pick a free port. disabledVersions are the app versions the
		// server reports as disabled.
		return RouteServer.start(0, Paths.get("stubs/routes"), disabledVersions);
	}

	/** Points the app at a loopback port where nothing listens. */
	protected void serverDown() {
		// The running server is stopped too, so neither the setting nor a URL captured earlier
		// reaches a live server.
		server.stop();
		System.setProperty(ServerConnection.URL_PROPERTY, "http://127.0.0.1:9");
	}

	/**
	 * Installs a route as the app does: replication started (MainActivity), tables created
	 * (DeviceRegisterThread), the replication table made by ReplicationService, then
	 * LoadRouteActivity downloads the route from the stand-in. Returns the screen it opens.
	 */
	protected Intent loadRoute(long routeId) {
		ReplicationManager.startReplication(app);
		new DatabaseHelper(app).createTables();
		Robolectric.buildService(ReplicationService.class).create();
		Intent load = new Intent(app, LoadRouteActivity.class).putExtra("idRota", routeId);
		Robolectric.buildActivity(LoadRouteActivity.class, load).setup();
		// The long wait covers the route download before LoadRouteActivity starts its next screen.
		return nextStartedActivity(20_000);
	}

	/** Loads the sample route and logs its first driver in; returns the screen login opens. */
	protected Intent loadSampleRouteAndLogin() {
		return loadRouteAndLogin(SAMPLE_ROUTE);
	}

	/** Loads a route whose first driver has the sample password and logs that driver in. */
	protected Intent loadRouteAndLogin(long routeId) {
		loadRoute(routeId);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((Spinner) login.findViewById(R.id.spinner1)).setSelection(1);
		idle();
		type(login, R.id.etLoginPass, SAMPLE_PASSWORD);
		login.login(null);
		return nextStartedActivity(5_000);
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	protected static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		// The deadline is on the wall clock. Each round checks the condition before the deadline,
		// so a condition met during the last idle still passes.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			// Each round first runs the main looper, so results that background threads posted
			// there become visible to the condition.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + timeoutMillis + " ms");
			}
			try {
				// The short sleep gives background threads time between rounds without holding the
				// test long after the condition holds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected Intent nextStartedActivity(long timeoutMillis) {
		// A one-element array lets the lambda store the intent it found. getNextStartedActivity
		// removes each intent it returns, so successive calls walk the started screens in order.
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMillis);
		return found[0];
	}

	/** Runs what is queued on the main looper. */
	protected static void idle() {
		// Runs what is due on the main looper. waitFor, click, answer and noScreen call it so that
		// posted work takes effect before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen of this intent (an app's started one), as the app does. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) {
		try {
			// The intent must name its component, as the app's explicit intents do. The class is
			// loaded by that name and the activity is built with the intent itself, extras
			// included.
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts a screen with these string extras (name, value, ...), or none. */
	protected <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(app, screen);
		// Extras come in name, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last name.
		for (int k = 0; k < extras.length; k += 2) {
			intent.putExtra(extras[k], extras[k + 1]);
		}
		return open(intent);
	}

	/** Asserts the app starts this screen next; returns the intent it sent. */
	protected Intent started(Class<?> screen) {
		// Consumes the next started intent, so a later call looks at the screen after it.
		Intent next = nextStartedActivity(5_000);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Asserts the next screen and starts it with the intent the app sent. */
	protected <T extends Activity> T next(Class<T> screen) {
		return open(started(screen));
	}

	/** The app started no screen. */
	protected void noScreen() {
		// Idles first so a start the app has only posted is recorded before the check.
		idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Clicks the shown, enabled view with this id, or the one showing this label, as the driver taps it. */
	protected static void click(Activity a, Object idOrLabel) {
		// An Integer is taken as a view id and anything else as a label. checkedPerformClick fails
		// the test when the view is not shown or not enabled.
		View v = idOrLabel instanceof Integer ? a.findViewById((Integer) idOrLabel) : find(a.getWindow().getDecorView(), (String) idOrLabel);
		shadowOf(v).checkedPerformClick();
		idle();
	}

	/** The first visible view under root, not an input, whose text is this label. */
	protected static View find(View root, String label) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches text that contains the label regardless of case, so the filter
		// keeps only exact matches. For the label "OK", a view showing "Book" is dropped, and so
		// is any EditText whatever it holds.
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.removeIf(v -> v instanceof EditText || !label.contentEquals(((TextView) v).getText()));
		assertFalse("no view shows " + label, found.isEmpty());
		return found.get(0);
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the dialog shown last. */
	protected static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", d);
		return shadowOf(d).getMessage().toString();
	}

	/** Presses a button (BUTTON_POSITIVE/NEGATIVE) of the dialog on screen; returns its message. */
	protected static String answer(int button) {
		// The message is read before the reset. The reset then makes getLatestAlertDialog return
		// only dialogs the button press opens, or null if none.
		String message = dialog();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		ShadowAlertDialog.reset();
		d.getButton(button).performClick();
		idle();
		return message;
	}

	protected void exec(String sql) {
		// Opens the app's database file by name in private mode (0) and closes it after the
		// statement.
		try (SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null)) {
			db.execSQL(sql);
		}
	}

	/** Each row's columns joined by ':', in row order (a lone null column stays null). */
	protected List<String> query(String sql, String... args) {
		List<String> rows = new ArrayList<>();
		try (SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null); Cursor c = db.rawQuery(sql, args)) {
			while (c.moveToNext()) {
				// The first column is kept as returned, so a one-column null row stays null. Later
				// columns are joined as strings, so a row (1, null) reads "1:null".
				String row = c.getString(0);
				for (int i = 1; i < c.getColumnCount(); i++) {
					row += ":" + c.getString(i);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** Queued replication packages in order as "screenCode/fieldName=fieldValue", or one screen code's as "fieldName=fieldValue". */
	protected List<String> queued(String... screenCode) {
		// In SQLite, || yields NULL when any part is NULL, so a package with a NULL field comes
		// back as a null row. Ordering by _id gives insertion order.
		return screenCode.length == 0 ? query("SELECT screenCode || '/' || fieldName || '=' || fieldValue FROM replication ORDER BY _id")
				: query("SELECT fieldName || '=' || fieldValue FROM replication WHERE screenCode = ? ORDER BY _id", screenCode);
	}

	/** Whether these packages were queued one right after another. */
	protected boolean queuedInOrder(String... run) {
		// indexOfSubList needs the packages adjacent and in this order; the same packages with
		// another one in between do not count.
		return Collections.indexOfSubList(queued(), asList(run)) >= 0;
	}
}
