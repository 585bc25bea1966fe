/*
 * Stand-in, part of the backend replacement server (see BackendServer): a minimal HTTP/1.1 server on a
 * loopback ServerSocket, with the request parameters (query string, x-www-form-urlencoded, multipart/form-data).
 * The JDK's com.sun.net.httpserver can't be used: it answers "400 Bad request URI" to every request line whose
 * target starts with "//", and the app's URLs ("host/" + "/api/...") send exactly that. One request per
 * connection (the reply says Connection: close). Absolute-form targets (a client whose proxy is this server)
 * are reduced to their path; CONNECT is refused. Nothing is ever forwarded.
 */
package backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Http {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    interface Handler {
        Reply handle(Request r);
    }

    /** One uploaded file of a multipart body. */
    static final class Part {
        final String filename, type;
        final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    /** One request: method, path (decoded, `//` folded, without the leading `/`), params and files. */
    static final class Request {
        String method, path;
        final Map<String, String> headers = new HashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        boolean multipart;

        /** A param's value; missing and the literal "null" (the app's null values) both give "". */
        String get(String key) {
            String v = params.get(key);
            return v == null || "null".equals(v) ? "" : v;
        }

        void form(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = decode(i < 0 ? pair : pair.substring(0, i)).trim(); // the app sends " verify" etc.
                params.put(k, i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }

        void multipart(byte[] body, String boundary) {
            multipart = true;
            byte[] delim = ("--" + boundary).getBytes(LATIN1);
            byte[] crlf2 = "\r\n\r\n".getBytes(LATIN1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int hdrEnd = indexOf(body, crlf2, start);
                if (hdrEnd >= 0 && hdrEnd < next) {
                    String h = new String(body, start, hdrEnd - start, UTF8);
                    byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
                    String name = attr(h, "(?:^|[;\\s])name"), filename = attr(h, "filename");
                    Matcher m = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(h);
                    if (name != null && filename != null) {
                        files.put(name.trim(), new Part(filename, m.find() ? m.group(1) : "", data));
                    } else if (name != null) {
                        params.put(name.trim(), new String(data, UTF8));
                    }
                }
                pos = next;
            }
        }

        private static String attr(String headers, String name) {
            Matcher m = Pattern.compile(name + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
            return m.find() ? m.group(1) : null;
        }
    }

    /** A reply: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(UTF8));
        }
    }

    private final ServerSocket socket;
    private final ExecutorService pool;
    private final Handler handler;

    Http(int port, Handler handler) throws IOException {
        this.handler = handler;
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void serve(Socket s) {
        try {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] requestParts = line.split(" ");
            Request r = new Request();
            String headerLine;
            while ((headerLine = readLine(in)) != null && !headerLine.isEmpty()) {
                int i = headerLine.indexOf(':');
                // Header names are lower-cased and stored in a plain map, so a repeated header
                // keeps only its last value instead of the values being combined as HTTP allows.
                if (i > 0) r.headers.put(headerLine.substring(0, i).trim().toLowerCase(Locale.ROOT), headerLine.substring(i + 1).trim());
            }
            Reply reply;
            String target = requestParts.length == 3 ? requestParts[1] : "";
            if (target.regionMatches(true, 0, "http://", 0, 7) || target.regionMatches(true, 0, "https://", 0, 8)) {
                int slash = target.indexOf('/', target.indexOf("//") + 2);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            if (requestParts.length != 3 || !target.startsWith("/") || "CONNECT".equalsIgnoreCase(requestParts[0])) {
                reply = new Reply(requestParts.length == 3 ? 405 : 400, "text/plain; charset=utf-8", "not served here\n");
            } else {
                if ("100-continue".equalsIgnoreCase(r.headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(LATIN1));
                    out.flush();
                }
                byte[] body = readBody(in, r.headers);
                r.method = requestParts[0].toUpperCase(Locale.ROOT);
                int q = target.indexOf('?');
                // The path is percent-decoded with URLDecoder, which also turns '+' into a space,
                // whereas standard URI path decoding keeps '+' as a literal plus sign.
                r.path = decode(q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/").replaceAll("^/", "");
                r.form(q < 0 ? null : target.substring(q + 1));
                String ct = r.headers.get("content-type");
                String lct = ct == null ? "" : ct.toLowerCase(Locale.ROOT);
                if (lct.startsWith("multipart/form-data")) {
                    Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(ct);
                    if (m.find()) r.multipart(body, m.group(1));
                } else if (body.length > 0 && (lct.isEmpty() || lct.contains("x-www-form-urlencoded"))) {
                    r.form(new String(body, UTF8));
                }
                try {
                    reply = handler.handle(r);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = new Reply(500, "text/plain; charset=utf-8", "server error\n");
                }
            }
            // Every status below 300 gets the reason phrase "OK" and every other status gets
            // "Error", rather than the standard phrase for each code.
            StringBuilder h = new StringBuilder("HTTP/1.1 ").append(reply.status).append(reply.status < 300 ? " OK" : " Error")
                    .append("\r\nContent-Type: ").append(reply.type)
                    .append("\r\nContent-Length: ").append(reply.body.length).append("\r\nConnection: close\r\n");
            for (Map.Entry<String, String> e : reply.headers.entrySet()) {
                h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
            }
            out.write(h.append("\r\n").toString().getBytes(UTF8));
            if (!"HEAD".equalsIgnoreCase(requestParts[0])) out.write(reply.body);
            out.flush();
        } catch (IOException e) {
            // client went away
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                if (size == null) break;
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (true) { // trailers
                        String t = readLine(in);
                        if (t == null || t.isEmpty()) break;
                    }
                    break;
                }
                copy(in, out, n);
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            copy(in, out, Long.parseLong(headers.get("content-length")));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int k = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (k < 0) throw new IOException("short body");
            out.write(buf, 0, k);
            n -= k;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c < 0 && b.size() == 0 ? null : new String(b.toByteArray(), UTF8);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int k;
        while ((k = in.read(buf)) > 0) out.write(buf, 0, k);
        in.close();
        return out.toByteArray();
    }
}
