/*
 * Records why the current stop is postponed. Each reason handler calls resetReasons, which clears
 * every flag and button color, then sets its own flag and highlights its own button, so the flags
 * hold the latest choice. confirmar refuses to go on with no flag set. Otherwise it closes and
 * restarts the route event, queues reason, observation and "fim" packages under one replication
 * cycle, sets status 2 on the stop row and on its plan record, clears
 * ReplicationManager.instance.routeStopId and opens the route list. goToScreen, used by back and
 * confirmar, stores the target class name in routeInfo before starting that screen.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.Context;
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

import java.util.Objects;

import app.data.ReplicationStore;
import app.data.RouteEventDao;
import app.data.RoutePlanDao;
import app.errors.AppContextHolder;
import app.errors.ReplicationManager;

/**
 * Eleven public reason flags follow. Each reason handler below sets one of them only after
 * resetReasons has cleared all eleven, so through these handlers at most one is true when
 * confirmar reads them.
 */
public class Event_045_PontoParadaPostegarMotivoActivity extends AppCompatActivity {

    // * *************************************************************************************************
    // * STANDARD METHODS
    // *

    public boolean clienteNaoChegouSelected = false;
    public boolean ruaBloqueadaSelected = false;
    public boolean lojaFechadaSelected = false;
    public boolean lojaSemSenhaSelected = false;
    public boolean elevadorQuebradoSelected = false;
    public boolean restricaoHorarioSelected = false;
    public boolean transitoSelected = false;
    public boolean erroRoteirizacaoSelected = false;
    public boolean postoFiscalSelected = false;
    public boolean problemaPedidoSelected = false;
    public boolean faltaEnergiaSelected = false;

