/*
 * Shows the driver a read-only review of what the store recorded at the current stop, then moves
 * on to the next screen. onCreate gets the stop id from routeInfo. It turns product occurrence
 * quantities and tray counts into ContactRecord rows, renders them through showOccurrences, and
 * fills two comma-separated lists of invoice values, split by delivery state. confirmar and
 * revisao both navigate through openScreen, which writes the target class name into routeInfo
 * before starting it. Every step runs inside a try whose errors go to
 * ReplicationManager.handleError.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.BandejaDao;
import app.data.RouteInfoDao;
import app.data.RouteStopDao;
import app.data.RouteStopNfsStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.model.ContactRecord;
import app.model.ItemRecord;
import app.model.RouteProduct;
import app.model.StopTime;

import java.util.ArrayList;
import java.util.List;

public class Event_210_PontoParadaOcorrMotReviewActivity extends AppCompatActivity {

    /**
     * Set in onCreate and reused for the product, tray and invoice lookups; it stays null until
     * then.
     */
    public Long stopId;

    //region Events

    public void confirmar(View view) {
        // Errors raised by openScreen, such as a failed routeInfo update, end here, and no screen
        // is started.
        try {

            openScreen(Event_215_PontoParadaOcorrClienteActivity.class);

        } catch (Exception ex) {
            ReplicationManager.instance.handleError(Event_210_PontoParadaOcorrMotReviewActivity.this, getClass(), ex, getString(R.string.error_system), Boolean.FALSE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //region Layout Instantiate

        setContentView (R.layout.rcs_210_ponto_parada_ocorr_mot_review);

        //endregion

        try {

            // If this read or any lookup below throws, the rest of the screen setup is skipped and
            // control jumps to the catch at the end of onCreate.
            RouteInfoDao routeDao = new RouteInfoDao (Event_210_PontoParadaOcorrMotReviewActivity.this);
            // The id used for every lookup below is the routeStopId of the current routeInfo.
            stopId = routeDao.getRouteInfo().routeStopId;

            RouteStopDao stopDao = new RouteStopDao (Event_210_PontoParadaOcorrMotReviewActivity.this);

            List<RouteProduct> products = stopDao.findProductsByStop(this.stopId);

            // ContactRecord is used as a display row. name holds the title, phone holds the type
            // line and email holds the quantity line, which match the three TextViews that
            // showOccurrences fills.
            ArrayList<ContactRecord> occurrences = new ArrayList<>();

            // One product can add up to four rows, one for each quantity above zero. Zero or
            // negative quantities add nothing.
            for (RouteProduct product: products) {

                if (product.qtyOcorrFaltaFisica > 0) {

                    ContactRecord contact = new ContactRecord();

                    contact.name = product.prodDescr;
                    contact.phone = "Tipo: Falta Física";
                    // intValue drops the fraction, so a quantity of 2.7 is shown as "Qtde: 2".
                    contact.email = "Qtde: " + new Double (product.qtyOcorrFaltaFisica).intValue() + " " + product.unit;

                    occurrences.add(contact);

                }

                if (product.qtyOcorrAvaria > 0) {

                    ContactRecord contact = new ContactRecord();

                    contact.name = product.prodDescr;
                    contact.phone = "Tipo: Avaria - Com Devolução";
                    contact.email = "Qtde: " + new Double (product.qtyOcorrAvaria).intValue() + " " + product.unit;

                    occurrences.add(contact);

                }

                if (product.qtyOcorrErroPed > 0) {

                    ContactRecord contact = new ContactRecord();

                    contact.name = product.prodDescr;
                    contact.phone = "Tipo: Erro Pedido";
                    contact.email = "Qtde: " + new Double (product.qtyOcorrErroPed).intValue() + " " + product.unit;

                    occurrences.add(contact);

                }

                // The qtyOcorrRecCond quantity is listed under the "Avaria - Sem Devolução" type,
                // after the other three checks for the same product.
                if (product.qtyOcorrRecCond > 0) {

                    ContactRecord contact = new ContactRecord();

                    contact.name = product.prodDescr;
                    contact.phone = "Tipo: Avaria - Sem Devolução";
                    contact.email = "Qtde: " + new Double (product.qtyOcorrRecCond).intValue() + " " + product.unit;

                    occurrences.add(contact);

                }

            }

            BandejaDao bandejaDao = new BandejaDao(Event_210_PontoParadaOcorrMotReviewActivity.this);

            List<ItemRecord> containers = bandejaDao.getBandejas(stopId);

            // Each tray record becomes at most one row, and its sortOrder value is printed as the
            // quantity in UN. For example, label "DM" with sortOrder 3 gives "Bandeja Marrom",
            // "Tipo: Devolução", "Qtde: 3 UN".
            for (ItemRecord container: containers) {

                ContactRecord contact = new ContactRecord();

                if (container.label.equals("EP")) {

                    contact.name = "Bandeja Preta";
                    contact.phone = "Tipo: Entrega";
                    contact.email = "Qtde: " + container.sortOrder.toString() + " UN";

                } else if (container.label.equals("EM")) {

                    contact.name = "Bandeja Marrom";
                    contact.phone = "Tipo: Entrega";
                    contact.email = "Qtde: " + container.sortOrder.toString() + " UN";

                } else if (container.label.equals("DP")) {

                    contact.name = "Bandeja Preta";
                    contact.phone = "Tipo: Devolução";
                    contact.email = "Qtde: " + container.sortOrder.toString() + " UN";

                } else if (container.label.equals("DM")) {

                    contact.name = "Bandeja Marrom";
                    contact.phone = "Tipo: Devolução";
                    contact.email = "Qtde: " + container.sortOrder.toString() + " UN";

                } else {

                    // Any label other than the four codes skips the add below, so the
                    // ContactRecord just created is dropped.
                    continue;

                }

                occurrences.add(contact);

            }

            // Product rows come first in the list, then tray rows, each in the order its DAO
            // returned them. The search field is made visible only when at least one row exists.
            if (occurrences.size() > 0) {

                ((TextView) findViewById(R.id.tvMsg)).setText("Existem ocorrências registradas pela loja, qualquer divergência solicite a revisão");

                showOccurrences(occurrences);

                ((EditText) findViewById(R.id.etBusca)).setVisibility(View.VISIBLE);

            } else {

                ((EditText) findViewById(R.id.etBusca)).setVisibility(View.INVISIBLE);

                ((TextView) findViewById(R.id.tvMsg)).setText("Não foram apontadas ocorrências\npela loja");

            }

            RouteStopNfsStore store = new RouteStopNfsStore(this);

            List<StopTime> nfs = store.findByRouteStopId(stopId);

            StringBuffer delivered = new StringBuffer();
            StringBuffer notDelivered = new StringBuffer();

            // An invoice whose seconds value is 0 counts as not delivered; any other value counts
            // as delivered. The minute field is the text that gets listed.
            for (StopTime nf: nfs) {

                if (nf.seconds.intValue() == 0) {

                    notDelivered.append(nf.minute);
                    notDelivered.append(", ");

                } else {

                    delivered.append(nf.minute);
                    delivered.append(", ");

                }

            }

            LinearLayout llLabel = (LinearLayout) findViewById(R.id.llNfsEntreguesLabel);
            TextView tvDelivered = (TextView) findViewById(R.id.tvNfsEntregues);
            // Each append adds ", " after the value, so the last two characters are cut off: "101,
            // 205, " becomes "101, 205". An empty buffer hides both the label row and the text
            // view instead.
            if (!delivered.toString().equals("")) {

                tvDelivered.setText(delivered.toString().substring(0, delivered.toString().length() - 2));

            } else {

                llLabel.setVisibility(View.GONE);
                tvDelivered.setVisibility(View.GONE);

            }

            llLabel = (LinearLayout) findViewById(R.id.llNfsNaoEntreguesLabel);
            TextView tvNotDelivered = (TextView) findViewById(R.id.tvNfsNaoEntregues);
            // Same trimming and hiding rule as the delivered list, applied to the invoices whose
            // seconds value was 0.
            if (!notDelivered.toString().equals("")) {

                tvNotDelivered.setText(notDelivered.toString().substring(0, notDelivered.toString().length() - 2));

            } else {

                llLabel.setVisibility(View.GONE);
                tvNotDelivered.setVisibility(View.GONE);

            }

        } catch (Exception ex) {

            ReplicationManager.instance.handleError(Event_210_PontoParadaOcorrMotReviewActivity.this, getClass(), ex, getString(R.string.error_system), Boolean.FALSE);

        }

    }

    public void revisao(View view) {

        try {

            openScreen(Event_139_PontoParadaSenhaRevisaoActivity.class);

        } catch (Exception ex) {

            ReplicationManager.instance.handleError(Event_210_PontoParadaOcorrMotReviewActivity.this, getClass(), ex, getString(R.string.error_system), Boolean.FALSE);

        }

    }

    //endregion

    public final void showOccurrences(List<ContactRecord> contacts) {

        LinearLayout table = (LinearLayout) findViewById(R.id.details_table);

        // Clearing first means a repeat call replaces the rows instead of appending to them.
        table.removeAllViews();

        for (ContactRecord item : contacts) {

            // One row is inflated per record, with no parent, and then added to details_table in
            // list order.
            LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.rcs_170_ponto_parada_ocorr_review_row, null);

            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText(item.name);

            TextView tvTipo = (TextView) view.findViewById(R.id.tvTipo);
            tvTipo.setText(item.phone);

            TextView tvQtde = (TextView) view.findViewById(R.id.tvQtde);
            tvQtde.setText(item.email);

            table.addView(view);

        }

    }

    /**
     * The UPDATE has no WHERE clause, so every routeInfo row gets the target's fully qualified
     * class name in its screen column. The database is closed in finally before the activity
     * starts. If the update throws, the exception reaches the caller and nothing is started. This
     * activity is not finished, so it stays on the back stack.
     */
    public final void openScreen (Class screen) {

        //region Update Screen

        String screenName = screen.getName();
        Integer timeout = AppConstants.timeoutMillis;
        String query;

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

        Intent intent = new Intent(Event_210_PontoParadaOcorrMotReviewActivity.this, screen);

        startActivity(intent);

    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {

        // Back is reported as not handled and every other key as handled. super.onKeyDown is never
        // called, so the base class's key handling does not run from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;

        }

        return true;

    }

}
