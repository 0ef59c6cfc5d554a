package com.sylatro.sporttrack;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The change log: reports the first run of each new version name and shows the log in a dialog.
 */
public class ChangeLog {

    private static final String PREFS = "changelog";
    private static final String LAST_VERSION = "last_version";

    private final Context context;

    public ChangeLog(Context context) {
        this.context = context;
    }

    /**
     * True on the first call after the version name changed, which it then keeps.
     */
    public boolean firstRun() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (BuildConfig.VERSION_NAME.equals(prefs.getString(LAST_VERSION, null))) {
            return false;
        }
        prefs.edit().putString(LAST_VERSION, BuildConfig.VERSION_NAME).apply();
        return true;
    }

    public AlertDialog getLogDialog() {
        StringBuilder log = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.changelog), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new AlertDialog.Builder(context)
                .setMessage(log.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
