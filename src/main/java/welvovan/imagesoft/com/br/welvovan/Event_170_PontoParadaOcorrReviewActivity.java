/*
 * Builds the review of everything recorded at the current stop. onCreate gets the stop id from
 * route info and turns product occurrence quantities and bandeja items into ContactRecord rows,
 * using name, phone and email only to carry the title, type and quantity lines. It shows them with
 * showOccurrences, or a no-occurrence message if there are none. It then splits the
 * RouteStopNfsStore entries into two comma-separated lists by whether seconds is 0, hiding an
 * empty list along with its label. back and confirmar move to the previous or next screen through
 * setCurrentScreen, which also records that screen in routeInfo.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.BandejaDao;
import app.data.RouteInfoDao;
import app.data.RouteStopDao;
import app.data.RouteStopNfsStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.json.DeliveryInvoice;
import app.model.ContactRecord;
import app.model.ItemRecord;
import app.model.RouteProduct;
import app.model.StopTime;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class Event_170_PontoParadaOcorrReviewActivity extends AppCompatActivity {

	public Long routeStopId;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_170_ponto_parada_ocorr_review);
        
    	try{
		    RouteInfoDao routeDao = new RouteInfoDao(this);
		    DeliveryInvoice deliverInvoice = routeDao.getRouteInfo();
		    routeStopId = deliverInvoice.routeStopId;
		    
		    // Filled in order: product occurrences first, then bandeja rows.
		    List<ContactRecord> occurrences = new ArrayList<ContactRecord>();
		    
			Button btnOk = (Button)findViewById(R.id.btnOk);
			OnFocusChangeListener focusListener = btnOk.getOnFocusChangeListener();
		    
		    // Products
		    RouteStopDao rsDao = new RouteStopDao(this);
		    List<RouteProduct> products = rsDao.findProductsByStop(routeStopId);
		    // One product gives up to four rows, one per positive quantity, in the order FF, AV,
		    // EP, RC.
		    for (RouteProduct product : products){
		    	
		    	if (product.qtyOcorrFaltaFisica > 0){
				    ContactRecord cr = new ContactRecord();
				    cr.name = product.prodDescr;
				    cr.phone = "Tipo: Falta Física";
				    // Quantities are truncated to int, so 2.9 with unit UN shows as "Qtde: 2 UN".
				    cr.email = "Qtde: " + (new Double(product.qtyOcorrFaltaFisica)).intValue() + " " + product.unit;
				    occurrences.add(cr);
		    	}
		    	
		    	if (product.qtyOcorrAvaria > 0){
				    ContactRecord cr = new ContactRecord();
				    cr.name = product.prodDescr;
				    cr.phone = "Tipo: Avaria - Com Devolução";
				    cr.email = "Qtde: " + (new Double(product.qtyOcorrAvaria)).intValue() + " " + product.unit;
				    occurrences.add(cr);
		    	}
		    	
		    	if (product.qtyOcorrErroPed > 0){
				    ContactRecord cr = new ContactRecord();
				    cr.name = product.prodDescr;
				    cr.phone = "Tipo: Erro Pedido";
				    cr.email = "Qtde: " + (new Double(product.qtyOcorrErroPed)).intValue() + " " + product.unit;
				    occurrences.add(cr);
		    	}
		    	
		    	if (product.qtyOcorrRecCond > 0){
				    ContactRecord cr = new ContactRecord();
				    cr.name = product.prodDescr;
				    cr.phone = "Tipo: Avaria - Sem Devolução";
				    cr.email = "Qtde: " + (new Double(product.qtyOcorrRecCond)).intValue() + " " + product.unit;
				    occurrences.add(cr);
		    	}

		    }
		    
		    // Bandejas
			BandejaDao bandejaDao = new BandejaDao(this);
			// Each item's label picks the name and type, and sortOrder is the value printed as the
			// count: label DM with sortOrder 3 gives Bandeja Marrom, Tipo: Devolução, Qtde: 3 UN.
			List<ItemRecord> bandejas = bandejaDao.getBandejas(routeStopId);
			for (ItemRecord item : bandejas){
			    ContactRecord cr = new ContactRecord();
			    if (item.label.equals("EP")){
			    	cr.name = "Bandeja Preta";
				    cr.phone = "Tipo: Entrega";
				    cr.email = "Qtde: " + item.sortOrder.toString() + " UN";
			    }else if (item.label.equals("EM")){
			    	cr.name = "Bandeja Marrom";
				    cr.phone = "Tipo: Entrega";
				    cr.email = "Qtde: " + item.sortOrder.toString() + " UN";
			    }else if (item.label.equals("DP")){
			    	cr.name = "Bandeja Preta";
				    cr.phone = "Tipo: Devolução";
				    cr.email = "Qtde: " + item.sortOrder.toString() + " UN";
			    }else if (item.label.equals("DM")){
			    	cr.name = "Bandeja Marrom";
				    cr.phone = "Tipo: Devolução";
				    cr.email = "Qtde: " + item.sortOrder.toString() + " UN";
			    }else{
			    	// Any other label skips the item before a row is added.
			    	continue;
			    }
			    occurrences.add(cr);
			}
		    
		    // showOccurrences runs only when there is at least one row, so with none,
		    // details_table keeps whatever the layout gave it.
		    if (occurrences.size() > 0){
				TextView tvMsg = (TextView)this.findViewById(R.id.tvMsg);
				tvMsg.setText("Confirme abaixo as ocorrências registradas para a entrega");
			    showOccurrences(occurrences);
		    }else{
				TextView tvMsg = (TextView)this.findViewById(R.id.tvMsg);
				tvMsg.setText("Não houve registro de nenhuma ocorrência para a entrega");
		    }
		    
		    
		    // Nfs
		    StringBuffer nfsEntregues = new StringBuffer();
		    StringBuffer nfsNaoEntregues = new StringBuffer();
		    RouteStopNfsStore store = new RouteStopNfsStore(this);
		    List<StopTime> stops = store.findByRouteStopId(routeStopId);
		    for (StopTime stopTime : stops){
		    	// seconds 0 puts the minute in nfsNaoEntregues and any other value puts it in
		    	// nfsEntregues, each followed by ", ".
		    	if (stopTime.seconds == 0){
		    		nfsNaoEntregues.append(stopTime.minute).append(", ");
		    	}else{
		    		nfsEntregues.append(stopTime.minute).append(", ");
		    	}
		    }
		    
		    LinearLayout llNfsEntreguesLabel = (LinearLayout)findViewById(R.id.llNfsEntreguesLabel);
		    TextView tvNfsEntregues = (TextView)findViewById(R.id.tvNfsEntregues);
		    if (!nfsEntregues.toString().equals("")){
		    	// Drops the trailing separator: minutes 101 and 102 build "101, 102, " and show as
		    	// "101, 102".
		    	tvNfsEntregues.setText(nfsEntregues.toString().substring(0, nfsEntregues.toString().length() - 2));
		    }else{
		    	// An empty list hides both its label row and its text.
		    	llNfsEntreguesLabel.setVisibility(View.GONE);
		    	tvNfsEntregues.setVisibility(View.GONE);
		    }
		    
		    LinearLayout llNfsNaoEntreguesLabel = (LinearLayout)findViewById(R.id.llNfsNaoEntreguesLabel);
		    TextView tvNfsNaoEntregues = (TextView)findViewById(R.id.tvNfsNaoEntregues);
		    if (!nfsNaoEntregues.toString().equals("")){
		    	tvNfsNaoEntregues.setText(nfsNaoEntregues.toString().substring(0, nfsNaoEntregues.toString().length() - 2));
		    }else{
		    	llNfsNaoEntreguesLabel.setVisibility(View.GONE);
		    	tvNfsNaoEntregues.setVisibility(View.GONE);
		    }
        
        }catch (Exception e){
        	ReplicationManager.instance.handleError(this, Event_170_PontoParadaOcorrReviewActivity.this.getClass() , e, getString(R.string.error_system), Boolean.FALSE);
        }
    }

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return false;
	    }
	    return true;
	}
    
    public void back(View v){
	    try{
	    	// Going back also goes through setCurrentScreen, so routeInfo.screen names
	    	// Event_165_ConfirmNfActivity again.
	    	setCurrentScreen(Event_165_ConfirmNfActivity.class);
	    }catch (Exception e) {
	    	ReplicationManager.instance.handleError(this, Event_170_PontoParadaOcorrReviewActivity.this.getClass() , e, getString(R.string.error_system), Boolean.FALSE);
		}
	}
    
    public void confirmar(View v){
	    try{
	    	// Records Event_175_PontoParadaRecebedorFormActivity as the current screen and opens
	    	// it; this activity is not finished.
	    	setCurrentScreen(Event_175_PontoParadaRecebedorFormActivity.class);
	    }catch (Exception e) {
	    	ReplicationManager.instance.handleError(this, Event_170_PontoParadaOcorrReviewActivity.this.getClass() , e, getString(R.string.error_system), Boolean.FALSE);
	    }
	}
    
    /**
     * Replaces the contents of details_table with one inflated row per record; tvTitle gets name,
     * tvTipo gets phone and tvQtde gets email.
     */
    public final void showOccurrences(List<ContactRecord> _ocorrencias){
    	
	    LinearLayout detailsTableLayout = (LinearLayout) findViewById(R.id.details_table);
	    detailsTableLayout.removeAllViews();
		
	    for (ContactRecord ocorrencia : _ocorrencias) {
	    	LinearLayout llProd = (LinearLayout)getLayoutInflater().inflate(R.layout.rcs_170_ponto_parada_ocorr_review_row, null);
	    	
	    	TextView tvTipo = (TextView) llProd.findViewById(R.id.tvTitle);
	    	tvTipo.setText(ocorrencia.name);
	    	
	    	TextView tvOcorr = (TextView) llProd.findViewById(R.id.tvTipo);
	    	tvOcorr.setText(ocorrencia.phone);
	    
	    	TextView tvQtde = (TextView) llProd.findViewById(R.id.tvQtde);
	    	tvQtde.setText(ocorrencia.email);
	    	
	    	detailsTableLayout.addView(llProd);
		}
    }
    
    
	/**
	 * Same steps as ConfirmNf's setCurrentScreen: one UPDATE with no WHERE clause sets screen on
	 * every routeInfo row, and the database closes in finally. The activity starts only if the
	 * update succeeded.
	 */
	public final void setCurrentScreen(Class _screen){
		String curentActivity = _screen.getName();
		
		SQLiteDatabase db = null;
		Integer timeout_db = AppConstants.dbTimeout;
		db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
		try {
			String sql = " UPDATE routeInfo SET screen = '"+curentActivity+"'";
			db.execSQL(sql);
		} catch (Exception e){
			throw e;
		} finally {
			db.close();
		}
		
		Intent i = new Intent(this,_screen);
		startActivity(i);
	}    
    
}
