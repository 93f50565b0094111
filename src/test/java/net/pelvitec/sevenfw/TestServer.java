package net.pelvitec.sevenfw;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/** A test's own web server on 127.0.0.1 (http, or https with a fresh self-signed key that the client side trusts). */
public final class TestServer {

    /** A request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String uri;
        public final Map<String, List<String>> headers;
        public final String body;

        /**
         * Method, URI (path with query) and headers come from the exchange; the body is passed in
         * already read, because the request stream can be read only once.
         */
        Request(HttpExchange exchange, String body) {
            this.method = exchange.getRequestMethod();
            this.uri = exchange.getRequestURI().toString();
            this.headers = exchange.getRequestHeaders();
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            // Only the first value of a header is returned, and null when the header is absent.
            return values == null ? null : values.get(0);
        }
    }

    /** A canned page: status, headers (name, value, ...) and body, for one path. */
    private static final class Page {
        final int status;
        final String[] headers;
        final byte[] body;

        Page(int status, String body, String... headers) {
            this.status = status;
            this.headers = headers;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    /**
     * Both collections are concurrent because the server answers on its own threads while the test
     * thread adds pages and reads requests.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final Map<String, Page> pages = new ConcurrentHashMap<String, Page>();
    private final HttpServer server;

    private TestServer(HttpServer server) {
        this.server = server;
        // One context at "/" catches every path, and answer() picks the page.
        server.createContext("/", this::answer);
        server.start();
    }

    public static TestServer http() throws Exception {
        // Port 0 asks the system for a free port; url() reads the bound port back.
        return new TestServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    /** The https servers' key, made once for the JVM: its default trust store (which the Apache client takes) is this key from the start. */
    private static final File KEYS = makeKeys();

    private static File makeKeys() {
        try {
            File keys = File.createTempFile("server", ".p12");
            // createTempFile only reserves a unique name; the file is deleted so keytool can
            // create the keystore there, and deleteOnExit removes it when the JVM ends.
            keys.delete();
            keys.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keyalg", "RSA", "-alias", "server", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "password")
                    .redirectErrorStream(true).start();
            // The tool's output is drained before waiting, so a full output pipe cannot stall it.
            keytool.getInputStream().readAllBytes();
            keytool.waitFor();
            // Runs once, in the static initializer, making this keystore the JVM's default trust
            // store through system properties.
            System.setProperty("javax.net.ssl.trustStore", keys.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "password");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            return keys;
        } catch (Exception e) {
            // Any failure is rethrown unchecked, which makes the class's static initialization
            // fail.
            throw new IllegalStateException(e);
        }
    }

    /** An https server; from now on this JVM's HttpsURLConnections trust it too. */
    public static TestServer https() throws Exception {
        // Every https server loads the same keystore, so all of them present the one key made for
        // the JVM.
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYS)) {
            store.load(in, "password".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, "password".toCharArray());
        SSLContext serverSide = SSLContext.getInstance("TLS");
        serverSide.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverSide));

        SSLContext clientSide = SSLContext.getInstance("TLS");
        clientSide.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String type) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        // These defaults hold for every HttpsURLConnection opened afterwards in this JVM, not only
        // for this server; the host check passes only 127.0.0.1.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSide.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "127.0.0.1".equals(host));
        return new TestServer(server);
    }

    /** The URL of a path on this server. */
    public String url(String path) {
        String scheme = server instanceof HttpsServer ? "https" : "http";
        return scheme + "://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Answers requests for this path (query ignored) with this status, body and headers (name, value, ...). */
    public TestServer page(String path, int status, String body, String... headers) {
        // Registering a path again replaces its page; returns this so calls can be chained.
        pages.put(path, new Page(status, body, headers));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The whole request body is read before anything is sent, and is recorded with the
        // request.
        exchange.getRequestBody().transferTo(body);
        requests.add(new Request(exchange, body.toString(StandardCharsets.UTF_8)));
        // The lookup uses only the path, so a query string never changes which page is chosen.
        Page page = pages.get(exchange.getRequestURI().getPath());
        if (page == null) {
            page = new Page(404, "not found");
        }
        // Headers are taken as name, value pairs; an odd name left at the end is skipped.
        for (int i = 0; i + 1 < page.headers.length; i += 2) {
            exchange.getResponseHeaders().add(page.headers[i], page.headers[i + 1]);
        }
        // A length of -1 tells HttpExchange there is no body, so an empty page is sent without one
        // and any other page with its exact byte length.
        exchange.sendResponseHeaders(page.status, page.body.length == 0 ? -1 : page.body.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page.body);
        }
    }
}
