// Stand-in for Firebase Authentication (used only by LoginServiceClass_Original and
// LogoutServiceClass): there is no auth server here, so nobody is ever signed in, getCurrentUser()
// is null and signInWithCredential gives a Task that fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new Exception("No Firebase Authentication server: sign-in is not available"));
    }

    // Nobody is signed in, so there is nothing to sign out.
    public void signOut() {
    }
}
