/*
 * Fetches update manifests, downloads the chosen APK, verifies it and hands it to the system
 * installer. check runs fetchJson on each feed, screens the answers with problem and keeps the
 * highest versionCode. outcome then screens that choice again against the installed version and
 * turns the counts into one of three results. download streams the APK to a cache file and
 * compares its SHA-256. fileProblem compares the archive's package, version and signers with the
 * running app. install checks nothing itself, so download and fileProblem must pass before it is
 * called.
 */
package com.zalvarex.apphub;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Update checker and installer. Manifests are read only from the known feeds;
 * a download must match the manifest's SHA-256, and fileProblem checks the
 * package, version and signature before installation.
 */
public final class Updater {

    private Updater() {}

    /** Default update page. */
    public static final String DEFAULT_PAGE = "https://updates.example/";

    /** Manifest URLs checked for updates. */
    public static final String[] FEEDS = new String[] {
        "https://updates.example/manifest.json",
        "https://mirror.example/manifest.json"
    };

    /**
     * Both the manifest's "package" field and the downloaded archive must carry this name;
     * signatures are compared with the running app's own package instead.
     */
    public static final String PKG = "com.example.apphub";
    private static final int CONNECT_MS = 8000, READ_MS = 8000;

    /** Outcome of an update check: update found, already up to date, or failed. */
    public static final int RESULT_UPDATE = 1, RESULT_LATEST = 2, RESULT_FAILED = 3;

    /** Is there a public manifest address configured? */
    public static boolean hasFeeds() { return FEEDS.length > 0; }

    /** The link is only accepted if it is https with a host. */
    public static boolean acceptable(String url) {
        if (url == null) return false;
        String clean = url.trim().toLowerCase(Locale.US);
        return clean.startsWith("https://") && host(url).length() > 0;
    }

    public static String host(String url) {
        try { String host = new URL(url).getHost(); return host == null ? "" : host.toLowerCase(Locale.US); }
        catch (Throwable error) { return ""; }
    }

    /** Are the manifest address and the target treated as the same trusted source? */
    public static boolean sameHost(String first, String second) {
        String a = host(first), b = host(second);
        // A non-empty host is required, so two unparseable URLs that both give "" do not match;
        // ports and paths are ignored, so files under different paths of one host match.
        return a.length() > 0 && a.equals(b);
    }

