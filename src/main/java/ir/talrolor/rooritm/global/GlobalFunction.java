/*
 * Provides one shared helper instance for device and UI tasks: a network check, a lookup of
 * running services, hiding the keyboard, opening a URL, and timer text from milliseconds.
 * isNetworkAvailable gets its Context from Koin, so Koin must have a Context registered. The other
 * methods use the Context or Activity that the caller passes in.
 */
package ir.talrolor.rooritm.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

import static org.koin.java.KoinJavaComponent.get;

public class GlobalFunction {

    /**
     * Created when the class loads; getInstance returns this same object.
     */
    public static final GlobalFunction instance = new GlobalFunction();

    public static GlobalFunction getInstance() {
        return instance;
    }

    public boolean isNetworkAvailable() {
        // Koin's get throws if no Context definition is registered.
        Context context = get(Context.class);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network gives false; an active but unconnected network also
        // gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices is deprecated, and from Android 8.0 it lists only this app's own
        // services. The name must be the fully qualified class name to match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().equals(serviceClassName)) return true;
        }
        return false;
    }

    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused there is no window token, so nothing is hidden.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void openBrowser(Context context, String url) {
        // A null context or a null or empty URL is ignored silently.
        if (context == null || url == null || url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context, such as the application, start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Throws ActivityNotFoundException if no installed app handles the URL.
        context.startActivity(intent);
    }

    /** "m:ss", or "h:mm:ss" from an hour on. */
    public String milliSecondsToTimer(long milliseconds) {
        // Each unit is taken from what remains after the larger unit. For example, 3,725,000 ms
        // gives 1 h, then 125,000 ms gives 2 min, then 5,000 ms gives 5 s, which prints "1:02:05".
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        // Under an hour, minutes are not padded; for example, 65,000 ms prints "1:05". Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
