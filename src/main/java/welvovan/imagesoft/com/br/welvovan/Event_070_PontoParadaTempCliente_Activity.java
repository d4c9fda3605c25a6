/*
 * Records the client temperatures for the active route stop and picks the next screen. onCreate
 * loads the stop once and, by its flags, either hides the frozen and chilled sections or labels
 * them with their ranges. confirmar validates and signs the typed values, checks them against the
 * stop's inclusive ranges and saves them through tempRepo. Each exit writes the step to
 * routeInfo.screen before starting the next activity. When it goes to the password screen, it
 * first stores the class name that screen should open afterwards under the param key 'tempmbnext'.
 * Out-of-range values need an extra confirmation and then lead to the MB temperature screen, while
 * in-range values skip it.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.DeliveryCartDao;
import app.data.ReturnCartStore;
import app.data.RouteInfoDao;
import app.data.RouteStopStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.model.RouteStop;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Client temperature step. medicaoTempCon and medicaoTempRes turn the frozen (congelado) and
 * chilled (resfriado) sections on or off. tempMinCon to tempMaxCon is the frozen range and
 * tempMinRes to tempMaxRes is the chilled range, both inclusive.
 */
public class Event_070_PontoParadaTempCliente_Activity extends AppCompatActivity {

    /**
     * Store for route stops, built with this activity while fields are initialised, before
     * onCreate runs; it finds the active stop and saves the temperatures.
     */
    public RouteStopStore tempRepo = new RouteStopStore(this);
    /**
     * Set in onCreate from the active stop id; confirmar reads its flags, ranges and id and relies
     * on it being loaded.
     */
    public RouteStop stop;

    /**
     * Sign flags: when the flag is false, confirmar negates the typed value and the sign button
     * shows "-". So by default a typed 18 is saved as -18.0 for frozen and as 18.0 for chilled.
     */
    public boolean congeladoPositivo = false;
    public boolean resfriadoPositivo = true;

