/*
 * Two-way menu that sends the route-end flow either to the fuel form,
 * Event_610_FimRotaAbastFormActivity, or straight to Event_650_FimRotaSobraActivity. Each handler
 * first writes its target's class name into routeInfo.screen and only then starts that activity. A
 * failed write therefore means no navigation, and the error is shown through
 * ReplicationManager.handleError.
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

public class Event_600_FimRotaAbastMenuActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_600_fim_rota_abast_menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as unhandled and every other key as consumed, with no call to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    /**
     * Leads to the fuel form screen.
     */
    public void sim(View view) {
        try {
            String screen = Event_610_FimRotaAbastFormActivity.class.getName();
            Integer timeoutMillis = AppConstants.timeoutMillis;
            SQLiteDatabase db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            try {
                // No WHERE clause, so every row of routeInfo gets the same screen value.
                String sql = " UPDATE routeInfo SET screen = '" + screen + "'";
                db.execSQL(sql);
            } catch (Exception ex) {
                throw ex;
            } finally {
                db.close();
            }

            // Reached only when the update above did not throw; the database is already closed by
            // the finally block.
            startActivity(new Intent(this, Event_610_FimRotaAbastFormActivity.class));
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
     * Skips the fuel form and goes straight to the leftovers screen.
     */
    public void nao(View view) {
        try {
            String screen = Event_650_FimRotaSobraActivity.class.getName();
            Integer timeoutMillis = AppConstants.timeoutMillis;
            SQLiteDatabase db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            try {
                // Same unconditional update as in sim, with the leftovers screen's class name as
                // the value.
                String sql = " UPDATE routeInfo SET screen = '" + screen + "'";
                db.execSQL(sql);
            } catch (Exception ex) {
                throw ex;
            } finally {
                db.close();
            }

            startActivity(new Intent(this, Event_650_FimRotaSobraActivity.class));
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
