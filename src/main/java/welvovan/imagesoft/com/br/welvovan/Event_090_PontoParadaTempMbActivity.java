/*
 * Records the MB temperatures for the active route stop and compares them with the stop's client
 * values to choose the next screen. onCreate loads the stop and shows or hides the frozen and
 * chilled sections by its flags, as the client temperature screen does. confirmar validates and
 * signs the typed values the same way and always saves them. It then checks them for exact
 * equality against tempConCliente and tempResCliente. A match routes by the stop's carts to the
 * delivery cart, the return cart or the Event_138 screen, and a mismatch goes to the Event_100
 * screen, each route writing its class name to routeInfo.screen first.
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

import app.data.DeliveryCartDao;
import app.data.ReturnCartStore;
import app.data.RouteInfoDao;
import app.data.RouteStopStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.model.RouteStop;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Event_090_PontoParadaTempMbActivity extends AppCompatActivity {

    /**
     * Store that finds the active stop and saves the MB temperatures; it is built with this
     * activity while fields are initialised.
     */
    public RouteStopStore tempRepo = new RouteStopStore(this);
    /**
     * Loaded once in onCreate, so the client values compared in confirmar are those read when the
     * screen opened.
     */
    public RouteStop stop;

    /**
     * Sign flags work as on the client temperature screen: frozen starts negative and chilled
     * positive. confirmar negates a typed value whose flag is false, so a frozen 18 is taken as
     * -18.0.
     */
    public boolean congeladoPositivo = false;
    public boolean resfriadoPositivo = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcs_090_ponto_parada_temp_mb);

        stop = tempRepo.findById(tempRepo.findActiveId());

        // Flag 0 hides the section's title and input row, and any other value shows the stop's min
        // and max joined by 'até'. Only a flag of exactly 1 makes confirmar read the field.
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
     * Never calls super: back returns false and every other key returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return true;
    }

    /**
     * Validation returns on the first empty or unparsable field with a blocking OK dialog. Past
     * that point there is no range check or confirmation prompt, and the values are saved before
     * the comparison decides the route.
     */
    public void confirmar(View view) {

        // Every path below assigns this before it is read.
        boolean regularValues = false;
        AlertDialog.Builder builder;

        Double valoresCon = null;
        Double valoresRes = null;
        if (stop.medicaoTempCon == 1){
            final EditText editText = (EditText) findViewById(R.id.tvTempCon);
            // Only an empty string counts as missing; whitespace-only text reaches the parser and
            // shows the invalid-number dialog instead.
            if (editText.getText().toString().equals("")){
                builder = new AlertDialog.Builder(this);
                builder.setMessage("O campo temperatura congelada é obrigatória!");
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
            try {
                // The sign flag applies after parsing, so a typed -18 with the default frozen sign
                // becomes 18.0.
                valoresCon = new Double(editText.getText().toString());
                if (!congeladoPositivo){
                    valoresCon = valoresCon * -1;
                }
            } catch (Exception e){
                // Shown when parsing throws, e.g. for "18,5"; the chilled field is not checked
                // until this one parses.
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

        // Same steps for the chilled field, whose default sign keeps the typed value.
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
            // Saved whatever the comparison gives, so mismatched values are stored before the
            // Event_100 screen opens; a section that is not measured saves null.
            tempRepo.updateMbTemperatures(stop.id, valoresCon, valoresRes);

            // -999 in tempConCliente means no expected frozen value, and then the section counts
            // as regular.
            if (stop.medicaoTempCon == 1 && stop.tempConCliente != -999){
                // Exact equality after the sign. With tempConCliente -18, typing 18 under the
                // default sign matches, while 18.5 does not.
                if (stop.tempConCliente == valoresCon){
                    regularValues = true;
                } else {
                    regularValues = false;
                }
            } else {
                regularValues = true;
            }

            if (regularValues){
                // The chilled check runs only if the frozen check passed. When chilled is off or
                // tempResCliente is -999, the frozen result stands.
                if (stop.medicaoTempRes == 1 && stop.tempResCliente != -999){
                    // Chilled example: a tempResCliente of 4 matches a typed 4 with the default
                    // sign, but not 4.1, nor 4 after a sign tap, which gives -4.0.
                    if (stop.tempResCliente == valoresRes){
                        regularValues = true;
                    } else {
                        regularValues = false;
                    }
                }
            }

            // Matching or skipped values route by carts in the same priority as the client screen:
            // deliveries first, then returns, then Event_138. They go straight to the target
            // instead of through the password screen.
            if (regularValues){

                RouteInfoDao routeInfoDao = new RouteInfoDao(this);

                DeliveryCartDao delCartDao = new DeliveryCartDao(this);
                ArrayList items = (ArrayList) delCartDao.getDeliveries(stop.id);

                if (items.size() > 0){
                    // Update screen step
                    routeInfoDao.updateScreen(Event_135_1_PontoParadaCartEntregaConfirmaActivity.class.getName());
                    // Redirect to delivery cart
                    Intent i = new Intent(this, Event_135_1_PontoParadaCartEntregaConfirmaActivity.class);
                    startActivity(i);
                } else {
                    // Returns are looked up only when the stop has no deliveries.
                    ReturnCartStore retCartStore = new ReturnCartStore(this);
                    ArrayList returnItems = (ArrayList) retCartStore.findByDeliveryId(stop.id);
                    if (returnItems.size() > 0){
                        // Update screen step
                        routeInfoDao.updateScreen(Event_136_1_PontoParadaCartRetornoConfirmaActivity.class.getName());
                        // Redirect to return cart
                        Intent i = new Intent(this, Event_136_1_PontoParadaCartRetornoConfirmaActivity.class);
                        startActivity(i);
                    } else {
                        // Save screen
                        routeInfoDao.updateScreen(Event_138_PontoParadaSenhaPosDescargaActivity.class.getName());
                        // Go to screen
                        Intent i = new Intent(this, Event_138_PontoParadaSenhaPosDescargaActivity.class);
                        startActivity(i);
                    }
                }
            } else {
                // Save screen
                Integer timeoutMillis = AppConstants.timeoutMillis;
                // Mismatch: the step is written with direct SQL, and the UPDATE has no WHERE
                // clause, so every routeInfo row gets the Event_100 class name.
                SQLiteDatabase mDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
                try {
                    String DATABASE_UPDATE_TABLE = " UPDATE routeInfo SET ";
                    DATABASE_UPDATE_TABLE += "screen = '" + Event_100_PontoParadaTempConsensoActivity.class.getName() + "'";
                    mDatabase.execSQL(DATABASE_UPDATE_TABLE);
                } catch (Exception e) {
                    throw e;
                } finally {
                    mDatabase.close();
                }

                // Go to screen
                Intent i = new Intent(this, Event_100_PontoParadaTempConsensoActivity.class);
                // Started only after the step write succeeds; a database error is rethrown and
                // reaches handleError below instead.
                startActivity(i);
            }
        } catch (Exception e){
            // Any exception from saving, the cart lookups or the step writes goes to handleError
            // with the generic system message.
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
        }
    }

    /**
     * Flips the frozen sign flag and relabels its button '+' or '-' with the matching color
     * resource; confirmar reads the flag only at confirm time.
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
     * Same toggle for chilled: from the default true, one tap turns a typed 4 into -4.0.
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
