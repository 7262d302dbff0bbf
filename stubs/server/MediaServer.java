// Stand-in for the media server (http://media.example/): serves the files of a folder on loopback.
// The MIDlet reaches it through the JVM's proxy settings, so its requests come in proxy form
// (GET http://media.example/...). An object view, get_obj_view.php?id=N, is the file views/N.png.
// Usage: java server.MediaServer PORT FOLDER
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class MediaServer {
    public static HttpServer server;

    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        URI uri = exchange.getRequestURI();
        String query = uri.getQuery();
        String path = query != null && query.startsWith("id=") ? "views/" + query.substring(3) + ".png" : uri.getPath();
        File file = new File(folder, path);
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
