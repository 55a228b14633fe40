// Stand-in for App Inventor, the program that loads these extensions (not served by any registry).
package com.google.appinventor.components.runtime;

public interface Component {
    /** The screen that this component's events are dispatched to. */
    Form getDispatchDelegate();
}
