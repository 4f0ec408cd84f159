/*
 * Unit checks for Updater's manifest rules and for InstallFlow's mapping of installer statuses,
 * using plain JSON and Intents. problem is first given a manifest that breaks every rule, then has
 * one field fixed at a time, so each assertion shows which check comes next. With feed FEED and
 * installed versionCode 1, the manifest must name this package, carry a higher versionCode, and
 * point to an https APK on the feed's host with a 64-hex SHA-256.
 */
package com.zalvarex.apphub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    private static final String FEED = "https://updates.example/manifest.json";
    /**
     * 64 hex characters in mixed case, which isSha256 accepts.
     */
    private static final String SHA = "ABCDEF0123456789abcdef0123456789abcdef0123456789abcdef0123456789";

    @Test public void problemReportsTheFirstFailingReasonInOrder() throws Exception {
        // A null manifest is reported before anything else.
        assertEquals("manifest", Updater.problem(null, 1, FEED));
        JSONObject m = new JSONObject().put("package", "com.other").put("versionCode", 1)
                .put("apkUrl", "http://updates.example/a.apk").put("sha256", "xyz");
        // An http feed URL gives "feed" before any manifest field is checked.
        assertEquals("feed", Updater.problem(m, 1, "http://updates.example/manifest.json"));
        assertEquals("package", Updater.problem(m, 1, FEED));
        m.put("package", Updater.PKG);
        // versionCode 1 equals the installed 1 and still gives "older", so an equal version is not
        // enough.
        assertEquals("older", Updater.problem(m, 1, FEED));
        m.put("versionCode", 2);
        // An http apkUrl gives "apk".
        assertEquals("apk", Updater.problem(m, 1, FEED));
        m.put("apkUrl", "https://mirror.example/a.apk");
        // An https URL on a host other than the feed's gives "host".
        assertEquals("host", Updater.problem(m, 1, FEED));
        m.put("apkUrl", "https://updates.example/a.apk");
        // "xyz" is not a SHA-256, so the last check fails.
        assertEquals("sha", Updater.problem(m, 1, FEED));
        m.put("sha256", SHA);
        assertNull(Updater.problem(m, 1, FEED));
    }

    @Test public void outcomeNeedsEveryFeedForUpToDate() throws Exception {
        JSONObject newer = new JSONObject().put("package", Updater.PKG).put("versionCode", 2)
                .put("apkUrl", "https://updates.example/a.apk").put("sha256", SHA);
        // With a valid newer manifest, the numbers 1,1,2,1 give an update while 2,2,2,0 give
        // latest; with no manifest, every combination shown fails, including 2,2,2,1.
        assertEquals(Updater.RESULT_UPDATE, Updater.outcome(newer, FEED, 1, 1, 2, 1));
        assertEquals(Updater.RESULT_LATEST, Updater.outcome(newer, FEED, 2, 2, 2, 0));
        assertEquals(Updater.RESULT_FAILED, Updater.outcome(null, null, 2, 1, 2, 0));
        assertEquals(Updater.RESULT_FAILED, Updater.outcome(null, null, 2, 2, 2, 1));
        assertEquals(Updater.RESULT_FAILED, Updater.outcome(null, null, 2, 0, 0, 0));
    }

    @Test public void apkUrlShaAndHostRules() throws Exception {
        JSONObject m = new JSONObject().put("apkUrl", " https://a.example/x.apk ");
        // A single apkUrl is trimmed.
        assertEquals("https://a.example/x.apk", Updater.apkUrl(m));
        m.put("apkUrls", new JSONArray().put("  ").put("https://b.example/y.apk"));
        // When an apkUrls list is present it wins over apkUrl, and blank entries in it are
        // skipped.
        assertEquals("https://b.example/y.apk", Updater.apkUrl(m));
        assertTrue(Updater.isSha256(SHA));
        // 63 characters fail, and so does a non-hex 'g'.
        assertFalse(Updater.isSha256(SHA.substring(1)));
        assertFalse(Updater.isSha256(SHA.replace('A', 'g')));
        // Hosts compare without regard to case, port or path.
        assertTrue(Updater.sameHost("https://Updates.example:8443/m.json", "https://updates.example/x/a.apk"));
        assertFalse(Updater.sameHost("https://updates.example/m", "https://mirror.example/m"));
        // Strings that are not URLs never count as the same host.
        assertFalse(Updater.sameHost("not a url", "also not"));
    }

    @Test public void installerStatusesAndConfirmation() {
        assertEquals(InstallFlow.SUCCESS, InstallFlow.classify(PackageInstaller.STATUS_SUCCESS));
        assertEquals(InstallFlow.NEED_USER, InstallFlow.classify(PackageInstaller.STATUS_PENDING_USER_ACTION));
        assertEquals(InstallFlow.BLOCKED, InstallFlow.classify(PackageInstaller.STATUS_FAILURE_BLOCKED));
        assertEquals(InstallFlow.STOPPED, InstallFlow.classify(PackageInstaller.STATUS_FAILURE_ABORTED));
        // Failure codes other than blocked and aborted fall into FAILED.
        assertEquals(InstallFlow.FAILED, InstallFlow.classify(PackageInstaller.STATUS_FAILURE_CONFLICT));
        // An intent with no status extra is also classified as FAILED.
        assertEquals(InstallFlow.FAILED, InstallFlow.classify(InstallFlow.status(new Intent())));
        // SUCCESS has an empty key, meaning no message, and FAILED shares the stopped message.
        assertEquals("", InstallFlow.messageKey(InstallFlow.SUCCESS));
        assertEquals("upd_confirm", InstallFlow.messageKey(InstallFlow.NEED_USER));
        assertEquals("upd_need_permission", InstallFlow.messageKey(InstallFlow.BLOCKED));
        assertEquals("upd_install_stopped", InstallFlow.messageKey(InstallFlow.STOPPED));
        assertEquals("upd_install_stopped", InstallFlow.messageKey(InstallFlow.FAILED));
        Intent confirm = new Intent("confirm");
        Intent pending = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION);
        // confirmIntent returns EXTRA_INTENT only when the status is pending user action and the
        // extra is an Intent; each case uses a copy of pending.
        assertEquals("confirm", InstallFlow.confirmIntent(new Intent(pending).putExtra(Intent.EXTRA_INTENT, confirm)).getAction());
        // A Bundle in EXTRA_INTENT gives null.
        assertNull(InstallFlow.confirmIntent(new Intent(pending).putExtra(Intent.EXTRA_INTENT, new Bundle())));
        // Any other status gives null even when an Intent is attached.
        assertNull(InstallFlow.confirmIntent(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                .putExtra(Intent.EXTRA_INTENT, confirm)));
        assertNull(InstallFlow.confirmIntent(null));
    }
}
