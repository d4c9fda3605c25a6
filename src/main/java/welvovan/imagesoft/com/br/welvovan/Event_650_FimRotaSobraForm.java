/*
 * Entry form for one leftover item. It checks that description and quantity are filled, parses the
 * quantity as a number, and inserts one row into the routeSobra table. It then starts
 * Event_650_FimRotaSobraActivity, whose onCreate rereads that table, so the new row appears in the
 * list there. The back button leaves without writing, and errors are reported through
 * ReplicationManager.handleError.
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

public class Event_650_FimRotaSobraForm extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_650_fim_rota_sobra_form);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as unhandled and every other key as consumed, with no call to
        // super.onKeyDown, so leaving goes through the back button handler instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    /**
     * Starts a new list screen instead of finishing this form, so nothing typed here is saved.
     */
    public void back(View view) {
        try {
            Intent i = new Intent(this, Event_650_FimRotaSobraActivity.class);
            this.startActivity(i);
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(
                    this,
                    this.getClass(),
                    ex,
                    this.getString(R.string.error_system),
                    Boolean.FALSE);
        }
    }

    public void confirmar(View view) {
        try {
            EditText etDescricao = (EditText) findViewById(R.id.etDescricao);
            // Description is checked first, then quantity. The first empty one shows its message
            // and returns before any parsing or insert, while obs may stay empty.
            if (etDescricao.getText().toString().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("O campo Descrição é obrigatório!");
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

            EditText etQtde = (EditText) findViewById(R.id.etQtde);
            if (etQtde.getText().toString().equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("O campo Quantidade é obrigatório!");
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

            EditText etObs = (EditText) findViewById(R.id.etObs);

            String descricao = etDescricao.getText().toString();
            // Parsing uses Java's decimal format with a dot. "3.5" gives 3.5, but "3,5" or any
            // non-numeric text throws NumberFormatException, which the outer catch reports before
            // anything is inserted.
            Double qtde = new Double(etQtde.getText().toString());
            String obs = etObs.getText().toString();

            Integer timeoutMillis = AppConstants.timeoutMillis;
            SQLiteDatabase db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            try {
                ContentValues values = new ContentValues();
                values.put("descricao", descricao);
                values.put("qtde", qtde);
                values.put("obs", obs);
                // "_id" is passed as the null-column hack, and the row's _id is then read by the
                // list screen as labelId.
                db.insert("routeSobra", "_id", values);
            } catch (Exception ex) {
                throw ex;
            } finally {
                db.close();
            }

            // Starts a new list screen, which rebuilds its list from routeSobra and so shows the
            // row just inserted.
            this.startActivity(new Intent(this, Event_650_FimRotaSobraActivity.class));
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(
                    this,
                    this.getClass(),
                    ex,
                    this.getString(R.string.error_system),
                    Boolean.FALSE);
        }
    }
}
