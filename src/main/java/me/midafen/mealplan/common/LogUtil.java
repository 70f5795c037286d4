/*
 * Each call opens log.txt in the app's files directory in append mode, writes one line starting
 * with the current Date's text form, and closes the file. I/O errors are only logged.
 */
package me.midafen.mealplan.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Appends lines to the app's private log file; never throws.
 */
public class LogUtil {
    private final File file;

    public LogUtil(Context context) {
        file = new File(context.getFilesDir(), "log.txt");
    }

    public void writeToLogFile(String message) {
        // try-with-resources closes the writer even when the write fails.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new Date() + " " + message + "\n");
        } catch (IOException e) {
            Log.w("LogUtil", e);
        }
    }
}
