/*
 * Walks the app's first run screen by screen under Robolectric, printing each screen's visible
 * texts. Each step triggers the app's own navigation, waits for the intent it sent and builds the
 * next activity from that intent. The printout therefore follows the real order: privacy policy,
 * MainActivity, shipment, shipment by id, route loading, login. Between MainActivity and the
 * shipment screen it creates and starts ReplicationService itself. At the end it waits for the
 * device info that service uploads, then prints what was queued and received.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;
import welvovan.imagesoft.com.br.welvovan.LoadRouteActivity;
import welvovan.imagesoft.com.br.welvovan.LoginActivity;
import welvovan.imagesoft.com.br.welvovan.MainActivity;
import welvovan.imagesoft.com.br.welvovan.PrivacyPolicyActivity;
import welvovan.imagesoft.com.br.welvovan.R;
import welvovan.imagesoft.com.br.welvovan.ReplicationService;
import welvovan.imagesoft.com.br.welvovan.ShipmentActivity;
import welvovan.imagesoft.com.br.welvovan.ShipmentByIdActivity;

/**
 * Starts the app (README: "Start the app"): the LAUNCHER activity under Robolectric against the
 * route server stand-in, then the first run's screens up to the driver login of route 1001,
 * printing each screen and the texts it shows. It does the host's part for ReplicationService and
 * ends with the packages queued and received and the device info that the service posted to the
 * stand-in. Not part of the test suite (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends AppTest {

	@Test
	public void run() {
		System.out.println("Route server stand-in: " + server.url());
		PrivacyPolicyActivity policy = show(Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get());
		// Accepting the policy starts MainActivity, whose intent is picked up below.
		policy.accept(null);
		// The permissions are granted before MainActivity is set up, so they are already in place
		// when it runs.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		show(Robolectric.buildActivity(MainActivity.class, nextStartedActivity(5_000)).setup().get());
		// The host's part: create and start the service MainActivity asked for, with the device's
		// sticky battery broadcast (read by uploadDeviceInfo) sent first.
		Intent service = shadowOf(app).getNextStartedService();
		// Sent as sticky, so it stays available to whoever registers for it later. Level 40 of
		// scale 50 is 80%.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 50));
		// startCommand is given no flags and start id 1.
		Robolectric.buildService(ReplicationService.class, service).create().startCommand(0, 1);
		System.out.println("== Service " + ReplicationService.class.getSimpleName() + " created and started ==");
		// This wait is longer than for the simpler steps because the next screen depends on
		// background work.
		ShipmentActivity shipment = show(Robolectric.buildActivity(ShipmentActivity.class, nextStartedActivity(20_000)).setup().get());
		System.out.println("Device registrations at the stand-in: " + server.registrations(DEVICE_ID));
		shipment.manual(null);
		ShipmentByIdActivity byId = show(Robolectric.buildActivity(ShipmentByIdActivity.class, nextStartedActivity(5_000)).setup().get());
		((EditText) byId.findViewById(R.id.etIdRota)).setText(String.valueOf(SAMPLE_ROUTE));
		// Loading starts LoadRouteActivity, which downloads the route and then starts the login
		// screen picked up below.
		byId.loadRoute(null);
		show(Robolectric.buildActivity(LoadRouteActivity.class, nextStartedActivity(5_000)).setup().get());
		Intent login = nextStartedActivity(20_000);
		LoginActivity loginActivity = show(Robolectric.buildActivity(LoginActivity.class, login).setup().get());
		Spinner drivers = loginActivity.findViewById(R.id.spinner1);
		for (int i = 0; i < drivers.getCount(); i++) {
			System.out.println("    driver: " + drivers.getItemAtPosition(i));
		}
		// The upload runs in the background and may finish after the login screen is up; the wait
		// makes the final printout complete.
		waitFor(() -> !server.deviceInfo(DEVICE_ID).isEmpty(), 20_000);
		System.out.println("Packages queued for replication: " + queued());
		System.out.println("Packages received by the stand-in: " + server.packages());
		System.out.println("Device info at the stand-in: " + server.deviceInfo(DEVICE_ID));
	}

	private static <T extends Activity> T show(T activity) {
		System.out.println("== Screen " + activity.getClass().getSimpleName() + " ==");
		texts(activity.getWindow().getDecorView());
		return activity;
	}

	/**
	 * Depth-first over the view tree. A hidden view ends its whole branch, a TextView prints its
	 * text or, when that is empty, its hint in brackets, and a layout recurses into its children
	 * in order.
	 */
	private static void texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				System.out.println("    " + text);
			} else if (hint != null) {
				System.out.println("    [" + hint + "]");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
