package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static welvovan.imagesoft.com.br.welvovan.LoadRouteActivityTest.rows;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.ReplicationStore;
import testsupport.AppTest;

/** The screen sleeps 3.5 s on the UI thread when created and 3 s before its retry dialog. */
@RunWith(RobolectricTestRunner.class)
public class WaitSendAllPackagesActivityTest extends AppTest {

	@Test
	public void sendsEveryPackageThenEndsTheRouteOrOffersRetry() {
		loadSampleRouteAndLogin();
		WaitSendAllPackagesActivity wait = Robolectric.buildActivity(WaitSendAllPackagesActivity.class).setup().get();
		Intent end = nextStartedActivity(10_000);
		assertEquals(ShipmentActivity.class.getName(), end.getComponent().getClassName());
		assertEquals("Rota finalizada com sucesso!", end.getStringExtra("msg"));
		assertEquals("Pacotes enviados 2 de 2", wait.tvPackagesSent.getText().toString());
		assertEquals("device_loaded login_app", server.packages().get(0).optString("screenCode") + " " + server.packages().get(1).optString("screenCode"));
		assertEquals(0, rows(app, "replication") + rows(app, "routeInfo") + rows(app, "routeStop") + rows(app, "routeLogin"));

		new ReplicationStore(app).insertPackage("avaliacao_carreg", 1L, "nota", "5");
		serverDown();
		Robolectric.buildActivity(WaitSendAllPackagesActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10_000);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(WaitSendAllPackagesActivity.class.getName(), nextStartedActivity(1_000).getComponent().getClassName());
		assertEquals(1, rows(app, "replication"));
	}
}
