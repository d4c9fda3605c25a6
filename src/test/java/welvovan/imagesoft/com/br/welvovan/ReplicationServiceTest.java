/*
 * Starts the replication service on a fresh database and checks what the first pass of its loop
 * sends to the test server: device info with the battery level, and the queued package. The
 * manager must be started and the tables created before the service is built. The table stays
 * empty until one package is inserted.
 */
package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static welvovan.imagesoft.com.br.welvovan.LoadRouteActivityTest.rows;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import app.data.DatabaseHelper;
import app.data.ReplicationStore;
import app.errors.ReplicationManager;
import testsupport.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ReplicationServiceTest extends AppTest {

	/** Only the loop's first pass runs within the test; the next comes 10 s later. */
	@Test
	public void makesTheTableThenItsLoopPostsDeviceInfoAndSendsQueuedPackages() throws Exception {
		ReplicationManager.startReplication(app);
		new DatabaseHelper(app).createTables();
		ServiceController<ReplicationService> service = Robolectric.buildService(ReplicationService.class).create();
		assertEquals(0, rows(app, "replication"));
		new ReplicationStore(app).insertPackage("login_app", 7L, "", "");
		ReplicationManager.instance.locationActive = true;

		// the device's sticky battery broadcast, which Robolectric does not send by itself
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 50));
		service.startCommand(0, 1);
		// The pass must both post device info and empty the replication table by sending the
		// package, within 10 s.
		waitFor(() -> !server.deviceInfo(DEVICE_ID).isEmpty() && rows(app, "replication") == 0, 10_000);
		// Battery is level over scale as a percentage: 40 of 50 gives 80.
		assertEquals(80, server.deviceInfo(DEVICE_ID).get(0).getInt("battery"));
		assertEquals("login_app", server.packages().get(0).getString("screenCode"));
		assertEquals(7L, server.packages().get(0).getLong("cycle"));

		// a second start command finds the loop running: no second pass posts before the 10 s sleep ends
		service.startCommand(0, 2);
		// For 3 s the main looper is idled every 50 ms, which would give any second pass the
		// chance to post.
		long end = System.currentTimeMillis() + 3_000;
		while (System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(50);
		}
		assertEquals(1, server.deviceInfo(DEVICE_ID).size());
		service.destroy();
	}
}
