/*
 * Replaces the route on this device with a freshly downloaded one, working on a background thread
 * and reporting progress to LoadRouteActivity. It clears the route tables of mobiroute.db one at a
 * time, resets two route variables and runs the connection and version check, polling result
 * fields of ReplicationManager.instance until they turn nonzero. Load kind 2 must succeed before
 * kinds 3, 5, 4, 0 and 1 are started together and awaited; then routeStopNfs is rebuilt, a
 * device_loaded package is recorded and plans are inserted before LoginActivity opens. Every
 * failure path starts another screen and returns, skipping the closing progress animation.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import app.data.DatabaseHelper;
import app.data.ReplicationStore;
import app.data.RoutePlanDao;
import app.data.RouteStopDao;
import app.data.RouteVariableStore;
import app.errors.ReplicationManager;
import app.route.ConnectionCheckTask;
import app.route.RouteDataTask;

import welvovan.imagesoft.com.br.welvovan.LoadRouteActivity;
import welvovan.imagesoft.com.br.welvovan.LoginActivity;
import welvovan.imagesoft.com.br.welvovan.R;
import welvovan.imagesoft.com.br.welvovan.ShipmentActivity;
import welvovan.imagesoft.com.br.welvovan.VersionDisabledActivity;

public class RouteLoaderThread extends Thread
{
    /**
     * Used to create the DatabaseHelper, to run the initial table deletions and to read the error
     * strings in both catch blocks.
     */
    public final Activity activity;
    /**
     * Supplies routeId and serves as the context for route variables, stores and intents, as well
     * as the target of the static progress and no-connection helpers on LoadRouteActivity.
     */
    public final LoadRouteActivity routeActivity;

    public RouteLoaderThread(LoadRouteActivity loadRouteActivity, Activity activityContext)
    {
        routeActivity = loadRouteActivity;
        activity = activityContext;
    }

    @Override
    public void run()
    {
        synchronized(this)
        {
            try
            {
                // Called before any task starts, since every wait below treats a result field that
                // reads 0 as still pending.
                ReplicationManager.instance.resetResults();
                DatabaseHelper dbHelper = new DatabaseHelper(activity);
                dbHelper.initVersion();
                // Limpa as tabelas do roteiro anterior
                SQLiteDatabase db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM param ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routeInfo ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routeLogin ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routePlan ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routeStop ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routeProd ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routeEvent ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routeDeliveryCart ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routeReturnCart ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routeBandeja ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routeAd ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }

                // routeSobra is the last of the twelve tables cleared; routeStopNfs is not among
                // them and is instead dropped and recreated after the loads.
                db = activity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                try
                {
                    db.execSQL(" DELETE FROM routeSobra ");
                }
                catch(Exception e)
                {
                    throw e;
                }
                finally
                {
                    db.close();
                }
                // From here on exceptions are caught by the inner handler, which shows error_init
                // and prints no stack trace, rather than by the outer one.
                try
                {
                    RouteVariableStore varDao = new RouteVariableStore(routeActivity);
                    // Both variables are reset to the string "false" before anything is
                    // downloaded.
                    varDao.setValue("foxtrot_route_started", "false");
                    varDao.setValue("route_temp_cross", "false");

                    // The check reports through versionCheckResult: 0 while waiting, 2 for no
                    // connection, 3 for a disabled version, and any other value continues.
                    ConnectionCheckTask connTask = new ConnectionCheckTask();
                    connTask.execute(new String[0]);
                    // Loop para esperar retorno do servidor
                    while(ReplicationManager.instance.versionCheckResult == 0)
                    {
                        // Polls once a second with no upper bound; only a nonzero versionCheckResult
                        // ends the wait.
                        sleep(1000);
                    }
                    if(ReplicationManager.instance.versionCheckResult == 2)//TestConnection
                    {
                        // LoadRouteActivity's own helper presents the no-connection error, and the
                        // thread returns without any further navigation.
                        LoadRouteActivity.showNoConnectionError(routeActivity);
                        return;
                    }
                    else if(ReplicationManager.instance.versionCheckResult == 3)//Version Disabled
                    {
                        // Returns without finishing routeActivity, as the no-connection path above
                        // also does.
                        Intent versionIntent = new Intent(routeActivity, VersionDisabledActivity.class);
                        routeActivity.startActivity(versionIntent);
                        return;
                    } else
                    {
                        // The first progress step marks that the version check passed.
                        LoadRouteActivity.incrementProgress(routeActivity);
                        // Load kind 2 runs alone first because its outcome in infoResult decides
                        // the rest: 1 starts the other five loads, 2 means no connection, and 4
                        // means an invalid route number.
                        RouteDataTask task = new RouteDataTask(routeActivity.getBaseContext(), routeActivity.routeId, 2);
                        task.execute(new String[0]);
                        // Only infoResult is awaited here; none of the five other loads has been
                        // started yet.
                        while(ReplicationManager.instance.infoResult == 0)
                        {
                            sleep(1000);
                        }
                        if(ReplicationManager.instance.infoResult == 1)
                        {
                            LoadRouteActivity.incrementProgress(routeActivity);
                            // The five loads run concurrently: each execute returns at once and
                            // progress advances after each start, not after each finish, so the
                            // bar moves ahead of the actual downloads.
                            task = new RouteDataTask(routeActivity.getBaseContext(), routeActivity.routeId, 3);
                            task.execute(new String[0]);
                            LoadRouteActivity.incrementProgress(routeActivity);
                            task = new RouteDataTask(routeActivity.getBaseContext(), routeActivity.routeId, 5);
                            task.execute(new String[0]);
                            LoadRouteActivity.incrementProgress(routeActivity);
                            task = new RouteDataTask(routeActivity.getBaseContext(), routeActivity.routeId, 4);
                            task.execute(new String[0]);
                            LoadRouteActivity.incrementProgress(routeActivity);
                            task = new RouteDataTask(routeActivity.getBaseContext(), routeActivity.routeId, 0);
                            task.execute(new String[0]);
                            LoadRouteActivity.incrementProgress(routeActivity);
                            task = new RouteDataTask(routeActivity.getBaseContext(), routeActivity.routeId, 1);
                            task.execute(new String[0]);
                            LoadRouteActivity.incrementProgress(routeActivity);
                        }
                        else if(ReplicationManager.instance.infoResult == 2)//TestConnection
                        {
                            // The message goes to ShipmentActivity with a "btnok" extra, unlike
                            // DeviceRegisterThread, which uses "btn"; routeActivity stays open
                            // here, while the invalid-route path below finishes it and uses a
                            // fixed text instead of a string resource.
                            Intent errorIntent = new Intent(routeActivity, ShipmentActivity.class);
                            Bundle bundle = new Bundle();
                            String msg = routeActivity.getBaseContext().getString(R.string.msg_semconexao);
                            bundle.putString("msg", msg);
                            bundle.putString("btnok","Tente Novamente");
                            errorIntent.putExtras(bundle);
                            routeActivity.startActivity(errorIntent);
                            return;
                        }
                        else if(ReplicationManager.instance.infoResult == 4)
                        {
                            Intent errorIntent = new Intent(routeActivity, ShipmentActivity.class);
                            Bundle bundle = new Bundle();
                            String msg = "O número de rota informado não é válido!";
                            bundle.putString("msg", msg);
                            bundle.putString("btnok","Tente Novamente");
                            errorIntent.putExtras(bundle);
                            routeActivity.startActivity(errorIntent);
                            routeActivity.finish();
                            return;
                        }
                        // Reached after the infoResult 1 branch and also for any infoResult other
                        // than 1, 2 and 4, in which case none of the five loads was started by
                        // this thread before the wait below.
                        LoadRouteActivity.incrementProgress(routeActivity);
                        // Aguarda até que todas as cargas retornem um resultado
                        while(ReplicationManager.instance.stopsResult == 0 ||
                                ReplicationManager.instance.productsResult == 0 ||
                                ReplicationManager.instance.loginsResult == 0 ||
                                ReplicationManager.instance.deliveryCartsResult == 0 ||
                                ReplicationManager.instance.returnCartsResult == 0)
                        {
                            // The wait ends only when all five results are nonzero; a single 2
                            // among them then aborts with the no-connection error.
                            sleep(1000);
                        }
                        // Only 2 counts as failure here; any other nonzero value from a load lets
                        // the route setup continue.
                        if(ReplicationManager.instance.stopsResult == 2 ||
                                ReplicationManager.instance.productsResult == 2 ||
                                ReplicationManager.instance.loginsResult == 2 ||
                                ReplicationManager.instance.deliveryCartsResult == 2 ||
                                ReplicationManager.instance.returnCartsResult == 2)
                        {
                            LoadRouteActivity.showNoConnectionError(routeActivity);
                            return;
                        }
                        // The route id is stored in the shared ReplicationManager only after all
                        // the loads have reported without a 2.
                        ReplicationManager.instance.routeId = routeActivity.routeId;
                        // Dropping and recreating routeStopNfs empties it and gives it a fixed
                        // schema of _id, routeStopId, legalNumber and status; a failure closes the
                        // connection and goes to the inner catch.
                        db = routeActivity.openOrCreateDatabase("mobiroute.db", Context.MODE_PRIVATE, null);
                        try
                        {
                            db.execSQL("DROP TABLE IF EXISTS routeStopNfs");
                            StringBuilder sbSql = new StringBuilder();
                            sbSql.append("CREATE TABLE routeStopNfs (");
                            sbSql.append("  _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
                            sbSql.append("   routeStopId LONG,");
                            sbSql.append("   legalNumber INTEGER,");
                            sbSql.append("   status INTEGER );");
                            db.execSQL(sbSql.toString());
                        } catch(Exception e)
                        {
                            throw e;
                        } finally
                        {
                            db.close();
                        }
                        RouteStopDao stopDao = new RouteStopDao(routeActivity);
                        stopDao.createRouteStopNfs();
                        ReplicationStore repDao = new ReplicationStore(routeActivity);
                        // The cycle number comes from the DatabaseHelper held by
                        // ReplicationManager, not from the dbHelper created at the start of run,
                        // and the last two arguments are empty strings.
                        repDao.insertPackage("device_loaded", ReplicationManager.instance.dbHelper.nextCycleNumber(), "", "");
                        RoutePlanDao planDao = new RoutePlanDao(routeActivity.getBaseContext());
                        // Plans are inserted through the base context, after the stops table and
                        // routeStopNfs are in place.
                        planDao.insertPlans();
                        // Encaminha o usuário para a tela de login.
                        Intent loginIntent = new Intent(routeActivity, LoginActivity.class);
                        routeActivity.startActivity(loginIntent);
                        // routeActivity is finished on success, so pressing back from the login
                        // screen does not return to the loader.
                        routeActivity.finish();
                    }
                }
                catch(Exception e)
                {
                    // Shows error_init without printing the stack trace and leaves routeActivity
                    // open.
                    Intent errorIntent = new Intent(routeActivity, ShipmentActivity.class);
                    Bundle bundle = new Bundle();
                    String msg = activity.getString(R.string.error_init);
                    bundle.putString("msg", msg);
                    bundle.putString("btnok","Tente Novamente");
                    errorIntent.putExtras(bundle);
                    routeActivity.startActivity(errorIntent);
                    return;
                }
            } catch(Exception e)
            {
                e.printStackTrace();
                // Handles failures from resetting the results, initVersion and the twelve DELETE
                // statements, printing the stack trace before showing error_loadroute.
                Intent errorIntent = new Intent(routeActivity, ShipmentActivity.class);
                Bundle bundle = new Bundle();
                String msg = activity.getString(R.string.error_loadroute);
                bundle.putString("msg", msg);
                bundle.putString("btnok","Tente Novamente");
                errorIntent.putExtras(bundle);
                routeActivity.startActivity(errorIntent);
                return;
            }
            // Runs only on the success path, since every error branch returns first; it adds ten
            // more progress steps about 250 ms apart after LoginActivity has already been started.
            for(int i = 0; i < 10; i++)
            {
                try
                {
                    sleep(250);
                    LoadRouteActivity.incrementProgress(routeActivity);
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
