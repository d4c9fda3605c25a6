/*
 * Drives RouteDataTask synchronously through doInBackground, one dataset kind at a time, and
 * checks two things: the rows each kind stores and the counter it sets on ReplicationManager. The
 * counters show how kinds map to datasets: 2 info, 3 stops, 5 products, 4 logins, 0 delivery
 * carts, 1 return carts.
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static welvovan.imagesoft.com.br.welvovan.LoadRouteActivityTest.rows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.DatabaseHelper;
import app.data.RouteVariableStore;
import app.errors.ReplicationManager;
import testsupport.AppTest;

@RunWith(RobolectricTestRunner.class)
public class RouteDataTaskTest extends AppTest {

	/**
	 * Joins the six counters in a fixed order into one digit string, so "110000" means info and
	 * stops are 1 and the rest still 0. Counters persist on the shared instance across calls until
	 * resetResults.
	 */
	private String run(long route, int... kinds) {
		for (int kind : kinds) {
			new RouteDataTask(app, route, kind).doInBackground();
		}
		ReplicationManager m = ReplicationManager.instance;
		return "" + m.infoResult + m.stopsResult + m.productsResult + m.loginsResult + m.deliveryCartsResult + m.returnCartsResult;
	}

	@Test
	public void eachKindStoresItsDatasetAndSetsItsCounter() {
		// Replication is started and the tables the tasks fill are created before any task runs.
		ReplicationManager.startReplication(app);
		new DatabaseHelper(app).createTables();
		assertEquals("100000", run(SAMPLE_ROUTE, 2));
		assertEquals(1, rows(app, "routeInfo WHERE _id=1001 AND code='SP1001' AND dtFat=20240516"));
		assertEquals("110000", run(SAMPLE_ROUTE, 3));
		assertEquals(3, rows(app, "routeStop WHERE medicaoTempCon=0"));
		assertEquals("111000", run(SAMPLE_ROUTE, 5));
		assertEquals(11, rows(app, "routeProd"));
		// products come after the stops: temperature flags and tray counts (EP/EM plus NP/NM baselines)
		assertEquals(3, rows(app, "routeStop WHERE medicaoTempCon * 2 + medicaoTempRes = CASE _id WHEN 1001001 THEN 3 WHEN 1001002 THEN 2 ELSE 1 END"));
		assertEquals(1, rows(app, "routeBandeja WHERE routeStopId=1001001 AND tipo='NP' AND qtde=4"));
		assertEquals("111100", run(SAMPLE_ROUTE, 4));
		assertEquals(2, rows(app, "routeLogin WHERE active='Y'"));
		assertEquals("111110", run(SAMPLE_ROUTE, 0));
		assertEquals(1, rows(app, "routeDeliveryCart WHERE serialNumber='004512' AND idRouteDelivery=1001001 AND status='NAO'"));
		assertEquals("111111", run(SAMPLE_ROUTE, 1));
		assertEquals(1, rows(app, "routeReturnCart WHERE serialNumber='003901' AND idRouteDelivery=1001002 AND status='NAO'"));

		// the route variables the info sets: a code once stored as NULL is updated, not stored twice
		RouteVariableStore variables = new RouteVariableStore(app);
		variables.setValue("route_temp_cross", null);
		variables.setValue("route_temp_cross", "true");
		assertEquals("true", variables.getValue("route_temp_cross"));
		assertEquals(1, rows(app, "routeVariable WHERE code='route_temp_cross'"));
	}

	@Test
	public void unknownRouteIsNotFoundAndServerDownIsNoConnection() {
		ReplicationManager.startReplication(app);
		new DatabaseHelper(app).createTables();
		// The unknown route 999 leaves info at 4 and stops at 2, and the kinds not run stay 0.
		assertEquals("420000", run(999, 2, 3));
		// Clears the counters so the next string reflects only the runs after this point.
		ReplicationManager.instance.resetResults();
		serverDown();
		// With nothing listening, every kind reports 2 and no route rows are stored.
		assertEquals("222222", run(SAMPLE_ROUTE, 2, 3, 5, 4, 0, 1));
		assertEquals(0, rows(app, "routeInfo") + rows(app, "routeStop"));
	}
}
