/*
 * Presents a menu of route events and routes each choice to the next screen. Most handlers show a
 * confirmation dialog, then start KmActivity with backScreen and nextScreen extras naming the
 * activity that should follow. pontoParada, descansoDiario and back first write to the local
 * mobiroute.db SQLite database. fimRota first checks every RouteStop and queues a replication
 * package. backScreenName is filled in onCreate from the launching intent and read only by back.
 * Every handler except foxtrot sends exceptions to ReplicationManager.instance.handleError, and
 * every handler except foxtrot finishes this activity right after startActivity.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.errors.AppConstants;
import app.errors.ReplicationManager;
import app.data.ReplicationStore;
import app.data.RouteStopStore;
import app.model.RouteStop;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The public methods taking a single View have the signature Android uses for layout onClick
 * handlers. backScreenName is the only state kept between calls.
 */
public class TaskMenuActivity extends AppCompatActivity
{
	// variavel
	public String backScreenName;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// When the activity is started with no extras at all, backScreenName falls back to
		// ManagerRouteActivity. For example, VersionDisabledActivity.fechar starts this screen
		// with no extras, while TaskPlanActivity.adicionar passes its own class name as
		// backScreen.
		super.onCreate(savedInstanceState);
		
		//seta o xml
		setContentView(R.layout.rcs_task_menu);

		// bundle
		Bundle extras = this.getIntent().getExtras();
		
