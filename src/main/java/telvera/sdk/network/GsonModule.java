package telvera.sdk.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import telvera.sdk.models.ExtraDataContainer;
import telvera.sdk.models.device.EmvSettings;
import telvera.sdk.utils.DateUtils;

/**
 * Class that aims to inject {@link Gson} various dependencies.
 */
public class GsonModule {

    /**
     * Singleton instance of {@link GsonModule}.
     */
    private static GsonModule instance;

    /**
     * The {@link Gson} object.
     */
    private Gson gson;

    /**
     * Instantiates a new Gson module.
     */
    private GsonModule() {
        // nothing to do
    }

    /**
     * Gets the single instance of GsonModule.
     *
     * @return singleton instance of GsonModule
     */
    public static GsonModule getInstance() {
        // Lazy singleton. The Gson instance is built here once, so gson() normally returns it
        // without rebuilding.
        if (instance == null) {
            instance = new GsonModule();
            instance.buildGson();
        }
        return instance;
    }

    /**
     * Provides the {@link Gson} instance, building it if it does not exist yet.
     *
     * @return the {@link Gson} instance
     */
    public Gson gson() {
        if (gson == null) {
            buildGson();
        }
        return gson;
    }

    /**
     * Builds the new {@link Gson} instance.
     */
    private void buildGson() {
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateUtils.DateTypeAdapter())
                .registerTypeAdapter(ExtraDataContainer.class, new DataContainerTypeAdapter())
                .registerTypeAdapter(EmvSettings.class, new EmvSettings.EmvSettingsTypeAdapter())
                .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .disableHtmlEscaping()
                .create();
    }

    /**
     * Type adapter for handling the {@link ExtraDataContainer} type as raw JSON.
     */
    public static class DataContainerTypeAdapter implements JsonDeserializer<ExtraDataContainer>, JsonSerializer<ExtraDataContainer> {

        @Override
        public ExtraDataContainer deserialize(JsonElement container, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Keeps the subtree as raw JSON text, so its shape is not bound to any model class. A
            // null element yields a container whose raw text is null.
            return container == null ?
                    new ExtraDataContainer(null) : new ExtraDataContainer(container.toString());
        }

        @Override
        public JsonElement serialize(ExtraDataContainer container, Type src, JsonSerializationContext context) {
            // Re-parses the raw text so it is written as nested JSON. For example, raw {"a":1} is
            // emitted as {"a":1}, not as the quoted string "{\"a\":1}". Null is returned when
            // there is no raw text.
            return container == null || container.raw == null ?
                    null : new JsonParser().parse(container.raw);
        }
    }
}
