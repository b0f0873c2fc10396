package telvera.sdk.models;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import telvera.sdk.log.SpLogger;
import telvera.sdk.network.GsonModule;

/**
 * Holds a raw JSON string and parses it on request into a caller-given type.
 */
public class ExtraDataContainer {
    public final @Nullable String raw;

    /**
     * Hold the last given {@link Type}
     * If the {@link Type} changed, create new instance
     */
    private Type   lastType;

    /**
     * Cached object
     */
    private Object cached;

    public ExtraDataContainer(@Nullable String raw) {
        this.raw = raw;
    }

    /**
     * If raw string is Not set, Return Nothing.
     *
     * Else try to parse {@link #raw} string to a JSON type of Class {@link T}
     * JSON example : [{"a":"b","c":true}, ... {"x":0} ... ]
     *
     * @param type {@link Class} to return or {@link Type}
     */
    @Nullable
    public <T> T getAs(Type type) {
        Object result = null;

        // A null or empty raw string returns null without parsing.
        if (TextUtils.isEmpty(raw)) {
            return null;
        }

        if (lastType != null) {
            if (! lastType.equals(type)) {
                lastType = type;
                cached = null;
            } else if (cached != null) {
                return (T)cached;
            }
        }

        try {
            result = cached = GsonModule.getInstance().gson().fromJson(raw, type);

        } catch (JsonSyntaxException e) {
            // Malformed JSON is logged with the raw text and null is returned. cached keeps its
            // previous value.
            SpLogger .e(e, "Invalid JSON Format %1$s", raw);
        }

        // Unchecked cast, so a T that does not match type fails at the caller.
        return (T) result;
    }

}
