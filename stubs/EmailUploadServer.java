import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the mail upload server (POST /upload/email.php) that the Email job posts to; the
 * real one can't be had here. It does that server's work on this machine: it parses the
 * multipart/form-data request and, for each recipient emailN, writes a message file into OUTBOX
 * naming sender, recipient and attachment, with the PNG saved beside it. It replies 200 with one
 * line naming the file and the recipients.
 *
 * Start: java stubs/EmailUploadServer.java PORT OUTBOX (listens on 127.0.0.1 only). The MIDlet is
 * pointed at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT (see README).
 */
public class EmailUploadServer {
    private static int messages;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File outbox = new File(args[1]);
        outbox.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upload/email.php", exchange -> handle(exchange, outbox));
        server.start();
        System.out.println("Upload stand-in on 127.0.0.1:" + port + ", outbox " + outbox);
    }

    private static void handle(HttpExchange exchange, File outbox) throws IOException {
        String reply;
        int status = 200;
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.contains("boundary="))
                throw new IllegalArgumentException("expected a multipart/form-data POST");
            Map<String, String> fields = new HashMap<>();
            String fileName = null;
            byte[] file = null;
            byte[] body = readAll(exchange.getRequestBody());
            byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes("ISO-8859-1");
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2; // past the delimiter and its CRLF
                int next = indexOf(body, delimiter, start);
                if (next < 0)
                    break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
                String headers = new String(body, start, headersEnd - start, "UTF-8");
                byte[] content = new byte[next - 2 - (headersEnd + 4)]; // the CRLF before the delimiter
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                String name = attribute(headers, "name");
                if (attribute(headers, "filename") != null && "upload_field".equals(name)) {
                    fileName = attribute(headers, "filename");
                    file = content;
                } else if (name != null) {
                    fields.put(name, new String(content, "UTF-8"));
                }
                at = next;
            }
            if (file == null)
                throw new IllegalArgumentException("no upload_field file part");

            List<String> recipients = new ArrayList<>();
            for (int i = 1; fields.containsKey("email" + i); i++) {
                String to = fields.get("email" + i);
                int n;
                synchronized (EmailUploadServer.class) {
                    do {
                        n = ++messages;
                    } while (new File(outbox, "message-" + n + ".txt").exists());
                }
                File png = new File(outbox, "message-" + n + ".png");
                try (OutputStream out = new FileOutputStream(png)) {
                    out.write(file);
                }
                String message = "From: " + fields.get("my_name") + " <" + fields.get("my_email") + ">\n"
                        + "To: " + to + "\n"
                        + "Subject: " + fields.get("my_name") + " sent you a painting\n"
                        + "Attachment: " + fileName + " (saved as " + png.getName() + ")\n";
                try (OutputStream out = new FileOutputStream(new File(outbox, "message-" + n + ".txt"))) {
                    out.write(message.getBytes("UTF-8"));
                }
                recipients.add(to);
            }
            if (recipients.isEmpty())
                throw new IllegalArgumentException("no recipient");
            reply = "Sent " + fileName + " to " + String.join(", ", recipients) + ".";
        } catch (RuntimeException e) {
            status = 400;
            reply = "Bad request: " + e.getMessage();
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf("; " + key + "=\"");
        if (at < 0)
            return null;
        int start = at + key.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
