/*
 * Covers SettingsActivity's language switch, the update-link editor, the update check and install
 * against the stub UpdateServer, and how InstallResult answers each installer status. The update
 * tests start an UpdateServer, open the activity, run check and read updStatus. For the install,
 * device first fakes what the package manager would report: this app's signing certificate,
 * permission to install, and the package name, versionCode and signer read from the real APK. The
 * test then plays the installer by sending a status to the session's receiver. Each server is
 * stopped in finally because it holds port 443.
 */
package com.zalvarex.apphub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Directory, relative to the working directory, holding app.p12, stub.p12 and update.apk.
     */
    private static final File STUB = new File("target/stub");
    private final Context ctx = RuntimeEnvironment.getApplication();

    private SettingsActivity open() { return Robolectric.buildActivity(SettingsActivity.class).setup().get(); }

    private static String screen(SettingsActivity a) { return Fixture.texts(a.getWindow().getDecorView()); }

    /**
     * Wraps one certificate's encoded bytes as the sole signature of a SigningInfo, the form in
     * which the package manager reports signers.
     */
    private static SigningInfo signedBy(Certificate cert) throws Exception {
        SigningInfo info = new SigningInfo();
        shadowOf(info).setSignatures(new Signature[] {new Signature(cert.getEncoded())});
        return info;
    }

    /**
     * The device's part: this app installed signed with app.p12, installs from it allowed, and
     * what the package manager reads from an APK file (aapt and the JAR signature).
     */
    static void device(File apk, File saved) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(STUB, "app.p12"))) { ks.load(in, "changeit".toCharArray()); }
        // Gives this installed app the certificate stored under alias "app", so it can be compared
        // with the APK's signer.
        pm.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signingInfo = signedBy(ks.getCertificate("app"));
        pm.setCanRequestPackageInstalls(true);
        // Needs aapt on the path; the regex takes the package name and versionCode from the
        // badging output.
        Process p = new ProcessBuilder("aapt", "dump", "badging", apk.getPath()).start();
        Matcher m = Pattern.compile("package: name='([^']+)' versionCode='(\\d+)'").matcher(new String(p.getInputStream().readAllBytes()));
        m.find();
        PackageInfo info = new PackageInfo();
        info.packageName = m.group(1);
        info.setLongVersionCode(Long.parseLong(m.group(2)));
        // Opened with verification on, and the manifest entry is read to its end because
        // getCodeSigners only returns signers after that. The first certificate of the first
        // signer's chain is used.
        try (JarFile jar = new JarFile(apk, true)) {
            JarEntry e = jar.getJarEntry("AndroidManifest.xml");
            jar.getInputStream(e).readAllBytes();
            info.signingInfo = signedBy(e.getCodeSigners()[0].getSignerCertPath().getCertificates().get(0));
        }
        // Registered under the path where the activity saves the download, so the install step
        // reads this info for that file.
        pm.setPackageArchiveInfo(saved.getAbsolutePath(), info);
    }

    private String check(SettingsActivity a) {
        a.updCheckBtn.performClick();
        // Settles until updRunning is false, so the returned status text is the final one.
        Fixture.settle(() -> !a.updRunning);
        return a.updStatus.getText().toString();
    }

    @Test public void languageChoiceRelaunchesInThatLanguage() {
        SettingsActivity a = open();
        Spinner langs = (Spinner) Fixture.find(a.getWindow().getDecorView(), "English").getParent();
        // Position 3 of the language spinner is German, as the assertions below show.
        langs.setSelection(3);
        Fixture.settle(() -> true);
        // Lang keeps the choice beyond this test, so the finally block switches back to English.
        try {
            assertEquals("de", Lang.get());
            assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // A newly opened settings screen already shows its German title.
            assertTrue(screen(open()).contains("Einstellungen"));
        } finally { Lang.set(ctx, "en"); }
    }

    @Test public void updateLinkSaveClearResetAndOpen() {
        SettingsActivity a = open();
        // A plain http link is refused with a message and is not stored.
        a.linkIn.setText("http://dl.example/app");
        MainActivityTest.tap(a, "Save", false);
        assertTrue(screen(a).contains("The link must start with https://"));
        assertEquals("", Store.updateLink(ctx));
        // Surrounding spaces are trimmed before the link is stored.
        a.linkIn.setText(" https://dl.example/app ");
        MainActivityTest.tap(a, "Save", false);
        assertEquals("https://dl.example/app", Store.updateLink(ctx));
        MainActivityTest.tap(a, "Open the link", false);
        assertEquals("https://dl.example/app", shadowOf(a).getNextStartedActivity().getDataString());
        MainActivityTest.tap(a, "Clear", false);
        assertEquals("", Store.updateLink(ctx));
        // After Default, opening the link goes to the built-in download page.
        MainActivityTest.tap(a, "Default", false);
        assertTrue(screen(a).contains("Back to the default download page"));
        MainActivityTest.tap(a, "Open the link", false);
        assertEquals("https://downloads.example/", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test public void findsDownloadsChecksAndInstallsAnUpdate() throws Exception {
        // The server announces versionCode 2 and name "2.0", so the check reports an update and
        // shows the install button.
        UpdateServer server = new UpdateServer(new File(STUB, "stub.p12"), new File(STUB, "update.apk"), 2, "2.0");
        try {
            SettingsActivity a = open();
            assertEquals("Version 2.0 is available.", check(a));
            assertEquals(View.VISIBLE, a.updInstallBtn.getVisibility());
            // device must run before the install click, since the install step reads the archive
            // info for cacheDir/apphub-update.apk.
            device(new File(STUB, "update.apk"), new File(a.getCacheDir(), "apphub-update.apk"));
            a.updInstallBtn.performClick();
            // Settles until the install button is enabled again, that is, until the install step
            // has finished.
            Fixture.settle(() -> a.updInstallBtn.isEnabled());
            assertEquals("Finish the install in the system window.", a.updStatus.getText().toString());
            PackageInstaller installer = a.getPackageManager().getPackageInstaller();
            List<PackageInstaller.SessionInfo> sessions = installer.getAllSessions();
            assertEquals(1, sessions.size());
            // The installer's part: it fills the status and its confirmation into the callback.
            IntentSender back = ReflectionHelpers.getField(Shadow.extract(installer.openSession(sessions.get(0).getSessionId())), "statusReceiver");
            Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
            back.sendIntent(a, 0, status(PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm), null, null);
            // Idling the main looper delivers the callback before the assertion.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(confirm.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        } finally { server.stop(); }
    }

    @Test public void reportsUpToDateAndFailedChecks() throws Exception {
        // With versionCode 1 announced, the check reports the latest version.
        UpdateServer server = new UpdateServer(new File(STUB, "stub.p12"), new File(STUB, "update.apk"), 1, "1.0");
        try {
            SettingsActivity a = open();
            assertEquals("You are on the latest version (1.0).", check(a));
            // mirror.example now answers 503, and the check fails even though updates.example
            // still answers; no install button is shown.
            server.down = "mirror.example";
            assertEquals("Could not check for updates.", check(a));
            assertEquals(View.GONE, a.updInstallBtn.getVisibility());
        } finally { server.stop(); }
    }

    @Test public void installResultReactsToEachStatusClass() {
        // InstallResult is called directly with status intents, without any session.
        InstallResult r = new InstallResult();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        r.onReceive(ctx, status(PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals(confirm.getAction(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // A pending status without EXTRA_INTENT leaves nothing to start, so only a toast appears.
        r.onReceive(ctx, status(PackageInstaller.STATUS_PENDING_USER_ACTION));
        assertEquals("Could not start the install. Try again.", ShadowToast.getTextOfLatestToast());
        // A blocked install opens the unknown-sources settings and toasts a hint.
        r.onReceive(ctx, status(PackageInstaller.STATUS_FAILURE_BLOCKED));
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals("Allow installs from this app first.", ShadowToast.getTextOfLatestToast());
        r.onReceive(ctx, status(PackageInstaller.STATUS_FAILURE_ABORTED));
        assertEquals("The install stopped. Try from the download page in the browser.", ShadowToast.getTextOfLatestToast());
        // Toasts are reset so that the null assertion proves success shows none.
        ShadowToast.reset();
        r.onReceive(ctx, status(PackageInstaller.STATUS_SUCCESS));
        assertNull(ShadowToast.getLatestToast());
    }

    private static Intent status(int s) { return new Intent().putExtra(PackageInstaller.EXTRA_STATUS, s); }
}
