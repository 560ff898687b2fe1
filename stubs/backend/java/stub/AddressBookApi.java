// Stand-in backend for this app's REST API: the address book (POST /api/biz//book/query).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A stored contact is a unit {type 1 引航站 / 2 代理 / 3 调度, name, fax, telephones[], phones[],
 * outworkerPhones[], outworkers[{name, phone}]}; the app groups them by type into its tabs.
 */
final class AddressBookApi {
    private AddressBookApi() {
    }

    static void register(Router router, Store store) {
        // UserService.getNewContactsList: {"keywords"} -> {"data":[contact]}, every contact when empty
        router.on("POST", "/api/biz//book/query", req -> {
            String keywords = Store.str(req.jsonBody(), "keywords");
            JsonArray data = new JsonArray();
            for (JsonElement e : store.collection("addressBook")) {
                JsonObject contact = e.getAsJsonObject();
                if (keywords == null || keywords.trim().isEmpty() || matches(contact, keywords.trim())) {
                    data.add(contact.deepCopy());
                }
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return Response.json(o);
        });
    }

    /** The keyword is found in the unit's name or fax, any of its numbers, or an outworker's name or phone. */
    private static boolean matches(JsonObject contact, String keyword) {
        if (contains(Store.str(contact, "name"), keyword) || contains(Store.str(contact, "fax"), keyword)) {
            return true;
        }
        for (String list : new String[]{"telephones", "phones", "outworkerPhones"}) {
            if (contact.has(list)) {
                for (JsonElement number : contact.getAsJsonArray(list)) {
                    if (contains(number.getAsString(), keyword)) {
                        return true;
                    }
                }
            }
        }
        if (contact.has("outworkers")) {
            for (JsonElement e : contact.getAsJsonArray("outworkers")) {
                JsonObject worker = e.getAsJsonObject();
                if (contains(Store.str(worker, "name"), keyword) || contains(Store.str(worker, "phone"), keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }
}
