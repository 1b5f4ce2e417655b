// Stand-in for the Crashlytics kit: handed to the stand-in Fabric.with, it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