		//verifica backScreen
		backScreenName = ((extras != null)? extras.getString("backScreen") : ManagerRouteActivity.class.getName());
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
				// super.onKeyDown is never called, so no key gets the framework's default
				// onKeyDown handling. The back key is reported as unhandled, and every other key
				// is reported as consumed.
				return false;
		}

		// retorna true
		return true;
	}
	
	/**
	 * Records Event_030_PontoParadaActivity as the current screen in routeInfo, then opens that
	 * activity directly without passing through KmActivity.
	 */
	public void pontoParada(View view)
	{
		// The inner catch rethrows so the finally block always closes the database. The failure
		// then reaches the outer catch, which skips navigation, so the screen never changes unless
		// the UPDATE succeeded. The UPDATE has no WHERE clause and sets screen on every row of
		// routeInfo.
		try 
		{
			// cria content
			Context context = this;
			
			// nome da tela
			String screenName = Event_030_PontoParadaActivity.class.getName();
			
			// garante a carga das constantes
			Integer databaseMode = AppConstants.DATABASE_MODE;
			
			// cria banco
			SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
			
			// tenta
			try
			{ 
				// atualiza a tela
				db.execSQL(" UPDATE routeInfo SET screen = '" + screenName + "'");
			}
			// catch finally
			catch(Exception exception)
			{ 
				// lanca execao
				throw exception; 
			}
			finally
			{ 
				// fecha o banco 
				db.close(); 
			}
			
			// seta direcao
			Intent screenIntent = new Intent(this, Event_030_PontoParadaActivity.class);

			// Navigation happens only after the database write, so a failed write leaves the user
			// on this menu.
			startActivity(screenIntent);
			// Finishing removes this menu from the back stack once the event screen is shown.
			finish();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Asks for confirmation and, on the positive button, opens KmActivity with this menu as
	 * backScreen and Event_510_RefeicaoFimActivity as nextScreen. The seven handlers after it
	 * repeat this pattern, changing only the message and the nextScreen class.
	 */
	public void refeicao(View view)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.msg_refeicao));
			// With cancel disabled, touching outside the dialog or pressing back does not dismiss
			// it; only one of the two buttons does.
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener()
			{
				// Inside this anonymous listener, this.getClass() in the catch below is the
				// listener's own class, so handleError receives that class rather than
				// TaskMenuActivity.
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					try 
					{
						Intent screenIntent = new Intent(TaskMenuActivity.this, KmActivity.class);
						Bundle extras = new Bundle();
						
						// coloca as telas de volta e seguinte
						extras.putString("backScreen", TaskMenuActivity.class.getName());
						// KmActivity receives only class names as strings; whichever activity it
						// starts afterwards must resolve these names.
						extras.putString("nextScreen", Event_510_RefeicaoFimActivity.class.getName());
						
						//coloca no extra
						screenIntent.putExtras(extras);
						
						// inicializa o kmActivity
						startActivity(screenIntent);
						// Calling finish after startActivity lets KmActivity appear first, then
						// removes this menu from the stack.
						finish();
					}
					catch (Exception e) 
					{
						// tratamento do erro
						ReplicationManager.instance.handleError(TaskMenuActivity.this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
					}
				}
			});
			// The negative listener is empty; the dialog still closes because AlertDialog
			// dismisses itself on any button click.
			dialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt) 
				{
					// nao faz nada
				}
			});

			// mostra dialog
			dialog.create().show();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Same confirmation flow as refeicao, with msg_tempo_espera and
	 * Event_500_TempoFimEsperaActivity as nextScreen.
	 */
	public void tempoEspera(View view)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.msg_tempo_espera));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					try 
					{
						Intent screenIntent = new Intent(TaskMenuActivity.this, KmActivity.class);
						Bundle extras = new Bundle();
						
						// coloca as telas de volta e seguinte
						extras.putString("backScreen", TaskMenuActivity.class.getName());
						extras.putString("nextScreen", Event_500_TempoFimEsperaActivity.class.getName());
						
						//coloca no extra
						screenIntent.putExtras(extras);
						
						// inicializa o kmActivity
						startActivity(screenIntent);
						finish();
					}
					catch (Exception e) 
					{
						// tratamento do erro
						ReplicationManager.instance.handleError(TaskMenuActivity.this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt) 
				{
					// nao faz nada
				}
			});

			// mostra dialog
			dialog.create().show();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Same confirmation flow, with msg_intervalo and Event_520_IntervaloFimActivity as nextScreen.
	 */
	public void intervalo(View view)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.msg_intervalo));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					try 
					{
						Intent screenIntent = new Intent(TaskMenuActivity.this, KmActivity.class);
						Bundle extras = new Bundle();
						
						// coloca as telas de volta e seguinte
						extras.putString("backScreen", TaskMenuActivity.class.getName());
						extras.putString("nextScreen", Event_520_IntervaloFimActivity.class.getName());
						
						//coloca no extra
						screenIntent.putExtras(extras);
						
						// inicializa o kmActivity
						startActivity(screenIntent);
						finish();
					}
					catch (Exception e) 
					{
						// tratamento do erro
						ReplicationManager.instance.handleError(TaskMenuActivity.this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt) 
				{
					// nao faz nada
				}
			});

			// mostra dialog
			dialog.create().show();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Same confirmation flow, with msg_quebraveiculo and Event_580_QuebraVeiculoFimActivity as
	 * nextScreen.
	 */
	public void quebraVeiculo(View view)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.msg_quebraveiculo));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					try 
					{
						Intent screenIntent = new Intent(TaskMenuActivity.this, KmActivity.class);
						Bundle extras = new Bundle();
						
						// coloca as telas de volta e seguinte
						extras.putString("backScreen", TaskMenuActivity.class.getName());
						extras.putString("nextScreen", Event_580_QuebraVeiculoFimActivity.class.getName());
						
						//coloca no extra
						screenIntent.putExtras(extras);
						
						// inicializa o kmActivity
						startActivity(screenIntent);
						finish();
					}
					catch (Exception e) 
					{
						// tratamento do erro
						ReplicationManager.instance.handleError(TaskMenuActivity.this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt) 
				{
					// nao faz nada
				}
			});

			// mostra dialog
			dialog.create().show();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Same confirmation flow, with msg_abastecimento and Event_530_AbastFimActivity as nextScreen.
	 */
	public void abastecimento(View view)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.msg_abastecimento));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					try 
					{
						Intent screenIntent = new Intent(TaskMenuActivity.this, KmActivity.class);
						Bundle extras = new Bundle();
						
						// coloca as telas de volta e seguinte
						extras.putString("backScreen", TaskMenuActivity.class.getName());
						extras.putString("nextScreen", Event_530_AbastFimActivity.class.getName());
						
						//coloca no extra
						screenIntent.putExtras(extras);
						
						// inicializa o kmActivity
						startActivity(screenIntent);
						finish();
					}
					catch (Exception e) 
					{
						// tratamento do erro
						ReplicationManager.instance.handleError(TaskMenuActivity.this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt) 
				{
					// nao faz nada
				}
			});

			// mostra dialog
			dialog.create().show();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Same confirmation flow, with msg_balanca and Event_550_BalancaFimActivity as nextScreen.
	 */
	public void balanca(View view)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.msg_balanca));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					try 
					{
						Intent screenIntent = new Intent(TaskMenuActivity.this, KmActivity.class);
						Bundle extras = new Bundle();
						
						// coloca as telas de volta e seguinte
						extras.putString("backScreen", TaskMenuActivity.class.getName());
						extras.putString("nextScreen", Event_550_BalancaFimActivity.class.getName());
						
						//coloca no extra
						screenIntent.putExtras(extras);
						
						// inicializa o kmActivity
						startActivity(screenIntent);
						finish();
					}
					catch (Exception e) 
					{
						// tratamento do erro
						ReplicationManager.instance.handleError(TaskMenuActivity.this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt) 
				{
					// nao faz nada
				}
			});

			// mostra dialog
			dialog.create().show();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Same confirmation flow, with msg_barreirafiscal and Event_560_BarreiraFiscalFimActivity as
	 * nextScreen.
	 */
	public void barreiraFiscal(View view)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.msg_barreirafiscal));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					try 
					{
						Intent screenIntent = new Intent(TaskMenuActivity.this, KmActivity.class);
						Bundle extras = new Bundle();
						
						// coloca as telas de volta e seguinte
						extras.putString("backScreen", TaskMenuActivity.class.getName());
						extras.putString("nextScreen", Event_560_BarreiraFiscalFimActivity.class.getName());
						
						//coloca no extra
						screenIntent.putExtras(extras);
						
						// inicializa o kmActivity
						startActivity(screenIntent);
						finish();
					}
					catch (Exception e) 
					{
						// tratamento do erro
						ReplicationManager.instance.handleError(TaskMenuActivity.this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt) 
				{
					// nao faz nada
				}
			});

			// mostra dialog
			dialog.create().show();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Same confirmation flow, with msg_acidente and Event_570_AcidenteFimActivity as nextScreen.
	 */
	public void acidente(View view)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.msg_acidente));
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					try 
					{
						Intent screenIntent = new Intent(TaskMenuActivity.this, KmActivity.class);
						Bundle extras = new Bundle();
						
						// coloca as telas de volta e seguinte
						extras.putString("backScreen", TaskMenuActivity.class.getName());
						extras.putString("nextScreen", Event_570_AcidenteFimActivity.class.getName());
						
						//coloca no extra
						screenIntent.putExtras(extras);
						
						// inicializa o kmActivity
						startActivity(screenIntent);
						finish();
					}
					catch (Exception e) 
					{
						// tratamento do erro
						ReplicationManager.instance.handleError(TaskMenuActivity.this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt) 
				{
					// nao faz nada
				}
			});

			// mostra dialog
			dialog.create().show();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	
	/**
	 * After confirmation, blocks the route from finishing while any stop still has status 0 or 2.
	 * Otherwise it queues the plan_fimrota replication package and opens KmActivity with
	 * Event_600_FimRotaAbastMenuActivity as nextScreen.
	 */
	public void fimRota(View view)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("Deseja finalizar a rota?");
			dialog.setCancelable(false);
			dialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					try 
					{
						// Despite its name, enabled becomes true when finishing must be blocked;
						// the check at the end skips the finish steps when it is set.
						boolean enabled = false;
						List<RouteStop> lista = new RouteStopStore(TaskMenuActivity.this).findAll();
						
						// Example: stops with statuses 1, 3, 2 stop the loop at the third stop and
						// show the warning. Statuses 1, 1, or an empty list, let the loop finish
						// without setting the flag, so the route is finished.
						for(RouteStop routeStop : lista)
						{
							if((routeStop.status == 0) || 
									(routeStop.status == 2))
							{
								// This builder shadows the outer dialog variable; it is a separate
								// warning whose OK button only dismisses it, leaving the user on
								// this menu.
								AlertDialog.Builder dialog = new AlertDialog.Builder(TaskMenuActivity.this);
								dialog.setMessage("Existe entregas Não Realizadas ou Postegadas!\nPor favor, realize todas as entregas ou cancele para finalizar sua rota!");
								dialog.setCancelable(false);
								dialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface paramDialogInterface, int paramInt)
									{

									}
								});
								dialog.create().show();
								enabled = true;
								// One warning is enough, so the loop stops at the first blocking
								// stop and never shows duplicate dialogs.
								break;
							}
						}
						
						if(enabled != true)
						{
							// registra o fim da rota
							ReplicationStore repStore = new ReplicationStore(TaskMenuActivity.this);
							// The package is queued before navigation. If KmActivity fails to
							// start, the outer catch reports the error, but the package has
							// already been inserted.
							repStore.insertPackage("plan_fimrota", ReplicationManager.instance.dbHelper.nextCycleNumber(), "time", "-1:-1:America/Sao_Paulo");
							
							// seta direcao
							Intent screenIntent = new Intent(TaskMenuActivity.this, KmActivity.class);
							Bundle extras = new Bundle();
							
							// coloca as telas de volta e seguinte
							extras.putString("backScreen", TaskMenuActivity.class.getName());
							extras.putString("nextScreen", Event_600_FimRotaAbastMenuActivity.class.getName());
							
							//coloca no extra
							screenIntent.putExtras(extras);
							// With FLAG_ACTIVITY_CLEAR_TOP, an existing KmActivity instance in the
							// task has every activity above it cleared and is brought to the
							// front, instead of another copy being stacked on top.
							screenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// inicializa o kmActivity
							startActivity(screenIntent);	
							finish();
						}
					}
					catch (Exception e) 
					{
						// tratamento do erro
						ReplicationManager.instance.handleError(TaskMenuActivity.this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt) 
				{
					// nao faz nada
				}
			});

			// mostra dialog
			dialog.create().show();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Unlike every other handler, this one neither finishes the menu nor catches exceptions, so
	 * the menu stays beneath FoxtrotActivity and a failure to start it propagates.
	 */
	public void foxtrot(View view)
	{
		startActivity(new Intent(this, FoxtrotActivity.class));
	}
	
	/**
	 * After confirmation, sets active to 'D' on every routeLogin row, then opens KmActivity so the
	 * flow can continue toward LoginActivity. The database write comes first, so navigation is
	 * skipped if it fails.
	 */
	public void descansoDiario(View view)
	{
		try
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(getString(R.string.msg_descansodiario));
			dialog.setCancelable(false);
			
			dialog.setPositiveButton(getString(R.string.btn_sim), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					try 
					{
						//tabela login
						final String UPDATE_LOGIN_TABLE_SQL = "UPDATE routeLogin SET active = 'D'";
						
						// cria content
						Context context = TaskMenuActivity.this;
						
						// garante a carga das constantes
						Integer databaseMode = AppConstants.DATABASE_MODE;
						
						// cria banco
						SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
						
						// tenta
						try
						{ 
							// atualiza o login
							db.execSQL(UPDATE_LOGIN_TABLE_SQL);
						}
						// catch finally
						catch(Exception exception)
						{ 
							// lanca execao
							throw exception; 
						}
						finally
						{ 
							// fecha o banco 
							db.close(); 
						}
						
						// seta direcao
						Intent screenIntent = new Intent(TaskMenuActivity.this, KmActivity.class);
						// This bundle carries more than the others: an updateScreen and a
						// finishDirecao flag besides back and next.
						Bundle extras = new Bundle();
						
						// coloca as telas e a finalizacao da direcao
						extras.putString("updateScreen", ManagerRouteActivity.class.getName());
						extras.putString("backScreen", TaskMenuActivity.class.getName());
						extras.putString("nextScreen", LoginActivity.class.getName());
						// finishDirecao is sent only from this handler; what KmActivity does with
						// it is decided there.
						extras.putString("finishDirecao", "Y");
						
						//coloca no extra
						screenIntent.putExtras(extras);
						
						// inicializa o kmActivity
						startActivity(screenIntent);
						finish();
					}
					catch (Exception e) 
					{
						// tratamento do erro
						ReplicationManager.instance.handleError(TaskMenuActivity.this, this.getClass(), e, getString(R.string.error_system), Boolean.FALSE);
					}
				}
			});
			dialog.setNegativeButton(getString(R.string.btn_nao), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface paramDialogInterface, int paramInt) 
				{
					// nao faz nada
				}
			});

			// mostra dialog
			dialog.create().show();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
	
	/**
	 * Always stores ManagerRouteActivity as routeInfo.screen, whatever backScreenName holds, then
	 * returns to the activity named by backScreenName.
	 */
	public void back(View view)
	{
		try 
		{
			// cria content
			Context context = this;
			
			// atribui
			String screenClass = ManagerRouteActivity.class.getName();
			
			// garante a carga das constantes
			Integer databaseMode = AppConstants.DATABASE_MODE;
			
			// cria banco
			SQLiteDatabase db = context.openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
			
			// tenta
			try
			{ 
				// atualiza a tela
				db.execSQL(" UPDATE routeInfo SET screen = '" + screenClass + "'");
			}
			// catch finally
			catch(Exception exception)
			{ 
				// lanca execao
				throw exception; 
			}
			finally
			{ 
				// fecha o banco 
				db.close(); 
			}
			
			// seta direcao
			Intent screenIntent = new Intent(this, Class.forName(backScreenName));
			// Example: opened from TaskPlanActivity, back reopens TaskPlanActivity while
			// routeInfo.screen records ManagerRouteActivity. An unknown class name makes
			// Class.forName throw after the UPDATE has already run, and handleError reports it.
			startActivity(screenIntent);
			finish();
		}
		catch(Exception exception)
		{
			// tratamento do erro
			ReplicationManager.instance.handleError(this, this.getClass(), exception, getString(R.string.error_system), Boolean.FALSE);
		}
	}
}
