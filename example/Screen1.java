/*
 * Creates a PaletteColor, a button, a checkbox and a PayTm on this Form and lays out the two
 * views. It then applies the palette and prints each resulting colour, and finally gives PayTm the
 * page address from the starting intent. Every event the components raise comes back through
 * dispatchEvent, which prints it and reports it handled.
 */
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import co.com.ixdetro.PaletteColor;

import com.google.appinventor.components.runtime.ButtonBase;
import com.google.appinventor.components.runtime.CheckBox;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.util.Arrays;

import yt.DeepHost.PayTm.Selling.PayTm;

/** The example's screen, made as App Inventor makes one: its components, its blocks, and the events it receives. */
public class Screen1 extends Form {
    PaletteColor PaletteColor1;
    ButtonBase Button1;
    CheckBox CheckBox1;
    PayTm PayTm1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaletteColor1 = new PaletteColor(this);
        Button1 = new ButtonBase(this);
        CheckBox1 = new CheckBox(this);
        PayTm1 = new PayTm(this);
        // ButtonBase and CheckBox, as used here, never add their views to a container, so they are
        // placed in a layout by hand.
        LinearLayout layout = new LinearLayout(this);
        layout.addView(Button1.getView());
        layout.addView(CheckBox1.getView());
        setContentView(layout);

        PaletteColor1.Color500HEX("#3F51B5");
        PaletteColor1.Color700HEX("#303F9F");
        PaletteColor1.ButtonColor("teal");
        PaletteColor1.SetButtonColor(Button1);
        PaletteColor1.SetCheckBoxColour(CheckBox1);
        PaletteColor1.SetStatusBarColor();
        print("Color500", PaletteColor1.Color500());
        print("GetbuttonColor", PaletteColor1.GetbuttonColor());
        print("GetIntColor(\"#9C27B0\")", PaletteColor1.GetIntColor("#9C27B0"));
        print("Button1's tint", Button1.getView().getBackgroundTintList().getDefaultColor());
        print("CheckBox1's tint", ((CompoundButton) CheckBox1.getView()).getButtonTintList().getDefaultColor());
        print("status bar", getWindow().getStatusBarColor());

        // This is null when the screen is started without the paymentPage extra.
        PayTm1.Payment_Link(getIntent().getStringExtra("paymentPage"));
    }

    private static void print(String what, int color) {
        // %08X prints the int's two's-complement bits, so -6543440 shows as #FF9C27B0.
        System.out.printf("Screen1: %s = #%08X (%d)%n", what, color, color);
    }

    @Override
    public boolean dispatchEvent(Component component, String eventName, Object... args) {
        System.out.println("Screen1 received " + eventName + " " + Arrays.toString(args));
        return true;
    }
}
