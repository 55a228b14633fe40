// Stand-in for App Inventor, the program that loads these extensions (not served by any registry).
package com.google.appinventor.components.annotations.androidmanifest;

public @interface ActivityElement {
    String name();
    String screenOrientation();
    String configChanges();
}
