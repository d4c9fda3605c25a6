/*
 * Entry screen for loading a shipment route: it shows the app version and, when started with both
 * "msg" and "btnok" extras, a non-cancelable dialog whose button only closes it. The route number
 * comes from a barcode scan, which onActivityResult turns into a Long "idRota" for
 * LoadRouteActivity, or from manual entry in ShipmentByIdActivity. Before scanning, this activity
 * is stored in ReplicationManager.instance.scanScreen, reset to null if the scanner cannot be
 * launched; failures go to handleError.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.errors.ReplicationManager;
import androidx.appcompat.app.AppCompatActivity;

public class ShipmentActivity extends AppCompatActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_shipment);
        ((TextView) findViewById(R.id.tvVersion)).setText("Versão: 8.0.8");
        Bundle extras = getIntent().getExtras();
        // Both extras must be present; with only one, no dialog appears.
        if (extras != null && extras.get("msg") != null && extras.get("btnok") != null) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(extras.getString("msg"));
            builder.setCancelable(false);
            builder.setPositiveButton(extras.getString("btnok"), dialogClickListener);
            builder.create().show();
        }
    }

    // The back key is swallowed
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                // Every other key returns true, reporting it as handled here.
                return true;
        }
    }

    public void scan(View view) {
        try {
            ReplicationManager.instance.scanScreen = this;
            // Launches an external scanner by action; when no app handles it,
            // startActivityForResult throws and the catch reports error_scan. Request code 0 is
            // what onActivityResult checks.
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            // Records this class name under "backScreen" in the scan request.
            intent.putExtra("backScreen", getClass().getName());
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            ReplicationManager.instance.scanScreen = null;
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_scan), Boolean.valueOf(false));
        }
    }

    /**
     * The scanned route number opens LoadRouteActivity as a typed one does in ShipmentByIdActivity;
     * a non-numeric one is reported as error_system. Any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            try {
                // A SCAN_RESULT of "1043" becomes idRota 1043; a missing result also fails parsing
                // and lands in the catch.
                startActivity(new Intent(this, LoadRouteActivity.class).putExtra("idRota", new Long(intent.getStringExtra("SCAN_RESULT"))));
            } catch (Exception e) {
                ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), Boolean.valueOf(false));
            }
        }
    }

    public void manual(View view) {
        try {
            startActivity(new Intent(this, ShipmentByIdActivity.class));
        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), Boolean.valueOf(false));
        }
    }
}
