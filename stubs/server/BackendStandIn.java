/*
 * Stand-in for the app's backend server (not the real service): a small HTTPS server on 127.0.0.1
 * built on the JDK's com.sun.net.httpserver. It answers the routes the app calls (`?m=...&a=...`
 * on any path) from an in-memory store seeded from a JSON data file (BackendStore, BackendRoutes).
 * The app sends most requests over https, so the stand-in serves TLS with a certificate it makes at
 * start (JDK keytool) for 127.0.0.1; trustInThisJvm() makes this JVM's default trust store the one
 * holding that certificate, as installing it on a device would. Under Robolectric run the app side
 * with @ConscryptMode(OFF): Robolectric's Conscrypt ignores the JVM trust store settings.
 *
 * Command line: java server.BackendStandIn PORT DATA_FILE   (PORT 0 = any free port). It prints
 * the base address, the main server address and the trust store path, then serves until stopped.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendStandIn {

    /** Path prefix the app's cloud config gives for API calls (its url_main_server ends with it). */
    public static final String API_PATH = "/whistlenew/index.php";

    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final ExecutorService executor;
    private final BackendStore store;
    private final File trustStore;
    private final File tlsDir;
    /** The query string of each API request, in order (what a request's address carries). */
    public final List<String> queries = new CopyOnWriteArrayList<>();

    private BackendStandIn(HttpsServer server, ExecutorService executor, BackendStore store, File trustStore, File tlsDir) {
        this.server = server;
        this.executor = executor;
        this.store = store;
        this.trustStore = trustStore;
        this.tlsDir = tlsDir;
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with the store read from dataFile. */
    public static BackendStandIn start(int port, String dataFile) throws Exception {
        BackendStore store = BackendStore.load(new File(dataFile));
        File tlsDir = Files.createTempDirectory("backend-standin-tls").toFile();
        File keyStoreFile = new File(tlsDir, "server.p12");
        makeKeyPair(keyStoreFile);

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, STORE_PASSWORD);
        }
        File trustStore = new File(tlsDir, "trust.p12");
        writeTrustStore(keyStore.getCertificate("standin"), trustStore);

        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, STORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        BackendStandIn standIn = new BackendStandIn(server, executor, store, trustStore, tlsDir);
        store.setBaseUrl(standIn.baseUrl());
        server.createContext("/", new BackendRoutes(store, standIn));
        server.createContext("/image/", new UserInfoRoutes(standIn));
        server.createContext(CourseRoutes.PATH, new CourseRoutes(store));
        server.createContext(WebFileRoutes.PATH, new WebFileRoutes(new File(new File(dataFile).getAbsoluteFile().getParentFile(), "web")));
        server.start();
        return standIn;
    }

    private static void makeKeyPair(File keyStoreFile) throws IOException, InterruptedException {
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1,dns:localhost",
                "-keystore", keyStoreFile.getPath(), "-storetype", "PKCS12",
                "-storepass", new String(STORE_PASSWORD), "-keypass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(out));
        }
    }

    private static void writeTrustStore(Certificate cert, File file) throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", cert);
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, STORE_PASSWORD);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** https://127.0.0.1:PORT — what the cloud-config route hands out as the config server. */
    public String baseUrl() {
        return "https://127.0.0.1:" + port();
    }

    /** The address the school config gives as url_main_server. */
    public String mainServerUrl() {
        return baseUrl() + API_PATH;
    }

    /**
     * A school's config as the config route hands it out (null for no such school): the server
     * addresses are this server's, values that are paths on it become its full addresses, and the
     * points config is the score routes' one.
     */
    public JsonObject schoolConfig(String domain) {
        JsonObject school = store.school(domain);
        if (school == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : school.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                e.setValue(new JsonPrimitive(store.address(e.getValue().getAsString())));
            }
        }
        if (school.has("access_token")) {
            JsonObject token = school.getAsJsonObject("access_token");
            token.addProperty("url", store.address(token.get("url").getAsString()));
        }
        school.addProperty("url_main_server", mainServerUrl());
        school.addProperty("url_upload", baseUrl() + "/image/upload2");
        school.addProperty("url_download", baseUrl());
        school.add("points_config", GiftRoutes.pointsConfig(store));
        return school;
    }

    public BackendStore store() {
        return store;
    }

    public File trustStore() {
        return trustStore;
    }

    /**
     * Makes this JVM's default TLS trust the stand-in's certificate (read when TLS contexts are made),
     * and loads it at once: while one thread reloads the JDK's cached trust store, another can be
     * handed the certificates cached before, so two first handshakes at the same time must not be
     * the ones to load it.
     */
    public void trustInThisJvm() {
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).init((KeyStore) null);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        File[] files = tlsDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        tlsDir.delete();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: BackendStandIn PORT DATA_FILE   (PORT 0 = any free port)");
            System.exit(2);
        }
        final BackendStandIn standIn = start(Integer.parseInt(args[0]), args[1]);
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
        System.out.println("base_url=" + standIn.baseUrl());
        System.out.println("url_main_server=" + standIn.mainServerUrl());
        System.out.println("trust_store=" + standIn.trustStore().getAbsolutePath());
        System.out.flush();
        Thread.currentThread().join();
    }
}
