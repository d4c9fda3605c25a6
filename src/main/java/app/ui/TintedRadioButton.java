package app.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import welvovan.imagesoft.com.br.welvovan.R;

public class TintedRadioButton extends AppCompatRadioButton {
    /** Constant states for each material theme color*/
    public static final int[][] COLOR_STATES =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };
    /** Cached {@link ColorStateList} for the radio button's tint color. */
    public ColorStateList tintList;
    /** Whether the button tint uses the Material theme colors. */
    public boolean useMaterialThemeColors;
    public TintedRadioButton(Context context, AttributeSet attrs) {
        // The wrapped context goes to super, so attribute reads below use getContext() rather than
        // the constructor argument.
        super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs, R.attr.radioButtonStyle);
        Context themedContext = getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // A buttonTint is applied only when present, and it then prevents theme colors on
        // attach.
        if (attributes.hasValue(R.styleable.MaterialRadioButton_buttonTint)) {
            setButtonTintList(MaterialResources.getColorStateList(themedContext, attributes, R.styleable.MaterialRadioButton_buttonTint));
        }
        // Read here but acted on in onAttachedToWindow, so a tint set before attach is kept.
        this.useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        // Recycled after the last read; the TypedArray must not be used afterwards.
        attributes.recycle();
    }
    /** If boolean flag is marked as true, and there are no tint lists set, check color states*/
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Theme colors apply only when no tint list is set, so an explicit tint wins.
        if (this.useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }
    /** Set this view to whether the enabled state uses the Material theme colors by default.*/
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the tint, including one set explicitly.
        setButtonTintList(useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
    /** Returns a ColorStateList to use as the view's tint so that it uses the Material theme colors. */
    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so theme colors are read only on first use.
        if (this.tintList == null) {
            int activatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated); //Control activated color
            int onSurfaceColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int surfaceColor = MaterialColors.getColor(this, R.attr.colorSurface);
            int[][] states = COLOR_STATES;
            // Entries follow COLOR_STATES order: enabled checked, enabled unchecked, disabled
            // checked, disabled unchecked.
            int[] colors = new int[states.length];
            colors[0] = MaterialColors.layer(surfaceColor, activatedColor, 1.0f);
            colors[1] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.54f);
            // Both disabled states get the same color whether checked or not.
            colors[2] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
            colors[3] = MaterialColors.layer(surfaceColor, onSurfaceColor, 0.38f);
            this.tintList = new ColorStateList(states, colors);
        }
        return this.tintList;
    }
}
