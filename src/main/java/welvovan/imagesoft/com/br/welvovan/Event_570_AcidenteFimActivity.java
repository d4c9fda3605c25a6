/*
 * Screen that closes an "acidente" occurrence by switching route events through RouteEventDao and
 * queuing replication packages through ReplicationStore. When the screen opens with an open event,
 * that event is fully closed, an event of type 11 is started for the current driver, and an
 * "inicio" package is queued under a new cycle number. The confirm button opens a yes/no dialog.
 * "Yes" closes that event, starts the next route event, queues a "fim" package under its own cycle
 * number and moves to ManagerRouteActivity through goToScreen. Failures are passed to
 * ReplicationManager.handleError instead of escaping to the framework.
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

import androidx.appcompat.app.AppCompatActivity;
import app.data.ReplicationStore;
import app.data.RouteEventDao;
import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_570_AcidenteFimActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_570_acidente_fim);

        try {
            RouteEventDao dao = new RouteEventDao(this);
            // With no open event nothing is closed, started or queued, and the layout set above is
            // still shown.
            if (dao.hasOpenEvent()) {
                dao.closeRouteEventFull();
                dao.startEventOfType(11, ReplicationManager.instance.driver);

                ReplicationStore store = new ReplicationStore(this);
                // The cycle number is drawn after the event switch, and the "fim" package in
                // confirmar draws its own through a separate call.
                Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                store.insertPackage("acidente", cycle, "inicio", "");
            }
        } catch (Exception ex) {
            // The layout is set before this block, so the screen still appears after an error is
            // handed to handleError.
            ReplicationManager.instance.handleError(this, this.getClass(), ex, this.getString(R.string.error_system), Boolean.FALSE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as unhandled and every other key as consumed, and super.onKeyDown is
        // never called, so the base class's key handling never runs on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    public void confirmar(View view) {
        // The button is disabled before the dialog so a second tap cannot open another one.
        // Choosing "no" gives it back with its label.
        Button b = (Button) findViewById(R.id.btnConfirmar);
        b.setEnabled(false);
        b.setBackgroundColor(Color.parseColor("#cccccc"));
        final CharSequence label = b.getText();
        b.setText("Processando...");

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Deseja finalizar a ocorrência acidente?");
            // The dialog can be closed only through its two buttons, not by tapping outside it or
            // pressing back.
            builder.setCancelable(false);
            builder.setPositiveButton(this.getString(R.string.btn_sim), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        RouteEventDao dao = new RouteEventDao(Event_570_AcidenteFimActivity.this);
                        // The event is closed and the next one started before the "fim" package,
                        // so its cycle number is taken after the switch.
                        dao.closeRouteEvent();
                        dao.startRouteEvent(ReplicationManager.instance.driver);

                        ReplicationStore store = new ReplicationStore(Event_570_AcidenteFimActivity.this);
                        Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                        store.insertPackage("acidente", cycle, "fim", "");

                        // Reached only after all three data calls succeed; if one throws, the
                        // catch below reports it and the screen stays put.
                        Event_570_AcidenteFimActivity.goToScreen(Event_570_AcidenteFimActivity.this, ManagerRouteActivity.class);
                    } catch (Exception ex) {
                        ReplicationManager.instance.handleError(Event_570_AcidenteFimActivity.this, getClass(), ex, Event_570_AcidenteFimActivity.this.getString(R.string.error_system), Boolean.FALSE);
                    }
                }
            }).setNegativeButton(this.getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    b.setEnabled(true);
                    b.setBackgroundResource(R.color.colorSecond);
                    b.setText(label);
                }
            });
            builder.create().show();
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, this.getClass(), ex, this.getString(R.string.error_system), Boolean.FALSE);
        }
    }

    /**
     * Stores the target's fully qualified class name in routeInfo.screen, then starts the target
     * and finishes the given activity. The UPDATE has no WHERE clause, so every row gets the same
     * value. An empty table changes nothing, and navigation still goes ahead.
     */
    public static void goToScreen(Event_570_AcidenteFimActivity activity, Class clazz) {
        Intent i = new Intent(activity, clazz);

        String screen = clazz.getName();
        Integer timeoutMillis = AppConstants.timeoutMillis;
        SQLiteDatabase db = activity.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
        try {
            String sql = " UPDATE routeInfo SET screen = '" + screen + "'";
            db.execSQL(sql);
        } catch (Exception ex) {
            // A failed update is rethrown after finally closes the database, so no activity is
            // started and the caller's catch reports the error.
            throw ex;
        } finally {
            db.close();
        }

        activity.startActivity(i);
        activity.finish();
    }
}
