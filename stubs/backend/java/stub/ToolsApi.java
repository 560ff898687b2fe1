// Stand-in backend for this app's REST API: the tools and boards (fee estimate, tides, statistics,
// ship dynamics, web tables, version history, staff presence, sharing, reputation).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Registers the routes of the tools area and holds the helpers the areas share. "Today" is the real date. */
final class ToolsApi {
    private ToolsApi() {
    }

    static void register(Router router, Store store) {
        PilotageFeeApi.register(router, store);
        TideApi.register(router, store);
        BoardsApi.register(router, store);
        WebTablesApi.register(router, store);
        ReputationApi.register(router, store);
    }

    static List<JsonObject> all(Store store, String collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.collection(collection)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    static JsonObject wrap(String key, List<JsonObject> items) {
        return wrap(key, array(items));
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    /** One page (1-based) of the items; past the end it is empty. */
    static <T> List<T> page(List<T> items, int pageNumber, int pageSize) {
        if (pageNumber < 1 || pageSize < 1) {
            throw ApiError.badRequest("pageNumber 和 pageSize 必须大于 0");
        }
        long from = (long) (pageNumber - 1) * pageSize;
        List<T> out = new ArrayList<>();
        for (long i = from; i < items.size() && i < from + pageSize; i++) {
            out.add(items.get((int) i));
        }
        return out;
    }

    /** A number sent as a JSON number or a numeric string; absent or empty gives the default. */
    static int intOf(JsonObject body, String field, int defaultValue) {
        String v = Store.str(body, field);
        if (v == null || v.isEmpty()) {
            return defaultValue;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("参数 " + field + " 不是数字: " + v);
        }
    }

    static double num(JsonObject o, String field) {
        String v = Store.str(o, field);
        if (v == null || v.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The text without surrounding blanks, or null when it is absent or blank. */
    static String text(JsonObject body, String field) {
        String v = Store.str(body, field);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    static boolean contains(JsonObject o, String field, String key) {
        String value = Store.str(o, field);
        return value != null && value.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    /** "yyyy-MM-dd" of today, the real date. */
    static String today(Store store) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** "yyyy-MM-dd HH:mm:ss" of the real time. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Parses the text strictly with the pattern, or answers 400 with the message. */
    static Date parse(String value, String pattern, String message) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setLenient(false);
        try {
            if (value == null) {
                throw new ParseException("null", 0);
            }
            return f.parse(value.trim());
        } catch (ParseException e) {
            throw ApiError.badRequest(message);
        }
    }

    /** Two decimals, e.g. "7500.00". */
    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The cname of the value in the dictionary ("dicts") of that key, or "" when it has none. */
    static String dictName(Store store, String dictKey, String value) {
        JsonObject dict = store.findOne("dicts", "value", dictKey);
        if (dict != null && dict.has("children")) {
            for (JsonElement e : dict.getAsJsonArray("children")) {
                if (value != null && value.equals(Store.str(e.getAsJsonObject(), "value"))) {
                    return Store.str(e.getAsJsonObject(), "cname");
                }
            }
        }
        return "";
    }

    /** The agency (of "customers") the user belongs to, or null. */
    static JsonObject agencyOf(Store store, String userId) {
        for (JsonObject a : all(store, "customers")) {
            if (a.has("userIds") && Store.arrayContains(a.getAsJsonArray("userIds"), userId)) {
                return a;
            }
        }
        return null;
    }
}
