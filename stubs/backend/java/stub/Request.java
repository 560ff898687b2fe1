// Stand-in backend for this app's REST API: one incoming request as the handlers see it.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class Request {
    final String method;
    /** Raw path as sent (percent-encoding and "//" kept). */
    final String path;
    final Map<String, String> query;
    final Headers headers;
    final byte[] body;
    /** Values of the {name} segments of the matched route (decoded). */
    Map<String, String> pathVars = Collections.emptyMap();
    /** The logged-in user (from x-auth-token); null on open routes. */
    JsonObject user;

    Request(String method, String path, String rawQuery, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.query = parseQuery(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    String header(String name) {
        return headers.getFirst(name);
    }

    String query(String name) {
        return query.get(name);
    }

    int queryInt(String name, int defaultValue) {
        String v = query.get(name);
        if (v == null || v.isEmpty()) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("参数 " + name + " 不是数字: " + v);
        }
    }

    String pathVar(String name) {
        return pathVars.get(name);
    }

    String userId() {
        return user == null ? null : user.get("userId").getAsString();
    }

    String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty body reads as {}. */
    JsonObject jsonBody() {
        String text = bodyText().trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = new JsonParser().parse(text);
            if (!e.isJsonObject()) {
                throw ApiError.badRequest("请求体必须是 JSON 对象");
            }
            return e.getAsJsonObject();
        } catch (JsonSyntaxException e) {
            throw ApiError.badRequest("请求体不是合法的 JSON");
        }
    }

    /** Decodes one raw path segment; unlike a query value, "+" stays "+". */
    static String decodePath(String s) {
        return decode(s.replace("+", "%2B"));
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!map.containsKey(name)) {
                map.put(name, value);
            }
        }
        return map;
    }
}
