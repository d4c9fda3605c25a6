/*
 * Collects the frozen and chilled temperature readings for the active route stop, queues each one
 * as a replication package, and then moves on to the stop exit screen. onCreate loads the active
 * RouteStop and hides each section whose medicaoTempCon or medicaoTempRes flag is 0; when both are
 * 0 it jumps straight to the exit screen. The sign buttons toggle congeladoPositivo and
 * resfriadoPositivo, and confirmar reads these flags to negate the typed value before queuing it.
 * confirmar handles the frozen reading first and the chilled one second, and congeladoGravado
 * carries over between calls.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.RouteStop;

import app.data.ReplicationStore;
import app.data.RouteStopStore;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_218_TempYumActivity extends AppCompatActivity {
    /**
     * Loaded in onCreate from the active stop id and null until then; confirmar reads its
     * medicaoTempCon and medicaoTempRes flags to decide which readings to take.
     */
    public RouteStop stop;
    public RouteStopStore routeStopDao = new RouteStopStore(this);
    /**
     * Sign applied to the frozen reading. It starts false, so a typed 18 is queued as -18.0 until
     * sinalCon flips it.
     */
    public boolean congeladoPositivo = false;

    /**
     * Sign applied to the chilled reading. It starts true, so a typed 4 is queued as 4.0 unless
     * sinalRes flips it.
     */
    public boolean resfriadoPositivo = true;
    /** Set once the frozen value is queued, so a later confirm does not queue it again. */
    public boolean congeladoGravado;


    /**
     * Checks and stores each enabled temperature in order, frozen first. An empty or unparsable
     * field shows a dialog and returns, so the exit screen opens only when every enabled field was
     * stored. A frozen value already queued stays queued if the chilled field then fails; its
     * field is locked and the next confirm skips it.
     */
    public void confirmar(View view) {
        try {
            // Only a medicaoTempCon of exactly 1 asks for the frozen reading; any other value
            // skips it.
            if (stop.medicaoTempCon == 1 && !congeladoGravado) {

                EditText tvTempCon = (EditText) findViewById(R.id.tvTempCon);
                // An empty field stops here before parsing. The OK button only dismisses the
                // dialog, so the user stays on this screen to fill the field in.
                if(tvTempCon.getText().toString().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("O campo temperatura congelada é obrigatória!");
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.create().show();
                    return;

                }

                try {
                    Double valor;
                    // Text such as "abc" makes the constructor throw, and the catch below turns
                    // that into the invalid-number dialog. A typed "-5" with the sign left
                    // negative becomes 5.0.
                    valor = new Double(tvTempCon.getText().toString());

                    if (!congeladoPositivo) {
                        valor = valor * -1;
                    }

                    // The frozen reading is stored under the key temp_tk_con with its own number
                    // from nextCycleNumber, and the value is sent as the Double's text, for
                    // example "-18.0".
                    new ReplicationStore(this).insertPackage("temp_tk_con", ReplicationManager.instance.dbHelper.nextCycleNumber(),
                            "temp", valor.toString()
                    );
                    // Set only after the insert returns. Disabling the field stops the user from
                    // editing a value that is already queued.
                    congeladoGravado = true;
                    tvTempCon.setEnabled(false);
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("O número informado no campo congelado é inválido!");
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.create().show();
                    return;
                }
            }

            // Nothing records that the chilled value was queued. This block is reached only after
            // the frozen step has passed or been skipped.
            if (stop.medicaoTempRes == 1) {
                EditText tvTempRes = (EditText) findViewById(R.id.tvTempRes);
                if(tvTempRes.getText().toString().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("O campo temperatura resfriada é obrigatória!");
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.create().show();
                    return;

                }

                try {
                    Double valor;
                    // Uses the same parse and sign rules as the frozen field, but reads
                    // resfriadoPositivo. For example, "3.5" with the sign positive is queued as
                    // 3.5 under temp_tk_res.
                    valor = new Double(tvTempRes.getText().toString());

                    if (!resfriadoPositivo) {
                        valor = valor * -1;
                    }
                    new ReplicationStore(this).insertPackage(
                            "temp_tk_res",
                            ReplicationManager.instance.dbHelper.nextCycleNumber(),
                            "temp", valor.toString()
                    );
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("O número informado no campo resfriado é inválido!");
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.create().show();
                    return;
                }
            }

            // Reached only when every enabled reading was queued, either in this call or, for the
            // frozen one, in an earlier call.
            openScreen(Event_220_PontoParadaSaidaActivity.class);
        } catch (Exception e) {
            // Catches failures outside the inner try blocks, such as a null stop after a failed
            // load.
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any of the findViewById calls below.
        setContentView(R.layout.rcs_218_tempyum);
        try {
            boolean encerrar = true;
            // If this lookup or anything below throws, the exception is only printed. stop then
            // stays null and neither section is hidden.
            stop = routeStopDao.findById(routeStopDao.findActiveId());
            if (stop.medicaoTempCon == 0) {
                ((TextView)findViewById(R.id.tvCongelado)).setVisibility(View.GONE);
                ((LinearLayout)findViewById(R.id.llCongelado)).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.tvTempConDefault)).setText(
                        "Medida Padrão\n" + stop.tempMinCon + " até " + stop.tempMaxCon
                );
                // Either enabled section clears encerrar, which keeps this screen open.
                encerrar = false;
            }
            if (stop.medicaoTempRes == 0) {
                ((TextView) findViewById(R.id.tvResfriado)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.llResfriado)).setVisibility(View.GONE);
            } else {
                ((TextView) findViewById(R.id.tvTempResDefault)).setText(
                        "Medida Padrão\n" + stop.tempMinRes + " até " + stop.tempMaxRes
                );
                encerrar = false;
            }

            // Nothing to measure: skip straight to the stop exit screen
            if(encerrar){
                openScreen(Event_220_PontoParadaSaidaActivity.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stores the screen being opened in routeInfo, then starts it
    public final void openScreen(Class<?> activity) {
        // The fully qualified class name is the value stored as the current screen.
        String activityName = activity.getName();
        Integer databaseVersion = AppConstants.databaseVersion;
        // The database is closed in finally even when the update throws.
        SQLiteDatabase database = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
        try {
            // There is no WHERE clause, so every row of routeInfo gets the new screen name.
            database.execSQL(" UPDATE routeInfo SET screen = '" + activityName + "'");
        } finally {
            database.close();
        }
        // The activity starts only after the update succeeds; if execSQL throws, the exception
        // goes to the caller and no navigation happens.
        startActivity(new Intent(this, activity));
    }

    // The back key is disabled on this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called. Back returns false and gets no default handling, while
        // every other key that reaches the activity returns true and is consumed.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    /**
     * Flips congeladoPositivo and shows the new sign on btnSinalCon: "-" on btn_danger or "+" on
     * btn_success. confirmar reads the flag when it queues the frozen value.
     */
    public void sinalCon(View view) {
        Button button;
        int color;
        if (congeladoPositivo) {
            congeladoPositivo = false;
            button = findViewById(R.id.btnSinalCon);
            button.setText("-");
            color = R.color.btn_danger;
        } else {
            congeladoPositivo = true;
            button = findViewById(R.id.btnSinalCon);
            button.setText("+");
            color = R.color.btn_success;
        }
        button.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * Works like sinalCon but for resfriadoPositivo and btnSinalRes. Because the flag starts true,
     * the first tap switches it to "-".
     */
    public void sinalRes(View view) {
        Button button;
        int color;
        if (resfriadoPositivo) {
            resfriadoPositivo = false;
            button = findViewById(R.id.btnSinalRes);
            button.setText("-");
            color = R.color.btn_danger;
        } else {
            resfriadoPositivo = true;
            button = findViewById(R.id.btnSinalRes);
            button.setText("+");
            color = R.color.btn_success;
        }
        button.setBackgroundColor(getResources().getColor(color));
    }
}
