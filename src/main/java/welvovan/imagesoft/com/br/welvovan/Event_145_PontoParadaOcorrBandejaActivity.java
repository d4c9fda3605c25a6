/*
 * Records how many trays of one kind were delivered or returned at a stop. The kind arrives as a
 * tipo extra (EP, EM, DP or DM) and picks the title, and the stop id arrives as routeStopId. The
 * minus and plus buttons edit the quantity field. confirmar replaces the stop's row for that kind
 * in routeBandeja, then reopens the menu.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class Event_145_PontoParadaOcorrBandejaActivity extends AppCompatActivity{

	public String tipo;
	public Long routeStopId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_145_ponto_parada_ocorr_bandeja);
		Bundle extra = getIntent().getExtras();   
		tipo = extra.getString("tipo");
		// getLong gives 0 when the extra is absent.
		routeStopId = extra.getLong("routeStopId");
		TextView title = (TextView)this.findViewById(R.id.tvTitle);
		// A tipo outside the four codes keeps the layout's default title.
		if (tipo.equals("EP"))
			title.setText("Entrega de Bandeja Preta, informe a quantidade recebida");
		else if (tipo.equals("EM"))
			title.setText("Entrega de Bandeja Marrom, informe a quantidade recebida");
		else if (tipo.equals("DP"))
			title.setText("Devolução de Bandeja Preta, informe a quantidade devolvida");
		else if (tipo.equals("DM"))
			title.setText("Devolução de Bandeja Marrom, informe a quantidade devolvida");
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
			Intent intent = new Intent(this,Event_140_PontoParadaOcorrMenuActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}					
	}
	public void removeQtde(View v){
		EditText etQtde = (EditText)this.findViewById(R.id.etQtde);

		if (!etQtde.getText().toString().equals("")){
			Integer qtde = new Integer(etQtde.getText().toString());
			// This button never takes the field below 0: "1" becomes "0", and "0" stays "0".
			if (qtde > 0)
				etQtde.setText(Integer.valueOf(qtde-1).toString());
		}
	}
	public void addQtde(View v){
		EditText etQtde = (EditText)this.findViewById(R.id.etQtde);

		// An empty field becomes 1, and any other value goes up by one, so "4" becomes "5".
		if (!etQtde.getText().toString().equals(""))
			etQtde.setText(Integer.valueOf(new Integer(etQtde.getText().toString()) + 1).toString());
		else
			etQtde.setText("1");
	}
	
	public void confirmar(View v){
		try{
			EditText etQtde = (EditText)this.findViewById(R.id.etQtde);

			// An empty field counts as 0. Text that is not an integer throws, and the outer catch
			// reports it.
			Integer qtde = ( !etQtde.getText().toString().equals("") ? new Integer(etQtde.getText().toString()) : 0);

			Integer timeout  = AppConstants.timeoutMillis;
			SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
			try{
				StringBuffer sql = new StringBuffer();
				// Deleting before inserting keeps at most one row per tipo and stop from this
				// screen, and a qtde of 0 only removes the old row. Example: EP at stop 7 set to 3
				// replaces any EP rows for stop 7 with one row whose qtde is 3.
				sql.append("DELETE FROM routeBandeja");
				sql.append(" WHERE tipo = ? and routeStopId = ?");
				db.execSQL(sql.toString(), new Object[]{tipo, routeStopId});
				if (qtde > 0){
					ContentValues initialValues = new ContentValues();
					initialValues.put("routeStopId", routeStopId);
					initialValues.put("tipo", tipo);
					initialValues.put("qtde", qtde);
					db.insert("routeBandeja", "_id", initialValues);        
				}
			}
			catch (Exception e) {
				throw e;
			}
			finally{
				db.close();
			}		
			// The menu is started anew so that its onCreate reloads the tray counts.
			Intent intent = new Intent(this,Event_140_PontoParadaOcorrMenuActivity.class);
			startActivity(intent);
		} catch (Exception ex) {
			ReplicationManager.instance.handleError(this, this.getClass(), ex, getString(R.string.error_system), false);
		}				
	}
}
