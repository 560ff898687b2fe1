// Stand-in backend for this app's web host (HttpUrl.BaseWeb): plain HTML pages the app opens in a WebView.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** Each entry of "webPages" ({path, title, body}) is served as a plain page at its path. */
final class WebApi {
    private WebApi() {
    }

    static void register(Router router, Store store) {
        for (JsonElement e : store.collection("webPages")) {
            JsonObject page = e.getAsJsonObject();
            router.onOpen("GET", Store.str(page, "path"), req -> Response.bytes("text/html;charset=UTF-8",
                    html(Store.str(page, "title"), Store.str(page, "body")).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>\n"
                + "<body><h1>" + escape(title) + "</h1><p>" + escape(body) + "</p></body></html>\n";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
