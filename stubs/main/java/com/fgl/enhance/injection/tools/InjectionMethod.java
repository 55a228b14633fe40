// Stand-in for the ad SDK that the payment screen is wired to (not served by any registry): its calls do nothing.
package com.fgl.enhance.injection.tools;

public enum InjectionMethod {
    INSERT_OR_APPEND
}
