/*
 * Adds a return cart that the stop's list lacks, using a typed serial. gravar refuses an empty
 * serial and one that ReturnCartStore already returns a record for. Otherwise it inserts the
 * serial under the routeStopId of the stored route info and starts the cart list again.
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

import app.data.ReturnCartStore;
import app.data.RouteInfoDao;
import app.errors.ReplicationManager;
import app.json.DeliveryInvoice;

public class Event_136_6_PontoParadaCartRetornoForaListaActivity extends AppCompatActivity {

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
        setContentView(R.layout.rcs_136_6_ponto_parada_cart_retorno_fora_lista);
    }

    public void gravar(View view) {


        try {
            EditText etPlacaCavalo = (EditText) findViewById(R.id.etNumberSerie);
            // Only the exact empty string is refused; the alert's OK just closes it.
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

            ReturnCartStore returnCartStore = new ReturnCartStore(this);
            // findBySerialNumber is given no stop or status, and any non-null result blocks the
            // insert with "Cart existente!".
            if (returnCartStore.findBySerialNumber(etPlacaCavalo.getText().toString()) != null) {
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

            // Inserted with route.routeStopId, the same id Event_136_2 uses to look up its stop. A
            // null route info throws here before anything is inserted.
            returnCartStore.insert(route.routeStopId, etPlacaCavalo.getText().toString());

            Intent intent = new Intent(this, Event_136_2_PontoParadaCartRetornoActivity.class);
            // This form is not finished, so it stays below the list that is started.
            startActivity(intent);
        } catch (Exception ex) {
            // Failures here, such as missing route info, are reported with error_scan, whereas
            // Event_135_4's equivalent uses error_system.
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_scan), false);
        }

    }

    public void back(View view) {
        Intent intent = new Intent(this, Event_136_2_PontoParadaCartRetornoActivity.class);
        startActivity(intent);
    }

}
