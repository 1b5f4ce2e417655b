// Stand-in for Firebase Authentication's sign-in result type; the stand-in sign-in always fails.
package com.google.firebase.auth;

public interface AuthResult {
}
