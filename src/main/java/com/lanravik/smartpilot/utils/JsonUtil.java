package com.lanravik.smartpilot.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Helpers for the screens that keep server rows as Gson JsonObjects.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * Follows keys down nested objects, e.g. getProperty(item, "application", "ship", "cname").
     * Gives "" when the object is null, a key is missing, a step is not an object or the value is
     * JSON null. A primitive comes back as its string form, an object or array as its JSON text.
     */
    public static String getProperty(JsonObject object, String... keys) {
        JsonElement current = object;
        for (String key : keys) {
            if (current == null || !current.isJsonObject()) {
                return "";
            }
            current = current.getAsJsonObject().get(key);
        }
        if (current == null || current.isJsonNull()) {
            return "";
        }
        if (current.isJsonPrimitive()) {
            return current.getAsString();
        }
        return current.toString();
    }

    /**
     * Number text without trailing zeros, e.g. "12.50" gives "12.5" and "200.0" gives "200".
     * Empty or non-numeric text gives "0", so the result can always go to Double.parseDouble.
     */
    public static String parseNumber(String value) {
        if (value == null || value.trim().length() == 0) {
            return "0";
        }
        try {
            BigDecimal number = new BigDecimal(value.trim());
            if (number.signum() == 0) {
                return "0";
            }
            return number.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public static <T> T parseObject(JsonObject object, Class<T> clazz) {
        return GSON.fromJson(object, clazz);
    }
}
