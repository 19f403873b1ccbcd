package com.garnotec.android.sdk.app;

import android.app.Application;
import android.util.Log;

import com.garnotec.android.sdk.log.Logger;

/**
 * Base application of the SDK. It keeps the running app for the SDK's own classes, picks the stage
 * and passes uncaught exceptions to its loggers.
 */
public class EMCApplication extends Application {

    private static EMCApplication instance;

    public static EMCApplication getInstance() {
        return instance;
    }

    /**
     * Read from the app's own BuildConfig, found by its package name; false when there is none.
     */
    public boolean isDebugBuild() {
        try {
            return Class.forName(getPackageName() + ".BuildConfig").getField("DEBUG").getBoolean(null);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    protected String getDefaultStage() {
        return "";
    }

    /**
     * The server environment this app talks to.
     */
    public String getStage() {
        return getDefaultStage();
    }

    protected Logger[] getLogger() {
        return new Logger[]{new Logger() {
            @Override
            public void log(Throwable throwable) {
                Log.e(getPackageName(), "Uncaught exception", throwable);
            }
        }};
    }

    /**
     * What the loggers receive for an uncaught exception.
     */
    public Throwable createTerminationException(Throwable cause) {
        return cause;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Throwable termination = createTerminationException(e);
                for (Logger logger : getLogger())
                    logger.log(termination);
                if (previousHandler != null)
                    previousHandler.uncaughtException(thread, e);
            }
        });
    }
}
