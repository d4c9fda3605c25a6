/*
 * Form for the fuel step at route end. The user picks an internal or external fuelling type and
 * fills in four text fields. Picking the type stores it in tipoAbastecimento and highlights its
 * button. confirmar checks the type and the fields in a fixed order and stops at the first one
 * missing. When all are present, it switches route events, queues six "abastecimento" packages
 * under one cycle number and moves to Event_650_FimRotaSobraActivity through goToScreen, which
 * first records that screen in routeInfo.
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
import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_610_FimRotaAbastFormActivity extends AppCompatActivity {
    /**
     * Starts at 0, meaning no type chosen. interno sets 1 and externo sets 2, and confirmar
     * refuses to continue while it is 0.
     */
    public int tipoAbastecimento = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_610_fim_rota_abast_form);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    public void interno(View view) {
        // The chosen button gets the btn_danger colour and the other button the translucent grey,
        // so tapping back and forth always leaves one highlighted.
        tipoAbastecimento = 1;
        Button _internoButton = (Button) findViewById(R.id.btnInterno);
        _internoButton.setBackgroundColor(this.getResources().getColor(R.color.btn_danger));
        Button _externoButton = (Button) findViewById(R.id.btnExterno);
        _externoButton.setBackgroundColor(Color.parseColor("#60000000"));
    }

    public void externo(View view) {
        // Mirror of interno: this value is sent as the text "2" in the tipo_abast package.
        tipoAbastecimento = 2;
        Button _internoButton = (Button) findViewById(R.id.btnInterno);
        _internoButton.setBackgroundColor(Color.parseColor("#60000000"));
        Button _externoButton = (Button) findViewById(R.id.btnExterno);
        _externoButton.setBackgroundColor(this.getResources().getColor(R.color.btn_danger));
    }

    public void confirmar(View view) {
        try {
            // The type is checked before any field, so with both the type and the order number
            // missing only the type message appears.
            if (tipoAbastecimento == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Selecione se o tipo de abastecimento é interno ou externo!");
                builder.setCancelable(false);
                // The OK handler is empty. The dialog just closes, and because of the return below
                // nothing has been written or switched.
                builder.setPositiveButton(this.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                return;
            }

            EditText etNumOrdem = (EditText) findViewById(R.id.etNumOrdem);


            // The test is exact equality with the empty string, so a field holding only spaces
            // passes and is sent as typed.
            if (etNumOrdem.getText().toString().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("O campo Número da Ordem é obrigatório!");
                builder.setCancelable(false);
                builder.setPositiveButton(this.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                return;
            }

            EditText etQtdeChassi = (EditText) findViewById(R.id.etQtdeChassi);
            // Like the checks around it, this shows one message and returns before anything is
            // written. The user fixes fields one dialog at a time.
            if (etQtdeChassi.getText().toString().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("O campo Quantidade Chassi em litros é obrigatório!");
                builder.setCancelable(false);
                builder.setPositiveButton(this.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                return;
            }

            EditText etQtdeEqf = (EditText) findViewById(R.id.etQtdeEqf);
            if (etQtdeEqf.getText().toString().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("O campo Quantidade Eqf em litros!");
                builder.setCancelable(false);
                builder.setPositiveButton(this.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                return;
            }

            EditText etHorimetro = (EditText) findViewById(R.id.etQtdeHorimetro);
            if (etHorimetro.getText().toString().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("O campo Horímetro Eqf é obrigatório!");
                builder.setCancelable(false);
                builder.setPositiveButton(this.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                return;
            }

            // Every validation has passed by now. The event switch comes before the packages, so a
            // failure inside insertPackage is reported with the switch already done.
            RouteEventDao dao = new RouteEventDao(this);
            dao.closeRouteEvent();
            dao.startRouteEvent(ReplicationManager.instance.driver);

            // One cycle number is shared by all six packages, so they form a single group. "fim" is
            // written last.
            Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();

            ReplicationStore store = new ReplicationStore(this);
            // Values are queued as raw text. For example, choosing internal with order 123 queues
            // "1" for tipo_abast and "123" for numero_ordem, then the three quantities as typed.
            store.insertPackage("abastecimento", cycle, "tipo_abast", String.valueOf(tipoAbastecimento));
            store.insertPackage("abastecimento", cycle, "numero_ordem", etNumOrdem.getText().toString());
            store.insertPackage("abastecimento", cycle, "qtde_chassi", etQtdeChassi.getText().toString());
            store.insertPackage("abastecimento", cycle, "qtde_eqf", etQtdeEqf.getText().toString());
            store.insertPackage("abastecimento", cycle, "qtde_horimetro", etHorimetro.getText().toString());
            store.insertPackage("abastecimento", cycle, "fim", "");

            // goToScreen is called on this activity, which is not finished. It stores the
            // leftovers screen in routeInfo before starting it.
            this.goToScreen(Event_650_FimRotaSobraActivity.class);
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(
                    this,
                    this.getClass(),
                    ex,
                    this.getString(R.string.error_system),
                    Boolean.FALSE);
        }
    }

    /**
     * Stores the target's fully qualified class name in every row of routeInfo.screen and then
     * starts it. If the update fails, the exception is rethrown after the database closes, no
     * activity starts, and confirmar's catch reports it.
     */
    public final void goToScreen(Class clazz) {
        String screen = clazz.getName();
        Integer timeoutMillis = AppConstants.timeoutMillis;
        SQLiteDatabase db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
        try {
            String sql = " UPDATE routeInfo SET screen = '" + screen + "'";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }

        startActivity(new Intent(this, clazz));
    }
}
