package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Cart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for routeDeliveryCart. Serial numbers are stored as zero-padded text from
 * DecimalFormat("000000"). Every lookup or update by serial must use the same format, or it will
 * not match stored values.
 */
public class DeliveryCartDao {

	private static final String DATABASE_NAME = "mobiroute.db";

	public Context context;

	public DeliveryCartDao( Context context ) {
		this.context = context;
	}

	/**
	 * Consulta no banco local e carrega o sistema
	 * com os dados da tabela 'routeDeliveryCart'
	 * @return - coleção de entregas
	 */
	public List<Cart> getDeliveries( Long idDelivery ){

		/* variáveis */
		Cart entrega;

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		/* objeto de retorno */
		ArrayList<Cart> result = new ArrayList<Cart>();

		try {

			/* consulta das entregas */
			cursor = dbConnection.rawQuery(
				new StringBuffer()
					.append( " SELECT " )
					.append( "   _id, " )
					.append( "   idRouteDelivery, " )
					.append( "   serialNumber, " )
					.append( "   status, " )
					.append( "   obs " )
					.append( " FROM routeDeliveryCart " )
					.append( " WHERE idRouteDelivery = " ).append( idDelivery )
				.toString()
				, null
			);

			/* percorra todos os resultados encontrados */
			if( cursor.moveToFirst() ) {

				// Indices follow the SELECT list; statusCode holds status.
				do {

					/* nova instância do objeto de retorno */
					entrega = new Cart();

					/* preenche o objeto com os dados */
					entrega.id = cursor.getLong( 0 );
					entrega.idRouteDelivery = cursor.getLong( 1 );
					entrega.serialNumber = cursor.getString( 2 );
					entrega.statusCode = cursor.getString( 3 );
					entrega.obs = cursor.getString( 4 );

					/* adiciona ao objeto de retorno */
					result.add( entrega );

				} while( cursor.moveToNext() );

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

		/* retorna o objeto criado */
		return result;

	}



	/**
	 * Consulta no banco local e carrega o sistema
	 * com os dados da tabela 'routeDeliveryCart'
	 * buscando pelo status
	 * @return - coleção de entregas preenchidas
	 */
	public List<Cart> getDeliveriesByStatus( Long idDelivery, String status ){

		/* variáveis */
		Cart entrega;

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		/* objeto de retorno */
		ArrayList<Cart> result = new ArrayList<Cart>();

		// Status is bound as a parameter through String.valueOf, so a null status is matched as
		// the text "null". The delivery id is appended directly to the SQL text.
		try {

			/* consulta das entregas com o status */
			cursor = dbConnection.rawQuery(
					new StringBuffer()
							.append( " SELECT " )
							.append( "   _id, " )
							.append( "   idRouteDelivery, " )
							.append( "   serialNumber, " )
							.append( "   status, " )
							.append( "   obs " )
							.append( " FROM routeDeliveryCart " )
							.append( " WHERE status = ? AND idRouteDelivery = " ).append( idDelivery )
							.toString()
					, new String[]{ String.valueOf( status ) }
			);

			/* percorra todos os resultados encontrados */
			if( cursor.moveToFirst() ) {

				do {

					/* nova instância do objeto de retorno */
					entrega = new Cart();

					/* preenche o objeto com os dados */
					entrega.id = cursor.getLong( 0 );
					entrega.idRouteDelivery = cursor.getLong( 1 );
					entrega.serialNumber = cursor.getString( 2 );
					entrega.statusCode = cursor.getString( 3 );
					entrega.obs = cursor.getString(4);


					/* adiciona ao objeto de retorno */
					result.add( entrega );

				} while( cursor.moveToNext() );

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

		/* retorna o objeto criado */
		return result;

	}


	/**
	 * Returns the first row when several share the padded serial, and null when none matches.
	 */
	public Cart getDeliveryBySerial( String serial ){

		/* variáveis */
		Cart entrega;

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		// The pattern pads to at least six digits: serial "42" becomes "000042", while "1234567"
		// keeps all seven digits. new Long(serial) throws NumberFormatException for null, empty or
		// non-numeric text before any query runs. The finally block still closes the connection.
		DecimalFormat formatter = new DecimalFormat("000000");

		try {

			/* consulta da entrega pelo número de série */
			cursor = dbConnection.rawQuery(
				new StringBuffer()
					.append( " SELECT " )
					.append( "   _id, " )
					.append( "   idRouteDelivery, " )
					.append( "   serialNumber, " )
					.append( "   status, " )
					.append( "   obs " )
					.append( " FROM routeDeliveryCart " )
					.append( " WHERE serialNumber = '" ).append( formatter.format( new Long(serial) ) ).append("'")
				.toString()
				, null
			);

			/* se encontrou */
			if( cursor.moveToFirst() ) {

				/* nova instância do objeto de retorno */
				entrega = new Cart();

				/* preenche o objeto com os dados */
				entrega.id = cursor.getLong( 0 );
				entrega.idRouteDelivery = cursor.getLong( 1 );
				entrega.serialNumber = cursor.getString( 2 );
				entrega.statusCode = cursor.getString( 3 );
				entrega.obs = cursor.getString( 4 );

			}else{

				return null;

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

		/* retorna o objeto criado */
		return entrega;

	}

	/**
	 * Only rows with status 'NAO' are considered. Padding and the first-row rule are the same as
	 * in getDeliveryBySerial.
	 */
	public Cart getPendingDeliveryBySerial( String serial ){

		/* variáveis */
		Cart entrega;

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		DecimalFormat formatter = new DecimalFormat("000000");

		try {

			/* consulta da entrega com status 'NAO' pelo número de série */
			cursor = dbConnection.rawQuery(
				new StringBuffer()
					.append( " SELECT " )
					.append( "   _id, " )
					.append( "   idRouteDelivery, " )
					.append( "   serialNumber, " )
					.append( "   status, " )
					.append( "   obs " )
					.append( " FROM routeDeliveryCart " )
					.append( " WHERE status = '" ).append( "NAO" ).append("' AND serialNumber = '" ).append( formatter.format( new Long(serial) ) ).append("'")
				.toString()
				, null
			);

			/* se encontrou */
			if( cursor.moveToFirst() ) {

				/* nova instância do objeto de retorno */
				entrega = new Cart();

				/* preenche o objeto com os dados */
				entrega.id = cursor.getLong( 0 );
				entrega.idRouteDelivery = cursor.getLong( 1 );
				entrega.serialNumber = cursor.getString( 2 );
				entrega.statusCode= cursor.getString( 3 );
				entrega.obs = cursor.getString( 4 );

			}else{

				/* não encontrado */
				return null;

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

		/* retorna o objeto criado */
		return entrega;

	}

	/**
	 * Insere no banco de dados
	 * na tabela 'routeDeliveryCart' um registro.
	 */
	public void insertDelivery(Long idDelivery, String serial ) {

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		// New rows start with status 'NES', and obs is left unset. The serial is padded exactly as
		// the lookups expect, so later searches by serial find this row.
		DecimalFormat formatter = new DecimalFormat("000000");

		try {

			/* insira um novo registro com o status 'NES' */
			ContentValues values = new ContentValues();
			values.put( "idRouteDelivery", idDelivery );
			values.put( "serialNumber", formatter.format( new Long(serial) ) );
			values.put( "status", "NES" );
			dbConnection.insert( "routeDeliveryCart", "_id", values );

		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}

	/**
	 * Sets status 'COF' on every row with this padded serial, in every delivery, because the
	 * update is not limited by idRouteDelivery. An unknown serial changes nothing and raises no
	 * error.
	 */
	public void confirmDelivery( String serial) {

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		DecimalFormat formatter = new DecimalFormat("000000");

		try {

			/* atualize o status para 'COF' */
			dbConnection.execSQL(
				new StringBuffer()
					.append(" UPDATE routeDeliveryCart " )
					.append(" SET status = 'COF' ")
				.append(" WHERE serialNumber = '" ).append( formatter.format( new Long(serial) ) ).append("'")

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

}
