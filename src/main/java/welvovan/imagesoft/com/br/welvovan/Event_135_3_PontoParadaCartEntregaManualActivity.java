package welvovan.imagesoft.com.br.welvovan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.data.DeliveryCartDao;
import app.errors.ReplicationManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Confirms one delivery cart by typing its serial number.
 */
public class Event_135_3_PontoParadaCartEntregaManualActivity extends AppCompatActivity {

	/**
	 * Each failure dialog enables the button again. On success a new cart list is started, this
	 * screen is not finished and the button stays disabled.
	 */
	public void gravar(View view){
		Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
		btnConfirmar.setEnabled(false);
		btnConfirmar.setBackgroundColor(Color.parseColor("#cccccc"));
		try{

			EditText etNumberSerie = (EditText) findViewById(R.id.etNumberSerie);
			if(etNumberSerie.getText().toString().equals("")){
				android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(Event_135_3_PontoParadaCartEntregaManualActivity.this);

				dialog.setMessage("O campo número de série é obrigatório!");
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
						btnConfirmar.setEnabled(true);
						btnConfirmar.setBackgroundResource(R.color.colorSecond);
					}
				});
				dialog.create().show();
			//if the serial is not empty
			}else{
				confirmSerial(this, etNumberSerie.getText().toString());
			}

		}catch (Exception ex){
			ReplicationManager.instance.handleError(Event_135_3_PontoParadaCartEntregaManualActivity.this, getClass(), ex, getString(R.string.error_system), false);
		}
	}

	/**
	 * Confirms the pending delivery cart with this serial, typed here or scanned on the cart list,
	 * and starts a new cart list. "Cart não localizado!" otherwise, whose OK enables the screen's
	 * confirm button again.
	 */
	static void confirmSerial(final Activity screen, String serial){
		DeliveryCartDao cartHelper = new DeliveryCartDao(screen);
		// The serial is used exactly as given, with no trimming. A null result shows "Cart
		// não localizado!" and changes nothing.
		Object card = cartHelper.getPendingDeliveryBySerial(serial);
		if(card == null){
			android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(screen);

			dialog.setMessage("Cart não localizado!");
			dialog.setCancelable(false);
			dialog.setPositiveButton(screen.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Button btnConfirmar = (Button) screen.findViewById(R.id.btnConfirmar);
					btnConfirmar.setEnabled(true);
					btnConfirmar.setBackgroundResource(R.color.colorSecond);
				}
			});
			dialog.create().show();
		}else{
			// Confirmation is done by serial again, not through the object found above.
			cartHelper.confirmDelivery(serial);
			Intent intent = new Intent(screen, Event_135_2_PontoParadaCartEntregaActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			screen.startActivity(intent);
		}
	}

	/**
	 * Starts a new cart list in place of the one below, which goes with this screen.
	 */
	public void back(View view){
		Intent intent = new Intent(Event_135_3_PontoParadaCartEntregaManualActivity.this, Event_135_2_PontoParadaCartEntregaActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_135_3_ponto_parada_cart_entrega_manual);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return true;
	}
}
