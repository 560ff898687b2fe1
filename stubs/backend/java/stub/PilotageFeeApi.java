// Stand-in backend for this app's REST API: the pilotage fee estimate
package stub;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Seed: "portOrgs" ({id, name, parent, kind "area"|"port"}; an area's parent is its pilot station),
 * "anchors" ({anchorId}), "landPoints" ({id}), "wharfs" ({wharfId}), "berths" ({berthId}) with
 * their "portId" and "seamile" (distance from the pilot boarding ground), "ships" (each agency
 * user's ship library, "ownerId") and the tariff "pilotageTariff".
 *
 * <p>The estimate (getCalculatorResult) follows this tariff, with the ship's gross tonnage GT and
 * the rates of its trade type (1 内贸 = "inner", 2 外贸 = "outer"):
 * <pre>
 *   base      = beginFee + max(0, GT - beginTonnage) * tonRate
 *   charge    = base for 靠泊 (1) and 离泊 (3), shown as pilotageFees;
 *               base * shiftFactor for 移泊 (2), shown as shiftingFees
 *   night     = charge * surchargeFactor when the time is from nightFrom to before nightTo
 *   holiday   = charge * surchargeFactor when the day (MM-dd) is one of holidays
 *   seamile   = |seamile(start) - seamile(destination)|
 *   overSea   = max(0, seamile - freeSeamiles) * GT * overMileRate
 *   total     = charge + night + holiday + overSea   (each rounded to 0.01 yuan)
 * </pre>
 * A surcharge that does not apply is left out of the reply, so the app hides its row.
 */
final class PilotageFeeApi {
    private PilotageFeeApi() {
    }

    static void register(Router router, Store store) {
        // The form's lookups (orgs, anchors, landing points, wharves, berths, ship types, the
        // agency's ships) are PortLookupApi's and ShipApi's.
        // PilotageCalculationService: the path ends in "/" when no ship was picked
        router.on("POST", "/api/biz/chargings/getCalculatorResult/", req -> {
            throw ApiError.badRequest("请先选择船舶");
        });

        // PilotageCalculationService: {applicationTime, tradeType, jobType, startSite, aimBerth,
        // stationId} -> {totalFees, map:{pilotageFees|shiftingFees, nigthtFees, holidayFees,
        // overSeamileFees}, isNight, isHoliday, seamile, overSeamile, chargeRate}
        router.on("POST", "/api/biz/chargings/getCalculatorResult/{shipId}", req ->
                Response.json(estimate(store, req.userId(), req.pathVar("shipId"), req.jsonBody())));
    }

    private static JsonObject estimate(Store store, String userId, String shipId, JsonObject body) {
        JsonObject ship = store.findOne("ships", "id", shipId);
        if (ship == null || !userId.equals(Store.str(ship, "ownerId"))) {
            throw ApiError.notFound("船舶不存在: " + shipId);
        }
        JsonObject tariff = store.settings("pilotageTariff");
        String tradeType = Store.str(body, "tradeType");
        JsonObject rate;
        if ("1".equals(tradeType)) {
            rate = tariff.getAsJsonObject("inner");
        } else if ("2".equals(tradeType)) {
            rate = tariff.getAsJsonObject("outer");
        } else {
            throw ApiError.badRequest("请选择贸易类型");
        }
        String jobType = Store.str(body, "jobType");
        if (!"1".equals(jobType) && !"2".equals(jobType) && !"3".equals(jobType)) {
            throw ApiError.badRequest("请选择作业类型");
        }
        Date time = ToolsApi.parse(Store.str(body, "applicationTime"), "yyyy-MM-dd HH:mm", "预作业时间格式不正确");
        JsonObject start = place(store, Store.str(body, "startSite"));
        if (start == null) {
            throw ApiError.badRequest("起始地不存在");
        }
        JsonObject aim = place(store, Store.str(body, "aimBerth"));
        if (aim == null) {
            throw ApiError.badRequest("目的地不存在");
        }
        if (Store.str(body, "startSite").equals(Store.str(body, "aimBerth"))) {
            throw ApiError.badRequest("起始地与目的地不能相同");
        }
        String stationId = Store.str(body, "stationId");
        if (stationId == null || !stationId.equals(stationOf(store, start))) {
            throw ApiError.badRequest("起始地不属于所选港区的引航站");
        }
        double gt = ToolsApi.num(ship, "grossTonnage");
        if (gt <= 0) {
            throw ApiError.badRequest("船舶缺少总吨，无法试算");
        }

        double base = ToolsApi.num(rate, "beginFee")
                + Math.max(0, gt - ToolsApi.num(rate, "beginTonnage")) * ToolsApi.num(rate, "tonRate");
        boolean shifting = "2".equals(jobType);
        double charge = round(shifting ? base * ToolsApi.num(tariff, "shiftFactor") : base);
        String hhmm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(time);
        boolean night = hhmm.compareTo(Store.str(tariff, "nightFrom")) >= 0
                || hhmm.compareTo(Store.str(tariff, "nightTo")) < 0;
        boolean holiday = Store.arrayContains(tariff.getAsJsonArray("holidays"),
                new SimpleDateFormat("MM-dd", Locale.CHINA).format(time));
        double factor = ToolsApi.num(tariff, "surchargeFactor");
        double nightFees = night ? round(charge * factor) : 0;
        double holidayFees = holiday ? round(charge * factor) : 0;
        double seamile = Math.abs(ToolsApi.num(start, "seamile") - ToolsApi.num(aim, "seamile"));
        double overSeamile = Math.max(0, seamile - ToolsApi.num(tariff, "freeSeamiles"));
        double overFees = round(overSeamile * gt * ToolsApi.num(rate, "overMileRate"));

        JsonObject map = new JsonObject();
        map.addProperty(shifting ? "shiftingFees" : "pilotageFees", ToolsApi.money(charge));
        if (night) {
            map.addProperty("nigthtFees", ToolsApi.money(nightFees));
        }
        if (holiday) {
            map.addProperty("holidayFees", ToolsApi.money(holidayFees));
        }
        if (overFees > 0) {
            map.addProperty("overSeamileFees", ToolsApi.money(overFees));
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalFees", ToolsApi.money(charge + nightFees + holidayFees + overFees));
        result.add("map", map);
        result.addProperty("isNight", night ? "1" : "0");
        result.addProperty("isHoliday", holiday ? "1" : "0");
        result.addProperty("seamile", trim(seamile));
        result.addProperty("overSeamile", trim(overSeamile));
        JsonObject chargeRate = rate.deepCopy();
        chargeRate.addProperty("orgId", stationId);
        result.add("chargeRate", chargeRate);
        return result;
    }

    /** The anchorage, boarding point or berth with that id, or null. */
    private static JsonObject place(Store store, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        JsonObject p = store.findOne("anchors", "anchorId", id);
        if (p == null) {
            p = store.findOne("landPoints", "id", id);
        }
        if (p == null) {
            p = store.findOne("berths", "berthId", id);
        }
        return p;
    }

    /** The pilot station of the place: the parent of its port's area. */
    private static String stationOf(Store store, JsonObject place) {
        JsonObject port = store.findOne("portOrgs", "id", Store.str(place, "portId"));
        JsonObject area = port == null ? null : store.findOne("portOrgs", "id", Store.str(port, "parent"));
        return area == null ? null : Store.str(area, "parent");
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String trim(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
