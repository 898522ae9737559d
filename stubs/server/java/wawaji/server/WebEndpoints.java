/*
 * Part of the stand-in backend (see StubServer): the agreement and privacy texts, and the small plain web pages
 * (GET /page/<name>) that stand for the web hosts named by the config's URLs, the share link and the web game.
 */
package wawaji.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

class WebEndpoints implements HttpHandler {
    private final Store store;

    WebEndpoints(StubServer server) {
        store = server.store;
        server.on("comm/system/register", call -> text(call.store, "agreement"));
        server.on("comm/system/privacy", call -> text(call.store, "privacy"));
    }

    /** The app's TextEntity: the page's HTML. */
    private static JsonObject text(Store store, String name) {
        JsonObject text = new JsonObject();
        text.addProperty("text", html(store, name));
        return text;
    }

    /** The page of seed.json "pages" as HTML (its title as the document's title and heading), null if none. */
    private static String html(Store store, String name) {
        JsonObject page = store.seed.getAsJsonObject("pages").getAsJsonObject(name);
        if (page == null) {
            return null;
        }
        String title = page.get("title").getAsString();
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + page.get("text").getAsString() + "</p></body></html>";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/page/".length());
        String html;
        synchronized (store) {
            html = "GET".equals(exchange.getRequestMethod()) ? html(store, name) : null;
        }
        int status = html == null ? 404 : 200;
        StubServer.log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] out = (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
