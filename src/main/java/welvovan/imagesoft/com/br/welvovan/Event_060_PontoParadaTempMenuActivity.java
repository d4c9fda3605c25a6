/*
 * Writes the chosen screen's class name into every routeInfo row with raw SQL, then starts that
 * screen. nao also replaces the "tempmbnext" param before starting the Event_080 screen. Both
 * handlers catch any failure and report it with error_system.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.errors.ReplicationManager;

/**
 * Yes/no menu reached when medicaoTempCon or medicaoTempRes is 1. "Sim" goes to 070. "Não" goes to
 * the password screen with 090 stored as the screen to follow it.
 */
public class Event_060_PontoParadaTempMenuActivity extends AppCompatActivity {

    // * *************************************************************************************************
    // * STANDARD METHODS
    // *

    @Override
    public void onCreate(Bundle savedInstanceState) {
           // Only inflates the layout. No state is read or written until a button is tapped.
           super.onCreate(savedInstanceState);
           setContentView(R.layout.rcs_060_ponto_parada_temp_menu);
       }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called. BACK returns false and every other key returns true, so
        // the screen is left only through sim or nao.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }


    // * *************************************************************************************************
    // * CUSTOM METHODS
    // *  

    public void sim(View v) {
        try {

            String screenName = Event_070_PontoParadaTempCliente_Activity.class.getName();
            SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
            try {
                // Without a WHERE clause the update touches every routeInfo row. A failure is
                // rethrown after the close and skips startActivity.
                db.execSQL(" UPDATE routeInfo SET screen = '" + screenName + "'");
            } catch(Exception e){      
                throw e;
            } finally {
                db.close();
            }
            // -----------------------------------------------------------------------------------------
            Intent intent = new Intent(this, Event_070_PontoParadaTempCliente_Activity.class);
            startActivity(intent);

        } catch (Exception e){
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }
    }

    public void nao(View v) {
        try {

            String screenName = Event_080_PontoParadaSenhaMotActivity.class.getName();
            SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
            try {
                // routeInfo is written before the param. If the param write throws, routeInfo
                // already names Event_080 while that screen is not started.
                db.execSQL(" UPDATE routeInfo SET screen = '" + screenName + "'");
            } catch(Exception e){      
                throw e;
            } finally {
                db.close();
            }
            // -----------------------------------------------------------------------------------------
            Intent intent = new Intent(this, Event_080_PontoParadaSenhaMotActivity.class);
            // store the next screen to come next
            String screenNameNext = Event_090_PontoParadaTempMbActivity.class.getName();
            SQLiteDatabase dbParam = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
            // Both connections open before the delete. If the delete throws, dbParam is closed in
            // the catch and dbParamDelete in the finally.
            SQLiteDatabase dbParamDelete = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
            try {
                // Delete, then insert, so "tempmbnext" holds only the value written here. If the
                // insert fails, the key is left absent and the error is shown instead of the next screen.
                dbParamDelete.execSQL(" DELETE FROM param WHERE key = '" + "tempmbnext" + "'");
            } catch(Exception e){
                dbParam.close();
                throw e;
            } finally {
                dbParamDelete.close();
            }
            try {
                ContentValues values = new ContentValues();
                values.put("key", "tempmbnext");
                values.put("value", screenNameNext);
                // insertOrThrow throws SQLException on failure, and the finally closes dbParam
                // before the error reaches the outer catch.
                dbParam.insertOrThrow("param", "key", values);
            } catch(Exception e){
                throw e;
            } finally {
                dbParam.close();
            }
            // Reached only when both the routeInfo update and the param write succeeded.
            startActivity(intent);

        } catch (Exception e){
            // Any database or startActivity failure ends here, and the menu stays open.
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }
    }

}
