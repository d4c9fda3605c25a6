/*
 * Lets a driver choose their own login from the route's active logins and type a key. A matching
 * key records the driver in the shared replication state, marks that login 'R' and every other
 * login 'N' in mobiroute.db, and opens the screen named by the route info. onCreate fills the
 * spinner and sets selectedDriver directly when the route has exactly one login. With several
 * logins, the spinner listener sets it instead, and position 0 is a placeholder that maps to null.
 * login checks selectedDriver and the key, then calls activateRouteAndStart.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.data.RouteEventDao;
import app.data.RouteInfoDao;
import app.data.RouteLoginDao;
import app.data.ReplicationStore;
import app.errors.AppConstants;
import app.errors.AppContextHolder;
import app.errors.ReplicationManager;
import app.json.DeliveryInvoice;
import app.model.Choice;

public class LoginActivity extends Activity{

	/**
	 * After onCreate this holds the active logins. When there is more than one, a placeholder
	 * Choice sits at index 0 ahead of them, so spinner positions index straight into this list.
	 */
	public List<Choice> drivers = null;
	/**
	 * A null value means nobody is chosen, and login then shows the "not selected" dialog instead
	 * of checking a key.
	 */
	public Choice selectedDriver = null;
	
	/**
	 * Needs selectedDriver to be non-null. The route info decides what opens next: invoice.screen
	 * must be a fully qualified Activity class name, or Class.forName throws
	 * ClassNotFoundException.
	 */
	public final void activateRouteAndStart () throws ClassNotFoundException {
		
		RouteInfoDao dao	= new RouteInfoDao(this);
		DeliveryInvoice invoice = dao.getRouteInfo();
		// Publishes the route id and route stop id on the shared ReplicationManager instance
		// before any login rows change.
		ReplicationManager.instance.routeId = invoice.id;
		ReplicationManager.instance.routeStopId = invoice.routeStopId;
		
		// Only logins whose group is "D" start an event of type 3 here; other groups skip it.
		if (selectedDriver.group.equals("D")){
			RouteEventDao rDao = new RouteEventDao(this);
			rDao.startEventOfType(3, selectedDriver);
		}
		Long routeLoginId=selectedDriver.id;
		Integer ignore = AppConstants.timeoutMillis;
		SQLiteDatabase db = openOrCreateDatabase("mobiroute.db",MODE_PRIVATE,null);
		// The first update marks every other login 'N' and the second marks this one 'R', so the
		// id selects exactly which row becomes 'R'. The finally block closes the database even if
		// an update fails; the exception then reaches the catch in login, which reports it.
		try {
			String sSql = "UPDATE routeLogin SET active = 'N' WHERE _id <> " + routeLoginId;
    		db.execSQL(sSql);
    		db.execSQL("UPDATE routeLogin SET active = 'R' WHERE _id = " + routeLoginId);
		}
		catch (Exception e){ throw e; }
		finally { db.close(); }
		
		// A tela inicial da rota vem configurada pelo nome da classe
		Class<?> c = Class.forName(invoice.screen);
		
		Intent intent = new Intent (this,c) ;
		this.startActivity(intent);
	} 
	
	/**
	 * The key is compared without regard to case, so a stored "Ab12" accepts "ab12". Exactly one
	 * path runs per call: a missing-driver dialog, a wrong-key dialog, or route activation. Any
	 * exception, including ClassNotFoundException from activateRouteAndStart, goes to handleError.
	 */
	public void login(View v) {
		try {
			AlertDialog dialog;
			
			if (selectedDriver == null ){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Motorista não selecionado!");
				builder.setCancelable(false);
				builder.setPositiveButton(this.getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				dialog = builder.create();
			
			} else {
				EditText certificado = (EditText)findViewById(R.id.etLoginPass);
				
				if (selectedDriver.key.equalsIgnoreCase(certificado.getText().toString())){
					ReplicationManager.instance.driver = selectedDriver;
					
					ReplicationStore rStore = new ReplicationStore(this); 
					// The "login_app" package is inserted before route activation, so it is
					// recorded even if activation throws afterwards.
					rStore.insertPackage("login_app", ReplicationManager.instance.dbHelper.nextCycleNumber(), "", "");
					
					Long routeLoginId=selectedDriver.id;
					// The holder is created lazily. It then receives this activity as its context
					// and the login id as its label text.
					if (AppContextHolder.instance == null) {
						AppContextHolder.instance = new AppContextHolder();
					}
					AppContextHolder h = AppContextHolder.instance;
					h.context = this;
					h.label = routeLoginId.toString(); 
					
					activateRouteAndStart();
					// Returning here skips dialog.show(), since no dialog is built on the success
					// path.
					return;
				}
					
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Senha inválida!");
				builder.setCancelable(false);
				builder.setPositiveButton(this.getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				dialog = builder.create();
			}
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			ReplicationManager.instance.handleError(LoginActivity.this, this.getClass(), e, this.getString(R.string.error_system),false);
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_login);

		ReplicationManager.instance.locationActive = true;
		
		try {
			RouteInfoDao dao	= new RouteInfoDao(this);
			DeliveryInvoice invoice = dao.getRouteInfo();
			
			TextView tView = (TextView)findViewById(R.id.tvTitle);
			tView.setText(this.getString(R.string.rota) + ": " + invoice.code + "[" + invoice.id + "]");
			
			Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
			
			RouteLoginDao rDao = new RouteLoginDao(this);
			drivers = rDao.getActiveLogins();
			
			// Example: with three logins the list becomes [placeholder, A, B, C] and no driver is
			// preselected. With exactly one login, that login is preselected. An empty list makes
			// get(0) throw, and the catch below reports it.
			if (drivers.size() > 1) {
				List<Choice> ch = new ArrayList<Choice>();
				Choice aux = new Choice(); aux.id=0L; aux.text = this.getString(R.string.usuario_hold);
				ch.add(aux);
				ch.addAll(drivers);
				drivers = ch;
			} else { selectedDriver = drivers.get(0); }
			
			ArrayAdapter<Choice> adapter = new ArrayAdapter<Choice>(this,  android.R.layout.simple_spinner_item, drivers);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner1.setAdapter(adapter);
			spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					// With the list [placeholder, A, B, C], position 2 selects B and position 0
					// clears the choice. With a single login, the listener leaves the preselected
					// driver unchanged.
					if (drivers.size() > 1)
						selectedDriver = position==0? null: drivers.get(position); // pula a primeira opcao -> hold
				}

				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
			String version = "Versão: 8.0.8";
			((TextView) findViewById(R.id.tvVersion)).setText(version);

			// Shows the device's secure Android ID next to the version label.
			String android_id =	Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			((TextView) findViewById(R.id.tvImei)).setText("ID: " + android_id);
			
		} catch (Exception e) {
			e.printStackTrace();
			ReplicationManager.instance.handleError(LoginActivity.this, this.getClass(), e, this.getString(R.string.error_system),false);
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
		    case KeyEvent.KEYCODE_BACK:
			    return false;
	    }

	    return true;
    }
  
    public void packagePending(View v){
    	startActivity(new Intent(this, AdminPackagesActivity.class));
	}
    
    public void showPass(View v){
    	EditText et = (EditText) findViewById(R.id.etLoginPass);
    	int inputType = 0; 
    	// Text password is the layout's start (hidden); any other input type switches to it.
    	if (et.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){ inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD; } else{ inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;}
    	et.setInputType(inputType);
    }

}
