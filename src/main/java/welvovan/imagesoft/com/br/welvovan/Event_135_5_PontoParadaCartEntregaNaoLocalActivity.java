/*
 * Shows the rcs_135_5 layout and defines no handlers of its own. The back key gets false and every
 * other key is reported as handled.
 */
package welvovan.imagesoft.com.br.welvovan;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

public class Event_135_5_PontoParadaCartEntregaNaoLocalActivity extends AppCompatActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return true;
    }

    /** Chamado quando a Activity é iniciada */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcs_135_5_ponto_parada_cart_entrega_nao_local);
    }

}
