package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the content server that the 003, 006 and 007 suites talk to (their own server cannot be
 * had). It answers on the loopback address only, from files kept under one folder, laid out by request
 * path:
 * <ul>
 * <li>a file is a page: its {@code <P>} markup, with {@code ${name}} replaced by the request's query
 * parameter, and the pictures of the folder {@code <file>.img/} appended after it, listed in a PID
 * element and announced in {@code X_MSPOT_CONTENT_OFFSET};</li>
 * <li>a folder holding {@code atr.txt} is a clip: a block stream of ATR, QCP (audio files) and IMG (the
 * *.png frames) blocks, a few frames per answer, each answer ending in MOR or EOT;</li>
 * <li>any other request to an existing folder (a ping) gets an empty 200; a missing file a 404.</li>
 * </ul>
 * Usage: {@code java -cp stubs.jar server.ContentServer <folder> <port>}.
 */
public final class ContentServer {

    private static final int FRAMES_PER_ANSWER = 4;

    private static final Pattern PARAM = Pattern.compile("\\$\\{(\\w+)\\}");

    /** The request URIs (path?query), in arrival order. */
    public final Vector<String> requests = new Vector<String>();

    private final File root;
    private final HttpServer http;
    private int nextId;

    private ContentServer(File root, int port) throws IOException {
        this.root = root;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
        http.createContext("/", this::answer);
        http.start();
    }

    public static ContentServer start(String folder, int port) throws IOException {
        return new ContentServer(new File(folder), port);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args[0], Integer.parseInt(args[1]));
        System.out.println("content server on 127.0.0.1:" + args[1] + " serving " + args[0]);
    }

    private void answer(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().toString();
        requests.add(uri);
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        File file = new File(root, URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8"));
        byte[] body;
        if (file.isFile()) {
            body = page(ex, file, query);
        } else if (new File(file, "atr.txt").isFile()) {
            body = stream(file, query);
        } else if (file.isDirectory()) {
            body = new byte[0];
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String id = ex.getRequestHeaders().getFirst("X_MSPOT_ID");
        if (id == null || id.length() == 0 || id.equals("null")) {
            ex.getResponseHeaders().set("X_MSPOT_ID", String.valueOf(++nextId));
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The page's markup with the request's values filled in, and its pictures appended. */
    private byte[] page(HttpExchange ex, File file, Map<String, String> query) throws IOException {
        String markup = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        Matcher m = PARAM.matcher(markup);
        StringBuffer filled = new StringBuffer();
        while (m.find()) {
            String value = query.get(m.group(1));
            m.appendReplacement(filled, Matcher.quoteReplacement(value == null ? "" : value));
        }
        m.appendTail(filled);
        markup = filled.toString();
        File[] images = sorted(new File(file.getPath() + ".img"));
        if (images.length == 0) {
            return markup.getBytes("ISO-8859-1");
        }
        ByteArrayOutputStream tail = new ByteArrayOutputStream();
        StringBuilder pid = new StringBuilder("<PID>");
        for (File image : images) {
            byte[] bytes = Files.readAllBytes(image.toPath());
            String name = image.getName();
            pid.append("<ITEM><I>").append(name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.')))
                    .append("</I><IOFF>").append(tail.size()).append("</IOFF><ILEN>").append(bytes.length)
                    .append("</ILEN></ITEM>");
            tail.write(bytes);
        }
        pid.append("</PID>");
        int end = markup.lastIndexOf("</P>");
        byte[] head = (markup.substring(0, end) + pid + markup.substring(end)).getBytes("ISO-8859-1");
        ex.getResponseHeaders().set("X_MSPOT_CONTENT_OFFSET", head.length + "|0|" + tail.size());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(head);
        tail.writeTo(all);
        return all.toByteArray();
    }

    /** One answer of a clip's block stream, from frame sn on. */
    private byte[] stream(File clip, Map<String, String> query) throws IOException {
        int sn = number(query.get("sn"), 0);
        int tk = number(query.get("tk"), 0);
        int max = number(query.get("in"), Integer.MAX_VALUE);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        Vector<File> frames = new Vector<File>();
        for (File f : sorted(clip)) {
            if (f.getName().endsWith(".png")) {
                frames.add(f);
            } else if (sn == 0 && f.getName().equals("atr.txt")) {
                block(out, "ATR", 0, Files.readAllBytes(f.toPath()));
            }
        }
        if (sn == 0) {
            for (File f : sorted(clip)) {
                if (!f.getName().endsWith(".png") && !f.getName().endsWith(".txt")) {
                    block(out, "QCP", 0, Files.readAllBytes(f.toPath()));
                }
            }
        }
        int i = sn;
        while (i < frames.size() && i < sn + FRAMES_PER_ANSWER) {
            byte[] frame = Files.readAllBytes(frames.get(i).toPath());
            if (i > sn && buf.size() + frame.length + 12 + 12 > max) {
                break;
            }
            block(out, "IMG", i * 1000, frame);
            i++;
        }
        if (i < frames.size()) {
            out.writeBytes("MOR");
            out.writeByte(0);
            out.writeInt(i);
            out.writeInt(tk + 1);
        } else {
            out.writeBytes("EOT");
            out.writeByte(0);
        }
        return buf.toByteArray();
    }

    private static void block(DataOutputStream out, String tag, int ts, byte[] data) throws IOException {
        out.writeBytes(tag);
        out.writeByte(0);
        out.writeInt(ts);
        out.writeInt(data.length);
        out.write(data);
    }

    private static File[] sorted(File folder) {
        File[] files = folder.listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static Map<String, String> parseQuery(String q) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
