// Stand-in for Fabric's start-up call: it accepts the kits and starts nothing; crashes are reported
// nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
