// Stand-in for the Facebook SDK's access token: carries the account that LoginManager signed in
// (from system properties, see LoginManager); the token string is made here and checked nowhere.
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    final String userId;
    final String firstName;
    final String lastName;
    final String email;

    public AccessToken(String token, String userId, String firstName, String lastName, String email) {
        this.token = token;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
