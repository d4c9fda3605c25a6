/*
 * Manages the local SQLite schema and the two running counters. createTables is the entry point:
 * it ensures appVersion exists, and when no "8.0.8" row is present it inserts one and rebuilds
 * fourteen data tables from scratch, each on its own connection. initVersion inserts the same row
 * without touching other tables. nextCycleNumber and nextPackageNumber read and bump counters on
 * the row that sorts highest by version text, the same row getVersion reports, so all three must
 * keep one ordering.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The app's database helper: createTables creates every table of mobiroute.db.
 *
 * Keeps the appVersion table that marks the installed schema version and holds the package and
 * cycle counters. Every method opens mobiroute.db in private mode and closes it in finally, so no
 * connection outlives a call.
 */
public class DatabaseHelper {

	/**
	 * Used only to open mobiroute.db; each method opens its own connection through it.
	 */
	public Context context;
	
	public DatabaseHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Adds the "8.0.8" row unless the newest stored version already equals it, ignoring case.
	 * appVersion must exist and hold at least one row, because getVersion returns null on an empty
	 * table and the check below dereferences that result.
	 */
	public void initVersion() {
		
		//Validar iniciacao da primeira versao
		if (getVersion().equalsIgnoreCase("8.0.8")) {
			// Returning here leaves the database unopened, so a repeated call costs only the
			// getVersion query.
			return;
		}
			
		// This opens only after getVersion has closed its own connection, so no two handles from
		// this method are open at once.
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);
			
