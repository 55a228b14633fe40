/*
 * Holds a fixed set of named color slots as packed ARGB ints and applies some of them to Android
 * views from App Inventor blocks. Each slot starts from a built-in hex value. A string setter
 * re-parses it with Color.parseColor, and an int getter returns the stored value. The styling
 * functions read buttonColor, checkColor and color700 at call time, so a setter must run before
 * the styling call it should affect. The Activity captured in the constructor gives
 * SetStatusBarColor its window.
 */
package co.com.ixdetro;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.PropertyCategory;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.ButtonBase;
import com.google.appinventor.components.runtime.CheckBox;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;

/**
 * nonVisible makes this a component with no view of its own, and version takes VERSION so the two
 * stay in step.
 */
@DesignerComponent(
        version = PaletteColor.VERSION,
        description = "",
        category = ComponentCategory.EXTENSION,
        nonVisible = true,
        iconName = "https://files.example/extension-icon.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET," +
        "android.permission.WRITE_EXTERNAL_STORAGE," +
        "android.permission.READ_EXTERNAL_STORAGE" +
        "android.permission.WAKE_LOCK" +
        "android.permission.INTERNET" +
        "android.permission.ACCESS_NETWORK_STATE"+
        "android.permission.READ_PHONE_STATE")


public class PaletteColor extends AndroidNonvisibleComponent implements Component {

    /**
     * Read by the designer annotation's version attribute.
     */
    public static final int VERSION = 1;
    /**
     * Tag for the single debug line logged in the constructor.
     */
    private static final String LOG_TAG = "Menu";
    private LinearLayout linearLayout;
    /**
     * Kept from the constructor; context is the same object that is later cast to Activity.
     */
    private ComponentContainer container;
    private Context context;


    /**
     * Default slot values as packed ARGB ints; each string has six hex digits, so alpha is full.
     * Each HEX setter below overwrites one of these.
     */
    private int color50 = Color.parseColor("#F3E5F5");
    private int color100 = Color.parseColor("#E1BEE7");
    private int color200 = Color.parseColor("#CE93D8");
    private int color300 = Color.parseColor("#BA68C8");
    private int color400 = Color.parseColor("#AB47BC");
    private int color500 = Color.parseColor("#9C27B0");
    private int color600 = Color.parseColor("#8E24AA");
    private int color700 = Color.parseColor("#7B1FA2");
    private int color800 = Color.parseColor("#6A1B9A");
    private int color900 = Color.parseColor("#4A148C");

    /**
     * Second group of slots, with the same parse-and-store pattern as the numbered slots.
     */
    private int colorA100 = Color.parseColor("#EA80FC");
    private int colorA200 = Color.parseColor("#E040FB");
    private int colorA400 = Color.parseColor("#D500F9");
    private int colorA700 = Color.parseColor("#AA00FF");

    /**
     * These three have their own setters, and buttonColor and checkColor feed the styling
     * functions.
     */
    private int barTitleColor = Color.parseColor("#7B1FA2");
    private int buttonColor = Color.parseColor("#9C27B0");
    private int checkColor = Color.parseColor("#9C27B0");
    /**
     * Final and assigned once; SetStatusBarColor needs it for getWindow.
     */
    private final Activity activity;

    public PaletteColor(ComponentContainer container) {
        super(container.$form());
        this.container = container;
        this.context = container.$context();
        Log.d(LOG_TAG, "PaletteColor");
        // The cast assumes the container's context is an Activity; if it is not, a
        // ClassCastException is thrown here, when the component is created.
        activity = (Activity) context;
    }