    /**
     * Only inflates the layout. All eleven flags start false, and no reason button is highlighted
     * until a reason handler runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
              setContentView(R.layout.rcs_045_ponto_parada_postegar_motivo);
       }

    /**
     * super.onKeyDown is never called. BACK returns false and every other key returns true, which
     * reports it as handled, so leaving this screen goes through back, confirmar or the error
     * handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    // * *************************************************************************************************
    // * CUSTOM METHODS
    // *

    public void back(View v) {
        // Goes through goToScreen, so routeInfo names the password screen before that screen
        // starts. Nothing is queued and no flag is read here.
        try {
            // view the last screen
            goToScreen(Event_050_PontoParadaSenhaRecActivity.class);
        } catch (Exception e) {
            // Catches a failure from the routeInfo write or from startActivity and reports it with
            // the error_system message.
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }
    }

    public void confirmar(View v) {
        final Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
        // The button is disabled and grayed before any work, so a second tap cannot queue the
        // packages twice. Only the OK button of the no-reason dialog turns it back on. After
        // success the screen changes, and after an exception the button stays disabled.
        btnConfirmar.setEnabled(false);
        btnConfirmar.setBackgroundColor(Color.parseColor("#cccccc"));

        try {

            // True when at least one reason flag is set. With no reason tapped since the screen
            // opened, all eleven are false and the dialog below is shown instead of any write.
            boolean runConfirm = clienteNaoChegouSelected || ruaBloqueadaSelected || 
            lojaFechadaSelected || lojaSemSenhaSelected || elevadorQuebradoSelected || 
            restricaoHorarioSelected || transitoSelected || erroRoteirizacaoSelected || 
            postoFiscalSelected || problemaPedidoSelected || faltaEnergiaSelected;

            if (!runConfirm) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Escolha o motivo para postegar a entrega!");
                // Not cancelable, so the dialog closes only through OK, which is what restores the
                // button.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
                        btnConfirmar.setEnabled(true);
                        // Restores the button with the colorSecond resource, not the gray set
                        // above, and re-enables it for another try.
                        btnConfirmar.setBackgroundResource(R.color.colorSecond);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } else {

                // persist the data on server database -----------------------------------------------
                RouteEventDao routeEventDao = new RouteEventDao(this);

                // close the existing route_event and add a new one
                routeEventDao.closeRouteEvent();
                // The current route event is closed before a new one is started for
                // ReplicationManager.instance.driver. Both happen before any package is queued, so
                // they stay in place even if a later step throws.
                routeEventDao.startRouteEvent(ReplicationManager.instance.driver);

                // put the stop data on the replication queue
                Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                // cycle is read once, so every package below (reason, observation, "fim") goes to
                // the same cycle.
                ReplicationStore store = new ReplicationStore(this);

                // Each set flag queues one "postegada_motivo" package with a fixed text. Example:
                // tapping ruaBloqueada and then transito leaves only transitoSelected true, so a
                // single "TRANSITO" package is queued.
                if (clienteNaoChegouSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "CLIENTE NAO CHEGOU NO HORARIO");
                }
                if (ruaBloqueadaSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "RUA BLOQUEADA");
                }
                if (lojaFechadaSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "LOJA FECHADA");
                }
                if (lojaSemSenhaSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "LOJA SEM SENHA");
                }
                if (elevadorQuebradoSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "ELEVADOR QUEBRADO");
                }
                if (restricaoHorarioSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "RESTRICAO HORARIO");
                }
                if (transitoSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "TRANSITO");
                }
                if (erroRoteirizacaoSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "ERRO ROTEIRIZACAO");
                }
                if (postoFiscalSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "POSTO FISCAL");
                }
                if (problemaPedidoSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "PROBLEMA NO PEDIDO");
                }
                if (faltaEnergiaSelected) {
                    store.insertPackage("ponto_parada", cycle, "postegada_motivo", "FALTA DE ENERGIA");
                }
                EditText etObs = (EditText) findViewById(R.id.etObs);
                // The observation is queued even when the field is empty, as an empty string, and
                // always after the reason package.
                store.insertPackage("ponto_parada", cycle, "postegada_obs", etObs.getText().toString());
                // The "fim" package with value "postegada" is queued last, after the reason and
                // the observation.
                store.insertPackage("ponto_parada", cycle, "fim", "postegada");

                // mark the stop as postponed
                Long routeStopId = ReplicationManager.instance.routeStopId;
                // routeStopId was set to the stop's id when its password was accepted. Status
                // 2 marks the postponed row. If routeStopId is null, the SQL reads "_id = null" and
                // matches no row.
                SQLiteDatabase dbMapStop = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try {
                    dbMapStop.execSQL(" UPDATE routeStop SET status = 2 WHERE _id = " + routeStopId);
                } catch(Exception e){
                    // Rethrown so the outer catch reports it. The finally still closes the
                    // connection first.
                    throw e;
                } finally {
                    dbMapStop.close();
                }
                // Mirrors status 2 into the plan record. This and the update above must run before
                // routeStopId is cleared below, because both read it.
                RoutePlanDao planDao = new RoutePlanDao(this);
                // findByRouteStopId looks up the plan record for the same routeStopId, and
                // updateStatus writes status 2 under that record's stopId.
                planDao.updateStatus(planDao.findByRouteStopId(ReplicationManager.instance.routeStopId).stopId, 2);

                etObs.getText().toString();
                // Throws NullPointerException when AppContextHolder.instance is null. The outer
                // catch then reports it, routeStopId is not cleared and the route list is not
                // opened.
                Objects.requireNonNull(AppContextHolder.instance);

                // internal control ------------------------------------------------------------------
                ReplicationManager.instance.routeStopId = null;

                // routeStopId is already null here, so no stop is active when the route list opens.
                goToScreen(ManagerRouteActivity.class);
            }

        } catch (Exception e) {
            // Writes made before a failure, such as queued packages or the status 2 update, are
            // not undone here, and the button stays disabled.
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }
    }

    // * *************************************************************************************************
    // * INTERNAL METHODS
    // *

    public final void goToScreen(Class screen) {
        // The fully qualified name, e.g.
        // "welvovan.imagesoft.com.br.welvovan.ManagerRouteActivity", is what routeInfo.screen
        // stores.
        String screenName = screen.getName();
        SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        try {
            // With no WHERE clause, every routeInfo row gets the new screen name.
            // openOrCreateDatabase creates mobiroute.db if it does not exist yet.
            db.execSQL(" UPDATE routeInfo SET screen = '" + screenName + "'");
        } catch(Exception e){      
            // A failed update is rethrown after the finally closes the database, so startActivity
            // is not reached and the caller's catch reports the error.
            throw e;
        } finally {
            db.close();
        }
        // -----------------------------------------------------------------------------------------
        Intent intent = new Intent(this, screen);
        startActivity(intent);
    }

    /**
     * Each reason handler keeps the same order. resetReasons first clears every flag and button
     * color, then the handler highlights its own button with btn_danger and sets its own flag.
     * Setting the flag before the reset would have the reset clear it again.
     */
    public void clienteNaoChegouHorario(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnClienteNaoChegouHorario = (Button) findViewById(R.id.btnClienteNaoChegouHorario);
        btnClienteNaoChegouHorario.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        clienteNaoChegouSelected = true;

    }

    public void ruaBloqueada(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnRuaBloqueada = (Button) findViewById(R.id.btnRuaBloqueada);
        btnRuaBloqueada.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        ruaBloqueadaSelected = true;
    }

