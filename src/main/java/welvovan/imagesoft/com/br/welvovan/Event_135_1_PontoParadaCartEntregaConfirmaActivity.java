/*
 * Shows an intro screen before the delivery-cart check. Its one action uses navigateTo to record
 * the cart list screen in routeInfo.screen and start it, reporting failures with the scan error
 * message. The back key is held.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

import androidx.appcompat.app.AppCompatActivity;

public class Event_135_1_PontoParadaCartEntregaConfirmaActivity extends AppCompatActivity {

	public void iniciarConferencia(View view) {
		try {

			navigateTo(Event_135_2_PontoParadaCartEntregaActivity.class);

		} catch (Exception ex) {
			ReplicationManager.instance.handleError(Event_135_1_PontoParadaCartEntregaConfirmaActivity.this, getClass(), ex, getString(R.string.error_scan), false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_135_1_ponto_parada_cart_entrega_confirma);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return true;
	}

	/**
	 * Stores the target's class name before starting it. This screen stays on the stack because it
	 * isn't finished.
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
