/*
 * Reacts to install-session results. It does nothing on success and launches the system
 * confirmation screen when user action is pending. When installs are blocked it opens the
 * unknown-sources setting, and it shows a toast for every other outcome.
 */
package com.zalvarex.apphub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

public class InstallResult extends BroadcastReceiver {
    @Override public void onReceive(Context ctx, Intent i) {
        try {
            int result = InstallFlow.classify(InstallFlow.status(i));
            if (result == InstallFlow.SUCCESS) return;
            if (result == InstallFlow.NEED_USER) {
                Intent confirm = InstallFlow.confirmIntent(i);
                if (confirm != null) {
                    // NEW_TASK is needed because the receiver's Context is not an Activity.
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(confirm);
                    return;
                }
                // Pending user action without a confirmation intent.
                Toast.makeText(ctx,
                    Lang.t("upd_install_failed"),
                    Toast.LENGTH_LONG).show();
                return;
            }
            if (result == InstallFlow.BLOCKED) {
                // Take the user straight to the switch it needs.
                try {
                    Intent s = new Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    // The package URI targets this app's own entry in the unknown-sources
                    // settings.
                    s.setData(Uri.parse(
                        "package:" + ctx.getPackageName()));
                    s.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(s);
                } catch (Throwable ignored) {}
            }
            // Also reached after the BLOCKED branch, whether or not the settings screen opened, so
            // the user still sees the message.
            Toast.makeText(ctx,
                Lang.t(InstallFlow.messageKey(result)),
                Toast.LENGTH_LONG).show();
        } catch (Throwable ignored) {}
    }
}
