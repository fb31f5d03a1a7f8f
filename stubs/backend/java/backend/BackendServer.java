// Stand-in for the app's backend, which can't be had here: a small HTTPS server (own self-signed
// key) for every host the app names, answering /api_ecom/<endpoint> from Store and serving the
// images under /images/: uploads as stored, a drawn picture for each image the seed names.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final char[] PASSWORD = "changeit".toCharArray();
    static HttpsServer server;
    /** The state of the server started in this JVM. */
    static Store store;
    static ExecutorService pool;

    /** Runs the server until the process is killed. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + port());
        new CountDownLatch(1).await();
    }

    /** Starts the server in this JVM, on daemon threads, unless something already accepts on its port. */
    public static synchronized void ensureRunning() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 1000);
            return;
        } catch (IOException e) {
            // nothing listens yet
        }
        Exception[] failure = new Exception[1];
        // The server's dispatcher thread inherits the daemon flag of the thread that starts it.
        Thread t = new Thread(() -> {
            try {
                start();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "backend-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) throw new IllegalStateException("Backend stand-in did not start", failure[0]);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    static int port() {
        return Integer.parseInt(System.getProperty("backend.port", "443"));
    }

    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path dir = Paths.get(System.getProperty("backend.dir", "stubs/backend"));
        Path ks = Paths.get(System.getProperty("backend.keystore", "target/backend-tls.p12"));
        if (!Files.exists(ks)) makeKeystore(ks, dir.resolve("hosts"));
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(ks)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        Store state = new Store(dir.resolve("seed.json"));
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(tls));
        s.createContext("/", ex -> answer(state, ex));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(pool);
        s.start();
        server = s;
        BackendServer.store = state;
    }

    /** A self-signed RSA key whose certificate names every host of the hosts file, localhost and 127.0.0.1. */
    static void makeKeystore(Path ks, Path hosts) throws Exception {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(hosts)) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            names.addAll(Arrays.asList(f).subList(Math.min(1, f.length), f.length));
        }
        names.add("localhost");
        StringBuilder san = new StringBuilder("SAN=");
        for (String n : names) san.append("dns:").append(n).append(',');
        san.append("ip:127.0.0.1");
        if (ks.toAbsolutePath().getParent() != null) Files.createDirectories(ks.toAbsolutePath().getParent());
        List<String> cmd = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "36500",
                "-dname", "CN=" + names.iterator().next() + ", O=Backend stand-in", "-ext", san.toString(),
                "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit"));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    static void answer(Store state, HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            if (path.startsWith("/images/")) {
                String name = path.substring(8);
                byte[] upload;
                synchronized (state) {
                    upload = state.uploads.get(name);
                }
                if (upload != null || state.pictures.contains(name)) {
                    send(ex, 200, "image/png", upload != null ? upload : picture(name));
                    return;
                }
            }
            JsonObject r = null;
            if (path.startsWith("/api_ecom/")) {
                r = state.handle(path.substring(10), p);
            }
            if (r == null) {
                send(ex, 404, "application/json; charset=utf-8", "{\"status\":\"False\",\"messages\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** A small PNG: a disc in a colour taken from the name, on a pale ground. */
    static byte[] picture(String name) throws IOException {
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.85f);
        BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(245, 245, 245));
        g.fillRect(0, 0, 120, 120);
        g.setColor(c);
        g.fillOval(10, 10, 100, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }
}
