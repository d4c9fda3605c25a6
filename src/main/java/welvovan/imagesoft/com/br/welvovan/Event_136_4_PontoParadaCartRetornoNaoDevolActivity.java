/*
 * Records why a return cart was not returned; the cart is given by the cartId extra.
 * proximaEntrega and cartPerdido set returnStatus to "PRX" or "EXT" and highlight the chosen
 * button. confirmar refuses to save until one of them was chosen. It then writes that status and
 * the etObs text to the routeReturnCart row with that _id and opens the cart list again.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_136_4_PontoParadaCartRetornoNaoDevolActivity extends AppCompatActivity {

    /**
     * null means no choice yet. Pressing the other button replaces the value, so the last button
     * pressed wins.
     */
    public String returnStatus = null;
    /**
     * Read from the cartId extra. Bundle.getLong gives 0 when the key is absent, and an intent
     * with no extras makes onCreate throw.
     */
    public Long cartId;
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
        setContentView(R.layout.rcs_136_4_ponto_parada_cart_retorno_nao_devol);

        cartId = getIntent().getExtras().getLong("cartId");
    }

    public void proximaEntrega(View view) {
        returnStatus = "PRX";
        Button btnProxEntrega = (Button) findViewById(R.id.btnProxEntrega);
        // The two buttons swap the same pair of colors, so only the chosen option carries the
        // highlight color.
        btnProxEntrega.setBackgroundColor(Color.parseColor("#fc7244"));
        Button btnCartPerdido = (Button) findViewById(R.id.btnCartPerdido);
        btnCartPerdido.setBackgroundColor(Color.parseColor("#60000000"));
    }

    public void cartPerdido(View view) {
        returnStatus = "EXT";
        Button btnProxEntrega = (Button) findViewById(R.id.btnProxEntrega);
        btnProxEntrega.setBackgroundColor(Color.parseColor("#60000000"));
        Button btnCartPerdido = (Button) findViewById(R.id.btnCartPerdido);
        btnCartPerdido.setBackgroundColor(Color.parseColor("#fc7244"));
    }

    public void confirmar(View view) {
        // With no choice, the alert's OK only closes it, and no row is written.
        if(this.returnStatus == null){
            AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
            dialogo.setMessage("Selecione se o Cart será devolvido na próxima entrega ou ele foi perdido!");
            dialogo.setCancelable(false);

            dialogo.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            dialogo.create().show();
            return;
        }
        EditText etObs = (EditText) findViewById(R.id.etObs);
        try {

            Integer timeout = AppConstants.timeoutMillis;
            SQLiteDatabase dbConn = openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
            try {
                // status and obs are bound arguments, and the id is appended to the statement
                // text. An empty note is stored as an empty string, never null, since
                // getText().toString() is used.
                dbConn.execSQL(
                        "UPDATE routeReturnCart SET status = ?, obs = ? WHERE _id = "+this.cartId,
                        new Object[] {this.returnStatus, etObs.getText().toString()});

            } catch (Exception ex) {
                throw ex;
            } finally {
                // The database is closed whether the write succeeds or not. A failed write skips
                // the list below and reaches the outer catch.
                dbConn.close();
            }

            Intent intent = new Intent(this, Event_136_2_PontoParadaCartRetornoActivity.class);
            // This screen is not finished, so it stays on the back stack below the new list.
            startActivity(intent);
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_system), false);
        }

    }

    public void back(View view) {
        Intent intent = new Intent(this, Event_136_2_PontoParadaCartRetornoActivity.class);
        startActivity(intent);
    }

}
