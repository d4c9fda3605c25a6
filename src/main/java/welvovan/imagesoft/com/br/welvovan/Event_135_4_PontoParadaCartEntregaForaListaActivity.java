/*
 * Registers a delivery cart that is not on the stop's list, using a typed serial number. gravar
 * reads etNumberSerie and refuses an empty value. It also refuses a serial that DeliveryCartDao
 * already returns a record for. Otherwise it inserts the serial under the routeStopId of the
 * stored route info, then starts Event_135_2 and finishes itself. back makes the same return
 * without saving anything.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.data.DeliveryCartDao;
import app.data.RouteInfoDao;
import app.errors.ReplicationManager;
import app.json.DeliveryInvoice;

public class Event_135_4_PontoParadaCartEntregaForaListaActivity extends AppCompatActivity {

    /**
     * Returns false for the back key and true for every other key. super.onKeyDown is never
     * called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    /** Chamado quando a Activity é iniciada */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_135_4_ponto_parada_cart_entrega_fora_lista);
    }

    public void gravar(View view) {


        try {
            EditText etPlacaCavalo = (EditText) findViewById(R.id.etNumberSerie);
            // Only the exact empty string is refused, so a serial of spaces goes on to the lookup.
            // The alert's OK only closes it, and nothing is saved.
            if (etPlacaCavalo.getText().toString().equals("")) {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
                dialogo.setMessage("O campo número de série é obrigatório!");
                dialogo.setCancelable(false);

                dialogo.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                dialogo.create().show();
                return;
            }

            DeliveryCartDao cartDao = new DeliveryCartDao(this);
            // getDeliveryBySerial is given the serial alone, and any non-null result blocks the
            // insert with "Cart existente!".
            if (cartDao.getDeliveryBySerial(etPlacaCavalo.getText().toString()) != null) {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
                dialogo.setMessage("Cart existente!");
                dialogo.setCancelable(false);

                dialogo.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                dialogo.create().show();
                return;
            }

            RouteInfoDao session = new RouteInfoDao(this);
            DeliveryInvoice route = session.getRouteInfo();

            // The cart is tied to the stop saved in the route info, not to anything picked on this
            // screen. A null route info throws here and reaches the catch below.
            cartDao.insertDelivery(route.routeStopId, etPlacaCavalo.getText().toString());

            Intent intent = new Intent(this, Event_135_2_PontoParadaCartEntregaActivity.class);
            startActivity(intent);
            // Finishing removes this form from the back stack, so the list started above is not
            // stacked on top of it.
            finish();
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_system), false);
        }

    }

    public void back(View view) {
        Intent intent = new Intent(this, Event_135_2_PontoParadaCartEntregaActivity.class);
        startActivity(intent);
        finish();
    }

}
