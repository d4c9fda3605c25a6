package overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import welvovan.imagesoft.com.br.welvovan.R;

/**
 * Applies the theme overlay a widget's style names through its materialThemeOverlay attribute.
 */
public class ThemeOverlay {

    private ThemeOverlay() {
    }

    /**
     * Returns the context wrapped in the overlay named by materialThemeOverlay (read from the
     * attributes, then the default style attribute, then the default style). With no overlay, or
     * when the context already carries that overlay, the context is returned as it is.
     */
    public static Context wrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, new int[] {R.attr.materialThemeOverlay}, defStyleAttr, defStyleRes);
        int overlayId = a.getResourceId(0, 0);
        a.recycle();

        boolean alreadyWrapped = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == overlayId;
        if (overlayId == 0 || alreadyWrapped) {
            return context;
        }
        return new ContextThemeWrapper(context, overlayId);
    }
}
