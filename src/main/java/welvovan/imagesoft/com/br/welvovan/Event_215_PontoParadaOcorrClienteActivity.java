/*
 * Lets the driver mark which customer-side problems happened at the stop, then queues them for
 * replication. Each of the seven toggle handlers flips one boolean field and recolors its button;
 * the fields start false and only confirmar reads them. confirmar checks the observation field and
 * writes one package per selected problem, plus the observation and a closing marker, all under a
 * single cycle number. It then moves to the leftovers screen through openScreen.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.data.ReplicationStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_215_PontoParadaOcorrClienteActivity extends AppCompatActivity {

    // region Global Class Variables

    public boolean difEstacionarSelected = false;
    public boolean elevadorQuebradoSelected = false;
    public boolean lojaSemCarrinhoSelected = false;
    public boolean conflitoClienteSelected = false;
    public boolean acidenteSelected = false;
    public boolean aberturaLojaSelected = false;
    public boolean outrasSelected = false;

    // endregion

    //region Events

    public void confirmar(View view) {

        // The button is disabled right away, so repeated taps do not queue the same packages again
        // while this runs. It is re-enabled only when validation fails.
        Button btnView = (Button) findViewById(R.id.btnConfirmar);

        btnView.setEnabled(false);

        try {

            EditText etObs = (EditText) findViewById(R.id.etObs);

            // The observation is required only when OUTRAS is selected. An empty text with any
            // other selection, or with none at all, passes.
            if ( outrasSelected && etObs.getText().toString().equalsIgnoreCase("") ) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Event_215_PontoParadaOcorrClienteActivity.this);

                builder.setMessage("Campo observação é obrigatória quando a opção OUTRAS é selecionada!");

                builder.setCancelable(false);

                builder.setPositiveButton(getString (R.string.btn_ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) { }

                } );

                AlertDialog dialog = builder.create();

                dialog.show();

                // Re-enabled so the driver can fill in the observation and confirm again.
                btnView.setEnabled(true);

                return;

            }

            ReplicationStore replicationStore = new ReplicationStore(this);
            // One cycle number is taken for the whole submission, so every package written below
            // shares it.
            Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();

            // Each selected toggle adds one "ocorrcliente" package, in this fixed order. For
            // example, with acidente and outras selected and observation "x", the rows written are
            // acidente, outras, obs "x" and then finished-cycle, all with the same cycle.
            if (difEstacionarSelected) {

                replicationStore.insertPackage("ponto_parada", cycle, "ocorrcliente", "dif_estacionar");

            }

            if (elevadorQuebradoSelected) {

                replicationStore.insertPackage("ponto_parada", cycle, "ocorrcliente", "elevador_quebrado");

            }

            if (lojaSemCarrinhoSelected) {

                replicationStore.insertPackage("ponto_parada", cycle, "ocorrcliente", "loja_sem_carrinho");

            }

            if (conflitoClienteSelected) {

                replicationStore.insertPackage("ponto_parada", cycle, "ocorrcliente", "conflito_cliente");

            }

            if (acidenteSelected) {

                replicationStore.insertPackage("ponto_parada", cycle, "ocorrcliente", "acidente");

            }

            if (aberturaLojaSelected) {

                replicationStore.insertPackage("ponto_parada", cycle, "ocorrcliente", "abertura_loja");

            }

            if (outrasSelected) {

                replicationStore.insertPackage("ponto_parada", cycle, "ocorrcliente", "outras");

            }

            // The observation is always written, even when it is empty or no toggle is selected.
            replicationStore.insertPackage("ponto_parada", cycle, "ocorrcliente_obs", etObs.getText().toString());

            // The "finished-cycle" value goes last, after every other package of this cycle.
            replicationStore.insertPackage("ponto_parada", cycle, "ocorrcliente", "finished-cycle");

            // This activity is not finished here, so it stays on the back stack with its button
            // still disabled.
            openScreen(Event_217_PontoParadaSobraActivity.class);

        } catch (Exception ex) {

            ReplicationManager.instance.handleError(Event_215_PontoParadaOcorrClienteActivity.this, getClass(), ex, getString(R.string.error_system), Boolean.FALSE);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //region Layout Instantiate

        setContentView (R.layout.rcs_215_ponto_parada_ocorr_cliente);

        //endregion

    }

    /**
     * Each tap flips aberturaLojaSelected. The first tap selects it and paints the button with
     * btn_danger; the next tap restores the translucent "#60000000" background. The other six
     * toggle handlers follow the same pattern, each with its own field and button.
     */
    public void aberturaLoja(View view) {

        if (aberturaLojaSelected) {

            this.aberturaLojaSelected = false;
            ((Button) findViewById(R.id.btnAberturaLoja)).setBackgroundColor(Color.parseColor("#60000000"));

        } else {

            this.aberturaLojaSelected = true;
            ((Button) findViewById(R.id.btnAberturaLoja)).setBackgroundColor(getResources().getColor(R.color.btn_danger));

        }

    }

    public void acidente(View view) {

        if (acidenteSelected) {

            this.acidenteSelected = false;
            ((Button) findViewById(R.id.btnAcidente)).setBackgroundColor(Color.parseColor("#60000000"));

        } else {

            this.acidenteSelected = true;
            ((Button) findViewById(R.id.btnAcidente)).setBackgroundColor(getResources().getColor(R.color.btn_danger));

        }

    }

    public void conflitoCliente(View view) {

        if (conflitoClienteSelected) {

            this.conflitoClienteSelected = false;
            ((Button) findViewById(R.id.btnConflitoCliente)).setBackgroundColor(Color.parseColor("#60000000"));

        } else {

            this.conflitoClienteSelected = true;
            ((Button) findViewById(R.id.btnConflitoCliente)).setBackgroundColor(getResources().getColor(R.color.btn_danger));

        }

    }

    public void difEstacionar(View view) {

        if (difEstacionarSelected) {

            difEstacionarSelected = false;
            ((Button) findViewById(R.id.btnDifEstac)).setBackgroundColor(Color.parseColor("#60000000"));

        } else {

            difEstacionarSelected = true;
            ((Button) findViewById(R.id.btnDifEstac)).setBackgroundColor(getResources().getColor(R.color.btn_danger));

        }

    }

    public void elevadorQuebrado(View view) {

        if (elevadorQuebradoSelected) {

            elevadorQuebradoSelected = false;
            ((Button) findViewById(R.id.btnElevadorQuebrado)).setBackgroundColor(Color.parseColor("#60000000"));

        } else {

            elevadorQuebradoSelected = true;
            ((Button) findViewById(R.id.btnElevadorQuebrado)).setBackgroundColor(getResources().getColor(R.color.btn_danger));

        }

    }

    public void lojaSemCarrinho(View view) {

        if (lojaSemCarrinhoSelected) {

            lojaSemCarrinhoSelected = false;
            ((Button) findViewById(R.id.btnLojaSemCarr)).setBackgroundColor(Color.parseColor("#60000000"));

        } else {

            lojaSemCarrinhoSelected = true;
            ((Button) findViewById(R.id.btnLojaSemCarr)).setBackgroundColor(getResources().getColor(R.color.btn_danger));

        }

    }

    /**
     * Besides its own package, this flag decides whether confirmar requires the observation text.
     */
    public void outras(View view) {

        if (outrasSelected) {

            this.outrasSelected = false;
            ((Button) findViewById(R.id.btnOutras)).setBackgroundColor(Color.parseColor("#60000000"));

        } else {

            this.outrasSelected = true;
            ((Button) findViewById(R.id.btnOutras)).setBackgroundColor(getResources().getColor(R.color.btn_danger));

        }

    }

    //endregion

    public final void openScreen (Class screen) {

        //region Update Screen

        String screenName = screen.getName();
        Integer timeout = AppConstants.timeoutMillis;
        String query;

        // The screen column of every routeInfo row is set to the target class name, and the
        // database is closed in finally. An update failure reaches confirmar's catch, and nothing
        // is started.
        SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);

        try {

            query = " UPDATE routeInfo SET screen = '" + screenName + "'";
            db.execSQL(query);

        } catch (Exception ex) {

            throw ex;

        } finally {

            db.close();

        }

        //endregion

        Intent intent = new Intent(Event_215_PontoParadaOcorrClienteActivity.this, screen);

        startActivity(intent);

    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {

        // Back is reported as not handled and all other keys as handled, without calling
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;

        }

        return true;

    }

}
