/*
 * Captures a handwritten signature for the active route stop and stores it in the local database.
 * The user draws on a SignatureView: limpar wipes it and back returns to the review screen.
 * confirmar saves the drawing as a PNG in the public pictures directory, reads the file back and
 * Base64-encodes it. It writes that text to the routeStop row whose status is 1, then deletes the
 * file and opens the survey screen. Errors are reported through ReplicationManager.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.errors.ReplicationManager;

import welvovan.com.kyanogen.signatureview.SignatureView;

public class Event_180_PontoParadaAssinaturaActivity extends Activity
{
	public SignatureView signatureView;

	public void back(View v)
	{
		try{
			startActivity(new Intent(this, Event_170_PontoParadaOcorrReviewActivity.class));
		}catch(Exception error){
			ReplicationManager.instance.handleError(this, getClass(), error, getString(R.string.error_system), false);
		}
	}

	public void limpar(View view){
		// clears the signature drawn so far
		signatureView.startPoint = null;
		signatureView.lastPoint = null;
		signatureView.curveEnd = null;
		signatureView.smoothedVelocity = 0.0F;
		signatureView.lastWidth = 0.0F;
		signatureView.newBitmap(signatureView.layoutLeft, signatureView.layoutTop, signatureView.layoutRight, signatureView.layoutBottom);
		signatureView.postInvalidate();
	}

	public void confirmar(View view){
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		// The name is the current time in milliseconds, so each confirm writes to a new file.
		File f = new File(dir, System.currentTimeMillis()+".png");
		Bitmap bitmap = signatureView.getSignatureBitmap();

		FileOutputStream fos = null;
		InputStream inputStream = null;
		ByteArrayOutputStream baos = null;
		try {
			// A missing bitmap is reported through the same message as a failed write. It is checked
			// before the file is opened, so nothing is stored and the next screen does not open.
			if (bitmap == null) {
				throw new FileNotFoundException();
			}
			fos = new FileOutputStream(f);
			// The quality value has no effect on PNG, which is lossless. A false result from
			// compress becomes an IOException, so it goes down the same path as a failed write.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
				throw new IOException();
			}
		} catch (Exception e) {
			// A failed write keeps nothing: the file is closed and dropped, and the screen stays.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ignored) {
				}
				// Clearing fos is what keeps the finally block from reading back a file that was
				// deleted.
				fos = null;
				f.delete();
			}
			ReplicationManager.instance.handleError(this, getClass(), e, "Desculpe, o sistema não conseguiu gravar sua assinatura, por favor verifique as permissões do aplicativo e tente novamente.", false);
		} finally {
			// Entered only when the PNG was written; it is then read back from disk.
			if (fos != null) {
				byte[] buffer = new byte[4096];

				baos = new ByteArrayOutputStream();
				inputStream = null;

				try {
					inputStream = new FileInputStream(f);

					int bytesRead = 0;
					// Copies the whole file in 4096-byte chunks; read returns -1 at end of file.
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						baos.write(buffer, 0, bytesRead);
					}

					String signatureBase64 = Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);

					fos.flush();
					fos.close();

					Long pontoParadaId = null;

					try
					{
						//CAPTURANDO O ID DA ROTA EM EXECUÇÃO
						SQLiteDatabase mydb = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);

						try
						{
							Cursor cursor =
								mydb.
									rawQuery(" SELECT _id " +
											 " FROM routeStop " +
											 " WHERE status = 1" , null);

							// Only the first row with status 1 is used. If there is none,
							// pontoParadaId stays null.
							if(cursor.moveToFirst()){
								pontoParadaId = cursor.getLong(0);
							}
							cursor.close();
						}catch(Exception e){
							throw e;
						}finally
						{
							// The database is opened separately for the query and for the update,
							// and each handle is closed in its own finally.
							mydb.close();
						}

						//ATUALIZANDO ROTA
						mydb = openOrCreateDatabase("mobiroute.db", MODE_PRIVATE, null);
						try
						{
							mydb.execSQL(" UPDATE routeStop SET recebedorSign = '"+signatureBase64+"' WHERE _id = "+pontoParadaId);
						}catch(Exception e){
							throw e;
						}finally
						{
							mydb.close();
						}

					}catch(Exception e){
						e.printStackTrace();
						ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
					}

					// A database failure is reported in the block above, but the temporary file is
					// still removed and the survey screen still opens.
					f.delete();
					startActivity(new Intent(this, Event_190_PontoParadaPesquisaSatisfacaoActivity.class));

				} catch (IOException e) {
					ReplicationManager.instance.handleError(this, getClass(), e, getString(R.string.error_system), false);
				} finally {
					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
						}
					}
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.rcs_180_ponto_parada_assinatura);

		signatureView = (SignatureView)findViewById(R.id.signature_view);

		signatureView.setPenColor(Color.RED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//** não fazer nada quando o botão VOLTAR for pressionado
		if (keyCode == event.KEYCODE_BACK)
		{
			// super.onKeyDown is never called. Every key other than back returns true and is
			// reported as handled.
			return false;
		}
		return true;
	}
}
