/*
 * Starts unloading at the active stop and picks the next screen. iniciarDescarga queues an
 * "inicio_descarga" package, loads the active stop and branches. If medicaoTempCon or
 * medicaoTempRes is 1, it opens the Event_060 menu. Otherwise delivery carts, then return carts,
 * send it to the Event_080 screen with "tempmbnext" naming the Event_135_1 or Event_136_1 screen.
 * With neither kind of cart it opens the Event_138 screen. Every branch records the chosen screen
 * in routeInfo before starting it.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.data.DeliveryCartDao;
import app.data.ReplicationStore;
import app.data.ReturnCartStore;
import app.data.RouteInfoDao;
import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import app.model.RouteStop;

public class Event_055_PontoParadaInicioDescargaActivity extends AppCompatActivity {

    // * *************************************************************************************************
    // * STANDARD METHODS
    // *

    @Override
    public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
              setContentView(R.layout.rcs_055_ponto_parada_inicio_descarga);
       }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super.onKeyDown is never called. BACK returns false and any other key returns true.
            return false;
        }
        return true;
    }


    // * *************************************************************************************************
    // * CUSTOM METHODS
    // *

    public void iniciarDescarga(View v) {

        // Disabled, grayed and relabeled before any work. Nothing in this file turns it back on,
        // including after an error.
        final Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
        btnConfirmar.setEnabled(false);
        btnConfirmar.setBackgroundColor(Color.parseColor("#cccccc"));
        btnConfirmar.setText("Processando...");

        try {

            // put the stop data on the replication queue
            ReplicationStore store = new ReplicationStore(this);
            // Queued with its own new cycle number before the stop is read, so it stays queued
            // even when a later step throws.
            store.insertPackage("ponto_parada", ReplicationManager.instance.dbHelper.nextCycleNumber(), "inicio_descarga", "");

            RouteStopStore stopStore = new RouteStopStore(Event_055_PontoParadaInicioDescargaActivity.this);
            // findActiveId gives the id of the active stop, which findById then loads.
            RouteStop stopInfo = stopStore.findById(stopStore.findActiveId());

            // medicaoTempCon or medicaoTempRes at 1 leads to the yes/no menu. The carts are
            // then not checked here.
            boolean runningManager = (stopInfo.medicaoTempCon == 1 || stopInfo.medicaoTempRes == 1);

            if (runningManager) {

                String screenName = Event_060_PontoParadaTempMenuActivity.class.getName();
                SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try {
                    // With no WHERE clause, every routeInfo row gets the menu's class name before
                    // the menu starts.
                    db.execSQL(" UPDATE routeInfo SET screen = '" + screenName + "'");
                } catch(Exception e){      
                    throw e;
                } finally {
                    db.close();
                }
                // -----------------------------------------------------------------------------------------
                Intent intent = new Intent(this, Event_060_PontoParadaTempMenuActivity.class);
                startActivity(intent);

            } else {

                RouteInfoDao screenStore = new RouteInfoDao(Event_055_PontoParadaInicioDescargaActivity.this);

                // check for delivery carts at this stop -------------------------------------------------
                RouteStop customer = stopInfo;

                DeliveryCartDao deliveryCartDao = new DeliveryCartDao(Event_055_PontoParadaInicioDescargaActivity.this);
                // The cast requires getDeliveries to return an ArrayList. Any other list type
                // throws ClassCastException into the catch below.
                ArrayList deliveries = (ArrayList) deliveryCartDao.getDeliveries(customer.id);

                // Delivery carts are checked before return carts. Example: two deliveries and one
                // return leave "tempmbnext" naming the Event_135_1 screen, and returns are not
                // read.
                if (deliveries.size() > 0) {

                    // routeInfo is updated before the param write. If that write throws, routeInfo
                    // already names Event_080 while no screen is started.
                    screenStore.updateScreen(Event_080_PontoParadaSenhaMotActivity.class.getName());
                    Intent intent = new Intent(this, Event_080_PontoParadaSenhaMotActivity.class);

                    // store the next screen to come next
                    String screenName = Event_135_1_PontoParadaCartEntregaConfirmaActivity.class.getName();
                    // "tempmbnext" names the screen that should follow the password screen. It is
                    // deleted, then inserted, so it never holds a stale value. If the insert
                    // fails, the key is left absent and the error is shown instead of the next screen.
                    SQLiteDatabase dbParam = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                    // Two connections to the same file. The delete runs on this one and the insert
                    // on dbParam, and each is closed in its own finally.
                    SQLiteDatabase dbParamDelete = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                    try {
                        dbParamDelete.execSQL(" DELETE FROM param WHERE key = '" + "tempmbnext" + "'");
                    } catch(Exception e){
                        dbParam.close();
                        throw e;
                    } finally {
                        dbParamDelete.close();
                    }
                    try {
                        ContentValues values = new ContentValues();
                        values.put("key", "tempmbnext");
                        values.put("value", screenName);
                        // insertOrThrow throws SQLException on failure, which is rethrown after
                        // dbParam is closed.
                        dbParam.insertOrThrow("param", "key", values);
                    } catch(Exception e){
                        throw e;
                    } finally {
                        dbParam.close();
                    }
                    startActivity(intent);

                } else {

                    ReturnCartStore returnCartStore = new ReturnCartStore(Event_055_PontoParadaInicioDescargaActivity.this);

                    // Return carts are looked up by the same customer id, and the cast has the
                    // same ArrayList requirement as above.
                    ArrayList deliveryReturns = (ArrayList) returnCartStore.findByDeliveryId(customer.id);

                    if (deliveryReturns.size() > 0) {

                        screenStore.updateScreen(Event_080_PontoParadaSenhaMotActivity.class.getName());
                        Intent intent = new Intent(this, Event_080_PontoParadaSenhaMotActivity.class);

                        // store the next screen to come next
                        String screenName = Event_136_1_PontoParadaCartRetornoConfirmaActivity.class.getName();
                        // Same delete-then-insert of "tempmbnext" as the delivery branch, this
                        // time naming the Event_136_1 screen.
                        SQLiteDatabase dbParam = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                        SQLiteDatabase dbParamDelete = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                        try {
                            dbParamDelete.execSQL(" DELETE FROM param WHERE key = '" + "tempmbnext" + "'");
                        } catch(Exception e){
                            dbParam.close();
                            throw e;
                        } finally {
                            dbParamDelete.close();
                        }
                        try {
                            ContentValues values = new ContentValues();
                            values.put("key", "tempmbnext");
                            values.put("value", screenName);
                            dbParam.insertOrThrow("param", "key", values);
                        } catch(Exception e){
                            throw e;
                        } finally {
                            dbParam.close();
                        }
                        startActivity(intent);

                    } else {

                        // "tempmbnext" is neither deleted nor written on this path.
                        screenStore.updateScreen(Event_138_PontoParadaSenhaPosDescargaActivity.class.getName());
                        Intent intent = new Intent(this, Event_138_PontoParadaSenhaPosDescargaActivity.class);
                        startActivity(intent);
                    }
                }
            }

        } catch (Exception e){
            // Errors from any branch land here. Packages queued before the failure are not undone.
            ReplicationManager.instance.handleError(Event_055_PontoParadaInicioDescargaActivity.this,
                getClass(), e, getString(R.string.error_system), false);
        }

    }

}
