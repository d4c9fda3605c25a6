/*
 * Marks the return cart named by the cartId extra with status "QBR" and stores the etObs note with
 * it, then opens the cart list. Unlike Event_136_4 there is no option to pick. confirmar writes at
 * once, even when the note is empty.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_136_5_PontoParadaCartRetornoQuebradoActivity extends AppCompatActivity {

    public Long cartId;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return true;
    }

    /** Chamado quando a Activity é iniciada */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_136_5_ponto_parada_cart_retorno_quebrado);

        // As in Event_136_4, this is 0 when the key is absent, and onCreate throws when the intent
        // has no extras.
        cartId = getIntent().getExtras().getLong("cartId");
    }

    public void confirmar(View view) {
        EditText etObs = (EditText) findViewById(R.id.etObs);
        try {
            Integer timeout = AppConstants.timeoutMillis;
            SQLiteDatabase dbConn = openOrCreateDatabase("mobiroute.db", SQLiteDatabase.OPEN_READWRITE, null);
            try {
                // Only obs is bound, since the status is fixed in the statement text. A write
                // failure skips starting the list and reaches handleError.
                dbConn.execSQL(
                        "UPDATE routeReturnCart SET status = 'QBR', obs = ? WHERE _id = "+this.cartId,
                        new Object[] {etObs.getText().toString()});
            } catch (Exception ex) {
                throw ex;
            } finally {
                dbConn.close();
            }

            // The list is started without flags and this screen is not finished, so it remains
            // below.
            Intent intent = new Intent(this, Event_136_2_PontoParadaCartRetornoActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_system), false);
        }

    }

    public void back(View view) {
        Intent intent = new Intent(this, Event_136_2_PontoParadaCartRetornoActivity.class);
        startActivity(intent);
    }

}
