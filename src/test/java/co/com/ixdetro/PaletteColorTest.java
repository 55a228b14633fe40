/*
 * Checks PaletteColor on a Robolectric Form. Colour text must turn into packed ARGB ints, and bad
 * text must throw and leave the stored value alone. The three Set methods must copy the stored
 * colours onto a button's background tint, a checkbox's mark tint and the window's status bar.
 * Each test gets a fresh screen and palette from setUp.
 */
package co.com.ixdetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;
import android.widget.CompoundButton;

import com.google.appinventor.components.runtime.ButtonBase;
import com.google.appinventor.components.runtime.CheckBox;
import com.google.appinventor.components.runtime.Form;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaletteColorTest {
    private Form screen;
    private PaletteColor palette;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(Form.class).setup().get();
        palette = new PaletteColor(screen);
    }

    @Test
    public void colourPropertiesReadBackTheParsedTextAndKeepTheOldValueOnBadText() {
        palette.Color50HEX("#123456");
        palette.BarTitleColorHex("red");
        palette.ButtonColor("#80ABCDEF");
        palette.CheckColor("#00FF00");
        // Six hex digits get alpha FF, so #123456 gives 0xFF123456, while eight digits keep their
        // own alpha, so #80ABCDEF stays 0x80ABCDEF.
        assertEquals(0xFF123456, palette.Color50());
        assertEquals(Color.RED, palette.BarTitleColor());
        assertEquals(0x80ABCDEF, palette.GetbuttonColor());
        assertEquals(Color.GREEN, palette.CheckColor());

        // Five digits and an unknown name both throw; the reads that follow prove the earlier
        // values were kept.
        assertThrows(IllegalArgumentException.class, () -> palette.Color50HEX("12345"));
        assertThrows(IllegalArgumentException.class, () -> palette.CheckColor("greenish"));
        assertEquals(0xFF123456, palette.Color50());
        assertEquals(Color.GREEN, palette.CheckColor());
    }

    @Test
    public void getIntColorPacksHexAndNamesAndRejectsBadText() {
        // -6543440 is 0xFF9C27B0 read as a signed int: 0x9C27B0 is 10233776, and less 2^24 that
        // gives -6543440.
        assertEquals(-6543440, palette.GetIntColor("#9C27B0"));
        assertEquals(Color.BLUE, palette.GetIntColor("blue"));
        assertThrows(IllegalArgumentException.class, () -> palette.GetIntColor("#9C27B"));
    }

    @Test
    public void setButtonColorTintsTheButtonWithTheButtonColor() {
        ButtonBase button = new ButtonBase(screen);
        palette.ButtonColor("#3F51B5");
        palette.SetButtonColor(button);
        assertEquals(0xFF3F51B5, button.getView().getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void setCheckBoxColourTintsTheMarkWithTheCheckColor() {
        CheckBox checkBox = new CheckBox(screen);
        // The check colour, not ButtonColor, is what drives the checkbox tint.
        palette.CheckColor("#3F51B5");
        palette.SetCheckBoxColour(checkBox);
        assertEquals(0xFF3F51B5, ((CompoundButton) checkBox.getView()).getButtonTintList().getDefaultColor());
    }

    @Test
    public void setStatusBarColorGivesTheStatusBarColor700() {
        palette.Color700HEX("#303F9F");
        palette.SetStatusBarColor();
        assertEquals(0xFF303F9F, screen.getWindow().getStatusBarColor());
    }
}
