/*
 * Shows the entries stored for the current stop in RouteStopNfsStore as a column of toggle
 * buttons. Each button is labelled by its entry's minute and colored by whether seconds is 0. A
 * click flips seconds between 0 and 1 on the tagged StopTime and saves it with updateStatus.
 * confirmar stores the note under the route variable "nfs_obs" and moves to the review screen
 * through setCurrentScreen, which records the target class in routeInfo before starting it.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import app.data.RouteInfoDao;
import app.data.RouteStopNfsStore;
import app.data.RouteVariableStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.json.DeliveryInvoice;
import app.model.StopTime;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class Event_165_ConfirmNfActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_165_confirmnf);

        try{
        	final LinearLayout ll = (LinearLayout)findViewById(R.id.llNfs);
		    RouteInfoDao routeDao = new RouteInfoDao(this);
		    DeliveryInvoice deliverInvoice = routeDao.getRouteInfo();
		    final RouteStopNfsStore store = new RouteStopNfsStore(this);
		    List<StopTime> stops = store.findByRouteStopId(deliverInvoice.routeStopId);
		    
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// One LayoutParams object is shared by all buttons: 10dp margins on the left, top and
			// right, and none at the bottom.
			params.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), 0);

        	for (StopTime stop : stops) {
			    
			    Button btnStop = new Button(this);
			    btnStop.setText(stop.minute.toString());
			    // The StopTime is kept on the button's tag, so the click handler changes that same
			    // object in place.
			    btnStop.setTag(stop);
			    btnStop.setBackgroundColor(
		    		(stop.seconds == 0 ? getResources().getColor(R.color.colorSilverDark) : getResources().getColor(R.color.btn_success))
		    	);
			    btnStop.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View v) {
						try {
							StopTime stopTime = (StopTime)v.getTag();
							// Any nonzero value counts as set: 1 becomes 0, and so would 2.
							stopTime.seconds = (stopTime.seconds == 0 ? 1 : 0);
							// The status is saved before the color changes; if updateStatus
							// throws, the exception is only printed and the color stays, though
							// seconds has already been flipped in memory.
							store.updateStatus(stopTime);
							v.setBackgroundColor(
								(stopTime.seconds == 0 ? getResources().getColor(R.color.colorSilverDark) : getResources().getColor(R.color.btn_success))
							);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			    });
	
			    ll.addView(btnStop, params);
			}
    		
        }catch (Exception e){
        	// A load error is shown; the list may be left partly built.
        	ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
        }

    }

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return false;
	    }
	    return true;
	}

    public void back(View v){
	    try{
	    	Intent i = new Intent(this, Event_140_PontoParadaOcorrMenuActivity.class);
			// finish() is not called, so this screen stays below the menu on the back stack.
			startActivity(i);
	    }catch (Exception e) {
	    	ReplicationManager.instance.handleError(this, Event_165_ConfirmNfActivity.this.getClass() , e, getString(R.string.error_system), Boolean.FALSE);
		}
	}

    public void confirmar(View v){
	    try{
			EditText etObs = (EditText) this.findViewById(R.id.etObs);

			RouteVariableStore routeVarStore = new RouteVariableStore(this);
			routeVarStore.setValue("nfs_obs", etObs.getText().toString());
			
			setCurrentScreen(Event_170_PontoParadaOcorrReviewActivity.class);
			
	    }catch (Exception e) {
	    	ReplicationManager.instance.handleError(this, Event_165_ConfirmNfActivity.this.getClass() , e, getString(R.string.error_system), Boolean.FALSE);
		}
    }
    
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
		// 27.5, plus 0.5 gives 28.0, which casts to 28.
		int px = (int)(dp * displayMetrics.density + 0.5f);
		return px;
	}
    
	/**
	 * Sets the screen column of every routeInfo row to the class's full name, closes the database
	 * in finally, then starts that activity. If the update throws, nothing is started and the
	 * caller's handleError runs. The current activity is not finished.
	 */
	public final void setCurrentScreen(Class _screen){
		String curentActivity = _screen.getName();
		
		SQLiteDatabase db = null;
		Integer timeout_db = AppConstants.dbTimeout;
		db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
		try {
			String sql = " UPDATE routeInfo SET screen = '"+curentActivity+"'";
			db.execSQL(sql);
		} catch (Exception e){
			throw e;
		} finally {
			db.close();
		}
		
		Intent i = new Intent(this,_screen);
		startActivity(i);
	}   
    
}
