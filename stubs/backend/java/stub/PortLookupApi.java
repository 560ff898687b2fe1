// Stand-in backend for this app's REST API: port lookup data for the application forms (port areas and
// ports, anchorages, landing points, wharves, berths, tugs, the ports of a country).
package stub;

import static stub.ToolsApi.all;
import static stub.ToolsApi.wrap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Seed collections: "portOrgs" ({id, name, parent, kind "area"|"port"}), "anchors" ({anchorId, name,
 * portId, seamile, anchorArea}), "landPoints" ({id, name, portId, longitude, latitude, seamile}),
 * "wharfs" ({wharfId, wharfName, portId}), "berths" ({berthId, berthName, wharfId, portId, seamile}),
 * "tugs" ({tugId, name, areaId}), "countries" ({country, countryCode, ports:[name]}). These are the
 * port's one set of places: the movement forms and the dispatch editor (PredictionJobApi,
 * DispatchApi), the fee estimate, plans, web tables and ratings read them too. A place without a
 * portId is in no port's list. Registered by ApplicationApi.
 */
final class PortLookupApi {
    private PortLookupApi() {
    }

    static void register(Router router, Store store) {
        // OrgsListService: the port areas -> {"organizations":[{id, name, parent}]}
        router.on("GET", "/api/config/orgs/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject org : all(store, "portOrgs")) {
                if ("area".equals(Store.str(org, "kind"))) {
                    list.add(publicOrg(org));
                }
            }
            return Response.json(wrap("organizations", list));
        });

        // OrgsListItemService: the ports of one area -> {"organizations":[{id, name, parent}]}
        router.on("GET", "/api/config/orgs/list/{areaId}", req -> {
            String areaId = req.pathVar("areaId");
            if (store.findOne("portOrgs", "id", areaId) == null) {
                throw ApiError.notFound("港区不存在: " + areaId);
            }
            JsonArray list = new JsonArray();
            for (JsonObject org : all(store, "portOrgs")) {
                if (areaId.equals(Store.str(org, "parent"))) {
                    list.add(publicOrg(org));
                }
            }
            return Response.json(wrap("organizations", list));
        });

        // AnchorsListService: {"list":[{anchorId, name, portId}]} of the port
        router.on("GET", "/api/config/anchors/list/{portId}", req ->
                Response.json(wrap("list", byField(store, "anchors", "portId", port(store, req)))));

        // LandPointsService: {"landPoints":[{id, name, portId, longitude, latitude}]} of the port
        router.on("GET", "/api/config/landPoints/list/{portId}", req ->
                Response.json(wrap("landPoints", byField(store, "landPoints", "portId", port(store, req)))));

        // WharfListService: {"list":[{wharfId, wharfName, portId}]} of the port
        router.on("GET", "/api/config/wharf/list/{portId}", req ->
                Response.json(wrap("list", byField(store, "wharfs", "portId", port(store, req)))));

        // BerthListService: {"list":[{berthId, berthName, wharfId, portId}]} of the wharf
        router.on("GET", "/api/config/berth/list/{wharfId}", req -> {
            String wharfId = req.pathVar("wharfId");
            if (store.findOne("wharfs", "wharfId", wharfId) == null) {
                throw ApiError.notFound("码头不存在: " + wharfId);
            }
            return Response.json(wrap("list", byField(store, "berths", "wharfId", wharfId)));
        });

        // TugsListService, and PredictionInterfaceService.getTugList with the area id in its path:
        // {"list":[{tugId, name}]} of the port area
        router.on("GET", "/api/config/tugs/list/{areaId}", req -> {
            String areaId = req.pathVar("areaId");
            if (store.findOne("portOrgs", "id", areaId) == null && store.findOne("tugs", "areaId", areaId) == null) {
                throw ApiError.notFound("港区不存在: " + areaId);
            }
            JsonArray list = new JsonArray();
            for (JsonObject tug : all(store, "tugs")) {
                if (areaId.equals(Store.str(tug, "areaId"))) {
                    JsonObject t = new JsonObject();
                    t.addProperty("tugId", Store.str(tug, "tugId"));
                    t.addProperty("name", Store.str(tug, "name"));
                    list.add(t);
                }
            }
            return Response.json(wrap("list", list));
        });

        // SearchQueryService.getCountryPortList: ?countryCode= -> [{country, countryCode, portCname}]
        router.on("GET", "/api/biz/applications/countries/ports", req -> {
            String code = req.query("countryCode");
            JsonObject c = store.findOne("countries", "countryCode", code);
            if (c == null) {
                throw ApiError.notFound("没有这个国家: " + code);
            }
            JsonArray list = new JsonArray();
            for (JsonElement p : c.getAsJsonArray("ports")) {
                JsonObject o = new JsonObject();
                o.addProperty("country", Store.str(c, "country"));
                o.addProperty("countryCode", code);
                o.addProperty("portCname", p.getAsString());
                list.add(o);
            }
            return Response.json(list);
        });

    }

    private static String port(Store store, Request req) {
        String portId = req.pathVar("portId");
        JsonObject org = store.findOne("portOrgs", "id", portId);
        if (org == null || !"port".equals(Store.str(org, "kind"))) {
            throw ApiError.notFound("港口不存在: " + portId);
        }
        return portId;
    }

    private static JsonArray byField(Store store, String collection, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonObject o : all(store, collection)) {
            if (value.equals(Store.str(o, field))) {
                list.add(o.deepCopy());
            }
        }
        return list;
    }

    private static JsonObject publicOrg(JsonObject org) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(org, "id"));
        o.addProperty("name", Store.str(org, "name"));
        o.addProperty("parent", Store.str(org, "parent"));
        return o;
    }
}
