package welvovan.imagesoft.com.br.welvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.errors.ReplicationManager;
import testsupport.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ShipmentActivityTest extends AppTest {

	@Test
	public void showsVersionAndOpensManualOrScanner() {
		ReplicationManager.startReplication(app);
		ShipmentActivity activity = Robolectric.buildActivity(ShipmentActivity.class).setup().get();
		assertEquals("Versão: 8.0.8", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

		activity.manual(null);
		assertEquals(ShipmentByIdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.scan(null);
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		assertEquals(ShipmentActivity.class.getName(), scan.getStringExtra("backScreen"));
		assertEquals(activity, ReplicationManager.instance.scanScreen);
	}

	@Test
	public void showsTheMessageItIsGiven() {
		Intent intent = new Intent(app, ShipmentActivity.class).putExtra("msg", "Rota finalizada com sucesso!").putExtra("btnok", "Ok");
		Robolectric.buildActivity(ShipmentActivity.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rota finalizada com sucesso!", shadowOf(dialog).getMessage().toString());
	}
}
