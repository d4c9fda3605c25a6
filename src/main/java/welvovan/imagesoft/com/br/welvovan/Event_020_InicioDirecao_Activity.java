/*
 * Starts the driving leg of the route. onCreate reads the top appVersion value. Only when that
 * value trims to "8.0.8" does it look up the planned stop through
 * RoutePlanDao.findBySysRouteEvent(1) and show the planned departure in the description label.
 * iniciarDirecao locks the button, closes the current route event and starts a new one for the
 * shared driver. It queues a starter_drive row and, for the same version, a plan_starter_drive row
 * carrying the planned time. It then scans the distinct rede values of routeStop to pick the next
 * screen, which goToScreen records in routeInfo before opening it.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.DateTime;

import app.data.RouteEventDao;
import app.data.RoutePlanDao;
import app.errors.ReplicationManager;
import app.model.StopRecord;
import androidx.appcompat.app.AppCompatActivity;

import app.data.ReplicationStore;

public class Event_020_InicioDirecao_Activity extends AppCompatActivity {

    /**
     * Filled by onCreate only for that version; it stays null for other versions or when no stop
     * matches.
     */
    public StopRecord currentStop = null;

    public Event_020_InicioDirecao_Activity(){
        // Creates a main-looper Handler and keeps no reference to it.
        new Handler(Looper.getMainLooper());
    }

    public void iniciarDirecao(View view){
        String datetime = "";
        Button button = findViewById(R.id.btnConfirmar);
        // The button is disabled before any work and is not re-enabled in this method, not even
        // when the catch reports an error.
        button.setEnabled(false);
        button.setBackgroundColor(Color.parseColor("#cccccc"));
        button.setText( "Processando..." );

        try {
            RouteEventDao eventDao = new RouteEventDao(this);
            eventDao.closeRouteEvent();
            eventDao.startRouteEvent(ReplicationManager.instance.driver);

            ReplicationStore store = new ReplicationStore( this );
            // Empty key and value: the row carries only its type and a fresh cycle number.
            store.insertPackage( "starter_drive", ReplicationManager.instance.dbHelper.nextCycleNumber(), "", "" );

            SQLiteDatabase db;
            String query;
            String version = null;
            Cursor cursor = null;

            db = openOrCreateDatabase( "mobiroute.db", Context.MODE_PRIVATE, null);

            query =
                    " SELECT version " +
                            " FROM appVersion " +
                            " ORDER BY version DESC ";
            try {
                cursor = db.rawQuery(query, null);
                // With no appVersion rows, version stays null.
                if( cursor.moveToFirst()){
                    version = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            // A null version makes trim throw, which ends in the catch below and skips the screen
            // choice.
            if(version.trim().equals("8.0.8")) {
                RoutePlanDao routePlanDao = new RoutePlanDao(this);
                StopRecord stoprecord = routePlanDao.findBySysRouteEvent(1);
                Long cycleId;
                if (stoprecord != null) {
                    // For a stop with departureHour 7, departureMinute 5 and address X this builds
                    // "7:5X"; with no stop the time stays the empty string.
                    datetime = stoprecord.departureHour.toString()+":"+stoprecord.departureMinute.toString()+stoprecord.address;
                    cycleId = ReplicationManager.instance.dbHelper.nextCycleNumber();
                }else{
                    // Both branches take a new cycle number, so plan_starter_drive is queued
                    // whether or not a stop was found.
                    cycleId = ReplicationManager.instance.dbHelper.nextCycleNumber();
                }
                store.insertPackage( "plan_starter_drive", cycleId, "time", datetime );
            }

            /* CHECA SE É NECESSÁRIO IR PARA TELA DE TEMPERATURA QUIENTE */
            boolean temperatureScreen = false;

            db = openOrCreateDatabase( "mobiroute.db", Context.MODE_PRIVATE, null);

            query =
                    " SELECT distinct rede " +
                            " FROM routeStop ";

            try {
                cursor = db.rawQuery(query, null);
                if( cursor.moveToFirst() ){
                    do{
                        String network = cursor.getString(0);
                        // The loop stops at the first rede value that is one of the three listed
                        // codes.
                        if( network.equals( "PHU" ) || network.equals( "KFC" ) || network.equals( "TBE" )){
                            temperatureScreen = true;
                            break;
                        }
                    } while( cursor.moveToNext() );
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            // If the scan throws, the finally block still closes the cursor and handle, and no
            // screen is opened.
            if( temperatureScreen ) {
                goToScreen( Event_025_TempYumInicioActivity.class );
            } else {
                goToScreen( ManagerRouteActivity.class );
            }
            /* END */
        } catch (Exception e){
            ReplicationManager.instance.handleError( this, getClass(), e, getString(R.string.error_system), Boolean.FALSE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_020_iniciodirecao);

        try {
            SQLiteDatabase db;
            String query;
            String version = null;
            Cursor cursor = null;

            db = openOrCreateDatabase( "mobiroute.db", Context.MODE_PRIVATE, null);

            query =
                    " SELECT version " +
                            " FROM appVersion " +
                            " ORDER BY version DESC ";
            try {
                cursor = db.rawQuery(query, null);
                if( cursor.moveToFirst()){
                    version = cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            // For any other version the layout's own description text is left unchanged.
            if(version.trim().equals("8.0.8")) {

                RoutePlanDao routePlanDao = new RoutePlanDao(this);
                currentStop = routePlanDao.findBySysRouteEvent(1);
                if (currentStop != null){
                    DateTime departureTime = new DateTime();
                    departureTime.setDate(currentStop.departureHour);
                    departureTime.setTime(currentStop.departureMinute);
                    // The hour, minute and address are handed to DateTime's setDate, setTime and
                    // setTimeZone as they stand, and the label shows the result in dd/MM HH:mm
                    // form.
                    departureTime.setTimeZone(currentStop.address);

                    String datetime = departureTime.format("dd/MM HH:mm");
                    TextView label = findViewById(R.id.tvDescricao);
                    label.setText("Início da Viagem Previsto\n" + datetime);
                }else{
                    TextView label = findViewById(R.id.tvDescricao);
                    label.setText("Início da Viagem");
                }
            }
        } catch (Exception e){
            ReplicationManager.instance.handleError( this, getClass(), e, getString(R.string.error_system), Boolean.FALSE);
        }
    }

    // records the screen and opens it, leaving this activity on the stack
    private void goToScreen( final Class screen ){
        String screenName = screen.getName();

        SQLiteDatabase  db  = openOrCreateDatabase( "mobiroute.db", Context.MODE_PRIVATE, null);
        try {
            db.execSQL(
                    " UPDATE routeInfo " +
                            " SET screen = '"+screenName+"'"
            );
        } catch( Exception e){
            // A failed update is rethrown after the handle closes, so startActivity is skipped and
            // iniciarDirecao's catch reports the error.
            throw e;
        } finally {
            db.close();
        }

        startActivity( new Intent( this, screen ));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for the back key and true for every other key, without calling the
        // superclass handler.
        return keyCode != KeyEvent.KEYCODE_BACK;
    }

}
