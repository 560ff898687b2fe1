// Stand-in backend for this app's REST API: pilotage applications (ship forecasts, /api/biz/shipPredictions...),
// the shared ship database they pick ships from and the country list; also registers PredictionJobApi
// (the applications' movements).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * "shipBaseline" holds the shared ship database, "countries" the country list, "customers" the ship
 * agencies with their users ("userIds"), and "shipPredictions" the applications. A stored
 * application keeps the fields the app sent, plus the shape the list screens read: "ship" (with
 * "typeName" and the tonnage certificate as "certificateFile"), "shipCertificate" (the import
 * declaration), "orgId"/"agent" (the user's agency), "creatorId", "createTime" and
 * "predictionState" ("DSP", under review). An agency lists, changes and deletes only its own
 * applications; a user of no agency (the pilot station) lists all of them.
 */
final class PredictionApi {
    private static final String[] SHIP_FIELDS = {"mmsi", "cname", "ename", "national", "type",
            "shipLength", "shipWidth", "totalHeight", "grossTonnage", "netTonnage", "deadWeight"};
    private static final String[] REQUIRED = {"mmsi", "cname", "ename", "national", "type", "shipLength",
            "shipWidth", "totalHeight", "grossTonnage", "netTonnage", "deadWeight", "tradeType",
            "arriveTime", "dunweizhengshu"};

    /** The fields of the app's PredictionBean (the application form). */
    private static final String[] BEAN_FIELDS = {"shipId", "mmsi", "cname", "ename", "national", "type",
            "shipLength", "shipWidth", "totalHeight", "grossTonnage", "netTonnage", "deadWeight", "tradeType",
            "previousCountry", "nextCountry", "arriveTime", "dunweizhengshu", "jinkoushenbaoshu"};

    private PredictionApi() {
    }

    static void register(Router router, Store store) {
        // prediction.SelectShipActivity: {"pageSize","pageNumber","search"} -> {"ships":[ship]}; the
        // search text is looked for in the MMSI and the Chinese and English names
        router.on("POST", "/api/biz//ships/baseline/query", req -> {
            JsonObject body = req.jsonBody();
            String search = Store.str(body, "search");
            String key = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.collection("shipBaseline")) {
                JsonObject ship = e.getAsJsonObject();
                if (key.isEmpty() || ToolsApi.contains(ship, "mmsi", key) || ToolsApi.contains(ship, "cname", key)
                        || ToolsApi.contains(ship, "ename", key)) {
                    found.add(ship);
                }
            }
            JsonArray ships = new JsonArray();
            for (JsonObject baseline : ToolsApi.page(found, ToolsApi.intOf(body, "pageNumber", 1),
                    ToolsApi.intOf(body, "pageSize", 10))) {
                JsonObject ship = baseline.deepCopy();
                ship.addProperty("typeName", ToolsApi.dictName(store, "ShipType", Store.str(ship, "type")));
                ships.add(ship);
            }
            JsonObject o = new JsonObject();
            o.add("ships", ships);
            return Response.json(o);
        });

        // country pickers: [{"country","countryCode"}]
        router.on("GET", "/api/biz/applications/countries", req ->
                Response.json(store.collection("countries").deepCopy()));

        // PredictionCreateActivity: PredictionBean -> the stored application
        router.on("POST", "/api/biz/shipPredictions/addNewApp", req -> {
            JsonObject body = req.jsonBody();
            for (String field : REQUIRED) {
                String value = Store.str(body, field);
                if (value == null || value.isEmpty()) {
                    throw ApiError.badRequest("缺少参数 " + field);
                }
            }
            JsonObject agency = ToolsApi.agencyOf(store, req.userId());
            if (agency == null) {
                throw new ApiError(403, "当前用户不属于船代公司，不能申请引航");
            }
            JsonObject p = body.deepCopy();
            p.addProperty("id", nextId(store));
            fillShip(store, p, body);
            p.addProperty("orgId", Store.str(agency, "id"));
            JsonObject agent = new JsonObject();
            agent.addProperty("id", Store.str(agency, "id"));
            agent.addProperty("name", Store.str(agency, "name"));
            agent.addProperty("abbreviation", Store.str(agency, "abbreviation"));
            p.add("agent", agent);
            p.addProperty("creatorId", req.userId());
            p.addProperty("createTime", ToolsApi.now());
            p.addProperty("predictionState", "DSP");
            store.collection("shipPredictions").add(p);
            return Response.json(p.deepCopy());
        });

        // PredictionListActivity: {"pageNumber", "pageSize"?, "search"} -> {"shipPredictions":[...]},
        // newest first; the search text is looked for in the ship's MMSI and names
        router.on("POST", "/api/biz/shipPredictions/query", req -> {
            JsonObject body = req.jsonBody();
            String search = Store.str(body, "search");
            String key = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
            JsonObject agency = ToolsApi.agencyOf(store, req.userId());
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : store.collection("shipPredictions")) {
                JsonObject p = e.getAsJsonObject();
                if (agency != null && !Store.str(agency, "id").equals(Store.str(p, "orgId"))) {
                    continue;
                }
                JsonObject ship = p.getAsJsonObject("ship");
                if ((key.isEmpty() || ToolsApi.contains(ship, "mmsi", key) || ToolsApi.contains(ship, "cname", key)
                        || ToolsApi.contains(ship, "ename", key)) && BoardsApi.arrivesWithin(p, body)) {
                    found.add(p);
                }
            }
            if (body.has("startTime") || body.has("endTime")) {
                // the ship dynamics board: in arrival order
                found.sort(BoardsApi.BY_ARRIVAL);
            } else {
                found.sort((a, b) -> String.valueOf(Store.str(b, "createTime"))
                        .compareTo(String.valueOf(Store.str(a, "createTime"))));
            }
            JsonArray page = new JsonArray();
            for (JsonObject p : ToolsApi.page(found, ToolsApi.intOf(body, "pageNumber", 1),
                    ToolsApi.intOf(body, "pageSize", 10))) {
                page.add(view(store, p));
            }
            JsonObject o = new JsonObject();
            o.add("shipPredictions", page);
            return Response.json(o);
        });

        // PredictionModifyActivity: PredictionBean -> the application with the sent fields
        router.on("PUT", "/api/biz/shipPredictions/app/update/{id}", req -> {
            JsonObject p = ownPrediction(store, req, req.pathVar("id"));
            JsonObject body = req.jsonBody();
            for (String field : REQUIRED) {
                String value = Store.str(body, field);
                if (value == null || value.isEmpty()) {
                    throw ApiError.badRequest("缺少参数 " + field);
                }
            }
            // the body is the whole form: a field it leaves out is cleared
            for (String field : BEAN_FIELDS) {
                if (body.has(field)) {
                    p.add(field, body.get(field).deepCopy());
                } else {
                    p.remove(field);
                }
            }
            fillShip(store, p, body);
            p.addProperty("modifierId", req.userId());
            p.addProperty("updateTime", ToolsApi.now());
            return Response.json(p.deepCopy());
        });

        // PredictionListAdapter / PredictionDetailActivity: the application goes, with its movements
        router.on("DELETE", "/api/biz/shipPredictions/{id}", req -> {
            JsonObject p = ownPrediction(store, req, req.pathVar("id"));
            store.collection("shipPredictions").remove(p);
            PredictionJobApi.removeJobsOf(store, Store.str(p, "id"));
            return Response.json(new JsonObject());
        });

        PredictionJobApi.register(router, store);
    }

    /**
     * The ship as the list and detail screens read it (with "typeName" and the tonnage certificate
     * as "certificateFile"), the import declaration as "shipCertificate", and "tradeTypeName".
     */
    private static void fillShip(Store store, JsonObject p, JsonObject body) {
        JsonObject ship = new JsonObject();
        ship.addProperty("id", Store.str(body, "shipId"));
        for (String field : SHIP_FIELDS) {
            if (body.has(field)) {
                ship.add(field, body.get(field).deepCopy());
            }
        }
        ship.addProperty("typeName", ToolsApi.dictName(store, "ShipType", Store.str(body, "type")));
        ship.addProperty("certificateFile", Store.str(body, "dunweizhengshu"));
        p.add("ship", ship);
        p.addProperty("shipCertificate", Store.str(body, "jinkoushenbaoshu"));
        p.addProperty("tradeTypeName", ToolsApi.dictName(store, "TradeTypeKey", Store.str(body, "tradeType")));
    }

    /**
     * The application as the boards read it: a ship picked from the ship database ("shipBaseline")
     * shows that record (company, buildTime, drafts, ...) under the fields stored with the application.
     */
    static JsonObject view(Store store, JsonObject p) {
        JsonObject v = p.deepCopy();
        JsonObject ship = v.getAsJsonObject("ship");
        JsonObject picked = ship == null ? null : store.findOne("shipBaseline", "id", Store.str(ship, "id"));
        if (picked != null) {
            JsonObject full = picked.deepCopy();
            for (Map.Entry<String, JsonElement> field : ship.entrySet()) {
                full.add(field.getKey(), field.getValue());
            }
            v.add("ship", full);
        }
        return v;
    }

    /** The application of that id if it belongs to the user's agency, else 404. */
    static JsonObject ownPrediction(Store store, Request req, String id) {
        JsonObject p = store.findOne("shipPredictions", "id", id);
        JsonObject agency = ToolsApi.agencyOf(store, req.userId());
        if (p == null || agency == null || !Store.str(agency, "id").equals(Store.str(p, "orgId"))) {
            throw ApiError.notFound("引航申请不存在: " + id);
        }
        return p;
    }

    /** "pred-<n>", one above the highest stored number. */
    private static String nextId(Store store) {
        int max = 0;
        for (JsonElement e : store.collection("shipPredictions")) {
            String id = Store.str(e.getAsJsonObject(), "id");
            if (id != null && id.startsWith("pred-")) {
                try {
                    max = Math.max(max, Integer.parseInt(id.substring(5)));
                } catch (NumberFormatException ignored) {
                    // not one of ours
                }
            }
        }
        return "pred-" + (max + 1);
    }
}
