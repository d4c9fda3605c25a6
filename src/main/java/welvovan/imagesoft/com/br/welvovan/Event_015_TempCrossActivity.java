/*
 * Collects temperature readings for two product groups, frozen and chilled, against a chosen
 * network. onCreate queries routeStop twice to learn whether any stop has medicaoTempCon = 1 or
 * medicaoTempRes = 1. It hides the fields of each group that is not required, and it leaves at
 * once for Event_020_InicioDirecao_Activity when neither group is required. tempMcd and
 * tempFoodService set selectedNetwork and highlight one tile, and sinalCon and sinalRes flip the
 * sign flags. confirmar validates each required group and queues it as four ReplicationStore rows
 * under its own cycle number. It then moves to ManagerRouteActivity through goToScreen, which
 * records the screen in routeInfo before starting it.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.ReplicationStore;
import app.errors.ReplicationManager;
import androidx.appcompat.app.AppCompatActivity;

public class Event_015_TempCrossActivity extends AppCompatActivity {


    /**
     * Null until one of the two network tiles is tapped; confirmar sends 1 as "MCD" and any other
     * value as "FS".
     */
    public Integer selectedNetwork = null;
    /**
     * Sign flags. While a flag is false, the typed value is stored negated and its button shows
     * "-". Frozen starts out negating, chilled does not.
     */
    public boolean frozenTempRequired;
    /** Set once the frozen rows are queued, so a later confirm does not queue them again. */
    public boolean frozenSaved;
    public boolean frozenPositive = false;
    /**
     * Set by onCreate from routeStop; while false, the chilled fields are hidden and confirmar
     * skips the chilled group entirely.
     */
    public boolean chilledTempRequired;
    public boolean chilledPositive = true;

    /**
     * Each early return leaves the user on this screen to correct a field; only a pass with no
     * return reaches goToScreen.
     */
    public void confirmar( View view ){
        try {
            // The network is checked before any group, so nothing is queued until a tile has been
            // tapped.
            if( selectedNetwork == null ){
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage( "Escolha do cliente é obrigatória!" );
                builder.setCancelable(false);
                builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                });
                builder.create().show();
                return;
            }

            // These rows are stored before the chilled checks run. If a chilled check then
            // returns, the frozen rows stay saved and their fields are locked; the next confirm
            // skips them.
            if ( frozenTempRequired && !frozenSaved ){
                EditText input = findViewById( R.id.tvTempCon);
                // Emptiness is checked here; a non-numeric value is only detected when parsed
                // inside the try below.
                if (input.getText().toString().equals("")){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage( "O campo temperatura congelada é obrigatória!" );
                    builder.setCancelable(false);
                    builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
                    builder.create().show();
                    return;
                }
                EditText tvRespCongelado = findViewById( R.id.etRespCongelado);
                if (tvRespCongelado.getText().toString().equals("")){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("O responsável pela medição da temperatura congelada é obrigatória!");
                    builder.setCancelable(false);
                    builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
                    builder.create().show();
                    return;
                }
                try{
                    // new Double accepts text such as "18", "-5" or "2.5"; text like "abc" throws,
                    // and the catch shows the invalid-frozen-number message.
                    Double temp = new Double( input.getText().toString() );
                    if( !frozenPositive ){
                        // With frozenPositive false, typing "18" stores "-18.0", and typing "-5"
                        // stores "5.0".
                        temp *= -1;
                    }

                    ReplicationStore store = new ReplicationStore( this );
                    // Each group takes its own cycle number, so the frozen and chilled readings
                    // are queued as separate cycles.
                    Long cycleId = ReplicationManager.instance.dbHelper.nextCycleNumber();
                    store.insertPackage( "temperatura_cte_con", cycleId, "rede", selectedNetwork.intValue() == 1 ? "MCD" : "FS" );
                    // Double.toString always yields a decimal form, so a typed "18" with the sign
                    // kept is stored as "18.0".
                    store.insertPackage( "temperatura_cte_con", cycleId, "temp_medicao", temp.toString() );
                    store.insertPackage( "temperatura_cte_con", cycleId, "responsavel_medicao", tvRespCongelado.getText().toString() );
                    store.insertPackage( "temperatura_cte_con", cycleId, "finished-cycle", "" );
                    // The fields are locked right after the flag is set, so the saved values can
                    // no longer be edited on this screen.
                    frozenSaved = true;
                    input.setEnabled(false);
                    tvRespCongelado.setEnabled(false);
                } catch (Exception ne){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage( "O número informado no campo congelado é inválido!" );
                    builder.setCancelable(false);
                    builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
                    builder.create().show();
                    return;
                }
            }

            // This group has no saved flag; it is the last step before leaving, so once its rows
            // are queued goToScreen is called next.
            if ( chilledTempRequired ){
                EditText input = findViewById( R.id.tvTempRes);
                // The checks run in the same order as for the frozen group: empty temperature,
                // then empty responsible, then the parse.
                if (input.getText().toString().equals("")){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage( "O campo temperatura resfriada é obrigatória!" );
                    builder.setCancelable(false);
                    builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
                    builder.create().show();
                    return;
                }

                EditText etRespResfriado = findViewById( R.id.etRespResfriado);
                if (etRespResfriado.getText().toString().equals("")){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("O responsável pela medição da temperatura resfriada é obrigatória!");
                    builder.setCancelable(false);
                    builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
                    builder.create().show();
                    return;
                }
                try{
                    Double temp = new Double( input.getText().toString() );
                    // chilledPositive starts true, so by default a typed "4" is stored as "4.0";
                    // after one sinalRes tap the same entry is stored as "-4.0".
                    if( !chilledPositive ){
                        temp *= -1;
                    }

                    ReplicationStore store = new ReplicationStore( this );
                    Long cycleId = ReplicationManager.instance.dbHelper.nextCycleNumber();
                    store.insertPackage( "temperatura_cte_res", cycleId, "rede", selectedNetwork.intValue() == 1 ? "MCD" : "FS" );
                    store.insertPackage( "temperatura_cte_res", cycleId, "temp_medicao", temp.toString() );
                    store.insertPackage( "temperatura_cte_res", cycleId, "responsavel_medicao", etRespResfriado.getText().toString() );
                    store.insertPackage( "temperatura_cte_res", cycleId, "finished-cycle", "" );
                } catch (Exception ne){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage( "O número informado no campo resfriado é inválido!" );
                    builder.setCancelable(false);
                    builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
                    builder.create().show();
                    return;
                }
            }

            // Reached only after every required group has its rows queued, either in this call or,
            // for frozen, in an earlier one.
            goToScreen( ManagerRouteActivity.class );
        } catch (Exception e){
            // Errors outside the two parse blocks, such as a failure inside goToScreen, are
            // reported here and leave this screen open.
            ReplicationManager.instance.handleError( this, getClass(), e, getString( R.string.error_system ), Boolean.FALSE );
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_015_tempcross);
        try{
            String query;

            SQLiteDatabase db;
            boolean result;

            // Each query opens and closes its own database handle; result only records whether at
            // least one matching row exists.
            db = openOrCreateDatabase( "mobiroute.db", Context.MODE_PRIVATE, null);

            query =
                    " SELECT * " +
                            " FROM routeStop " +
                            " WHERE medicaoTempCon = 1 ";
            try {
                Cursor c = db.rawQuery(query, null);
                // moveToFirst returns false on an empty result, so a routeStop table with no
                // matching stop marks the group as not required.
                result = c.moveToFirst();
                c.close();
            } finally {
                db.close();
            }
            if( result ){
                frozenTempRequired = true;
            } else {
                frozenTempRequired = false;
            }

            db = openOrCreateDatabase( "mobiroute.db", Context.MODE_PRIVATE, null);

            query =
                    " SELECT * " +
                            " FROM routeStop " +
                            " WHERE medicaoTempRes = 1 ";
            try {
                Cursor c = db.rawQuery(query, null);
                result = c.moveToFirst();
                c.close();
            } finally {
                db.close();
            }
            if( result ){
                chilledTempRequired = true;
            } else {
                chilledTempRequired = false;
            }

            // skip this screen when no temperature has to be measured
            boolean screenOk = false;
            // Hiding a group's views goes together with its flag being false, and confirmar then
            // skips the group's empty fields.
            if( !frozenTempRequired ){
                TextView tvCongelado = findViewById( R.id.tvCongelado );
                tvCongelado.setVisibility(View.GONE);

                LinearLayout llCongelado = findViewById( R.id.llCongelado );
                llCongelado.setVisibility(View.GONE);

                TextView tvRespCongelado = findViewById( R.id.tvRespCongelado );
                tvRespCongelado.setVisibility(View.GONE);

                EditText etRespCongelado = findViewById( R.id.etRespCongelado );
                etRespCongelado.setVisibility(View.GONE);
            } else {
                screenOk = true;
            }

            if( !chilledTempRequired ){
                TextView tvResfriado = findViewById( R.id.tvResfriado );
                tvResfriado.setVisibility( View.GONE );
                LinearLayout llResfriado = findViewById( R.id.llResfriado );
                llResfriado.setVisibility( View.GONE );
                TextView tvRespResfriado = findViewById( R.id.tvRespResfriado );
                tvRespResfriado.setVisibility( View.GONE );
                EditText etRespResfriado = findViewById( R.id.etRespResfriado );
                etRespResfriado.setVisibility( View.GONE );
            } else {
                screenOk = true;
            }
            // With both flags false, goToScreen runs from onCreate itself and finishes this
            // activity right after its layout was set.
            if( !screenOk ){
                goToScreen( Event_020_InicioDirecao_Activity.class );
            }
        }
        catch (Exception e) {
            // A failed query is only printed; any flag not yet assigned stays false, so its fields
            // stay visible but confirmar does not require them.
            e.printStackTrace();
        }
    }



    /**
     * Stores the class name as routeInfo.screen, then starts that screen and finishes this one. A
     * database error is rethrown after the handle closes, so no activity is started in that case.
     */
    public final void goToScreen( final Class screen ){
        String screenName = screen.getName();

        SQLiteDatabase  db  = openOrCreateDatabase( "mobiroute.db", Context.MODE_PRIVATE, null);
        try {
            // The UPDATE has no WHERE clause, so it writes the screen name to every routeInfo row.
            db.execSQL(
                    " UPDATE routeInfo " +
                    " SET screen = '"+screenName+"'"
            );
        } catch( Exception e){
            throw e;
        } finally {
            db.close();
        }

        startActivity( new Intent( this, screen ));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for the back key and true for every other key, without calling the
        // superclass handler.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

    /**
     * Highlights the tapped tile with btn_success and greys the other; the choice itself lives
     * only in selectedNetwork.
     */
    public void tempMcd(View view){
        LinearLayout ll = findViewById( R.id.llTempMcd );
        ll.setBackgroundResource( R.color.btn_success );

        ll = findViewById( R.id.llTempFoodService );
        ll.setBackgroundResource( R.color.colorSilverDark );
        selectedNetwork = 1;
    }

    public void tempFoodService(View view){
        LinearLayout ll = findViewById( R.id.llTempMcd );
        ll.setBackgroundResource( R.color.colorSilverDark );

        ll = findViewById( R.id.llTempFoodService );
        ll.setBackgroundResource( R.color.btn_success );
        selectedNetwork = 2;
    }

    /**
     * Flips frozenPositive and shows the new sign: true shows "+" with btn_success, false shows
     * "-" with btn_danger. Starting from false, one tap makes the stored value equal to the typed
     * one.
     */
    public void sinalCon(View v){
        if( frozenPositive ){
            frozenPositive = false;
            Button b = findViewById( R.id.btnSinalCon );
            b.setText( "-" );
            b.setBackgroundColor( getResources().getColor( R.color.btn_danger ));
        } else {
            frozenPositive = true;
            Button b = findViewById( R.id.btnSinalCon );
            b.setText( "+" );
            b.setBackgroundColor( getResources().getColor( R.color.btn_success ));
        }
    }

    /**
     * Same toggle for chilledPositive; because it starts true, the first tap switches to "-" and
     * stored values become negated.
     */
    public void sinalRes(View v){
        if( chilledPositive ){
            chilledPositive = false;
            Button b = findViewById( R.id.btnSinalRes );
            b.setText( "-" );
            b.setBackgroundColor( getResources().getColor( R.color.btn_danger ));
        } else {
            chilledPositive = true;
            Button b = findViewById( R.id.btnSinalRes );
            b.setText( "+" );
            b.setBackgroundColor( getResources().getColor( R.color.btn_success ));
        }
    }

}
