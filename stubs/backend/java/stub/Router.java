// Stand-in backend for this app's REST API: maps method + path pattern to a handler.
package stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Patterns are raw paths split on "/" with empty segments kept, so "/api/biz//book/query" only
 * matches the literal double slash. A segment "{name}" matches any one segment. When several
 * patterns match, the one with a literal segment where the others have a variable wins (reading
 * from the left). Routes need a known x-auth-token unless registered with {@link #onOpen}.
 */
final class Router implements HttpHandler {
    interface Handler {
        Response handle(Request req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean open;
        final Handler handler;
        /** '1' per literal, '0' per variable segment; the greater string is the more specific. */
        final String shape;

        Route(String method, String pattern, boolean open, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/", -1);
            this.open = open;
            this.handler = handler;
            StringBuilder sb = new StringBuilder();
            for (String s : segments) {
                sb.append(isVar(s) ? '0' : '1');
            }
            this.shape = sb.toString();
        }

        static boolean isVar(String segment) {
            return segment.startsWith("{") && segment.endsWith("}");
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != segments.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                if (isVar(segments[i])) {
                    if (path[i].isEmpty()) {
                        return null;
                    }
                    vars.put(segments[i].substring(1, segments[i].length() - 1), Request.decodePath(path[i]));
                } else if (!segments[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private Handler fallback;

    Router(Store store) {
        this.store = store;
    }

    /** A route that needs a known x-auth-token. */
    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
    }

    /** A route open to anyone (login, file storage). */
    void onOpen(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
    }

    /** Open handler for requests no route matches; it throws ApiError.notFound when it has nothing. */
    void otherwise(Handler handler) {
        fallback = handler;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request req = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
                    readAll(exchange.getRequestBody()));
            synchronized (store) {
                response = dispatch(req);
            }
        } catch (ApiError e) {
            response = Response.message(e.status, e.getMessage());
        } catch (Exception e) {
            response = Response.message(500, "stub server error: " + e);
        }
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Response dispatch(Request req) throws Exception {
        String[] path = req.path.split("/", -1);
        Route best = null;
        Map<String, String> bestVars = null;
        for (Route r : routes) {
            Map<String, String> vars = r.match(req.method, path);
            if (vars != null && (best == null || r.shape.compareTo(best.shape) > 0)) {
                best = r;
                bestVars = vars;
            }
        }
        if (best == null) {
            if (fallback != null) {
                return fallback.handle(req);
            }
            throw ApiError.notFound("没有这个接口: " + req.method + " " + req.path);
        }
        req.pathVars = bestVars;
        if (!best.open) {
            JsonObject user = store.userForToken(req.header("x-auth-token"));
            if (user == null) {
                throw new ApiError(401, "登录已失效，请重新登录");
            }
            req.user = user;
        }
        return best.handler.handle(req);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
