/*
 * Checks that abortJob and cancelJob act on a job's running run. Each request passes through a
 * requested status to a final ABORTED or CANCELED. An abort leaves an earlier completed run of the
 * same job untouched. startLongRun sets a 60000 ms run time so the run is still RUNNING when the
 * request arrives, and the AfterEach hook clears that setting.
 */
package com.tibco.openspirit.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.openspirit.jobs.api.JobManager.LogFormat;
import com.tibco.openspirit.jobs.api.JobStatus.Status;
import com.tibco.openspirit.scan.api.ScanJobManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Aborting and canceling the running run of a job. */
class AbortCancelTest {
    private final ScanJobManager manager = ScanJobManager.getInstance();

    /** Submits the saved job with a long run time and checks that its latest run is running. */
    private void startLongRun(String name) throws Exception {
        System.setProperty("host.scan.runMillis", "60000");
        manager.submitJob(name);
        assertEquals(Status.RUNNING, manager.getJobStatus(name).getStatus());
    }

    @AfterEach
    void resetRunTime() {
        System.clearProperty("host.scan.runMillis");
    }

    @Test
    void abortEndsTheRunningRunNotTheFinishedOne() throws Exception {
        manager.saveJob(ScanJobManagerTest.createJob("Aborted"));
        manager.submitJob("Aborted");
        // A first run is finished before the long one starts, so the job owns a COMPLETED run that
        // the abort must leave alone.
        assertEquals(Status.COMPLETED, ScanJobManagerTest.waitWhile("Aborted", Status.RUNNING).getStatus());
        startLongRun("Aborted");

        manager.abortJob("Aborted");
        assertEquals(Status.ABORT_REQUESTED, manager.getJobStatus("Aborted").getStatus());
        assertEquals(Status.ABORTED, ScanJobManagerTest.waitWhile("Aborted", Status.ABORT_REQUESTED).getStatus());
        // getAllJobStatus lists the latest run first, so index 0 is the aborted run and index 1
        // the earlier completed one.
        assertEquals(Status.COMPLETED, manager.getAllJobStatus("Aborted").get(1).getStatus());
        String log = manager.getJobLog("Aborted", LogFormat.TEXT);
        assertTrue(log.contains("Status: ABORTED") && log.contains("[WARNING] Run Aborted"), log);
    }

    @Test
    void cancelEndsTheRunningRun() throws Exception {
        manager.saveJob(ScanJobManagerTest.createJob("Canceled"));
        startLongRun("Canceled");

        manager.cancelJob("Canceled");
        assertEquals(Status.CANCEL_REQUESTED, manager.getJobStatus("Canceled").getStatus());
        assertEquals(Status.CANCELED, ScanJobManagerTest.waitWhile("Canceled", Status.CANCEL_REQUESTED).getStatus());
    }
}
