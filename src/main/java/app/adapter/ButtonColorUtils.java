package app.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import welvovan.imagesoft.com.br.welvovan.Event_190_PontoParadaPesquisaSatisfacaoActivity;

/**
 * Aux class which main function is to set the button color and return the output view.
 */
public final class ButtonColorUtils {
   /**
    * Paints the button, then returns the activity's view with id scoreId. Color.parseColor throws
    * IllegalArgumentException on an unknown color string before the lookup runs.
    */
   public static View colorAndFindView(
            String buttonColorCode,
            Button button,
            Event_190_PontoParadaPesquisaSatisfacaoActivity activity,
        int scoreId)
    {

        button.setBackgroundColor(Color.parseColor(buttonColorCode));
        return (activity.findViewById(scoreId));
    }
}
