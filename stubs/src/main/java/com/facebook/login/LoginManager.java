// Stand-in for the Facebook SDK's sign-in, with no network and no Facebook screen: it signs in the
// account that these system properties name:
//   facebook.user.id, facebook.user.first_name, facebook.user.last_name, facebook.user.email (optional).
// The result goes to the callback registered with registerCallback (the one registered when it is
// delivered), posted to the main looper so that it arrives after the click handler returns:
// onSuccess with that account's token, which becomes AccessToken.getCurrentAccessToken() until
// logOut(); onCancel when facebook.user.id is not set.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String id = System.getProperty("facebook.user.id");
        AccessToken token = id == null ? null : new AccessToken(UUID.randomUUID().toString(), id,
                System.getProperty("facebook.user.first_name"),
                System.getProperty("facebook.user.last_name"),
                System.getProperty("facebook.user.email"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (token == null) {
                callback.onCancel();
            } else {
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    // There is no web view or other login screen, and no server to re-ask permissions of.
    public void setLoginBehavior(LoginBehavior loginBehavior) {
    }

    public void setAuthType(String authType) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
