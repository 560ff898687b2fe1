// Stand-in backend for this app's web host (HttpUrl.BaseWeb): the overview tables and the pilot
// statistics page, written as HTML from the stored data.
package stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app loads these pages in a WebView with the x-auth-token header. Tables come from the
 * finished jobs of the job store (Jobs.pilotages), "shipPredictions", "berths", "wharfs", "anchors" and "portOrgs".
 */
final class WebTablesApi {
    private WebTablesApi() {
    }

    static void register(Router router, Store store) {
        // 引航统计: per pilot, the pilotages begun in the month ?date=yyyy-MM (default this month)
        router.on("GET", "/static/html/wx_yinhangtongji.html", req -> {
            String month = req.query("date");
            if (month == null || month.isEmpty()) {
                month = ToolsApi.today(store).substring(0, 7);
            } else {
                ToolsApi.parse(month, "yyyy-MM", "date 应为 yyyy-MM: " + month);
            }
            Map<String, double[]> byPilot = new LinkedHashMap<>();
            for (JsonObject job : Jobs.pilotages(store)) {
                String begin = Store.str(job, "beginTime");
                if (begin == null || !begin.startsWith(month)) {
                    continue;
                }
                double[] sums = byPilot.computeIfAbsent(Store.str(job, "pilotName"), k -> new double[3]);
                sums[0]++;
                sums[1] += (ToolsApi.parse(Store.str(job, "endTime"), "yyyy-MM-dd HH:mm", "作业时间有误").getTime()
                        - ToolsApi.parse(begin, "yyyy-MM-dd HH:mm", "作业时间有误").getTime()) / 3_600_000.0;
                sums[2] += ToolsApi.num(job, "seamile");
            }
            List<String[]> rows = new ArrayList<>();
            for (Map.Entry<String, double[]> e : byPilot.entrySet()) {
                rows.add(new String[]{e.getKey(), String.valueOf((long) e.getValue()[0]),
                        String.format(Locale.ROOT, "%.1f", e.getValue()[1]), String.valueOf((long) e.getValue()[2])});
            }
            return page("引航统计", month + " 月", new String[]{"引航员", "艘次", "小时", "海里"}, rows);
        });

        // 船舶动态一览: the arrival forecasts by arrival time
        router.on("GET", "/static/html/wx_dongtaiyilan.html", req -> {
            List<JsonObject> list = ToolsApi.all(store, "shipPredictions");
            list.sort((a, b) -> String.valueOf(Store.str(a, "arriveTime")).compareTo(String.valueOf(Store.str(b, "arriveTime"))));
            List<String[]> rows = new ArrayList<>();
            for (JsonObject p : list) {
                rows.add(new String[]{sub(p, "ship", "cname"), sub(p, "ship", "ename"), Store.str(p, "arriveTime"),
                        sub(p, "port", "name"), Store.str(p, "maxDraft"), sub(p, "agent", "name")});
            }
            return page("船舶动态一览", null, new String[]{"船名", "英文船名", "预抵时间", "港口", "吃水", "船代"}, rows);
        });

        // 申请一览表: the pilotage applications (forecasts) by the time they were made
        router.on("GET", "/static/html/wx_shenqingyilanbiao.html", req -> {
            List<JsonObject> list = ToolsApi.all(store, "shipPredictions");
            list.sort((a, b) -> String.valueOf(Store.str(b, "createTime")).compareTo(String.valueOf(Store.str(a, "createTime"))));
            List<String[]> rows = new ArrayList<>();
            for (JsonObject p : list) {
                rows.add(new String[]{Store.str(p, "createTime"), sub(p, "ship", "cname"),
                        "1".equals(Store.str(p, "tradeType")) ? "内贸" : "外贸", sub(p, "agent", "name"), Store.str(p, "arriveTime")});
            }
            return page("申请一览表", null, new String[]{"申请时间", "船名", "贸易类型", "船代", "预抵时间"}, rows);
        });

        // 泊位一览: the berths of each wharf
        router.on("GET", "/html/bowei", req -> {
            List<String[]> rows = new ArrayList<>();
            for (JsonObject b : ToolsApi.all(store, "berths")) {
                JsonObject wharf = store.findOne("wharfs", "wharfId", Store.str(b, "wharfId"));
                JsonObject port = store.findOne("portOrgs", "id", Store.str(b, "portId"));
                rows.add(new String[]{port == null ? "" : Store.str(port, "name"),
                        wharf == null ? "" : Store.str(wharf, "wharfName"), Store.str(b, "berthName")});
            }
            return page("泊位一览", null, new String[]{"港口", "码头", "泊位"}, rows);
        });

        // 锚地一览: the anchorages of each port with their distance
        router.on("GET", "/html/maodi", req -> {
            List<String[]> rows = new ArrayList<>();
            for (JsonObject a : ToolsApi.all(store, "anchors")) {
                JsonObject port = store.findOne("portOrgs", "id", Store.str(a, "portId"));
                rows.add(new String[]{port == null ? "" : Store.str(port, "name"), Store.str(a, "name"), Store.str(a, "seamile")});
            }
            return page("锚地一览", null, new String[]{"港口", "锚地", "距登轮区(海里)"}, rows);
        });

        // 调度一览: the pilotages, newest first
        router.on("GET", "/static/html/wx_diaoduyilan.html", req -> {
            List<String[]> rows = new ArrayList<>();
            for (JsonObject job : jobsNewestFirst(store, null)) {
                rows.add(new String[]{Store.str(job, "beginTime"), Store.str(job, "shipCname"),
                        Store.str(job, "startName") + " → " + Store.str(job, "aimName"), Store.str(job, "pilotName")});
            }
            return page("调度一览", null, new String[]{"开始时间", "船名", "航程", "引航员"}, rows);
        });

        // 调度日志: the pilotages begun on the day ?date=yyyy-MM-dd (default today)
        router.on("GET", "/static/html/wx_diaodurizhi.html", req -> {
            String day = req.query("date");
            if (day == null || day.isEmpty()) {
                day = ToolsApi.today(store);
            } else {
                ToolsApi.parse(day, "yyyy-MM-dd", "date 应为 yyyy-MM-dd: " + day);
            }
            List<String[]> rows = new ArrayList<>();
            for (JsonObject job : jobsNewestFirst(store, day)) {
                rows.add(new String[]{Store.str(job, "beginTime"), Store.str(job, "endTime"), Store.str(job, "shipCname"),
                        Store.str(job, "startName") + " → " + Store.str(job, "aimName"), Store.str(job, "pilotName")});
            }
            return page("调度日志", day, new String[]{"开始", "结束", "船名", "航程", "引航员"}, rows);
        });
    }

