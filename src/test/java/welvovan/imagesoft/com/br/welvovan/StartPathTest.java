package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.DatabaseHelper;
import app.data.RouteInfoDao;
import app.errors.ReplicationManager;
import app.http.ServerConnection;
import app.json.DeliveryInvoice;
import app.route.ConnectionCheckTask;
import testsupport.AppTest;

/** The start path: privacy policy, MainActivity, device registration and the first screens. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends AppTest {

	private void grantPermissions() {
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private boolean tableExists(String table) {
		SQLiteDatabase db = app.openOrCreateDatabase("mobiroute.db", 0, null);
		try {
			db.rawQuery("SELECT * FROM " + table, null).close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			db.close();
		}
	}

	@Test
	public void privacyPolicyAcceptedOnceThenSkipped() {
		PrivacyPolicyActivity first = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
		assertEquals(View.VISIBLE, first.findViewById(R.id.layout).getVisibility());
		assertEquals("file:///android_asset/PrivacyPolicy.htm", shadowOf((android.webkit.WebView) first.findViewById(R.id.webView)).getLastLoadedUrl());
		assertNull(shadowOf(app).getNextStartedActivity());

		first.accept(null);
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		PrivacyPolicyActivity second = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
		assertEquals(View.GONE, second.findViewById(R.id.layout).getVisibility());
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void declineDeletesTheDataAndEndsTheProcess() {
		PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
		assertTrue(tableExists("appInfo"));
		SecurityManager before = System.getSecurityManager();
		int[] status = {-1};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			activity.decline(null);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(0, status[0]);
		assertFalse(tableExists("appInfo"));
	}

	@Test
	public void firstStartRegistersTheDeviceAndOpensShipment() {
		grantPermissions();
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ReplicationService.class.getName(), service.getComponent().getClassName());
		assertTrue(tableExists("appVersion"));

		Intent next = nextStartedActivity(15_000);
		assertEquals(ShipmentActivity.class.getName(), next.getComponent().getClassName());
		waitFor(() -> !server.registrations(DEVICE_ID).isEmpty(), 5_000);
		assertTrue(server.registrations(DEVICE_ID).get(0).has("resolution"));
		assertEquals(1, ReplicationManager.instance.versionCheckResult);
	}

	@Test
	public void serverDownReopensMainWithRetryDialog() {
		grantPermissions();
		serverDown();
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent retry = nextStartedActivity(15_000);
		assertEquals(MainActivity.class.getName(), retry.getComponent().getClassName());
		assertEquals(app.getString(R.string.msg_semconexao), retry.getStringExtra("msg"));

		Robolectric.buildActivity(MainActivity.class, retry).setup();
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.btn_tentenovamente), dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void disabledVersionOpensVersionDisabled() throws Exception {
		server.stop();
		server = startServer(ConnectionCheckTask.VERSION);
		System.setProperty(ServerConnection.URL_PROPERTY, server.url());
		grantPermissions();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(VersionDisabledActivity.class.getName(), nextStartedActivity(15_000).getComponent().getClassName());
	}

	@Test
	public void installedRouteGoesToLogin() {
		grantPermissions();
		ReplicationManager.startReplication(app);
		new DatabaseHelper(app).createTables();
		DeliveryInvoice route = new DeliveryInvoice();
		route.id = 1001L;
		route.code = "R1001";
		new RouteInfoDao(app).saveRouteInfo(route);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity(15_000).getComponent().getClassName());
		assertEquals(Long.valueOf(1001L), ReplicationManager.instance.routeId);
	}
}
