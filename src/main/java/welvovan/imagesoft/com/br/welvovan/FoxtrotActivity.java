/*
 * Shows whether a route is running by reading the "foxtrot_route_started" row of routeVariable
 * from the app's SQLite database. It uses the context held in AppContextHolder.instance. back
 * returns to the task menu.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.errors.AppContextHolder;

public class FoxtrotActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_foxtrot);

        AppContextHolder context = AppContextHolder.instance;

        // Without a holder, the method returns before any query, and the layout keeps its default
        // text.
        if (context == null){
            return;
        }

        TextView tvStatus = (TextView) findViewById(R.id.tvStatus);
        String connectionStatus = "Não Conectado";
        boolean foxtrotRouteStarted = false;
        try {
            //open connection
            SQLiteDatabase bd = context.context.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            Cursor c = null;
            try {
                c = bd.rawQuery(" SELECT value "
                        + " FROM routeVariable "
                        + " WHERE code = 'foxtrot_route_started'"
                        , null);
                // If no row matches, foxtrotRouteStarted stays false and the screen shows "Não
                // Conectado".
                if (c.moveToFirst()) {
                    String b = c.getString(0);
                    // Boolean.valueOf returns true only for the text "true", ignoring case. Any
                    // other value, including null, counts as not started.
                    foxtrotRouteStarted = Boolean.valueOf(b);
                }
            }finally {
                if (c != null){
                    c.close();
                }
                //close connection
                bd.close();
            }
        }catch (Exception ignore){
        }
        if (foxtrotRouteStarted){
            tvStatus.setText("Conectado");

            // When started, tvStatus gets "Conectado" directly. The variable then switches to the
            // driver view, so the final setText below writes the label text there instead.
            tvStatus = (TextView) findViewById(R.id.tvLoginDriver);
            connectionStatus = context.label+" ("+null+")";
        }

        tvStatus.setText(connectionStatus);
    }

    public void back(View view){
        Intent i = new Intent(this, TaskMenuActivity.class);
        startActivity(i);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is ignored on this screen
		return (keyCode != KeyEvent.KEYCODE_BACK);
	}

}
