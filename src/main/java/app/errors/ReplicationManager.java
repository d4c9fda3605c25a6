/*
 * Process-wide singleton state for replication: database helper, selected driver, route ids,
 * connectivity flags, per-step result codes and the last known coordinates. startReplication
 * builds the singleton only on its first call. It starts ReplicationService with GPS and network
 * location updates unless that service is already running, then checks the appVersion,
 * routeStopNfs and routeVariable tables in that order and rebuilds any that cannot be queried.
 * handleError records an exception as an ERROR package and shows dialogs. Both location listeners
 * write into the same latitude and longitude fields under the instance lock, so the provider that
 * reported last determines the stored position.
 */
package app.errors;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import app.model.Choice;

import app.data.DatabaseHelper;
import app.data.ReplicationStore;
import app.data.RouteInfoDao;
import app.data.RouteStopDao;

import welvovan.imagesoft.com.br.welvovan.R;
import welvovan.imagesoft.com.br.welvovan.ReplicationService;

public class ReplicationManager {

	public static ReplicationManager instance;
	public DatabaseHelper dbHelper = null;

	public Choice driver = null;

	public Long routeId = null;
	public Long routeStopId = null;
	public Long routePlanId = null;

	public boolean networkActive = false;
	public boolean locationActive = false;

	/**
	 * Result codes of the replication steps; volatile so a write from one thread is seen by
	 * readers on others without locking. 0 is the value resetResults restores.
	 */
	public volatile int versionCheckResult = 0;
	public volatile int infoResult = 0;
	public volatile int stopsResult = 0;
	public volatile int productsResult = 0;
	public volatile int loginsResult = 0;
	public volatile int deliveryCartsResult = 0;
	public volatile int returnCartsResult = 0;

	public double latitude = 0.0;
	public double longitude = 0.0;

	public Object scanScreen = null;


	/**
	 * Does nothing once instance is set, so later calls neither restart the service nor re-check
	 * tables. Callers of handleError and the listeners rely on instance and dbHelper being set
	 * here first.
	 */
	public static void startReplication(Context context) {
		if (ReplicationManager.instance == null) {

			ReplicationManager.instance = new ReplicationManager();

			ReplicationManager.instance.dbHelper = new DatabaseHelper(context);

			boolean started = false;

			ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE lists every running service, so the class-name match finds
			// ReplicationService wherever it sits in the list.
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				System.out.println(service.service.getClassName());
				if (ReplicationService.class.getName().equals(service.service.getClassName())) {
					started = true;
					System.out.println("Serviço de replicação já está sendo executado");
					break;
				}
			}

			if (!started) {
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// A minimum time of 2,000 ms and a minimum distance of 0 metres mean updates are
				// limited only by time, not movement. The listener fields are already initialised
				// because instance was created above.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2_000, 0, ReplicationManager.instance.gpsListener);

				LocationManager locationManagerNetwork = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				locationManagerNetwork.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2_000, 0, ReplicationManager.instance.networkListener);

				Intent service = new Intent(context.getApplicationContext(), ReplicationService.class);
				service.addCategory("ReplicationService");
				context.startService(service);

				System.out.println("Serviço de Replicação Iniciado");
			}

			boolean valid = false;

