/*
 * Static helpers that read display metrics, the secure ANDROID_ID setting and layout direction
 * from the context or the system.
 */
package utils;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;

/**Screen, device and layout direction facts*/
public class DeviceUtils {

    /**@return the screen width in pixels*/
    public static int getScreenWidth() {
        // Uses the system resources rather than a context, so the value is the whole display's
        // width whatever the window size.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by the display density and rounds, so 16 dp at density 2.0 gives 32 px, and 3 dp
        // at density 1.5 gives 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**@return true in a right to left layout, where icons that point the way are mirrored*/
    public static boolean useAlternateIcons(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
