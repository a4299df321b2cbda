// Stand-in for the Aliyun OSS server: a small working object store on 127.0.0.1 that answers the
// OSS client's path-style requests (create bucket, put object, get object) as the service does,
// with the service's error documents (BucketAlreadyExists, NoSuchBucket, NoSuchKey).
package aliyun.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OssServer {
    private final Map<String, Map<String, byte[]>> buckets = new ConcurrentHashMap<>();
    private final Map<String, String> acls = new ConcurrentHashMap<>();
    private final HttpServer server;

    public OssServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The endpoint to give the client, e.g. "http://127.0.0.1:41234". */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored object, or null. */
    public byte[] object(String bucket, String key) {
        Map<String, byte[]> objects = buckets.get(bucket);
        return objects == null ? null : objects.get(key);
    }

    /** The bucket's canned ACL as created (the x-oss-acl header; "private" when none was given), or null. */
    public String acl(String bucket) {
        return acls.get(bucket);
    }

    /** Deletes a bucket and what it holds, as the bucket's owner may. */
    public void removeBucket(String bucket) {
        buckets.remove(bucket);
    }

    /**
     * No signature or credentials are checked here, unlike OSS, which refuses anonymous requests
     * to private buckets with 403.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String method = exchange.getRequestMethod();
        Map<String, byte[]> objects = buckets.get(bucket);

        if (key.isEmpty() && method.equals("PUT")) {
            if (buckets.putIfAbsent(bucket, new ConcurrentHashMap<>()) != null) {
                error(exchange, 409, "BucketAlreadyExists", "The requested bucket name is not available.");
                return;
            }
            String acl = exchange.getRequestHeaders().getFirst("x-oss-acl");
            acls.put(bucket, acl == null ? "private" : acl);
            reply(exchange, 200, new byte[0], null);
        } else if (key.isEmpty() || !(method.equals("PUT") || method.equals("GET"))) {
            error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        } else if (objects == null) {
            error(exchange, 404, "NoSuchBucket", "The specified bucket does not exist.");
        } else if (method.equals("PUT")) {
            objects.put(key, body);
            reply(exchange, 200, new byte[0], body);
        } else if (!objects.containsKey(key)) {
            error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
        } else {
            byte[] data = objects.get(key);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // The header carries the time of this read, not of the upload as OSS gives it.
            exchange.getResponseHeaders().set("Last-Modified",
                    DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)));
            reply(exchange, 200, data, data);
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, byte[] tagged) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("x-oss-request-id")) {
            exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        }
        if (tagged != null) {
            exchange.getResponseHeaders().set("ETag", "\"" + md5(tagged) + "\"");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String requestId = UUID.randomUUID().toString();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        reply(exchange, status, xml.getBytes(StandardCharsets.UTF_8), null);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