		try {

			//Cria toda a configuracao de inicializacao da versao
			ContentValues vals = new ContentValues();
			// This must match the literal tested above and the one createTables looks for, or the
			// two methods disagree on whether this version is installed.
			vals.put("version", "8.0.8");
	        // The date is formatted as yyyyMMdd and the time as HHmmss, both in the default time
	        // zone, and each is stored as an integer. Leading zeros are therefore lost: 09:05:07
	        // formats as "090507" and is stored as 90507.
	        Date data = Calendar.getInstance().getTime();
	        TimeZone timezone = TimeZone.getDefault();
	        SimpleDateFormat df = new SimpleDateFormat( "yyyyMMdd" );
			// Because the year comes first, the stored integers sort in calendar order, so plain
			// numeric comparison orders install dates.
			vals.put("dtInstall", data == null  ? -1 : new Integer(df.format(data))); 
	        df = new SimpleDateFormat( "HHmmss" );
	        // HHmmss as an integer also sorts by time of day within one date.
	        vals.put("hrInstall", data == null  ? -1 : new Integer(df.format(data)));
			// Stores the zone's display name in the default locale rather than its ID, while
			// ReplicationStore stores the ID. SQLite does not enforce the VARCHAR(30) length.
			vals.put("regionalSettings", timezone.getDisplayName());
			// Both counters start at 1, so the first nextPackageNumber or nextCycleNumber call
			// returns 1.
			vals.put("nextNumberPackage", 1);
			vals.put("nextNumberCycle", 1);
			// version is the primary key. SQLiteDatabase.insert returns -1 instead of throwing
			// when this version already has a row, so a repeated call writes nothing.
			m_db.insert("appVersion", "version", vals); 			
		} catch (Exception e) {
			// The exception is rethrown to the caller after finally has closed the database.
			throw e;
		} finally {
			m_db.close();
		}
	}
	
	/**
	 * Creates appVersion if it is missing. Only when no "8.0.8" row exists does it insert that row
	 * and then drop and recreate every other table, erasing their data; otherwise the data is left
	 * in place. The same literal appears in initVersion. Changing it in both places makes the next
	 * call rebuild every table below and leaves the old row in place, where getVersion may still
	 * rank it first.
	 */
	public void createTables() {
		
		//Cria tabela de versoes
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);
		// The cursor is null until rawQuery succeeds, and the check in finally relies on that.
		Cursor cursor = null;
		// One builder serves both the CREATE and the SELECT, and it is emptied between them.
		StringBuilder query = new StringBuilder();
		
		try {
			// Only appVersion is created with IF NOT EXISTS and never dropped, so it and its
			// counters survive every call; every other table is dropped on a rebuild.
			query.append("CREATE TABLE IF NOT EXISTS appVersion (");
			query.append("  version VARCHAR(10) PRIMARY KEY, ");
			query.append("  dtInstall INTEGER, ");
			query.append("  hrInstall INTEGER, ");
			query.append("  regionalSettings VARCHAR(30), ");
			// LONG is not a SQLite type name; under SQLite's affinity rules the column gets
			// NUMERIC affinity, which still stores whole numbers as integers.
			query.append("  nextNumberPackage LONG, ");
			query.append("  nextNumberCycle LONG ");
			query.append(");");
			
			m_db.execSQL(query.toString());
			// Empties the builder so the SELECT is not appended to the CREATE statement.
			query.delete(0, query.length());
			query.append(" SELECT * FROM appVersion WHERE version = '" + "8.0.8" + "'");
			// A row for this exact version means its tables were already built, and the whole
			// rebuild block below is skipped.
			cursor = m_db.rawQuery(query.toString(),null);
			
			// The rebuild runs only when this row is missing, so a changed column list below
			// reaches an existing install only if the version literal changes too.
			if (!cursor.moveToFirst()) {

				//"create init table configuracao - versao"
				ContentValues vals = new ContentValues();
				vals.put("version", "8.0.8");
		        Date data = Calendar.getInstance().getTime();
		        TimeZone timezone = TimeZone.getDefault();
		        SimpleDateFormat df = new SimpleDateFormat( "yyyyMMdd" );
				vals.put("dtInstall", data == null  ? -1 : new Integer(df.format(data))); 
		        df = new SimpleDateFormat( "HHmmss" );
		        vals.put("hrInstall", data == null  ? -1 : new Integer(df.format(data)));
				// These are the same values initVersion writes, so whichever method runs first
				// creates an identical row.
				vals.put("regionalSettings", timezone.getDisplayName());
				vals.put("nextNumberPackage", 1);
				vals.put("nextNumberCycle", 1);
				// The version row is inserted before the tables are rebuilt. If any DROP or CREATE
				// below throws, the row already exists and later calls skip the rebuild.
				m_db.insert("appVersion", "version", vals);
				
				//Cria tabela de parametros
				SQLiteDatabase mdb = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				// Each table below is dropped and recreated on a new connection to the same file
				// while m_db stays open. Each connection is closed in its own finally before the
				// next table starts.
				try {
					// DROP TABLE IF EXISTS lets the first run, with no table yet, go through; on a
					// rebuild the old rows are discarded without migration.
					mdb.execSQL("DROP TABLE IF EXISTS param");
					mdb.execSQL(
							    " CREATE TABLE param ( " +
								"   key VARCHAR(10) PRIMARY KEY, " + 
								"   value VARCHAR(250) " +
								" ); "
					);
				} catch (Exception e) {
					// A failure here ends the rebuild, and the tables after this one are neither
					// dropped nor recreated.
					throw e;
				} finally {
					mdb.close();
				}
				
				//Cria tabela de routeInfo
				SQLiteDatabase mdb2 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb2.execSQL("DROP TABLE IF EXISTS routeInfo");
					mdb2.execSQL(
								"CREATE TABLE routeInfo (" +
								"  _id LONG PRIMARY KEY, " +
								"  code VARCHAR(6), " +
								"  dtFat INTEGER, " +
								"  screen VARCHAR(100), " +
								"  veiculoPlaca VARCHAR(50), " +
								"  inicioHorimetro INTEGER, " +
								"  inicioHodometro INTEGER, " +
								"  ultimoHorimetro INTEGER, " +
								"  ultimoHodometro INTEGER, " +
								"  routeStopId INTEGER, " +
								"  userName VARCHAR(50) " +
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb2.close();
				}				

				//Cria tabela de routeLogin
				SQLiteDatabase mdb3 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb3.execSQL("DROP TABLE IF EXISTS routeLogin");
					mdb3.execSQL(
								"CREATE TABLE routeLogin (" +
								"  _id LONG PRIMARY KEY, " +
								"  userFullName VARCHAR(50), " +
								"  userPass VARCHAR(30), " +
								"  active CHAR(1) " +
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb3.close();
				}				
				
				//Cria tabela de routePlan
				SQLiteDatabase mdb4 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb4.execSQL("DROP TABLE IF EXISTS routePlan");
					mdb4.execSQL(
								"CREATE TABLE routePlan (" +
								"  _id LONG PRIMARY KEY, " +
								"  idSysRouteEvent LONG, " + 
								"  dtPlanStart INTEGER, " + 
								"  hrPlanStart INTEGER, " + 
								"  dtPlanEnd INTEGER, " + 
								"  hrPlanEnd INTEGER, " +
								"  planRegionalSetting VARCHAR(50), " +
								"  idRouteStop LONG, " + 
								"  status INTEGER " + 
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb4.close();
				}

				//Cria tabela de routeStop
				SQLiteDatabase mdb5 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb5.execSQL("DROP TABLE IF EXISTS routeStop");
					mdb5.execSQL(
								"CREATE TABLE routeStop (" +
								"  _id LONG PRIMARY KEY, " +
								"  idSysDeliveryType LONG, " + 
								"  pontoParadaCode INTEGER, " + 
								"  pontoParadaDescr VARCHAR(50), " + 
								"  dtEntrega INTEGER, " + 
								"  hrEntrega INTEGER, " +
								"  regionalSetting VARCHAR(50), " + 
								"  cidade VARCHAR(100), " + 
								"  estado VARCHAR(2), " + 
								"  rede VARCHAR(3), "+ 
								"  senhaEntrega VARCHAR(50), " +
								"  status INTEGER, " +
								"  tempConCliente DOUBLE, " +
								"  tempConMB DOUBLE, " +
								"  tempConConsenso DOUBLE, " +
								"  tempResCliente DOUBLE, " +
								"  tempResMB DOUBLE, " +
								"  tempResConsenso DOUBLE, " +
								"  medicaoTempCon INTEGER, " +
								"  medicaoTempRes INTEGER, " +
								"  tempMinCon DOUBLE, " +
								"  tempMaxCon DOUBLE, " +
								"  tempMinRes DOUBLE, " +
								"  tempMaxRes DOUBLE, " +
								"  recebedorNome VARCHAR(50), " +
								"  recebedorCpf LONG, " +
								"  recebedorQtdeFunc INTEGER, " +
								"  recebedorSign VARCHAR(255), " +
								"  pesquisaSatisfacao INTEGER, " +
								"  dtFimDescarga INTEGER, " +
								"  hrFimDescarga INTEGER," +
								"  regionalSettingFimDescarga VARCHAR(50) " +
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb5.close();
				}

				//Cria tabela de routeProd
				SQLiteDatabase mdb6 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb6.execSQL("DROP TABLE IF EXISTS routeProd");
					// Although this statement says IF NOT EXISTS, the DROP just before means the
					// table is always created fresh.
					mdb6.execSQL(
								"CREATE TABLE IF NOT EXISTS routeProd (" +
								"  _id LONG PRIMARY KEY, " +
								"  routeStopId LONG, " + 
								"  legalNumber INTEGER, " + 
								"  lineNf INTEGER, " + 
								"  prodId INTEGER, " + 
								"  prodCode VARCHAR(25), "+ 
								"  prodDescr VARCHAR(100), " + 
								"  unit VARCHAR(2), " + 
								"  qty DOUBLE, " + 
								"  qtyOcorrFaltaFisica DOUBLE, " + 
								"  qtyOcorrAvaria DOUBLE, " + 
								"  qtyOcorrErroPed DOUBLE, " + 
								"  qtyOcorrRecCond DOUBLE, " + 
								"  familia VARCHAR(3), " +
								"  trayColor VARCHAR(3) " +
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb6.close();
				}

				//Cria tabela de routeEvent
				SQLiteDatabase mdb7 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb7.execSQL("DROP TABLE IF EXISTS routeEvent");
					// This status is CHAR(1), stored as text, while routePlan and routeStop keep
					// theirs as INTEGER.
					mdb7.execSQL(
								"CREATE TABLE routeEvent (" +
								"  _id LONG PRIMARY KEY, " +
								"  idSysRouteEvent LONG, " + 
								"  dtStart INTEGER, " + 
								"  hrStart INTEGER, " + 
								"  startRegionalSettings VARCHAR(30), " +
								"  dtEnd INTEGER, " + 
								"  hrEnd INTEGER, " + 
								"  endRegionalSettings VARCHAR(30), " +								
								"  startHorimetro INTEGER, " +
								"  startHodometro INTEGER, " +
								"  endHorimetro INTEGER, " +
								"  endHodometro INTEGER, " +
								"  status CHAR(1), " +
								"  routeLoginId LONG, " +
								"  routeLoginFullName VARCHAR(50) "+ 
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb7.close();
				}
				
				//Cria tabela de routeDeliveryCart
				SQLiteDatabase mdb8 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb8.execSQL("DROP TABLE IF EXISTS routeDeliveryCart");
					// Same columns as routeReturnCart; the status here is text, unlike the integer
					// status of routeStop.
					mdb8.execSQL(
								"CREATE TABLE routeDeliveryCart (" +
								"  _id LONG PRIMARY KEY, " +
								"  idRouteDelivery LONG, " + 
								"  serialNumber VARCHAR(12), " + 
								"  status VARCHAR(20), " +								
								"  obs VARCHAR(100) " +
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb8.close();
				}
				
				//Cria tabela de routeReturnCart
				SQLiteDatabase mdb9 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb9.execSQL("DROP TABLE IF EXISTS routeReturnCart");
					// The _id written into this table is the value ReturnCartAdapter passes on as
					// cartId.
					mdb9.execSQL(
								"CREATE TABLE routeReturnCart (" +
								"  _id LONG PRIMARY KEY, " +
								"  idRouteDelivery LONG, " + 
								"  serialNumber VARCHAR(12), " + 
								"  status VARCHAR(20), " +								
								"  obs VARCHAR(100) " +
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb9.close();
				}
				
				//Cria tabela de routeBandeja
				SQLiteDatabase mdb10 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb10.execSQL("DROP TABLE IF EXISTS routeBandeja");
					mdb10.execSQL(
								"CREATE TABLE routeBandeja (" +
								"  _id LONG PRIMARY KEY, " +
								"  routeStopId LONG, " + 
								"  tipo VARCHAR(2), " + 
								"  qtde INTEGER " +								
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb10.close();
				}
				
				//Cria tabela de routeAd
				SQLiteDatabase mdb11 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb11.execSQL("DROP TABLE IF EXISTS routeAd");
					// INTEGER PRIMARY KEY AUTOINCREMENT makes _id a rowid alias that SQLite
					// assigns and never reuses, so inserts here may omit it, unlike the LONG keys
					// above.
					mdb11.execSQL(
								"CREATE TABLE routeAd (" +
								"  _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
								"  routeStopId LONG, " + 
								"  numero INTEGER, " + 
								"  nfdev INTEGER, " + 
								"  mercadoriaAcomp CHAR(1), " +								
								"  qtde INTEGER " +
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb11.close();
				}

				//Cria tabela de campanhas
				SQLiteDatabase mdb12 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb12.execSQL("DROP TABLE IF EXISTS routeCampanha");
					// This table also autoincrements its key; conferido and canhotoAssinado are
					// single-character flags.
					mdb12.execSQL(
								"CREATE TABLE routeCampanha (" +
								"  _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
								"  routeStopId LONG, " + 
								"  codigo INTEGER, " + 
								"  conferido CHAR(1), " +								
								"  canhotoAssinado CHAR(1), " +
								"  obs VARCHAR(255) " +
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb12.close();
				}
				
				//Cria tabela de sobras
				SQLiteDatabase mdb13 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb13.execSQL("DROP TABLE IF EXISTS routeSobra");
					// routeSobra has no routeStopId column, so its rows are not tied to a stop.
					mdb13.execSQL(
								"CREATE TABLE routeSobra (" +
								"  _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
								"  descricao VARCHAR(50), " + 
								"  qtde DOUBLE, " + 
								"  obs VARCHAR(255) " +
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb13.close();
				}
				
				//Cria tabela de eventos
				SQLiteDatabase mdb14 = context.openOrCreateDatabase("mobiroute.db", 0, null);
				
				try {
					mdb14.execSQL("DROP TABLE IF EXISTS routeEventosParagon");
					// Same plan date and time columns as routePlan, with a free-text evento in
					// place of the event type id.
					mdb14.execSQL(
								"CREATE TABLE routeEventosParagon (" +
								"  _id LONG PRIMARY KEY, " +
								"  evento VARCHAR(100), " + 								
								"  dtPlanStart INTEGER, " + 
								"  hrPlanStart INTEGER, " + 
								"  dtPlanEnd INTEGER, " + 
								"  hrPlanEnd INTEGER, " + 
								"  planRegionalSetting VARCHAR(50) " +								
								");"
					);
				} catch (Exception e) {
					throw e;
				} finally {
					mdb14.close();
				}
			}
		}catch (Exception e){
			throw e;
		} finally {
			// The cursor is closed before its database, and only if rawQuery returned one.
			if (cursor != null) {
				cursor.close();
			}
			m_db.close();
		}

	}
	
	/**
	 * Returns the stored cycle number and saves that number plus one. For example, if 5 is stored,
	 * it returns 5 and the row then holds 6. It works on the row with the greatest version text
	 * and returns null when appVersion is empty.
	 */
	public Long nextCycleNumber(){
		// Each call opens its own connection and closes it in finally, like the rest of this
		// class.
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);
		Cursor cursor = null;
		
		try {
			// ORDER BY version DESC must match getVersion, so the counter that moves belongs to
			// the version getVersion reports.
			cursor = m_db.rawQuery(
					" SELECT nextNumberCycle, version " + 
					" FROM appVersion " + 
					" ORDER BY version DESC ",null
			);
			
			// An empty appVersion skips the UPDATE and returns null, which callers must check
			// before unboxing.
			if (cursor.moveToFirst()) {
				
				//incrementa o numero do cicle atual
				m_db.execSQL(
						"UPDATE appVersion " + 
						"	SET nextNumberCycle = " + cursor.getLong(0) + "+1" + 
						"	WHERE version = '" + cursor.getString(1) + "'"
				);
				
				// getLong reads the row already loaded into the cursor, so it returns the value
				// from before the UPDATE.
				return cursor.getLong(0);
			}else
				return null;
		} catch (Exception e) {
			// The exception is rethrown after finally closes the cursor and the database.
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			m_db.close();
		}

	}
	
	/**
	 * Follows the same scheme for the package counter: if 12 is stored, it returns 12 and leaves
	 * 13.
	 */
	public Long nextPackageNumber(){
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);
		Cursor cursor = null;
		
		try {
			// These are the same steps as nextCycleNumber, applied to the nextNumberPackage
			// column; the two counters move independently.
			cursor = m_db.rawQuery(
					" SELECT nextNumberPackage, version " + 
					" FROM appVersion " + 
					" ORDER BY version DESC ",null
			);
			
			// When appVersion is empty, the package counter is not touched and null is returned.
			if (cursor.moveToFirst()) {
				
				//incrementa o numero do pacote atual
				m_db.execSQL(
						"UPDATE appVersion " + 
						"	SET nextNumberPackage = " + cursor.getLong(0) + "+1" + 
						"	WHERE version = '" + cursor.getString(1) + "'"
				);
				
				return cursor.getLong(0);
			}else
				return null;
		} catch (Exception e) {
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			m_db.close();
		}
		
	}

	/**
	 * Picks the greatest version by text order rather than numeric order, so "8.0.9" ranks above
	 * "8.0.10". Returns null when appVersion has no rows, and rawQuery throws SQLiteException if
	 * the table does not exist yet.
	 */
	public String getVersion(){
		// initVersion calls this before opening its own connection; this handle is closed in
		// finally before control returns there.
		SQLiteDatabase m_db = context.openOrCreateDatabase("mobiroute.db", 0, null);
		Cursor cursor = null;
		
		try {
			cursor = m_db.rawQuery(
					" SELECT version " + 
					" FROM appVersion " + 
					" ORDER BY version DESC ",null
			);
			
			// Only the first sorted row is read; older version rows, if any, stay in the table but
			// are never reported.
			if (cursor.moveToFirst())
				return cursor.getString(0);
			else
				return null;
		} catch (Exception e) {
			// The exception is rethrown after finally has closed the cursor and the database.
			throw e;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			m_db.close();
		}
	}
	
}
