// Stand-in for App Inventor, the program that loads these extensions (not served by any registry).
package com.google.appinventor.components.runtime;

import android.view.View;

public class CheckBox {
    private final android.widget.CheckBox view;

    public CheckBox(ComponentContainer container) {
        // Unlike App Inventor's CheckBox, this never adds the view to its container.
        view = new android.widget.CheckBox(container.$context());
    }

    public View getView() {
        return view;
    }
}
