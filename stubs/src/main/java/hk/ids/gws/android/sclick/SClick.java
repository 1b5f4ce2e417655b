// Small working replacement of the SClick tap debouncer, written for this app's calls: check(tag)
// is true when no click under that tag was accepted within the last ms (500 by default), so double
// taps are dropped. Time comes from SystemClock.elapsedRealtime(), so Robolectric's clock drives it.
package hk.ids.gws.android.sclick;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class SClick {

    private static final Map<String, Long> lastAccepted = new HashMap<>();

    public static boolean check(String tag) {
        return check(tag, 500);
    }

    public static synchronized boolean check(String tag, long ms) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastAccepted.get(tag);
        if (last != null && now - last < ms) {
            return false;
        }
        lastAccepted.put(tag, now);
        return true;
    }
}
