/*
 * Shows the restaurant, driver and consensus temperatures for the active stop and asks for the
 * restaurant's password, typed or scanned, to confirm them. Both paths end in checkPassword, which
 * picks the next step. If the stop has delivery carts, the driver-password screen opens with the
 * delivery-cart check stored as its follow-up under param key 'tempmbnext'. If it has return
 * carts, the driver-password screen opens with the return-cart check as its follow-up. Otherwise
 * the post-unload screen opens directly. Every move writes the target class name to
 * routeInfo.screen before starting it.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.DeliveryCartDao;
import app.data.ReturnCartStore;
import app.data.RouteStopStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.model.RouteStop;

import androidx.appcompat.app.AppCompatActivity;

public class Event_110_PontoParadaTempConfirmacaoActivity extends AppCompatActivity {

	/**
	 * Used only in onCreate, to load the active stop into stopData.
	 */
	public RouteStopStore tempController = new RouteStopStore(Event_110_PontoParadaTempConfirmacaoActivity.this);
	public RouteStop stopData;

	/**
	 * Goes back through navigateTo, so routeInfo.screen points to the consensus screen again. A
	 * new instance is started rather than this one being finished.
	 */
	public void back(View view){
		try{

			navigateTo(Event_100_PontoParadaTempConsensoActivity.class);

		}catch (Exception ex){
			ReplicationManager.instance.handleError(Event_110_PontoParadaTempConfirmacaoActivity.this, getClass(), ex, getString(R.string.error_system), false);
		}
	}

	public void login(View view){
		try{

			EditText etPass = (EditText) findViewById(R.id.etPass);

			// Only an empty field shows the dialog. Any other text is lowercased and passed to
			// checkPassword.
			if(etPass.getText().toString().equals("")){

				android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(Event_110_PontoParadaTempConfirmacaoActivity.this);
				dialog.setMessage("Informe a senha para confirmar a temperatura!");
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialog.create().show();

			}else{

				this.checkPassword(etPass.getText().toString().toLowerCase());
			}

		}catch (Exception ex){
			ReplicationManager.instance.handleError(Event_110_PontoParadaTempConfirmacaoActivity.this, getClass(), ex, getString(R.string.error_system), false);
		}
	}

	public void scan(View view) {
		try {

			// This screen is registered as ReplicationManager's scanScreen before the scanner
			// starts. The result returns through onActivityResult with request code 0.
			ReplicationManager.instance.scanScreen = Event_110_PontoParadaTempConfirmacaoActivity.this;
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			//activity name to identify which screen started the scan to set the scan result so the onActionScan can tell who and how to handle the result
			intent.putExtra("backScreen", getClass().getName());
			// If no app handles the SCAN action, startActivityForResult throws, and the catch
			// reports error_scan.
			startActivityForResult(intent, 0);

		} catch (Exception ex) {
			ReplicationManager.instance.handleError(Event_110_PontoParadaTempConfirmacaoActivity.this, getClass(), ex, getString(R.string.error_scan), false);
		}
	}

	/** The scanner app's result takes the typed password's path. Any other result is ignored. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			try {
				// The scanned text is passed as is, without lowercasing. A result with no
				// SCAN_RESULT extra gives null, which never matches and so shows the
				// invalid-password dialog.
				checkPassword(intent.getStringExtra("SCAN_RESULT"));
			} catch (Exception ex) {
				ReplicationManager.instance.handleError(this, getClass(), ex, getString(R.string.error_system), false);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_110_ponto_parada_temp_confirmacao);

		//get data
		stopData = tempController.findById(tempController.findActiveId());

		// Each section shows its three readings only when its flag is exactly 1. Any other value
		// hides the whole block.
		if (this.stopData.medicaoTempCon == 1) {
			//show frozen temperature measured by the restaurant
			TextView tvTempConRest = (TextView) findViewById(R.id.tvTempConRest);
			tvTempConRest.setText(String.valueOf(this.stopData.tempConCliente));

			//show frozen temperature measured by the driver
			TextView tvTempConMB = (TextView) findViewById(R.id.tvTempConMB);
			tvTempConMB.setText(String.valueOf(this.stopData.tempConMB));

			//show frozen consensus temperature
			TextView tvTempConConsenso = (TextView) findViewById(R.id.tvTempConConsenso);
			tvTempConConsenso.setText(String.valueOf(this.stopData.tempConConsenso));
		}else{
			LinearLayout llCongelado = (LinearLayout) findViewById(R.id.llCongelado);
			llCongelado.setVisibility(View.GONE);
		}

		if (this.stopData.medicaoTempRes == 1) {
			//show chilled temperature measured by the restaurant
			TextView tvTempResRest = (TextView) findViewById(R.id.tvTempResRest);
			tvTempResRest.setText(String.valueOf(this.stopData.tempResCliente));

			//show chilled temperature measured by the driver
			TextView tvTempResMb = (TextView) findViewById(R.id.tvTempResMb);
			tvTempResMb.setText(String.valueOf(this.stopData.tempResMB));

			//show chilled consensus temperature
			TextView tvTempResConsenso = (TextView) findViewById(R.id.tvTempResConsenso);
			tvTempResConsenso.setText(String.valueOf(this.stopData.tempResConsenso));
		}else{
			LinearLayout llResfriado = (LinearLayout) findViewById(R.id.llResfriado);
			llResfriado.setVisibility(View.GONE);
		}

	}

	/**
	 * Compares the whole input type against text|password. Any other type, including the visible
	 * variant, is switched to hidden on tap.
	 */
	public void showPass(View view) {
		EditText editText = (EditText) findViewById(R.id.etPass);
		//if it is showing as password
		if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
			//show password to user
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		//else it is showing as text
		else {
			//hide password to user
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * Compares against stopData.senhaEntrega ignoring case, so "ABC1" matches "abc1". The cart
	 * lookups run only after a match, and delivery carts are checked first. A stop with both
	 * delivery and return carts reaches the return check later, from the delivery list, rather
	 * than here.
	 */
	public final void checkPassword(String password) {
		//if password matches the restaurant's password
		if (this.stopData.senhaEntrega.equalsIgnoreCase(password)) {

			//if there are carts to deliver
			if (new DeliveryCartDao(Event_110_PontoParadaTempConfirmacaoActivity.this).getDeliveries(this.stopData.id).size() > 0) {

				//update current screen
				String screen = Event_080_PontoParadaSenhaMotActivity.class.getName();
				Integer databaseVersion = AppConstants.databaseVersion;
				// routeInfo.screen is set to the driver-password screen before that screen is
				// started.
				SQLiteDatabase database = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
				try {
					database.execSQL(" UPDATE routeInfo SET screen = '" + screen + "'");
				} finally {
					database.close();
				}

				Intent intent = new Intent(this, Event_080_PontoParadaSenhaMotActivity.class);

				//save the screen to open after the driver's password
				String nextScreen = Event_135_1_PontoParadaCartEntregaConfirmaActivity.class.getName();
				Integer nextDatabaseVersion = AppConstants.databaseVersion;
				SQLiteDatabase insertDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
				// Two handles are opened. The DELETE runs on one, and if it throws, the other is
				// closed before rethrowing. The insert then runs on the second handle.
				SQLiteDatabase deleteDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
				try {
					// Any earlier 'tempmbnext' row is removed first, so the stored follow-up is
					// only the one inserted next.
					deleteDatabase.execSQL(" DELETE FROM param WHERE key = 'tempmbnext'");
				} catch (Exception e) {
					insertDatabase.close();
					throw e;
				} finally {
					deleteDatabase.close();
				}
				try {
					ContentValues values = new ContentValues();
					values.put("key", "tempmbnext");
					values.put("value", nextScreen);
					// insertOrThrow throws on failure, so the driver-password screen isn't started
					// and the error reaches the caller's handler.
					insertDatabase.insertOrThrow("param", "key", values);
				} finally {
					insertDatabase.close();
				}

				//redirect user to driver password screen
				startActivity(intent);

			//if there are store empties to return
			}else if(new ReturnCartStore(Event_110_PontoParadaTempConfirmacaoActivity.this).findByDeliveryId(this.stopData.id).size() > 0){

				//update current screen
				String screen = Event_080_PontoParadaSenhaMotActivity.class.getName();
				Integer databaseVersion = AppConstants.databaseVersion;
				// Same sequence as the delivery branch. The only difference is the follow-up
				// stored under 'tempmbnext', which here is the return-cart check.
				SQLiteDatabase database = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
				try {
					database.execSQL(" UPDATE routeInfo SET screen = '" + screen + "'");
				} finally {
					database.close();
				}

				Intent intent = new Intent(this, Event_080_PontoParadaSenhaMotActivity.class);

				//save the screen to open after the driver's password
				String nextScreen = Event_136_1_PontoParadaCartRetornoConfirmaActivity.class.getName();
				Integer nextDatabaseVersion = AppConstants.databaseVersion;
				SQLiteDatabase insertDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
				SQLiteDatabase deleteDatabase = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
				try {
					deleteDatabase.execSQL(" DELETE FROM param WHERE key = 'tempmbnext'");
				} catch (Exception e) {
					insertDatabase.close();
					throw e;
				} finally {
					deleteDatabase.close();
				}
				try {
					ContentValues values = new ContentValues();
					values.put("key", "tempmbnext");
					values.put("value", nextScreen);
					insertDatabase.insertOrThrow("param", "key", values);
				} finally {
					insertDatabase.close();
				}

				//redirect user to driver password screen
				startActivity(intent);

			}else{
				// With nothing to deliver or return, the driver-password step is skipped and
				// 'tempmbnext' is left untouched.
				navigateTo(Event_138_PontoParadaSenhaPosDescargaActivity.class);
			}
		} else {
			// A wrong password only shows this dialog; the field keeps its text.
			android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(Event_110_PontoParadaTempConfirmacaoActivity.this);

			dialog.setMessage("Senha informada do restaurante não é válida!");
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			dialog.create().show();
		}
	}

	/**
	 * Same key handling as the consensus screen: back returns false and every other key is
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return true;
	}

	/**
	 * Stores cls's fully qualified name in routeInfo.screen, then starts cls. Because the UPDATE
	 * runs first, a database error throws before any navigation happens. This activity is not
	 * finished.
	 */
	public final void navigateTo(Class<?> cls){
		//update current screen
		String screen = cls.getName();
		Integer databaseVersion = AppConstants.databaseVersion;
		SQLiteDatabase database = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
		try {
			database.execSQL(" UPDATE routeInfo SET screen = '" + screen + "'");
		} finally {
			database.close();
		}
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}
}
