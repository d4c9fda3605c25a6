/*
 * Lists the active stop's delivery carts and lets the driver confirm each one by scanning, by
 * typing a serial on Event_135_3, or through the off-list screen. onCreate loads the route info,
 * the stop and its carts into fields that confirmar uses later. confirmar blocks while any cart
 * still has status "NAO". Once every cart is confirmed, it goes to the return-cart check if the
 * stop has return carts, otherwise to the post-unload password screen, and finishes itself.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.adapter.CartListAdapter;
import app.data.DeliveryCartDao;
import app.data.ReturnCartStore;
import app.data.RouteInfoDao;
import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import app.model.Cart;
import app.model.RouteStop;
import app.json.DeliveryInvoice;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class Event_135_2_PontoParadaCartEntregaActivity extends AppCompatActivity {
	public RouteStop stopData;
	/**
	 * Set in onCreate and used by confirmar to record the next screen.
	 */
	public RouteInfoDao routeHelper;
	public ListView cartList;

	/**
	 * The button is disabled and greyed before any check so it can't be tapped again. Only the
	 * pending-carts dialog turns it back on; after navigation or a caught error it stays disabled.
	 */
	public void confirmar(View view){
		Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
		btnConfirmar.setEnabled(false);
		btnConfirmar.setBackgroundColor(Color.parseColor("#cccccc"));
		try{

			//if there are any cart not validated in the list
			List<Cart> pendingCards = new DeliveryCartDao(Event_135_2_PontoParadaCartEntregaActivity.this).getDeliveriesByStatus(this.stopData.id,"NAO");
			// Even one pending cart shows the dialog, and its OK re-enables the button.
			if(pendingCards.size() > 0){

				android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(Event_135_2_PontoParadaCartEntregaActivity.this);

				dialog.setMessage("Existe na lista carts não confirmados, por favor confirme todos os carts!");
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

			//if all cards has been validate
			}else{

				// Return carts are looked up by the stop id, and only their count is used.
				List<?> returnList = new ReturnCartStore(Event_135_2_PontoParadaCartEntregaActivity.this).findByDeliveryId(this.stopData.id);

				//if there are cart to return
				if(returnList.size()>0){
					// The target's name goes to routeHelper.updateScreen before the intent is
					// started.
					routeHelper.updateScreen(Event_136_1_PontoParadaCartRetornoConfirmaActivity.class.getName());
					Intent intent = new Intent(Event_135_2_PontoParadaCartEntregaActivity.this, Event_136_1_PontoParadaCartRetornoConfirmaActivity.class);
					startActivity(intent);
				}
				//if there are no cart to return
				else{
					routeHelper.updateScreen(Event_138_PontoParadaSenhaPosDescargaActivity.class.getName());
					Intent intent = new Intent(Event_135_2_PontoParadaCartEntregaActivity.this, Event_138_PontoParadaSenhaPosDescargaActivity.class);
					startActivity(intent);
				}

				// Runs in both branches, so the cart list isn't left below the next screen.
				finish();
			}

		}catch (Exception ex){
			ReplicationManager.instance.handleError(Event_135_2_PontoParadaCartEntregaActivity.this, getClass(), ex, getString(R.string.error_system), false);
		}
	}

	/**
	 * Opens the off-list screen without updating routeInfo.screen and keeps this list on the
	 * stack.
	 */
	public void foraLista(View view){
		try{

			Intent intent = new Intent(this, Event_135_4_PontoParadaCartEntregaForaListaActivity.class);
			startActivity(intent);

		}catch (Exception ex){
			ReplicationManager.instance.handleError(Event_135_2_PontoParadaCartEntregaActivity.this, getClass(), ex, getString(R.string.error_scan), false);
		}
	}

	/**
	 * Opens the manual serial screen. Its back() and confirmSerial return here with
	 * FLAG_ACTIVITY_CLEAR_TOP, which finishes the list kept below and starts a fresh one.
	 */
	public void informarCodigo(View view){
		try{

			Intent intent = new Intent(this, Event_135_3_PontoParadaCartEntregaManualActivity.class);
			startActivity(intent);

		}catch (Exception ex){
			ReplicationManager.instance.handleError(Event_135_2_PontoParadaCartEntregaActivity.this, getClass(), ex, getString(R.string.error_scan), false);
		}
	}

	public void scan(View view) {
		try {

			// Same scanner launch as the temperature confirmation screen. The result comes back
			// with request code 0.
			ReplicationManager.instance.scanScreen = Event_135_2_PontoParadaCartEntregaActivity.this;
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			//activity name to identify which screen started the scan to set the scan result so the onActionScan can tell who and how to handle the result
			intent.putExtra("backScreen", getClass().getName());
			startActivityForResult(intent, 0);

		} catch (Exception ex) {
			ReplicationManager.instance.handleError(Event_135_2_PontoParadaCartEntregaActivity.this, getClass(), ex, getString(R.string.error_scan), false);
		}
	}

	/** The scanned serial is confirmed as a typed one on Event_135_3. Any other result is ignored. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			try {
				// Passing this activity means a not-found dialog re-enables this screen's
				// btnConfirmar. A found cart restarts the list with FLAG_ACTIVITY_CLEAR_TOP.
				Event_135_3_PontoParadaCartEntregaManualActivity.confirmSerial(this, intent.getStringExtra("SCAN_RESULT"));
			} catch (Exception ex) {
				ReplicationManager.instance.handleError(this, getClass(), ex, getString(R.string.error_system), false);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All setup runs in one try, so an exception in any lookup skips the remaining steps and
		// is reported through the shared handler.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.rcs_135_2_ponto_parada_cart_entrega);

			routeHelper = new RouteInfoDao(Event_135_2_PontoParadaCartEntregaActivity.this);

			//get current route
			DeliveryInvoice routeInfo = routeHelper.getRouteInfo();

			//get stop
			stopData = new RouteStopStore(Event_135_2_PontoParadaCartEntregaActivity.this).findById(routeInfo.routeStopId);

			//get cart list
			List<Cart> items = new DeliveryCartDao(Event_135_2_PontoParadaCartEntregaActivity.this).getDeliveries(this.stopData.id);

			cartList = (ListView) findViewById(R.id.listView);

			//clean list
			cartList.destroyDrawingCache();
			// The list is hidden and shown again before the new adapter is set.
			cartList.setVisibility(View.INVISIBLE);
			cartList.setVisibility(View.VISIBLE);
			// The adapter gets the carts as loaded here. Confirmations made on other screens show
			// up because confirmSerial starts a fresh list.
			cartList.setAdapter(new CartListAdapter(Event_135_2_PontoParadaCartEntregaActivity.this, items));

		}catch (Exception ex){
			ReplicationManager.instance.handleError(Event_135_2_PontoParadaCartEntregaActivity.this, getClass(), ex, getString(R.string.error_system), false);
		}
	}

	/**
	 * super is never called: back returns false and every other key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		return true;
	}
}
