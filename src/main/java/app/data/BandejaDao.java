package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.ItemRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the routeBandeja table in mobiroute.db. Every method opens its own connection
 * and closes it in finally, so no connection outlives a call. Exceptions are rethrown unchanged.
 */
public class BandejaDao {

	private static final String DATABASE_NAME = "mobiroute.db";

	public Context context;

	public BandejaDao( Context context ) {
		this.context = context;
	}

	/**
	 * Consulta no banco local e carrega o sistema
	 * com os dados da tabela 'routeBandeja'
	 * @param idRouteStop - identificador da parada
	 * @return - coleção de bandejas
	 */
	public List<ItemRecord> getBandejas( Long idRouteStop ){

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		/* objeto de retorno */
		ArrayList<ItemRecord> result = new ArrayList<ItemRecord>();

		try {

			/* consulta: bandejas da parada, exceto NP e NM */
			cursor = dbConnection.rawQuery(
				new StringBuffer()
					.append( " SELECT " )
					.append( "   routeStopId, " )
					.append( "   tipo, " )
					.append( "   qtde " )
					.append( " FROM routeBandeja " )
					.append( " WHERE tipo NOT IN ('" ).append( "NP" ).append( "','" ).append( "NM" ).append( "') AND " )
					.append( "       routeStopId = " ).append( idRouteStop )
				.toString()
				, null
			);

			/* percorra todos os resultados encontrados */
			if( cursor.moveToFirst() ) {

				// Indices follow the SELECT list: 0 is routeStopId, 1 is tipo and 2 is qtde. So
				// quantity holds the stop id and sortOrder holds the count. saveBandeja reads the
				// fields back in this same layout.
				do {

					/* nova instância do objeto de retorno */
					ItemRecord itemData = new ItemRecord();

					/* carrega a bandeja com os dados */
					itemData.quantity = cursor.getLong( 0 );
					itemData.label = cursor.getString( 1 );
					itemData.sortOrder = cursor.getInt(2);

					/* adiciona ao objeto de retorno */
					result.add( itemData );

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
	 * Apaga o registro antigo e insere no banco de dados,
	 * caso a quantidade seja maior que 0
	 * na tabela 'routeBandeja'
	 * @param bandeja - registro que será salvo
	 */
	public void saveBandeja( ItemRecord bandeja ) {

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );

		// The delete runs before the conditional insert. A record with sortOrder of zero or less
		// therefore only removes the existing row for that tipo and stop. After this method, at
		// most one row for the pair comes from it.
		try {

			/* delete o registro anterior */
			dbConnection.execSQL(
				new StringBuffer()
					.append( " DELETE FROM routeBandeja " )
					.append( " WHERE tipo = ? and " )
					.append( "       routeStopId = " ).append( bandeja.quantity )
				.toString()
				, new Object[]{ String.valueOf( bandeja.label ) }
			);

			/* se a quantidade for maior que 0 */
			if( bandeja.sortOrder > 0 ) {

				/* insira um novo com a quantidade atual */
				ContentValues values = new ContentValues();
				// The stop id is taken from quantity and the count from sortOrder, matching what
				// getBandejas produces.
				values.put( "routeStopId", bandeja.quantity );
				values.put( "tipo",  bandeja.label );
				values.put( "qtde",  bandeja.sortOrder );
				dbConnection.insert( "routeBandeja", "_id", values );

			}


		}catch( Exception error ) {

			/* repasse o erro */
			throw error;

		}finally{

			/* feche a conexão */
			dbConnection.close();

		}

	}

	/**
	 * Consulta no banco local a tabela 'routeBandeja'
	 * e obtém a quantidade de itens da bandeja na parada
	 * @param idRouteStop - identificador da parada
	 * @param tipo - tipo de bandeja
	 * @return - quantidade de itens, ou null se não encontrada
	 */
	public Integer getBandejaQtde( Long idRouteStop, String tipo ){

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		/* objeto de retorno */
		ArrayList<ItemRecord> result = new ArrayList<ItemRecord>();

		// Returns qtde from the first matching row. With no match it falls through to null, not
		// zero, so callers must check for null. A null tipo is bound through String.valueOf as the
		// text "null".
		try {

			/* consulta: quantidade da bandeja */
			cursor = dbConnection.rawQuery(
				new StringBuffer()
					.append( " SELECT qtde " )
					.append( " FROM routeBandeja " )
					.append( " WHERE tipo = ? AND " )
					.append( "       routeStopId = " ).append( idRouteStop )
				.toString()
				, new String[]{ String.valueOf( tipo ) }
			);

			/* se encontrou */
			if( cursor.moveToFirst() ) {

				/* retornar quantidade de itens */
				return cursor.getInt( 0 );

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

		/* não encontrado */
		return null;

	}

}
