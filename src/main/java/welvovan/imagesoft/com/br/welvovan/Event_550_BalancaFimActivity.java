/*
 * Records a weighbridge stop and the excess weight entered. When an event is open, onCreate closes
 * it fully, starts event type 9 and queues "balanca"/"inicio". confirmar requires the Peso
 * Excedente field, then switches route events and queues the weight and "fim" under one cycle. It
 * leaves through openScreen, which writes the screen name to mobiroute.db, starts
 * ManagerRouteActivity and finishes this activity.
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
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.data.ReplicationStore;
import app.data.RouteEventDao;
import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_550_BalancaFimActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcs_550_balanca_fim);

        try {
            RouteEventDao dao = new RouteEventDao(this);
            Boolean isRunning = dao.hasOpenEvent();

            if(isRunning){
                // When hasOpenEvent is false nothing is written and the screen only shows its
                // layout.
                dao.closeRouteEventFull();
                dao.startEventOfType(9, ReplicationManager.instance.driver);

                ReplicationStore store = new ReplicationStore(this);
                Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();

                store.insertPackage("balanca", cycle, "inicio", "");
            }

        } catch (Exception ep) {
            ReplicationManager.instance.handleError(Event_550_BalancaFimActivity.this, getClass(), ep, getString(R.string.error_system), false);
        }
    }

    // Stores the screen being opened in routeInfo, starts it and closes this one.
    public final void openScreen(Class cls) {

        String className = cls.getName();
        Integer time = AppConstants.timeoutMillis;

        SQLiteDatabase db =
                openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        try {
            // The update has no WHERE clause, so every routeInfo row gets the fully qualified
            // class name. On failure finally closes the database and the exception propagates
            // before startActivity and finish, so this screen stays open and confirmar reports the
            // error.
            db.execSQL(" UPDATE routeInfo SET screen = '" + className + "'");
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

        Intent intent = new Intent(this, cls);
        startActivity(intent);
        // finish removes this screen from the back stack once the next one has been started.
        finish();
    }

    public void confirmar(View e) {

        Button button = (Button) findViewById(R.id.btnConfirmar);
        button.setEnabled(false);
        button.setBackgroundColor(Color.parseColor("#cccccc"));
        // The caption is saved so the OK handler can restore it after "Processando...".
        final CharSequence label = button.getText();
        button.setText("Processando...");

        try {

            EditText etPesoExcedente = (EditText) findViewById(R.id.etPesoExcedente);
            // Only an exactly empty string is refused. The return ends the tap before any event or
            // package is written.
            if (etPesoExcedente.getText().toString().equals("")) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("O campo Peso Excedente é obrigatório!");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK gives the button back, so the value can be typed and confirmed.
                        button.setEnabled(true);
                        button.setBackgroundResource(R.color.colorSecond);
                        button.setText(label);
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();

                return;
            }

            RouteEventDao dao = new RouteEventDao(this);
            // Events are switched only once a weight has been entered.
            dao.closeRouteEvent();
            dao.startRouteEvent(ReplicationManager.instance.driver);

            // One cycle value is read here and shared by both "balanca" packages of this
            // confirmation.
            Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
            ReplicationStore store = new ReplicationStore(this);
            // peso_excedente is stored before "fim", keeping the value ahead of the end marker for
            // this cycle.
            store.insertPackage("balanca", cycle, "peso_excedente", etPesoExcedente.getText().toString());
            store.insertPackage("balanca", cycle, "fim", "");

            openScreen(ManagerRouteActivity.class);

        } catch (Exception ep) {
            ReplicationManager.instance.handleError(Event_550_BalancaFimActivity.this, getClass(), ep, getString(R.string.error_system), false);
        }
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
