/*
 * Marks the end of unloading for the active route stop, then moves to
 * Event_197_PontoParadaSenhaMotPosDescargaActivity. confirmar disables and relabels its button
 * first, then calls RouteStopStore.markDischargeEnd for the active id. It then calls navegarPara,
 * which writes the next class name into routeInfo.screen before starting that screen.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import app.data.RouteStopStore;
import app.errors.ReplicationManager;

public class Event_195_PontoParadaFimDescargaActivity extends AppCompatActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_195_ponto_parada_fim_descarga);
    }

    public void confirmar(View view){
		Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
		// The button is disabled before any work so repeat taps do nothing. Nothing here enables
		// it again, so after an error reported below it stays disabled and shows "Processando...".
		btnConfirmar.setEnabled(false);
		btnConfirmar.setBackgroundColor(Color.parseColor("#cccccc"));
		btnConfirmar.setText("Processando...");
		
		try {
			RouteStopStore stopStore = new RouteStopStore(this);
			Long activeStopId = stopStore.findActiveId();
			stopStore.markDischargeEnd(activeStopId);
			
			navegarPara(Event_197_PontoParadaSenhaMotPosDescargaActivity.class);
			
		} catch (Exception e) {
			ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
		} 
	}
	
    public final void navegarPara(Class<?> cls) {
        SQLiteDatabase db;
        db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
        try {
            // With no WHERE clause, every routeInfo row receives the class name. If this write
            // throws, the next screen is not started.
            String sql = " UPDATE routeInfo SET screen = '" + cls.getName() + "'" ;
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        
        startActivity(new Intent(this, cls));
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only back is reported as unhandled; every other key is reported as handled without
	    // calling super.
	    return keyCode != KeyEvent.KEYCODE_BACK;
	}
}
