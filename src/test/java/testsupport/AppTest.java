package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import app.data.AppVersionStore;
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
 * free loopback port (the app's route.server.url setting points at it) and waiting helpers.
 */
public abstract class AppTest {

	public static final String DEVICE_ID = "a1b2c3d4e5f60708";

	/** stubs/routes/1001.json; its first driver logs in with this password. */
	public static final long SAMPLE_ROUTE = 1001L;
	public static final String SAMPLE_PASSWORD = "cs1001";

	protected RouteServer server;
	protected Application app;

	@Before
	public void startApp() throws Exception {
		ReplicationManager.instance = null;
		AppContextHolder.instance = null;
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
		server = startServer();
		System.setProperty(ServerConnection.URL_PROPERTY, server.url());
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		System.clearProperty(ServerConnection.URL_PROPERTY);
	}

	/** The stand-in serving stubs/routes; a test may restart it with disabled versions. */
	protected RouteServer startServer(String... disabledVersions) throws Exception {
		return RouteServer.start(0, Paths.get("stubs/routes"), disabledVersions);
	}

	/** Points the app at a loopback port where nothing listens. */
	protected void serverDown() {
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
		new AppVersionStore(app).createTables();
		Robolectric.buildService(ReplicationService.class).create();
		Intent load = new Intent(app, LoadRouteActivity.class).putExtra("idRota", routeId);
		Robolectric.buildActivity(LoadRouteActivity.class, load).setup();
		return nextStartedActivity(20_000);
	}

	/** Loads the sample route and logs its first driver in; returns the screen login opens. */
	protected Intent loadSampleRouteAndLogin() {
		loadRoute(SAMPLE_ROUTE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((Spinner) login.findViewById(R.id.spinner1)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) login.findViewById(R.id.etLoginPass)).setText(SAMPLE_PASSWORD);
		login.login(null);
		return nextStartedActivity(5_000);
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	protected static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + timeoutMillis + " ms");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	protected Intent nextStartedActivity(long timeoutMillis) {
		Intent[] found = new Intent[1];
		waitFor(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMillis);
		return found[0];
	}
}
