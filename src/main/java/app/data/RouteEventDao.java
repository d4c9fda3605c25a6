package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.json.DeliveryInvoice;
import app.model.Choice;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Classe de acesso a dados locais de
 * entidades do tipo routeEvent.
 */
public class RouteEventDao {

	private static final String DATABASE_NAME = "mobiroute.db";

	public Context context;

	public RouteEventDao( Context context ) {
		this.context = context;
	}

	/**
	 * Retorna TRUE se houver um evento do tipo 3 em aberto
	 * @return TRUE se houver um evento do tipo 3 em aberto
	 */
	public boolean hasOpenEvent(){

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		// Only rows that are both open ('O') and of type 3 count. Open events of other types do
		// not make this return true. Only presence matters, so the ORDER BY does not change the
		// result.
		try {

			/* consulta os eventos em aberto */
			cursor = dbConnection.rawQuery(
				new StringBuffer()
					.append( " SELECT " )
					.append( " * " )
					.append( " FROM routeEvent " )
					.append( " WHERE status = '" ).append( "O" ).append( "' AND " )
					.append( "       idSysRouteEvent = '" ).append( "3" ).append( "' " )
					.append( " ORDER BY _id DESC " )
					.toString()
				,null
			);

			/* se encontrou */
			if( cursor.moveToFirst() ) {

				return true;

			}

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			if( cursor != null ) {
				cursor.close();
			}
			/* feche a conexão */
			dbConnection.close();

		}

		return false;

	}

	/**
	 * Inicia um evento do tipo 3 na tabela "routeEvent".
	 * As informações são recuperadas do sistema
	 */
	public void startRouteEvent( Choice login ) {

		/* configura o atual */
		Calendar calendar = Calendar.getInstance();
		// Date and time are stored as integers in the default time zone: dtStart as yyyyMMdd and
		// hrStart as HHmmss. The leading zero is lost, so 09:05:00 is stored as 90500 and 14:05:09
		// as 140509.
		Date now = 	calendar.getTime();
		TimeZone tz = TimeZone.getDefault();

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );

		try {

			/* carregar as informações da rota */
			RouteInfoDao routeInfoDao = new RouteInfoDao( this.context );
			// The start meter readings come from routeInfo: status carries ultimoHorimetro and
			// total carries ultimoHodometro. If routeInfo has no row, getRouteInfo returns null
			// and reading its fields throws. No event is inserted, and the connection is still
			// closed.
			DeliveryInvoice invoice = routeInfoDao.getRouteInfo();


			/* insira um novo evento */
			ContentValues values = new ContentValues();
			values.put( "idSysRouteEvent", 3 );
			values.put( "dtStart", ( now == null ? -1 : new Integer( new SimpleDateFormat( "yyyyMMdd" ).format( now ) ) ) );
			values.put( "hrStart", ( now == null ? -1 : new Integer( new SimpleDateFormat( "HHmmss" ).format( now ) ) ) );
			// Stores the time zone's long display name in the default locale, not a numeric
			// offset.
			values.put( "startRegionalSettings", tz.getDisplayName() );
			values.put( "startHorimetro", invoice.ultimoHorimetro );
			values.put( "startHodometro", invoice.ultimoHodometro );
			values.put( "status", "O" );
			values.put( "routeLoginId", login.id );
			values.put( "routeLoginFullName", login.text );
			dbConnection.insert( "routeEvent", "_id", values );

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}

	/**
	 * Inicia um evento do tipo informado na tabela "routeEvent".
	 * As informações são recuperadas do sistema
	 */
	public void startEventOfType( int typeOfEvent, Choice login ) {

		/* configura o atual */
		Calendar calendar = Calendar.getInstance();
		Date now = 	calendar.getTime();
		TimeZone tz = TimeZone.getDefault();

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );

		// Unlike startRouteEvent, no meter readings are recorded, and the type is stored exactly
		// as given.
		try {

			/* insira um novo evento */
			ContentValues values = new ContentValues();
			values.put( "idSysRouteEvent", typeOfEvent );
			values.put( "dtStart", ( now == null ? -1 : new Integer( new SimpleDateFormat( "yyyyMMdd" ).format( now ) ) ) );
			values.put( "hrStart", ( now == null ? -1 : new Integer( new SimpleDateFormat( "HHmmss" ).format( now ) ) ) );
			values.put( "startRegionalSettings", tz.getDisplayName() );
			values.put( "status", "O" );
			values.put( "routeLoginId", login.id );
			values.put( "routeLoginFullName", login.text );
			dbConnection.insert( "routeEvent", "_id", values );

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}

