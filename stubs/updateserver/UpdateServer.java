/*
 * Stub update server: stands in for the update feeds https://updates.example and
 * https://mirror.example, which can't be had here. It serves over HTTPS on port 443 of this machine
 * (a hosts file and a trust store from prepare.sh point both names at it) the manifest.json for
 * com.example.apphub, built from the APK file it is given, with its real SHA-256, and that APK.
 * Each answer names the host it was asked for, so the APK sits beside the manifest.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class UpdateServer {
    private final File apk;
    /** The versionCode and versionName the manifest announces. */
    public volatile int versionCode;
    public volatile String versionName;
    /** A host that answers 503, as a feed that is down; null when both answer. */
    public volatile String down;
    private final HttpsServer server;

    public UpdateServer(File keystore, File apk, int versionCode, String versionName) throws Exception {
        this.apk = apk; this.versionCode = versionCode; this.versionName = versionName;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() { server.stop(0); }

    private void answer(HttpExchange ex) throws java.io.IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (host.equals(down)) { status = 503; body = "down".getBytes(StandardCharsets.UTF_8); }
        else if (path.equals("/manifest.json")) body = manifest(host).getBytes(StandardCharsets.UTF_8);
        else if (path.equals("/" + apk.getName())) body = Files.readAllBytes(apk.toPath());
        else { status = 404; body = "not found".getBytes(StandardCharsets.UTF_8); }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private String manifest(String host) throws java.io.IOException {
        return "{\"package\":\"com.example.apphub\",\"versionCode\":" + versionCode
                + ",\"versionName\":\"" + versionName + "\",\"apkUrl\":\"https://" + host + "/" + apk.getName()
                + "\",\"sha256\":\"" + sha256(Files.readAllBytes(apk.toPath())) + "\"}";
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b & 0xFF));
            return hex.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** Arguments: keystore, APK, versionCode, versionName. Serves until stopped. */
    public static void main(String[] args) throws Exception {
        new UpdateServer(new File(args[0]), new File(args[1]), Integer.parseInt(args[2]), args[3]);
        System.out.println("Serving https://updates.example/manifest.json and https://mirror.example/manifest.json");
    }
}