    /** SHA-256 format. The manifest is not trusted unless it has a recognized hash. */
    public static boolean isSha256(String value) {
        if (value == null || value.length() != 64) return false;
        for (int index = 0; index < value.length(); index++) {
            char c = Character.toLowerCase(value.charAt(index));
            boolean hex = (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f');
            if (!hex) return false;
        }
        return true;
    }

    /** Is the manifest safe by the app's update criteria? Returns the reason for the denial, or null if it is accepted. */
    public static String problem(JSONObject manifest, int installedCode, String fromUrl) {
        // Checks run in a fixed order and return the first failing reason, so a manifest with
        // several problems reports only the earliest one.
        if (manifest == null) return "manifest";
        if (!acceptable(fromUrl)) return "feed";
        String pkg = manifest.optString("package", "");
        if (!PKG.equals(pkg)) return "package";
        // A missing versionCode reads as 0; equal codes also count as older, e.g. a manifest
        // version of 12 against an installed 12 returns "older".
        if (manifest.optInt("versionCode", 0) <= installedCode) return "older";
        String url = apkUrl(manifest);
        if (!acceptable(url)) return "apk";
        // For example, a manifest fetched from host A that names an APK on host B returns "host".
        if (!sameHost(fromUrl, url)) return "host";        // file should be placed next to the manifest
        if (!isSha256(manifest.optString("sha256", ""))) return "sha";
        return null;
    }

    /** APK address from the manifest: the first non-blank entry of apkUrls, else apkUrl. */
    public static String apkUrl(JSONObject manifest) {
        try {
            // optJSONArray gives null when apkUrls is missing or is not an array, and the code
            // then falls through to apkUrl.
            JSONArray urls = manifest.optJSONArray("apkUrls");
            if (urls != null) for (int index = 0; index < urls.length(); index++) {
                String value = urls.optString(index, "").trim();
                if (value.length() > 0) return value;
            }
        } catch (Throwable ignored) {}
        return manifest.optString("apkUrl", "").trim();
    }

    /** The installed version. */
    public static int installedCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Casting the long version code to int keeps its low 32 bits, which hold the
            // versionCode part; any failure returns 0, so every manifest with a positive code
            // looks newer.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
        } catch (Throwable error) { return 0; }
    }

    /**
     * Exact result of reviewing a partial set of responses. Success is found as soon as the chosen manifest is accepted, and
     * confirmation of the current version is given only if every source answered and no answer was rejected;
     * anything else is a failure (otherwise a single network failure is reported as "you are up to date").
     */
    public static int outcome(JSONObject chosen, String feed, int installed, int responses, int feeds, int rejected) {
        // The chosen manifest is screened again with the real installed code, because check
        // screened it against 0.
        if (chosen != null && problem(chosen, installed, feed) == null) return RESULT_UPDATE;
        // For example, two feeds that both answered with nothing rejected give RESULT_LATEST; one
        // feed timing out (1 response of 2) or any rejection gives RESULT_FAILED.
        if (feeds > 0 && responses == feeds && rejected == 0) return RESULT_LATEST;
        return RESULT_FAILED;
    }

    /** Progress callback. */
    public interface Step { void at(int done, int total); }

    /** Check result: the newest accepted manifest and its feed, with counts of feeds, answers and rejected answers. */
    public static final class Found {
        /**
         * manifest and feed stay null when no answer was kept; answered counts parseable replies,
         * and rejected counts those refused for any reason other than "older".
         */
        public JSONObject manifest; public String feed; public int answered, rejected, total;
    }

    /** Asks every known source and chooses the one with the highest version; invalid responses are counted as rejected. */
    public static Found check(Step step) {
        Found found = new Found();
        found.total = FEEDS.length;
        int done = 0;
        for (String feed : FEEDS) {
            // Progress is reported before and after each feed, e.g. with two feeds the calls are
            // 0/2, 1/2, 1/2, 2/2.
            if (step != null) step.at(done, FEEDS.length);
            try {
                JSONObject manifest = fetchJson(feed);
                // This count happens only after fetchJson succeeds; network errors, non-200
                // statuses and unparseable bodies land in the catch and count as neither answered
                // nor rejected.
                found.answered++;
                // Installed code 0: feeds are compared with each other here, not with the installed app.
                String reason = problem(manifest, 0, feed);
                // A manifest refused only as "older" still competes; because the comparison is
                // strict, the earlier feed wins when two share the highest version.
                if (reason != null && !"older".equals(reason)) found.rejected++;
                else if (found.manifest == null
                    || manifest.optInt("versionCode", 0) > found.manifest.optInt("versionCode", 0)) {
                    found.manifest = manifest;
                    found.feed = feed;
                }
            } catch (Throwable ignored) {
                // This source is inaccessible; try the next one.
            }
            if (step != null) step.at(done + 1, FEEDS.length);
            done++;
        }
        return found;
    }

    private static JSONObject fetchJson(String url) throws Throwable {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_MS);
            connection.setReadTimeout(READ_MS);
            connection.setInstanceFollowRedirects(false);   // exact source; it does not follow elsewhere
            connection.setRequestProperty("User-Agent", "AppHub");
            connection.setRequestProperty("Cache-Control", "no-cache");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new Exception("http");
            InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
            StringBuilder body = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                body.append(buffer, 0, read);
                // The limit is checked after appending and counts characters, so up to one more
                // buffer can be kept; a body cut short here fails JSON parsing and counts as no
                // answer.
                if (body.length() > (1 << 16)) break;        // manifest file is limited to 64KB
            }
            in.close();
            return new JSONObject(body.toString());
        } finally { if (connection != null) connection.disconnect(); }
    }

    /**
     * Downloads the APK into the cache directory and checks its SHA-256.
     */
    public static File download(Context context, String url, String sha256, Step step) throws Throwable {
        if (!acceptable(url)) throw new Exception("url");
        // The file name is fixed, so each download replaces the last one; any old copy is deleted
        // before the new one is opened.
        File out = new File(context.getCacheDir(), "apphub-update.apk");
        if (out.exists()) out.delete();
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream fileOut = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_MS);
            connection.setReadTimeout(READ_MS);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("User-Agent", "AppHub");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new Exception("http");
            // getContentLength returns -1 when the length is unknown or too large for an int; then
            // progress is not reported and the length check below is skipped.
            long size = connection.getContentLength();
            in = connection.getInputStream();
            fileOut = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            long moved = 0;
            int read;
            while ((read = in.read(buffer)) > 0) {
                fileOut.write(buffer, 0, read);
                moved += read;
                // The percentage is computed in long before the cast, e.g. 5,000,000 of 20,000,000
                // bytes gives 25, so large files do not overflow.
                if (step != null && size > 0) step.at((int) (moved * 100 / size), 100);
            }
            fileOut.flush();
            if (size > 0 && moved != size) throw new Exception("short");
        } finally {
            if (in != null) try { in.close(); } catch (Throwable ignored) {}
            if (fileOut != null) try { fileOut.close(); } catch (Throwable ignored) {}
            if (connection != null) connection.disconnect();
        }
        // Case is ignored because sha256() writes lowercase hex while the manifest may use
        // uppercase; an unreadable file hashes to "", which never equals a 64-digit hash, and the
        // file is then deleted.
        if (!sha256.equalsIgnoreCase(sha256(out))) {
            out.delete();
            throw new Exception("sha");
        }
        return out;
    }

    /**
     * The downloaded file, validated by the system package manager before
     * installation: it should be a valid APK for the same package, with a higher
     * version and the same signature as the current version. Otherwise the reason
     * is returned (null if it is safe to install).
     */
    public static String fileProblem(Context context, File apk) {
        if (apk == null || !apk.isFile() || apk.length() == 0) return "file";
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
            info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), flags);
        } catch (Throwable ignored) {}
        // A file the package manager cannot parse gives null info and is reported the same way as
        // a wrong package.
        if (info == null || !PKG.equals(info.packageName)) return "package";
        int version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
        if (version <= installedCode(context)) return "older";
        Set installed = sigs(context, context.getPackageName());
        Set update = sigsOf(info);
        if (installed.isEmpty() || update.isEmpty()) return "signature"; // empty sets never count as a match
        // Set equality needs the same certificates on both sides, e.g. installed {X} matches an
        // update with {X} but not one with {X, Y}.
        if (!installed.equals(update)) return "signature";
        return null;
    }

    /** Signature set of an installed package (empty on error). */
    private static Set sigs(Context context, String pkg) {
        HashSet set = new HashSet();
        try {
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
            set.addAll(sigsOf(context.getPackageManager().getPackageInfo(pkg, flags)));
        } catch (Throwable ignored) {}
        return set;
    }

    /** Signature set of PackageInfo (current signer version history, or legacy array). */
    private static Set sigsOf(PackageInfo info) {
        HashSet set = new HashSet();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signing = info.signingInfo;
                if (signing != null) {
                    // With several signers, the current signer set is used; with one, its whole
                    // certificate history is used, so a rotated key also contributes its earlier
                    // certificates.
                    Signature[] list = signing.hasMultipleSigners()
                        ? signing.getApkContentsSigners() : signing.getSigningCertificateHistory();
                    if (list != null) for (Signature sig : list) set.add(sig.toCharsString());
                }
            } else if (info.signatures != null) {
                for (Signature sig : info.signatures) set.add(sig.toCharsString());
            }
        } catch (Throwable ignored) {}
        return set;
    }

    /** SHA-256 of file. */
    public static String sha256(File file) {
        // Returns "" on any error, such as a missing file; download only compares the result, so
        // "" acts as a non-match.
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) digest.update(buffer, 0, read);
            StringBuilder out = new StringBuilder();
            // Each byte is masked to 0..255 and written as two lowercase hex digits, e.g. -1
            // becomes "ff", giving 64 characters in all.
            for (byte b : digest.digest()) out.append(String.format(Locale.US, "%02x", b & 0xFF));
            return out.toString();
        } catch (Throwable error) { return ""; }
        finally { if (in != null) try { in.close(); } catch (Throwable ignored) {} }
    }

    /** Is permission to install packages open? Before Android 8 there is no such permission. */
    public static boolean canInstall(Context context) {
        // Below API 26 there is no such permission, so true is returned; a failure while asking
        // also returns true.
        try {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
        } catch (Throwable error) { return true; }
    }

    /** Installs the downloaded APK via PackageInstaller; the result is delivered to InstallResult. */
    public static boolean install(Activity activity, File apk) {
        // true only means the session was committed; whether the installation succeeds arrives
        // later as a broadcast to InstallResult. Any exception while creating, writing or
        // committing returns false.
        PackageInstaller.Session session = null;
        try {
            PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            int sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            OutputStream out = null;
            InputStream in = null;
            try {
                out = session.openWrite("base.apk", 0, apk.length());
                in = new FileInputStream(apk);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
                session.fsync(out);
            } finally {
                if (in != null) try { in.close(); } catch (Throwable ignored) {}
                if (out != null) try { out.close(); } catch (Throwable ignored) {}
            }
            Intent callback = new Intent(activity, InstallResult.class);
            callback.setPackage(activity.getPackageName());
            // Mutable from Android 12 on, so the installer can fill in the status and the
            // confirmation intent.
            int pending = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            // Using the session id as the request code gives each session its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes one that already exists for the same id.
            PendingIntent result = PendingIntent.getBroadcast(
                activity, sessionId, callback, pending);
            session.commit(result.getIntentSender());
            return true;
        } catch (Throwable error) {
            // A session that failed before its commit is abandoned, so its staged data goes.
            if (session != null) try { session.abandon(); } catch (Throwable ignored) {}
            return false;
        } finally { if (session != null) session.close(); }
    }
}
