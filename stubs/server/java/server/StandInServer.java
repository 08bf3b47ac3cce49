// Stand-in for the shop's server (which can't be had): the JDK's HTTP server on a loopback port,
// routing on the path only, with an in-memory Store seeded from seed.json.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    private final HttpServer http;
    private final Store store;

    private StandInServer(HttpServer http) throws IOException {
        this.http = http;
        String host = "127.0.0.1:" + port();
        store = new Store("http://" + host + "/", host, readSeed());
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Test hook: the last code "sent" to an account (phone or e-mail), or null. */
    public String lastCode(String account) {
        return store.lastCode(account);
    }

    /** Test hook: payment confirmed for an order group awaiting payment. */
    public boolean markPaid(String orderRel) {
        return store.markPaid(orderRel);
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.port() + "/");
    }

    private static String readSeed() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return Files.readString(Paths.get("stubs/server/seed.json"));
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString().replaceFirst("\\?.*", "").replaceAll("/+", "/").replaceFirst("^/", "");
            Store.Req req = new Store.Req();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, req);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), req);
            }
            Store.Reply reply = store.handle(path, req);
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            ex.getResponseBody().write(reply.body());
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String body, Store.Req req) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    /** Splits a multipart/form-data body into text fields and file parts (bytes kept 1:1 as ISO-8859-1). */
    private static void parseMultipart(byte[] body, String type, Store.Req req) {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (!name.find()) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String data = part.substring(headEnd + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (FILE.matcher(head).find()) {
                Matcher t = PART_TYPE.matcher(head);
                req.files.put(name.group(1), new Store.Upload(bytes, t.find() ? t.group(1) : "application/octet-stream"));
            } else {
                req.fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
