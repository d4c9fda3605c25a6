/*
 * Lists the AD notes of the route stop whose status is 1 and opens the form to add one. The stop
 * id comes from this screen's own routeStop query, not from extras. That id is handed to the list
 * store and to the form.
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

import app.model.TripRecord;

import app.data.RouteAdStore;

import app.adapter.AdListAdapter;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_150_PontoParadaOcorrAdActivity extends AppCompatActivity{
	
	public ListView listView;
	public Long routeStopId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_150_ponto_parada_ocorr_ad);
		Integer timeout  = AppConstants.timeoutMillis;
		SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
		Cursor cursor = null;
		try{
			StringBuffer sql = new StringBuffer();
			sql.append(" SELECT _id "); 
			sql.append(" FROM routeStop ");  
			// Only the first row with status 1 is used, and with none, routeStopId stays null.
			// Errors here are rethrown out of onCreate, since only the next block reports through
			// handleError.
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
			RouteAdStore helper = new RouteAdStore(this);
			List<TripRecord> list = helper.listByRouteStop(routeStopId);
			listView = (ListView) findViewById(R.id.listView);				
			listView.destroyDrawingCache();
			listView.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new AdListAdapter(this, list));			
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
			// Starts the menu again instead of finishing, so the menu reloads its counts.
			Intent intent = new Intent(this,Event_140_PontoParadaOcorrMenuActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}					
	}
	public void addAd(View v){
		try{
			Bundle mBundle = new Bundle();
			Intent intent = new Intent(this,Event_150_PontoParadaOcorrAdFormActivity.class);
			// A null id is put as it is, and the form's getLong reads it as 0.
			mBundle.putSerializable("routeStopId", routeStopId);
			intent.putExtras(mBundle);
			startActivity(intent);
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}					
	}
}
