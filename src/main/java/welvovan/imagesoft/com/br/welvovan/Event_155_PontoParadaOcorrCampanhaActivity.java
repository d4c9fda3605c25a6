/*
 * Lists the campaigns of the route stop whose status is 1 and opens the form to add one. As in the
 * AD list, the stop id comes from a routeStop query instead of from extras. That id is passed to
 * CampaignDao and to the form.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.model.ShipmentRecord;

import app.data.CampaignDao;

import app.adapter.CampaignListAdapter;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_155_PontoParadaOcorrCampanhaActivity extends AppCompatActivity{
	
	public ListView listView;
	public Long routeStopId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_155_ponto_parada_ocorr_campanha);     
		
		Integer timeout  = AppConstants.timeoutMillis;
		SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
		Cursor cursor = null;
		try{
			StringBuffer sql = new StringBuffer();
			sql.append(" SELECT _id "); 
			sql.append(" FROM routeStop ");  
			// Only the first status-1 row is used. With none, routeStopId stays null and is passed
			// on as null. Errors in this query escape onCreate, unlike those in the block below.
			sql.append(" WHERE status = 1");
			cursor= db.rawQuery(sql.toString(), null);
			if (cursor.moveToFirst())
				routeStopId =  cursor.getLong(0);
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
		
		try {
			CampaignDao helper = new CampaignDao(this);
			// getCampaigns receives the stop id found above, which may be null.
			List<ShipmentRecord> list = helper.getCampaigns(routeStopId);
			listView = (ListView) findViewById(R.id.listView);				
			listView.destroyDrawingCache();
			listView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new CampaignListAdapter(this, list));			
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
	public void back(View v){
		try{
			Intent intent = new Intent(this,Event_140_PontoParadaOcorrMenuActivity.class);
			// The menu is started again, so its indicators are reloaded.
			startActivity(intent);
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}					
	}
	public void addCampanha(View v){
		try{
			Bundle mBundle = new Bundle();
			Intent intent = new Intent(this,Event_155_PontoParadaOcorrCampanhaFormActivity.class);
			// The form gets the same id under the routeStopId key.
			mBundle.putSerializable("routeStopId", routeStopId);
			intent.putExtras(mBundle);
			startActivity(intent);
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}					
	}	
}
