/*
 * Records the start and end of a break stop. When an event is open, onCreate closes it fully,
 * starts event type 6 and queues an "intervalo"/"inicio" package. After a Sim in the confirmation
 * dialog, confirmar switches route events for the driver, queues "intervalo"/"fim" and opens
 * ManagerRouteActivity through openScreen, which first writes the screen name to mobiroute.db.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.Context;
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

public class Event_520_IntervaloFimActivity extends AppCompatActivity {

    public void confirmar(View e) {

        // The button is disabled and greyed while the dialog is open, so repeated taps cannot
        // stack dialogs. Não re-enables it and Sim leaves it disabled.
        Button button = (Button) findViewById(R.id.btnConfirmar);
        button.setEnabled(false);
        button.setBackgroundColor(Color.parseColor("#cccccc"));

        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("Deseja finalizar a parada para intervalo?");
            // The dialog is not cancelable, so it ends only through Sim or Não, and one of the two
            // handlers always runs.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        RouteEventDao dao = new RouteEventDao(Event_520_IntervaloFimActivity.this);
                        // closeRouteEvent runs before startRouteEvent, so the current event ends
                        // before a new one opens for ReplicationManager.instance.driver.
                        dao.closeRouteEvent();
                        dao.startRouteEvent(ReplicationManager.instance.driver);

                        ReplicationStore store = new ReplicationStore(Event_520_IntervaloFimActivity.this);
                        // One cycle value is read for the single "fim" package.
                        Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();

                        store.insertPackage("intervalo", cycle, "fim", "");

                        openScreen(Event_520_IntervaloFimActivity.this, ManagerRouteActivity.class);

                    } catch (Exception ep) {
                        ReplicationManager.instance.handleError(Event_520_IntervaloFimActivity.this, getClass(), ep, getString(R.string.error_system), false);
                    }
                }
            });

            alertDialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Button button = (Button) findViewById(R.id.btnConfirmar);
                    button.setEnabled(true);
                    button.setBackgroundResource(R.color.colorSecond);
                }
            });
            AlertDialog dialog = alertDialog.create();
            dialog.show();

        } catch (Exception ep) {
            ReplicationManager.instance.handleError(Event_520_IntervaloFimActivity.this, getClass(), ep, getString(R.string.error_system), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcs_520_intervalo_fim);

        try {
            RouteEventDao dao = new RouteEventDao(this);
            // When hasOpenEvent is false nothing is written and the screen only shows its layout.
            // onCreate runs again whenever the system recreates the activity, so this check is
            // repeated then.
            Boolean isRunning = dao.hasOpenEvent();

            if (isRunning) {
                dao.closeRouteEventFull();
                dao.startEventOfType(6, ReplicationManager.instance.driver);

                ReplicationStore store = new ReplicationStore(this);
                Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();

                store.insertPackage("intervalo", cycle, "inicio", "");
            }

        } catch (Exception ep) {
            ReplicationManager.instance.handleError(Event_520_IntervaloFimActivity.this, getClass(), ep, getString(R.string.error_system), false);
        }
    }

    // Stores the screen being opened in routeInfo, then starts it.
    static public void openScreen(Event_520_IntervaloFimActivity activity, Class cls) {

        String className = cls.getName();
        Integer time = AppConstants.timeoutMillis;

        SQLiteDatabase db =
          activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);

        try {
            // The update has no WHERE clause, so every routeInfo row gets the fully qualified
            // class name. On failure, finally closes the database and the exception skips
            // startActivity and reaches the caller's handleError.
            db.execSQL(" UPDATE routeInfo SET screen = '" + className + "'");
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    // The back key is blocked on this screen.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is returned as unhandled without calling the superclass, and every other key is
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

}