    /**
     * Looks up the active stop id and loads that stop. A flag of 0 hides the section's title and
     * its input row. Any other flag value shows the stop's min and max joined by 'até'.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcs_070_ponto_parada_temp_cliente);
        stop = tempRepo.findById(tempRepo.findActiveId());

        if (stop.medicaoTempCon == 0){
            TextView textView = (TextView) findViewById(R.id.tvCongelado);
            textView.setVisibility(View.GONE);
            LinearLayout linearLayout= (LinearLayout) findViewById(R.id.llCongelado);
            linearLayout.setVisibility(View.GONE);
        } else {
            TextView textView = findViewById(R.id.tvTempConDefault);
            textView.setText("Medida Padrão\n" +stop.tempMinCon+ " até " +stop.tempMaxCon);
        }

        if (stop.medicaoTempRes == 0){
            TextView textView = (TextView) findViewById(R.id.tvResfriado);
            textView.setVisibility(View.GONE);
            LinearLayout linearLayout= (LinearLayout) findViewById(R.id.llResfriado);
            linearLayout.setVisibility(View.GONE);

        } else {
            TextView textView = findViewById(R.id.tvTempResDefault);
            textView.setText("Medida Padrão\n" +stop.tempMinRes+ " até " +stop.tempMaxRes);
        }

    }

    /**
     * Never calls super, so the activity's default key handling runs for no key. Back returns
     * false, meaning not handled, and every other key returns true, meaning consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return true;
    }

    /**
     * Runs in three stages. First, per-section validation shows a blocking OK dialog and returns
     * on the first empty or unparsable field. Then comes the range check, and last the saving and
     * routing. A section gives a value only when its flag is exactly 1; otherwise its value stays
     * null and the range check and confirmation text skip it.
     */
    public void confirmar(View view) {

        AlertDialog.Builder builder;
        Double valoresCon = null;
        Double valoresRes = null;

        if (stop.medicaoTempCon == 1){
            final EditText editText = (EditText) findViewById(R.id.tvTempCon);
            // Only an empty string counts as missing; whitespace-only text reaches the parser,
            // fails there and shows the invalid-number dialog instead.
            if (editText.getText().toString().equals("")){
                builder = new AlertDialog.Builder(this);
                builder.setMessage("O campo temperatura congelada é obrigatória!");
                builder.setCancelable(false);
                // The OK listener does nothing, so the dialog just closes and the typed text stays
                // for correction; setCancelable(false) means only this button dismisses it.
                builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                return;
            }
            try {
                // Parses with Double's string rules, so "18", "18.5" and "-18" are all accepted.
                // The sign flag is applied after parsing, so a typed -18 with the default frozen
                // sign becomes 18.0.
                valoresCon = new Double(editText.getText().toString());
                if (!congeladoPositivo){
                    valoresCon = valoresCon * -1;
                }
            } catch (Exception e){
                // Reached when parsing throws, e.g. for "18,5" or "abc". It returns before the
                // chilled field is read, so only the first bad field is reported.
                builder = new AlertDialog.Builder(this);
                builder.setMessage("O número informado no campo congelado é inválido!");
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                return;
            }

        }

        // Same steps for the chilled field, using the chilled sign flag, whose default keeps the
        // value as typed.
        if (stop.medicaoTempRes == 1){
            final EditText editText = (EditText) findViewById(R.id.tvTempRes);
            if (editText.getText().toString().equals("")){
                builder = new AlertDialog.Builder(this);
                builder.setMessage("O campo temperatura resfriada é obrigatória!");
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                return;
            }
            try{
                valoresRes = new Double(editText.getText().toString());
                if (!resfriadoPositivo){
                    valoresRes = valoresRes * -1;
                }
            } catch (Exception e){
                builder = new AlertDialog.Builder(this);
                builder.setMessage("O número informado no campo resfriado é inválido!");
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                return;
            }
        }

        try {
            // Starts as regular and drops to false on the first section outside its inclusive
            // range; a null value means the section was not measured, so it cannot fail.
            boolean allValuesRegular = true;
            if (valoresCon != null){
                // Written as negated comparisons so a NaN value also fails. With a frozen range of
                // -22 to -15, a typed 18 under the default sign gives -18.0 and passes, while 12
                // gives -12.0, which is above -15 and fails.
                if (!(valoresCon >= stop.tempMinCon) || !(valoresCon <= stop.tempMaxCon)){
                    allValuesRegular = false;
                }
            }
            // Skipped once frozen has failed, since the outcome is already false; both values
            // still appear in the dialog text below.
            if (allValuesRegular && valoresRes != null){
                if (!(valoresRes >= stop.tempMinRes) || !(valoresRes <= stop.tempMaxRes)){
                    allValuesRegular = false;
                }
            }

            // Out of range: nothing has been saved yet. The values are stored only if the user
            // answers yes; answering no leaves the screen as it was for editing.
            if (!allValuesRegular){
                StringBuffer sb = new StringBuffer();
                sb.append("Você registrou uma temperatura fora do padrão, você gostaria de confirmar a temperatura abaixo?\n\n");
                if (valoresCon != null){
                    sb.append("Temperatura Congelado: ");
                    sb.append(valoresCon);
                    sb.append("\n");
                }
                if (valoresRes != null){
                    sb.append("Temperatura Resfriado: ");
                    sb.append(valoresRes);
                    sb.append("\n");
                }

                // Copies into new locals because the listener below can only capture effectively
                // final variables, and valoresCon and valoresRes are reassigned above.
                final Double valoresConFinal = valoresCon;
                final Double valoresResFinal = valoresRes;
                builder = new AlertDialog.Builder(this);
                builder.setMessage(sb.toString());
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Saves both values, with null for an unmeasured section, before any
                            // routing write, so a failure here leaves routeInfo and the param row
                            // untouched.
                            tempRepo.updateClientTemperatures(stop.id, valoresConFinal, valoresResFinal);
                            // Update screen step
                            String screen = Event_080_PontoParadaSenhaMotActivity.class.getName();
                            Integer timeoutMillis = AppConstants.timeoutMillis;
                            // Marks the password screen as the current step in routeInfo; the
                            // statement has no WHERE clause, so every row of the table gets it.
                            SQLiteDatabase mDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
                            try {
                                mDatabase.execSQL(" UPDATE routeInfo SET screen = '" + screen + "'");
                            } catch (Exception e) {
                                throw e;
                            } finally {
                                mDatabase.close();
                            }
                            // The password screen is started with this intent. The class name
                            // stored below is where that screen goes after a correct password, and
                            // on this out-of-range path it is always the MB temperature screen,
                            // whatever the stop's carts hold.
                            Intent i = new Intent(Event_070_PontoParadaTempCliente_Activity.this, Event_080_PontoParadaSenhaMotActivity.class);
                            // Save next step
                            String nextScreen = Event_090_PontoParadaTempMbActivity.class.getName();
                            Integer nextTimeoutMillis = AppConstants.timeoutMillis;
                            // Two separate handles to the same database, one for the delete and
                            // one for the insert, each closed in its own block.
                            SQLiteDatabase mInsertDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
                            SQLiteDatabase mDeleteDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
                            try {
                                // Clears any earlier 'tempmbnext' rows so that, after the insert
                                // below, exactly one row holds the key for the password screen's
                                // single-row read.
                                mDeleteDatabase.execSQL(" DELETE FROM param WHERE key = 'tempmbnext'");
                            } catch (Exception e) {
                                // The insert block never runs after this rethrow, so its handle is
                                // closed here; finally still closes the delete handle.
                                mInsertDatabase.close();
                                throw e;
                            } finally {
                                mDeleteDatabase.close();
                            }
                            try {
                                ContentValues values = new ContentValues();
                                values.put("key", "tempmbnext");
                                values.put("value", nextScreen);
                                // insertOrThrow raises on failure instead of returning -1, so a
                                // failed insert skips startActivity and goes to handleError.
                                mInsertDatabase.insertOrThrow("param", "key", values);
                            } catch (Exception e) {
                                throw e;
                            } finally {
                                mInsertDatabase.close();
                            }
                            // Started last, after routeInfo and the param row are written, because
                            // the password screen reads the stored target in its onCreate.
                            startActivity(i);

                        } catch (Exception e){
                            // Any exception from the save or the database writes ends here, before
                            // the password screen is started.
                            ReplicationManager.instance.handleError(Event_070_PontoParadaTempCliente_Activity.this,
                                    getClass(), e,getString(R.string.error_system), Boolean.FALSE);
                        }
                    }
                });
                // No just closes the dialog; nothing was saved, so the user can correct the values
                // and confirm again.
                builder.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

                return;
            }

            // In range: the values are saved without a prompt and then routed by the stop's carts,
            // and the MB temperature screen is skipped on this path.
            tempRepo.updateClientTemperatures(stop.id, valoresCon, valoresRes);

            RouteInfoDao routeInfoDao = new RouteInfoDao(this);
            DeliveryCartDao delCartDao = new DeliveryCartDao(this);
            // Pending deliveries for the stop take priority and route through the password screen
            // to the delivery cart confirmation.
            ArrayList items = (ArrayList) delCartDao.getDeliveries(stop.id);
            if (items.size() > 0){
                // Update screen step
                routeInfoDao.updateScreen(Event_080_PontoParadaSenhaMotActivity.class.getName());
                // Save next step
                Intent i = new Intent(this, Event_080_PontoParadaSenhaMotActivity.class);
                // This is the target for after the password, stored with the same
                // delete-then-insert on 'tempmbnext' as the out-of-range path.
                String nextScreen = Event_135_1_PontoParadaCartEntregaConfirmaActivity.class.getName();
                Integer timeoutMillis = AppConstants.timeoutMillis;
                SQLiteDatabase mInsertDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
                SQLiteDatabase mDeleteDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
                try {
                    mDeleteDatabase.execSQL(" DELETE FROM param WHERE key = 'tempmbnext'");
                } catch (Exception e) {
                    mInsertDatabase.close();
                    throw e;
                } finally {
                    mDeleteDatabase.close();
                }
                try {
                    ContentValues values = new ContentValues();
                    values.put("key", "tempmbnext");
                    values.put("value", nextScreen);
                    mInsertDatabase.insertOrThrow("param", "key", values);
                } catch (Exception e) {
                    throw e;
                } finally {
                    mInsertDatabase.close();
                }
                startActivity(i);
                return;
            }
            ReturnCartStore retCartStore = new ReturnCartStore(this);
            // Checked only when there are no deliveries; returns lead through the password screen
            // to the return cart confirmation.
            ArrayList returnItems = (ArrayList) retCartStore.findByDeliveryId(stop.id);
            if (returnItems.size() > 0) {
                // Update screen
                routeInfoDao.updateScreen(Event_080_PontoParadaSenhaMotActivity.class.getName());
                // Save next step
                Intent i = new Intent(this, Event_080_PontoParadaSenhaMotActivity.class);
                String nextScreen = Event_136_1_PontoParadaCartRetornoConfirmaActivity.class.getName();
                Integer timeoutMillis = AppConstants.timeoutMillis;
                SQLiteDatabase mInsertDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
                SQLiteDatabase mDeleteDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
                try {
                    mDeleteDatabase.execSQL(" DELETE FROM param WHERE key = 'tempmbnext'");
                } catch (Exception e) {
                    mInsertDatabase.close();
                    throw e;
                } finally {
                    mDeleteDatabase.close();
                }
                try {
                    ContentValues values = new ContentValues();
                    values.put("key", "tempmbnext");
                    values.put("value", nextScreen);
                    mInsertDatabase.insertOrThrow("param", "key", values);
                } catch (Exception e) {
                    throw e;
                } finally {
                    mInsertDatabase.close();
                }
                startActivity(i);
                return;
            }
            // Save screen
            routeInfoDao.updateScreen(Event_138_PontoParadaSenhaPosDescargaActivity.class.getName());
            // Go to screen
            Intent i = new Intent(this, Event_138_PontoParadaSenhaPosDescargaActivity.class);
            // With neither deliveries nor returns, the password screen and 'tempmbnext' are
            // skipped, and the Event_138 screen opens directly after its class name is saved as
            // the step.
            startActivity(i);
        } catch (Exception e){
            // Any exception from the saving, cart lookups or database writes in the in-range path
            // goes to handleError with the generic system message.
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
        }
    }

    /**
     * Flips congeladoPositivo and relabels its button '+' with btn_success or '-' with btn_danger.
     * confirmar reads the flag only at confirm time, so toggling after typing still changes the
     * saved sign.
     */
    public void sinalCon(View view) {
        if (congeladoPositivo){
            congeladoPositivo = false;
            Button button = (Button) findViewById(R.id.btnSinalCon);
            button.setText("-");
            button.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        } else {
            congeladoPositivo = true;
            Button button = (Button) findViewById(R.id.btnSinalCon);
            button.setText("+");
            button.setBackgroundColor(getResources().getColor(R.color.btn_success));
        }
    }

    /**
     * Same toggle for the chilled sign: starting from the default true, one tap makes a typed 4
     * save as -4.0.
     */
    public void sinalRes(View view) {
        if (resfriadoPositivo){
            resfriadoPositivo = false;
            Button button = (Button) findViewById(R.id.btnSinalRes);
            button.setText("-");
            button.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        } else {
            resfriadoPositivo = true;
            Button button = (Button) findViewById(R.id.btnSinalRes);
            button.setText("+");
            button.setBackgroundColor(getResources().getColor(R.color.btn_success));
        }
    }
}
