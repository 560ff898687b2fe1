// Stand-in backend for this app's REST API: the logged-in user's company record (/api/config/customers).
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A stored customer is an Organization {id, type, name, ..., orgInfo{...}} plus "userIds", the
 * users who belong to it (never sent to clients).
 */
final class CustomerApi {
    private static final String[] FIELDS = {"name", "abbreviation", "address", "businessPhone", "email",
            "corporateRepresentative", "contactInformation", "contact", "phone"};
    private static final String[] INFO_FIELDS = {"finance", "telephone", "creditCode", "openingBank",
            "bankAccount", "businessUrl", "identityPositiveUrl", "identityInverseUrl"};

    private CustomerApi() {
    }

    static void register(Router router, Store store) {
        // UserService.getOrganization: the company of the logged-in user
        router.on("GET", "/api/config/customers/org", req -> Response.json(view(ownOrg(store, req))));

        // UserService.putOrganization: the whole Organization -> the stored one
        router.on("PUT", "/api/config/customers/{id}", req -> {
            JsonObject org = store.findOne("customers", "id", req.pathVar("id"));
            if (org == null) {
                throw ApiError.notFound("单位不存在: " + req.pathVar("id"));
            }
            if (org != ownOrg(store, req)) {
                throw new ApiError(403, "只能修改本单位的信息");
            }
            JsonObject body = req.jsonBody();
            copy(body, org, FIELDS);
            if (body.has("orgInfo") && body.get("orgInfo").isJsonObject()) {
                if (!org.has("orgInfo") || !org.get("orgInfo").isJsonObject()) {
                    org.add("orgInfo", new JsonObject());
                }
                copy(body.getAsJsonObject("orgInfo"), org.getAsJsonObject("orgInfo"), INFO_FIELDS);
            }
            return Response.json(view(org));
        });
    }

    private static JsonObject ownOrg(Store store, Request req) {
        for (JsonElement e : store.collection("customers")) {
            JsonObject org = e.getAsJsonObject();
            if (org.has("userIds") && Store.arrayContains(org.getAsJsonArray("userIds"), req.userId())) {
                return org;
            }
        }
        throw ApiError.notFound("当前用户没有所属单位");
    }

    /** Fields the client sent (non-null) replace the stored ones. */
    private static void copy(JsonObject from, JsonObject to, String[] fields) {
        for (String field : fields) {
            if (from.has(field) && !from.get(field).isJsonNull()) {
                to.addProperty(field, from.get(field).getAsString());
            }
        }
    }

    private static JsonObject view(JsonObject org) {
        JsonObject copy = org.deepCopy();
        copy.remove("userIds");
        return copy;
    }
}
