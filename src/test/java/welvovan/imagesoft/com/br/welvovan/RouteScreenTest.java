/*
 * Base for tests that start on a driving route: before each test, route 1001 is loaded, its driver
 * logged in and a route event started for that driver.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;

import org.junit.Before;

import app.data.RouteEventDao;
import app.errors.ReplicationManager;
import testsupport.AppTest;

/** Route 1001 loaded from the stand-in, its driver logged in and driving; the km step of the route screens. */
public abstract class RouteScreenTest extends AppTest {

	@Before
	public void driving() {
		loadSampleRouteAndLogin();
		new RouteEventDao(app).startRouteEvent(ReplicationManager.instance.driver);
	}

	/** Types readings into the KmActivity of this intent and confirms; returns the name of the next screen. */
	protected String km(Intent i, String odometer, String hourMeter) {
		KmActivity km = open(i);
		type(km, R.id.etAtualHodometro, odometer);
		type(km, R.id.etAtualHorimetro, hourMeter);
		click(km, "Confirmar");
		// Waits up to 5 s for the started activity and returns only its class name, so callers
		// compare screens by name.
		return nextStartedActivity(5_000).getComponent().getClassName();
	}
}
