/*
 * Records a throwable; EMCApplication passes each uncaught exception to its loggers.
 */
package com.garnotec.android.sdk.log;

public interface Logger {
    void log(Throwable throwable);
}
