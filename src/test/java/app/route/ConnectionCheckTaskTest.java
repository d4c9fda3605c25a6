/*
 * Runs ConnectionCheckTask three times against the local RouteServer and pins the code it leaves
 * in ReplicationManager.versionCheckResult. The code is 1 when the server accepts the app version,
 * 3 when that version is disabled, and 2 when nothing answers.
 */
package app.route;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.errors.ReplicationManager;
import app.http.ServerConnection;
import testsupport.AppTest;

/** The version check's three outcomes, as its callers poll them in versionCheckResult. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionCheckTaskTest extends AppTest {

	private int check() {
		// A fresh manager per run makes versionCheckResult start at 0, so the wait ends only when
		// this run sets it.
		ReplicationManager.instance = new ReplicationManager();
		new ConnectionCheckTask().execute(new String[0]);
		waitFor(() -> ReplicationManager.instance.versionCheckResult != 0, 15_000);
		return ReplicationManager.instance.versionCheckResult;
	}

	@Test
	public void outcomes() throws Exception {
		assertEquals(1, check());
		server.stop();
		server = startServer("7.0.0", ConnectionCheckTask.VERSION);
		// The restarted server listens on a new free port, so the setting must point at it again.
		System.setProperty(ServerConnection.URL_PROPERTY, server.url());
		assertEquals(3, check());
		serverDown();
		assertEquals(2, check());
	}
}
