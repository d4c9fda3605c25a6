/*
 * Records the end of a meal stop on the driver's route. When RouteEventDao reports an open event,
 * onCreate closes it fully and starts event type 5. It also queues a "refeicao"/"inicio" package
 * and a "plan_refeicao" package with the planned arrival time and address, and keeps the plan
 * entry it looked up in routePlan. On Sim, confirmar switches route events again and queues the
 * matching "fim" packages with the planned departure time. It then sets the plan row's status,
 * clears routePlanId and opens ManagerRouteActivity through openScreen.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.data.ReplicationStore;
import app.data.RouteEventDao;
import app.data.RoutePlanDao;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.model.StopRecord;

public class Event_510_RefeicaoFimActivity extends AppCompatActivity {

    /**
     * Set in onCreate from the plan entry that routePlanId points to. It stays null when routePlanId is
     * null or findById returns null, and then confirmar skips the plan row update.
     */
    public StopRecord routePlan = null;

    public void confirmar(View e) {

        // The button is disabled and greyed before the dialog appears, so a second tap cannot open
        // another confirmation. Only the Não handler gives it back.
        Button button = (Button) findViewById(R.id.btnConfirmar);
        button.setEnabled(false);
        button.setBackgroundColor(Color.parseColor("#cccccc"));

        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setMessage("Deseja finalizar a parada para refeição?");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        RouteEventDao dao = new RouteEventDao(Event_510_RefeicaoFimActivity.this);
                        // closeRouteEvent runs before startRouteEvent, so the current event is
                        // ended before the next one opens for the driver.
                        dao.closeRouteEvent();
                        dao.startRouteEvent(ReplicationManager.instance.driver);

                        ReplicationStore store = new ReplicationStore(Event_510_RefeicaoFimActivity.this);

                        // nextCycleNumber is called once per package here, so "refeicao" and
                        // "plan_refeicao" each get their own cycle value.
                        store.insertPackage("refeicao", ReplicationManager.instance.dbHelper.nextCycleNumber(), "fim", "");

                        // These defaults are used when there is no plan entry, and the payload
                        // then reads "-1:-1:America/Sao_Paulo".
                        Integer departureHour = -1;
                        Integer departureMinute = -1;
                        String address = "America/Sao_Paulo";

                        // routePlan is set only in onCreate, and only when hasOpenEvent returned
                        // true there. Otherwise it is still null here and the plan row is left
                        // unchanged.
                        if (Event_510_RefeicaoFimActivity.this.routePlan != null) {
                            departureHour = Event_510_RefeicaoFimActivity.this.routePlan.departureHour;
                            departureMinute = Event_510_RefeicaoFimActivity.this.routePlan.departureMinute;
                            address = Event_510_RefeicaoFimActivity.this.routePlan.address;
                            Long _id = Event_510_RefeicaoFimActivity.this.routePlan.stopId;
                            Integer time = AppConstants.timeoutMillis;

                            SQLiteDatabase db =
                                    openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                            try {
                                // Sets status 4 on the routePlan row whose _id is the entry's
                                // stopId. The finally block closes the database either way. If the
                                // update fails, the error reaches the catch below: "plan_refeicao"
                                // is not queued, routePlanId is kept and no screen opens, but the
                                // events and the "refeicao" package written above remain.
                                db.execSQL(" UPDATE routePlan SET status = 4 WHERE _id = " + _id);
                            } catch (Exception ex) {
                                throw  ex;
                            } finally {
                                db.close();
                            }
                        }

                        // The payload is hour:minute:address built with Integer.toString and no
                        // zero padding, so departure 14 and 5 with address "Rua A" gives "14:5:Rua
                        // A".
                        store.insertPackage(
                                "plan_refeicao",
                                ReplicationManager.instance.dbHelper.nextCycleNumber(),
                                "fim",
                                departureHour.toString() + ":" + departureMinute.toString() + ":" + address);

                        // Once routePlanId is cleared, a later onCreate of this screen finds no plan
                        // entry and sends -1:-1.
                        ReplicationManager.instance.routePlanId = null;
                        // This openScreen does not call finish, so this activity stays under the
                        // screen it starts.
                        openScreen(Event_510_RefeicaoFimActivity.this, ManagerRouteActivity.class);

                    } catch (Exception ep) {
                        ReplicationManager.instance.handleError(
                                Event_510_RefeicaoFimActivity.this,
                                getClass(), ep,
                                getString(R.string.error_system), false);
                    }
                }
            });

            alertDialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Button button = (Button) findViewById(R.id.btnConfirmar);
                    button.setEnabled(true);
                    button.setBackgroundResource(R.color.colorSecond);
                }
            });
            AlertDialog dialog = alertDialog.create();
            dialog.show();

        } catch (Exception ep) {
            ReplicationManager.instance.handleError(Event_510_RefeicaoFimActivity.this, getClass(), ep, getString(R.string.error_system), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rcs_510_refeicao_fim);

        try {
            RouteEventDao dao = new RouteEventDao(this);
            // hasOpenEvent gates every write below. When it is false the screen only shows its
            // layout, routePlan stays null and no "inicio" packages are queued.
            Boolean isRunning = dao.hasOpenEvent();

            if(isRunning){
                dao.closeRouteEventFull();
                dao.startEventOfType(5, ReplicationManager.instance.driver);

                ReplicationStore store = new ReplicationStore(this);

                store.insertPackage("refeicao", ReplicationManager.instance.dbHelper.nextCycleNumber(), "inicio", "");

                Integer arrivalHour = -1;
                Integer arrivalMinute = -1;
                String address = "America/Sao_Paulo";

                if (ReplicationManager.instance.routePlanId != null) {
                    RoutePlanDao dbPlan = new RoutePlanDao(this);
                    // The entry is looked up once and kept in the field, so confirmar uses the
                    // same entry's departure time, address and stopId.
                    routePlan = dbPlan.findById(ReplicationManager.instance.routePlanId);
                    if (routePlan != null) {
                        arrivalHour = routePlan.arrivalHour;
                        arrivalMinute = routePlan.arrivalMinute;
                        address = routePlan.address;
                    }
                }

                // Same hour:minute:address format as the "fim" package, but with the planned
                // arrival time, for example 9 and 30 gives "9:30:" followed by the address.
                store.insertPackage(
                        "plan_refeicao",
                        ReplicationManager.instance.dbHelper.nextCycleNumber(),
                        "inicio",
                        arrivalHour.toString() + ":" + arrivalMinute.toString() + ":" + address);
        	  }

        } catch (Exception ep) {
            ReplicationManager.instance.handleError(Event_510_RefeicaoFimActivity.this, getClass(), ep, getString(R.string.error_system), false);
        }
    }

    // Stores the screen being opened in routeInfo, then starts it.
    static public void openScreen(Event_510_RefeicaoFimActivity activity, Class cls) {

        // getName returns the fully qualified name, such as
        // "welvovan.imagesoft.com.br.welvovan.ManagerRouteActivity", which is quoted into the
        // update below.
        String className = cls.getName();
        Integer time = AppConstants.timeoutMillis;

        SQLiteDatabase db =
                activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
        try {
            // The update has no WHERE clause, so every routeInfo row gets the new name. It runs
            // before startActivity, so if it throws, finally still closes the database and the
            // next screen is not started.
            db.execSQL(" UPDATE routeInfo SET screen = '" + className + "'");
        } catch (Exception e) {
            throw e;
        } finally {
            db.close();
        }

        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    // The back key is blocked on this screen.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is returned as unhandled without calling the superclass, and every other key is
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }


}