    private static List<JsonObject> jobsNewestFirst(Store store, String dayPrefix) {
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonObject job : Jobs.pilotages(store)) {
            if (dayPrefix == null || String.valueOf(Store.str(job, "beginTime")).startsWith(dayPrefix)) {
                jobs.add(job);
            }
        }
        jobs.sort((a, b) -> String.valueOf(Store.str(b, "beginTime")).compareTo(String.valueOf(Store.str(a, "beginTime"))));
        return jobs;
    }

    private static String sub(JsonObject o, String object, String field) {
        return o.has(object) && o.get(object).isJsonObject() ? Store.str(o.getAsJsonObject(object), field) : null;
    }

    static Response page(String title, String subtitle, String[] head, List<String[]> rows) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title))
                .append("</title></head><body><h3>").append(esc(title)).append("</h3>");
        if (subtitle != null) {
            html.append("<p>").append(esc(subtitle)).append("</p>");
        }
        if (rows.isEmpty()) {
            html.append("<p>暂无数据</p>");
        } else {
            html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr>");
            for (String h : head) {
                html.append("<th>").append(esc(h)).append("</th>");
            }
            html.append("</tr>");
            for (String[] row : rows) {
                html.append("<tr>");
                for (String cell : row) {
                    html.append("<td>").append(esc(cell)).append("</td>");
                }
                html.append("</tr>");
            }
            html.append("</table>");
        }
        html.append("</body></html>");
        return Response.bytes("text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