    /**
     * The setter and getter have different names, so they form two separate properties: Color50HEX
     * takes a string and Color50 returns the int.
     */
    @DesignerProperty(defaultValue = "#F3E5F5", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void Color50HEX(final String color50H) {
        // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB". It throws
        // IllegalArgumentException on an unknown string before the assignment, so the previous
        // color stays.
        color50 = Color.parseColor(color50H);
    }
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int Color50() {
        return color50;
    }



    /**
     * Same parse-and-store pattern as Color50HEX; each later slot repeats it.
     */
    @DesignerProperty(defaultValue = "#E1BEE7", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void Color100HEX(final String color100H) {
        color100 = Color.parseColor(color100H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int Color100() {
        return color100;
    }



    @DesignerProperty(defaultValue = "#CE93D8", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void Color200HEX(final String color200H) {
        color200 = Color.parseColor(color200H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int Color200() {
        return color200;
    }


    @DesignerProperty(defaultValue = "#BA68C8", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void Color300HEX(final String color300H) {
        color300 = Color.parseColor(color300H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int Color300() {
        return color300;
    }



    @DesignerProperty(defaultValue = "#AB47BC", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void Color400HEX(final String color400H) {
        color400 = Color.parseColor(color400H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int Color400() {
        return color400;
    }


    @DesignerProperty(defaultValue = "#9C27B0", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void Color500HEX(final String color500H) {
        color500 = Color.parseColor(color500H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int Color500() {
        return color500;
    }


    @DesignerProperty(defaultValue = "#8E24AA", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void Color600HEX(final String color600H) {
        color600 = Color.parseColor(color600H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int Color600() {
        return color600;
    }


    @DesignerProperty(defaultValue = "#7B1FA2", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void Color700HEX(final String color700H) {
        // color700 is the slot SetStatusBarColor reads, so changing it here changes the status bar
        // on the next call.
        color700 = Color.parseColor(color700H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int Color700() {
        return color700;
    }


    @DesignerProperty(defaultValue = "#6A1B9A", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void Color800HEX(final String color800H) {
        color800 = Color.parseColor(color800H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int Color800() {
        return color800;
    }


    @DesignerProperty(defaultValue = "#4A148C", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void Color900HEX(final String color900H) {
        color900 = Color.parseColor(color900H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int Color900() {
        return color900;
    }




    /**
     * Accent slots follow the same setter/getter split as the numbered ones.
     */
    @DesignerProperty(defaultValue = "#EA80FC", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void ColorA100HEX(final String colorA100H) {
        colorA100 = Color.parseColor(colorA100H);
    }
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int ColorA100() {
        return colorA100;
    }



    @DesignerProperty(defaultValue = "#E040FB", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void ColorA200HEX(final String colorA200H) {
        colorA200 = Color.parseColor(colorA200H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int ColorA200() {
        return colorA200;
    }



    @DesignerProperty(defaultValue = "#D500F9", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void ColorA400HEX(final String colorA400H) {
        colorA400 = Color.parseColor(colorA400H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int ColorA400() {
        return colorA400;
    }




    @DesignerProperty(defaultValue = "#AA00FF", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void ColorA700HEX(final String colorA700H) {
        colorA700 = Color.parseColor(colorA700H);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int ColorA700() {
        return colorA700;
    }



    /**
     * Writes barTitleColor, which only BarTitleColor reads back; no styling function here uses it.
     */
    @DesignerProperty(defaultValue = "#AA00FF", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void BarTitleColorHex(final String barTitleColor) {
        this.barTitleColor = Color.parseColor(barTitleColor);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int BarTitleColor() {
        return barTitleColor;
    }


    /**
     * The getter for this value is the separately named GetbuttonColor.
     */
    @DesignerProperty(defaultValue = "#AA00FF", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void ButtonColor(final String buttonColor) {
        this.buttonColor = Color.parseColor(buttonColor);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int GetbuttonColor() {
        return buttonColor;
    }


    /**
     * The setter and getter share the name CheckColor, so they form one readable and writable
     * property.
     */
    @DesignerProperty(defaultValue = "#AA00FF", editorType = DesignerProperty.PROPERTY_TYPE_STRING)
    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public void CheckColor(final String checkColor) {
        this.checkColor = Color.parseColor(checkColor);
    }

    @SimpleProperty(category = PropertyCategory.BEHAVIOR, description = "")
    public int CheckColor() {
        return checkColor;
    }






    /**
     * Returns the same packed int the setters would store, without storing it; a bad string throws
     * as in the setters.
     */
    @SimpleFunction(description = "")
    public int GetIntColor(String colorHex){
        return Color.parseColor(colorHex);
    }

    // Blends a "#RRGGBB" color towards white (positive fraction) or black (negative fraction).
    private static int shadeColor(String color, double percent) {

        // substring(1) drops the leading '#'. The input must be "#RRGGBB": with eight digits, the
        // alpha byte would remain above R after the shift.
        long num = Long.parseLong(color.substring(1), 16);
        double amount = percent;
        double target = 255;
        // A negative percent switches the target to black and takes its magnitude, so amount is
        // non-negative from here on.
        if(percent < 0){
            target = 0;
            amount = -1 * amount;
        }

        // G and B mask off the higher bytes. R needs no mask only because six digits leave nothing
        // above it.
        long R = (num >> 16);
        long G = (num >> 8 & 0x00FF);
        long B = (num & 0x0000FF);

        // Moves each channel the fraction amount of the way toward target. Example "#808080" at
        // 0.5: R=128, (255-128)*0.5=63.5 rounds to 64, giving 192; at -0.5 the same channel
        // becomes 64. Fractions outside -1..1 push channels past 0–255.
        int RR = (int) (Math.round(((target - R)*amount))+R);
        int GG = (int) (Math.round(((target - G)*amount))+G);
        int BB = (int) (Math.round(((target - B)*amount))+B);

        // Color.rgb sets alpha to 255 whatever the input held.
        return Color.rgb(RR, GG, BB);
    }

    private static String ColorString(int intColor){
        // Masks off alpha and pads to six uppercase hex digits, so 0xFF0000AB becomes "#0000AB".
        return "#" + String.format("%06X", 0xFFFFFF & intColor);
    }

    @SimpleFunction(description = "")
    public void SetButtonColor(ButtonBase button) {
        // getView returns the underlying Android widget, and the tint goes on its background
        // drawable.
        View botonView = button.getView();
        // ColorStateList.valueOf gives one color for every state, so pressed and disabled looks
        // share the tint. A later ButtonColor change needs another call.
        botonView.setBackgroundTintList(ColorStateList.valueOf(buttonColor));

    }

    /**
     * Change the colour of a checkbox.
     */
    @SimpleFunction(description = "Change the colour of a checkbox.")
    public void SetCheckBoxColour(CheckBox checkBox) {
        // The cast relies on the component's view being an Android CheckBox. setButtonTintList
        // then tints the check mark drawable, not the label text.
        android.widget.CheckBox checkBox1 = (android.widget.CheckBox) checkBox.getView();
        checkBox1.setButtonTintList(ColorStateList.valueOf(checkColor));
    }

    @SimpleFunction(description = "")
    public void SetStatusBarColor() {

        // Window.setStatusBarColor exists only from API 21, so on older versions this function
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The color comes from color700, not barTitleColor.
            window.setStatusBarColor(color700);
        }


    }


}
