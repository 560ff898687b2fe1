// Stand-in backend for this app's REST API: the in-memory data, seeded from /stub-data.json.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.UUID;

/**
 * Top-level arrays of the data file are collections of JSON objects ("users", "messages", ...),
 * top-level objects are settings ("qiniu"). Nothing is written back to the file. Callers hold the
 * store's monitor while they read or change it (the router does this for every request).
 */
final class Store {
    private final JsonObject data;
    private final Map<String, String> userIdByToken = new HashMap<>();

    private Store(JsonObject data) {
        this.data = data;
    }

    static Store load(String resource) {
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("stub data not on the class path: " + resource);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(new JsonParser().parse(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** The named collection; an absent one is created empty. */
    JsonArray collection(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    JsonObject settings(String name) {
        if (!data.has(name)) {
            throw new IllegalStateException("stub data has no \"" + name + "\" section");
        }
        return data.getAsJsonObject(name);
    }

    /** First object of the collection whose field equals value (compared as strings), or null. */
    JsonObject findOne(String collection, String field, String value) {
        for (JsonElement e : collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(field) && !o.get(field).isJsonNull()
                    && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** prefix + one above the highest n of any value "prefix<n>" in the data, so no record holds the id. */
    String newId(String prefix) {
        return prefix + (highest(data, prefix) + 1);
    }

    private static long highest(JsonElement e, String prefix) {
        long max = 0;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                max = Math.max(max, highest(field.getValue(), prefix));
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                max = Math.max(max, highest(item, prefix));
            }
        } else if (e.isJsonPrimitive() && e.getAsString().matches(Pattern.quote(prefix) + "\\d{1,9}")) {
            max = Long.parseLong(e.getAsString().substring(prefix.length()));
        }
        return max;
    }

    String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        userIdByToken.put(token, userId);
        return token;
    }

    /** The user the token was issued to, or null for an unknown or empty token. */
    JsonObject userForToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String userId = userIdByToken.get(token);
        return userId == null ? null : findOne("users", "userId", userId);
    }

    static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    static boolean arrayContains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.isJsonPrimitive() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
