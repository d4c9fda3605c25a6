/*
 * Shows the occurrence menu for the route stop named in the route info. It shows counts of
 * physical shortages, damages and AD notes, plus tray counts when the stop's network is MCD.
 * onCreate fills these indicators once, and each button opens a detail screen, passing a "tipo"
 * code and, for trays, the stop id in extras. confirmar saves the next screen name in routeInfo
 * and moves on to invoice confirmation. The tray, AD and campaign screens return by starting this
 * activity anew, so onCreate reloads the indicators each time.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.model.ItemRecord;
import app.model.RouteStop;

import app.util.TopoSorter;

import app.data.BandejaDao;
import app.data.RouteInfoDao;
import app.data.RouteStopDao;
import app.data.RouteStopStore;

import app.json.DeliveryInvoice;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_140_PontoParadaOcorrMenuActivity extends AppCompatActivity{
	
	/**
	 * The stop under review, set in onCreate. The tray handlers read entity.id, so they need
	 * onCreate to have succeeded.
	 */
	public RouteStop entity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_140_ponto_parada_ocorr_menu);
		try {
			
			RouteInfoDao helper = new RouteInfoDao(this);
			DeliveryInvoice ri = helper.getRouteInfo();
			RouteStopStore ds = new RouteStopStore(this);
			entity = ds.findById(ri.routeStopId);
			
			RouteStopDao dh = new RouteStopDao(this);
			
			// entity.id is used as the route stop id here, in getAd and in the tray extras.
			TopoSorter totalOcorrencia = dh.getOccurrenceTotals(entity.id);
			
			TextView tvFaltaFisica = (TextView)this.findViewById(R.id.tvIndicFaltaFisica);
			// pool and graph are cast to Double and truncated by intValue, so 3.0 shows "3" and
			// 2.7 shows "2". A value of another type throws, and the catch below reports it.
			tvFaltaFisica.setText(String.valueOf(((Double) totalOcorrencia.pool).intValue()));
			
			TextView tvAvaria = (TextView)this.findViewById(R.id.tvIndicAvaria);
			tvAvaria.setText(String.valueOf(((Double) totalOcorrencia.graph).intValue()));
			

			TextView tvAd = (TextView)this.findViewById(R.id.tvIndicAd);			

			// getAd opens its own database connection and returns 0 when the stop has no routeAd
			// rows.
			tvAd.setText(String.valueOf(getAd(entity.id)));
			
			String rotaTipo = entity.rede;
			
			// The network check ignores case, so "mcd" also shows the tray panel. Any other value
			// hides both tray sections.
			if (rotaTipo.equalsIgnoreCase("MCD")){
				BandejaDao bandejaHlpr = new BandejaDao(this);
				List<ItemRecord> bandejas = bandejaHlpr.getBandejas(entity.id);
				
				TextView tvBandeja;
				for (ItemRecord bandeja : bandejas) {
					// Labels are matched exactly, and a label outside the four codes is skipped.
					// If a label repeats, the last row's sortOrder is the value left on screen.
					if (bandeja.label.equals("EP")){
						tvBandeja = (TextView)this.findViewById(R.id.tvIndicBandEntPreta);
						tvBandeja.setText(bandeja.sortOrder.toString());
					}else if(bandeja.label.equals("EM")){
						tvBandeja = (TextView)this.findViewById(R.id.tvIndicBandEntMarrom);
						tvBandeja.setText(bandeja.sortOrder.toString());
					}else if(bandeja.label.equals("DP")){
						tvBandeja = (TextView)this.findViewById(R.id.tvIndicBandDevPreta);
						tvBandeja.setText(bandeja.sortOrder.toString());
					}else if(bandeja.label.equals("DM")){
						tvBandeja = (TextView)this.findViewById(R.id.tvIndicBandDevMarrom);
						tvBandeja.setText(bandeja.sortOrder.toString());					
					}								
				}						
			}
			else{
				LinearLayout llBandejas = (LinearLayout)this.findViewById(R.id.llBandejas);				
				llBandejas.setVisibility(View.GONE);
				LinearLayout llBandejasDev = (LinearLayout)this.findViewById(R.id.llBandejasDev);				
				llBandejasDev.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			return true;
		}
	}	
	public final void openScreen(Class<?> screen){
		String screenName = screen.getName();	
		Integer timeout  = AppConstants.timeoutMillis;
		// Opens the database file directly and closes it in finally. Any error is rethrown to the
		// catch in confirmar.
		SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
		try{
			StringBuffer sql = new StringBuffer();
			sql.append(" UPDATE routeInfo");
			// With no WHERE clause, the screen column is set on every routeInfo row.
			sql.append(" SET screen = '" + screenName + "'");
			db.execSQL(sql.toString());
		}
		catch (Exception e) {
			throw e;
		}
		finally{
			db.close();
		}
		Intent it = new Intent(this,screen);
		startActivity(it);
		// Finishing removes this menu from the back stack once the next screen starts.
		finish();
	}
	public void faltaFisica(View v){
		// The four product-occurrence handlers differ only in the tipo code they send to the same
		// product screen: FF, RC, AV or EP.
		Bundle mBundle = new Bundle();
		Intent it = new Intent(this,Event_160_PontoParadaOcorrProdActivity.class);
		mBundle.putString("tipo", "FF");
		it.putExtras(mBundle);			
		startActivity(it);
		finish();		
	}
	public void recebCondicional(View v){
		Bundle mBundle = new Bundle();
		Intent it = new Intent(this,Event_160_PontoParadaOcorrProdActivity.class);
		mBundle.putString("tipo", "RC");
		it.putExtras(mBundle);			
		startActivity(it);
		finish();		
	}
	public void avaria(View v){
		Bundle mBundle = new Bundle();
		Intent it = new Intent(this,Event_160_PontoParadaOcorrProdActivity.class);
		mBundle.putString("tipo", "AV");
		it.putExtras(mBundle);			
		startActivity(it);
		finish();		
	}
	public void erroPedido(View v){
		Bundle mBundle = new Bundle();
		Intent it = new Intent(this,Event_160_PontoParadaOcorrProdActivity.class);
		mBundle.putString("tipo", "EP");
		it.putExtras(mBundle);			
		startActivity(it);
		finish();		
	}
	public void campanha(View v){
		Intent it = new Intent(this,Event_155_PontoParadaOcorrCampanhaActivity.class);
		startActivity(it);
		finish();
	}
	public void ad(View v){
		Intent it = new Intent(this,Event_150_PontoParadaOcorrAdActivity.class);
		startActivity(it);
		finish();
	}
	/**
	 * The two delivery-tray handlers leave this menu open, while the two return-tray handlers
	 * finish it. entity.id goes in as a Serializable Long, and the tray screen reads it back with
	 * getLong.
	 */
	public void bandejaEntregaPreta(View v){
		Bundle mBundle = new Bundle();
		Intent it = new Intent(this,Event_145_PontoParadaOcorrBandejaActivity.class);
		mBundle.putString("tipo", "EP");
		mBundle.putSerializable("routeStopId", entity.id);
		it.putExtras(mBundle);		
		startActivity(it);
	}
	public void bandejaEntregaMarrom(View v){
		Bundle mBundle = new Bundle();
		Intent it = new Intent(this,Event_145_PontoParadaOcorrBandejaActivity.class);
		mBundle.putString("tipo", "EM");
		mBundle.putSerializable("routeStopId", entity.id);
		it.putExtras(mBundle);		
		startActivity(it);
	}
	public void bandejaDevolucaoPreta(View v){
		Bundle mBundle = new Bundle();
		Intent it = new Intent(this,Event_145_PontoParadaOcorrBandejaActivity.class);
		mBundle.putString("tipo", "DP");
		mBundle.putSerializable("routeStopId", entity.id);
		it.putExtras(mBundle);		
		startActivity(it);
		finish();
	}
	public void bandejaDevolucaoMarrom(View v){
		Bundle mBundle = new Bundle();
		Intent it = new Intent(this,Event_145_PontoParadaOcorrBandejaActivity.class);
		mBundle.putString("tipo", "DM");
		mBundle.putSerializable("routeStopId", entity.id);
		it.putExtras(mBundle);		
		startActivity(it);
		finish();
	}
	public void confirmar(View v){
		try{
			openScreen(Event_165_ConfirmNfActivity.class);
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}		
	}
	/**
	 * Retorna o total de anotações ad´s do ponto de parada atual
	 */
	private int getAd(Long routeStopId){
		int result = 0;
		Integer timeout  = AppConstants.timeoutMillis;
		SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
		ArrayList<Object> dados = new ArrayList<Object>();
		Cursor cursor = null;
		try{
			StringBuffer sql = new StringBuffer();
			sql.append(" SELECT count(*) as countAd");
			sql.append(" FROM routeAd ");
			sql.append(" WHERE routeStopId = " + routeStopId);
			cursor= db.rawQuery(sql.toString(), null);
			// count(*) returns one row even when nothing matches, so a stop without ADs gets 0
			// from the cursor itself.
			if (cursor.moveToFirst()){
				result = cursor.getInt(0);		
			}	
		}
		catch (Exception e) {
			throw e;
		}
		finally{
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return result;		
	}		
}
