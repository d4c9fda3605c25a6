/*
 * Follows the admin package screen through the replication queue. After a route load it lists the
 * one queued package and sends it to the RouteServer. It then reports an empty queue, and finally
 * keeps a new package when the send fails. message reads the text of the latest dialog, which the
 * screen uses for each outcome.
 */
package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static welvovan.imagesoft.com.br.welvovan.LoadRouteActivityTest.rows;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.ReplicationStore;
import testsupport.AppTest;

@RunWith(RobolectricTestRunner.class)
public class AdminPackagesActivityTest extends AppTest {

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void listsSendsNextAndKeepsThePackageWhenTheServerIsDown() {
		loadRoute(SAMPLE_ROUTE);
		Robolectric.buildActivity(LoginActivity.class).setup().get().packagePending(null);
		// packagePending on the login screen starts the admin screen, and its intent is read
		// directly.
		AdminPackagesActivity admin = Robolectric.buildActivity(AdminPackagesActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = admin.findViewById(R.id.listView);
		assertEquals("Package Pending [1]", ((TextView) admin.findViewById(R.id.tvTitle)).getText().toString());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Tela: device_loaded", ((TextView) row.findViewById(R.id.tvScreenCode)).getText().toString());

		((EditText) admin.findViewById(R.id.etURL)).setText(server.url() + "/RouteApp/RouteServicesV3");
		admin.sendNextPackage(null);
		// The send completes in the background; an empty list shows the package has left the
		// queue.
		waitFor(() -> list.getAdapter().getCount() == 0, 5_000);
		assertTrue(message(), message().endsWith("Pacote enviado com sucesso!"));
		assertEquals("device_loaded", server.packages().get(0).optString("screenCode"));

		admin.sendNextPackage(null);
		assertEquals("Não existe pacote para transmissão!", message());

		// A new package is queued directly through the store and the server is stopped, so the
		// next send fails.
		new ReplicationStore(admin).insertPackage("login_app", 1L, "", "");
		serverDown();
		admin.sendNextPackage(null);
		waitFor(() -> message().contains("Falha no envio do pacote"), 5_000);
		// After the failure, the package is still listed and still in the replication table.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, rows(app, "replication"));
	}
}
