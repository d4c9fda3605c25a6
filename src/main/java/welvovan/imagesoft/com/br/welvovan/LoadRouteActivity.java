/*
 * Shows a progress bar while a RouteLoaderThread, started in onCreate with this activity, loads
 * the route named by the "idRota" extra. The static helpers take the activity explicitly.
 * incrementProgress advances the bar, and showNoConnectionError logs an "ERROR" replication
 * package and opens ShipmentActivity with a no-connection message.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.RouteLoaderThread;
import app.data.ReplicationStore;
import app.errors.ReplicationManager;

public class LoadRouteActivity extends AppCompatActivity {
	/**
	 * Progress moves in steps of 10 and stops at 100. Starting from 0, ten calls reach 100, and
	 * any later call does nothing.
	 */
	public int progress = 0;
	public long routeId;
	
    /**
     * Queueing the error row is best effort. If it throws, the trace is printed and the screen
     * change to ShipmentActivity still happens.
     */
    public static void showNoConnectionError(LoadRouteActivity activity){
        try{
        	ReplicationStore replicationStore = new ReplicationStore(activity);
        	
        	replicationStore.insertPackage("ERROR", ReplicationManager.instance.dbHelper.nextCycleNumber(), "Mobile - LoadRoute", activity.getString(R.string.msg_semconexao )); 
        } catch (Exception e){
        	e.printStackTrace();
        }
        
    	Intent i = new Intent(activity, ShipmentActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("msg", activity.getString(R.string.msg_semconexao));
		bundle.putString("btnok", activity.getString(R.string.btn_tentenovamente));

		i.putExtras(bundle);

		activity.startActivity(i);
    }
    
    public static void incrementProgress(LoadRouteActivity context){    	
		// For example, at 90 one call sets 100. At 100 the condition fails and the bar is not
		// touched.
		if (context.progress < 100) {
			context.progress += 10;    		        		
        	ProgressBar progressBar = (ProgressBar)context.findViewById(R.id.progressBar);
    		progressBar.setProgress(context.progress);
		}
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_load_route);

        Intent i = getIntent();
        Bundle b = i.getExtras();

        // getLong returns 0 when "idRota" is absent. Extras that are missing entirely make
        // getExtras return null, which throws here.
        routeId = b.getLong("idRota");

		try{
			// The activity is passed twice to the thread's constructor. The loader runs alongside
			// the UI once start is called.
			RouteLoaderThread t = new RouteLoaderThread(this, this);
			t.start();
			
			Thread routeLoaderThread = new Thread();
			routeLoaderThread.start();
			
		} catch (Exception e) {
			ReplicationManager.instance.handleError(this, this.getClass(),e,getString(R.string.error_system),false);
		}

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is ignored on this screen
		return (keyCode != KeyEvent.KEYCODE_BACK);
	}

}
