/*
 * Form that adds one AD note to a stop. onCreate takes routeStopId from the extras. gravar checks
 * that the number, invoice and quantity fields are filled, then parses them as integers. It
 * inserts a routeAd row with the checkbox flag and returns to the AD list.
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

import androidx.appcompat.app.AppCompatActivity;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_150_PontoParadaOcorrAdFormActivity extends AppCompatActivity{

	public Long routeStopId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_150_ponto_parada_ocorr_ad_form);
		Bundle extra = getIntent().getExtras();   
		// getLong gives 0 when the extra is missing or was put as null.
		routeStopId = extra.getLong("routeStopId");
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			return true;
		}
	}	
	public void back(View v){
		try{
			Intent intent = new Intent(this,Event_150_PontoParadaOcorrAdActivity.class);
			startActivity(intent);
			finish();
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}					
	}
	public void gravar(View v){
		try{
			EditText etNumero = (EditText)this.findViewById(R.id.etNumero);
			
			// Fields are checked in order: number, invoice, quantity. The first empty one shows
			// its message, and nothing is saved.
			if (etNumero.getText().toString().equals("")){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("O campo Número AD é obrigatório!");
				alert.setCancelable(false);
				alert.setPositiveButton(getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}});
				AlertDialog msg = alert.create();
				msg.show();
				return;
			}

			EditText etNfDev = (EditText)this.findViewById(R.id.etNfDev);
			
			if (etNfDev.getText().toString().equals("")){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("O campo Nota Fiscal é obrigatório!");
				alert.setCancelable(false);
				alert.setPositiveButton(getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}});
				AlertDialog msg = alert.create();
				msg.show();
				return;
			}

			EditText etQtde = (EditText)this.findViewById(R.id.etQtde);
			
			if (etQtde.getText().toString().equals("")){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("O campo Quantidade é obrigatório!");
				alert.setCancelable(false);
				alert.setPositiveButton(getString(R.string.btn_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}});
				AlertDialog msg = alert.create();
				msg.show();
				return;
			}

			CheckBox ckMercAcomp = (CheckBox)this.findViewById(R.id.ckMercadAcomp);
			
			
			// Parsing runs only after all three fields are non-empty. A non-integer, or a value
			// outside int range, throws NumberFormatException; the outer catch reports it and no
			// row is inserted.
			Integer numero= new Integer(etNumero.getText().toString());
			Integer nfdev= new Integer(etNfDev.getText().toString());
			Integer qtde= new Integer(etQtde.getText().toString());
			// The checkbox is stored as the string "1" when checked and "0" otherwise.
			String mercadAcomp = (ckMercAcomp.isChecked() ? "1" : "0");
			
			Integer timeout  = AppConstants.timeoutMillis;
			SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
			try{
				ContentValues initialValues = new ContentValues();
				initialValues.put("routeStopId", routeStopId);
				initialValues.put("numero", numero);
				initialValues.put("nfdev", nfdev);
				initialValues.put("mercadoriaAcomp", mercadAcomp);
				initialValues.put("qtde", qtde);
				// Each save inserts a new row without looking for an existing number, so the
				// menu's AD count grows by one per save.
				db.insert("routeAd", "_id", initialValues);
			}
			catch (Exception e) {
				throw e;
			}
			finally{
				db.close();
			}		
			// The list screen finds its stop with its own status query and does not read this
			// extra.
			Intent intent = new Intent(this,Event_150_PontoParadaOcorrAdActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("routeStopId", this.routeStopId);
			intent.putExtras(mBundle);
		startActivity(intent);
		// Finishing removes the form, so the list becomes the top screen.
		finish();
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}						

		
	}
}
