/*
 * Each instance handles one dataset kind. doInBackground maps the kind to a dataset name, GETs it
 * through ServerConnection and hands the body to store, which parses it by kind and writes it
 * through a DAO or through insertAll. Required members are read with strict getters, so a missing
 * one aborts the dataset before any of its rows are written. The only exception is info, whose
 * routeInfo row is saved before route_temp_cross is read.
 */
package app.route;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.data.RouteInfoDao;
import app.data.RouteStopDao;
import app.data.RouteStopStore;
import app.data.RouteVariableStore;
import app.errors.ReplicationManager;
import app.http.ServerConnection;
import app.json.DeliveryInvoice;
import app.json.ItemListParser;
import app.model.RouteStop;
import app.model.RouteProduct;

/**
 * Downloads one dataset of a route from the route server and stores it in mobiroute.db.
 * RouteLoaderThread polls a ReplicationManager.instance result field per kind; the field is set
 * only after the data is written, on every path (0 = waiting):
 *
 * <pre>
 * kind  dataset        stored in                                  result field         values
 *  2    info           routeInfo (RouteInfoDao.saveRouteInfo)     infoResult           1 ok, 2 failed, 4 route not found (404)
 *  3    stops          routeStop (RouteStopStore.insertAll)       stopsResult          1 ok, 2 failed
 *  5    products       routeProd, routeStop flags, routeBandeja   productsResult       1 ok, 2 failed
 *                      (RouteStopDao.saveRouteProducts)
 *  4    logins         routeLogin (active 'Y')                    loginsResult         1 ok, 2 failed
 *  0    deliveryCarts  routeDeliveryCart (status 'NAO')           deliveryCartsResult  1 ok, 2 failed
 *  1    returnCarts    routeReturnCart (status 'NAO')             returnCartsResult    1 ok, 2 failed
 * </pre>
 *
 * The loader starts 3, 5, 4, 0, 1 back to back on AsyncTask's serial executor, so stops are
 * stored before products (saveRouteProducts updates routeStop rows). The JSON member names of
 * each item are the column names of its table; "info" is an object with code, dtFat
 * (yyyyMMdd), veiculoPlaca, userName and optionally route_temp_cross (stored in routeVariable),
 * every other dataset is an array.
 */
public class RouteDataTask extends AsyncTask<String, Void, Void> {

	/**
	 * doInBackground appends routeId, "&dataset=" and the dataset name, and
	 * ServerConnection.resolve may then replace the host.
	 */
	public static final String DATA_URL = "https://portal.example/RouteApp/RouteServicesV3/ReplicationService?action=ROUTE_DATA&key=YOUR_API_KEY&route=";

	/**
	 * The same file that RouteServicesTask opens; insertAll opens and closes it once per call.
	 */
	private static final String DATABASE_NAME = "mobiroute.db";

	private final Context context;
	private final long routeId;
	/**
	 * Chooses the dataset, the parser and the result field. A kind outside 0..5 sends no request
	 * and sets no field.
	 */
	private final int kind;

