/*
 * Checks that MyWork finishes with success both with default settings and after AutoOnWifi is
 * stored as true in "sharedpref". The run helper builds WorkerParameters by hand with the direct
 * executor Runnable::run, so the work runs on the calling thread, and get() then returns its
 * result.
 */
package com.mivorio.dev298725.app452200;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    // Runs the worker as WorkManager does: startWork() on the background executor, result from its future.
    private static ListenableWorker.Result run(Context context) throws Exception {
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null);
        return new MyWork(context, params).startWork().get();
    }

    @Test
    public void doWorkSucceedsWithOrWithoutWifiCheck() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(ListenableWorker.Result.success(), run(context));

        // The second run repeats the first with AutoOnWifi set to true through Config.S_Boolean,
        // and must still succeed.
        Config.S_Boolean("AutoOnWifi", true, context, "sharedpref");
        assertEquals(ListenableWorker.Result.success(), run(context));

    }
}
