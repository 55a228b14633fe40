// Stand-in for App Inventor, the program that loads these extensions (not served by any registry).
package com.google.appinventor.components.runtime;

import android.view.View;
import android.widget.Button;

public class ButtonBase {
    private final Button view;

    public ButtonBase(ComponentContainer container) {
        // Unlike App Inventor's ButtonBase, this never adds the view to its container.
        view = new Button(container.$context());
    }

    public View getView() {
        return view;
    }
}
