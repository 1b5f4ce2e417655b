// Stand-in for the Facebook SDK's login behaviours; the stand-in LoginManager shows no login UI.
package com.facebook.login;

public enum LoginBehavior {
    WEB_VIEW_ONLY
}
