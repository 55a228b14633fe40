// Stand-in for App Inventor, the program that loads these extensions (not served by any registry).
package com.google.appinventor.components.runtime;

import android.app.Activity;

public interface ComponentContainer {
    Activity $context();

    Form $form();
}
