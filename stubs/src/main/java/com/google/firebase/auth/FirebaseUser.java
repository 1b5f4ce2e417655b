// Stand-in for Firebase Authentication's user type; the stand-in FirebaseAuth never has one.
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getDisplayName();
}
