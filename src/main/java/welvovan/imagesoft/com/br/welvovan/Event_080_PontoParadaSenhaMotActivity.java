/*
 * Puts the next step of a stop behind a password and then resumes the screen stored for it.
 * onCreate reads the class name that the temperature screens save under the param key 'tempmbnext'
 * before starting this one. login checks the typed text against the first active login's key. On a
 * match, openSavedScreen writes that name to routeInfo.screen and starts the class it names by
 * reflection.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.data.RouteLoginDao;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.model.Choice;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Event_080_PontoParadaSenhaMotActivity extends AppCompatActivity {

    /**
     * Fully qualified activity class name read in onCreate, or null when no 'tempmbnext' row
     * exists; openSavedScreen uses it both as the stored step and for Class.forName.
     */
    public String savedScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcs_080_ponto_parada_senha_mot);

        // Opening db connection
        Integer timeoutMillis = AppConstants.timeoutMillis;
        SQLiteDatabase mDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
        Cursor c = null;
        try {
            String DATABASE_SELECT_TABLE = " SELECT value ";
            DATABASE_SELECT_TABLE += " FROM param ";
            DATABASE_SELECT_TABLE += " WHERE key = 'tempmbnext'";
            c = mDatabase.rawQuery(DATABASE_SELECT_TABLE, null);
            String ret = null;
            // Only the first row is read; an empty result leaves savedScreen null.
            if (c.moveToFirst()) {
                ret = c.getString(0);
            }
            this.savedScreen = ret;
        } catch (Exception e) {
            throw e;
        } finally {
            if (c != null) {
                c.close();
            }
            mDatabase.close();
        }
    }

    /**
     * Never calls super, so default key handling does not run for any key: back returns false and
     * every other key returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return true;
    }

    /**
     * Switches to visible only from the exact text-password type; any other current type is reset
     * to the hidden password type.
     */
    public void showPass(View v) {
        EditText editText = (EditText) findViewById(R.id.etLoginPass);
        if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void login(View v) {

        AlertDialog.Builder builder;
        try {
            RouteLoginDao routeLoginDao = new RouteLoginDao(this);
            ArrayList<Choice> choices = (ArrayList<Choice>) routeLoginDao.getActiveLogins();
            // Only the first active login is checked; an empty list makes get(0) throw, and the
            // catch below hands that to handleError.
            Choice c = choices.get(0);

            EditText editText = (EditText) findViewById(R.id.etLoginPass);
            // The comparison ignores case, so a key 'abc' also accepts 'ABC'.
            if (c.key.equalsIgnoreCase(editText.getText().toString())) {
                openSavedScreen();
            } else {
                builder = new AlertDialog.Builder(this);
                builder.setMessage("Senha inválida!");
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e){
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
        }
    }

    /**
     * Runs only after a correct password. It writes savedScreen as the step before starting it, so
     * routeInfo names the screen being resumed.
     */
    public final void openSavedScreen() {
        try {
            // Update to saved screen
            Integer timeoutMillis = AppConstants.timeoutMillis;
            SQLiteDatabase mDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            try {
                String DATABASE_UPDATE_TABLE = " UPDATE routeInfo SET ";
                DATABASE_UPDATE_TABLE += "screen = '" + savedScreen + "'";
                mDatabase.execSQL(DATABASE_UPDATE_TABLE);
            } catch (Exception e) {
                throw e;
            } finally {
                mDatabase.close();
            }
            // Redirect to saved screen
            Class aClass = Class.forName(this.savedScreen);
            Intent i = new Intent(this, aClass);
            startActivity(i);
        } catch (Throwable t) {
            // Class.forName can throw the checked ClassNotFoundException; sneakyThrow rethrows it
            // unchanged without a throws clause, and login's catch of Exception still sends it to
            // handleError.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
