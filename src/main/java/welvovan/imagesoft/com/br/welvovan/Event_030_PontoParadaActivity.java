/*
 * Lists the route's stops and lets the driver pick one to work on. onCreate loads every stop from
 * RouteStopStore into a StopListAdapter. A tap on a stop whose status is not 4 records its id in
 * routeInfo and in ReplicationManager.instance.routeStopId, then opens KmActivity with the screens
 * to return to and continue with. back records TaskMenuActivity as the current screen and opens
 * it.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.StopListAdapter;
import app.data.RouteStopStore;
import app.errors.ReplicationManager;
import app.model.RouteStop;

import java.util.List;

public class Event_030_PontoParadaActivity extends AppCompatActivity {

    /**
     * Held in a field so the click listener can look up the tapped item by its position.
     */
    public ListView listView;

    public void back(View view){

        try {

            // The screen name is stored before the activity starts, so routeInfo.screen already
            // names TaskMenuActivity when it opens; this screen is not finished.
            String className = TaskMenuActivity.class.getName();
            String sql = " UPDATE routeInfo SET screen = '" + className + "'";
            SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            try {
                db.execSQL(sql);
            } finally {
                db.close();
            }

            Intent intent = new Intent();
            intent.setClass(this, TaskMenuActivity.class);
            startActivity(intent);

        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcs_030_ponto_parada);

        try {

            RouteStopStore store = new RouteStopStore(this);

            List<RouteStop> stops = store.findAll();

            this.listView = (ListView) findViewById(R.id.listView);
            // Clears the list's drawing cache and cycles its visibility before the adapter is
            // attached; the net result is a visible list.
            this.listView.destroyDrawingCache();
            this.listView.setVisibility(View.INVISIBLE);
            this.listView.setVisibility(View.VISIBLE);

            StopListAdapter adapter = new StopListAdapter(this, stops);
            this.listView.setAdapter(adapter);

            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View view, int row, long id) {

                    try {

                        // The cast expects the adapter to return RouteStop items; any other item
                        // type throws and goes to the catch below.
                        RouteStop stop = (RouteStop) listView.getItemAtPosition(row);

                        // Status 4 blocks selection with a message; any other status, including 2
                        // and 3 written by the StatusPostegar and StatusCancel screens, can be
                        // chosen again.
                        if (stop.status == 4){

                            AlertDialog.Builder builder = new AlertDialog.Builder(Event_030_PontoParadaActivity.this);
                            builder.setMessage("Parada já foi realizada!");
                            builder.setCancelable(false);
                            builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                            builder.create().show();

                            return;
                        }

                        // The row's id serves as the routeStop id. It is written to
                        // routeInfo.routeStopId on every row and kept in routeStopId, which the
                        // status screens use as routeStop _id and then clear.
                        Long routeStopId = stop.id;

                        String sql = " UPDATE routeInfo SET routeStopId = '" + routeStopId + "'";
                        SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
                        try {
                            db.execSQL(sql);
                        } finally {
                            db.close();
                        }

                        // The extras hold fully qualified class names: this screen as backScreen
                        // and Event_050_PontoParadaSenhaRecActivity as nextScreen.
                        Intent intent = new Intent(Event_030_PontoParadaActivity.this, KmActivity.class);

                        Bundle param = new Bundle();
                        param.putString("backScreen", Event_030_PontoParadaActivity.class.getName());
                        param.putString("nextScreen", Event_050_PontoParadaSenhaRecActivity.class.getName());
                        intent.putExtras(param);

                        // The in-memory id is set before the activity starts, so screens reached
                        // after KmActivity can read it.
                        ReplicationManager.instance.routeStopId = stop.id;
                        startActivity(intent);

                    } catch (Exception e) {
                        ReplicationManager.instance.handleError(Event_030_PontoParadaActivity.this, this.getClass(), e, getString(R.string.error_system), false);
                    }

                }

            });

        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to the base class, and every other key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

}
