/*
 * Builds and caches Gson instances configured per network tag and adapter-factory type, and offers
 * helpers that parse JSON into a model or serialize an object, returning null on failure. Each
 * built Gson wraps adapters with InvalidTypeParserFactory and reads leniently. It adds any proto
 * and per-type adapters from the tag's config, and by default maps only @Expose fields. A tag that
 * is not initialised gets these defaults with no extra adapters. The check and the insert both
 * happen inside the synchronized getGson, so one instance per key is built and then reused.
 */
package com.zomato.commons.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.ToNumberPolicy;
import com.zomato.commons.network.retrofit.InvalidTypeParserFactory;
import com.zomato.commons.network.utils.AdapterFactoryTypes;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class BaseGsonParser {
    /**
     * Keyed by type and tag. Nothing here removes entries, so a Gson keeps the settings it was
     * built with even if the tag's config changes later.
     */
    public static final HashMap<String, Gson> gsonCache = new HashMap<>();

    public static Gson getGson(String tag) {
        return getGson(AdapterFactoryTypes.APP, tag);
    }

    public static synchronized Gson getGson(AdapterFactoryTypes type, String tag) {
        boolean shouldIncludeFieldsWithoutExposeAnnotation = NetworkConfigHolder.Companion.isTagInitialized(tag) && NetworkConfigHolder.Companion.getConfig(tag).getSHOULD_INCLUDE_WITHOUT_EXPOSE_ANNOTATION_FIELDS();
        final boolean shouldEnableLongOrDoubleObjectToNumberStrategy = NetworkConfigHolder.Companion.isTagInitialized(tag) && NetworkConfigHolder.Companion.getConfig(tag).getSHOULD_ENABLE_LONG_OR_DOUBLE_OBJECT_TO_NUMBER_STRATEGY();

        // The cache is keyed by type and tag, so each AdapterFactoryTypes gets its own instance.
        final String cacheKey = type + ":" + tag;
        if (gsonCache.get(cacheKey) != null) {
            return gsonCache.get(cacheKey);
        }

        final GsonBuilder gsonBuilder = new GsonBuilder()
                .registerTypeAdapterFactory(new InvalidTypeParserFactory(type, tag))
                .setLenient();

        if (NetworkConfigHolder.isTagInitialized(tag) && NetworkConfigHolder.shouldUseProtoGsonConverter(tag))
            gsonBuilder.registerTypeAdapterFactory(new ZWireTypeAdapterFactory());

        if (NetworkConfigHolder.isTagInitialized(tag)) {
            Map<Type, Object> deserializeClassMap = NetworkConfigHolder.getClassDeserializerMap(tag);
            if (deserializeClassMap != null) {
                for (Map.Entry<Type, Object> entry : deserializeClassMap.entrySet()) {
                    gsonBuilder.registerTypeAdapter(entry.getKey(), entry.getValue());
                }
            }
        }

        // Default is expose-only: a model field without @Expose is neither read nor written.
        if (!shouldIncludeFieldsWithoutExposeAnnotation)
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();

        // With LONG_OR_DOUBLE, a number parsed into Object becomes a Long when it is integral (3
        // gives 3L) and a Double otherwise (3.5).
        if (shouldEnableLongOrDoubleObjectToNumberStrategy)
            gsonBuilder.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE);

        Gson gson = gsonBuilder.create();
        gsonCache.put(cacheKey, gson);
        return gson;
    }

    public static <T> T convertJsonToModel(String json, Class<T> clazz, String tag) {
        try {
            // Returns null for malformed JSON and, by Gson's own rule, for null input, so callers
            // must handle null.
            return getGson(tag).fromJson(json, clazz);
        } catch (JsonIOException | JsonSyntaxException e) {
            e.printStackTrace();

            return null;
        }
    }

    public static String convertObjectToJsonString(Object object, String tag) {
        try {
            return getGson(tag).toJson(object);
        } catch (JsonIOException e) {
            e.printStackTrace();

            return null;
        }
    }
}
