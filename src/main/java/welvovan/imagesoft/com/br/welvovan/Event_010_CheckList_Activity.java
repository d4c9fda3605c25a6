/*
 * Saves the start-of-route checklist, meaning the odometer and hour-meter readings typed on the
 * layout. gravar checks that both fields are filled, parses them as integers and stores them
 * through RouteInfoDao.updateStartOdometer. It then queues three checklist rows under one new
 * cycle number. Next it ends the running route event and starts one of type 2 for the shared
 * driver. Finally it reads the route_temp_cross variable from the local database to choose the
 * next screen, records that screen's name and finishes.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.data.ReplicationStore;
import app.data.RouteEventDao;
import app.data.RouteInfoDao;
import app.errors.ReplicationManager;

public class Event_010_CheckList_Activity extends Activity {


    /**
     * The button is disabled first so a second tap cannot save twice. Each validation return
     * re-enables it only from its dialog's OK handler; a failed save re-enables it at once.
     */
    public void gravar( View v ){
        final Button button = findViewById(R.id.btnConfirmar);
        button.setEnabled(false);
        button.setBackgroundColor(Color.parseColor("#cccccc"));
        button.setText( "Processando..." );

        TextView tvHodometro = (TextView) findViewById( R.id.tvHodometro );
        // Only the empty string is rejected here; spaces or non-digits pass this check and fail in
        // the Integer parse below, which ends in the catch.
        if( tvHodometro.getText().toString().equals("") ){
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setMessage( "O campo hodômetro é obrigatório!" );
            builder.setCancelable(false);
            builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    Button button = findViewById(R.id.btnConfirmar);
                    button.setEnabled(true);
                    button.setBackgroundColor( getResources().getColor( R.color.btn_info ) );
                    button.setText( "GRAVAR" );
                }
            });
            builder.create().show();
            return;
        }

        TextView tvHorimetro = (TextView) findViewById( R.id.tvHorimetro );
        if( tvHorimetro.getText().toString().equals("") ){
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
            builder.setMessage( "O campo horímetro é obrigatório!" );
            builder.setCancelable(false);
            builder.setPositiveButton( getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    Button button = findViewById(R.id.btnConfirmar);
                    button.setEnabled(true);
                    button.setBackgroundColor( getResources().getColor( R.color.btn_info ) );
                    button.setText( "GRAVAR" );
                }
            });
            builder.create().show();
            return;
        }

        try {
            // new Integer throws NumberFormatException for text such as "12a" or a value above
            // 2147483647; this happens before anything is written, so the catch only restores the
            // button and reports the error.
            Integer hodometro = new Integer( tvHodometro.getText().toString() );
            Integer horimetro = new Integer( tvHorimetro.getText().toString() );

            RouteInfoDao info = new RouteInfoDao( this );
            info.updateStartOdometer(hodometro, horimetro);

            // All three rows share this cycle number, and the empty finished-cycle row is queued
            // after the two readings.
            Long cycleId = ReplicationManager.instance.dbHelper.nextCycleNumber();

           ReplicationStore store = new ReplicationStore( this );
           store.insertPackage( "checklist", cycleId, "hodometro", hodometro.toString() );
           store.insertPackage( "checklist", cycleId, "horimetro", horimetro.toString() );
           store.insertPackage( "checklist", cycleId, "finished-cycle", "" );

            // The running event is ended before the type 2 event is started, both for the same
            // shared driver.
            RouteEventDao event = new RouteEventDao( this );
            event.endRouteEvent(ReplicationManager.instance.driver);
            event.startEventOfType( 2, ReplicationManager.instance.driver );

                    String query;
                    query =
                            " SELECT value " +
                                    " FROM routeVariable " +
                                    " WHERE code = 'route_temp_cross'";

                    // "true" (any case) sends the driver to the temperature cross first.
                    boolean tempCross = false;
                    Cursor  cursorTemp = null;
                    // The database handle is opened just for this one query and is closed in the
                    // finally block whether or not the query succeeds.
                    SQLiteDatabase database  = openOrCreateDatabase( "mobiroute.db", Context.MODE_PRIVATE, null);
                    try {
                        cursorTemp = database.rawQuery(query, null);
                        if (cursorTemp.moveToFirst()){
                            // Any other text, a null value or a missing row leaves tempCross
                            // false, so the flow goes to Event_020_InicioDirecao_Activity.
                            tempCross = Boolean.valueOf(cursorTemp.getString(0));
                        }
                    } catch( Exception e ){
                        // Rethrown after the finally block closes the cursor and database, so the
                        // outer catch restores the button and reports the error.
                        throw e;
                    } finally {
                        if (cursorTemp != null) {
                            cursorTemp.close();
                        }
                        database.close();
                    }

                    Class<?> next = tempCross ? Event_015_TempCrossActivity.class : Event_020_InicioDirecao_Activity.class;
                    // The screen name is stored before the activity starts; finish removes this
                    // checklist from the back stack.
                    info.updateScreen(next.getName());
                    Intent i = new Intent(this, next);
                    startActivity(i);

                    finish();

        }
        catch(Exception e){
            // Runs only on an exception; any readings, rows or events written before the failure
            // stay written.
            button.setEnabled(true);
            button.setBackgroundColor( getResources().getColor( R.color.btn_info ) );
            button.setText( "GRAVAR" );
            ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), Boolean.FALSE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_010_checklist);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for the back key and true for every other key, without calling the
        // superclass handler.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
