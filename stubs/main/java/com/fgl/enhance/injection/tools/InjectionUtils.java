// Stand-in for the ad SDK that the payment screen is wired to (not served by any registry): its calls do nothing.
package com.fgl.enhance.injection.tools;

/** Marks where injected code begins and ends; the markers do nothing. */
public final class InjectionUtils {
    private InjectionUtils() {
    }

    public static void START_INJECTION() {
    }

    public static void END_INJECTION() {
    }
}