    public void lojaFechada(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnLojaFechada = (Button) findViewById(R.id.btnLojaFechada);
        btnLojaFechada.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        lojaFechadaSelected = true;
    }

    public void lojaSemSenha(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnLojaSemSenha = (Button) findViewById(R.id.btnLojaSemSenha);
        btnLojaSemSenha.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        lojaSemSenhaSelected = true;
    }

    public void elevadorQuebrado(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnElevadorQuebrado = (Button) findViewById(R.id.btnElevadorQuebrado);
        btnElevadorQuebrado.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        elevadorQuebradoSelected = true;
    }

    public void restricaoHorario(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnRestricaoHorario = (Button) findViewById(R.id.btnRestricaoHorario);
        btnRestricaoHorario.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        restricaoHorarioSelected = true;
    }

    public void transito(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnTransito = (Button) findViewById(R.id.btnTransito);
        btnTransito.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        transitoSelected = true;
    }

    public void erroRoteirizacao(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnErroRoteirizacao = (Button) findViewById(R.id.btnErroRoteirizacao);
        btnErroRoteirizacao.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        erroRoteirizacaoSelected = true;
    }

    public void postoFiscal(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnPostoFiscal = (Button) findViewById(R.id.btnPostoFiscal);
        btnPostoFiscal.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        postoFiscalSelected = true;
    }

    public void problemaPedido(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnProblemaPedido = (Button) findViewById(R.id.btnProblemaPedido);
        btnProblemaPedido.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        problemaPedidoSelected = true;
    }

    /**
     * Tapping the same reason twice leaves it selected, since the reset is followed by setting
     * that flag again.
     */
    public void faltaEnergia(View v) {
        resetReasons();
        // -----------------------------------------------------------------------------------------
        Button btnFaltaEnergia = (Button) findViewById(R.id.btnFaltaEnergia);
        btnFaltaEnergia.setBackgroundColor(getResources().getColor(R.color.btn_danger));
        faltaEnergiaSelected = true;
    }

    /**
     * Puts all eleven reason buttons back to one shared background color and clears all eleven
     * flags. Each of the eleven must be listed here, or a reason tapped earlier would stay set
     * next to the new one and queue a second package.
     */
    public final void resetReasons() {
        Button btnClienteNaoChegouHorario = (Button) findViewById(R.id.btnClienteNaoChegouHorario);
        btnClienteNaoChegouHorario.setBackgroundColor(Color.parseColor("#60000000"));
        clienteNaoChegouSelected = false;

        Button btnRuaBloqueada = (Button) findViewById(R.id.btnRuaBloqueada);
        btnRuaBloqueada.setBackgroundColor(Color.parseColor("#60000000"));
        ruaBloqueadaSelected = false;

        Button btnLojaFechada = (Button) findViewById(R.id.btnLojaFechada);
        btnLojaFechada.setBackgroundColor(Color.parseColor("#60000000"));
        lojaFechadaSelected = false;

        Button btnLojaSemSenha = (Button) findViewById(R.id.btnLojaSemSenha);
        btnLojaSemSenha.setBackgroundColor(Color.parseColor("#60000000"));
        lojaSemSenhaSelected = false;

        Button btnElevadorQuebrado = (Button) findViewById(R.id.btnElevadorQuebrado);
        btnElevadorQuebrado.setBackgroundColor(Color.parseColor("#60000000"));
        elevadorQuebradoSelected = false;

        Button btnRestricaoHorario = (Button) findViewById(R.id.btnRestricaoHorario);
        btnRestricaoHorario.setBackgroundColor(Color.parseColor("#60000000"));
        restricaoHorarioSelected = false;

        Button btnTransito = (Button) findViewById(R.id.btnTransito);
        btnTransito.setBackgroundColor(Color.parseColor("#60000000"));
        transitoSelected = false;

        Button btnErroRoteirizacao = (Button) findViewById(R.id.btnErroRoteirizacao);
        btnErroRoteirizacao.setBackgroundColor(Color.parseColor("#60000000"));
        erroRoteirizacaoSelected = false;

        Button btnPostoFiscal = (Button) findViewById(R.id.btnPostoFiscal);
        btnPostoFiscal.setBackgroundColor(Color.parseColor("#60000000"));
        postoFiscalSelected = false;

        Button btnProblemaPedido = (Button) findViewById(R.id.btnProblemaPedido);
        btnProblemaPedido.setBackgroundColor(Color.parseColor("#60000000"));
        problemaPedidoSelected = false;

        Button btnFaltaEnergia = (Button) findViewById(R.id.btnFaltaEnergia);
        btnFaltaEnergia.setBackgroundColor(Color.parseColor("#60000000"));
        faltaEnergiaSelected = false;
    }

}
