/*
 * Records a satisfaction score for the route stop, then hands off to
 * Event_195_PontoParadaFimDescargaActivity. The ten avaliacaoN handlers share the avaliacao field:
 * each one sets it, colors its own button with btn_danger and sets the other nine to "#60000000",
 * so only one button is highlighted at a time. confirmar reads the field and requires an
 * observation for scores below 6. It writes the score with raw SQL on mobiroute.db and queues the
 * observation text through ReplicationStore. It then calls navegarPara, which stores the next
 * screen in routeInfo before opening it. Errors in confirmar go to
 * ReplicationManager.instance.handleError; the score handlers have no catch.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.adapter.ButtonColorUtils;
import androidx.appcompat.app.AppCompatActivity;
import app.data.ReplicationStore;
import app.errors.ReplicationManager;

/**
 * Satisfaction survey: a score from 1 to 10 picked with ten buttons, saved on the route stop whose
 * status is 1. The observation is queued for replication as pesquisa_satisfacao_obs.
 */
public class Event_190_PontoParadaPesquisaSatisfacaoActivity extends AppCompatActivity {

	/**
	 * Null until a score button is tapped, and confirmar refuses to go on while it is null. It is
	 * not written to saved instance state, so a recreated activity starts at null again.
	 */
	public Integer avaliacao = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_190_ponto_parada_pesquisa_satisfacao);
    }

    public void back(View view){
		try {
	        // Nothing chosen here is saved, and this activity is not finished.
	        startActivity(new Intent(this, Event_170_PontoParadaOcorrReviewActivity.class));
		} catch (Exception e) {
			ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
		} 
    }

	public void confirmar(View view){
		try {
			
			// Checks run in order: score chosen, then observation for low scores, then the
			// database writes. Each refusal shows a non-cancelable OK dialog and returns before
			// anything is written.
			if (avaliacao == null) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage("A escolha de uma nota é obrigatório!");
				dialog.setCancelable(false);
				dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
					}
				});

				dialog.create().show();
				return;
			}

			// Scores 1 to 5 need an observation: 5 with an empty etObs is refused while 6 is not.
			// The test is an exact empty-string compare, so a lone space counts as filled.
			if (avaliacao < 6) { 
				
				EditText etObs = (EditText) findViewById(R.id.etObs);
				if (etObs.getText().toString().equalsIgnoreCase("")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this);
					dialog.setMessage("Nota abaixo de 6 é obrigatório o preenchimento do campo observação!");
					dialog.setCancelable(false);
					dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
						}
					});

					dialog.create().show();
					return;
				}
			}
			
			SQLiteDatabase db;
			Cursor cur = null;
			Long routeStopId = null;
			// This first connection only reads the id. The finally block closes the cursor and the
			// database whether or not the query throws, and the catch just rethrows.
			db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
			try {
				cur = db.rawQuery(" SELECT _id " +
								  " FROM routeStop " +
								  " WHERE status = 1", null);
				// If several stops have status 1, only the first row returned is used; if none
				// does, routeStopId stays null.
				if (cur.moveToFirst()) {
					routeStopId = cur.getLong(0);
				}
			} catch (Exception ex) {
				throw ex;
			} finally {
				if (cur != null) {
					cur.close();
				}
				db.close();
			}
			
			db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
			try {
				// Both values are concatenated into the SQL. avaliacao is an Integer from 1 to 10.
				// A null routeStopId produces "WHERE _id = null", which matches no row in SQL, so
				// no row changes and the flow still continues.
				String sql = " UPDATE routeStop SET pesquisaSatisfacao = " + avaliacao + " WHERE _id = " + routeStopId;
				db.execSQL(sql);
			} catch (Exception ex) {
				throw ex;
			} finally {
				db.close();
			}
			
			// The observation is queued even when it is empty, which is allowed for scores of 6
			// and up. It runs after the score update, so if this step throws, the score is already
			// stored.
			new ReplicationStore(this).insertPackage("ponto_parada", ReplicationManager.instance.dbHelper.nextCycleNumber(),
					"pesquisa_satisfacao_obs", ((EditText) findViewById(R.id.etObs)).getText().toString());

			// Reached only when the id lookup, the update and the queue insert all completed
			// without throwing. This activity is not finished here.
			navegarPara(Event_195_PontoParadaFimDescargaActivity.class);
			
		} catch (Exception e) {
			ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
		} 
	}
	
    /**
     * Saves the fully qualified class name, e.g.
     * "welvovan.imagesoft.com.br.welvovan.Event_195_PontoParadaFimDescargaActivity", into
     * routeInfo.screen and then opens that screen. The UPDATE has no WHERE, so every routeInfo row
     * gets it. If the write throws, the exception reaches the caller and the screen is not opened.
     */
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
    }

    // Each colorAndFindView call colors the given button and returns the next one by id.
    public void avaliacao1(View view){	
    	// btn1 is the choice, so it gets btn_danger directly. The chain grays btn2 through btn9,
    	// and because colorAndFindView returns btn10 uncolored, the last statement grays it.
    	avaliacao = 1;
		((Button) findViewById(R.id.btn1)).setBackgroundColor(getResources().getColor(R.color.btn_danger)); 
		Button button = (Button) findViewById(R.id.btn2);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn3);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn4);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn5);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn6);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn7);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn8);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn9);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn10);
		button.setBackgroundColor(Color.parseColor("#60000000"));
    }

    public void avaliacao2(View view){
    	avaliacao = 2;
		// The chain grays btn1 and returns btn2, which then gets btn_danger. A fresh lookup of
		// btn3 restarts the chain, graying btn3 through btn9, and btn10 is grayed last.
		Button button = (Button) findViewById(R.id.btn1);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn2);
		button.setBackgroundColor(getResources().getColor(R.color.btn_danger)); 
		button = (Button) findViewById(R.id.btn3);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn4);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn5);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn6);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn7);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn8);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn9);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn10);
		button.setBackgroundColor(Color.parseColor("#60000000"));
    }

    public void avaliacao3(View view){
    	avaliacao = 3;
		// Same scheme as score 2: the chain grays btn1 and btn2 and returns btn3 for btn_danger,
		// then a new lookup of btn4 starts the chain for the rest.
		Button button = (Button) findViewById(R.id.btn1);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn2);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn3);
		button.setBackgroundColor(getResources().getColor(R.color.btn_danger)); 
		button = (Button) findViewById(R.id.btn4);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn5);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn6);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn7);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn8);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn9);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn10);
		button.setBackgroundColor(Color.parseColor("#60000000"));
    }

    public void avaliacao4(View view){	
    	avaliacao = 4;
		// Score 4: btn1 to btn3 are grayed, btn4 is highlighted, and btn5 to btn10 are grayed.
		Button button = (Button) findViewById(R.id.btn1);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn2);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn3);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn4);
		button.setBackgroundColor(getResources().getColor(R.color.btn_danger)); 
		button = (Button) findViewById(R.id.btn5);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn6);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn7);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn8);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn9);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn10);
		button.setBackgroundColor(Color.parseColor("#60000000"));
    }

    public void avaliacao5(View view){
    	avaliacao = 5;
		// Score 5: btn1 to btn4 are grayed, btn5 is highlighted, and btn6 to btn10 are grayed.
		Button button = (Button) findViewById(R.id.btn1);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn2);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn3);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn4);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn5);
		button.setBackgroundColor(getResources().getColor(R.color.btn_danger)); 
		button = (Button) findViewById(R.id.btn6);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn7);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn8);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn9);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn10);
		button.setBackgroundColor(Color.parseColor("#60000000"));
    }
    public void avaliacao6(View view){ 
    	avaliacao = 6;
		// Score 6: btn1 to btn5 are grayed, btn6 is highlighted, and btn7 to btn10 are grayed.
		Button button = (Button) findViewById(R.id.btn1);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn2);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn3);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn4);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn5);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn6);
		button.setBackgroundColor(getResources().getColor(R.color.btn_danger)); 
		button = (Button) findViewById(R.id.btn7);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn8);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn9);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn10);
		button.setBackgroundColor(Color.parseColor("#60000000"));
    }
    public void avaliacao7(View view){	
    	avaliacao = 7;
		// Score 7: btn1 to btn6 are grayed, btn7 is highlighted, and btn8 to btn10 are grayed.
		Button button = (Button) findViewById(R.id.btn1);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn2);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn3);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn4);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn5);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn6);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn7);
		button.setBackgroundColor(getResources().getColor(R.color.btn_danger)); 
		button = (Button) findViewById(R.id.btn8);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn9);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn10);
		button.setBackgroundColor(Color.parseColor("#60000000"));
    }
    public void avaliacao8(View view){	
    	avaliacao = 8;
		// Score 8: btn1 to btn7 are grayed, btn8 is highlighted, and the chain from btn9 leaves
		// btn10 for the final gray.
		Button button = (Button) findViewById(R.id.btn1);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn2);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn3);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn4);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn5);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn6);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn7);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn8);
		button.setBackgroundColor(getResources().getColor(R.color.btn_danger)); 
		button = (Button) findViewById(R.id.btn9);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn10);
		button.setBackgroundColor(Color.parseColor("#60000000"));
    }
    public void avaliacao9(View view){	
    	avaliacao = 9;
		// btn10 is the only button after the choice, so after btn9 is highlighted, btn10 is grayed
		// by a direct lookup instead of the chain.
		Button button = (Button) findViewById(R.id.btn1);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn2);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn3);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn4);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn5);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn6);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn7);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn8);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn9);
		button.setBackgroundColor(getResources().getColor(R.color.btn_danger));
		((Button) findViewById(R.id.btn10)).setBackgroundColor(Color.parseColor("#60000000"));
    }
    public void avaliacao10(View view){	
    	avaliacao = 10;
		// No button follows the choice, so the chain ends on btn10 and only that button gets
		// btn_danger.
		Button button = (Button) findViewById(R.id.btn1);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn2);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn3);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn4);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn5);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn6);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn7);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn8);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn9);
		button = (Button) ButtonColorUtils.colorAndFindView("#60000000", button, this, R.id.btn10);
		button.setBackgroundColor(getResources().getColor(R.color.btn_danger)); 
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // super.onKeyDown is never called. Every key except back is reported as handled; back is
	    // reported as unhandled.
	    return keyCode != KeyEvent.KEYCODE_BACK;
	}
}
