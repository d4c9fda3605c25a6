/*
 * Records a refuelling stop and its quantities. When an event is open, onCreate closes it fully,
 * starts event type 7 and queues "abastecimento"/"inicio". The driver picks interno or externo,
 * which sets supplyType and highlights that button, then fills in the order number and the chassi,
 * Eqf and Arla fields. confirmar checks these in order and stops at the first one missing, showing
 * an OK dialog that gives the button back through resetConfirmButton. When every check passes, it
 * switches route events, queues the values and "fim" under one cycle and opens
 * ManagerRouteActivity.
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

public class Event_530_AbastFimActivity extends AppCompatActivity {

    // 0 = not selected, 1 = interno, 2 = externo
    public int supplyType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcs_530_abast_fim);

        try {
            RouteEventDao dao = new RouteEventDao(this);
            Boolean isRunning = dao.hasOpenEvent();

            if(isRunning){
                dao.closeRouteEventFull();
                // Event type 7 starts only after the open event is fully closed. When hasOpenEvent
                // is false, no event or package is written.
                dao.startEventOfType(7, ReplicationManager.instance.driver);

                ReplicationStore store = new ReplicationStore(this);
                Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();

                store.insertPackage("abastecimento", cycle, "inicio", "");
            }

        } catch (Exception ep) {
            ReplicationManager.instance.handleError(
                    Event_530_AbastFimActivity.this, getClass(), ep,
                    getString(R.string.error_system), false);
        }
    }

    // Stores the screen being opened in routeInfo, then starts it.
    public final void openScreen(Class cls) {

        String className = cls.getName();
        Integer time = AppConstants.timeoutMillis;

        SQLiteDatabase db =
                openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        try {
            // The update has no WHERE clause, so every routeInfo row gets the class name, such as
            // "welvovan.imagesoft.com.br.welvovan.ManagerRouteActivity". A failure still closes
            // the database in finally and then propagates, so startActivity is not reached and
            // confirmar's catch reports it.
            db.execSQL(" UPDATE routeInfo SET screen = '" + className + "'");
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void interno(View e) {
        // Interno stores 1, paints its button btn_danger and turns externo semi-transparent black.
        // externo mirrors this, so only the last choice stays highlighted and is sent.
        this.supplyType = 1;
        ((Button) findViewById(R.id.btnInterno)).setBackgroundColor(getResources().getColor(R.color.btn_danger));
        ((Button) findViewById(R.id.btnExterno)).setBackgroundColor(Color.parseColor("#60000000"));
    }

    public void externo(View e) {
        // Externo stores 2, which confirmar sends as the text "2".
        this.supplyType = 2;
        ((Button) findViewById(R.id.btnInterno)).setBackgroundColor(Color.parseColor("#60000000"));
        ((Button) findViewById(R.id.btnExterno)).setBackgroundColor(getResources().getColor(R.color.btn_danger));
    }

    public void confirmar(View e) {

        // The button is disabled at the start of every attempt, so each validation dialog
        // re-enables it through resetConfirmButton to allow another try.
        Button button = (Button) findViewById(R.id.btnConfirmar);
        button.setEnabled(false);
        button.setBackgroundColor(Color.parseColor("#cccccc"));

        try {

            // Checks run in this order and stop at the first failure: supply type, order number,
            // chassi, Eqf. Each tap shows at most one dialog.
            if (this.supplyType == 0) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("Selecione se o tipo de abastecimento é interno ou externo!");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetConfirmButton(Event_530_AbastFimActivity.this);
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();

                return;
            }


            EditText etQtdeOrdem = (EditText) findViewById(R.id.etNumOrdem);
            // Only an exactly empty string fails. A value made of spaces passes and is sent as
            // typed.
            if (etQtdeOrdem.getText().toString().equals("")) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("O campo Número da Ordem é obrigatório!");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetConfirmButton(Event_530_AbastFimActivity.this);
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();

                return;
            }


            EditText etQtdeChassi = (EditText) findViewById(R.id.etQtdeChassi);
            if (etQtdeChassi.getText().toString().equals("")) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("O campo Quantidade Chassi em litros é obrigatório!");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetConfirmButton(Event_530_AbastFimActivity.this);
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();

                return;
            }

            EditText etQtdeEqf = (EditText) findViewById(R.id.etQtdeEqf);
            if (etQtdeEqf.getText().toString().equals("")) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setMessage("O campo Quantidade Eqf em litros!");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetConfirmButton(Event_530_AbastFimActivity.this);
                    }
                });
                AlertDialog dialog = alertDialog.create();
                dialog.show();

                return;
            }

            EditText etQtdeArla = (EditText) findViewById(R.id.etQtdeArla);
            // Arla is optional. An empty field is filled with "0" on screen, so the package below
            // receives "0".
            if (etQtdeArla.getText().toString().equals("")) {
                etQtdeArla.setText("0");
            }

            RouteEventDao dao = new RouteEventDao(this);
            // Route events are switched only after every check passes, so a rejected attempt
            // writes nothing.
            dao.closeRouteEvent();
            dao.startRouteEvent(ReplicationManager.instance.driver);

            // One cycle value is read here and shared by all seven packages of this confirmation.
            Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
            ReplicationStore store = new ReplicationStore(this);
            // supplyType is sent as the text "1" or "2", and cannot be 0 here because of the first
            // check.
            store.insertPackage("abastecimento", cycle, "tipo_abast", String.valueOf(this.supplyType));
            store.insertPackage("abastecimento", cycle, "numero_ordem", etQtdeOrdem.getText().toString());
            store.insertPackage("abastecimento", cycle, "qtde_chassi", etQtdeChassi.getText().toString());
            store.insertPackage("abastecimento", cycle, "qtde_eqf", etQtdeEqf.getText().toString());
            // Horimetro has no field on this screen and is always sent as "0".
            store.insertPackage("abastecimento", cycle, "qtde_horimetro", "0");
            store.insertPackage("abastecimento", cycle, "qtde_arla", etQtdeArla.getText().toString());
            // "fim" is queued after every value, so it is the last package of the cycle.
            store.insertPackage("abastecimento", cycle, "fim", "");

            openScreen(ManagerRouteActivity.class);

        } catch (Exception ep) {
            ReplicationManager.instance.handleError(Event_530_AbastFimActivity.this, getClass(), ep, getString(R.string.error_system), false);
        }
    }

    /**
     * Used by the validation dialogs. It re-enables the button and replaces the grey set on tap
     * with the colorSecond background.
     */
    public static void resetConfirmButton(Event_530_AbastFimActivity activity) {
        Button button = (Button) activity.findViewById(R.id.btnConfirmar);
        button.setEnabled(true);
        button.setBackgroundResource(R.color.colorSecond);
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
