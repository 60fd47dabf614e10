package japanese.free.english.dictionary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, kept in the app's shared preferences.
 */
public class Session {
    private static final String PREFERENCES = "session";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The bearer token sent to the dictionary API; nothing sets it, so requests carry "". */
    public static String getToken(Context context) {
        return preferences(context).getString("token", "");
    }

    /** "start" searches words by prefix, anything else by substring. Nothing sets it. */
    public static String getSearchType(Context context) {
        return preferences(context).getString("search_type", "start");
    }

    /** The part-of-speech filter: "all", "idiom", "noun", "verb", "adjective" or "preposition". */
    public static String getTypeSearch(Context context) {
        return preferences(context).getString("type_search", "all");
    }

    public static void setTypeSearch(Context context, String type) {
        preferences(context).edit().putString("type_search", type).apply();
    }

    public static String getColorTheme(Context context) {
        return preferences(context).getString("color_theme", "#025197");
    }

    public static void setColorTheme(Context context, String color) {
        preferences(context).edit().putString("color_theme", color).apply();
    }

    /** The entry pages' text zoom in percent. */
    public static int getSizeContent(Context context) {
        return preferences(context).getInt("size_content", 100);
    }

    public static void setSizeContent(Context context, int size) {
        preferences(context).edit().putInt("size_content", size).apply();
    }

    public static boolean getTabConfig(Context context) {
        return preferences(context).getBoolean("tab_config", false);
    }

    public static void setTabConfig(Context context, boolean on) {
        preferences(context).edit().putBoolean("tab_config", on).apply();
    }

    public static boolean getNotificationsSwitch(Context context) {
        return preferences(context).getBoolean("notifications_switch", true);
    }

    public static void setNotificationsSwitch(Context context, boolean on) {
        preferences(context).edit().putBoolean("notifications_switch", on).apply();
    }

    /** The package the version check asks the user to move to; "" when there is none. */
    public static String getFirstLoadPackage(Context context) {
        return preferences(context).getString("first_load_package", "");
    }

    public static void setFirstLoadPackage(Context context, String pack) {
        preferences(context).edit().putString("first_load_package", pack).apply();
    }
}
