package stubserver;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend and for the Google web APIs that it calls (the real servers are
 * not reachable here). It serves HTTPS on this machine, port 443 unless -Dstub.port says
 * otherwise, on the loopback address that the hosts file gives the app's fixed hosts: the JVM that
 * runs the app reaches it through -Djdk.net.hosts.file=target/stub/hosts (made by
 * build/stub-cert.sh from stubs/server/hosts), and trusts its certificate through the trust store
 * that build/stub-cert.sh makes with keytool. Requests are told apart by Host header,
 * method and path; the answers are computed from the state that {@link Store} loads from
 * stubs/server/seed/*.json and from the requests.
 */
public final class StubServer {
    private static HttpsServer server;

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        int port = Integer.getInteger("stub.port", 443);
        String keystore = System.getProperty("stub.keystore", "target/stub/server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Robolectric puts Conscrypt first among the JVM's security providers once a test runs,
        // and the JDK's TLS cannot set up its named groups through it: set them up now.
        ssl.createSSLEngine().getSupportedCipherSuites();

        Router router = new Router(new Store(System.getProperty("stub.seed", "stubs/server/seed")));
        Apis.registerAll(router);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(address(), port), 64);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.createContext("/", router);
        s.setExecutor(Executors.newFixedThreadPool(8));
        s.start();
        server = s;
        // Plain HTTP (port 80 unless -Dstub.http.port says otherwise) for what the app reaches
        // without TLS: Android's connectivity check.
        HttpServer plain = HttpServer.create(new InetSocketAddress(address(), Integer.getInteger("stub.http.port", 80)), 64);
        plain.createContext("/", router);
        plain.setExecutor(Executors.newFixedThreadPool(2));
        plain.start();
    }

    /** The address of the hosts file's first line (the JVM's jdk.net.hosts.file), else 127.0.0.1. */
    private static String address() throws IOException {
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            for (String line : Files.readAllLines(Paths.get(hosts))) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    return line.trim().split("\\s+")[0];
                }
            }
        }
        return "127.0.0.1";
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on " + address() + ":" + Integer.getInteger("stub.port", 443));
    }
}
