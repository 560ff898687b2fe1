// Stand-in backend for this app's REST API: the area of ships, certificates and documents.
package stub;

final class ShipsCertsDocsApi {
    private ShipsCertsDocsApi() {
    }

    static void register(Router router, Store store) {
        ShipApi.register(router, store);
        CertificateApi.register(router, store);
        DocumentApi.register(router, store);
    }
}
