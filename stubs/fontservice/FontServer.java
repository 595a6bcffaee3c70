/*
 * Stand-in for the remote font service (Fontsource's API, https://api.fontsource.org/v1), which
 * cannot be reached here. Serves the .ttf/.otf files of one folder on 127.0.0.1, under the routes
 * the app uses:
 *   GET <base>/fonts[?subsets=a,b]              JSON array of {"id","family","subsets"}, one per file,
 *                                               only fonts covering every asked subset
 *   GET <base>/fonts/<id>/<subset>-400-normal.ttf  the file itself, when the font covers the subset
 *   anything else                               404
 * family is the font's full name (e.g. "DejaVu Sans Bold"), id that name in lower case with '-' for
 * spaces, subsets the scripts whose sample letters the font draws. Point Fontsource.API_BASE at
 * the URL start() returns.
 */
package fontservice;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FontServer {

    /** Subset code and letters a font must draw to cover it. */
    private static final String[][] SUBSETS = {
            {"arabic", "\u0639"}, {"bengali", "\u0985"}, {"chinese-hongkong", "\u5605"},
            {"chinese-simplified", "\u8fd9"}, {"chinese-traditional", "\u9019"}, {"cyrillic", "\u0416"},
            {"greek", "\u03a9"}, {"gujarati", "\u0a85"}, {"hebrew", "\u05d0"}, {"japanese", "\u3042"},
            {"kannada", "\u0c85"}, {"khmer", "\u1780"}, {"korean", "\ud55c"}, {"latin", "A\u00e9"},
            {"malayalam", "\u0d05"}, {"myanmar", "\u1000"}, {"oriya", "\u0b05"}, {"sinhala", "\u0d85"},
            {"tamil", "\u0b85"}, {"telugu", "\u0c05"}, {"thai", "\u0e01"}, {"vietnamese", "\u01a1"},
    };

    private static class Entry {
        String id;
        String family;
        List<String> subsets = new ArrayList<>();
        transient File file;
    }

    private final File folder;
    private HttpServer server;

    public FontServer(File folder) {
        this.folder = folder;
    }

    /** Starts on a free port and returns the base URL, e.g. "http://127.0.0.1:41234/v1". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/fonts", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    public void stop() {
        server.stop(0);
    }

    private List<Entry> scan() {
        List<Entry> entries = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return entries;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (!name.endsWith(".ttf") && !name.endsWith(".otf")) {
                continue;
            }
            try {
                Font font = Font.createFont(Font.TRUETYPE_FONT, file);
                Entry entry = new Entry();
                entry.family = font.getFontName(Locale.ROOT);
                entry.id = entry.family.toLowerCase(Locale.ROOT).replace(' ', '-');
                entry.file = file;
                for (String[] subset : SUBSETS) {
                    if (font.canDisplayUpTo(subset[1]) == -1) {
                        entry.subsets.add(subset[0]);
                    }
                }
                entries.add(entry);
            } catch (Exception e) {
                System.out.println("FontServer: not a font " + file + ": " + e);
            }
        }
        return entries;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        String type = "font/ttf";
        if (path.equals("/v1/fonts")) {
            List<String> wanted = new ArrayList<>();
            if (query != null) {
                for (String param : query.split("&")) {
                    if (param.startsWith("subsets=") && param.length() > 8) {
                        wanted.addAll(Arrays.asList(param.substring(8).split(",")));
                    }
                }
            }
            List<Entry> listed = new ArrayList<>();
            for (Entry entry : scan()) {
                if (entry.subsets.containsAll(wanted)) {
                    listed.add(entry);
                }
            }
            body = new Gson().toJson(listed).getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        } else {
            String[] parts = path.substring("/v1/fonts".length()).split("/");
            if (parts.length == 3 && parts[2].endsWith("-400-normal.ttf")) {
                String subset = parts[2].substring(0, parts[2].length() - "-400-normal.ttf".length());
                for (Entry entry : scan()) {
                    if (entry.id.equals(parts[1]) && entry.subsets.contains(subset)) {
                        body = Files.readAllBytes(entry.file.toPath());
                    }
                }
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
