// Stand-in for the ad SDK that the payment screen is wired to (not served by any registry): its calls do nothing.
package com.fgl.enhance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class Enhance {
    private Enhance() {
    }

    public static void onActivityCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static void onActivityDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onActivityBackPressed(Activity activity) {
    }

    public static void emulateBroadcastReceive(Activity activity, Intent intent) {
    }

    /** Every intent goes through: none is taken over by the SDK. */
    public static boolean interceptIntent(Activity activity, Intent intent) {
        return false;
    }
}
