/*
 * Checks the stop's password before unloading starts. onCreate reads the route info, loads the
 * stop by its routeStopId into stopInfo and shows its label. On a fresh start it also restarts the
 * route event and queues "inicio", "hodometro" and "horimetro" packages under one cycle. A typed
 * password (confirmar) and a scanned one (scan, then onActivityResult) both reach checkPassword.
 * On a match, checkPassword queues the plan arrival package, clears nfs_obs, stores the stop id in
 * ReplicationManager.instance.routeStopId, sets status 1 on the stop row and opens the unloading
 * screen. cancelar and postegar ask by dialog, then record the next screen through screenStore and
 * start it.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.ReplicationStore;
import app.data.RouteEventDao;
import app.data.RouteInfoDao;
import app.data.RoutePlanDao;
import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import app.model.RouteStop;
import app.model.StopRecord;
import app.json.DeliveryInvoice;

public class Event_050_PontoParadaSenhaRecActivity extends AppCompatActivity {

    // * *************************************************************************************************
    // * HELPER VARIABLES
    // *

    public RouteStop stopInfo;
    /**
     * Both fields are filled in onCreate and read by the later handlers. If the lookup in onCreate
     * throws first, stopInfo stays null, and checkPassword then throws into its caller's catch.
     */
    public RouteInfoDao screenStore;


    // * *************************************************************************************************
    // * STANDARD METHODS
    // *

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_050_ponto_parada_senha_rec);

        try {

            // This block runs every time the activity is started, including when the postpone
            // screen's back button starts it again. Each start closes and reopens the route event
            // and queues "inicio" packages once more.
            screenStore = new RouteInfoDao(this);
            // The route info supplies the stop's routeStopId and the ultimoHodometro and
            // ultimoHorimetro values queued below.
            DeliveryInvoice deliveryInvoice = screenStore.getRouteInfo();

            RouteStopStore stopStore = new RouteStopStore(this);
            // The stop is found by routeStopId. Its pontoParadaDescr is shown, and its senhaEntrega
            // is the password checked later.
            stopInfo = stopStore.findById(deliveryInvoice.routeStopId);
            TextView tvMsg = findViewById(R.id.tvMsg);

            // Example: a pontoParadaDescr of "Centro" shows "Restaurante Centro".
            tvMsg.setText("Restaurante " + stopInfo.pontoParadaDescr);

            // A screen the system recreates (after a rotation, say) has its state and queues
            // nothing again.
            if (savedInstanceState == null) {
                // persist the data on server database -------------------------------------------------
                RouteEventDao routeEventDao = new RouteEventDao(this);

                // close the existing route_event and add a new one
                routeEventDao.closeRouteEventFull();
                // closeRouteEventFull is used here, then a new event of type 4 is started for the
                // driver.
                routeEventDao.startEventOfType(4, ReplicationManager.instance.driver);

                // put the stop data on the replication queue
                ReplicationStore store = new ReplicationStore(this);
                // One cycle number covers all three packages below, with "inicio" queued first and
                // an empty value.
                Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                store.insertPackage("ponto_parada", cycle, "inicio", "");
                // "hodometro" is filled from total and "horimetro" from status, both as decimal
                // strings.
                store.insertPackage("ponto_parada", cycle, "hodometro", String.valueOf(deliveryInvoice.ultimoHodometro));
                // ultimoHorimetro feeds this package, as ultimoHodometro feeds the one above, each
                // turned into text by String.valueOf.
                store.insertPackage("ponto_parada", cycle, "horimetro", String.valueOf(deliveryInvoice.ultimoHorimetro));
            }
            // -------------------------------------------------------------------------------------

        } catch (Exception e) {
            // Errors from the lookups or the queueing land here. The screen stays open with
            // whatever was set before the failure.
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called. BACK returns false and every other key returns true, so
        // leaving this screen goes through the dialogs, the password check or the error handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }


    // * *************************************************************************************************
    // * CUSTOM METHODS
    // *

    public void cancelar(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Deseja cancelar o ponto de parada?");
        // Only the two buttons close the dialog. "Não" does nothing, so the stop stays as it is.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {
                    // routeInfo names the cancel screen before that screen is started. If
                    // updateScreen throws, the screen is not started and handleError reports the
                    // error.
                    screenStore.updateScreen(Event_040_PontoParadaStatusCancelActivity.class.getName());

                    Intent intent = new Intent(Event_050_PontoParadaSenhaRecActivity.this, Event_040_PontoParadaStatusCancelActivity.class);
                    startActivity(intent);

                } catch(Exception e){
                    ReplicationManager.instance.handleError(Event_050_PontoParadaSenhaRecActivity.this,
                        getClass(), e, getString(R.string.error_system), false);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void postegar(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Deseja postegar o ponto de parada?");
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                try {
                    // Nothing is queued and no routeStop row changes here. The postpone screen
                    // reads ReplicationManager.instance.routeStopId as it stands when its
                    // confirmar runs.
                    screenStore.updateScreen(Event_045_PontoParadaPostegarMotivoActivity.class.getName());

                    Intent intent = new Intent(Event_050_PontoParadaSenhaRecActivity.this, Event_045_PontoParadaPostegarMotivoActivity.class);
                    startActivity(intent);

                } catch(Exception e){
                    ReplicationManager.instance.handleError(Event_050_PontoParadaSenhaRecActivity.this,
                        getClass(), e, getString(R.string.error_system), false);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void confirmar(View v) {
        try {
            EditText etPass = (EditText) findViewById(R.id.etPass);

            // Only an exactly empty field is refused. A field holding a single space goes on to
            // checkPassword as " ".
            if (etPass.getText().toString().equals(""))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Informe a senha para confirmar o recebimento!");
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } else {

                // Lowercasing does not change the result, because checkPassword compares with
                // equalsIgnoreCase. Example: "AbC" becomes "abc" and still matches a stored "ABC".
                final String passwordTyped = etPass.getText().toString().toLowerCase();
                checkPassword(passwordTyped);

            }

        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }
    }

    public void showPass(View v) {
        EditText etPass = (EditText) findViewById(R.id.etPass);
        // Switches to the visible type only from the exact TEXT|PASSWORD type. Any other input
        // type, including one with extra flags, is set back to TEXT|PASSWORD.
        if(etPass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void scan(View v) {
        try {
            // The activity is kept in scanScreen for the scan result, and "backScreen" names this
            // class. If no app handles the SCAN action, startActivity throws and the error_scan
            // message is shown.
            ReplicationManager.instance.scanScreen = this;

            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("backScreen", getClass().getName());
            // Request code 0 is the value onActivityResult checks for.
            startActivityForResult(intent, 0);

        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_scan), false);
        }
    }

    /** The scanner app's result takes the typed password's path. Any other result is ignored. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled scan returns without any message.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            try {
                // A missing SCAN_RESULT gives null, and equalsIgnoreCase(null) is false, so the
                // invalid-password dialog is shown. A null result intent throws here and is caught
                // below.
                checkPassword(intent.getStringExtra("SCAN_RESULT"));
            } catch (Exception e) {
                ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
            }
        }
    }

    // * *************************************************************************************************
    // * INTERNAL METHODS
    // *

    public final void checkPassword(String passwordTyped) {

        // Case-insensitive match against senhaEntrega. A null stopInfo throws here and is
        // caught in confirmar.
        boolean validPassword = stopInfo.senhaEntrega.equalsIgnoreCase(passwordTyped);

        if (validPassword) {

            // Defaults used when the stop has no plan record. The package below then reads
            // "-1:-1:America/Sao_Paulo".
            Integer arrivalHour = -1;
            Integer arrivalMinute = -1;
            String stopAddress = "America/Sao_Paulo";

            RoutePlanDao planDao = new RoutePlanDao(this);
            StopRecord record = planDao.findByRouteStopId(stopInfo.id);
            if (record != null) {
                arrivalHour = record.arrivalHour;
                arrivalMinute = record.arrivalMinute;
                stopAddress = record.address;
            }

            // put the stop data on the replication queue
            ReplicationStore store = new ReplicationStore(Event_050_PontoParadaSenhaRecActivity.this);
            // Uses its own new cycle number. The value joins hour, minute and address with colons
            // and no padding: 14, 5 and "Rua A" give "14:5:Rua A".
            store.insertPackage("plan_pontoparada", ReplicationManager.instance.dbHelper.nextCycleNumber(), "inicio", arrivalHour.toString() +
                ":" + arrivalMinute.toString() + ":" + stopAddress);

            SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
            try {
                // Removes every routeVariable row with code 'nfs_obs' before the stop starts.
                db.execSQL(" DELETE  FROM routeVariable  WHERE code = 'nfs_obs'");
            } catch(Exception e){
                throw e;
            } finally {
                db.close();
            }

            // internal control ----------------------------------------------
            ReplicationManager.instance.routeStopId = stopInfo.id;

            // mark the stop as started
            SQLiteDatabase dbMapStop = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
            // routeStopId, set just above, is what the postpone screen later uses to mark this same
            // row with status 2. Here the row gets status 1.
            try {
                dbMapStop.execSQL(" UPDATE routeStop SET status = 1 WHERE _id = " +  stopInfo.id);
            } catch(Exception e){
                // The database is closed in finally. A failure is rethrown to the caller's catch
                // before the screen is recorded.
                throw e;
            } finally {
                dbMapStop.close();
            }
            // ---------------------------------------------------------------

            screenStore.updateScreen(Event_055_PontoParadaInicioDescargaActivity.class.getName());
            Intent intent = new Intent(this, Event_055_PontoParadaInicioDescargaActivity.class);
            // Reached only after every write above succeeds. Any throw skips the screen change.
            startActivity(intent);

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A wrong password changes nothing, and the field keeps its text for another try.
            builder.setMessage("Senha informada do restaurante não é válida!");
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

}
