/*
 * Stores the full stack trace of an uncaught exception in internal storage and then passes the
 * crash on to whatever default handler existed before. take() later returns at most 40 lines of
 * that trace and deletes the file, so a stored crash is read only once.
 */
package com.zalvarex.apphub;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

// Crash capture: installs a default uncaught-exception handler that writes
// the failure to internal storage, where take() can read it back later.
public final class Crash {
    private static final String FILE = "last_crash.txt";

    private Crash() {}

    public static void install(final Context context) {
        try {
            // Captured before the replacement is set, so the earlier handler still runs after the
            // trace is written.
            final Thread.UncaughtExceptionHandler previous =
                    Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override public void uncaughtException(Thread t, Throwable e) {
                    // Write failures are swallowed so the previous handler is always reached.
                    try { write(context, e); } catch (Throwable ignored) {}
                    if (previous != null) previous.uncaughtException(t, e);
                }
            });
        } catch (Throwable ignored) {}
    }

    public static void write(Context context, Throwable e) {
        OutputStreamWriter w = null;
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // The whole trace, including any causes, is rendered to a string before the file is
            // opened.
            e.printStackTrace(pw);
            pw.flush();
            // FileOutputStream without append mode overwrites the file, so only the latest crash
            // is kept.
            w = new OutputStreamWriter(
                    new FileOutputStream(new File(context.getFilesDir(), FILE)), "UTF-8");
            w.write(sw.toString());
            w.close();
        } catch (Throwable ignored) {
            // On success the writer was already closed above; this only closes it after a failure.
            if (w != null) {
                try { w.close(); } catch (Throwable ignored2) {}
            }
        }
    }

    // Returns the stored trace (and deletes it), or null when there is none.
    public static String take(Context context) {
        File f = new File(context.getFilesDir(), FILE);
        if (!f.isFile()) return null;
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(f), "UTF-8"));
            String line;
            int lines = 0;
            while ((line = r.readLine()) != null && lines++ < 40) {
                sb.append(line).append('\n');
            }
        } catch (Throwable ignored) {
        } finally {
            if (r != null) try { r.close(); } catch (Throwable ignored) {}
        }
        // Deleted even if reading failed, so the same file is not read again.
        try { f.delete(); } catch (Throwable ignored) {}
        // An empty file is reported as null, the same as having no file.
        return sb.length() == 0 ? null : sb.toString();
    }
}
