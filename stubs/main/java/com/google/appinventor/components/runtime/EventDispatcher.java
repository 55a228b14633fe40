// Stand-in for App Inventor, the program that loads these extensions (not served by any registry).
package com.google.appinventor.components.runtime;

public final class EventDispatcher {
    private EventDispatcher() {
    }

    /** Hands the event to the screen that the component was created on; answers whether it was handled. */
    public static boolean dispatchEvent(Component component, String eventName, Object... args) {
        // Unlike App Inventor, this does not ask canDispatchEvent first.
        return component.getDispatchDelegate().dispatchEvent(component, eventName, args);
    }
}
