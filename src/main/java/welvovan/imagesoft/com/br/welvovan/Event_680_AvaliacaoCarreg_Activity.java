/*
 * Collects a 1–10 rating for the load from a row of ten buttons, then queues it together with the
 * route's last meter readings for replication. Each avaliacaoN handler stores N in nota and
 * repaints the ten buttons so only the chosen one is highlighted. confirmar reads nota and the
 * observation field, writes an "avaliacao_carreg" package and a "fimrota" package through
 * ReplicationStore, and then calls updateScreenAndStart. updateScreenAndStart records the next
 * screen's class name in routeInfo before starting it. nota is the only state shared between the
 * button handlers and confirmar, so a button must be pressed before confirming succeeds.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.data.ReplicationStore;
import app.data.RouteInfoDao;
import app.errors.ReplicationManager;
import app.json.DeliveryInvoice;

public class Event_680_AvaliacaoCarreg_Activity extends AppCompatActivity {

    /**
     * Holds the chosen rating. It stays null until one of the avaliacao1..avaliacao10 handlers
     * runs, and confirmar refuses to continue while it is null. Only the values 1 to 10 are ever
     * assigned here.
     */
    public Integer nota = null;

    /**
     * Validates, then queues two packages. Each package is a group of key/value rows sharing one
     * cycle number and closed by a "fim" row with an empty value.
     */
    public void confirmar(View view){
        // Every failure inside this block, including one from a database or replication call, goes
        // to handleError below instead of leaving the activity.
        try {

            // Rejects the confirmation before anything is queued when no rating button has been
            // pressed yet. The method returns right after showing the dialog, so nothing is
            // written.
            if (nota == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Event_680_AvaliacaoCarreg_Activity.this);
                builder.setMessage("A escolha de uma nota é obrigatório!");
                builder.setCancelable(false);
                // The empty listener only lets the OK button close the dialog. Because
                // setCancelable(false) is set, OK is the only way to dismiss it.
                builder.setPositiveButton(getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                            }
                        });
                builder.create().show();
                return;
            }

            // The observation text is read here for the validation and read again when the "obs"
            // row is written, so both see the same field.
            EditText etObs = (EditText)findViewById(R.id.etObs);

            // A low rating requires an observation. For example, nota 5 with an empty field shows
            // the dialog and stops, while nota 6 with an empty field passes. The check only
            // rejects a completely empty string, so text made only of spaces is accepted.
            if (nota < 6 && etObs.getText().toString().equalsIgnoreCase("")){
                AlertDialog.Builder builder = new AlertDialog.Builder(Event_680_AvaliacaoCarreg_Activity.this);
                builder.setMessage("Nota abaixo de 6 é obrigatório o preenchimento do campo observação!");
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                            }
                        });
                builder.create().show();
                return;
            }

            // One store instance writes both packages below. Validation has already passed at this
            // point, so the rows are written only for a rating the user has confirmed.
            ReplicationStore replicationStore = new ReplicationStore(this);

            //OBS
            Long ratingCycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
            // All three rows share ratingCycle so they form one package. "fim" must come last
            // because it closes the group.
            replicationStore.insertPackage("avaliacao_carreg", ratingCycle, "nota", String.valueOf(nota));
            // The observation is sent as typed. It may be empty when nota is 6 or higher.
            replicationStore.insertPackage("avaliacao_carreg", ratingCycle, "obs", etObs.getText().toString());
            // The closing row carries an empty value; only its key "fim" marks the end of the
            // group.
            replicationStore.insertPackage("avaliacao_carreg", ratingCycle, "fim", "");

            //HOD/HOR
            DeliveryInvoice routeInfo = new RouteInfoDao(this).getRouteInfo();
            // A fresh cycle number keeps the "fimrota" rows in a package separate from the rating.
            // ultimoHodometro goes as hodometro, ultimoHorimetro as horimetro; KmActivity shows them
            // as the last readings.
            Long odometerCycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
            // The readings come from the stored route info at the moment of confirming, not from
            // anything entered on this screen.
            replicationStore.insertPackage("fimrota", odometerCycle, "hodometro", String.valueOf(routeInfo.ultimoHodometro));
            replicationStore.insertPackage("fimrota", odometerCycle, "horimetro", String.valueOf(routeInfo.ultimoHorimetro));
            replicationStore.insertPackage("fimrota", odometerCycle, "fim", "");

            // Runs only after all six rows have been inserted. routeInfo.screen therefore names
            // the waiting screen only once both packages are queued.
            updateScreenAndStart(WaitSendAllPackagesActivity.class);

        } catch (Exception e){
            // The same handler covers both the packages and the screen switch. An exception in any
            // step ends the method there, and the new screen is not started.
            ReplicationManager.instance.handleError(this, this.getClass(), e, getString(R.string.error_system), false);
        }
    }

    /**
     * Stores the target activity's fully qualified class name in routeInfo.screen and then starts
     * that activity. The update has no WHERE clause, so every row of routeInfo receives the name.
     * The database is closed in the finally block even if execSQL throws. In that case the
     * exception propagates and startActivity is never reached.
     */
    public final void updateScreenAndStart(Class  c){
        String sql = null;
        // getName gives the fully qualified name, which is the form Class.forName needs when other
        // screens turn a stored name back into a class.
        String screenName = c.getName();
        SQLiteDatabase bd = openOrCreateDatabase("mobiroute.db",MODE_PRIVATE,null);
        try{
            sql = " UPDATE routeInfo"
                    +" SET "
                    +"screen = '"+ screenName+"'";

            bd.execSQL(sql);
        }finally {
            bd.close();
        }

        // The activity is started only after the database write has completed and the connection
        // has been closed.
        Intent i = new Intent(Event_680_AvaliacaoCarreg_Activity.this, c);
        startActivity(i);
    }

    /**
     * Sets the rating to 1. btn1 gets the btn_danger colour and the other nine get "#60000000", a
     * semi-transparent black in #AARRGGBB form, so the screen shows which rating is current. Every
     * avaliacao handler follows this pattern, differing only in N and the highlighted button.
     */
    public void avaliacao1(final View view){
        nota = 1;
        Button btn1 = (Button)findViewById(R.id.btn1);
        btn1.setBackgroundColor(getResources().getColor(R.color.btn_danger));

        Button btn2 = (Button)findViewById(R.id.btn2);
        btn2.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn3 = (Button)findViewById(R.id.btn3);
        btn3.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn4 = (Button)findViewById(R.id.btn4);
        btn4.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn5 = (Button)findViewById(R.id.btn5);
        btn5.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn6 = (Button)findViewById(R.id.btn6);
        btn6.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn7 = (Button)findViewById(R.id.btn7);
        btn7.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn8 = (Button)findViewById(R.id.btn8);
        btn8.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn9 = (Button)findViewById(R.id.btn9);
        btn9.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn10 = (Button)findViewById(R.id.btn10);
        btn10.setBackgroundColor(Color.parseColor("#60000000"));

    }

    /**
     * Sets the rating to 10 and highlights btn10. A later tap on another rating button overwrites
     * both nota and the colours.
     */
    public void avaliacao10(final View view){
        nota = 10;
        Button btn1 = (Button)findViewById(R.id.btn1);
        btn1.setBackgroundColor(Color.parseColor("#60000000"));


        Button btn2 = (Button)findViewById(R.id.btn2);
        btn2.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn3 = (Button)findViewById(R.id.btn3);
        btn3.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn4 = (Button)findViewById(R.id.btn4);
        btn4.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn5 = (Button)findViewById(R.id.btn5);
        btn5.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn6 = (Button)findViewById(R.id.btn6);
        btn6.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn7 = (Button)findViewById(R.id.btn7);
        btn7.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn8 = (Button)findViewById(R.id.btn8);
        btn8.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn9 = (Button)findViewById(R.id.btn9);
        btn9.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn10 = (Button)findViewById(R.id.btn10);
        btn10.setBackgroundColor(getResources().getColor(R.color.btn_danger));

    }


    /**
     * Sets the rating to 2 and highlights btn2. Ratings 1 to 5 all make confirmar require an
     * observation.
     */
    public void avaliacao2(final View view){
        nota = 2;
        Button btn1 = (Button)findViewById(R.id.btn1);
        btn1.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn2 = (Button)findViewById(R.id.btn2);
        btn2.setBackgroundColor(getResources().getColor(R.color.btn_danger));

        Button btn3 = (Button)findViewById(R.id.btn3);
        btn3.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn4 = (Button)findViewById(R.id.btn4);
        btn4.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn5 = (Button)findViewById(R.id.btn5);
        btn5.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn6 = (Button)findViewById(R.id.btn6);
        btn6.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn7 = (Button)findViewById(R.id.btn7);
        btn7.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn8 = (Button)findViewById(R.id.btn8);
        btn8.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn9 = (Button)findViewById(R.id.btn9);
        btn9.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn10 = (Button)findViewById(R.id.btn10);
        btn10.setBackgroundColor(Color.parseColor("#60000000"));

    }

    /**
     * Sets the rating to 3 and highlights btn3, dimming the other nine.
     */
    public void avaliacao3(final View view){
        nota = 3;
        Button btn1 = (Button)findViewById(R.id.btn1);
        btn1.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn2 = (Button)findViewById(R.id.btn2);
        btn2.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn3 = (Button)findViewById(R.id.btn3);
        btn3.setBackgroundColor(getResources().getColor(R.color.btn_danger));

        Button btn4 = (Button)findViewById(R.id.btn4);
        btn4.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn5 = (Button)findViewById(R.id.btn5);
        btn5.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn6 = (Button)findViewById(R.id.btn6);
        btn6.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn7 = (Button)findViewById(R.id.btn7);
        btn7.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn8 = (Button)findViewById(R.id.btn8);
        btn8.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn9 = (Button)findViewById(R.id.btn9);
        btn9.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn10 = (Button)findViewById(R.id.btn10);
        btn10.setBackgroundColor(Color.parseColor("#60000000"));

    }

    /**
     * Sets the rating to 4 and highlights btn4, dimming the other nine.
     */
    public void avaliacao4(final View view){
        nota = 4;

        Button btn1 = (Button)findViewById(R.id.btn1);
        btn1.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn2 = (Button)findViewById(R.id.btn2);
        btn2.setBackgroundColor(Color.parseColor("#60000000"));


        Button btn3 = (Button)findViewById(R.id.btn3);
        btn3.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn4 = (Button)findViewById(R.id.btn4);
        btn4.setBackgroundColor(getResources().getColor(R.color.btn_danger));

        Button btn5 = (Button)findViewById(R.id.btn5);
        btn5.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn6 = (Button)findViewById(R.id.btn6);
        btn6.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn7 = (Button)findViewById(R.id.btn7);
        btn7.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn8 = (Button)findViewById(R.id.btn8);
        btn8.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn9 = (Button)findViewById(R.id.btn9);
        btn9.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn10 = (Button)findViewById(R.id.btn10);
        btn10.setBackgroundColor(Color.parseColor("#60000000"));


    }

    /**
     * Sets the rating to 5, the highest value that still requires a non-empty observation in
     * confirmar.
     */
    public void avaliacao5(final View view){
        nota = 5;

        Button btn1 = (Button)findViewById(R.id.btn1);
        btn1.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn2 = (Button)findViewById(R.id.btn2);
        btn2.setBackgroundColor(Color.parseColor("#60000000"));


        Button btn3 = (Button)findViewById(R.id.btn3);
        btn3.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn4 = (Button)findViewById(R.id.btn4);
        btn4.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn5 = (Button)findViewById(R.id.btn5);
        btn5.setBackgroundColor(getResources().getColor(R.color.btn_danger));

        Button btn6 = (Button)findViewById(R.id.btn6);
        btn6.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn7 = (Button)findViewById(R.id.btn7);
        btn7.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn8 = (Button)findViewById(R.id.btn8);
        btn8.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn9 = (Button)findViewById(R.id.btn9);
        btn9.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn10 = (Button)findViewById(R.id.btn10);
        btn10.setBackgroundColor(Color.parseColor("#60000000"));
    }

  /**
   * Sets the rating to 6, the lowest value confirmar accepts with an empty observation, and
   * highlights btn6.
   */
  public void avaliacao6(final View view){
      nota = 6;

      Button btn1 = (Button)findViewById(R.id.btn1);
      btn1.setBackgroundColor(Color.parseColor("#60000000"));

      Button btn2 = (Button)findViewById(R.id.btn2);
      btn2.setBackgroundColor(Color.parseColor("#60000000"));


      Button btn3 = (Button)findViewById(R.id.btn3);
      btn3.setBackgroundColor(Color.parseColor("#60000000"));

      Button btn4 = (Button)findViewById(R.id.btn4);
      btn4.setBackgroundColor(Color.parseColor("#60000000"));

      Button btn5 = (Button)findViewById(R.id.btn5);
      btn5.setBackgroundColor(Color.parseColor("#60000000"));

      Button btn6 = (Button)findViewById(R.id.btn6);
      btn6.setBackgroundColor(getResources().getColor(R.color.btn_danger));

      Button btn7 = (Button)findViewById(R.id.btn7);
      btn7.setBackgroundColor(Color.parseColor("#60000000"));

      Button btn8 = (Button)findViewById(R.id.btn8);
      btn8.setBackgroundColor(Color.parseColor("#60000000"));

      Button btn9 = (Button)findViewById(R.id.btn9);
      btn9.setBackgroundColor(Color.parseColor("#60000000"));

      Button btn10 = (Button)findViewById(R.id.btn10);
      btn10.setBackgroundColor(Color.parseColor("#60000000"));
  }

    /**
     * Sets the rating to 9 and highlights btn9, dimming the other nine.
     */
    public void avaliacao9(final View view){
        nota = 9;

        Button btn1 = (Button)findViewById(R.id.btn1);
        btn1.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn2 = (Button)findViewById(R.id.btn2);
        btn2.setBackgroundColor(Color.parseColor("#60000000"));


        Button btn3 = (Button)findViewById(R.id.btn3);
        btn3.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn4 = (Button)findViewById(R.id.btn4);
        btn4.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn5 = (Button)findViewById(R.id.btn5);
        btn5.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn6 = (Button)findViewById(R.id.btn6);
        btn6.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn7 = (Button)findViewById(R.id.btn7);
        btn7.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn8 = (Button)findViewById(R.id.btn8);
        btn8.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn9 = (Button)findViewById(R.id.btn9);
        btn9.setBackgroundColor(getResources().getColor(R.color.btn_danger));

        Button btn10 = (Button)findViewById(R.id.btn10);
        btn10.setBackgroundColor(Color.parseColor("#60000000"));

    }

    /**
     * Sets the rating to 7 and highlights btn7, dimming the other nine.
     */
    public void avaliacao7(final View view){
        nota = 7;

        Button btn1 = (Button)findViewById(R.id.btn1);
        btn1.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn2 = (Button)findViewById(R.id.btn2);
        btn2.setBackgroundColor(Color.parseColor("#60000000"));


        Button btn3 = (Button)findViewById(R.id.btn3);
        btn3.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn4 = (Button)findViewById(R.id.btn4);
        btn4.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn5 = (Button)findViewById(R.id.btn5);
        btn5.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn6 = (Button)findViewById(R.id.btn6);
        btn6.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn7 = (Button)findViewById(R.id.btn7);
        btn7.setBackgroundColor(getResources().getColor(R.color.btn_danger));

        Button btn8 = (Button)findViewById(R.id.btn8);
        btn8.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn9 = (Button)findViewById(R.id.btn9);
        btn9.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn10 = (Button)findViewById(R.id.btn10);
        btn10.setBackgroundColor(Color.parseColor("#60000000"));

    }

    /**
     * Sets the rating to 8 and highlights btn8, dimming the other nine.
     */
    public void avaliacao8(final View view){
        nota = 8;

        Button btn1 = (Button)findViewById(R.id.btn1);
        btn1.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn2 = (Button)findViewById(R.id.btn2);
        btn2.setBackgroundColor(Color.parseColor("#60000000"));


        Button btn3 = (Button)findViewById(R.id.btn3);
        btn3.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn4 = (Button)findViewById(R.id.btn4);
        btn4.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn5 = (Button)findViewById(R.id.btn5);
        btn5.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn6 = (Button)findViewById(R.id.btn6);
        btn6.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn7 = (Button)findViewById(R.id.btn7);
        btn7.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn8 = (Button)findViewById(R.id.btn8);
        btn8.setBackgroundColor(getResources().getColor(R.color.btn_danger));

        Button btn9 = (Button)findViewById(R.id.btn9);
        btn9.setBackgroundColor(Color.parseColor("#60000000"));

        Button btn10 = (Button)findViewById(R.id.btn10);
        btn10.setBackgroundColor(Color.parseColor("#60000000"));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No button starts out highlighted and nota starts null, so the user must tap a rating
        // before confirmar gets past its first check.
        setContentView(R.layout.rcs_680_avaliacao_carreg);
    }


    /**
     * Every key other than back returns true without calling super.onKeyDown, so the activity's
     * default handling is skipped for those keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key is ignored on this screen
        return (keyCode != KeyEvent.KEYCODE_BACK);
    }

}
