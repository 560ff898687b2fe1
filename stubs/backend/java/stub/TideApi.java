// Stand-in backend for this app's REST API: tide areas and the tide table of a day (/api/config/tides...).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * "tideAreas" holds per area its meanLevel and amplitude (cm) and one time of high water. The
 * tide is modelled as the principal lunar semidiurnal tide alone: a cosine with a period of
 * 12.42 hours, highest at that time of high water (and every period from it), lowest half a
 * period later: height(t) = meanLevel + amplitude * cos(2 pi (t - highWater) / 12.42 h).
 */
final class TideApi {
    private static final double PERIOD_MINUTES = 12.42 * 60;
    private static final long MINUTE = 60_000L;

    private TideApi() {
    }

    static void register(Router router, Store store) {
        // AreasService: top-level array [{value}], the first is the default area
        router.on("GET", "/api/config/tides/areas", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject area : ToolsApi.all(store, "tideAreas")) {
                JsonObject o = new JsonObject();
                o.addProperty("value", Store.str(area, "value"));
                list.add(o);
            }
            return Response.json(list);
        });

        // TideService: {"tideDate":"yyyy-MM-dd","tideArea"} -> {time1..time4, height1..height4,
        // height00..height23} (time2..time4 are empty when the day has fewer turns of the tide)
        router.on("POST", "/api/config/tides/tide", req -> {
            JsonObject body = req.jsonBody();
            Date day = ToolsApi.parse(Store.str(body, "tideDate"), "yyyy-MM-dd", "日期格式不正确，应为 yyyy-MM-dd");
            String areaName = Store.str(body, "tideArea");
            JsonObject area = store.findOne("tideAreas", "value", areaName);
            if (area == null) {
                throw ApiError.notFound("没有该地区的潮汐数据: " + areaName);
            }
            return Response.json(table(area, day));
        });
    }

    static JsonObject table(JsonObject area, Date day) {
        double mean = ToolsApi.num(area, "meanLevel");
        double amplitude = ToolsApi.num(area, "amplitude");
        long highWater = ToolsApi.parse(Store.str(area, "highWater"), "yyyy-MM-dd HH:mm", "潮汐基准时间有误").getTime();
        long start = day.getTime();
        long end = start + 24 * 60 * MINUTE;

        JsonObject t = new JsonObject();
        t.addProperty("tideDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day));
        t.addProperty("tideArea", Store.str(area, "value"));
        for (int hour = 0; hour < 24; hour++) {
            t.addProperty(String.format(Locale.ROOT, "height%02d", hour),
                    String.valueOf(Math.round(height(mean, amplitude, highWater, start + hour * 60 * MINUTE))));
        }
        // the turns of the tide: every half period from the time of high water, within the day
        double halfPeriod = PERIOD_MINUTES / 2 * MINUTE;
        long k = (long) Math.ceil((start - highWater) / halfPeriod);
        List<Long> turns = new ArrayList<>();
        for (long turn = Math.round(highWater + k * halfPeriod); turn < end; k++, turn = Math.round(highWater + k * halfPeriod)) {
            turns.add(turn);
        }
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.CHINA);
        for (int i = 0; i < 4; i++) {
            boolean has = i < turns.size();
            t.addProperty("time" + (i + 1), has ? hhmm.format(new Date(turns.get(i))) : "");
            t.addProperty("height" + (i + 1), has
                    ? String.valueOf(Math.round(height(mean, amplitude, highWater, turns.get(i)))) : "");
        }
        return t;
    }

    private static double height(double mean, double amplitude, long highWater, long time) {
        double minutes = (time - highWater) / (double) MINUTE;
        return mean + amplitude * Math.cos(2 * Math.PI * minutes / PERIOD_MINUTES);
    }
}
