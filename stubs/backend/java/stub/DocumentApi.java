// Stand-in backend for this app's REST API: official documents, their replies and files (/api/biz/documents..., /api/biz/app/document..., /files/documents/...).
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * "documents" are the official documents (id, title, content, urgencyDegree, createrName,
 * createTime, fileName, fileText, readBy, praiseBy), newest first in every list;
 * "documentReplies" their replies (documentId, realName, replyContent, createTime). The file of a
 * document is its fileText, served at /files/documents/<fileName> on this server, whose address
 * the lists give as the document's URL.
 */
final class DocumentApi {
    private DocumentApi() {
    }

    static void register(Router router, Store store) {
        // DocumentActivity (old list): {"search","pageNumber":"n","pageSize":"10"}
        // -> {"documents":[{"head","content","createTime","url"}]}
        router.on("POST", "/api/biz/documents/query", req -> {
            JsonObject body = req.jsonBody();
            JsonArray documents = new JsonArray();
            for (JsonObject d : page(find(store, Store.str(body, "search")), body, ToolsApi.intOf(body, "pageSize", 10))) {
                JsonObject o = new JsonObject();
                o.addProperty("head", Store.str(d, "title"));
                o.addProperty("content", Store.str(d, "content"));
                o.addProperty("createTime", Store.str(d, "createTime"));
                o.addProperty("url", fileUrl(req, d));
                documents.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("documents", documents);
            return Response.json(o);
        });

        // DocumentListActivity: {"pageNumber":n,"search"} -> {"list":[MyDocument]}, 10 a page
        router.on("POST", "/api/biz/app/document/query", req -> {
            JsonObject body = req.jsonBody();
            JsonArray list = new JsonArray();
            for (JsonObject d : page(find(store, Store.str(body, "search")), body, 10)) {
                JsonObject o = new JsonObject();
                o.addProperty("documentId", Store.str(d, "id"));
                o.addProperty("title", Store.str(d, "title"));
                o.addProperty("documentUrl", fileUrl(req, d));
                o.addProperty("urgencyDegree", Store.str(d, "urgencyDegree"));
                o.addProperty("createrName", Store.str(d, "createrName"));
                o.addProperty("createTime", Store.str(d, "createTime"));
                o.addProperty("isRead", Store.arrayContains(d.getAsJsonArray("readBy"), req.userId()) ? "1" : "0");
                o.addProperty("praiseNum", d.getAsJsonArray("praiseBy").size());
                o.addProperty("replyNum", replies(store, Store.str(d, "id")).size());
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return Response.json(o);
        });

        // DocumentListAdapter: deletes the document and its replies
        router.on("DELETE", "/api/biz/documents/{id}", req -> {
            JsonObject d = document(store, req.pathVar("id"));
            store.collection("documents").remove(d);
            for (Iterator<JsonElement> it = store.collection("documentReplies").iterator(); it.hasNext(); ) {
                if (req.pathVar("id").equals(Store.str(it.next().getAsJsonObject(), "documentId"))) {
                    it.remove();
                }
            }
            return Response.json(new JsonObject());
        });

        // DocumentDisplayActivity: the user has read the document
        router.on("PUT", "/api/biz/app/document/read/{id}", req -> {
            JsonArray readBy = document(store, req.pathVar("id")).getAsJsonArray("readBy");
            if (!Store.arrayContains(readBy, req.userId())) {
                readBy.add(req.userId());
            }
            return Response.json(new JsonObject());
        });

        // DocumentReplyListActivity: {"documentId","pageNumber"} -> {"list":[reply]}, newest
        // first, 10 a page
        router.on("POST", "/api/biz/app/document/reply", req -> {
            JsonObject body = req.jsonBody();
            JsonArray list = new JsonArray();
            for (JsonObject r : page(replies(store, Store.str(document(store, Store.str(body, "documentId")), "id")), body, 10)) {
                JsonObject o = r.deepCopy();
                o.remove("documentId");
                list.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return Response.json(o);
        });

        // The document files, open like the file host they stand for
        router.onOpen("GET", "/files/documents/{name}", req -> {
            JsonObject d = store.findOne("documents", "fileName", req.pathVar("name"));
            if (d == null) {
                throw ApiError.notFound("文件不存在: " + req.pathVar("name"));
            }
            return Response.bytes(contentType(Store.str(d, "fileName")),
                    Store.str(d, "fileText").getBytes(StandardCharsets.UTF_8));
        });
    }

    /** Documents whose title or content contains the text (all for an empty one), newest first. */
    private static List<JsonObject> find(Store store, String search) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : store.collection("documents")) {
            JsonObject d = e.getAsJsonObject();
            if (search == null || search.trim().isEmpty() || Store.str(d, "title").contains(search.trim())
                    || Store.str(d, "content").contains(search.trim())) {
                result.add(d);
            }
        }
        result.sort((a, b) -> Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
        return result;
    }

    private static List<JsonObject> replies(Store store, String documentId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : store.collection("documentReplies")) {
            JsonObject r = e.getAsJsonObject();
            if (documentId.equals(Store.str(r, "documentId"))) {
                result.add(r);
            }
        }
        result.sort((a, b) -> Store.str(b, "createTime").compareTo(Store.str(a, "createTime")));
        return result;
    }

    /** The page "pageNumber" (1-based, default 1) of pageSize items. */
    private static List<JsonObject> page(List<JsonObject> all, JsonObject body, int pageSize) {
        return ToolsApi.page(all, ToolsApi.intOf(body, "pageNumber", 1), pageSize);
    }

    private static JsonObject document(Store store, String id) {
        JsonObject d = store.findOne("documents", "id", id);
        if (d == null) {
            throw ApiError.notFound("公文不存在");
        }
        return d;
    }

    /** The file's address on this server, as the client reached it. */
    private static String fileUrl(Request req, JsonObject d) {
        return "http://" + req.header("Host") + "/files/documents/" + Store.str(d, "fileName");
    }

    private static String contentType(String fileName) {
        if (fileName.endsWith(".html")) {
            return "text/html;charset=UTF-8";
        }
        return "text/plain;charset=UTF-8";
    }
}
