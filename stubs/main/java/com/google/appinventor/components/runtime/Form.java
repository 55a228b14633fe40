// Stand-in for App Inventor, the program that loads these extensions (not served by any registry).
package com.google.appinventor.components.runtime;

import android.app.Activity;

/** A screen: an Activity that is its own container. */
public class Form extends Activity implements ComponentContainer {
    @Override
    public Activity $context() {
        return this;
    }

    @Override
    public Form $form() {
        return this;
    }

    /** A screen overrides this to act on the events of its components; it answers whether it handled one. */
    public boolean dispatchEvent(Component component, String eventName, Object... args) {
        return false;
    }
}
