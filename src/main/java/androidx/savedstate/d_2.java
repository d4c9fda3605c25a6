package androidx.savedstate;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * Colour helpers for theme attributes: j resolves a colour attribute for a view, t layers one
 * colour over another.
 */
public class d_2 {

    private d_2() {
    }

    /**
     * Returns the colour the view's theme sets for the attribute. A reference to a colour
     * resource (also a selector) gives that resource's default colour. Throws
     * IllegalArgumentException when the theme does not set the attribute.
     */
    public static int j(View view, int colorAttributeResId) {
        Context context = view.getContext();
        TypedValue typedValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(colorAttributeResId, typedValue, true)) {
            throw new IllegalArgumentException(String.format(
                    "%1$s requires a value for the %2$s attribute to be set in your app theme.",
                    view.getClass().getCanonicalName(),
                    context.getResources().getResourceName(colorAttributeResId)));
        }
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data;
        }
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }

    /**
     * Returns overlayColor, with its alpha multiplied by overlayAlpha, composited over
     * backgroundColor.
     */
    public static int t(int backgroundColor, int overlayColor, float overlayAlpha) {
        int computedAlpha = Math.round(android.graphics.Color.alpha(overlayColor) * overlayAlpha);
        int computedOverlayColor = ColorUtils.setAlphaComponent(overlayColor, computedAlpha);
        return ColorUtils.compositeColors(computedOverlayColor, backgroundColor);
    }
}
