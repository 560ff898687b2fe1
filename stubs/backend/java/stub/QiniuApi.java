// Stand-in backend for this app's REST API: Qiniu upload tokens, the Qiniu form upload and the stored files.
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Point the app's Qiniu UploadManager at this server with a FixedZone of "127.0.0.1:PORT": the SDK's
 * form upload then posts multipart (token, key, crc32, file) to "/". Errors of the upload follow the
 * Qiniu form: {"error": "..."} (that is what the SDK reads). Stored files come back from GET /<key>.
 */
final class QiniuApi {
    private static final class StoredFile {
        final String mimeType;
        final byte[] data;

        StoredFile(String mimeType, byte[] data) {
            this.mimeType = mimeType;
            this.data = data;
        }
    }

    private final Store store;
    private final Set<String> issuedTokens = new HashSet<>();
    private final Map<String, StoredFile> files = new HashMap<>();

    private QiniuApi(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        QiniuApi api = new QiniuApi(store);
        // QiniuTokenService: {"token": "<accessKey>:<sign>:<encoded put policy>"}
        router.on("GET", "/api/biz/qiniu/token", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("token", api.issueToken());
            return Response.json(o);
        });
        router.onOpen("POST", "/", api::upload);
        router.otherwise(api::download);
    }

    private String issueToken() throws Exception {
        JsonObject cfg = store.settings("qiniu");
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", Store.str(cfg, "bucket"));
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + cfg.get("expiresSeconds").getAsLong());
        String encodedPolicy = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(Store.str(cfg, "secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String sign = base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
        String token = Store.str(cfg, "accessKey") + ":" + sign + ":" + encodedPolicy;
        issuedTokens.add(token);
        return token;
    }

    private Response upload(Request req) throws Exception {
        Map<String, Multipart.Part> parts;
        try {
            parts = Multipart.parse(req.header("Content-Type"), req.body);
        } catch (ApiError e) {
            return qiniuError(e.status, e.getMessage());
        }
        Multipart.Part token = parts.get("token");
        // Only tokens issued by this server instance pass, and the HMAC signature is never
        // checked. Qiniu instead accepts any token whose signature verifies against the account's
        // secret key, so here a token signed elsewhere with the same keys, or one issued before a
        // restart, gets 401.
        if (token == null || !issuedTokens.contains(token.text())) {
            return qiniuError(401, "bad token");
        }
        String[] pieces = token.text().split(":");
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(pieces[2]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return qiniuError(401, "expired token");
        }
        Multipart.Part file = parts.get("file");
        if (file == null) {
            return qiniuError(400, "file is empty");
        }
        Multipart.Part crc32 = parts.get("crc32");
        if (crc32 != null) {
            CRC32 crc = new CRC32();
            crc.update(file.data);
            if (crc.getValue() != Long.parseLong(crc32.text().trim())) {
                return qiniuError(406, "crc32 not match");
            }
        }
        String hash = etag(file.data);
        String key = parts.containsKey("key") ? parts.get("key").text() : hash;
        String mimeType = file.contentType == null ? "application/octet-stream" : file.contentType;
        // Uploaded files are kept only in this in-memory map and are gone once the server stops,
        // unlike files stored with Qiniu.
        files.put(key, new StoredFile(mimeType, file.data));
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", hash);
        return withReqId(Response.json(o));
    }

    /** GET /<key> of an uploaded file. */
    private Response download(Request req) {
        StoredFile f = "GET".equals(req.method) && req.path.length() > 1
                ? files.get(Request.decodePath(req.path.substring(1))) : null;
        if (f == null) {
            throw ApiError.notFound("没有这个接口或文件: " + req.method + " " + req.path);
        }
        return Response.bytes(f.mimeType, f.data);
    }

    private static Response qiniuError(int status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return withReqId(Response.json(status, o));
    }

    private static Response withReqId(Response r) {
        return r.header("X-Reqid", Long.toHexString(System.nanoTime()));
    }

    /** Qiniu's etag: url-safe base64 of 0x16 + sha1(data) for one 4 MB block, else 0x96 + sha1 of the block sha1s. */
    static String etag(byte[] data) throws Exception {
        final int block = 4 * 1024 * 1024;
        int blocks = Math.max(1, (data.length + block - 1) / block);
        byte[] out;
        if (blocks == 1) {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            out = new byte[21];
            out[0] = 0x16;
            System.arraycopy(sha1, 0, out, 1, 20);
        } else {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int i = 0; i < blocks; i++) {
                MessageDigest one = MessageDigest.getInstance("SHA-1");
                one.update(data, i * block, Math.min(block, data.length - i * block));
                all.update(one.digest());
            }
            out = new byte[21];
            out[0] = (byte) 0x96;
            System.arraycopy(all.digest(), 0, out, 1, 20);
        }
        return base64(out);
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
