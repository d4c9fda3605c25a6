/*
 * Shows the current route's id and code and lists its planned stops, read from routePlan in
 * mobiroute.db. Stops are ordered by plan start date then time and shown through RouteListAdapter.
 * addTask opens TaskMenuActivity and passes this class name as "backScreen". The back key is
 * swallowed the same way as on the login screen.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.RouteListAdapter;
import app.data.RouteInfoDao;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.json.DeliveryInvoice;
import app.model.StopRecord;

import java.util.ArrayList;
import java.util.List;

public class ManagerRouteActivity extends AppCompatActivity{

	public ListView routeList;
	
	public Boolean hasActiveRoute;
	
	public void addTask(View v){
		try{
			Intent intent = new Intent(this, TaskMenuActivity.class);
			Bundle bundle = new Bundle();
			// Passes this class's fully qualified name under "backScreen" to TaskMenuActivity.
			bundle.putString("backScreen", ManagerRouteActivity.class.getName());
			intent.putExtras(bundle);
			startActivity(intent);			
		}catch(Exception e){
			ReplicationManager.instance.handleError(this, this.getClass(), e, this.getString(R.string.error_system),false);
		}
	} 
	
	@Override
	public void onCreate (Bundle savedInstanceState) { 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_manager_route);
		try {
			Integer ignore=AppConstants.timeoutMillis;
			SQLiteDatabase db = openOrCreateDatabase("mobiroute.db",MODE_PRIVATE,null);
			String version = null;
			Cursor c = null;
			try {
				
				// Reads the first row of appVersion in descending version order, leaving version
				// null when the table has no rows.
				String sSql = " SELECT version " 
							+ " FROM appVersion " 
							+ " ORDER BY version DESC ";
			
				c = db.rawQuery(sSql,null);
				if (c.moveToFirst()) { version=c.getString(0); }
			} catch (Exception e){ throw e; }
			finally{ if (c != null) { c.close(); } db.close(); }
			
			RouteInfoDao dao	= new RouteInfoDao(this);
			DeliveryInvoice invoice = dao.getRouteInfo();
			TextView tv = (TextView)findViewById(R.id.tvRota);
			tv.setText(this.getString(R.string.rota) + ": " + invoice.id + " - " + invoice.code);
			// Exceptions from loadRoutePlan propagate to the catch below and are reported through
			// handleError.
			loadRoutePlan();
		}catch (Exception e){
			ReplicationManager.instance.handleError(this, this.getClass(), e, this.getString(R.string.error_system),false);
		}
	} 

	/**
	 * Columns are read by position, so the SELECT order must stay in step with the getters. Index
	 * 2 (dtPlanStart) goes to arrivalHour, 3 (hrPlanStart) to arrivalMinute, 4 (dtPlanEnd) to
	 * departureHour, 5 (hrPlanEnd) to departureMinute, and 6 (planRegionalSetting) to address.
	 */
	public void loadRoutePlan() {
		Integer ignore = AppConstants.timeoutMillis;
		SQLiteDatabase db = openOrCreateDatabase("mobiroute.db",MODE_PRIVATE,null);
		List<StopRecord> stops = new ArrayList<StopRecord>(); 
		Cursor c = null;
		try {
			
			String sSql = " SELECT " 
					+ "   _id, " 
					+ "   idSysRouteEvent, " 
					+ "   dtPlanStart, " 
					+ "   hrPlanStart, " 
					+ "   dtPlanEnd, " 
					+ "   hrPlanEnd, " 
					+ "   planRegionalSetting, " 
					+ "   idRouteStop, " 
					+ "   status " 
					+ " FROM routePlan " 
					+ " ORDER BY dtPlanStart, hrPlanStart ";
	
			c = db.rawQuery(sSql,null);
			// An empty routePlan leaves stops empty, so the list shows nothing and hasActiveRoute
			// ends up false.
			if (c.moveToFirst()) { 

				do {
					StopRecord row = new StopRecord(); 

					row.stopId = c.getLong(0);
					row.idSysRouteEvent = c.getLong(1);
					row.arrivalHour = c.getInt(2);
					row.arrivalMinute = c.getInt(3);
					row.departureHour = c.getInt(4);
					row.departureMinute = c.getInt(5);
					row.address = c.getString(6);
					row.idRouteStop = c.getLong(7);
					row.status = c.getInt(8);

					stops.add(row);
					
				} while (c.moveToNext());
			}

		}catch (Exception e){
			throw e; 
		}
		finally { if (c != null) { c.close(); } db.close(); }

		// True when any row's status column equals 1. An empty plan gives
		// false.
		hasActiveRoute = false; 
		for (StopRecord s: stops){
			if (s.status == 1){
				hasActiveRoute = true;
			}
		}
		
		routeList = (ListView) findViewById(R.id.listView);
		routeList.destroyDrawingCache();
		routeList.setVisibility(View.INVISIBLE);
		routeList.setVisibility(View.VISIBLE);
		// A new adapter is built from a fresh query on each call, so calling loadRoutePlan again
		// reloads the list from the database.
		routeList.setAdapter(new RouteListAdapter(this, stops));
		
		
	} 	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
		    case KeyEvent.KEYCODE_BACK:
			    return false;
	    }
	    return true;
    }
    
}
