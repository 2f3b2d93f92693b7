/*
 * Stand-in for Amazon S3, which cannot be had here. It listens on loopback only and keeps the
 * objects that are put in memory: PUT /bucket/key stores the bytes (the AWS SDK's aws-chunked
 * SigV4 framing is taken off; signatures are not checked), GET /bucket/key serves them back. The
 * AWS SDK is pointed at it by a regions file (see writeRegions). The SDK's clients always speak
 * HTTPS (the regions file gives only the host), so it serves HTTPS with a certificate made at
 * start by the JDK's keytool, which this JVM's HTTPS connections are made to trust.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class S3 {
    /** One stored object: its bytes and content type. */
    public static class Item {
        public final byte[] bytes;
        public final String type;

        Item(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** Stored objects by "bucket/key". */
    public final Map<String, Item> objects = new ConcurrentHashMap<>();
    private HttpsServer http;
    public int port;

    /** Listens on any free loopback port. */
    public void listen() throws Exception {
        SSLContext ssl = ssl();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        port = http.getAddress().getPort();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Lets another stand-in of an AWS service answer the paths under the given one on this server. */
    public void context(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    /**
     * A key and certificate for 127.0.0.1, made by keytool, for serving and for trusting; from the
     * JDK's own TLS provider (Robolectric puts Conscrypt first).
     */
    private static SSLContext ssl() throws Exception {
        File store = File.createTempFile("s3key", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] pass = "stand-in".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "s3", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(pass), "-keypass", new String(pass)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12", "SunJSSE");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory km = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        km.init(keys, pass);
        TrustManagerFactory tm = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tm.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(km.getKeyManagers(), tm.getTrustManagers(), null);
        return ssl;
    }

    public void stop() {
        http.stop(0);
    }

    /** Where an object of this server is read from, e.g. https://127.0.0.1:port/bucket/fleet/f1/photo.jpg. */
    public String url(String bucket, String key) {
        return "https://127.0.0.1:" + port + "/" + bucket + "/" + key;
    }

    /**
     * Writes a regions file in the AWS SDK's format in which every region the SDK names has its
     * s3 and kinesisvideo endpoints on this server, and names it in the system property the SDK
     * reads (com.amazonaws.regions.RegionUtils.fileOverride).
     */
    public void writeRegions() throws IOException {
        StringBuilder xml = new StringBuilder("<XmlFile><Regions>\n");
        for (com.amazonaws.regions.Regions r : com.amazonaws.regions.Regions.values()) {
            xml.append("<Region><Name>").append(r.getName()).append("</Name><Domain>amazonaws.com</Domain>\n");
            for (String service : new String[]{"s3", "kinesisvideo"}) {
                xml.append("<Endpoint><ServiceName>").append(service).append("</ServiceName><Http>false</Http>")
                        .append("<Https>true</Https><Hostname>127.0.0.1:").append(port)
                        .append("</Hostname></Endpoint>\n");
            }
            xml.append("</Region>\n");
        }
        xml.append("</Regions></XmlFile>\n");
        File file = File.createTempFile("regions", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), xml.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", file.getPath());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out = new byte[0];
        int status = 200;
        String method = ex.getRequestMethod();
        if (method.equals("PUT")) {
            if ("aws-chunked".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))
                    || String.valueOf(ex.getRequestHeaders().getFirst("x-amz-content-sha256")).startsWith("STREAMING-")) {
                body = unchunk(body);
            }
            objects.put(path, new Item(body, ex.getRequestHeaders().getFirst("Content-Type")));
            ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
        } else if (method.equals("GET") || method.equals("HEAD")) {
            Item item = objects.get(path);
            if (item == null) {
                status = 404;
                out = ("<Error><Code>NoSuchKey</Code><Key>" + path + "</Key></Error>").getBytes(StandardCharsets.UTF_8);
            } else {
                out = item.bytes;
                ex.getResponseHeaders().add("Content-Type", item.type == null ? "application/octet-stream" : item.type);
                ex.getResponseHeaders().add("ETag", "\"" + md5(item.bytes) + "\"");
            }
        } else if (method.equals("DELETE")) {
            objects.remove(path);
            status = 204;
        } else {
            status = 405;
        }
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().add("Content-Length", String.valueOf(out.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        }
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The payload of an aws-chunked body: chunks of "hex-size;chunk-signature=...\r\n" data "\r\n", ending with size 0. */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int eol = at;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) {
                eol++;
            }
            String head = new String(body, at, eol - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(head.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            at = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
