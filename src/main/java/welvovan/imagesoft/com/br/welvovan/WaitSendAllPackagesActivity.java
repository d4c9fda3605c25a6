/*
 * Counts the rows of the replication table in the local mobiroute.db database and sizes a progress
 * bar to that count. If the count is above zero it starts a RouteServicesTask, handing it this
 * activity. If the count is zero, clearRouteTables empties the route tables and opens
 * ShipmentActivity with a success message. advanceProgress moves the bar forward by one and starts
 * another RouteServicesTask. Any exception in onCreate becomes a non-cancelable dialog whose
 * button starts this activity again, which reruns the whole count-and-send sequence.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.route.RouteServicesTask;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class WaitSendAllPackagesActivity extends AppCompatActivity {

    public ProgressBar progressBar;
    public TextView tvPackagesSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_send_all_packages);
        progressBar = findViewById(R.id.progressBar);
        // A max of zero marks the bar as not yet sized; the check before setting the real count
        // depends on it.
        progressBar.setMax(0);
        tvPackagesSent = findViewById(R.id.tvPackagesSent);
        // Clears the flag on the shared ReplicationManager instance before any sending starts.
        ReplicationManager.instance.locationActive = false;

        try {
            // Pauses three seconds, then another half second below, before the count is read; an
            // interruption is ignored.
            Thread.sleep(3000L);
        } catch ( Exception ex) {
        }

        try {

            Thread.sleep(500L);
            // Stays 0 when the query returns no row, which sends control to the table-clearing
            // branch.
            Integer countPackages = 0;

            Integer timeoutMills = AppConstants.timeoutMillis;
            // The connection is opened for this single query and closed in the finally block, even
            // when the query throws.
            SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
            new ArrayList<>();
            Cursor cursor = null;

            try {
                String sql = " SELECT count(*) countPackages  FROM replication ";
                cursor = db.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    countPackages = cursor.getInt(0);
                }
            } catch (Exception ex) {
                // Rethrown so that the outer catch turns it into the error dialog.
                throw ex;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }

            // On first creation the max is still 0, so it takes the count. For example, 5 pending
            // rows give a max of 5 and the text "Pacotes enviados 0 de 5".
            if (this.progressBar.getMax() == 0) {
                progressBar.setMax(countPackages);
                tvPackagesSent.setText("Pacotes enviados 0 de " + countPackages );
            }

            // With 5 rows a task is started here. With 0 rows nothing is sent, the tables are
            // cleared and the next screen opens.
            if (countPackages > 0 ) {
                String pathServices = "https://portal.routes.example/App/RouteServicesV3";
                new RouteServicesTask(pathServices, this).execute();
            } else {
                this.clearRouteTables();
            }

        } catch (Exception ex) {
            showErrorDialog("ERROR: " + ex.getMessage());
        }

    }

    /**
     * Each table is emptied in its own open/delete/close block, and every block closes its
     * connection in finally. A failing DELETE propagates out, so later tables stay untouched and
     * no navigation happens. When called from onCreate, the outer catch shows the error dialog.
     */
    public void clearRouteTables() {
        Integer timeoutMills = AppConstants.timeoutMillis;
        SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);

        try {
            String sql = " DELETE FROM routeInfo ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }

        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeLogin ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }

        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routePlan ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }

        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeStop ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }

        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeProd ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeEvent ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeDeliveryCart ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeReturnCart ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeBandeja ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeAd ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeSobra ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeCampanha ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routeEventosParagon ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        db = openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE , null);
        try {
            String sql = " DELETE FROM routePlan ";
            db.execSQL(sql);
        } catch (Exception ex) {
            throw ex;
        } finally {
            db.close();
        }
        // Reached only after every DELETE above succeeded; the extras carry the message and button
        // label for ShipmentActivity to show.
        Intent i = new Intent(WaitSendAllPackagesActivity.this,ShipmentActivity.class);
        Bundle b = new Bundle();
        b.putString("msg","Rota finalizada com sucesso!");
        b.putString("btnok","Ok");
        i.putExtras(b);
        startActivity(i );
    }

    /**
     * Waits three seconds, then shows the message in a dialog that can't be dismissed by tapping
     * outside it or pressing back.
     */
    public void showErrorDialog(String msg) {
        try {
            Thread.sleep(3000L);

        } catch (Exception ex) {

        }

        // Targets this same activity, so a retry runs onCreate from scratch: count, size the bar,
        // then send or clear.
        final Intent intent = new Intent(this,WaitSendAllPackagesActivity.class);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WaitSendAllPackagesActivity.this);
        dialogBuilder.setMessage (msg);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Tente Novamente", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                WaitSendAllPackagesActivity.this.startActivity(intent);
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Neither branch calls super.onKeyDown, so the activity's default key handling is skipped.
        // Back returns false (not consumed) and every other key returns true (consumed).
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    /**
     * Adds one to the bar but never beyond its max. With max 3 and progress 3, the next value 4
     * fails the check, so the bar and text stay at "3 de 3".
     */
    public void advanceProgress() {
        //ProgressBar
        int progress = 0;
        progress = progressBar.getProgress() + 1;
        if ( progress <= progressBar.getMax() ) {
            progressBar.setProgress(progress);
            tvPackagesSent.setText("Pacotes enviados " + progress + " de " + progressBar.getMax() );
        }

        Integer timeoutMills = AppConstants.timeoutMillis;
        String pathServices = "https://portal.routes.example/App/RouteServicesV3";
        // Starts a new task on every call, including calls made when the bar is already full.
        new RouteServicesTask(pathServices, this).execute();
    }

}
