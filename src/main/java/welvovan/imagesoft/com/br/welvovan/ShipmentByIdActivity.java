/*
 * Manual route entry screen: loadRoute reads the code typed into etIdRota and opens
 * LoadRouteActivity with it as a Long "idRota", the same extra the scan path in ShipmentActivity
 * sends, while back reopens ShipmentActivity.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.errors.ReplicationManager;
import androidx.appcompat.app.AppCompatActivity;

public class ShipmentByIdActivity extends AppCompatActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_shipment_by_id);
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

    public void back(View view) {
        try {
            // Starts ShipmentActivity anew without finishing this screen.
            startActivity(new Intent(this, ShipmentActivity.class));
        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), Boolean.valueOf(false));
        }
    }

    public void loadRoute(View view) {
        EditText edIdRota = (EditText) findViewById(R.id.etIdRota);
        // Only an exactly empty field gets the warning dialog; input like " 12" passes this check
        // and then fails Long parsing below.
        if (edIdRota.getText().toString().equals("")) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Para carregar a rota o campo código da rota é obrigatório");
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.btn_ok), dialogClickListener);
            builder.create().show();
            return;
        }
        try {
            Intent intent = new Intent(this, LoadRouteActivity.class);
            // Parsing throws for anything that is not a plain signed decimal fitting in a long,
            // e.g. "12a" or a 20-digit code, and the catch reports error_system.
            intent.putExtra("idRota", new Long(edIdRota.getText().toString()));
            startActivity(intent);
        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), Boolean.valueOf(false));
        }
    }
}
