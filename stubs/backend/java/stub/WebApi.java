// Stand-in backend for this app's web host (HttpUrl.BaseWeb): the tide and monitoring pages the app
// opens in a WebView, written as HTML (WebTablesApi.page) from the stored data.
package stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The tide page reads TideApi's model of each "tideAreas" area. The monitoring page lists the jobs
 * under way of the job store (Jobs): those with a crew (jobCompose) in state DQR (crew still to
 * confirm) or DTX (confirmed, visa not yet filled).
 */
final class WebApi {
    private WebApi() {
    }

    static void register(Router router, Store store) {
        // HomeFragment's 潮汐查询 tile (no token): today's high and low waters of each area with their heights
        router.onOpen("GET", "/static/html/chaoxi.html", req -> {
            String today = ToolsApi.today(store);
            Date day = ToolsApi.parse(today, "yyyy-MM-dd", "日期有误");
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

        // 监控 (MontoringFragment, MontoringActivity; x-auth-token): the jobs under way by their time,
        // refused, as a page with the reason, without a known token or to a user whose privileges say monitor false
        router.onOpen("GET", "/monitor", req -> {
            JsonObject user = store.userForToken(req.header("x-auth-token"));
            if (user == null) {
                return refusal(401, "登录已失效，请重新登录");
            }
            if (!"true".equals(Store.str(user.getAsJsonObject("appPrivilege"), "monitor"))) {
                return refusal(403, "当前用户没有监控权限");
            }
            List<String[]> rows = new ArrayList<>();
            for (JsonObject job : Jobs.all(store)) {
                String state = Store.str(job, "jobState");
                if (job.has("jobCompose") && ("DQR".equals(state) || "DTX".equals(state))) {
                    String time = Store.str(job, "applicationTime");
                    rows.add(new String[]{Store.str(Jobs.ship(store, job), "cname"),
                            Store.str(job.getAsJsonObject("jobCompose"), "pilotName"),
                            Store.str(job, "startName") + " → " + Store.str(job, "aimName"),
                            "DTX".equals(state) ? "引航中" : "待确认", time.substring(0, Math.min(16, time.length()))});
                }
            }
            rows.sort((a, b) -> a[4].compareTo(b[4]));
            return WebTablesApi.page("监控", "作业中的引航", new String[]{"船名", "引航员", "航程", "状态", "时间"}, rows);
        });
    }

    private static Response refusal(int status, String message) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>监控</title></head><body><h3>监控</h3><p>"
                + message + "</p></body></html>";
        return new Response(status, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
