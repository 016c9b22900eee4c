package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Dispatches each request to the first route whose host, method and path match. */
final class Router implements HttpHandler {
    interface Handler {
        Response handle(Request request, Store store) throws Exception;
    }

    private static final class Route {
        final String host;
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String host, String method, Pattern path, Handler handler) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store) {
        this.store = store;
    }

    /**
     * Adds a route. host null matches every host; path is a regular expression over the path
     * without its leading slash, whose groups reach the handler as {@link Request#group}.
     */
    void on(String host, String method, String path, Handler handler) {
        routes.add(new Route(host, method, Pattern.compile(path), handler));
    }

    void on(String method, String path, Handler handler) {
        on(null, method, path, handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = Request.read(exchange);
            response = dispatch(request);
            store.log(request, response.status);
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.status(500, Response.message(500, String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        byte[] body = response.body;
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Response dispatch(Request request) throws Exception {
        // Routes for a given host win over those for every host.
        for (int pass = 0; pass < 2; pass++) {
            for (Route route : routes) {
                if ((pass == 0) == (route.host == null)) {
                    continue;
                }
                if (route.host != null && !route.host.equals(request.host)) {
                    continue;
                }
                if (!route.method.equals(request.method)) {
                    continue;
                }
                Matcher m = route.path.matcher(request.path);
                if (m.matches()) {
                    request.matcher = m;
                    synchronized (store) {
                        return route.handler.handle(request, store);
                    }
                }
            }
        }
        return Response.status(404, Response.message(404, "no route for " + request.method + " " + request.host + "/" + request.path));
    }
}
