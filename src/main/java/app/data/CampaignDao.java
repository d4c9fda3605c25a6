package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.ShipmentRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe de acesso a dados locais de
 * entidades do tipo campaign.
 */
public class CampaignDao {

	private static final String DATABASE_NAME = "mobiroute.db";

	public Context context;

	public CampaignDao( Context context ) {
		this.context = context;
	}

	/**
	 * Consulta no banco local e carrega o sistema
	 * com os dados da tabela 'routeCampanha'
	 * @param idRouteStop - identificador da parada
	 * @return - coleção de campanhas
	 */
	public List<ShipmentRecord> getCampaigns( Long idRouteStop ){

		/* abra o banco de dados */
		SQLiteDatabase dbConnection = this.context.openOrCreateDatabase( DATABASE_NAME, Context.MODE_PRIVATE, null );
		Cursor cursor = null;

		/* objeto de retorno */
		ArrayList<ShipmentRecord> result = new ArrayList<ShipmentRecord>();

		// An empty result leaves the returned list empty rather than null. The connection is
		// closed whether or not the query throws.
		try {

			/* consulta das campanhas da parada */
			cursor = dbConnection.rawQuery(
				new StringBuffer()
					.append( " SELECT " )
					.append( "   _id, " )
					.append( "   routeStopId, " )
					.append( "   codigo, " )
					.append( "   conferido, " )
					.append( "   canhotoAssinado, " )
					.append( "   obs " )
					.append( " FROM routeCampanha " )
					.append( " WHERE routeStopId = " ).append( idRouteStop )
				.toString()
				, null
			);

			/* percorra todos os resultados encontrados */
			if( cursor.moveToFirst() ) {

				// Indices follow the SELECT list: 0 _id, 1 routeStopId, 2 codigo, 3 conferido, 4
				// canhotoAssinado, 5 obs. So weight holds codigo read as an int, and origin,
				// destination and trackingCode hold the last three columns as text.
				do {

					/* nova instância do objeto de retorno */
					ShipmentRecord shipment = new ShipmentRecord();

					/* carrega a campanha com os dados */
					shipment.createdAt = cursor.getLong( 0 );
					shipment.updatedAt = cursor.getLong( 1 );
					shipment.weight = cursor.getInt( 2 );
					shipment.origin = cursor.getString( 3 );
					shipment.destination = cursor.getString( 4 );
					shipment.trackingCode = cursor.getString( 5 );

					/* adiciona ao objeto de retorno */
					result.add( shipment );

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

}
