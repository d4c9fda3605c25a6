/*
 * Asks for the frozen and chilled temperature readings at the start of a route, showing only the
 * sections that some routeStop row flags for measurement. onCreate sets tempConRequired and
 * tempResRequired from two existence queries on mobiroute.db, hides the sections not needed and
 * skips ahead when none remain. confirmar checks each shown field, applies the sign chosen with
 * sinalCon or sinalRes, and queues the value as a replication package under a fresh cycle number.
 * Every way out of the screen goes through openScreen, which records the target class in
 * routeInfo.screen before starting it.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.ReplicationStore;
import app.errors.ReplicationManager;

public class Event_025_TempYumInicioActivity extends AppCompatActivity {

    /**
     * True when at least one routeStop row has medicaoTempCon = 1; when false, confirmar never
     * reads the frozen field and onCreate hides its section.
     */
    public boolean tempConRequired;
    /**
     * Same rule for the chilled field, driven by medicaoTempRes = 1.
     */
    public boolean tempResRequired;
    /**
     * When a sign flag is false, confirmar flips the sign of the typed value, and the sign
     * buttons toggle these flags. With these defaults the frozen reading is flipped and the
     * chilled one is stored as typed.
     */
    public boolean positiveCon = false;
    public boolean positiveRes = true;
    /** Set once the frozen reading is queued, so a later confirm does not queue it again. */
    public boolean conSaved;

    /**
     * Checks frozen then chilled and stops at the first empty or unparsable field. The frozen
     * reading is inserted before the chilled field is checked; after a chilled error its field is
     * locked and another confirm does not insert it again.
     */
    public void confirmar(View view){

        try {

            if (tempConRequired && !conSaved) {

                EditText et = (EditText) findViewById(R.id.tvTempCon);

                // Only an exactly empty field is caught here; text of spaces alone passes this
                // check and is then rejected by the parse below as an invalid number.
                if (et.getText().toString().equals("")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("O campo temperatura congelada é obrigatória!");
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        // The OK listener does nothing, so the dialog just closes and the user
                        // stays on this screen to fill in the field.
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.create().show();

                    return;
                }

                try {

                    // Parsing uses Java number syntax, so "18.5" is accepted but "18,5" throws and
                    // shows the invalid-number dialog.
                    Double d =  new Double(et.getText().toString());

                    // Example: typed "18.5" with positiveCon false becomes -18.5, while typed
                    // "-18" with the flag false becomes 18.0, so a typed minus and the sign button
                    // combine.
                    if (!positiveCon) {
                        d = d * -1;
                    }

                    ReplicationStore store = new ReplicationStore(this);
                    // Each reading takes its own cycle number, so the frozen and chilled packages
                    // never share one.
                    Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                    // Double.toString keeps a decimal point, so a typed "18" is stored as "18.0"
                    // or "-18.0".
                    String value = d.toString();

                    store.insertPackage("temp_tk_con_inicio", cycle, "temp", value);
                    conSaved = true;
                    // The locked field keeps showing exactly the value that has already been
                    // queued.
                    et.setEnabled(false);

                } catch (Exception e) {

                    // Failures of the store or cycle-number calls also land in this catch and are
                    // reported as an invalid number; conSaved is set only after insertPackage
                    // returns.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("O número informado no campo congelado é inválido!");
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.create().show();

                    return;
                }

            }

            // The chilled reading has no saved flag; a successful insert here leads straight on to
            // openScreen.
            if (tempResRequired) {

                EditText et = (EditText) findViewById(R.id.tvTempRes);

                if (et.getText().toString().equals("")){

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("O campo temperatura resfriada é obrigatória!");
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.create().show();

                    return;
                }

                try {

                    Double d =  new Double(et.getText().toString());

                    if (!positiveRes) {
                        d = d * -1;
                    }

                    ReplicationStore store = new ReplicationStore(this);
                    Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                    String value = d.toString();

                    store.insertPackage("temp_tk_res_inicio", cycle, "temp", value);

                } catch (Exception e) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("O número informado no campo resfriado é inválido!");
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    builder.create().show();

                    return;
                }

            }

            // Reached only when every required reading has been queued, or at once when neither is
            // required.
            this.openScreen(ManagerRouteActivity.class);

        } catch (Exception e) {
            // Covers failures outside the two parse blocks, such as a missing view or a failing
            // openScreen, and passes them to the shared error handler.
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcs_025_tempyuminicio);

        try {


            // Both flags are reset before the queries so they reflect only what routeStop holds
            // now.
            this.tempConRequired = false;
            this.tempResRequired = false;

            // SELECT * serves only as an existence test: moveToFirst returns true when at least
            // one row matches, and the row contents are never read.
            String sqlMedicaoTempCon =
                    " SELECT *" +
                            " FROM routeStop" +
                            " WHERE medicaoTempCon = 1 ";
            // Each query opens and closes its own database handle; the finally block closes it
            // even when rawQuery throws.
            SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            try {
                Cursor c = db.rawQuery(sqlMedicaoTempCon, null);

                if (c.moveToFirst()) {
                    this.tempConRequired = true;
                }
                c.close();
            } finally {
                db.close();
            }

            String sqlMedicaoTempRes =
                    " SELECT *" +
                            " FROM routeStop" +
                            " WHERE medicaoTempRes = 1 ";
            SQLiteDatabase db1 = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            try {
                Cursor c1 = db1.rawQuery(sqlMedicaoTempRes, null);

                if (c1.moveToFirst()) {
                    this.tempResRequired = true;
                }
                c1.close();
            } finally {
                db1.close();
            }

            int hide = 0;

            if (!this.tempConRequired) {
                TextView t = (TextView) findViewById(R.id.tvCongelado);
                t.setVisibility(View.GONE);
                LinearLayout l = (LinearLayout) findViewById(R.id.llCongelado);
                l.setVisibility(View.GONE);
                hide++;
            }

            if (!this.tempResRequired) {
                TextView t = (TextView) findViewById(R.id.tvResfriado);
                t.setVisibility(View.GONE);
                LinearLayout l = (LinearLayout) findViewById(R.id.llResfriado);
                l.setVisibility(View.GONE);
                hide++;
            }


            // hide reaches 2 only when neither reading is required; the screen then forwards
            // straight to ManagerRouteActivity from onCreate, after the layout is already set.
            if (hide == 2) {
                this.openScreen(ManagerRouteActivity.class);
            }

        } catch (Exception e) {
            // Errors here are only printed, so the screen stays up with whatever flags and
            // visibility were applied before the failure; a failing query leaves its flag false.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Neither branch calls super.onKeyDown, so the base class's handling of any key is skipped
        // here; every other key is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    /**
     * Toggles positiveCon and relabels its button to match: "-" on the danger colour when the
     * frozen value will be negated, "+" on the success colour otherwise.
     */
    public void sinalCon(View view){

        if (this.positiveCon){
            this.positiveCon = false;
            Button btn = (Button) findViewById(R.id.btnSinalCon);
            btn.setText("-");
            btn.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        } else {
            this.positiveCon = true;
            Button btn = (Button) findViewById(R.id.btnSinalCon);
            btn.setText("+");
            btn.setBackgroundColor(getResources().getColor(R.color.btn_success));
        }

    }

    /**
     * Mirrors sinalCon for the chilled reading, flipping positiveRes.
     */
    public void sinalRes(View view){

        if (this.positiveRes){
            this.positiveRes = false;
            Button btn = (Button) findViewById(R.id.btnSinalRes);
            btn.setText("-");
            btn.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        } else {
            this.positiveRes = true;
            Button btn = (Button) findViewById(R.id.btnSinalRes);
            btn.setText("+");
            btn.setBackgroundColor(getResources().getColor(R.color.btn_success));
        }

    }

    /**
     * Writes the fully qualified class name into routeInfo.screen on every routeInfo row, then
     * starts the activity; if the write throws, no activity is started, and this activity is not
     * finished.
     */
    public final void openScreen(Class targetClass) {

        String className = targetClass.getName();
        String sql = " UPDATE routeInfo SET screen = '" + className + "'";
        SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
        try {
            db.execSQL(sql);
        } finally {
            db.close();
        }

        Intent intent = new Intent();
        intent.setClass(this, targetClass);
        startActivity(intent);
    }
}
