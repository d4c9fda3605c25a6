/*
 * Gate shown before MainActivity. It probes for the appInfo table and, if the table exists, checks
 * for row _id 1. If the row is there, it moves straight on to MainActivity. If the table is
 * missing, it recreates the table and shows the bundled policy page with a location notice. accept
 * inserts row 1 and opens MainActivity. decline deletes the app's data directory contents except
 * "lib" and ends the process.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.errors.AppConstants;

import java.io.File;

public class PrivacyPolicyActivity extends AppCompatActivity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Política de Privacidade");
		getDelegate().setSupportActionBar(toolbar);
		try {
			
			// Verifica se a tabela appInfo existe
			boolean found = false;
			Integer ignore = AppConstants.timeoutMillis;
			Cursor c = null;
			SQLiteDatabase db = openOrCreateDatabase("mobiroute.db",MODE_PRIVATE,null);
			// A query that throws, for example because appInfo does not exist, counts as not
			// found. Any successful query counts as found, even on an empty table.
			try {
				c = db.rawQuery("SELECT * FROM appInfo", null);
				c.moveToFirst();
				found = true;
			} catch (Exception e) {
				found = false;
			} finally {
				if (c != null) {
					c.close();
				}
				db.close();
			}

			if (found) {

	    		Integer timeout=AppConstants.timeoutMillis;
				db = openOrCreateDatabase("mobiroute.db",MODE_PRIVATE,null);
				try {
					String sSql = " SELECT privacyPolicy "
							+ " FROM appInfo "
							+ " WHERE _id = 1 ";
				
					c = db.rawQuery(sSql,null);
					// From here found means row _id 1 exists; its privacyPolicy value is not
					// checked. An existing but empty table gives false, so the policy is shown
					// without recreating the table.
					found = c.moveToFirst();
				} catch (Exception e){ throw e; } 
				finally { if (c != null) { c.close(); } db.close(); }			
			
			} else {
				Integer ignore2 = AppConstants.timeoutMillis;
				db = openOrCreateDatabase("mobiroute.db",MODE_PRIVATE,null);
				try {
					// Dropping first lets the table be created fresh with just _id and
					// privacyPolicy.
					db.execSQL("DROP TABLE IF EXISTS appInfo");
					String ddl = "CREATE TABLE appInfo ( " +
					" _id LONG PRIMARY KEY NOT NULL, " +
					"  privacyPolicy INTEGER );"; 
					db.execSQL(ddl);
				} catch (Exception e){ throw e; }
				finally { db.close(); }
			}
			
			if (found) { 
				this.startActivity(new Intent(this, MainActivity.class));
			} else {
				((RelativeLayout)findViewById(R.id.layout)).setVisibility(View.VISIBLE);
				WebView webView = (WebView) findViewById(R.id.webView);
				webView.clearCache(true);
				webView.clearHistory();
				webView.loadUrl("file:///android_asset/PrivacyPolicy.htm");	
				AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setTitle("Serviço de Localização do Aparelho");
		        dialog.setMessage("Este sistema usa o serviço de localização do aparelho para calcular a previsão de entrega mesmo com o aplicativo fechado."+
				" Caso não concorde recuse a política de privacidade e remova o aplicativo.");
		        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Fechar", 
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	dialog.dismiss();
		                    }
		                });
				dialog.show();			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * SQLiteDatabase.insert returns -1 instead of throwing when row 1 already exists, so a
	 * repeated accept still opens MainActivity.
	 */
	public void accept(View v) {
		try {
    		Integer timeout=AppConstants.timeoutMillis;
			SQLiteDatabase db = openOrCreateDatabase("mobiroute.db",MODE_PRIVATE,null);
			try {
				ContentValues cv = new ContentValues();
				cv.put("_id", 1);
				cv.put("privacyPolicy", 1);
				db.insert("appInfo", "_id", cv);
			} catch (Exception e){ throw e; } 
			finally { db.close(); }			
			this.startActivity(new Intent(this, MainActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parent of the cache directory is the app's data directory. Every entry except "lib" is
	 * emptied, including the databases, so on the next launch appInfo is missing and the policy is
	 * shown again.
	 */
	public void decline(View v) {
		File tmp = this.getCacheDir();
		File parent = new File(tmp.getParent());
		if (parent.exists()) {
		    for (String child : parent.list()) {
		    	if (!child.equals("lib")) {
		    		deleteRecursively(new File(parent, child));
		    	}	        	
		    }
		}
	    this.finish();
        System.exit(0);
	    
	}

    /**
     * Directories are emptied but not removed themselves, while plain files are deleted. Returns
     * false if any deletion fails, but it keeps going: with files a (deleted) and b (failing), a
     * is gone and the result is false.
     */
    public static boolean deleteRecursively(File f) {
        if (f.isDirectory()) {
            String[] files = f.list();
            boolean success = true;
            for (int i = 0; i < files.length; i++) {
                if (deleteRecursively(new File(f, files[i])) && success) {
                    success = true;
                } else {
                    success = false;
                }
            }
            return success;
        } else {
            return f.delete();
        }
	}
	
}
