// Stand-in for Fabric's kit type (Crashlytics is one); see Fabric.
package io.fabric.sdk.android;

public abstract class Kit {
}
