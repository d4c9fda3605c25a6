/*
 * Checks TintedRadioButton's button tint and EvaluationButtonUtils on a real app screen, so theme
 * attributes resolve as they do in the app. attachedTint builds the radio from an attribute set
 * that turns on the material theme colours and optionally sets buttonTint. It then makes the radio
 * the screen's content and reads back its tint list.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.R.attr;
import android.app.Activity;
import android.content.res.ColorStateList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.adapter.EvaluationButtonUtils;
import testsupport.AppTest;
import welvovan.imagesoft.com.br.welvovan.Event_680_AvaliacaoCarreg_Activity;
import welvovan.imagesoft.com.br.welvovan.R;

/** The app's controls and button helpers on a screen with the app theme. */
@RunWith(RobolectricTestRunner.class)
public class TintedRadioButtonTest extends AppTest {

	private ColorStateList attachedTint(Activity screen, String buttonTint) {
		org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.useMaterialThemeColors, "true");
		if (buttonTint != null) {
			attrs.addAttribute(R.attr.buttonTint, buttonTint);
		}
		TintedRadioButton radio = new TintedRadioButton(screen, attrs.build());
		screen.setContentView(radio);
		return radio.getButtonTintList();
	}

	@Test
	public void themeColoursTintTheButtonUnlessATintIsGiven() {
		Activity screen = Robolectric.buildActivity(Event_680_AvaliacaoCarreg_Activity.class).setup().get();
		ColorStateList tint = attachedTint(screen, null);
		// colorControlActivated (the accent #FF8F00); colorOnSurface (black) over colorSurface (white) at 54% and 38%.
		assertEquals(0xFFFF8F00, tint.getColorForState(new int[] {attr.state_enabled, attr.state_checked}, 0));
		// Unchecked but enabled is black at 54% over white: 255 × 0.46 ≈ 117 = 0x75 per channel.
		// The disabled states use 38%: 255 × 0.62 ≈ 158 = 0x9E.
		assertEquals(0xFF757575, tint.getColorForState(new int[] {attr.state_enabled}, 0));
		assertEquals(0xFF9E9E9E, tint.getColorForState(new int[] {attr.state_checked}, 0));
		assertEquals(0xFF9E9E9E, tint.getColorForState(new int[] {}, 0));
		// An explicit buttonTint takes precedence over the theme colours and gives a single
		// colour.
		assertEquals(0xFF00FF00, attachedTint(screen, "#FF00FF00").getDefaultColor());
	}

	@Test
	public void evaluationButtonUtilsPaintsAndFindsTheNextButton() {
		Event_680_AvaliacaoCarreg_Activity screen = Robolectric.buildActivity(Event_680_AvaliacaoCarreg_Activity.class).setup().get();
		android.widget.Button first = screen.findViewById(R.id.btn1);
		// colorAndFindView paints the given button's background with the colour string and returns
		// the screen's view with the given id. The string parses as ARGB to 0x60000000.
		assertEquals(screen.findViewById(R.id.btn2), EvaluationButtonUtils.colorAndFindView("#60000000", first, screen, R.id.btn2));
		assertEquals(0x60000000, ((android.graphics.drawable.ColorDrawable) first.getBackground()).getColor());
	}
}
