/*
 * Entry screen that either shows a message passed in the intent extras or walks the user through
 * runtime permission requests before calling startApp. On API 29 one request covers the foreground
 * permissions and background location. On API 30 and later, foreground permissions are requested
 * first and background location is requested afterwards on its own. Below 29 only foreground
 * permissions are requested. onRequestPermissionsResult rechecks the granted state and starts the
 * app, asks once more for background location, or shows a dialog that ends the process. startApp
 * starts replication, advances the progress bar and launches device registration.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.adapter.DeviceRegisterThread;
import app.errors.ReplicationManager;
import app.json.DeliveryInvoice;

public class MainActivity extends AppCompatActivity {
	
	public DeliveryInvoice settings ;
	
	public static final int defaultCode =0;

	/**
	 * Percentage shown on progressBar, raised in steps of 10 by advanceProgress and never above
	 * 100.
	 */
	public int progress = 0;

	/**
	 * Ensures onRequestPermissionsResult asks for background location at most once per activity
	 * instance.
	 */
	public boolean backgroundLocationAsked = false; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcs_main);
		
		Bundle params = getIntent().getExtras();
		// When the extras carry "msg", only this dialog appears and the permission flow is
		// skipped. Its button, labelled from "btn", starts a fresh MainActivity with no extras,
		// and that instance goes through the permission checks.
		if (params != null) {
			String msg = params.getString("msg");
			if (msg != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(msg);
				builder.setCancelable(false);

				builder.setPositiveButton(params.getString("btn"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent(MainActivity.this, MainActivity.class);
						MainActivity.this.startActivity(intent);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				return;
			} 
		}

		// Permissões importante para liberar no manifest
		
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
		    // On API 29 exactly, missing any of these four permissions triggers a single request
		    // that also includes ACCESS_BACKGROUND_LOCATION, which is not itself checked here.
		    boolean permissionAccessCamera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
		    boolean permissionAccessFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
		    boolean permissionAccessStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		    boolean permissionAccessExStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		    if (permissionAccessCamera || permissionAccessFineLocation || permissionAccessStorage || permissionAccessExStorage) {
			        ActivityCompat.requestPermissions(this, new String[] {
			                Manifest.permission.CAMERA,
			                Manifest.permission.ACCESS_FINE_LOCATION,
			                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
			                Manifest.permission.WRITE_EXTERNAL_STORAGE,
			                Manifest.permission.READ_EXTERNAL_STORAGE ,  
			        }, 1);
			        // Returning leaves startApp to onRequestPermissionsResult once the user
			        // answers.
			        return;			    	
		    }
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
		    // From API 30 the foreground and background location requests are kept apart, because
		    // the platform does not grant background location in the same request as foreground
		    // location.
		    boolean permissionAccessCamera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
		    boolean permissionAccessFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
		    boolean permissionAccessStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		    boolean permissionAccessExStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		    if (permissionAccessCamera || permissionAccessFineLocation || permissionAccessStorage || permissionAccessExStorage) {
			        requestPermissions(new String[] { 
			                Manifest.permission.CAMERA,
			                Manifest.permission.ACCESS_FINE_LOCATION,
			                Manifest.permission.WRITE_EXTERNAL_STORAGE,
			                Manifest.permission.READ_EXTERNAL_STORAGE ,  
			        }, 1);
			        return;			    	
		    }		    
		    // Caso já tenha deferido, deve solicitar acesso a localização em background em sequência.
		    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
				return;
		    }		    
		
		} else {
		    // Below API 29 there is no separate background location permission, so only the four
		    // foreground permissions are checked.
		    boolean permissionAccessCamera = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
		    boolean permissionAccessFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
		    boolean permissionAccessStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		    boolean permissionAccessExStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
		    if (permissionAccessCamera || permissionAccessFineLocation || permissionAccessStorage || permissionAccessExStorage) {
			        ActivityCompat.requestPermissions(this, new String[] {
			                Manifest.permission.CAMERA,
			                Manifest.permission.ACCESS_FINE_LOCATION,
			                Manifest.permission.WRITE_EXTERNAL_STORAGE,
			                Manifest.permission.READ_EXTERNAL_STORAGE ,  
			        }, 1);
			        return;			    	
		    }
		}
		
		startApp();	// Se chegou até aqui, i.e., permissões concedidas (nem sempre será o caso),
					// pode iniciar o app.
		
	}
	
	@SuppressLint("MissingPermission")
	public final void startApp() {
		try {
			ReplicationManager.startReplication(this);
			advanceProgress();
			
			ReplicationManager.startReplication(this);

			Bundle params = getIntent().getExtras();
			if (params != null) {
				String msg = params.getString("msg");
				String btn = params.getString("btn");
				if (msg != null && btn != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setMessage(msg);
					builder.setCancelable(false);
	
					builder.setPositiveButton(btn, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(MainActivity.this, MainActivity.class);
							MainActivity.this.startActivity(intent);
							finish();
	
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					return;
				} 
			}

			advanceProgress();
			DeviceRegisterThread registerThread = new DeviceRegisterThread(MainActivity.this);
			registerThread.start();
			Thread t = new Thread();
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setMessage(this.getString(R.string.error_init));
			builder.setCancelable(false);
			builder.setPositiveButton(this.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					System.exit(0);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}		
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        	switch (requestCode) {
		        case 1:		       
			        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

				        // Below API 30, fine location alone is enough to start. From API 30,
				        // background location must also be granted.
				        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				    		startApp();
				    		return;
				        }
		        		// The first time background location is missing, it is requested again. A
		        		// second denial falls through to the dialog below.
		        		if(!backgroundLocationAsked) {
				    		requestPermissions(new String[] { 
				                    Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
				    		backgroundLocationAsked = true;
			    			return;			    	
				    	}
			        }
			        // Sem acesso à localização (em background a partir do Android 11) o app não continua
				    AlertDialog dialog = new AlertDialog.Builder(this).create();
				    // The dialog is reached when fine location is denied, or when background
				    // location is still missing after the one retry. Its single button ends the
				    // process with status 2.
				    dialog.setTitle("Serviço de Localização");
			        dialog.setMessage("Este sistema usa sua localização para calcular a previsão de chegada nos clientes mesmo com o app fechado."+
			        " Por favor, permita o acesso à localização do dispositivo o tempo todo."+
			        " Se você não concordar, remova este aplicativo.");
			        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Reiniciar", 
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	System.exit(2);
			            }
			        });
					dialog.show();
					break;
		    }
    }	
	
	
	/**
	 * Example: at 90 a call sets 100, and later calls leave it at 100. Each call looks up
	 * progressBar again.
	 */
	public final void advanceProgress() {
		if (this.progress < 100) {
			this.progress += 10;
			((ProgressBar) findViewById(R.id.progressBar)).setProgress(this.progress);
		}
	}
}
