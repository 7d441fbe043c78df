/*
 * Keeps the session across starts in one private SharedPreferences file: the last phone, the login
 * JSON that Contact parses again, and the token that BaseActivity attaches to every request.
 */
package cn.cytara.lib.utils;

import android.content.Context;

/** The session kept across starts: the last phone, the user's login JSON and the token. */
public class SharedUtils {
    private static String get(Context context, String key) {
        // An unset key gives null, so callers must handle a first start.
        return context.getSharedPreferences("cytara", Context.MODE_PRIVATE).getString(key, null);
    }

    private static void set(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so the
        // next get already sees it; a null value removes the key.
        context.getSharedPreferences("cytara", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPhone(Context context) {
        return get(context, "phone");
    }

    public static void setPhone(Context context, String phone) {
        set(context, "phone", phone);
    }

    public static String getUserLogin(Context context) {
        return get(context, "userLogin");
    }

    public static void setUserLogin(Context context, String json) {
        set(context, "userLogin", json);
    }

    public static String getToken(Context context) {
        return get(context, "token");
    }

    public static void setToken(Context context, String token) {
        set(context, "token", token);
    }
}