			// Each table is recreated when it cannot be queried; any failure stops the remaining checks
			try {
				// A failed query on appVersion counts as a missing or broken schema, which
				// triggers createTables. An exception while opening or creating returns early and
				// skips the other two checks.
				SQLiteDatabase db = ReplicationManager.instance.dbHelper.context.openOrCreateDatabase("mobiroute.db", 0, null);
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("SELECT * FROM appVersion", null);
					cursor.moveToFirst();
					valid = true;
				} catch (Exception e) {
					valid = false;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					db.close();
				}
				if (!valid) {
					new DatabaseHelper(context).createTables();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Resets the flag so this check's result is not taken over from the appVersion check.
			valid = false;

			try {
				SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", 0, null);
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("SELECT * FROM routeStopNfs", null);
					cursor.moveToFirst();

					valid = true;
				} catch (Exception e) {
					valid = false;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					db.close();
				}
				if (!valid) {
					// The table is dropped and recreated empty. A rethrown exception still closes
					// newDb in finally, then reaches the outer catch, which prints it and returns
					// before the routeVariable check.
					SQLiteDatabase newDb = context.openOrCreateDatabase("mobiroute.db", 0, null);
					try {
						newDb.execSQL("DROP TABLE IF EXISTS routeStopNfs");
						newDb.execSQL("CREATE TABLE routeStopNfs (  _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,   routeStopId LONG,   legalNumber INTEGER,   status INTEGER );");
					} catch (Exception e) {
						throw e;
					} finally {
						newDb.close();
					}

					// Refills routeStopNfs only when route info is present. With no route loaded,
					// the new table stays empty.
					if (new RouteInfoDao(context).getRouteInfo() != null) {
						RouteStopDao dao = new RouteStopDao(context);
						dao.createRouteStopNfs();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			try {
				SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", 0, null);
				Cursor cursor = null;
				try {
					cursor = db.rawQuery("SELECT * FROM routeVariable", null);
					cursor.moveToFirst();

					valid = true;
				} catch (Exception e) {
					valid = false;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					db.close();
				}
				if (!valid) {
					SQLiteDatabase newDb = context.openOrCreateDatabase("mobiroute.db", 0, null);
					try {
						newDb.execSQL("DROP TABLE IF EXISTS routeVariable");
						newDb.execSQL("CREATE TABLE routeVariable (  code VARCHAR(50),   value VARCHAR(255) );");
					} catch (Exception e) {
						throw e;
					} finally {
						newDb.close();
					}
				}
			} catch (Exception e) {
				// Unlike the two earlier checks, this catch has no return; it is the last step
				// anyway.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logging and dialogs are independent. A failure while storing the error is printed and
	 * swallowed, so the dialogs are still shown. If instance is null, dereferencing it throws
	 * inside the try, and the record is skipped.
	 */
	public void handleError(Context context, Class layout, Exception e, String errorMsg, Boolean closeApp) {
		try {
			e.printStackTrace();
			ReplicationStore helper = new ReplicationStore(context);
			// Each error record takes a fresh cycle number from the helper so it is stored as its
			// own package.
			Long cycle = ReplicationManager.instance.dbHelper.nextCycleNumber();
			StackTraceElement[] stackTrace = e.getStackTrace();
			StringBuffer buffer = new StringBuffer();
			for (StackTraceElement element : stackTrace) {
				buffer.append(element.toString() + " ");
			}
			// For layout class app.Foo, errorMsg "x" and exception message "y", the text is
			// "app.Foo: x y " followed by every stack frame, each followed by a space. A null
			// errorMsg or message appears as "null".
			helper.insertPackage("ERROR", cycle,  "STACK TRACE", layout.getName() + ": " + errorMsg + " " + e.getMessage() + " " +
					buffer.toString());
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}

		if (closeApp) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// With no caller message, the generic fatal-error string is shown. In both branches
			// the dialog cannot be cancelled, and OK ends the process through System.exit(0).
			if (errorMsg == null) {
				builder.setMessage(context.getString(R.string.error_fatal));
				builder.setCancelable(false);
				builder.setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});
			} else {
				builder.setMessage(errorMsg);
				builder.setCancelable(false);
				builder.setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});
			}
			AlertDialog alert = builder.create();
			alert.show();
		}

		// Runs whenever errorMsg is non-null, whether or not closeApp is set. This dialog's OK
		// only dismisses it.
		if (errorMsg != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(errorMsg);
			builder.setCancelable(false);
			builder.setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Synchronized on this object, the same monitor the listeners lock when writing, so a read
	 * never overlaps a coordinate write. The double is returned boxed.
	 */
	public synchronized Double getLatitude() {
		return latitude;
	}

	public synchronized Double getLongitude() {
		return longitude;
	}

	/**
	 * Clears only the result fields; coordinates, ids, driver and scanScreen are left unchanged.
	 */
	public void resetResults() {
		versionCheckResult = 0;
		infoResult = 0;
		stopsResult = 0;
		productsResult = 0;
		loginsResult = 0;
		deliveryCartsResult = 0;
		returnCartsResult = 0;
	}


	/**
	 * Fed by the GPS provider. A null location is ignored, so the previous coordinates stay in
	 * place. Both fields start at 0.0 until a first fix arrives.
	 */
	public LocationListener gpsListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null) {
				synchronized (ReplicationManager.instance) {
					ReplicationManager.instance.longitude = location.getLongitude();
				}
				synchronized (ReplicationManager.instance) {
					ReplicationManager.instance.latitude = location.getLatitude();
				}
				System.out.println("Location GPS > " + "LAT: " + ReplicationManager.instance.getLatitude() + "/ " + "LOG: " + ReplicationManager.instance.getLongitude());
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}
	};

	/**
	 * Fed by the network provider with the same handling as gpsListener. Updates from the two
	 * providers arriving alternately replace each other's coordinates.
	 */
	public LocationListener networkListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null) {
				synchronized (ReplicationManager.instance) {
					ReplicationManager.instance.longitude = location.getLongitude();
				}
				synchronized (ReplicationManager.instance) {
					ReplicationManager.instance.latitude = location.getLatitude();
				}
				System.out.println("Location NETWORK > " + "LAT: " + ReplicationManager.instance.getLatitude() + "/ " + "LOG: " + ReplicationManager.instance.getLongitude());
			}
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}
	};
}
