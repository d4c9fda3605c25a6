/*
 * Marks the end of a waiting period on the route. On creation, if a route event is open, it closes
 * that event fully, starts an event of type 2 for the driver and queues a tempo_espera inicio
 * package. confirmar disables its button and asks for confirmation. Yes closes the route event,
 * starts a new one, queues tempo_espera fim and opens ManagerRouteActivity, while No re-enables
 * the button.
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

public class Event_500_TempoFimEsperaActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_500_tempo_fim_espera);

        try {
            RouteEventDao routeDao = new RouteEventDao(this);

            // Only an open event triggers the switch to type 2 and the inicio package; without
            // one, onCreate just shows the layout.
            if(routeDao.hasOpenEvent()) {
                routeDao.closeRouteEventFull();
                routeDao.startEventOfType(2, ReplicationManager.instance.driver);
                // The inicio row carries an empty value under its own cycle number.
                new ReplicationStore(this).insertPackage("tempo_espera", ReplicationManager.instance.dbHelper.nextCycleNumber(), "inicio", "");
            }
        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }
    }

    public void confirmar(View view) {
        Button botao = findViewById(R.id.btnConfirmar);
        // Disabled before the dialog opens so that repeated taps cannot stack dialogs. Only the No
        // branch enables it again.
        botao.setEnabled(false);
        botao.setBackgroundColor(Color.parseColor("#cccccc"));

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Deseja finalizar o tempo de espera?");
            // The dialog is not cancelable, so it closes only through Yes or No and the button
            // cannot be left disabled by a dismissed dialog.
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        RouteEventDao routeDao = new RouteEventDao(Event_500_TempoFimEsperaActivity.this);
                        // Ends the current event and starts a regular one for the driver before
                        // queuing fim. A failure at any step skips the remaining steps and the
                        // navigation.
                        routeDao.closeRouteEvent();
                        routeDao.startRouteEvent(ReplicationManager.instance.driver);
                        new ReplicationStore(Event_500_TempoFimEsperaActivity.this).insertPackage("tempo_espera", ReplicationManager.instance.dbHelper.nextCycleNumber(), "fim", "");
                        // The outer activity is passed in, because inside the listener this is the
                        // click listener.
                        openScreen(Event_500_TempoFimEsperaActivity.this, ManagerRouteActivity.class);
                    } catch (Exception e) {
                        // Inside the anonymous listener, getClass() returns the listener's class
                        // rather than the activity's.
                        ReplicationManager.instance.handleError(Event_500_TempoFimEsperaActivity.this, getClass(), e, getString(R.string.error_system), false);
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Button botao = findViewById(R.id.btnConfirmar);
                    botao.setEnabled(true);
                    // Resets the background to colorSecond, replacing the color set when the
                    // button was disabled.
                    botao.setBackgroundResource(R.color.colorSecond);
                }
            });
            builder.create().show();
        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }
    }

    // Stores the screen being opened in routeInfo, then starts it
    public static void openScreen(Event_500_TempoFimEsperaActivity context, Class<?> activity) {
        String activityName = activity.getName();
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase database = context.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
        try {
            database.execSQL(" UPDATE routeInfo SET screen = '" + activityName + "'");
        } finally {
            database.close();
        }
        context.startActivity(new Intent(context, activity));
    }

    // The back key is disabled on this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
