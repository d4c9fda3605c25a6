/*
 * Compares a typed password with the key of the first active login from RouteLoginDao before
 * continuing to Event_210_PontoParadaOcorrMotReviewActivity. On a match, navegarPara stores the
 * next class name in routeInfo.screen, starts that screen and finishes this one. On a mismatch, an
 * OK dialog appears and the field keeps what was typed. showPass switches the field between hidden
 * and visible password input.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.data.RouteLoginDao;
import app.errors.ReplicationManager;
import app.model.Choice;

public class Event_197_PontoParadaSenhaMotPosDescargaActivity extends AppCompatActivity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_197_ponto_parada_senha_mot_pos_descarga);
    }
	
    public void login(View view) {
        try {

            RouteLoginDao loginDao = new RouteLoginDao(this);
            ArrayList loginList = (ArrayList) loginDao.getActiveLogins();
            // Only element 0 is checked. An empty list throws IndexOutOfBoundsException, and an
            // element that is not a Choice throws ClassCastException; the catch below reports
            // both.
            Choice driverLogin = (Choice) loginList.get(0);

            EditText etLoginPass = (EditText) findViewById(R.id.etLoginPass);

            // The compare ignores case, so "abc" matches a stored "ABC". A null key throws and is
            // reported by the catch.
            if (driverLogin.key.equalsIgnoreCase(etLoginPass.getText().toString())) {
                navegarPara(Event_210_PontoParadaOcorrMotReviewActivity.class);
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage("Senha inválida!");
                dialog.setCancelable(false);
                dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                dialog.create().show();
            }
        } catch (Exception e) {
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
        }
    }

    public final void navegarPara(Class<?> cls) {
		SQLiteDatabase db;
		db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
		try {
			String sql = " UPDATE routeInfo SET screen = '" + cls.getName() + "'" ;
			db.execSQL(sql);
		} catch (Exception ex) {
			throw ex;
		} finally {
			db.close();
		}
		
		startActivity(new Intent(this, cls));
		
		// finish() runs after the new screen is started, so this password screen is not kept under
		// it in the back stack.
		this.finish();
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // super.onKeyDown is never called. Back returns false and every other key returns true.
	    return keyCode != KeyEvent.KEYCODE_BACK;
	}


    /**
     * Toggles on text password alone: from it it sets visible password, and from any other input
     * type it sets text password.
     */
    public void showPass(View view) {
        EditText etLoginPass = (EditText) findViewById(R.id.etLoginPass);
        if (etLoginPass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            etLoginPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etLoginPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
    
}
