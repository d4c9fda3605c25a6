/*
 * A form for one leftover item. It checks the description and quantity fields, inserts a row into
 * routeSobra and returns to Event_217_PontoParadaSobraActivity, which reads that table when it is
 * created. back returns without saving. Both paths start the list activity again and finish this
 * form, so the list always reflects the table.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_217_PontoParadaSobraForm extends AppCompatActivity {

    //region Events

    public void back(View view) {

        try {

            startActivity( new Intent(Event_217_PontoParadaSobraForm.this, Event_217_PontoParadaSobraActivity.class) );
            finish();

        } catch (Exception ex) {

            ReplicationManager.instance.handleError(Event_217_PontoParadaSobraForm.this, getClass(), ex, getString(R.string.error_system), Boolean.FALSE);

        }

    }

    public void confirmar(View view) {

        try {

            //region Validação dos Dados

            EditText etDesc = (EditText) findViewById(R.id.etDescricao);

            // Checks run in order: description, then empty quantity, then quantity below 1. The
            // first failure shows its dialog and returns without saving or leaving the form.
            if (etDesc.getText().toString().equals("")) {

                AlertDialog.Builder builder = new AlertDialog.Builder (Event_217_PontoParadaSobraForm.this);

                builder.setMessage("O campo Descrição é obrigatório!");

                builder.setCancelable(false);

                builder.setPositiveButton(getString (R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) { }

                } );

                AlertDialog dialog = builder.create();

                dialog.show();

                return;

            }

            EditText etQtde = (EditText) findViewById(R.id.etQtde);

            // A non-numeric quantity makes new Double throw NumberFormatException, which the outer
            // catch passes to handleError. Anything under 1 is rejected, so "0.5" fails while "1"
            // and "1.5" pass.
            if (etQtde.getText().toString().equals("")) {

                AlertDialog.Builder builder = new AlertDialog.Builder (Event_217_PontoParadaSobraForm.this);

                builder.setMessage("O campo Quantidade é obrigatório!");

                builder.setCancelable(false);

                builder.setPositiveButton(getString (R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) { }

                } );

                AlertDialog dialog = builder.create();

                dialog.show();

                return;

            } else if (new Double (etQtde.getText().toString()) < 1) {

                AlertDialog.Builder builder = new AlertDialog.Builder (Event_217_PontoParadaSobraForm.this);

                builder.setMessage("O campo quantidade deve ser maior que zero!");

                builder.setCancelable(false);

                builder.setPositiveButton(getString (R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) { }

                } );

                AlertDialog dialog = builder.create();

                dialog.show();

                return;

            }

            //endregion

            //region Salvando Item

            EditText etObs = (EditText) findViewById(R.id.etObs);

            // The quantity text is parsed a second time here, after validation has shown it is
            // numeric and at least 1.
            String descricao    = etDesc.getText().toString();
            Double qtde         = new Double (etQtde.getText().toString());
            String obs          = etObs.getText().toString();
            Integer timeout     = AppConstants.timeoutMillis;

            SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);

            try {

                ContentValues values = new ContentValues();
                values.put ("descricao", descricao);
                values.put ("qtde", qtde);
                values.put ("obs", obs);
                // "_id" is passed as the null-column hack. The observation may be empty, since
                // only description and quantity are checked.
                db.insert("routeSobra", "_id", values);

            } catch (Exception ex) {

                throw ex;

            } finally {

                // The database is closed in finally even when insert throws; that exception then
                // reaches the outer catch, and the form stays open.
                db.close();

            }

            //endregion

            startActivity( new Intent(Event_217_PontoParadaSobraForm.this, Event_217_PontoParadaSobraActivity.class) );
            // Finishing the form leaves a single fresh list activity, which reads the new row in
            // its onCreate.
            finish();

        } catch (Exception ex) {

            ReplicationManager.instance.handleError(Event_217_PontoParadaSobraForm.this, getClass(), ex, getString(R.string.error_system), Boolean.FALSE);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //region Layout Instantiate

        setContentView (R.layout.rcs_217_ponto_parada_sobra_form);

        //endregion

    }

    //endregion

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {

        // Back is reported as not handled and other keys as handled, without calling
        // super.onKeyDown; back(View) returns to the list without saving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;

        }

        return true;

    }

}
