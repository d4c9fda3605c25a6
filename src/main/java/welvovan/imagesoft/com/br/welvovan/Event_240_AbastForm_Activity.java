/*
 * Displays the rcs_240_abast_form layout and nothing more: no data is loaded or queued. onKeyDown
 * returns false for the back key without calling super, so back has no effect here.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

public class Event_240_AbastForm_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_240_abast_form);
    }

    // The back key is disabled on this screen
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_BACK;
    }
}
