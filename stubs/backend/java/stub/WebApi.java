// Stand-in backend for this app's web host (HttpUrl.BaseWeb): plain HTML pages the app opens in a WebView.
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The tide page is written (WebTablesApi.page) from TideApi's model of each "tideAreas" area; each
 * entry of "webPages" ({path, title, body}) is served as a plain page at its path.
 */
final class WebApi {
    private WebApi() {
    }

    static void register(Router router, Store store) {
        // HomeFragment's 潮汐查询 tile (no token): today's high and low waters of each area with their heights
        router.onOpen("GET", "/static/html/chaoxi.html", req -> {
            String today = ToolsApi.today(store);
            Date day = ToolsApi.parse(today, "yyyy-MM-dd", "toolsClock 的日期有误");
            List<String[]> rows = new ArrayList<>();
            for (JsonObject area : ToolsApi.all(store, "tideAreas")) {
                JsonObject t = TideApi.table(area, day);
                for (int i = 1; i <= 4 && !Store.str(t, "time" + i).isEmpty(); i++) {
                    boolean high = ToolsApi.num(t, "height" + i) > ToolsApi.num(area, "meanLevel");
                    rows.add(new String[]{Store.str(area, "value"), Store.str(t, "time" + i), high ? "高潮" : "低潮",
                            Store.str(t, "height" + i)});
                }
            }
            return WebTablesApi.page("潮汐查询", today, new String[]{"地区", "时间", "潮汐", "潮高(cm)"}, rows);
        });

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
