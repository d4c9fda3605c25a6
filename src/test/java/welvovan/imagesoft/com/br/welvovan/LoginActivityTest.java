/*
 * Logs a driver in on LoginActivity after a sample route load. The spinner lists the route's
 * drivers. A wrong password raises an alert and starts nothing; the right one starts Event_010,
 * adds a login_app replication row and marks the logins active or not.
 */
package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTest;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

	@Test
	public void listsDriversRefusesWrongPasswordAndLogsTheRightOneIn() {
		loadRoute(SAMPLE_ROUTE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Spinner drivers = login.findViewById(R.id.spinner1);
		assertEquals(3, drivers.getCount());
		assertEquals("Carlos Eduardo Souza", drivers.getItemAtPosition(1).toString());
		assertEquals("Marcos Vinicius Almeida", drivers.getItemAtPosition(2).toString());
		drivers.setSelection(1);
		// Idling the main looper delivers the spinner selection before the password is checked.
		shadowOf(Looper.getMainLooper()).idle();
		EditText password = login.findViewById(R.id.etLoginPass);

		password.setText("mv2024");
		login.login(null);
		assertEquals("Senha inválida!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(app).getNextStartedActivity());

		password.setText(SAMPLE_PASSWORD);
		login.login(null);
		assertEquals(Event_010_CheckList_Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, LoadRouteActivityTest.rows(app, "replication WHERE screenCode='login_app' AND routeLoginId=5501"));
		// The count of 2 means login 5501 holds 'R' and the other counted row holds 'N'.
		assertEquals(2, LoadRouteActivityTest.rows(app, "routeLogin WHERE active = CASE _id WHEN 5501 THEN 'R' ELSE 'N' END"));
	}
}
