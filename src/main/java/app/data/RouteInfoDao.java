package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.json.DeliveryInvoice;

import welvovan.imagesoft.com.br.welvovan.Event_010_CheckList_Activity;

/**
 * Classe de acesso a dados locais de
 * entidades do tipo routeInfo.
 */
public class RouteInfoDao {

	private static final String DATABASE_NAME = "mobiroute.db";

	public Context context;

	public RouteInfoDao( Context context ) {
		this.context = context;
	}

	/**
	 * Retorna as informações da rota gravadas na tabela 'routeInfo'
	 * @return informações da rota, ou null se não houver registro
	 */
	public DeliveryInvoice getRouteInfo(){

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		// A second connection to the same file serves only the appVersion query. It is closed
		// before the routeInfo query runs, while dbConnection stays open until the end.
		SQLiteDatabase dbConnectionVersion = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		/* conecte ao banco de dados */
		try {

			/* consulta as versões de dados */
			cursor = dbConnectionVersion.rawQuery(
				new StringBuffer()
					.append( " SELECT " )
					.append( " version " )
					.append( " FROM appVersion " )
					.append( " ORDER BY version DESC " )
					.toString()
				,null
			);

			/* se encontrou */
			if( cursor.moveToFirst() ) {

				/* pegue a primeira */
				cursor.getString( 0 );

			}

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			if( cursor != null ) {
				cursor.close();
			}
			/* feche a conexão */
			dbConnectionVersion.close();

		}

		// routeInfo is read as a single-row table; only the first row returned is used.
		try {

			/* prepare a query */
			StringBuffer query = new StringBuffer();
			query.delete( 0, query.length() );
			query.append(" SELECT ")
				.append("   _id, ")
				.append("   code, ")
				.append("   dtFat, ")
				.append("   veiculoPlaca, ")
				.append("   inicioHorimetro, ")
				.append("   inicioHodometro, ")
				.append("   ultimoHorimetro, ")
				.append("   ultimoHodometro, ")
				.append("   screen, ")
				.append("   routeStopId, ")
				.append("   userName")
				.append(" FROM routeInfo ");

			/* consulta as informações da rota */
			cursor = dbConnection.rawQuery( query.toString() ,null );

			/* se encontrou */
			if( cursor.moveToFirst() ) {

				/* pegue a primeira */
				DeliveryInvoice invoice = new DeliveryInvoice();

				// Mapping from the SELECT list: ultimoHorimetro and ultimoHodometro are what
				// RouteEventDao records as meter readings. Columns 4 and 5 are read but not kept.
				invoice.id = cursor.getLong(0);
				invoice.code = cursor.getString(1);
				invoice.dtFat = cursor.getInt(2);
				invoice.vehiclePlate = cursor.getString( 3 );
				cursor.getInt(4);
				cursor.getInt(5);
				invoice.ultimoHorimetro = cursor.getInt(6);
				invoice.ultimoHodometro = cursor.getInt(7);
				invoice.screen = cursor.getString( 8 );
				invoice.routeStopId = cursor.getLong( 9 );
				invoice.userName = cursor.getString( 10 );

				return invoice;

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

		// Null when routeInfo has no rows.
		return null;

	}

	/**
	 * A failed insert, such as a constraint conflict, makes SQLiteDatabase.insert return -1
	 * instead of throwing. So this method completes either way.
	 */
	public void saveRouteInfo( DeliveryInvoice invoice ) {

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		SQLiteDatabase dbConnectionVersion = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		/* conecte ao banco de dados */
		try {

			/* consulta as versões de dados */
			cursor = dbConnectionVersion.rawQuery(
				new StringBuffer()
					.append( " SELECT " )
					.append( " version " )
					.append( " FROM appVersion " )
					.append( " ORDER BY version DESC " )
					.toString()
				,null
			);

			/* se encontrou */
			if( cursor.moveToFirst() ) {

				/* pegue a primeira */
				cursor.getString( 0 );

			}

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			if( cursor != null ) {
				cursor.close();
			}
			/* feche a conexão */
			dbConnectionVersion.close();

		}

		try {

			/* insira a rota do usuário logado */
			ContentValues values = new ContentValues();

			values.put( "_id", invoice.id );
			values.put( "code", invoice.code );
			values.put( "dtFat", invoice.dtFat );
			values.put( "veiculoPlaca", invoice.vehiclePlate );
			// New routes start on the checklist activity. Meter columns stay unset until
			// updateStartOdometer runs.
			values.put( "screen", Event_010_CheckList_Activity.class.getName() );
			values.put( "userName", invoice.userName );
			dbConnection.insert( "routeInfo", "_id",  values );

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}

	/**
	 * Neither update has a WHERE clause, so both apply to every row in routeInfo. Start and last
	 * readings get the same values, so the readings returned right after start equal the start. A
	 * null argument is concatenated as the word null and stores SQL NULL.
	 */
	public void updateStartOdometer(Integer odometer, Integer hourmeter ) {

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );

		try {

			dbConnection.execSQL( " UPDATE routeInfo SET inicioHodometro = " + odometer +
			                                           ", inicioHorimetro = " + hourmeter );

			dbConnection.execSQL( " UPDATE routeInfo SET ultimoHodometro = " + odometer +
			                                           ", ultimoHorimetro = " + hourmeter );

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}

	/**
	 * Changes only the last readings and keeps the start values. It applies to all rows.
	 */
	public void updateEndOdometer(Integer odometer, Integer hourmeter ) {

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );

		try {

			dbConnection.execSQL( " UPDATE routeInfo SET ultimoHodometro = " + odometer +
			                      ", ultimoHorimetro = " + hourmeter );

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}

	/**
	 * Atualiza a informação de qual tela deverá ser chamada ao ser inicializada
	 * a atividade principal
	 * @param screen - Atividade que será chamada
	 */
	public void updateScreen(String screen) {

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );

		try {

			// screen is bound as a parameter, so a null value is stored as the text "null". There
			// is no WHERE clause, so every row is updated.
			dbConnection.execSQL( " UPDATE routeInfo SET screen = ?", new Object[]{ String.valueOf( screen ) } );

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}

}
