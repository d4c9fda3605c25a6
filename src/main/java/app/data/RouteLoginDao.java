package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.Choice;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe de acesso a dados locais de
 * entidades do tipo routeLogin.
 */
public class RouteLoginDao {

	private static final String DATABASE_NAME = "mobiroute.db";

	public Context context;

	public RouteLoginDao( Context context ) {
		this.context = context;
	}

	/**
	 * Retorna uma coleção com os logins ativos, ou uma lista vazia.
	 * @return coleção com os logins ativos
	 */
	public List<Choice> getActiveLogins( ){

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		/* objeto de retorno */
		ArrayList< Choice > result = new ArrayList< Choice >();

		// Unlike the other classes here, errors are printed and swallowed. A failed query returns
		// the rows gathered so far, possibly none, so callers cannot tell failure from having no
		// logins.
		try {

			/* prepare a consulta ao BD */
			StringBuffer query = new StringBuffer();
			query.delete( 0, query.length() );
			query.append(" SELECT ")
				.append("   _id, ")
				.append("   userFullName, ")
				.append("   userPass, ")
				.append("   active ")
				.append(" FROM routeLogin ")
				.append(" WHERE active IN ('" ).append( "Y" ).append( "','" ).append( "R" ).append( "','" ).append( "D" ).append( "') " );

			/* consulta dos logins */
			cursor = dbConnection.rawQuery( query.toString(), null );

			/* se foi encontrado algo */
			if( cursor.moveToFirst() ) {

				// Only active codes Y, R and D are returned. key holds userPass and group holds
				// the active code.
				do {

					/* variáveis para recuperação de dados */
					Choice loginChoice = new Choice( );
					loginChoice.id = cursor.getLong( 0 );
					loginChoice.text = cursor.getString( 1 );
					loginChoice.key = cursor.getString( 2 );
					loginChoice.group = cursor.getString( 3 );

					/* adicione o item ao objeto de retorno */
					result.add( loginChoice );

				} while( cursor.moveToNext() );

			}

		}catch( Exception error ) {

			/* log */
			error.printStackTrace();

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


}
