/*
 * Entry screen for the return-cart check. iniciarConferencia passes Event_136_2 to goToScreen,
 * which stores that class's name in routeInfo and then starts it. Any exception from that write or
 * start is caught in iniciarConferencia and reported with error_scan.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_136_1_PontoParadaCartRetornoConfirmaActivity extends AppCompatActivity {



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
        setContentView(R.layout.rcs_136_1_ponto_parada_cart_retorno_confirma);
    }

    public void iniciarConferencia(View view) {
        try {
            goToScreen(Event_136_2_PontoParadaCartRetornoActivity.class);
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_scan), false);
        }
    }

    /**
     * Writes the full class name of screen into the screen column of every routeInfo row, since
     * the UPDATE has no WHERE, and only then starts screen. The database is closed in finally
     * whether or not the write succeeds. An exception from execSQL propagates to the caller, and
     * the intent is never sent.
     */
    public final void goToScreen(Class screen) {
        String name = screen.getName();

        Integer timeout = AppConstants.timeoutMillis;
        SQLiteDatabase dbConn = openOrCreateDatabase("mobiroute.db",
                SQLiteDatabase.OPEN_READWRITE, null);
        try {
            dbConn.execSQL(" UPDATE routeInfo SET screen = '"+name+"'");
        } catch (Exception ex) {
            throw ex;
        } finally {
            dbConn.close();
        }

        Intent intent = new Intent(this, screen);
        startActivity(intent);
    }

}
