/*
 * Central constants and helpers: preference file names and keys, user-facing error texts, layout
 * defaults, and static wrappers that read and write typed values in a named private
 * SharedPreferences file. The grid span count is read back through these wrappers, and AdBreak
 * computes the ad spacing from it. The other helpers stand alone: a connectivity check, an
 * elapsed-seconds calculation that accepts seconds or milliseconds, and a mapping from a theme
 * number to a card colour resource.
 */
package com.mivorio.dev298725.app452200;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Config {

    /**
     * ConsentForm writes to the literal "sharedpref", so that literal must stay equal to
     * PrefSharedKey for reads through this constant to see the consent flags.
     */
    public static final String PrefSharedKey = "sharedpref";
    public static final String PrefCacheKey = "sharedCachePref";

    static final String searchKey = "KeySearch";
    static final String KeyOrientation = "KeyOrientation";
    static final String searchKeyData = "KeySearchData";
    static final String AutoHeight = "AutoHeight";
    static final String AutoWidth = "AutoWidth";
    public static final String AutoChangeWall = "AutoChangeWallpaper";
    public static final String AutoTag = "AutoChange";
    static final String AutoRepeatInterval = "AutoRepeatInterval";
    static final String Auto_onIdle = "AutoOnIdle";
    static final String Auto_onWiFi = "AutoOnWifi";
    static final String Auto_onCharging = "AutoOnCharging";
    static final String DefaultNich = "(christmas)(-girl)(-woman)(-family)(-baby)(-boy)";
    static final boolean UserCanChangeNich = false;

    static final int spanCountDefault = 2;
    static final String spanCountKey = "spanCount";
    static final String searchLastKey = "KeyLastpage";
    static final boolean showBannerLink = true;
    static final int AutoRepeatIntervalDefualt = 1440;

    static final String isSafeMode = "KeySafeMode";

    static final String noResult = "No results found";
    /**
     * Holds HTML tags and entities, so it only displays as intended when parsed as HTML, as
     * MainAdapter does for ErrorItem titles and hints.
     */
    static final String noResultHint = "Your search - <big><b>WEXPAOIEHFNGAUSODP</b></big> - did not match any results.<br><br>Suggestions:<br><br>&nbsp;&nbsp;&nbsp;●&nbsp;Make sure that all words are spelled correctly.<br>&nbsp;&nbsp;&nbsp;●&nbsp;Try different keywords.<br>&nbsp;&nbsp;&nbsp;●&nbsp;Try more general keywords.";
    static final String error = "Something went wrong";
    static final String errorHint = "Something went wrong. We are working on getting this fixed as soon as we can. Please check your internet connection or try again later.";
    static final String noIntenet = "No internet connection";
    static final String noIntenetHint = "You're offline. Check mobile data or Wi-Fi and try again.";

    //PixaBay Keys
    static final String pixabayApiKey = "YOUR_PIXABAY_API_KEY";
    static final int N_perPage = 100;

    //Banner
    static final String BannerLink = "https://pixabay.com";

    /**
     * Returns the stored grid column count, or spanCountDefault (2) when nothing has been saved
     * under spanCountKey in the main preference file.
     */
    static int spanCount(Context context) {
        return G_Int(spanCountKey, spanCountDefault, context, PrefSharedKey);
    }

    /**
     * Spacing between ads grows with the column count: the default 2 columns give 2 * 5 + 1 = 11,
     * and 3 columns give 16.
     */
    public static int AdBreak(Context context) {
        return (spanCount(context) * 5) + 1;
    }

    /**
     * Returns exactly AdBreak's value, for example 11 with the default span count.
     */
    static int initialBreak(Context context) {
        return AdBreak(context);
    }

    /**
     * Each getter and setter opens the named file in MODE_PRIVATE, so the writer and the reader
     * must use the same key and file name. Reading a key that was stored with another type throws
     * ClassCastException.
     */
    public static boolean G_Boolean(String key, boolean defValue, Context context, String sharedPref) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk asynchronously, so a
     * following G_ call sees the new value.
     */
    public static void S_Boolean(String key, boolean value, Context context, String sharedPref) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    static int G_Int(String key, int defValue, Context context, String sharedPref) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    static void S_Int(String key, int value, Context context, String sharedPref) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    static String G_String(String key, String defValue, Context context, String sharedPref) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defValue);
    }

    static void S_String(String key, String value, Context context, String sharedPref) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    static long G_Long(String key, long defValue, Context context, String sharedPref) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(key, defValue);
    }

    static void S_Long(String key, long value, Context context, String sharedPref) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    static void setLog_e(String tag, int length, boolean test) {
    }

    /**
     * Starts as connected and becomes false only when both the mobile and the Wi-Fi network report
     * a state other than CONNECTED. Any exception, such as a null NetworkInfo on a device without
     * one of these networks, leaves the result true.
     */
    static boolean checkInternet(Context context) {
        boolean isConnected = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() != NetworkInfo.State.CONNECTED) && (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() != NetworkInfo.State.CONNECTED)) {
                isConnected = false;
            }
        } catch (Exception ignored) {
        }
        return isConnected;
    }

    static final String testDeviceId = "YOUR_TEST_DEVICE_ID";

    /**
     * Returns the whole seconds elapsed since the given time, or 0 when that time is in the future
     * or not positive. Example: 1_700_000_000 is below the threshold, so it is read as seconds and
     * becomes 1_700_000_000_000 ms before the difference from now is divided back into seconds.
     */
    static int getDurBySeconds(long unix_time) {
        int sec = 0;
        // Values below this are treated as seconds and converted to milliseconds
        if (unix_time < 1_000_000_000_000L) {
            unix_time = unix_time * 1000;
        }
        long now = System.currentTimeMillis();
        if ((unix_time <= now) && (unix_time > 0))
            sec = Integer.parseInt(String.valueOf((now - unix_time) / 1000));
        return sec;
    }

    /**
     * Maps theme numbers 1 to 10 onto cardback1..cardback10, and any other value, including 0 or a
     * negative, onto colorPrimary. The result is a colour resource id, not a colour value, so it
     * must be resolved through Resources, as MainAdapter does for ItemModel colours.
     */
    static int getTheColor(int themeData) {
        int mThemeColor;
        switch (themeData) {
            case 1:
                mThemeColor = R.color.cardback1;
                break;
            case 2:
                mThemeColor = R.color.cardback2;
                break;
            case 3:
                mThemeColor = R.color.cardback3;
                break;
            case 4:
                mThemeColor = R.color.cardback4;
                break;
            case 5:
                mThemeColor = R.color.cardback5;
                break;
            case 6:
                mThemeColor = R.color.cardback6;
                break;
            case 7:
                mThemeColor = R.color.cardback7;
                break;
            case 8:
                mThemeColor = R.color.cardback8;
                break;
            case 9:
                mThemeColor = R.color.cardback9;
                break;
            case 10:
                mThemeColor = R.color.cardback10;
                break;
            default:
                mThemeColor = R.color.colorPrimary;
        }
        return mThemeColor;
    }

}
