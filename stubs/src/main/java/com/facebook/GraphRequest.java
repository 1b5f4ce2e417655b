// Stand-in for the Facebook SDK's Graph requests, with no network: the /me request answers from the
// account that the token carries (only the requested "fields", id and name by default; email only
// when the account has one); any other request (the app's DELETE /me/permissions) only calls its
// callback, as nothing is held elsewhere to revoke. Answers are posted to the main looper, so they
// arrive after executeAsync returns.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final Callback callback;
    private GraphJSONObjectCallback meCallback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET, null);
        request.meCallback = callback;
        return request;
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = new GraphResponse();
            if (meCallback != null) {
                meCallback.onCompleted(me(), response);
            } else if (callback != null) {
                callback.onCompleted(response);
            }
        });
    }

    private JSONObject me() {
        JSONObject account = new JSONObject();
        JSONObject answer = new JSONObject();
        try {
            account.put("id", accessToken.userId);
            account.put("name", (nonNull(accessToken.firstName) + " " + nonNull(accessToken.lastName)).trim());
            account.putOpt("first_name", accessToken.firstName);
            account.putOpt("last_name", accessToken.lastName);
            account.putOpt("email", accessToken.email);
            String fields = parameters != null ? parameters.getString("fields") : null;
            for (String field : (fields != null ? fields : "id,name").split(",")) {
                answer.putOpt(field.trim(), account.opt(field.trim()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static String nonNull(String s) {
        return s != null ? s : "";
    }
}
