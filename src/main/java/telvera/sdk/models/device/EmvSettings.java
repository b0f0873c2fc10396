/*
 * Holds the apps and keys parsed from one JSON object, with a Gson adapter that converts between
 * that object and these two maps. Deserializing reads the "AIDs" array into a map keyed by aid,
 * and reads "CAPKs" into a map of rid to a map of key index to key. Serializing flattens both maps
 * back into arrays under the same names. getPartialAidMatch then resolves an AID against the app
 * map by trimming it from the end.
 */
package telvera.sdk.models.device;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds EMV parameters
 */
@SuppressWarnings("unused")
public class EmvSettings {

    private static final String AIDS_PROPERTY_NAME = "AIDs";

    private static final String CAPKS_PROPERTY_NAME = "CAPKs";

    /**
     * May be null when the JSON had no "AIDs" array.
     */
    private final HashMap<String, EmvApp> mApps;

    /**
     * Outer key is the rid, inner key the key index; may be null when the JSON had no "CAPKs"
     * array.
     */
    private final HashMap<String, HashMap<String, EmvCapk>> mCapks;

    public EmvSettings(HashMap<String, EmvApp> apps, HashMap<String, HashMap<String, EmvCapk>> capks) {
        mApps = apps;
        mCapks = capks;
    }

    public HashMap<String, EmvApp> getApps() {
        return mApps;
    }

    public HashMap<String, HashMap<String, EmvCapk>> getCapks() {
        return mCapks;
    }

    /**
     * False when either map is null or empty, so an object that lacks either array fails this
     * check.
     */
    public boolean isValid() {
        boolean isValid = getApps() != null && !getApps().isEmpty()
                && getCapks() != null && !getCapks().isEmpty();
        return isValid;
    }

    /**
     * Looks up the AID, dropping one byte (two hex digits) at a time from its end
     * while at least 12 digits remain
     */
    @Nullable
    public EmvApp getPartialAidMatch(String aid) {
        EmvApp matched = null;
        // AIDs shorter than 12 characters, and null or empty ones, get no lookup and return null,
        // as do settings without apps.
        if (mApps != null && !mApps.isEmpty() && !TextUtils.isEmpty(aid) && aid.length() >= 12) {
            // Example: "A0000000031010" (14 digits) tries itself, then "A00000000310" (12), and
            // stops once the next cut leaves 10. A 13-digit AID tries only its full value, because
            // one cut leaves 11. The loop ends on the first hit, and its body is empty.
            for (String partialAid = aid; partialAid.length() >= 12 && (matched
                    = mApps.get(partialAid)) == null; partialAid = partialAid.substring(0, partialAid.length() - 2));
        }
        return matched;
    }

    @Override
    public String toString() {
        return "EmvSettings{" +
                "mApps=" + mApps +
                ", mCapks=" + mCapks +
                '}';
    }

    /**
     * Needed for this class, since neither field has a SerializedName and the JSON shape differs
     * from the maps.
     */
    public static class EmvSettingsTypeAdapter implements JsonDeserializer<EmvSettings>, JsonSerializer<EmvSettings> {

        @Override
        public EmvSettings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Any JSON that is not an object, such as an array or a primitive, yields null.
            EmvSettings emvSettings = null;
            if (json.isJsonObject()) {
                JsonObject jsonObject = json.getAsJsonObject();

                HashMap<String, EmvApp> appsMap = null;
                // A missing or non-array "AIDs" leaves appsMap null rather than empty.
                JsonElement appsElement = jsonObject.get(AIDS_PROPERTY_NAME);
                if (appsElement != null && appsElement.isJsonArray()) {
                    JsonArray jsonArray = appsElement.getAsJsonArray();
                    int numApps = jsonArray.size();
                    appsMap = new HashMap<>(numApps);
                    for (int i = 0; i < numApps; i++) {
                        EmvApp app = context.deserialize(jsonArray.get(i), EmvApp.class);
                        // Later entries with the same aid overwrite earlier ones.
                        appsMap.put(app.getAid(), app);
                    }
                }

                HashMap<String, HashMap<String, EmvCapk>> capksMap = null;
                JsonElement capksElement = jsonObject.get(CAPKS_PROPERTY_NAME);
                if (capksElement != null && capksElement.isJsonArray()) {
                    JsonArray jsonArray = capksElement.getAsJsonArray();
                    int numCapks = jsonArray.size();
                    capksMap = new HashMap<>();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        EmvCapk capk = context.deserialize(jsonArray.get(i), EmvCapk.class);

                        // Creates each rid group the first time that rid appears.
                        HashMap<String, EmvCapk> capksGroup = capksMap.get(capk.getRid());
                        if (capksGroup == null) {
                            capksGroup = new HashMap<>();
                            capksMap.put(capk.getRid(), capksGroup);
                        }

                        capksGroup.put(capk.getKeyIndex(), capk);
                    }
                }

                // Built even when both maps are null; callers use isValid to catch that.
                emvSettings = new EmvSettings(appsMap, capksMap);
            }

            return emvSettings;
        }

        @Override
        public JsonElement serialize(EmvSettings src, Type typeOfSrc, JsonSerializationContext context) {
            JsonElement jsonElement;
            // A null source writes JSON null.
            if (src == null) {
                jsonElement = JsonNull.INSTANCE;
            } else {
                JsonObject jsonObject = new JsonObject();

                JsonElement appsElement;
                if (src.getApps() != null) {
                    JsonArray jsonArray = new JsonArray();
                    // Iterates a HashMap, so the array order can differ from the order in which
                    // apps were read.
                    for (Map.Entry<String, EmvApp> entry : src.getApps().entrySet()) {
                        JsonElement childElement = context.serialize(entry.getValue());
                        jsonArray.add(childElement);
                    }

                    appsElement = jsonArray;
                } else {
                    // A null map is written as JSON null, and deserialize reads that back as a
                    // null map.
                    appsElement = JsonNull.INSTANCE;
                }

                jsonObject.add(AIDS_PROPERTY_NAME, appsElement);

                JsonElement capksElement;
                if (src.getCapks() != null){
                    JsonArray jsonArray = new JsonArray();
                    for (Map.Entry<String, HashMap<String, EmvCapk>> rid : src.getCapks().entrySet()) {
                        HashMap<String, EmvCapk> capkGroup = rid.getValue();
                        // Null groups and null keys are skipped rather than written as JSON nulls.
                        if (capkGroup != null) {
                            for (Map.Entry<String, EmvCapk> index : capkGroup.entrySet()) {
                                EmvCapk capk = index.getValue();
                                if (capk != null) {
                                    JsonElement childElement = context.serialize(capk);
                                    jsonArray.add(childElement);
                                }
                            }
                        }
                    }

                    // The flat array loses no grouping, because each key carries its own rid and
                    // index, from which deserialize rebuilds the map.
                    capksElement = jsonArray;
                } else {
                    capksElement = JsonNull.INSTANCE;
                }

                jsonObject.add(CAPKS_PROPERTY_NAME, capksElement);

                jsonElement = jsonObject;
            }

            return jsonElement;
        }

    }
}
