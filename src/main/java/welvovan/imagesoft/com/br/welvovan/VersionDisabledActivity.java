/*
 * Shows the rcs_version_disabled layout and consumes the back key like TaskMenuActivity. Its
 * fechar handler opens TaskMenuActivity with no extras, so that menu's back target defaults to
 * ManagerRouteActivity.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class VersionDisabledActivity extends AppCompatActivity 
{

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//seta o xml
		setContentView(R.layout.rcs_version_disabled);
	}
	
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
	
	public void fechar(View view)
	{
		// inicializa
		startActivity(new Intent(this, TaskMenuActivity.class));
	}
	
}
