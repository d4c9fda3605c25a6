/*
 * Shows a message screen whose title, message and button label all come from the launching
 * intent's extras. When the button is pressed, it starts the activity whose fully qualified class
 * name was passed as "nextScreen".
 */
package welvovan.imagesoft.com.br.welvovan;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.errors.ReplicationManager;

public class Event_MsgOkActivity extends AppCompatActivity {

    public String nextScreenName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_msg_ok);
                
	  // The extras must be present. If the intent carries none, getExtras returns null and the
	  // first getString call throws a NullPointerException.
	  Bundle extras = getIntent().getExtras();      
	  
      // Kept in a field so that next can resolve the class later, when the button is pressed.
      this.nextScreenName = extras.getString("nextScreen");	 
      
      TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
      tvTitle.setText(extras.getString("title"));

      TextView tvMsg =(TextView)findViewById(R.id.tvMsg);
	  tvMsg.setText(extras.getString("msg"));
	  
	  Button btnOk = (Button)findViewById(R.id.btnOk);
	  btnOk.setText(extras.getString("btnOk"));
	  
	  
	}

	public void next(View view){
    	try{
    		
    		// The name must be a fully qualified class name. An unknown name throws
    		// ClassNotFoundException, which goes to handleError.
    		Class c = Class.forName(nextScreenName);   			
    		
    		Intent i = new Intent(Event_MsgOkActivity.this, c);
    		startActivity(i);
    		
    	}catch (Exception e){
        	ReplicationManager.instance.handleError(this, this.getClass(),e,getString(R.string.error_system),false);        	
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is ignored on this screen
		return (keyCode != KeyEvent.KEYCODE_BACK);
	}
    
}
