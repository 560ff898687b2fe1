/*
 * Keeps a shared dictionary tree fetched from the server and translates between a child's value
 * code and its cname display text under a parent key. initDict starts an asynchronous request
 * through ApiHelper. Its callback stores the parsed JSON object in a static field, or an empty
 * object on failure. Every lookup reads that field and walks the parent's "children" array in
 * order. A lookup yields an empty string or list when the tree is still null, the parent key is
 * absent or no child matches, so results depend on the request having completed first.
 */
package com.lanravik.smartpilot.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanravik.smartpilot.base.ApiHelper;
import com.lanravik.smartpilot.base.BaseHttpCallBack;
import com.lanravik.smartpilot.bean.Pair;

import java.util.ArrayList;
import java.util.List;

public class DictionaryManager {
    private static DictionaryManager instance;
    /**
     * Static, so all callers share one tree; it stays null until the first callback and is
     * replaced whole by each later callback.
     */
    private static JsonObject dictionaryMapTree;

    private DictionaryManager() {
    }

    public void initDict() {
        ApiHelper.getMapTree(new BaseHttpCallBack() {
            @Override
            public void onSuccess(String resultStr) {
                dictionaryMapTree = new Gson().fromJson(resultStr, JsonObject.class);
            }

            @Override
            public void onFailure(String errMsg) {
                // An empty object instead of null still sends every lookup to its empty result.
                dictionaryMapTree = new JsonObject();
            }
        });
    }

    public static synchronized DictionaryManager getInstance() {
        if (instance == null) {
            instance = new DictionaryManager();
        }
        return instance;
    }

    /**
     * Returns the cname of the first child whose value string equals value. With children
     * [{value:"1",cname:"Sea"}], value "1" gives "Sea" and value "2" gives "". A matching child
     * without cname is passed over and the search goes on.
     */
    public String getDictionayName(String parValue, String value) {
        if (dictionaryMapTree != null && dictionaryMapTree.has(parValue)) {
            JsonObject parObj = dictionaryMapTree.getAsJsonObject(parValue);
            if (parObj.has("children") && parObj.get("children").isJsonArray()) {
                JsonArray children = parObj.get("children").getAsJsonArray();
                for (int i = 0; i < children.size(); i++) {
                    JsonObject temp = children.get(i).getAsJsonObject();
                    if (temp.has("value") && temp.get("value").getAsString().equals(value)) {
                        if (temp.has("cname")) {
                            return temp.get("cname").getAsString();
                        }
                    }
                }
            }
        }
        return "";
    }

    public String getDictionayValue(String parValue, String name) {
        if (dictionaryMapTree != null && dictionaryMapTree.has(parValue)) {
            JsonObject parObj = dictionaryMapTree.getAsJsonObject(parValue);
            if (parObj.has("children") && parObj.get("children").isJsonArray()) {
                JsonArray children = parObj.get("children").getAsJsonArray();
                for (int i = 0; i < children.size(); i++) {
                    JsonObject temp = children.get(i).getAsJsonObject();
                    if (temp.has("cname") && temp.get("cname").getAsString().equals(name)) {
                        if (temp.has("value")) {
                            return temp.get("value").getAsString();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Collects one Pair per child that has a cname, built from its cname then its value, in array
     * order; the list is empty rather than null when nothing matches.
     */
    public List<Pair> getDictionaryNames(String parValue) {
        List<Pair> list = new ArrayList<>();
        if (dictionaryMapTree != null && dictionaryMapTree.has(parValue)) {
            JsonObject parObj = dictionaryMapTree.getAsJsonObject(parValue);
            if (parObj.has("children") && parObj.get("children").isJsonArray()) {
                JsonArray children = parObj.get("children").getAsJsonArray();
                for (int i = 0; i < children.size(); i++) {
                    JsonObject temp = children.get(i).getAsJsonObject();
                    if (temp.has("cname")) {
                        Pair info = new Pair(temp.get("cname").getAsString(), temp.get("value").getAsString());
                        list.add(info);
                    }
                }
            }
        }
        return list;
    }
}
