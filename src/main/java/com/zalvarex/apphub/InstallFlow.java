/*
 * Interprets PackageInstaller result intents. status() reads the raw code, classify() reduces it
 * to five internal results, and messageKey() picks a Lang key for a result. confirmIntent() pulls
 * out the system confirmation intent only when user action is pending.
 */
package com.zalvarex.apphub;

import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Parcelable;

public final class InstallFlow {
    /** Where the installer places the confirmation activity intent. */
    public static final String EXTRA_CONFIRM = Intent.EXTRA_INTENT;
    public static final int SUCCESS = 0, NEED_USER = 1, BLOCKED = 2,
                            STOPPED = 3, FAILED = 4;

    private InstallFlow() {}

    // The status code exactly as the installer reported it (INT_MIN if the
    // extra was missing).
    public static int status(Intent i) {
        try {
            // Integer.MIN_VALUE is not an installer status, so classify turns a missing extra into
            // FAILED.
            return i.getIntExtra(PackageInstaller.EXTRA_STATUS, Integer.MIN_VALUE);
        } catch (Throwable t) {
            return Integer.MIN_VALUE;
        }
    }

    // Message key for every non-success result; empty for success.
    public static String messageKey(int status) {
        // Expects an internal result from classify, not a raw installer code.
        if (status == NEED_USER) return "upd_confirm";
        if (status == BLOCKED) return "upd_need_permission";
        if (status == STOPPED || status == FAILED) return "upd_install_stopped";
        return "";
    }

    // Maps a PackageInstaller status code to one of the internal results.
    public static int classify(int status) {
        if (status == PackageInstaller.STATUS_SUCCESS) return SUCCESS;
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) return NEED_USER;
        if (status == PackageInstaller.STATUS_FAILURE_BLOCKED) return BLOCKED;
        if (status == PackageInstaller.STATUS_FAILURE_ABORTED) return STOPPED;
        // Every other code, including generic, incompatible, storage or conflict failures and the
        // missing-extra value, becomes FAILED.
        return FAILED;
    }

    public static Intent confirmIntent(Intent i) {
        if (i == null) return null;
        // Checked first so an intent extra that arrives with any other result is ignored.
        if (classify(status(i)) != NEED_USER) return null;
        try {
            Parcelable c = i.getParcelableExtra(EXTRA_CONFIRM);
            // The instanceof check also returns null when the extra is absent or is not an Intent.
            return c instanceof Intent ? (Intent) c : null;
        } catch (Throwable t) {
            return null;
        }
    }
}