	public RouteDataTask(Context context, long routeId, int kind) {
		this.context = context;
		this.routeId = routeId;
		this.kind = kind;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Stays 2 unless the answer was stored; any exception, or a non-200 status other than a
		// 404 on info, reports failure.
		int outcome = 2;
		try {
			String name = datasetName(kind);
			if (name != null) {
				ServerConnection.Result result = ServerConnection.send(DATA_URL + routeId + "&dataset=" + name, null);
				if (result.status == 200) {
					// outcome becomes 1 only after store returns, so a failed parse or insert
					// leaves 2.
					store(result.body);
					outcome = 1;
				} else if (result.status == 404 && kind == 2) {
					outcome = 4;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			setResult(outcome);
		}
		return null;
	}

	/**
	 * Gives the dataset value for the query, or null for an unknown kind, which doInBackground
	 * treats as nothing to fetch.
	 */
	static String datasetName(int kind) {
		switch (kind) {
			case 2: return "info";
			case 3: return "stops";
			case 5: return "products";
			case 4: return "logins";
			case 0: return "deliveryCarts";
			case 1: return "returnCarts";
			default: return null;
		}
	}

	private void setResult(int outcome) {
		ReplicationManager manager = ReplicationManager.instance;
		switch (kind) {
			case 2: manager.infoResult = outcome; break;
			case 3: manager.stopsResult = outcome; break;
			case 5: manager.productsResult = outcome; break;
			case 4: manager.loginsResult = outcome; break;
			case 0: manager.deliveryCartsResult = outcome; break;
			case 1: manager.returnCartsResult = outcome; break;
			default: break;
		}
	}

	/**
	 * The body's top-level JSON type must match the kind, an object for info and an array
	 * otherwise, or the constructor throws JSONException.
	 */
	private void store(String body) throws JSONException {
		switch (kind) {
			case 2: storeInfo(new JSONObject(body)); break;
			case 3: storeStops(new JSONArray(body)); break;
			case 5: storeProducts(new JSONArray(body)); break;
			case 4: storeLogins(new JSONArray(body)); break;
			case 0: storeCarts(new JSONArray(body), "routeDeliveryCart"); break;
			case 1: storeCarts(new JSONArray(body), "routeReturnCart"); break;
			default: throw new IllegalStateException("unknown kind " + kind);
		}
	}

	private void storeInfo(JSONObject o) throws JSONException {
		DeliveryInvoice invoice = new DeliveryInvoice();
		// The row id comes from the task's routeId, not from the JSON.
		invoice.id = routeId;
		invoice.code = o.getString("code");
		// code and dtFat are required and throw when absent; veiculoPlaca and userName may be
		// missing or null.
		invoice.dtFat = o.getInt("dtFat");
		invoice.vehiclePlate = text(o, "veiculoPlaca");
		invoice.userName = text(o, "userName");
		new RouteInfoDao(context).saveRouteInfo(invoice);
		// Stored as the text "true" or "false". It is read after saveRouteInfo, so a value that
		// getBoolean rejects throws with the routeInfo row already saved and the outcome left at
		// 2.
		if (o.has("route_temp_cross")) {
			new RouteVariableStore(context).setValue("route_temp_cross", String.valueOf(o.getBoolean("route_temp_cross")));
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void storeStops(JSONArray items) throws JSONException {
		ItemListParser list = new ItemListParser();
		// Views the RouteProduct list as a RouteStop list. This holds because generics are erased
		// and only RouteStop objects are ever added to it.
		List<RouteStop> stops = (List<RouteStop>) (List) list.items;
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			RouteStop c = new RouteStop();
			// _id, idSysDeliveryType, pontoParadaCode, pontoParadaDescr, dtEntrega and hrEntrega
			// are required; if one is missing the method throws and no stop of the batch is
			// stored.
			c.id = o.getLong("_id");
			c.idSysDeliveryType = o.getLong("idSysDeliveryType");
			c.pontoParadaCode = o.getInt("pontoParadaCode");
			c.pontoParadaDescr = o.getString("pontoParadaDescr");
			c.dtEntrega = o.getInt("dtEntrega");
			c.hrEntrega = o.getInt("hrEntrega");
			c.regionalSetting = text(o, "regionalSetting");
			c.cidade = text(o, "cidade");
			c.estado = text(o, "estado");
			c.rede = text(o, "rede");
			c.senhaEntrega = text(o, "senhaEntrega");
			// A missing temperature limit becomes 0, which cannot be told apart from a real limit
			// of 0.
			c.tempMinCon = o.optDouble("tempMinCon", 0);
			c.tempMaxCon = o.optDouble("tempMaxCon", 0);
			c.tempMinRes = o.optDouble("tempMinRes", 0);
			c.tempMaxRes = o.optDouble("tempMaxRes", 0);
			stops.add(c);
		}
		new RouteStopStore(context).insertAll(list);
	}

	private void storeProducts(JSONArray items) throws JSONException {
		ItemListParser list = new ItemListParser();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			RouteProduct p = new RouteProduct();
			p.id = o.getLong("_id");
			p.routeStopId = o.getLong("routeStopId");
			p.legalNumber = o.getLong("legalNumber");
			p.lineNf = o.getInt("lineNf");
			p.prodId = o.getInt("prodId");
			p.prodCode = text(o, "prodCode");
			p.prodDescr = text(o, "prodDescr");
			// unit, qty and familia are required, unlike prodCode, prodDescr and trayColor, which
			// may be absent or null.
			p.unit = o.getString("unit");
			p.qty = o.getDouble("qty");
			p.familia = o.getString("familia");
			p.trayColor = text(o, "trayColor");
			list.items.add(p);
		}
		new RouteStopDao(context).saveRouteProducts(list);
	}

	private void storeLogins(JSONArray items) throws JSONException {
		List<ContentValues> rows = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			ContentValues values = new ContentValues();
			values.put("_id", o.getLong("_id"));
			values.put("userFullName", o.getString("userFullName"));
			values.put("userPass", o.getString("userPass"));
			values.put("active", "Y");
			rows.add(values);
		}
		insertAll("routeLogin", rows);
	}

	/** Cart rows: serial zero-padded the way DeliveryCartDao/ReturnCartStore look it up. */
	private void storeCarts(JSONArray items, String table) throws JSONException {
		// Pads to at least six digits: 42 becomes "000042", while 1234567 keeps all seven digits.
		DecimalFormat serialFormat = new DecimalFormat("000000");
		List<ContentValues> rows = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i);
			ContentValues values = new ContentValues();
			values.put("_id", o.getLong("_id"));
			values.put("idRouteDelivery", o.getLong("idRouteDelivery"));
			values.put("serialNumber", serialFormat.format(o.getLong("serialNumber")));
			// Every downloaded cart starts as "NAO", the code that Cart.getStatusLabel shows as
			// not yet checked.
			values.put("status", "NAO");
			values.put("obs", text(o, "obs"));
			rows.add(values);
		}
		insertAll(table, rows);
	}

	/** Inserts every row in one transaction: a bad or duplicate row leaves none of them. */
	private void insertAll(String table, List<ContentValues> rows) {
		// Opened by file name only, so the target table must already exist there; insertOrThrow
		// fails on a missing table or a duplicate _id.
		SQLiteDatabase db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		try {
			db.beginTransaction();
			try {
				for (ContentValues values : rows) {
					db.insertOrThrow(table, null, values);
				}
				// Without this mark endTransaction rolls back, which is what happens when
				// insertOrThrow throws partway through.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			db.close();
		}
	}

	/** The string member, or null when it is absent or JSON null. */
	private static String text(JSONObject o, String name) throws JSONException {
		// isNull is true both for an absent member and for JSON null, so getString runs only when
		// a value is present.
		return o.isNull(name) ? null : o.getString(name);
	}
}
