/*
 * Lists the return carts of the current route stop and lets the driver confirm them. A cart is
 * confirmed by scanning here, by typing its serial on Event_136_3, or by adding one missing from
 * the list on Event_136_6. onCreate loads the route info, looks up its stop and hands that stop's
 * carts to a ReturnCartAdapter. session and stop are kept for confirmar. confirmar moves on to the
 * password screen Event_138 only when none of the stop's carts still has status "NAO". It records
 * that screen through session.updateScreen before starting it.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ReturnCartAdapter;

import app.model.Cart;
import app.model.RouteStop;

import app.data.ReturnCartStore;
import app.data.RouteInfoDao;
import app.data.RouteStopStore;

import app.errors.ReplicationManager;

import app.json.DeliveryInvoice;

public class Event_136_2_PontoParadaCartRetornoActivity extends AppCompatActivity {

    public ListView listView;
    /**
     * Request code passed to the scanner; onActivityResult acts only on a result carrying this
     * value.
     */
    public static final int defaultCode = 0;
    /**
     * Both are set in onCreate. If loading fails there, stop can stay null, and confirmar then
     * throws on stop.id and ends in the error handler.
     */
    public RouteInfoDao session;
    public RouteStop stop;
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
        setContentView(R.layout.rcs_136_2_ponto_parada_cart_retorno);
        try {
            session = new RouteInfoDao(this);
            // This local route is the stored route info. The field this.stop is the stop record
            // looked up from its routeStopId.
            DeliveryInvoice route = session.getRouteInfo();

            RouteStopStore routeStore = new RouteStopStore(this);
            this.stop = routeStore.findById(route.routeStopId);

            ReturnCartStore cartStore = new ReturnCartStore(this);
            // Carts are fetched by the stop's id, not by the route id.
            List<Cart> itens = cartStore.findByDeliveryId(this.stop.id);

            listView = (ListView) findViewById(R.id.listView);
            listView.destroyDrawingCache();
            listView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            ReturnCartAdapter adapter = new ReturnCartAdapter(this, itens);
            listView.setAdapter(adapter);

        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_system), false);
        }
    }

    public void scan(View view) {
        try {
            ReplicationManager.instance.scanScreen = this;
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("backScreen", this.getClass().getName());
            // If no installed app handles the SCAN action, startActivityForResult throws
            // ActivityNotFoundException, which is reported with error_scan.
            startActivityForResult(intent, defaultCode);
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_scan), false);
        }
    }

    /** The scanned serial is confirmed as a typed one on Event_136_3. Any other result is ignored. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == defaultCode && resultCode == RESULT_OK) {
            try {
                // confirmSerial shows its own alert when no "NAO" cart has this serial. On success
                // it starts this list with CLEAR_TOP, so this instance is replaced and a new
                // onCreate reloads the carts.
                Event_136_3_PontoParadaCartRetornoManualActivity.confirmSerial(this, intent.getStringExtra("SCAN_RESULT"));
            } catch (Exception ex) {
                ReplicationManager.instance.handleError(this, getClass(),
                        ex, getString(R.string.error_system), false);
            }
        }
    }

    public void informarCodigo(View view) {
        try {
            // The manual screen comes back here through CLEAR_TOP, on both a confirmed serial and
            // back.
            Intent intent = new Intent(this, Event_136_3_PontoParadaCartRetornoManualActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_scan), false);
        }
    }

    public void foraLista(View view) {
        // Event_136_6 returns by starting this list without flags and without finishing itself, so
        // a new list instance is stacked above it.
        Intent intent = new Intent(this, Event_136_6_PontoParadaCartRetornoForaListaActivity.class);
        startActivity(intent);
    }

    public void confirmar(View view) {
        // The button is disabled before any check. Only the pending-cart alert's OK enables it
        // again. After success or a caught exception it stays disabled.
        Button button = (Button) findViewById(R.id.btnConfirmar);
        button.setEnabled(false);
        button.setBackgroundColor(Color.parseColor("#cccccc"));
        try {

            ReturnCartStore returnCartStore = new ReturnCartStore(this);
            // Only the count of the stop's carts still marked "NAO" is used. For example, three
            // listed carts with one still "NAO" give size 1, which blocks the move.
            ArrayList<?> routeReturnCarts = (ArrayList<?>) returnCartStore.findByDeliveryIdAndStatus(stop.id, "NAO");
            if(routeReturnCarts.size() > 0){
                AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
                dialogo.setMessage("Existe na lista carts não confirmados, por favor confirme todos os carts!");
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

            // The password screen's class name goes to the session before the intent is sent. This
            // list is not finished and stays below it.
            session.updateScreen(Event_138_PontoParadaSenhaPosDescargaActivity.class.getName());
            Intent intent = new Intent(this, Event_138_PontoParadaSenhaPosDescargaActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_scan), false);
        }
    }

}
