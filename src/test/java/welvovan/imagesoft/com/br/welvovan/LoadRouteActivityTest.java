/*
 * Loads a route the way the app does, from ShipmentActivity's manual entry through
 * ShipmentByIdActivity to LoadRouteActivity, and checks where it lands. Each helper hands the
 * Intent started by one screen to the next, so the order manual, typed route, load must be kept. A
 * loaded route fills the route tables and adds a device_loaded replication row. An unknown number
 * or an unreachable server sends ShipmentActivity back with a msg extra.
 */
package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.DatabaseHelper;
import app.errors.ReplicationManager;
import testsupport.AppTest;

/** ShipmentActivity → manual → ShipmentByIdActivity → LoadRouteActivity → RouteLoaderThread. */
@RunWith(RobolectricTestRunner.class)
public class LoadRouteActivityTest extends AppTest {

	/** Rows matching a query such as "routeStop" or "replication WHERE screenCode='x'". */
	public static long rows(Context context, String from) {
		// The database is opened per call and closed in finally, after try-with-resources has
		// closed the cursor. count(*) always yields one row, so reading column 0 after moveToFirst
		// is enough.
		SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", 0, null);
		try (Cursor c = db.rawQuery("SELECT count(*) FROM " + from, null)) {
			c.moveToFirst();
			return c.getLong(0);
		} finally {
			db.close();
		}
	}

	/** Types the route number on ShipmentByIdActivity, reached as the app reaches it; returns what it starts. */
	private Intent typeRoute(String number) {
		ShipmentActivity shipment = Robolectric.buildActivity(ShipmentActivity.class).setup().get();
		// manual(null) starts ShipmentByIdActivity, whose Intent is then taken from the
		// application shadow to build that screen.
		shipment.manual(null);
		ShipmentByIdActivity byId = Robolectric.buildActivity(ShipmentByIdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		((EditText) byId.findViewById(R.id.etIdRota)).setText(number);
		byId.loadRoute(null);
		// Null when the screen started nothing, as with an empty route number.
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent load(String number) {
		Robolectric.buildActivity(LoadRouteActivity.class, typeRoute(number)).setup();
		// The load finishes in RouteLoaderThread, so the helper waits up to 20_000 for the next
		// started Intent.
		return nextStartedActivity(20_000);
	}

	/**
	 * Replication, the tables and the replication service are set up before any load, because a
	 * load writes both route tables and a replication row.
	 */
	private void install() {
		ReplicationManager.startReplication(app);
		new DatabaseHelper(app).createTables();
		Robolectric.buildService(ReplicationService.class).create();
	}

	@Test
	public void typedRouteIsStoredAndLoginOpens() {
		install();
		// Route 1001 loads and leads to LoginActivity; the counts below are the rows that route
		// fills.
		assertEquals(LoginActivity.class.getName(), load("1001").getComponent().getClassName());
		StringBuilder counts = new StringBuilder();
		for (String table : new String[]{"routeInfo", "routeStop", "routeProd", "routeLogin", "routeDeliveryCart",
				"routeReturnCart", "routeBandeja", "routePlan", "routeStopNfs"}) {
			counts.append(table).append('=').append(rows(app, table)).append(' ');
		}
		assertEquals("routeInfo=1 routeStop=3 routeProd=11 routeLogin=2 routeDeliveryCart=3 routeReturnCart=2 "
				+ "routeBandeja=8 routePlan=3 routeStopNfs=4 ", counts.toString());
		assertEquals(1, rows(app, "replication WHERE screenCode='device_loaded' AND routeInfoId=1001"));
	}

	@Test
	public void unknownRouteServerDownAndEmptyFieldAreRefused() {
		install();
		Intent back = load("999");
		assertEquals(ShipmentActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("O número de rota informado não é válido!", back.getStringExtra("msg"));

		serverDown();
		assertEquals(app.getString(R.string.msg_semconexao), load("1001").getStringExtra("msg"));

		// An empty route number starts nothing and shows the required-field alert instead.
		assertNull(typeRoute(""));
		assertEquals("Para carregar a rota o campo código da rota é obrigatório",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
