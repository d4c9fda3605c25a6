/*
 * Records one campaign entry for a route stop. onCreate takes routeStopId from the launching
 * intent's extras. gravar checks the code field, reads the two checkboxes and the note, and
 * inserts one row into the routeCampanha table of mobiroute.db. It then reopens the campaign list
 * with the same routeStopId. back reopens that list without passing the id, and an exception in
 * either handler goes to ReplicationManager.handleError instead of propagating.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

import androidx.appcompat.app.AppCompatActivity;

public class Event_155_PontoParadaOcorrCampanhaFormActivity extends AppCompatActivity {
	
	public Long routeStopId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_155_ponto_parada_ocorr_campanha_form);
        
        Bundle bundle = getIntent().getExtras();
        // getExtras() must not be null here; a missing routeStopId key yields 0 from getLong.
        routeStopId = new Long(bundle.getLong("routeStopId"));
    }

	/**
	 * super.onKeyDown is never called, so the default key handling is skipped: back reports false
	 * (not consumed) and every other key reports true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return false;
	    }
	    return true;
	}

    public void back(View v){
	    try{
	    	Intent i = new Intent(this, Event_155_PontoParadaOcorrCampanhaActivity.class);
			startActivity(i);
			finish();
	    }catch (Exception e) {
	    	ReplicationManager.instance.handleError(this, Event_155_PontoParadaOcorrCampanhaFormActivity.this.getClass() , e, getString(R.string.error_system), Boolean.FALSE);
		}
	}

    public void gravar(View v){
	    try{
	    	
			EditText etCodigo = (EditText) this.findViewById(R.id.etCodigo);
			// Only an empty field is rejected here; text such as " 12" or "abc" passes this check,
			// then fails to parse below and lands in the outer catch.
			if (etCodigo.getText().toString().equals("")){
				AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
				
				dialogo.setMessage("O campo Código da Campanha é obrigatório!");
				// Not cancelable, so the dialog closes only through its OK button, whose listener
				// does nothing beyond the default dismiss.
				dialogo.setCancelable(false);
				
				dialogo.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				
				AlertDialog alerta = dialogo.create();
				alerta.show();
				return;
			}
			CheckBox ckConferido = (CheckBox) this.findViewById(R.id.ckConferido);
			CheckBox ckCanhotoAssinado = (CheckBox) this.findViewById(R.id.ckCanhotoAssinado);
			EditText etObs = (EditText) this.findViewById(R.id.etObs);

			// Parses as a decimal int, so "0042" becomes 42; values outside the int range throw.
			int codigo = (new Integer(etCodigo.getText().toString())).intValue();
			// Checkbox states are stored as the strings "1" (checked) or "0".
			String conferido = "0";
			if (ckConferido.isChecked()){
				conferido = "1";
			}
			String canhotoAssinado = "0";
			if (ckCanhotoAssinado.isChecked()){
				canhotoAssinado = "1";
			}
			String obs = etObs.getText().toString();
			
			SQLiteDatabase db = null;
			Integer timeout_db = AppConstants.dbTimeout;
			db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
			try {
				ContentValues valores = new ContentValues();
				valores.put("routeStopId", routeStopId);
				valores.put("codigo", codigo);
				valores.put("conferido", conferido);
				valores.put("canhotoAssinado", canhotoAssinado);
				valores.put("obs", obs);
				// The "_id" null-column hack only matters for an empty ContentValues, which cannot
				// happen here since five values are always put.
				db.insert("routeCampanha", "_id", valores);
			
			} catch (Exception e){
				throw e;
			} finally {
				// The database is opened for each save and closed in finally, so it is released
				// whether or not the insert throws.
				db.close();
			}

			
	    	Intent i = new Intent(this, Event_155_PontoParadaOcorrCampanhaActivity.class);
    		i.putExtra("routeStopId", this.routeStopId);
	    	startActivity(i);
			finish();
	    }catch (Exception e) {
	    	ReplicationManager.instance.handleError(this, Event_155_PontoParadaOcorrCampanhaFormActivity.this.getClass() , e, getString(R.string.error_system), Boolean.FALSE);
		}
	}	
    
    
}
