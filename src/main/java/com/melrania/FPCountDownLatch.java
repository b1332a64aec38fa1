/*
 * A CountDownLatch with a name, whose waiter logs a warning every five seconds until the count
 * reaches zero.
 */
package com.melrania;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FPCountDownLatch extends CountDownLatch {
    private final String mName;

    public FPCountDownLatch(String name, int count) {
        super(count);
        mName = name;
    }

    public void awaitWithWarnings() {
        try {
            while (!await(WARNING_INTERVAL_SECONDS, TimeUnit.SECONDS))
                FPAPI.fpLog('w', TAG, "still waiting on latch " + mName);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the method returns even though the latch may
            // still be closed.
            Thread.currentThread().interrupt();
        }
    }

    private static final long WARNING_INTERVAL_SECONDS = 5;
    private static final String TAG = "FPCountDownLatch";
}
