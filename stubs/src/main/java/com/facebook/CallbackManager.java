// Stand-in for the Facebook SDK's CallbackManager: the stand-in LoginManager opens no Facebook
// screen, so there is never an activity result to forward.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
