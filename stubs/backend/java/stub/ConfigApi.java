// Stand-in backend for this app's REST API: configuration and lookup data (/api/config/...).
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ConfigApi {
    private ConfigApi() {
    }

    static void register(Router router, Store store) {
        // DictionaryManager.initDict: {"<dict value>": {"value","cname","children":[{"value","cname"}]}}
        router.on("GET", "/api/config/dicts/treeMap", req -> {
            JsonObject tree = new JsonObject();
            for (JsonElement e : store.collection("dicts")) {
                JsonObject dict = e.getAsJsonObject();
                tree.add(Store.str(dict, "value"), dict.deepCopy());
            }
            return Response.json(tree);
        });
    }
}
