/*
 * Ends work on the current stop with status 2 once the driver gives an observation. confirmar
 * requires the text, restarts the route event for the driver, queues the observation and an end
 * package marked postegada, sets the routeStop row and its plan record to status 2, and queues a
 * plan package with the stop's arrival time and address. The target stop comes from
 * ReplicationManager.instance.routeStopId, set when a stop is picked from the list, and is cleared
 * at the end. Navigation goes through openScreen, which stores the target class in
 * routeInfo.screen first.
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

import app.data.ReplicationStore;
import app.data.RouteEventDao;
import app.data.RoutePlanDao;
import app.errors.AppContextHolder;
import app.errors.ReplicationManager;
import app.model.StopRecord;

import java.util.Objects;

public class Event_040_PontoParadaStatusPostegarActivity extends AppCompatActivity {

    public static final int DEFAULT_CODE = 0;

    public void back(View view){
        try {
            // Back returns to Event_050_PontoParadaSenhaRecActivity rather than to the previous
            // activity on the stack.
            openScreen(Event_050_PontoParadaSenhaRecActivity.class);
        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
        }
    }

    public void confirmar(View view){

        // The button is greyed out at once, so repeated taps cannot queue the packages twice; only
        // the empty-observation dialog turns it back on.
        Button b = (Button) findViewById(R.id.btnConfirmar);
        b.setEnabled(false);
        b.setBackgroundColor(Color.parseColor("#cccccc"));

        try {

            EditText et = (EditText) findViewById(R.id.etObs);

            // Only an exactly empty field is rejected; spaces alone count as an observation.
            if (et.getText().toString().equals("")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("O campo Observação é obrigatório!");
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Button btn = (Button) findViewById(R.id.btnConfirmar);
                        btn.setEnabled(true);
                        // The colour is restored from the colorSecond resource, replacing the grey
                        // set at the start of confirmar.
                        btn.setBackgroundResource(R.color.colorSecond);
                    }
                });
                builder.create().show();

                return;
            }


            RouteEventDao dao = new RouteEventDao(this);
            dao.closeRouteEvent();
            dao.startRouteEvent(ReplicationManager.instance.driver);

            // Packages are keyed by a new cycle number, while the routeStop row is addressed
            // by routeStopId.
            Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();

            ReplicationStore store = new ReplicationStore(this);

            String value =  et.getText().toString();

            // Both packages share one cycle: the observation text first, then fim with postegada.
            store.insertPackage("ponto_parada", cycle, "postegada_obs", value);
            store.insertPackage("ponto_parada", cycle, "fim", "postegada");

            Long routeStop = ReplicationManager.instance.routeStopId;
            // Status 2 is what this screen writes. If routeStopId is null the condition reads _id
            // = null, which SQLite never treats as true, so no row changes.
            String sql =
                    " UPDATE routeStop" +
                            " SET status = 2" +
                            " WHERE _id = " + routeStop;

            SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            try {
                db.execSQL(sql);
            } finally {
                db.close();
            }


            // Atualiza status no plano

            Integer arrivalHour = -1;
            // With no plan record the package value reads -1:-1 followed by the default text; with
            // a record of hour 9 and minute 5 it reads 9:5: plus the address, with no zero
            // padding.
            Integer arrivalMinute = -1;
            String address = "America/Sao_Paulo";

            RoutePlanDao planDao = new RoutePlanDao(this);
            StopRecord stopRecord = planDao.findByRouteStopId(ReplicationManager.instance.routeStopId);

            if (stopRecord != null) {
                arrivalHour = stopRecord.arrivalHour;
                arrivalMinute = stopRecord.arrivalMinute;
                address = stopRecord.address;
            }

            // Store

            store.insertPackage(
                    "plan_pontoparada",
                    ReplicationManager.instance.dbHelper.nextCycleNumber(),
                    "postegado",
                    arrivalHour.toString() + ":" + arrivalMinute.toString() + ":" + address);

            // Update
            if (stopRecord != null) {
                // The plan record is updated through its own stopId, not routeStopId; with no
                // record nothing in the plan changes.
                planDao.updateStatus(stopRecord.stopId, 2);
            }

            AppContextHolder holder = AppContextHolder.instance;
            et.getText().toString();
            Objects.requireNonNull(holder);

            // Cleared only after all writes have gone through; an exception earlier leaves it set.
            ReplicationManager.instance.routeStopId = null;

            openScreen(ManagerRouteActivity.class);

        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcs_040_ponto_parada_status_postegar);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the base class; other keys are reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    /**
     * Stores the fully qualified target class name in routeInfo.screen on every row, then starts
     * the activity; a failed write means no navigation.
     */
    public final void openScreen(Class targetClass) {

        String className = targetClass.getName();
        String sql = " UPDATE routeInfo SET screen = '" + className + "'";
        SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
        try {
            db.execSQL(sql);
        } finally {
            db.close();
        }

        Intent intent = new Intent();
        intent.setClass(this, targetClass);
        startActivity(intent);
    }

}
