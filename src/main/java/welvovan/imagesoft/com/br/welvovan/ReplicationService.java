/*
 * Runs a background service that, every 10 seconds, posts a JSON snapshot of the device and, when
 * location tracking is active, launches a RouteServicesTask. onCreate first makes sure the
 * replication table exists in the local database. onStartCommand starts one worker thread held in
 * the loop field, and onDestroy interrupts that thread so a later start spawns a fresh one. A
 * cycle only logs and sleeps while ReplicationManager.instance is null.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.route.RouteServicesTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.http.HttpPostTask;
import app.data.ReplicationStore;
import app.errors.AppConstants;
import app.errors.ReplicationManager;

public class ReplicationService extends Service {

    /** The one loop thread; a later start command finds it running, and onDestroy stops it. */
    private Thread loop;

    /**
     * Calls ReplicationStore.createTable when the probe query fails, or when the table exists but
     * the store reports zero packages; only a table holding packages is left alone. Any failure
     * here is only printed, so the service still starts.
     */
    @Override
    public void onCreate() {
        Log.i("ReplicationService", "Service onCreate");
        super.onCreate();
        try {
            SQLiteDatabase db;
            ReplicationStore rs = new ReplicationStore(this);
            Integer timeoutMillis = AppConstants.timeoutMillis;
            Boolean isTableCreated = false;
            // The connection is only used to probe for the replication table and is closed before
            // the store is used.
            db = this.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
            Cursor cr = null;
            try {
                // The query throws when the table is missing, which leaves isTableCreated false;
                // the empty catch is how absence is detected.
                cr = db.rawQuery("SELECT * FROM replication", null);
                cr.moveToFirst();
                isTableCreated = true;
            } catch (Exception e) {
            } finally {
                if (cr != null) {
                    cr.close();
                }
                db.close();
            }
            if (isTableCreated && rs.countPackages() != 0) {
                return;
            }
            rs.createTable();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Hands the target URL and the JSON text to an HttpPostTask; put failures surface as
     * JSONException, which the loop catches and prints. Position comes from
     * ReplicationManager.instance, so it must be non-null here.
     */
    public static void uploadDeviceInfo(ReplicationService service, TelephonyManager telephonyManager) throws JSONException {
        // The "imei" field carries the Secure setting android_id.
        String secureId = Settings.Secure.getString(service.getContentResolver(), "android_id");
        Date date = Calendar.getInstance().getTime();
        TimeZone.getDefault();
        System.out.println("IMEI Device: > " + secureId);
        Integer timeoutMillis = AppConstants.timeoutMillis;
        JSONObject json = new JSONObject();
        json.put("imei", secureId);
        IntentFilter iFilter2 = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // Intent without subscribing.
        Intent batteryStatus = service.registerReceiver(null, iFilter2);
        // Level divided by scale, e.g. level 45 of scale 100 gives 45.
        json.put("battery", (int) ((((float) batteryStatus.getIntExtra("level", -1)) / ((float) batteryStatus.getIntExtra("scale", -1))) * 100.0f));
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ((ActivityManager) service.getSystemService("activity")).getMemoryInfo(mi);
        // Bytes to mebibytes, e.g. 3221225472 becomes 3072.
        json.put("ram", mi.availMem / 1048576);
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block size times available blocks; Formatter sends it as a readable size string, not a
        // number.
        long bytesAvailableIntenal = ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks());
        json.put("internalstore", Formatter.formatFileSize(service, bytesAvailableIntenal));
        json.put("lat", ReplicationManager.instance.getLatitude());
        json.put("lon", ReplicationManager.instance.getLongitude());
        json.put("dt", date == null ? new Integer(-1) : new Integer(new SimpleDateFormat("yyyyMMdd").format(date)));
        // Sent as integers, so leading zeros drop: 09:05:03 gives "090503", sent as 90503.
        json.put("hr", date == null ? new Integer(-1) : new Integer(new SimpleDateFormat("HHmmss").format(date)));
        json.put("reg", TimeZone.getDefault().getID());
        new HttpPostTask().execute(new String[]{"https://portal.routes.example/MobileApp/RouteServicesV3/ReplicationService?action=UPDATE_DEVICE_INFO&key=YOUR_API_KEY", json.toString()});
    }

    /**
     * Returning null means no client can bind; the service is driven only by start commands.
     */
    public IBinder onBind(Intent intent) {
        Log.i("ReplicationService", "Service onBind");
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        Log.i("ReplicationService", "Service onStartCommand");
        // The first start command spawns the loop thread; it runs until onDestroy interrupts it.
        if (loop != null) {
            return START_STICKY;
        }
        loop = new Thread(new Runnable() {
            // Steps through 1, 2, 3, 4, 0 and repeats.
            int cicle = 0;

            public void run() {
                while (true) {
                    this.cicle++;
                    if (this.cicle > 4) {
                        this.cicle = 0;
                    }
                    if (ReplicationManager.instance != null) {
                        try {
                            // Each task has its own catch, so a failed upload stops neither the
                            // route task nor the loop.
                            ReplicationService.uploadDeviceInfo(ReplicationService.this, telephonyManager);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        if (ReplicationManager.instance.locationActive) {
                            try {
                                Integer timeoutMillis = AppConstants.timeoutMillis;
                                new RouteServicesTask("https://portal.routes.example/MobileApp/RouteServicesV3", ReplicationService.this.getApplicationContext()).execute(new String[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    System.out.println("Replication Process End");
                    try {
                        // One cycle every 10 seconds. An interrupt ends the loop.
                        Thread.sleep(10000);
                    } catch (Exception e3) {
                        // The interrupt from onDestroy lands here and ends the thread.
                        return;
                    }
                }
            }
        });
        loop.start();
        // START_STICKY: the system recreates the service after killing it.
        return START_STICKY;
    }

    public void onDestroy() {
        Log.i("ReplicationService", "Service onDestroy");
        if (loop != null) {
            loop.interrupt();
            // Clearing the field lets the next onStartCommand create a new thread.
            loop = null;
        }
        super.onDestroy();
    }
}
