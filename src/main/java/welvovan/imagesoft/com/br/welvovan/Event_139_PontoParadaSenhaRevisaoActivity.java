/*
 * Asks the stop's contact for their delivery password before the occurrence review starts.
 * onCreate loads the route info and the matching route stop into entity, then shows a message that
 * names the stop. The password comes either from typing (confirmar) or from the ZXing scanner app
 * (scan, then onActivityResult). Both paths end in checkPassword, which opens the occurrence menu
 * through openScreen when the password matches. openScreen uses DB_Hlpr, so it relies on onCreate
 * having run first.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.model.RouteStop;

import app.data.RouteInfoDao;
import app.data.RouteStopStore;

import app.json.DeliveryInvoice;

import app.errors.ReplicationManager;

public class Event_139_PontoParadaSenhaRevisaoActivity extends AppCompatActivity{

	/**
	 * Set in onCreate and reused by openScreen to store the current screen name.
	 */
	public RouteInfoDao DB_Hlpr;
	/**
	 * The route stop loaded in onCreate. checkPassword reads its senhaEntrega, so it must be set
	 * before any password is checked.
	 */
	public RouteStop entity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_139_ponto_parada_senha_revisao);         
		try {
			DB_Hlpr = new RouteInfoDao(this);

			DeliveryInvoice ri = DB_Hlpr.getRouteInfo();
			RouteStopStore ds = new RouteStopStore(this);
			// The stop used has the route info's routeStopId as id. entity.pontoParadaDescr
			// fills the message and entity.senhaEntrega is the expected password.
			entity = ds.findById(ri.routeStopId);

			TextView tvMsg = (TextView)this.findViewById(R.id.tvMsg);
			tvMsg.setText("Senhor restaurante " + entity.pontoParadaDescr + ", é preciso revisar as ocorrências informadas por favor entre com sua senha para iniciar a revisão!");
		} catch (Exception ex) {
			// If loading throws, handleError reports it, entity may be left null and the message
			// text is not set.
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called. Every key except back is reported as handled, and back
		// returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			return true;
		}
	}
	public void scan(View v){
		try{
			// Registers this screen with ReplicationManager before the scanner launches. Request
			// code 0 is the one that onActivityResult checks.
			ReplicationManager.instance.scanScreen = this;
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("backScreen", this.getClass().getName());
			startActivityForResult(intent, 0);
		}
		catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_scan), false);
		}		
	}
	/** The scanner app's result takes the typed password's comparison. Any other result is ignored. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			try {
				// The scanned text is passed as it arrives, while confirmar lowercases typed text.
				// checkPassword ignores case, so both inputs are judged the same way.
				checkPassword(intent.getStringExtra("SCAN_RESULT"));
			} catch (Exception ex) {
				ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
			}
		}
	}
	public void back(View v){
		try{
			// Goes back to the review screen through openScreen, so the stored screen name is
			// updated as well.
			openScreen(Event_210_PontoParadaOcorrMotReviewActivity.class);		
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}		
	}
	public void confirmar(View v){
		try{

			EditText etPass = (EditText)this.findViewById(R.id.etPass);
			
			// Empty input shows a notice whose OK button does nothing, and the method returns
			// without checking the password.
			if (etPass.getText().toString().equals("")){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("Informe a senha para confirmar o recebimento!");
				alert.setCancelable(false);
				alert.setPositiveButton(getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}});
				AlertDialog msg = alert.create();
				msg.show();
				return;
			}
			// Example: stored "Abc1" and typed "ABC1" give "abc1", which matches ignoring case and
			// opens the menu.
			checkPassword(etPass.getText().toString().toLowerCase());

		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}		


	}
	/** Opens the review menu when the password is the stop's, or says it is not valid. */
	public final void checkPassword(String password){
		// A null password never matches and leads to the invalid-password notice. A null
		// senhaEntrega throws, and the caller's catch reports it.
		if (!entity.senhaEntrega.equalsIgnoreCase(password))
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage("Senha informada do restaurante não é válida!");
			alert.setCancelable(false);
			alert.setPositiveButton(getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}});
			AlertDialog msg = alert.create();
			msg.show();
			return;
		}
		openScreen(Event_140_PontoParadaOcorrMenuActivity.class);
	}
	public void showPass(View v){
		EditText etPass = (EditText)this.findViewById(R.id.etPass);

		// Switches between the two input-type values. Any other current value becomes text
		// password on the first tap.
		if (etPass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD))
			etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		else
			etPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

	}

	public final void openScreen(Class<?> screen){
		// Saves the target's class name before starting it. Unlike the menu's openScreen, this one
		// does not finish the current activity.
		DB_Hlpr.updateScreen(screen.getName());
		Intent it = new Intent(this,screen);
		startActivity(it);
	}
}
