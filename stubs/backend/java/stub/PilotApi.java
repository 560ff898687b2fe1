// Stand-in backend for this app's REST API: a pilot's own pilotage records and monthly sea allowance.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A pilot's records are the finished jobs (DJF) of the one job store (Jobs) they were crew of, one
 * row each (pilotType "1" main / "2" assistant, seaMile, beginTime/endTime "yyyy-MM-dd HH:mm" the
 * times of its visa sheet, ship and route fields as the app shows them).
 * "seaAllowances" holds one allowance row per job at sea (userId, startTime/endTime "yyyy-MM-dd
 * HH:mm:ss", payMoney and the surcharge flags).
 */
final class PilotApi {
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private PilotApi() {
    }

    static void register(Router router, Store store) {
        // PilotRecordService.postGetRecordList: {"startTime"?, "endTime"?, "pageSize", "pageNumber"}
        // -> {"list", "tongJi":{numCount, seaMileCount, timeCount}, "total", "mainPilotCounts", "assistantPilotCounts"}
        router.on("POST", "/api/biz/compose/pilotage/recordV2/query", req -> {
            JsonObject body = req.jsonBody();
            LocalDateTime from = time(body, "startTime");
            LocalDateTime to = time(body, "endTime");
            int pageSize = positive(body, "pageSize");
            int pageNumber = positive(body, "pageNumber");

            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject job : Jobs.all(store)) {
                if ("DJF".equals(Store.str(job, "jobState")) && Jobs.crewEntry(job, req.userId()) != null) {
                    rows.add(record(store, job, req.userId()));
                }
            }
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject r : rows) {
                LocalDateTime begin = LocalDateTime.parse(Store.str(r, "beginTime"), MINUTES);
                if ((from == null || !begin.isBefore(from)) && (to == null || !begin.isAfter(to))) {
                    records.add(r);
                }
            }
            records.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "beginTime")).reversed());

            BigDecimal miles = BigDecimal.ZERO;
            long minutes = 0;
            int main = 0;
            for (JsonObject r : records) {
                miles = miles.add(r.get("seaMile").getAsBigDecimal());
                minutes += Duration.between(LocalDateTime.parse(Store.str(r, "beginTime"), MINUTES),
                        LocalDateTime.parse(Store.str(r, "endTime"), MINUTES)).toMinutes();
                if ("1".equals(Store.str(r, "pilotType"))) {
                    main++;
                }
            }
            JsonObject tongJi = new JsonObject();
            tongJi.addProperty("numCount", String.valueOf(records.size()));
            tongJi.addProperty("seaMileCount", plain(miles));
            // hours, one decimal
            tongJi.addProperty("timeCount", plain(BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(60), 1, RoundingMode.HALF_UP)));

            JsonArray list = new JsonArray();
            long first = (long) (pageNumber - 1) * pageSize;
            for (long i = first; i < records.size() && i < first + pageSize; i++) {
                list.add(records.get((int) i));
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.add("tongJi", tongJi);
            o.addProperty("total", records.size());
            o.addProperty("mainPilotCounts", main);
            o.addProperty("assistantPilotCounts", records.size() - main);
            return Response.json(o);
        });

        // PilotOrderService.queryPilotButie: {"dateTime":"yyyy-MM-01", "userId"} -> [allowance row] of that month
        router.on("POST", "/api/biz/chuHaiBuTie/queryPersonChuHaiBuTie", req -> {
            JsonObject body = req.jsonBody();
            String userId = Store.str(body, "userId");
            if (userId == null || userId.isEmpty()) {
                throw ApiError.badRequest("缺少参数 userId");
            }
            YearMonth month;
            try {
                month = YearMonth.from(LocalDate.parse(String.valueOf(Store.str(body, "dateTime"))));
            } catch (DateTimeParseException e) {
                throw ApiError.badRequest("dateTime 格式应为 yyyy-MM-dd: " + Store.str(body, "dateTime"));
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.collection("seaAllowances")) {
                JsonObject r = e.getAsJsonObject();
                if (userId.equals(Store.str(r, "userId"))
                        && YearMonth.from(LocalDateTime.parse(Store.str(r, "startTime"), SECONDS)).equals(month)) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing(r -> Store.str(r, "startTime")));
            JsonArray out = new JsonArray();
            for (JsonObject r : rows) {
                JsonObject row = r.deepCopy();
                row.remove("userId");
                out.add(row);
            }
            return Response.json(out);
        });
    }

    /** The row of the user's record for a finished job they were crew of. */
    private static JsonObject record(Store store, JsonObject job, String userId) {
        JsonObject ship = Jobs.ship(store, job);
        JsonObject r = new JsonObject();
        r.addProperty("id", Store.str(job, "jobId"));
        r.addProperty("pilotType", userId.equals(Store.str(Jobs.compose(job), "mainPilot")) ? "1" : "2");
        r.addProperty("shipName", Store.str(ship, "cname"));
        r.addProperty("shipEngName", Store.str(ship, "ename"));
        r.addProperty("shipType", Store.str(ship, "typeName"));
        r.add("shipLong", ship.get("shipLength"));
        r.add("maxDraft", job.get("maxDraft"));
        for (String f : new String[]{"jobType", "side", "tradeType", "startName", "aimName"}) {
            r.addProperty(f, Store.str(job, f));
        }
        r.addProperty("beginTime", Jobs.minutes(Store.str(job, "startTime")));
        r.addProperty("endTime", Jobs.minutes(Store.str(job, "endTime")));
        r.add("seaMile", job.has("seamile") ? job.get("seamile") : new JsonPrimitive(0));
        r.addProperty("agentName", Store.str(Jobs.agent(store, job), "name"));
        return r;
    }

    /** An optional "yyyy-MM-dd HH:mm" field; absent or empty reads as no bound. */
    private static LocalDateTime time(JsonObject body, String field) {
        String value = Store.str(body, field);
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            return LocalDateTime.parse(value, MINUTES);
        } catch (DateTimeParseException e) {
            throw ApiError.badRequest(field + " 格式应为 yyyy-MM-dd HH:mm: " + value);
        }
    }

    private static int positive(JsonObject body, String field) {
        try {
            int n = body.get(field).getAsInt();
            if (n > 0) {
                return n;
            }
        } catch (RuntimeException e) {
            // missing or not a number
        }
        throw ApiError.badRequest(field + " 必须是大于 0 的整数");
    }

    private static String plain(BigDecimal n) {
        return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
    }
}
