// Stand-in for Firebase Authentication's credential type; the stand-in FirebaseAuth sends it nowhere.
package com.google.firebase.auth;

public class AuthCredential {

    AuthCredential() {
    }
}
