/*
 * Lets the user enter a quantity for each product of the current stop, for one occurrence type
 * given by the tipo intent extra; FF, AV, EP or RC also pick the title. onCreate loads the stop id
 * from route info and the products from RouteStopDao, then renders them with showProducts. The
 * search box re-renders a filtered subset. Each row's quantity field writes straight into the
 * shared products list through setOccurrenceQty. confirmar hands that whole list to
 * applyOccurrence before returning to the occurrence menu.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.errors.ReplicationManager;
import app.data.RouteInfoDao;
import app.data.RouteStopDao;
import app.json.DeliveryInvoice;
import app.model.RouteProduct;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class Event_160_PontoParadaOcorrProdActivity extends AppCompatActivity {
	
	public String tipo;
	public Long routeStopId;
	public List<RouteProduct> products;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_160_ponto_parada_ocorr_prod);
        
	    Bundle bundle = getIntent().getExtras();
	    // tipo is read and compared outside the try block, so a missing extra is not routed to
	    // handleError; any value other than the four codes leaves the title as the layout set it.
	    tipo = bundle.getString("tipo");
	    
	    TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
	    if (tipo.equals("FF")){
	    	tvTitle.setText("Falta Física");
	    }else if (tipo.equals("AV")){
	    	tvTitle.setText("Avaria - Com Devolução");
	    }else if (tipo.equals("EP")){
	    	tvTitle.setText("Erro Pedido");
	    }else if (tipo.equals("RC")){
	    	tvTitle.setText("Avaria - Sem Devolução");
	    }
	    
    	try{
            EditText etBusca = (EditText) findViewById(R.id.etBusca);
            TextWatcher textWatcher = new TextWatcher() {
            	@Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                	
                	List<RouteProduct> showProds = null;
                	// Filtering starts at four characters; with three or fewer the full list
                	// shows. The match is a case-insensitive substring on prodDescr, so "abcd"
                	// keeps any code containing "ABCD".
                	if (s.length() > 3){
                		showProds = new ArrayList<RouteProduct>();
	                	for (RouteProduct product : products){
	                		if (product.prodDescr.toLowerCase().indexOf(s.toString().toLowerCase()) > -1){
	                			showProds.add(product);
	                		}
	                	}
                	}else{
                		showProds = products;
                	}
                	// Rebuilding the rows recreates the quantity fields from the values stored in
                	// products, so quantities typed before filtering reappear; text that was
                	// rejected as invalid or over the limit is not kept.
                	showProducts(showProds);
                }
			
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                	//no nothing.
                }
            	
                @Override
                public void afterTextChanged(Editable s) {
                	//no nothing.
                }
            };
            etBusca.addTextChangedListener(textWatcher);


		    RouteInfoDao routeDao = new RouteInfoDao(this);
		    DeliveryInvoice deliverInvoice = routeDao.getRouteInfo();
		    // The routeStopId from route info is the id used for both findProductsByStop and
		    // applyOccurrence.
		    routeStopId = deliverInvoice.routeStopId;
		    
		    RouteStopDao dao = new RouteStopDao(this);
		    products = dao.findProductsByStop(routeStopId);
		    
		    showProducts(products);

        }catch (Exception e){
        	ReplicationManager.instance.handleError(this, Event_160_PontoParadaOcorrProdActivity.this.getClass() , e, getString(R.string.error_system), Boolean.FALSE);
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
	    	Intent i = new Intent(this, Event_140_PontoParadaOcorrMenuActivity.class);
			startActivity(i);
			finish();
	    }catch (Exception e) {
	    	ReplicationManager.instance.handleError(this, Event_160_PontoParadaOcorrProdActivity.this.getClass() , e, getString(R.string.error_system), Boolean.FALSE);
		}
	}
    
    public void confirmar(View v){
	    try{
	    	
			RouteStopDao stopDao = new RouteStopDao(this);
			// The full products list is passed, not the filtered one on screen, so products with a
			// zero quantity for this type are included too.
			stopDao.applyOccurrence(tipo, routeStopId, products);		    	
	    	
	    	Intent i = new Intent(this, Event_140_PontoParadaOcorrMenuActivity.class);		    	
			startActivity(i);
			finish();
			
	    }catch (Exception e) {
	    	ReplicationManager.instance.handleError(this, Event_160_PontoParadaOcorrProdActivity.this.getClass() , e, getString(R.string.error_system), Boolean.FALSE);			
		}
    }
    
    /**
     * Clears details_table and inflates one row per given product; each row's field edits the
     * matching entry of the products field, not the list passed in.
     */
    public final void showProducts(List<RouteProduct> _produtos){
    	
	    LinearLayout detailsTableLayout = (LinearLayout) findViewById(R.id.details_table);
	    detailsTableLayout.removeAllViews();
		
	    for (final RouteProduct shownProduct : _produtos) {
	    	LinearLayout llProd = (LinearLayout)getLayoutInflater().inflate(R.layout.rcs_160_ponto_parada_ocorr_prod_row, null);
	    	
	    	TextView tvProdCod = (TextView) llProd.findViewById(R.id.tvProdCod);
	    	// Row fields: prodCode is shown as the code, prodDescr as the description, and qty
	    	// with unit as the invoiced maximum and its unit.
	    	tvProdCod.setText(Html.fromHtml("<b>Código: </b>" + shownProduct.prodCode));
	    	
	    	TextView tvProdDescr = (TextView) llProd.findViewById(R.id.tvProdDescr);
	    	tvProdDescr.setText(shownProduct.prodDescr);
	    
	    	TextView tvQtdeFat = (TextView) llProd.findViewById(R.id.tvQtdeFat);
	    	tvQtdeFat.setText("(Max." + shownProduct.qty + " " + shownProduct.unit + ")");
	    	
	    	final EditText qtdeOcorr = (EditText) llProd.findViewById(R.id.etQtdeOcorr);
	    	// Only positive quantities are prefilled, truncated to an int for display, so 2.7
	    	// shows as "2".
	    	if (shownProduct.getOccurrenceQty(tipo) > 0){
	    		qtdeOcorr.setText(String.valueOf((new Double(shownProduct.getOccurrenceQty(tipo))).intValue()));
	    	}
	    	// The listener is added after the prefill setText, so the prefill does not fire it;
	    	// otherwise the truncated display value, 2 in the example above, would overwrite the
	    	// stored 2.7.
	    	qtdeOcorr.addTextChangedListener(new TextWatcher(){
	    		
	    		@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
	    			// Writes go through products.get(position), so each product's position must
	    			// equal its index in that list.
	    			RouteProduct product = products.get(shownProduct.position);
	    			
	    			// Clearing the field stores 0.
	    			if (s.toString().equals("")){
	    				product.setOccurrenceQty(tipo, 0.0);
	    			}else{
	    				try{

	    					Double number = new Double(s.toString());
	    					// Above the invoiced qty, the error shows and the stored value stays
	    					// at the last accepted one: with qty 10, typing "1" then "12" leaves 1
	    					// stored.
	    					if (number > product.qty){
		    					qtdeOcorr.setError("Quantidade maior que a faturada!");
	    					}else{
	    						qtdeOcorr.setError(null);
	    						product.setOccurrenceQty(tipo, number);
	    					}
	    					
	    				}catch (Exception e) {
	    					// Text that Double cannot parse, such as "1,5" or a lone ".", marks
	    					// the field and resets the stored quantity to 0.
	    					qtdeOcorr.setError("Número inválido");
	    					product.setOccurrenceQty(tipo, 0.0);
						}
	    			}

				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
	    	});
	    	
	    	detailsTableLayout.addView(llProd);
	    	
		}
    }
    
}
