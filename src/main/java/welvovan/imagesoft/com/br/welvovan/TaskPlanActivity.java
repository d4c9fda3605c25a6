package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import app.adapter.RoutePlanAdapter;
import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.model.StopRecord;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists plans with status 0, ordered by start date then start time, followed by one extra trailing
 * record.
 */
public class TaskPlanActivity extends AppCompatActivity
{
	// objeto
	public ListView listView;
	/**
	 * Holds the query rows plus the trailing record, so it is never empty after a successful load.
	 */
	public List<StopRecord> plans;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//seta o xml
		setContentView(R.layout.rcs_taskplan);
				
		// A load failure goes to handleError, and the list may be left without an adapter.
		try 
		{
			this.loadPlans();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// verifica o keycode
		switch (keyCode) 
		{
			// cancela o botao voltar
			case KeyEvent.KEYCODE_BACK:
				return false;
		}

		// retorna true
		return true;
	}
	
	/**
	 * Reads routePlan into StopRecord fields by column position, replacing plans on every call.
	 */
	public final void loadPlans()
	{
		// garante a carga das constantes
		Integer databaseMode = AppConstants.DATABASE_MODE;
		
		//objeto
		SQLiteDatabase db = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
		
		//variavel
		StopRecord routePlan = null;
		List<StopRecord> list = new ArrayList<StopRecord>();
		
		//SQL
		final String ROUTE_STOP_SQL = " SELECT    _id," + 
				    					 "    idSysRouteEvent," + 
				    					 "    dtPlanStart," +
				    					 "    hrPlanStart," + 
				    					 "    dtPlanEnd," + 
				    					 "    hrPlanEnd," + 
				    					 "    planRegionalSetting," + 
				    					 "    idRouteStop," + 
				    					 "    status" +
				    					 "  FROM routePlan" +
				    					 "  WHERE status = 0" + 
				    				     "  ORDER BY dtPlanStart, hrPlanStart ";
		
		// cursor
		Cursor cursor = null;
		
		//tenta
		try
		{
			// realiza a consulta
			cursor = db.rawQuery(ROUTE_STOP_SQL, null);
			
			// verifica o primeiro
			if(cursor.moveToFirst() == true)
			{
				// enquanto houver proximo
				do
				{
					// cria o objeto
					routePlan = new StopRecord();
					
					// carrega o objeto
					routePlan.stopId = cursor.getLong(0);
					// Indices follow the SELECT order. For example, index 2 (dtPlanStart) goes to
					// arrivalHour and index 8 (status) goes to status. Reordering the columns
					// changes the mapping.
					routePlan.idSysRouteEvent = cursor.getLong(1);
					routePlan.arrivalHour = cursor.getInt(2);
					routePlan.arrivalMinute = cursor.getInt(3);
					routePlan.departureHour = cursor.getInt(4);
					routePlan.departureMinute = cursor.getInt(5);
					routePlan.address = cursor.getString(6);
					routePlan.idRouteStop = cursor.getLong(7);
					routePlan.status = cursor.getInt(8);
					
					// adiciona
					list.add(routePlan);
				}
				// enquanto houver proximo
				while (cursor.moveToNext());
			}
		} 
		// catch
		catch(Exception exception) 
		{
			// joga execao
			throw exception;
		}
		// finalmente
		finally
		{
			// fecha o cursor
			if (cursor != null)
			{
				cursor.close();
			}
			// fecha o banco
			db.close();
		}

		// Built in a local list first, so a failed query leaves the previous plans untouched.
		plans = list; 
		
		// adiciona um item extra no fim da lista
		StopRecord plan = new StopRecord();
		// The trailing record is the finish-route row: idSysRouteEvent 99, with the same
		// "-1:-1:zone" time that TaskMenuActivity sends for plan_fimrota.
		plan.idSysRouteEvent = RoutePlanAdapter.TYPE_FINISH_ROUTE;
		plan.arrivalHour = -1;
		plan.arrivalMinute = -1;
		plan.address = "America/Sao_Paulo";
		plans.add(plan);
		
		listView = (ListView) findViewById(R.id.listView);  
		listView.destroyDrawingCache();
		// The adapter receives plans with the trailing record already last.
		listView.setAdapter(new RoutePlanAdapter(this, plans));
	}
	
	/**
	 * TaskPlanActivity stays in the stack, and TaskMenuActivity gets this class as its back
	 * target.
	 */
	public void adicionar(View view)
	{
		// inicializa
		try 
		{
			Intent screenIntent = new Intent(this, TaskMenuActivity.class);
			Bundle extras = new Bundle();
			
			// coloca o backScreen
			extras.putString("backScreen", TaskPlanActivity.class.getName());
			
			//coloca no extra
			screenIntent.putExtras(extras);
			
			// inicializa o TaskMenuActivity
			startActivity(screenIntent);
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Not finished, so this screen stays beneath ManagerRouteActivity.
	 */
	public void back(View view)
	{
		// inicializa
		startActivity(new Intent(this, ManagerRouteActivity.class));
	}
}