	/**
	 * Finaliza os eventos em aberto
	 */
	public void closeRouteEvent( ) {

		/* configura o atual */
		Calendar calendar = Calendar.getInstance();
		Date now = 	calendar.getTime();
		TimeZone tz = TimeZone.getDefault();

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );

		// Closes every open event of any type, writing the same end date and time to all of them.
		// With no open events, the update changes nothing.
		try {

			/* atualize o registro */
			dbConnection.execSQL(
					new StringBuffer()
						.append( " UPDATE routeEvent " )
						.append( " SET " )
						.append( "   status = 'F', " )
						.append( "   dtEnd = " ).append( ( now == null ? -1 : new Integer( new SimpleDateFormat( "yyyyMMdd" ).format( now ) ) ) ).append( ", " )
						.append( "   hrEnd = " ).append( ( now == null ? -1 : new Integer( new SimpleDateFormat( "HHmmss" ).format( now ) ) ) ).append( ", " )
						.append( "   endRegionalSettings = '" ).append( tz.getDisplayName() ).append( "' " )
						.append( " WHERE status = 'O' " )
						.toString()
			);

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}



	/**
	 * Finaliza os eventos em aberto, registrando horímetro e hodômetro
	 */
	public void closeRouteEventFull( ) {

		/* configura o atual */
		Calendar calendar = Calendar.getInstance();
		Date now = 	calendar.getTime();
		TimeZone tz = TimeZone.getDefault();

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );

		// The end meter readings come from routeInfo as in startRouteEvent. If routeInfo is empty,
		// the update never runs and open events stay open.
		try {

			/* carregar as informações da rota */
			RouteInfoDao routeInfoDao = new RouteInfoDao( this.context );
			DeliveryInvoice invoice = routeInfoDao.getRouteInfo();

			/* atualize o registro */
			dbConnection.execSQL(
				new StringBuffer()
					.append( " UPDATE routeEvent " )
					.append( " SET " )
					.append( "   status = 'F', " )
					.append( "   dtEnd = " ).append( ( now == null ? -1 : new Integer( new SimpleDateFormat( "yyyyMMdd" ).format( now ) ) ) ).append( "," )
					.append( "   hrEnd = " ).append( ( now == null ? -1 : new Integer( new SimpleDateFormat( "HHmmss" ).format( now ) ) ) ).append( "," )
					.append( "   endRegionalSettings = '" ).append( tz.getDisplayName() ).append( "', " )
					.append( "   endHorimetro = " ).append( invoice.ultimoHorimetro ).append( "," )
					.append( "   endHodometro = " ).append( invoice.ultimoHodometro )
					.append( " WHERE status = 'O' " )
				.toString()
			);

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}

	/**
	 * Registra um evento finalizado do tipo 1 na tabela "routeEvent".
	 * As informações são recuperadas do sistema
	 */
	public void endRouteEvent( Choice login ) {

		/* configura o atual */
		Calendar calendar = Calendar.getInstance();
		Date now = 	calendar.getTime();
		TimeZone tz = TimeZone.getDefault();

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );

		// Inserts an already finished type 1 event carrying only end fields. It does not close
		// events that are still open.
		try {

			/* insira um novo evento */
			ContentValues values = new ContentValues();
			values.put( "idSysRouteEvent", 1 );
			values.put( "dtEnd", ( now == null ? -1 : new Integer( new SimpleDateFormat( "yyyyMMdd" ).format( now ) ) ) );
			values.put( "hrEnd", ( now == null ? -1 : new Integer( new SimpleDateFormat( "HHmmss" ).format( now ) ) ) );
			values.put( "endRegionalSettings", tz.getDisplayName() );
			values.put( "status", "F" );
			values.put( "routeLoginId", login.id );
			values.put( "routeLoginFullName", login.text );
			dbConnection.insert( "routeEvent", "_id",  values );

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}

}
