/*
 * Keeps cookies in an in-memory map and in private SharedPreferences, keyed by domain, path and
 * name, and reloads them from the preferences when constructed. loadForRequest returns the
 * unexpired cookies that match a URL. getSessionCookie applies the same lookup to the site root
 * and takes the last match, so the map's insertion order decides which cookie counts as the
 * session.
 */
package telvera.sdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies the server sets, in memory and in app-private preferences, so that the
 * session survives a restart. The session is the newest live cookie that matches the endpoint.
 */
public class SpCookieJar implements CookieJar {

    private static final String PREF_NAME = "TelveRaCookies";

    private final SharedPreferences preferences;
    /**
     * LinkedHashMap keeps insertion order, which getSessionCookie uses to find the newest cookie.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    private SpCookieJar(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String stored = String.valueOf(entry.getValue());
            // Stored values are "url\ncookie". A value whose newline is missing or comes first, or
            // whose URL or cookie fails to parse, is skipped. Expired cookies are still loaded,
            // but loadForRequest filters them out.
            int split = stored.indexOf('\n');
            HttpUrl url = split > 0 ? HttpUrl.parse(stored.substring(0, split)) : null;
            Cookie cookie = url == null ? null : Cookie.parse(url, stored.substring(split + 1));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    public static SpCookieJar newInstance(Context context) {
        return new SpCookieJar(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : received) {
            String key = cookie.domain() + cookie.path() + "|" + cookie.name();
            // Removing before putting moves a replaced cookie to the end of the map, so it becomes
            // the newest.
            cookies.remove(key);
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, url + "\n" + cookie);
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies.values()) {
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }

    /**
     * The session cookie for the given endpoint, or null when the server has set none.
     */
    @Nullable
    public synchronized Cookie getSessionCookie(HttpUrl url) {
        List<Cookie> matching = loadForRequest(url.resolve("/"));
        return matching.isEmpty() ? null : matching.get(matching.size() - 1);
    }

    public synchronized void clear() {
        cookies.clear();
        preferences.edit().clear().apply();
    }
}
