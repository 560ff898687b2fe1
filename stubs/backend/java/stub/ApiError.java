// Stand-in backend for this app's REST API: an error that the router turns into a 4xx reply.
package stub;

/** Thrown by handlers; the router answers with this status and the body {"message": ...}. */
final class ApiError extends RuntimeException {
    final int status;

    ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, message);
    }

    static ApiError notFound(String message) {
        return new ApiError(404, message);
    }
}
