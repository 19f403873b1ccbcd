package com.garnotec.android.sdk.log;

import com.garnotec.android.sdk.app.EMCApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends each throwable, with its whole stack trace and causes, to a file in the app's files
 * folder, so that a crash report stays on the device.
 */
public class StackFileLogger implements Logger {

    public static final String FILE_NAME = "stacktrace.log";

    @Override
    public void log(Throwable throwable) {
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(EMCApplication.getInstance().getFilesDir(), FILE_NAME), true))) {
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            // Nothing is left to report to when the crash log itself can't be written.
        }
    }
}
