/*
 * Closes out the active route stop when the user confirms. It queues the stop's temperatures,
 * bandeja, ad, campanha and ocorr rows, the receiver data, delivery and return carts, survey,
 * unload end, plan end, invoices and invoice note as replication packages. It then sets status 4
 * on the stop and, when one exists, on its plan. Rows meant as one record share a number from
 * nextCycleNumber. The route event is switched between the fim_descarga row and the stop's fim
 * row, and at the end routeStopId is cleared and ManagerRouteActivity opens.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import app.model.Cart;
import app.model.ItemRecord;
import app.model.RouteStop;
import app.model.RouteProduct;
import app.model.ShipmentRecord;
import app.model.StopRecord;
import app.model.StopTime;
import app.model.TripRecord;

import app.data.BandejaDao;
import app.data.CampaignDao;
import app.data.DeliveryCartDao;
import app.data.ReplicationStore;
import app.data.ReturnCartStore;
import app.data.RouteAdStore;
import app.data.RouteEventDao;
import app.data.RouteStopDao;
import app.data.RouteStopNfsStore;
import app.data.RouteStopStore;
import app.data.RoutePlanDao;

import app.errors.AppConstants;
import app.errors.AppContextHolder;
import app.errors.ReplicationManager;

public class Event_220_PontoParadaSaidaActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_220_ponto_parada_saida);
    }

    public void confirmar(View v) {
        Button btnConfirmar = findViewById(R.id.btnConfirmar);

        // The button is disabled before any work so that a second tap cannot queue the stop twice.
        // Nothing in this method enables it again, so after an error it stays disabled.
        btnConfirmar.setEnabled(false);
        btnConfirmar.setBackgroundColor(Color.parseColor("#cccccc"));
        btnConfirmar.setText("Processando...");
        try {
            RouteStopStore store = new RouteStopStore(this);
            // The stop being closed. Its id keys the bandeja, ad, campanha, product and cart
            // lookups below.
            RouteStop info = store.findById(store.findActiveId());

            ReplicationStore replicationStore = new ReplicationStore(this);
            // Rows that share an id form one record, so the six temperature fields below all go
            // under cycle.
            Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();

            replicationStore.insertPackage("ponto_parada", cycle, "temp_cliente_con", String.valueOf(info.tempConCliente));
            replicationStore.insertPackage("ponto_parada", cycle, "temp_mb_con", String.valueOf(info.tempConMB));
            replicationStore.insertPackage("ponto_parada", cycle, "temp_consenso_con", String.valueOf(info.tempConConsenso));
            replicationStore.insertPackage("ponto_parada", cycle, "temp_cliente_res", String.valueOf(info.tempResCliente));
            replicationStore.insertPackage("ponto_parada", cycle, "temp_mb_res", String.valueOf(info.tempResMB));
            replicationStore.insertPackage("ponto_parada", cycle, "temp_consenso_res", String.valueOf(info.tempResConsenso));

            // All bandeja rows share one cycle. Each key carries the label, so a bandeja labelled
            // X gives the key bandeja_X with its sortOrder as the value.
            Long stopCycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
            for (ItemRecord bandeja : new BandejaDao(this).getBandejas(info.id)) {
                replicationStore.insertPackage("ponto_parada", stopCycle, "bandeja_" + bandeja.label, bandeja.sortOrder.toString());
            }

            // Each ad record gets its own cycle and ends with an ad row whose value is fim.
            for (TripRecord trip : new RouteAdStore(this).listByRouteStop(info.id)) {
                Long itemCycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                replicationStore.insertPackage("ponto_parada", itemCycle, "ad_numad", trip.pageCount.toString());
                replicationStore.insertPackage("ponto_parada", itemCycle, "ad_nfdev", trip.rating.toString());
                replicationStore.insertPackage("ponto_parada", itemCycle, "ad_qtde", trip.priority.toString());
                replicationStore.insertPackage("ponto_parada", itemCycle, "ad_merc", trip.comment);
                replicationStore.insertPackage("ponto_parada", itemCycle, "ad", "fim");
            }

            // Each campanha record gets its own cycle and is closed by a campanha row with the
            // value fim, the same way as the ad records.
            for (ShipmentRecord campanha : new CampaignDao(this).getCampaigns(info.id)) {
                Long itemCycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                replicationStore.insertPackage("ponto_parada", itemCycle, "campanha_codigo", campanha.weight.toString());
                replicationStore.insertPackage("ponto_parada", itemCycle, "campanha_conferido", campanha.origin);
                replicationStore.insertPackage("ponto_parada", itemCycle, "campanha_canhoto_assinado", campanha.destination);
                replicationStore.insertPackage("ponto_parada", itemCycle, "campanha_obs", campanha.trackingCode);
                replicationStore.insertPackage("ponto_parada", itemCycle, "campanha", "fim");
            }

            // Every product draws a cycle number, but only positive counts are queued. A product
            // whose four counts are all 0 uses up a number and queues nothing, while a
            // qtyOcorrAvaria of 2 on product 7 queues the key ocorr_avaria_7 with the value 2.
            for (RouteProduct product : new RouteStopDao(this).findProductsByStop(info.id)) {
                Long itemCycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                if (product.qtyOcorrFaltaFisica > 0) {
                    replicationStore.insertPackage("ponto_parada", itemCycle, "ocorr_faltafisica_" + product.id, String.valueOf(product.qtyOcorrFaltaFisica));
                }
                if (product.qtyOcorrAvaria > 0) {
                    replicationStore.insertPackage("ponto_parada", itemCycle, "ocorr_avaria_" + product.id, String.valueOf(product.qtyOcorrAvaria));
                }
                if (product.qtyOcorrErroPed > 0) {
                    replicationStore.insertPackage("ponto_parada", itemCycle, "ocorr_erroped_" + product.id, String.valueOf(product.qtyOcorrErroPed));
                }
                if (product.qtyOcorrRecCond > 0) {
                    replicationStore.insertPackage("ponto_parada", itemCycle, "ocorr_reccond_" + product.id, String.valueOf(product.qtyOcorrRecCond));
                }
            }

            // cycle is reused here for the receiver record, which is closed by the "fim" field.
            cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
            replicationStore.insertPackage("recebedor", cycle, "nome", info.recebedorNome);
            // toString throws on a null cpf. That ends the confirm through the outer catch, and
            // the rows queued before it stay queued.
            replicationStore.insertPackage("recebedor", cycle, "cpf", info.recebedorCpf.toString());
            replicationStore.insertPackage("recebedor", cycle, "qtdeFunc", String.valueOf(info.recebedorQtdeFunc));
            replicationStore.insertPackage("recebedor", cycle, "sign", info.recebedorSign);
            replicationStore.insertPackage("recebedor", cycle, "fim", "");

            // Delivery carts close each record with a finished-cycle row, and each cart gets its
            // own cycle.
            for (Cart cartao : new DeliveryCartDao(this).getDeliveries(info.id)) {
                Long itemCycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                replicationStore.insertPackage("cart_entrega", itemCycle, "codigo", cartao.serialNumber);
                replicationStore.insertPackage("cart_entrega", itemCycle, "status", cartao.statusCode);
                // A null obs is sent as an empty string.
                replicationStore.insertPackage("cart_entrega", itemCycle, "obs", cartao.obs != null ? cartao.obs : "");
                replicationStore.insertPackage("cart_entrega", itemCycle, "finished-cycle", "");
            }

            // Return carts come from ReturnCartStore for the same stop id and use the same
            // four-row layout, but under cart_retorno.
            for (Cart cartao : new ReturnCartStore(this).findByDeliveryId(info.id)) {
                Long itemCycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
                replicationStore.insertPackage("cart_retorno", itemCycle, "codigo", cartao.serialNumber);
                replicationStore.insertPackage("cart_retorno", itemCycle, "status", cartao.statusCode);
                replicationStore.insertPackage("cart_retorno", itemCycle, "obs", cartao.obs != null ? cartao.obs : "");
                replicationStore.insertPackage("cart_retorno", itemCycle, "finished-cycle", "");
            }

            // The survey value is sent alone under a fresh cycle.
            replicationStore.insertPackage("ponto_parada", ReplicationManager.instance.dbHelper.nextCycleNumber(), "pesquisa_satisfacao", String.valueOf(info.pesquisaSatisfacao));

            // stopCycle is reassigned and then shared by fim_descarga, the stop "fim", the
            // invoice rows and nfs_obs below.
            stopCycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
            // The value joins the unload end date, hour and regional setting with colons.
            replicationStore.insertPackage("ponto_parada", stopCycle, "fim_descarga", info.dtFimDescarga + ":" + info.hrFimDescarga + ":" + info.regionalSettingFimDescarga);

            RouteEventDao routeEventDao = new RouteEventDao(this);
            // closeRouteEvent ends the current route event and startRouteEvent opens a new one for
            // the driver. Both run before the stop's fim row is queued.
            routeEventDao.closeRouteEvent();
            routeEventDao.startRouteEvent(ReplicationManager.instance.driver);

            replicationStore.insertPackage("ponto_parada", stopCycle, "fim", "realizada");

            // These defaults apply when there is no plan, and the plan row then reads
            // -1:-1:America/Sao_Paulo.
            Integer hora = -1;
            Integer minuto = -1;
            String address = "America/Sao_Paulo";

            RoutePlanDao planDao = new RoutePlanDao(this);
            // A null result keeps the defaults above and skips the plan status update.
            StopRecord planos = planDao.findByRouteStopId(store.findActiveId());

            if (planos != null) {
                hora = planos.departureHour;
                minuto = planos.departureMinute;
                address = planos.address;
            }

            // The numbers are not zero-padded, so hour 9, minute 5 and address A give the value
            // 9:5:A.
            replicationStore.insertPackage("plan_pontoparada", ReplicationManager.instance.dbHelper.nextCycleNumber(), "fim", hora.toString() + ":" + minuto.toString() + ":" + address);

            if (planos != null) {
                planDao.updateStatus(planos.stopId, 4);
            }
            for (StopTime nota : new RouteStopNfsStore(this).findByRouteStopId(store.findActiveId())) {
                // A seconds value of 0 sends the invoice to nf_nao_recebida and any other value
                // sends it to nf_recebida. Both use stopCycle and send minute as legal_number.
                if (nota.seconds == 0) {
                    replicationStore.insertPackage("nf_nao_recebida", stopCycle, "legal_number", nota.minute.toString());
                } else {
                    replicationStore.insertPackage("nf_recebida", stopCycle, "legal_number", nota.minute.toString());
                }
            }

            // Reads the invoice note stored in routeVariable
            String vlrNfsObs = null;
            Integer databaseVersion = AppConstants.databaseVersion;
            Cursor cursor = null;
            SQLiteDatabase database = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            try {
                // Only the first matching row is read. With no match, vlrNfsObs stays null and
                // becomes an empty string below.
                cursor = database.rawQuery(" SELECT value  FROM routeVariable  WHERE code = 'nfs_obs'", null);
                if (cursor.moveToFirst()) {
                    vlrNfsObs = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The cursor and the database are closed in finally even when the query throws.
                database.close();
            }
            if(vlrNfsObs == null){
                vlrNfsObs = "";
            }

            replicationStore.insertPackage("nfs_obs", stopCycle, "obs", vlrNfsObs);
            // The stop's status 4 is written only after every package above has been queued.
            store.updateStatus(store.findActiveId(), 4);

            // Throws a NullPointerException when AppContextHolder.instance is null. The catch
            // below handles it before routeStopId is cleared.
            Objects.requireNonNull(AppContextHolder.instance);
            ReplicationManager.instance.routeStopId = null;

            openScreen(ManagerRouteActivity.class);
        } catch (Exception e) {
            // Any failure leaves the rows queued before it in place and reports through
            // handleError with the error_system message.
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }
    }

    // Stores the screen being opened in routeInfo, then starts it
    public final void openScreen(Class<?> activity) {
        String activityName = activity.getName();
        Integer databaseVersion = AppConstants.databaseVersion;
        SQLiteDatabase database = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
        try {
            // There is no WHERE clause, so every routeInfo row gets the screen name.
            database.execSQL(" UPDATE routeInfo SET screen = '" + activityName + "'");
        } finally {
            database.close();
        }
        startActivity(new Intent(this, activity));
    }

    // The back key is disabled on this screen; other keys keep their default handling
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the && short-circuits, so super.onKeyDown is never reached and back
        // gets no default handling.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }
}
