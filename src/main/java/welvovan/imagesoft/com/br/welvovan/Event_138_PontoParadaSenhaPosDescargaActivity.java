/*
 * Sits between the return-cart list and the occurrence menu. onCreate reads the route info and its
 * stop, keeping stop and session for the later handlers. The password arrives from etPass through
 * confirmar, or from a barcode through scan and onActivityResult. Both paths compare it with
 * stop.senhaEntrega ignoring case. On a match, each path records Event_140 through
 * session.updateScreen and starts it without finishing this screen. A mismatch only shows an
 * alert, so the driver can try again.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.RouteInfoDao;
import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import app.json.DeliveryInvoice;
import app.model.RouteStop;

/**
 * Waits for unloading to end. The restaurant then types or scans its password, which must match
 * the stop's senhaEntrega before the occurrence menu opens.
 */
public class Event_138_PontoParadaSenhaPosDescargaActivity extends AppCompatActivity {

    public RouteStop stop;
    /**
     * Kept from onCreate so that both password paths can record Event_140 as the current screen.
     */
    public RouteInfoDao session;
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
        setContentView(R.layout.rcs_138_ponto_parada_senha_pos_descarga);
        try{
            session = new RouteInfoDao(this);
            DeliveryInvoice route = session.getRouteInfo();

            RouteStopStore routeStore = new RouteStopStore(this);
            // If this lookup fails, stop stays null. Every later password check then ends in the
            // error handler.
            this.stop = routeStore.findById(route.routeStopId);

            TextView tvMsg = (TextView) findViewById(R.id.tvMsg);
            // The message shows the stop's pontoParadaDescr.
            tvMsg.setText("Senhor restaurante "+this.stop.pontoParadaDescr+", aguarde o final do descarregamento para entrar com as ocorrências da entrega!");
        }catch (Exception ex){
            // When loading fails, tvMsg keeps whatever text the layout gives it.
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_system), false);
        }
    }

    /**
     * Switches etPass between text password and visible password. Any other current type becomes
     * text password.
     */
    public void showPass(View view) {
        EditText etPass = (EditText) findViewById(R.id.etPass);
        // The input type must equal exactly these two flags. If it carries any other flag, for
        // example one set in the layout, the first tap picks text password instead of showing the
        // text.
        if(etPass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void scan(View view) {
        try {
            // Unlike Event_136_2, ReplicationManager.scanScreen is not set here. Request code 0 is
            // what onActivityResult looks for.
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            intent.putExtra("backScreen", this.getClass().getName());
            startActivityForResult(intent, 0);
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_scan), false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // super.onActivityResult is not called. Only request 0 with RESULT_OK is handled; anything
        // else is ignored.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
                try {
                    // The scanned text is compared as read. A null SCAN_RESULT makes
                    // equalsIgnoreCase return false and shows the invalid-password alert. A null
                    // stop throws instead and reaches handleError.
                    if(!stop.senhaEntrega.equalsIgnoreCase(contents)) {
                        AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
                        dialogo.setMessage("Senha informada do restaurante não é válida!");
                        dialogo.setCancelable(false);

                        dialogo.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

                        dialogo.create().show();
                        return;
                    }
                    // The occurrence menu is recorded before it starts, just as in confirmar.
                    session.updateScreen(Event_140_PontoParadaOcorrMenuActivity.class.getName());
                    Intent intentConf = new Intent(this, Event_140_PontoParadaOcorrMenuActivity.class);
                    startActivity(intentConf);
                } catch(java.lang.NumberFormatException e){
                    AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
                    dialogo.setMessage(getString(R.string.error_invalidcode));
                    dialogo.setCancelable(false);

                    dialogo.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

                    dialogo.create().show();
                } catch(Exception e){
                    ReplicationManager.instance.handleError(this, getClass(),
                            e, getString(R.string.error_system), false);
                }

            }
        }
    }

    public void confirmar(View view) {
        try {
            EditText etPass = (EditText) findViewById(R.id.etPass);
            // Only an empty field skips the comparison. Spaces are not trimmed, so " a" does not
            // match a senhaEntrega of "a".
            if (etPass.getText().toString().equals("")) {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
                dialogo.setMessage("Informe a senha para confirmar o recebimento!");
                dialogo.setCancelable(false);

                dialogo.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                dialogo.create().show();
                return;
            }
            // The comparison ignores case: for senhaEntrega "abc", both "ABC" and "Abc" pass.
            if(!stop.senhaEntrega.equalsIgnoreCase(etPass.getText().toString().toLowerCase())) {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
                dialogo.setMessage("Senha informada do restaurante não é válida!");
                dialogo.setCancelable(false);

                dialogo.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

                dialogo.create().show();
                return;
            }
            session.updateScreen(Event_140_PontoParadaOcorrMenuActivity.class.getName());
            Intent intent = new Intent(this, Event_140_PontoParadaOcorrMenuActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            // A null stop left by a failed onCreate ends here, since stop.senhaEntrega is read
            // right after the empty check.
            ReplicationManager.instance.handleError(this, getClass(),
                    ex, getString(R.string.error_system), false);
        }
    }

}
