/*
 * Asks for the current odometer and hour-meter readings and checks that neither is lower than the
 * last stored value. It then saves them through RouteInfoDao and moves to the screen named in the
 * "nextScreen" extra. When the "finishDirecao" extra is present, it also closes the route's events
 * and queues a "descanso_diario" replication package. Every screen change goes through navigateTo,
 * which records a screen name in route info before starting the activity. The confirm button is
 * disabled while next runs and re-enabled on every failure path.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.RouteEventDao;
import app.data.ReplicationStore;
import app.data.RouteInfoDao;
import app.errors.ReplicationManager;
import app.json.DeliveryInvoice;

public class KmActivity extends AppCompatActivity {

    /**
     * Last stored readings, loaded once in onCreate. The checks in next compare against these
     * values, not against a fresh read.
     */
    public DeliveryInvoice lastStatus;
	public RouteInfoDao routeHelper;
	/**
	 * When set, this name is stored as the current screen instead of the class actually being
	 * opened.
	 */
	public String updateScreen;
	public String backScreen;
	public String nextScreen;
	/**
	 * Only its null-ness is checked. Any non-null value triggers the end-of-route steps in next.
	 */
	public String finishDirection;
		
	/**
	 * Static, so the dialog listeners and the catch block can all restore the button the same way
	 * after next has disabled it.
	 */
	public static void enableConfirmButton(KmActivity activity){
		Button btnConfirmar = (Button)activity.findViewById(R.id.btnConfirmar);
		btnConfirmar.setEnabled(true);
		btnConfirmar.setBackgroundResource(R.color.colorSecond);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_km);
        
        Bundle extras = getIntent().getExtras();
        // All four values come from the intent extras. If the intent has no extras, getExtras
        // returns null and these lines throw before the try block below.
        updateScreen = extras.getString("updateScreen");
        backScreen = extras.getString("backScreen");
        nextScreen = extras.getString("nextScreen");
        finishDirection = extras.getString("finishDirecao");

		try{
			routeHelper  = new RouteInfoDao(this);
			// If this fails, lastStatus stays null, and the comparisons in next will then throw
			// into that method's catch block.
			lastStatus = routeHelper.getRouteInfo();

			TextView tvHod = (TextView)findViewById(R.id.tvUltHodometro);
			tvHod.setText(String.valueOf(lastStatus.ultimoHodometro));

			TextView tvHor = (TextView)findViewById(R.id.tvUltHorimetro);
			tvHor.setText(String.valueOf(lastStatus.ultimoHorimetro));

		} catch (Exception e) {
			ReplicationManager.instance.handleError(this, this.getClass(),e,getString(R.string.error_system),false);
		}
    }

    public void back(View view){
		try{
			Class c = Class.forName(backScreen);
			navigateTo(c);
		} catch (Exception e) {
			ReplicationManager.instance.handleError(this, this.getClass(),e,getString(R.string.error_system),false);
		}
    }
    
    public void next(View view){
		// The button is disabled first so a second tap cannot start another save. Each early
		// return re-enables it from the dialog's OK button, and the catch block re-enables it on
		// an exception.
		Button btnConfirmar = (Button)findViewById(R.id.btnConfirmar);
		btnConfirmar.setEnabled(false);
		btnConfirmar.setBackgroundColor(Color.parseColor("#cccccc"));

		try{

			EditText keyHod = (EditText) findViewById(R.id.etAtualHodometro);
			if (keyHod.getText().toString().equals("")){
				AlertDialog.Builder builder = new AlertDialog.Builder(KmActivity.this);
				builder.setMessage("O campo hodômetro é obrigatório!");
				builder.setCancelable(false);

				builder.setPositiveButton(getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,final int id) {
								enableConfirmButton(KmActivity.this);
							}
						});
				builder.create().show();
				return;
			}
			// Text that is not an integer or that overflows int throws here. The error goes to
			// handleError, which gives the confirm button back.
			Integer hodometro = new Integer(keyHod.getText().toString());

			// A reading equal to the last one passes and only a lower one is rejected. For
			// example, if the last value was 1200, an entry of 1199 shows this dialog and 1200 is
			// accepted.
			if (hodometro < lastStatus.ultimoHodometro){
				AlertDialog.Builder builder = new AlertDialog.Builder(KmActivity.this);
				builder.setMessage("Hodômetro precisa ser maior que o último informado!");
				builder.setCancelable(false);

				builder.setPositiveButton(getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,final int id) {
								enableConfirmButton(KmActivity.this);
							}
						});
				builder.create().show();
				return;
			}

			EditText keyHor = (EditText) findViewById(R.id.etAtualHorimetro);
			if (keyHor.getText().toString().equals("")){
				AlertDialog.Builder builder = new AlertDialog.Builder(KmActivity.this);
				builder.setMessage("O campo horímetro é obrigatório!");
				builder.setCancelable(false);

				builder.setPositiveButton(getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,final int id) {
								enableConfirmButton(KmActivity.this);							}
						});
				builder.create().show();
				return;
			}
			// This parse fails the same way as the odometer parse above, through the catch block.
			Integer horimetro = new Integer(keyHor.getText().toString());

			// Uses the same rule as the odometer check. For example, if the last value was 350, an
			// entry of 349 is rejected and 350 is accepted.
			if (horimetro < lastStatus.ultimoHorimetro){
				AlertDialog.Builder builder = new AlertDialog.Builder(KmActivity.this);
				builder.setMessage("Horímetro precisa ser maior que o último informado!");
				builder.setCancelable(false);

				builder.setPositiveButton(getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,final int id) {
								enableConfirmButton(KmActivity.this);							}
						});
				builder.create().show();
				return;
			}

			//Atualiza hod/hor
			routeHelper.updateEndOdometer(hodometro, horimetro);

			// These steps run only after both readings have been validated and saved.
			if (finishDirection != null){

				RouteEventDao routeEventDao = new RouteEventDao(this);
				routeEventDao.closeRouteEventFull();

				//Informa replicação descanço diario
				ReplicationStore replicationStore = new ReplicationStore(this);
				Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
				// The package has a fresh cycle number and a single row with an empty key and
				// value, so the cycle number alone identifies it.
				replicationStore.insertPackage("descanso_diario", cycle, "", "");
			}
			// On success the confirm button stays disabled, because the app moves on to the next
			// screen.
			Class c = Class.forName(nextScreen);
			navigateTo(c);

		} catch (Exception e){
			enableConfirmButton(this);
			ReplicationManager.instance.handleError(this, this.getClass(),e,getString(R.string.error_system),false);
		}
    }

    /**
     * Records the screen name and then starts c. With updateScreen null, the stored name is c's
     * fully qualified name. Otherwise the extra's value is stored even though c is the activity
     * that opens.
     */
    public final void navigateTo(Class c){

		if (updateScreen == null){
			routeHelper.updateScreen(c.getName());
		} else {
			routeHelper.updateScreen(updateScreen);
		}
    	Intent intent = new Intent(KmActivity.this, c);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is ignored on this screen
		return (keyCode != KeyEvent.KEYCODE_BACK);
	}
	
}
