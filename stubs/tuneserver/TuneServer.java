package tuneserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the tune servers that the app names (media-host.example, ringtones.example,
 * tunes-server.example), which can't be had here. It lists and serves the tune files of a folder
 * laid out as app/images/... (stubs/tunes), on 127.0.0.1, and is reached as the JVM's HTTP proxy,
 * so the app's URLs stay as written.
 */
public class TuneServer implements HttpHandler {

    private static final String MEDIA_URL = "http://media-host.example/app/images/";
    private final File images;
    private final HttpServer server;

    private TuneServer(File folder) throws IOException {
        images = new File(folder, "app/images");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * Starts a server on a free port for the tunes under folder and points the JVM's
     * http.proxyHost and http.proxyPort at it.
     */
    public static TuneServer startAsProxy(File folder) throws IOException {
        TuneServer tuneServer = new TuneServer(folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(tuneServer.server.getAddress().getPort()));
        return tuneServer;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String catname = query != null && query.startsWith("catname=")
                ? URLDecoder.decode(query.substring("catname=".length()), "UTF-8") : "";
        byte[] body = null;
        if (path.startsWith("/app/images/")) {
            File file = new File(images, path.substring("/app/images/".length()));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        } else if (path.equals("/app/app/JustCallPopular")) {
            body = urls("JustCallPopular");
        } else if (path.equals("/app/app/SetCallerTuneCatCallerInfo")) {
            body = data(names(new File(images, "JustCallCallerTuneLatest"), ""));
        } else if (path.equals("/app/app/JustCallTuneData.php")) {
            body = urls("JustCallCallerTuneLatest/" + catname);
        } else if (path.equals("/app/app/JustCallSubCatData.php")) {
            body = urls("JustCallcategorycallertuneLatest/" + catname);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    /** The media URLs of the files in one folder under app/images; none for a missing folder. */
    private byte[] urls(String folder) {
        return data(names(new File(images, folder), MEDIA_URL + folder + "/"));
    }

    /** The names of the entries of a folder, sorted, each after prefix. */
    private static String[] names(File folder, String prefix) {
        String[] names = folder.list();
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            names[i] = prefix + names[i];
        }
        return names;
    }

    /** A JSON object whose "data" array holds the given strings. */
    private static byte[] data(String[] items) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < items.length; i++) {
            json.append(i == 0 ? "\"" : ",\"").append(items[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return json.append("]}").toString().getBytes();
    }
}
