/*
 * Leftovers screen at route end. It lists the rows stored in the routeSobra table, lets the user
 * add more through Event_650_FimRotaSobraForm, and on confirm queues them as "sobra" replication
 * packages. onCreate and confirmar each read the whole table with the same query and map every row
 * into a LabelRecord. onCreate hands the list to LeftoverSummaryListAdapter for display; confirmar
 * turns it into packages and then moves to Event_680_AvaliacaoCarreg_Activity through goToScreen.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import app.adapter.LeftoverSummaryListAdapter;
import androidx.appcompat.app.AppCompatActivity;
import app.data.ReplicationStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.model.LabelRecord;

import java.util.ArrayList;

public class Event_650_FimRotaSobraActivity extends AppCompatActivity {
    /**
     * Holds the list shown on screen. It is assigned only after the query succeeds, so it stays
     * null if onCreate fails earlier.
     */
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_650_fim_rota_sobra);

        try {
            Integer timeoutMillis = AppConstants.timeoutMillis;
            SQLiteDatabase db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);

            ArrayList<LabelRecord> items = new ArrayList<LabelRecord>();
            Cursor cursor = null;
            try {
                // Columns are read by position. Index 0 goes to labelId, 1 to labelText, 2 to
                // weight and 3 to colorName, so the SELECT order must match the getters below.
                String sql = " SELECT    _id,    descricao,    qtde,    obs  FROM routeSobra ";
                cursor = db.rawQuery(sql, null);
                // moveToFirst is false for an empty table, so no record is built and the adapter
                // gets an empty list.
                if (cursor.moveToFirst()) {
                    do {
                        LabelRecord r = new LabelRecord();
                        r.labelId = cursor.getInt(0);
                        r.labelText = cursor.getString(1);
                        r.weight = cursor.getDouble(2);
                        r.colorName = cursor.getString(3);
                        items.add(r);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                // Rethrown so the outer catch reports it; finally still closes the cursor and the
                // database first.
                throw ex;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            listView = (ListView) findViewById(R.id.listView);
            listView.destroyDrawingCache();
            listView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            // The adapter receives the list only after the database is closed, so the rows it
            // shows are those read at screen creation.
            LeftoverSummaryListAdapter adapter = new LeftoverSummaryListAdapter(Event_650_FimRotaSobraActivity.this, items);
            listView.setAdapter(adapter);


        } catch (Exception ex) {
            ex.printStackTrace();
            ReplicationManager.instance.handleError(
                    this,
                    this.getClass(),
                    ex,
                    this.getString(R.string.error_system),
                    Boolean.FALSE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is reported as unhandled and every other key as consumed, with no call to
            // super.onKeyDown.
            return false;
        }
        return true;
    }

    /**
     * The table is read again rather than reusing onCreate's list, so the packages match the rows
     * stored at the moment of confirming.
     */
    public void confirmar(View view) {
        try {
            ReplicationStore store = new ReplicationStore(this);

            Integer timeoutMillis = AppConstants.timeoutMillis;
            SQLiteDatabase db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);

            ArrayList<LabelRecord> items = new ArrayList<LabelRecord>();
            Cursor cursor = null;
            try {
                String sql = " SELECT    _id,    descricao,    qtde,    obs  FROM routeSobra ";
                cursor = db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        LabelRecord r = new LabelRecord();
                        r.labelId = cursor.getInt(0);
                        r.labelText = cursor.getString(1);
                        r.weight = cursor.getDouble(2);
                        r.colorName = cursor.getString(3);
                        items.add(r);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                throw ex;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            for (LabelRecord r : items) {
                // Each row takes its own cycle number for its four packages. For example, two rows
                // give eight insertPackage calls under two cycle numbers. An empty table queues
                // nothing and still moves on.
                Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();

                store.insertPackage("sobra", cycle, "descricao", r.labelText);
                // weight is turned into Java's double text, so a stored quantity of 2 is sent as
                // "2.0" and 2.5 as "2.5".
                store.insertPackage("sobra", cycle, "qtde", r.weight.toString());
                store.insertPackage("sobra", cycle, "obs", r.colorName);
                // Each record ends with its own "fim" package, queued after its three data
                // packages.
                store.insertPackage("sobra", cycle, "fim", "");
            }

            // Reached even when no rows exist, as an empty table only skips the loop.
            this.goToScreen(Event_680_AvaliacaoCarreg_Activity.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            ReplicationManager.instance.handleError(
                    this,
                    this.getClass(),
                    ex,
                    this.getString(R.string.error_system),
                    Boolean.FALSE);
        }
    }

    /**
     * Opens the entry form; this screen is not finished, and the form returns by starting a new
     * instance of this screen.
     */
    public void add(View view) {
        try {
            Intent i = new Intent(this, Event_650_FimRotaSobraForm.class);
            this.startActivity(i);
        } catch (Exception ex) {
            ReplicationManager.instance.handleError(
                    this,
                    this.getClass(),
                    ex,
                    this.getString(R.string.error_system),
                    Boolean.FALSE);
        }
    }

    /**
     * Writes the target's fully qualified class name into every row of routeInfo.screen, then
     * starts it. A failed update is rethrown after the database closes, so confirmar reports it
     * and stays here.
     */
    public final void goToScreen(Class clazz) {
        String screen = clazz.getName();
        Integer timeoutMillis = AppConstants.timeoutMillis;
        SQLiteDatabase db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
        try {
            String sql = " UPDATE routeInfo SET screen = '" + screen + "'";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }

        startActivity(new Intent(this, clazz));
    }
}
