/*
 * Checks what the application that Robolectric creates sets up at start in a release build: its
 * flags and stage, one crash-file logger, and converters in MergeClassConverter.SHARED, tested by
 * a round trip. It also checks that an uncaught exception on a background thread lands in that
 * logger's file.
 */
package com.garnotec.wireleanelib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnotec.android.sdk.lang.MergeClassConverter;
import com.garnotec.android.sdk.log.Logger;
import com.garnotec.android.sdk.log.StackFileLogger;
import com.garnotec.wireleanelib.data.poi.POIStatusList;
import com.garnotec.wireleanelib.data.poi.POIStatusMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WirelaneAppTest {

    @Test
    public void releaseStartRegistersConvertersAndReadsItsSettings() throws Exception {
        WirelaneApp app = (WirelaneApp) RuntimeEnvironment.getApplication();
        assertFalse(app.isDebugBuild());
        assertEquals(WirelaneApp.ENVIRONMENT_PROD, app.getStage());
        // A release build keeps exactly one logger, the one that writes stack traces to a file.
        Logger[] loggers = app.getLogger();
        assertEquals(1, loggers.length);
        assertTrue(loggers[0] instanceof StackFileLogger);
        assertTrue(WirelaneApp.isWirelanePoweredApp());
        assertFalse(WirelaneApp.isNonAccountApp());
        assertFalse(WirelaneApp.reservationFeature());

        POIStatusList statuses = new POIStatusList();
        statuses.addAll(Arrays.asList("available", "occupied"));
        POIStatusMap map = new POIStatusMap();
        map.put("poi-7", statuses);
        Object json = MergeClassConverter.SHARED.toSerialized(POIStatusMap.class, map);
        // A single entry keeps the expected text fixed: the key poi-7 with its statuses in list
        // order.
        assertEquals("{\"poi-7\":[\"available\",\"occupied\"]}", json.toString());
        // Equality here is HashMap's and ArrayList's, so each key, each text and the order of the
        // texts must survive the round trip.
        assertEquals(map, MergeClassConverter.SHARED.fromSerialized(POIStatusMap.class, json));
    }

    @Test
    public void uncaughtExceptionIsWrittenWithTheAppIdToTheCrashFile() throws Exception {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        thread.start();
        // join is enough to wait for the logger, because the uncaught-exception handler runs on
        // the dying thread before it ends.
        thread.join();

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), StackFileLogger.FILE_NAME);
        String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file starts with a wrapping Exception whose message is the app's id, followed by the
        // original exception as its cause.
        assertTrue(log, log.startsWith("java.lang.Exception: com.garnotec.interev\n"));
        assertTrue(log, log.contains("Caused by: java.lang.IllegalStateException: boom"));
    }
}
