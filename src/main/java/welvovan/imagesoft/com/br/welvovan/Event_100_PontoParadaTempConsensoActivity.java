/*
 * Collects the agreed frozen and chilled temperatures for the active route stop, after showing
 * each section's expected range and the restaurant's and driver's readings. onCreate loads the
 * stop once into stopData, and its medicaoTempCon and medicaoTempRes flags decide which sections
 * are shown and which fields confirmar demands. The sign buttons flip frozenSignPositive and
 * chilledSignPositive, and confirmar applies them to the typed magnitude. On success the values
 * are stored, routeInfo.screen is set to the confirmation screen, and that screen is started.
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

import app.data.RouteStopStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.model.RouteStop;

import androidx.appcompat.app.AppCompatActivity;

public class Event_100_PontoParadaTempConsensoActivity extends AppCompatActivity {
    /**
     * Built with this activity as its context. onCreate uses it to find the active stop, and
     * confirmar uses it to save the values for that stop.
     */
    public RouteStopStore tempController = new RouteStopStore(Event_100_PontoParadaTempConsensoActivity.this);
    public RouteStop stopData;
    /**
     * Starts false, so a frozen value is negated until the frozen sign button is tapped. For
     * example, typing 18 saves -18.0.
     */
    public boolean frozenSignPositive = false;
    /**
     * Starts true, so a chilled value is saved as typed until sinalRes flips it. For example,
     * typing 4 saves 4.0.
     */
    public boolean chilledSignPositive = true;

    /**
     * Checks frozen first, then chilled, and returns after the first dialog, so nothing is saved
     * while any required field is empty or can't be parsed. A section whose flag isn't 1 leaves
     * its value null, and that null is passed to updateConsensusTemperatures.
     */
    public void confirmar(View view){
        Double tempConActual = null;
        Double tempResActual = null;

        //frozen temperature
        if(stopData.medicaoTempCon==1){
            EditText tvTempCon = findViewById(R.id.tvTempCon);
            // Only an exactly empty string is caught here. Whitespace-only text goes on to the
            // parse below and fails there.
            if(tvTempCon.getText().toString().equals("")){
                AlertDialog.Builder dialog = new AlertDialog.Builder(Event_100_PontoParadaTempConsensoActivity.this);
                dialog.setMessage("O campo temperatura congelada é obrigatória!");
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
                return;
            }

            // The text is parsed as Double.parseDouble does, and the button supplies the sign.
            // Typing "-5" with the sign negative therefore gives 5.0.
            try {
                //format frozen temp based on +- sign
                tempConActual = new Double(tvTempCon.getText().toString());

                if(!this.frozenSignPositive){
                    tempConActual = tempConActual * -1.0d;
                }

            }catch (Exception ex){
                // Reached when the text isn't a number. For example, "1,5" is rejected because
                // Double parsing accepts only a dot as the decimal separator.
                AlertDialog.Builder dialog = new AlertDialog.Builder(Event_100_PontoParadaTempConsensoActivity.this);
                dialog.setMessage("O número informado no campo congelado é inválido!");
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
                return;
            }
        }

        //chilled temperature
        if(stopData.medicaoTempRes==1){
            EditText tvTempRes = findViewById(R.id.tvTempRes);
            if(tvTempRes.getText().toString().equals("")){
                AlertDialog.Builder dialog = new AlertDialog.Builder(Event_100_PontoParadaTempConsensoActivity.this);
                dialog.setMessage("O campo temperatura resfriada é obrigatória!");
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
                return;
            }

            try {
                //format chilled temp based on +- sign
                tempResActual = new Double(tvTempRes.getText().toString());

                // Same rule as the frozen field: a negative sign flips whatever number was typed.
                if(!this.chilledSignPositive){
                    tempResActual = tempResActual * -1.0d;
                }
            }catch (Exception ex){
                AlertDialog.Builder dialog = new AlertDialog.Builder(Event_100_PontoParadaTempConsensoActivity.this);
                dialog.setMessage("O número informado no campo resfriado é inválido!");
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.create().show();
                return;
            }
        }

        // A failure while saving or while recording the screen goes to the shared error handler,
        // and this screen stays open.
        try{

            tempController.updateConsensusTemperatures(stopData.id,tempConActual,tempResActual);

            //update current screen
            String screen = Event_110_PontoParadaTempConfirmacaoActivity.class.getName();
            Integer databaseVersion = AppConstants.databaseVersion;
            // The next screen is stored in routeInfo before that screen is started. The UPDATE has
            // no WHERE clause, so it sets the screen column on every routeInfo row.
            SQLiteDatabase database = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            try {
                database.execSQL(" UPDATE routeInfo SET screen = '" + screen + "'");
            } finally {
                // Closed in finally, so the handle is released even when execSQL throws.
                database.close();
            }
            // This activity isn't finished. Event_110's back() starts a new instance of it rather
            // than returning to this one.
            startActivity(new Intent(this, Event_110_PontoParadaTempConfirmacaoActivity.class));

        }catch (Exception ex){
            ReplicationManager.instance.handleError(Event_100_PontoParadaTempConsensoActivity.this, getClass(), ex, getString(R.string.error_system), false);
        }
    }

    /**
     * stopData is dereferenced right after the lookup, so every later line depends on findById
     * returning a stop for the active id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_100_ponto_parada_temp_consenso);

        //get data
        stopData = tempController.findById(tempController.findActiveId());

        //if not frozen, hide frozen elements
        if(stopData.medicaoTempCon==0){

            // Only a flag of 0 hides the frozen title, both readings and the input row. confirmar
            // reads the input only when the flag is exactly 1.
            TextView tvCongelado = (TextView) findViewById(R.id.tvCongelado);
            tvCongelado.setVisibility(View.GONE);

            TextView tvMedRestCon = (TextView) findViewById(R.id.tvMedRestCon);
            tvMedRestCon.setVisibility(View.GONE);

            TextView tvMedMbCon = (TextView) findViewById(R.id.tvMedMbCon);
            tvMedMbCon.setVisibility(View.GONE);

            LinearLayout llCongelado = (LinearLayout) findViewById(R.id.llCongelado);
            llCongelado.setVisibility(View.GONE);
        }
        //else
        else {
            TextView tvTempConDefault = findViewById(R.id.tvTempConDefault);
            // Shows the expected range from tempMinCon to tempMaxCon, for example "-18 até -12".
            tvTempConDefault.setText("Medida Padrão\n" + this.stopData.tempMinCon + " até " + this.stopData.tempMaxCon);

            TextView tvMedRestCon = findViewById(R.id.tvMedRestCon);
            // The restaurant's and driver's readings are shown for reference only; confirmar never
            // reads them back.
            tvMedRestCon.setText("Restaurante: " + this.stopData.tempConCliente);

            TextView tvMedMbCon = findViewById(R.id.tvMedMbCon);
            tvMedMbCon.setText("Motorista: " + this.stopData.tempConMB);
        }

        //if not chilled, hide chilled elements
        if(stopData.medicaoTempRes==0){

            // Same hiding rule as the frozen section, keyed on medicaoTempRes.
            TextView tvResfriado = (TextView) findViewById(R.id.tvResfriado);
            tvResfriado.setVisibility(View.GONE);

            TextView tvMedRestRes = (TextView) findViewById(R.id.tvMedRestRes);
            tvMedRestRes.setVisibility(View.GONE);

            TextView tvMedMbRes = (TextView) findViewById(R.id.tvMedMbRes);
            tvMedMbRes.setVisibility(View.GONE);

            LinearLayout llResfriado = (LinearLayout) findViewById(R.id.llResfriado);
            llResfriado.setVisibility(View.GONE);
        }
        //else
        else{
            TextView tvTempResDefault = findViewById(R.id.tvTempResDefault);
            // The minimum and maximum are joined through their string forms, below a "Medida
            // Padrão" line.
            tvTempResDefault.setText("Medida Padrão\n"+this.stopData.tempMinRes+" até "+this.stopData.tempMaxRes);

            TextView tvMedRestRes = findViewById(R.id.tvMedRestRes);
            tvMedRestRes.setText("Restaurante: "+this.stopData.tempResCliente);

            TextView tvMedMbRes = findViewById(R.id.tvMedMbRes);
            tvMedMbRes.setText("Motorista: "+this.stopData.tempResMB);
        }
    }

    /**
     * Toggles the frozen sign and mirrors it on btnSinalCon: "-" on the danger colour or "+" on
     * the success colour. confirmar reads only the boolean, never the button text.
     */
    public void sinalCon(View view){
        if(this.frozenSignPositive){
            this.frozenSignPositive = false;

            Button btnSign = (Button) findViewById(R.id.btnSinalCon);

            btnSign.setText("-");
            btnSign.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        }else{
            this.frozenSignPositive = true;

            Button btnSign = (Button) findViewById(R.id.btnSinalCon);

            btnSign.setText("+");
            btnSign.setBackgroundColor(getResources().getColor(R.color.btn_success));
        }
    }

    /**
     * Same toggle for the chilled sign, shown on btnSinalRes.
     */
    public void sinalRes(View view){
        if(this.chilledSignPositive){
            this.chilledSignPositive = false;

            Button btnSign = (Button) findViewById(R.id.btnSinalRes);

            btnSign.setText("-");
            btnSign.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        }else{
            this.chilledSignPositive = true;

            Button btnSign = (Button) findViewById(R.id.btnSinalRes);

            btnSign.setText("+");
            btnSign.setBackgroundColor(getResources().getColor(R.color.btn_success));
        }
    }


    /**
     * super is never called, so the default key handling doesn't run. Back returns false, and
     * every other key is reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }

        return true;
    }
}
