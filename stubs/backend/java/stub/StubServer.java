// Stand-in backend for this app's REST API: an HTTP server on 127.0.0.1 with in-memory data.
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs in-process in tests ({@link #start()}, point HttpUrl.BaseUrl at {@link #baseUrl()}) or
 * standalone ({@code java stub.StubServer 8080}). Each start loads /stub-data.json afresh from the
 * class path. The API areas register their routes in {@link #routes}.
 */
public final class StubServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<String> requests;

    private StubServer(HttpServer server, ExecutorService executor, List<String> requests) {
        this.server = server;
        this.executor = executor;
        this.requests = requests;
    }

    /** Binds 127.0.0.1 on a free port. */
    public static StubServer start() {
        return start(0);
    }

    static StubServer start(int port) {
        Store store = Store.load("/stub-data.json");
        Router router = new Router(store);
        routes(router, store);
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            List<String> requests = new CopyOnWriteArrayList<>();
            server.createContext("/", exchange -> {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath());
                router.handle(exchange);
            });
            ExecutorService executor = Executors.newCachedThreadPool();
            server.setExecutor(executor);
            server.start();
            return new StubServer(server, executor, requests);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void routes(Router router, Store store) {
        UserApi.register(router, store);
        MessageApi.register(router, store);
        ConfigApi.register(router, store);
        AppVersionApi.register(router, store);
        QiniuApi.register(router, store);
        AccountApi.register(router, store);
        AddressBookApi.register(router, store);
        CustomerApi.register(router, store);
        PredictionApi.register(router, store);
        QrLoginApi.register(router, store);
        WebApi.register(router, store);
        ShipsCertsDocsApi.register(router, store);
        PilotApi.register(router, store);
        ApplicationApi.register(router, store);
        ToolsApi.register(router, store);
        OfficeApi.register(router, store);
        PilotWorkApi.register(router, store);
        PlansApi.register(router, store);
        DispatchApi.register(router, store);
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "METHOD /path" of every request received, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = start(port);
        System.out.println("stub backend listening on " + s.baseUrl());
    }
}
