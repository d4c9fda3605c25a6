/*
 * Lists the leftover items stored in the local routeSobra table and, on confirmation, queues each
 * one as replication packages. onCreate and confirmar run the same query and map its columns into
 * LabelRecord: labelText is descricao, weight is qtde and colorName is obs. add hands over to
 * Event_217_PontoParadaSobraForm and finishes; the form then restarts this activity, so onCreate
 * rebuilds the list each time. confirmar picks the next screen from the current stop's rede and
 * goes there through openScreen, which also finishes this activity.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.LeftoverListAdapter;
import app.data.ReplicationStore;
import app.data.RouteInfoDao;
import app.data.RouteStopStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.model.LabelRecord;
import app.model.RouteStop;

import java.util.ArrayList;

public class Event_217_PontoParadaSobraActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, once the layout is set.
     */
    public ListView listView;

    //region Events

    public void add(View view) {

        try {

            startActivity(new Intent(Event_217_PontoParadaSobraActivity.this, Event_217_PontoParadaSobraForm.class));
            // Because this activity finishes, the form has to start it again to come back, which
            // reloads the list from routeSobra.
            finish();

        } catch (Exception ex) {

            ReplicationManager.instance.handleError(Event_217_PontoParadaSobraActivity.this, getClass(), ex, getString(R.string.error_system), Boolean.FALSE);

        }

    }

    public void confirmar(View view) {

        try {

            ReplicationStore replicationStore = new ReplicationStore (this);

            Integer timeout = AppConstants.timeoutMillis;

            String query;

            SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);

            ArrayList<LabelRecord> sobras = new ArrayList<>();

            Cursor items = null;

            try {

                query = " SELECT " +
                        "   _id, " +
                        "   descricao, " +
                        "   qtde, " +
                        "   obs " +
                        " FROM routeSobra ";

                // There is no ORDER BY, so rows come in whatever order SQLite returns; an empty
                // table leaves sobras empty.
                items = db.rawQuery(query, null);

                if (items.moveToFirst()) {

                    do {

                        LabelRecord sobra = new LabelRecord();

                        sobra.labelId       = items.getInt(0);
                        sobra.labelText     = items.getString(1);
                        sobra.weight        = items.getDouble(2);
                        sobra.colorName     = items.getString(3);

                        sobras.add(sobra);

                    } while (items.moveToNext());

                }

            } catch (Exception ex) {

                throw ex;

            } finally {

                // The cursor is closed only if rawQuery returned one. The database is always
                // closed, before any package is written.
                if (items != null) {
                    items.close();
                }

                db.close();

            }

            // Each leftover gets its own cycle number and four packages, ending with "fim" and an
            // empty value. Two stored rows give two cycles and eight packages. An empty table
            // writes nothing and goes straight on to the navigation below.
            for ( LabelRecord sobra : sobras ) {

                Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();

                replicationStore.insertPackage("sobra", cycle, "descricao", sobra.labelText);
                // Double.toString keeps the decimal part, so a stored quantity of 3 is sent as
                // "3.0".
                replicationStore.insertPackage("sobra", cycle, "qtde", sobra.weight.toString());
                replicationStore.insertPackage("sobra", cycle, "obs", sobra.colorName);
                replicationStore.insertPackage("sobra", cycle, "fim", "");

            }

            RouteInfoDao infoDao = new RouteInfoDao (this);

            RouteStopStore stopInfoStore = new RouteStopStore(this);
            // The stop is looked up by the routeStopId of the current routeInfo.
            RouteStop currentStop = stopInfoStore.findById(infoDao.getRouteInfo().routeStopId);

            // Stops whose rede is PHU, KFC or TBE go to Event_218. Every other stop goes
            // straight to Event_220.
            if (currentStop.rede.equals("PHU") || currentStop.rede.equals("KFC") || currentStop.rede.equals("TBE")) {

                openScreen(Event_218_TempYumActivity.class);

            } else {

                openScreen(Event_220_PontoParadaSaidaActivity.class);

            }

        } catch (Exception ex) {

            ex.printStackTrace();

            ReplicationManager.instance.handleError(Event_217_PontoParadaSobraActivity.this, getClass(), ex, getString(R.string.error_system), Boolean.FALSE);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //region Layout Instantiate

        setContentView (R.layout.rcs_217_ponto_parada_sobra);

        //endregion

        try {

            //region Prepare Labels List Array

            Integer timeout = AppConstants.timeoutMillis;

            String query;

            SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);

            ArrayList<LabelRecord> sobras = new ArrayList<>();

            Cursor items = null;

            try {

                query = " SELECT " +
                        "   _id, " +
                        "   descricao, " +
                        "   qtde, " +
                        "   obs " +
                        " FROM routeSobra ";

                items = db.rawQuery(query, null);

                if (items.moveToFirst()) {

                    do {

                        LabelRecord sobra = new LabelRecord();

                        sobra.labelId       = items.getInt(0);
                        sobra.labelText     = items.getString(1);
                        sobra.weight        = items.getDouble(2);
                        sobra.colorName     = items.getString(3);

                        sobras.add(sobra);

                    } while (items.moveToNext());

                }

            } catch (Exception ex) {

                throw ex;

            } finally {

                if (items != null) {
                    items.close();
                }

                db.close();

            }

            //endregion

            //region List View Set Adapter

            listView = (ListView) findViewById(R.id.listView);

            listView.destroyDrawingCache();
            listView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);

            // The adapter receives the list built above; an empty table shows an empty list.
            LeftoverListAdapter adapter = new LeftoverListAdapter (Event_217_PontoParadaSobraActivity.this, sobras);

            listView.setAdapter (adapter);

            //endregion

        } catch (Exception ex) {

            ex.printStackTrace();

            ReplicationManager.instance.handleError(Event_217_PontoParadaSobraActivity.this, getClass(), ex, getString(R.string.error_system), Boolean.FALSE);

        }

    }

    //endregion

    public final void openScreen (Class screen) {

        //region Update Screen

        String screenName = screen.getName();
        Integer timeout = AppConstants.timeoutMillis;
        String query;

        // The screen column of every routeInfo row is set to the target class name. If this
        // throws, the exception reaches confirmar's catch and nothing is started.
        SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);

        try {

            query = " UPDATE routeInfo SET screen = '" + screenName + "'";
            db.execSQL(query);

        } catch (Exception ex) {

            throw ex;

        } finally {

            db.close();

        }

        //endregion

        startActivity( new Intent(Event_217_PontoParadaSobraActivity.this, screen) );
        // Finishing after the start removes this list screen from the back stack once the flow
        // moves on.
        finish();

    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {

        // Back is reported as not handled and other keys as handled, with no call to
        // super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;

        }

        return true;

    }

}
