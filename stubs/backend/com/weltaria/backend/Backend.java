/*
 * Stand-in for the SDK's backend servers (online config, statistics, ads, pay, ...), which can't be
 * had here. Runs and tests reach it only through the JVM's network settings: start() opens a SOCKS5
 * proxy on a free loopback port and points socksProxyHost/socksProxyPort at it, so every
 * connection the code makes, to a placeholder host or to a fixed IP, ends here and leaves nothing
 * on the network. TLS is ended with a certificate made at start, which start() makes the JVM trust.
 * Each route computes its answer from the data files in stubs/backend/data and from what it has
 * stored; every request is recorded so a run can read it back.
 */
package com.weltaria.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class Backend {

    /** One HTTP request as the backend received it. */
    public static final class Request {
        public String host;
        public int port;
        public String method;
        public String path;
        public String query = "";
        public final Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query string's or a form body's parameter, URL-decoded; null when absent. */
        public String param(String name) {
            String v = Http.params(query).get(name);
            return v != null ? v : Http.params(bodyText()).get(name);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(String body) {
            return text(200, "application/json;charset=UTF-8", body);
        }
    }

    /** One backend route. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    /** A raw socket service on one port, such as the ad report server. */
    public interface RawService {
        void serve(String host, InputStream in, OutputStream out) throws IOException;
    }

    private static final Map<String, Route> routes = new LinkedHashMap<>();
    private static final Map<Integer, RawService> rawServices = new LinkedHashMap<>();
    private static final List<Request> received = new CopyOnWriteArrayList<>();
    private static ServerSocket server;
    private static SSLContext tls;
    private static SSLContext clientTls;
    private static Certificate certificate;

    static {
        Routes.registerAll();
    }

    private Backend() {
    }

    /** Registers a route for a method and a path, whatever the host. */
    public static void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public static void raw(int port, RawService service) {
        rawServices.put(port, service);
    }

    /** Every request received since start, oldest first. */
    public static List<Request> requests() {
        return Collections.unmodifiableList(new ArrayList<>(received));
    }

    /** The backend's data folder: stubs/backend/data, or the folder that backend.data names. */
    public static File dataDir() {
        return new File(System.getProperty("backend.data", "stubs/backend/data"));
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    /** Starts the proxy on a free loopback port and points the JVM's network settings at it. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        received.clear();
        if (tls == null) {
            makeTls();
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final ServerSocket s = server;
        Thread accept = new Thread(() -> {
            while (!s.isClosed()) {
                try {
                    final Socket client = s.accept();
                    Thread t = new Thread(() -> serveClient(client), "backend-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-accept");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(server.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
            try {
                return certificate.equals(session.getPeerCertificates()[0]);
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** Stops the proxy; later connections fail as they would with the servers down. */
    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
    }

    /**
     * The server side uses the JDK's own TLS (SunJSSE); robolectric.properties keeps Robolectric's
     * Conscrypt off, since it can't take over a socket whose first byte was already read.
     */
    private static void makeTls() throws Exception {
        File store = File.createTempFile("backend", ".p12");
        store.delete();
        char[] pass = "backend".toCharArray();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=backend", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "backend", "-keypass", "backend").redirectErrorStream(true).start();
        Http.readAll(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, pass);
        }
        store.delete();
        certificate = ks.getCertificate("backend");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pass);
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("backend", certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);
    }

    /** SOCKS5 without authentication, CONNECT only; the target is never dialled. */
    private static void serveClient(Socket client) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            if (in.readUnsignedByte() != 5) {
                return;
            }
            in.skipBytes(in.readUnsignedByte());
            out.write(new byte[]{5, 0});
            in.readUnsignedByte();
            int cmd = in.readUnsignedByte();
            in.readUnsignedByte();
            int atyp = in.readUnsignedByte();
            String host;
            if (atyp == 1) {
                byte[] a = new byte[4];
                in.readFully(a);
                host = InetAddress.getByAddress(a).getHostAddress();
            } else if (atyp == 4) {
                byte[] a = new byte[16];
                in.readFully(a);
                host = InetAddress.getByAddress(a).getHostAddress();
            } else {
                byte[] a = new byte[in.readUnsignedByte()];
                in.readFully(a);
                host = new String(a, StandardCharsets.US_ASCII);
            }
            int port = in.readUnsignedShort();
            if (cmd != 1) {
                out.write(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                return;
            }
            out.write(new byte[]{5, 0, 0, 1, 127, 0, 0, 1, 0, 0});
            out.flush();
            RawService rawService = rawServices.get(port);
            if (rawService != null) {
                rawService.serve(host, in, out);
                out.flush();
                return;
            }
            int first = in.read();
            if (first < 0) {
                return;
            }
            InputStream stream = new java.io.SequenceInputStream(new ByteArrayInputStream(new byte[]{(byte) first}), in);
            OutputStream sink = out;
            if (first == 0x16) {
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(c,
                        new ByteArrayInputStream(new byte[]{(byte) first}), true);
                ssl.setUseClientMode(false);
                stream = ssl.getInputStream();
                sink = ssl.getOutputStream();
            }
            Request r = Http.readRequest(stream, host, port);
            if (r == null) {
                return;
            }
            received.add(r);
            Response res = dispatch(r);
            Http.writeResponse(sink, res);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Response dispatch(Request r) {
        Route route = routes.get(r.method + " " + r.path);
        if (route == null) {
            // a route registered by its last path segment answers under any folder (hidden roots)
            route = routes.get(r.method + " " + r.path.substring(r.path.lastIndexOf('/')));
        }
        if (route == null) {
            return Response.text(404, "text/plain", "no route " + r.method + " " + r.path);
        }
        try {
            return route.handle(r);
        } catch (Exception e) {
            return Response.text(500, "text/plain", String.valueOf(e));
        }
    }
}
