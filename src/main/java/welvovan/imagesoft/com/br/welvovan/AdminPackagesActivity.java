/*
 * Shows the replication packages waiting in ReplicationStore and lets an administrator push them
 * to a route service. onCreate fills the URL field with a default service address, clears
 * ReplicationManager's shared locationActive flag and calls loadPackages. loadPackages rereads the
 * whole store, writes the pending count into the title and binds a new PackageListAdapter.
 * sendNextPackage checks that the store has a first package and then starts a RouteServicesTask
 * with the URL currently typed. showRouteMessage is a public dialog helper that prefixes the
 * shared route id, and back opens the login screen.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.PackageListAdapter;
import app.data.ReplicationStore;
import app.errors.ReplicationManager;
import app.model.ReplicationPackage;
import app.route.RouteServicesTask;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class AdminPackagesActivity extends AppCompatActivity {

    /**
     * Replaced on each loadPackages call by the store's full list; null until the first successful
     * load.
     */
    public List<ReplicationPackage> packages = null;
    public ListView packageList;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_packages);

        EditText input = findViewById(R.id.etURL);
        input.setText("https://portal.example/RouteApp/RouteServicesV3");

        // Trava a localização
        ReplicationManager.instance.locationActive = false;
        packageList = findViewById(R.id.listView);
        loadPackages();
    }

    /**
     * The dialog has a single OK button that does nothing but close it, and it cannot be cancelled
     * any other way.
     */
    public void showRouteMessage(final String title, final String message){
        String txt = "Route: "+ReplicationManager.instance.routeId+"\n" +
                title+"\n" +
                message;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage( txt );
        builder.setCancelable(false);
        builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
        });
        builder.create().show();
    }

    public void back(View v){
        startActivity( new Intent( this, LoginActivity.class ));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for the back key and true, marking the event handled, for every other key;
        // the superclass handler is never called.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    public void sendNextPackage(View v){
        try{
            ReplicationStore store = new ReplicationStore(this);
            ReplicationPackage record = store.getFirst();
            // The record is only tested for null and is not passed on: the task gets just the
            // typed URL and this activity.
            if( record != null ){
                EditText input = findViewById(R.id.etURL);
                new RouteServicesTask( input.getText().toString(), this ).execute();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage( "Não existe pacote para transmissão!" );
                builder.setCancelable(false);
                builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                });
                builder.create().show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadPackages(){
        try{
            ReplicationStore store = new ReplicationStore(this);
            // Read fresh on every call, so calling loadPackages again refreshes both the count and
            // the rows.
            packages  = store.listAll();
            TextView  title = findViewById(R.id.tvTitle);
            title.setText( "Package Pending ["+packages.size()+"]" );

            // The list is hidden and shown again before the new adapter is set on it.
            packageList.destroyDrawingCache();
            packageList.setVisibility( View.INVISIBLE );
            packageList.setVisibility( View.VISIBLE );

            PackageListAdapter adapter = new PackageListAdapter( this, packages );
            packageList.setAdapter(adapter);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
