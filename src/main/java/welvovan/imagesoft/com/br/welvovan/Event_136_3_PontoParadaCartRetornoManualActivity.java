/*
 * Lets the driver type a return cart's serial instead of scanning it. gravar disables the confirm
 * button, refuses an empty serial and passes the value to confirmSerial. Event_136_2 also calls
 * confirmSerial with a scanned serial. confirmSerial confirms the matching pending cart and
 * reopens the list, or reports the serial as not found. The empty-serial alert and the not-found
 * alert both enable the confirm button again from their OK.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.data.ReturnCartStore;
import app.errors.ReplicationManager;

public class Event_136_3_PontoParadaCartRetornoManualActivity extends AppCompatActivity {

    public static final int defaultIndex = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return true;
    }

    /** Chamado quando a Activity é iniciada */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_136_3_ponto_parada_cart_retorno_manual);
    }

    public void gravar(View view) {
        // Disabled before validation. If the catch below runs, the button stays disabled.
        Button button = (Button) findViewById(R.id.btnConfirmar);
        button.setEnabled(false);
        button.setBackgroundColor(Color.parseColor("#cccccc"));
        try {

            EditText etPlacaCavalo = (EditText) findViewById(R.id.etNumberSerie);
            // Only the exact empty string is refused, so a serial of spaces is passed on to
            // confirmSerial.
            if (etPlacaCavalo.getText().toString().equals("")) {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
                dialogo.setMessage("O campo número de série é obrigatório!");
                dialogo.setCancelable(false);

                dialogo.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Button button = (Button) findViewById(R.id.btnConfirmar);
                        button.setEnabled(true);
                        button.setBackgroundResource(R.color.colorSecond);
                    }
                });

                dialogo.create().show();
                return;
            }

            confirmSerial(this, etPlacaCavalo.getText().toString());
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_system), false);
        }

    }

    /**
     * Confirms the pending return cart with this serial, typed here or scanned on the cart list,
     * and starts a new cart list. "Cart não localizado!" otherwise, whose OK enables the screen's
     * confirm button again.
     */
    static void confirmSerial(final Activity screen, String serial) {
        ReturnCartStore returnCartStore = new ReturnCartStore(screen);
        // The search is limited to status "NAO". A cart with this serial but any other status
        // therefore gets the same "Cart não localizado!" alert.
        if (returnCartStore.findByStatusAndSerialNumber("NAO", serial) == null) {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(screen);
            dialogo.setMessage("Cart não localizado!");
            dialogo.setCancelable(false);

            dialogo.setPositiveButton(screen.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // screen must contain a view with id btnConfirmar. From Event_136_2 this is
                    // the list's own confirm button, which the scan did not disable.
                    Button button = (Button) screen.findViewById(R.id.btnConfirmar);
                    button.setEnabled(true);
                    button.setBackgroundResource(R.color.colorSecond);
                }
            });

            dialogo.create().show();
            return;
        }

        // On this path the caller's button is not enabled again, because the list started below
        // replaces the caller.
        returnCartStore.confirmBySerialNumber(serial);

        Intent intent = new Intent(screen, Event_136_2_PontoParadaCartRetornoActivity.class);
        // The list already open is replaced with the screens above it, so the stack does not grow.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        screen.startActivity(intent);
    }

    /**
     * Leaves without touching any cart, using the same CLEAR_TOP return to the list as
     * confirmSerial.
     */
    public void back(View view) {
        Intent intent = new Intent(this, Event_136_2_PontoParadaCartRetornoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
