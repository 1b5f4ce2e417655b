// Stand-in for Firebase Authentication's Facebook provider: wraps a Facebook token as a credential
// for the stand-in FirebaseAuth, which has no server to check it with.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential();
    }
}
