/*
 * Exercises ScanJobManager against the host's scan service. It covers creating and saving jobs,
 * refusing duplicate and bad names, listing by name text, and replacing and deleting saved jobs
 * together with their XML files. It also submits jobs in each form the manager offers. createJob
 * and waitWhile are shared with the other scan tests, which build jobs and wait for runs through
 * them. waitWhile fails the test after about ten seconds.
 */
package com.tibco.openspirit.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.api.Job;
import com.tibco.openspirit.jobs.api.JobAlreadyExistsException;
import com.tibco.openspirit.jobs.api.JobException;
import com.tibco.openspirit.jobs.api.JobStatus;
import com.tibco.openspirit.jobs.api.JobStatus.Status;
import com.tibco.openspirit.jobs.impl.Utils;
import com.tibco.openspirit.scan.api.ScanJob;
import com.tibco.openspirit.scan.api.ScanJobManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Saving, listing, submitting and deleting scan jobs through the manager and the host's scan service. */
class ScanJobManagerTest {
    private final ScanJobManager manager = ScanJobManager.getInstance();

    /**
     * Goes through createScanJob, so a name already saved throws JobAlreadyExistsException. The
     * job is then filled as in ScanJobXmlTest, with model view WellView version 3.
     */
    static ScanJob createJob(String name) throws Exception {
        return ScanJobXmlTest.fill(ScanJobManager.getInstance().createScanJob(name, "Wells of the north",
                Job.LogLevel.INFO, ScanJobXmlTest.sources()));
    }

    /** Polls the latest run's status until it is no longer the given one. */
    static JobStatus waitWhile(String name, Status status) throws Exception {
        for (int i = 0; i < 200; i++) {
            JobStatus current = ScanJobManager.getInstance().getJobStatus(name);
            if (current.getStatus() != status) {
                return current;
            }
            Thread.sleep(50);
        }
        // Reached after 200 polls with the status unchanged, roughly 200 × 50 ms = 10 s.
        throw new AssertionError(name + " stayed " + status);
    }

    @AfterEach
    void resetRunTime() {
        System.clearProperty("host.scan.runMillis");
    }

    @Test
    void savedJobsAreFoundListedReplacedAndDeleted() throws Exception {
        ScanJob first = createJob("Saved first");
        manager.saveJob(first);
        manager.saveJob(createJob("Saved second"));
        assertTrue(manager.jobExists("Saved first"));
        // createScanJob itself refuses the saved name. Saving first again without the replace flag
        // throws JobException, while saveJob(first, true) below replaces the stored job.
        assertThrows(JobAlreadyExistsException.class, () -> createJob("Saved first"));
        assertThrows(JobException.class, () -> manager.saveJob(first));
        first.setDescription("Replaced");
        manager.saveJob(first, true);

        // getJobs matches text within job names: "Saved " matches both jobs, returned as first
        // then second, while "first" matches only one.
        assertEquals(List.of("Saved first", "Saved second"), names(manager.getJobs("Saved ")));
        List<Job> listed = manager.getJobs("first");
        assertEquals(List.of("Saved first"), names(listed));
        ScanJob stored = (ScanJob) listed.get(0);
        assertEquals("Replaced", stored.getDescription());
        assertEquals(first.getSources().toString(), stored.getSources().toString());
        assertEquals("WellView", stored.getModelViewName());
        assertEquals(3, stored.getModelViewVersion());

        // The saved job has an XML file, and deleteJob removes that file along with the job.
        assertTrue(Utils.getJobXMLFile(first).exists());
        assertTrue(manager.deleteJob("Saved first"));
        assertFalse(manager.jobExists("Saved first"));
        assertFalse(Utils.getJobXMLFile(first).exists());
        assertTrue(manager.jobExists("Saved second"));
        // Deleting "Saved" must leave "Saved second" alone even though its name starts with it;
        // the second job's XML file is still there.
        manager.saveJob(createJob("Saved"));
        assertTrue(manager.deleteJob("Saved"));
        assertTrue(Utils.getJobXMLFile("Saved second", ScanJob.JOB_TYPE).exists());
    }

    @Test
    void nameWithForbiddenCharacterIsRefused() {
        BadArgumentsException e = assertThrows(BadArgumentsException.class, () -> createJob("Wells/North"));
        assertEquals("Job name must only contain letters, numbers, spaces, dashes or underscores. "
                + "Invalid job name: Wells/North", e.getMessage());
    }

    @Test
    void everySubmitFormGivesARunThatCompletes() throws Exception {
        // A 300 ms run is still RUNNING when runCompletes reads its status straight after each
        // submit.
        System.setProperty("host.scan.runMillis", "300");
        ScanJob job = createJob("Submitted");
        // A description with a non-ASCII character must not stop any of the four submit forms from
        // giving a completing run.
        job.setDescription("Puits de la for\u00eat");
        List<String> runs = new ArrayList<>();
        manager.submitJob(job);
        runs.add(runCompletes("Submitted"));
        manager.submitJob(job, true);
        runs.add(runCompletes("Submitted"));
        manager.submitUpdateJob(job);
        runs.add(runCompletes("Submitted"));
        manager.submitJob("Submitted");
        runs.add(runCompletes("Submitted"));
        // getAllJobStatus lists runs latest first, so the four ids, collected in submit order, are
        // reversed before the comparison.
        Collections.reverse(runs);
        assertEquals(runs, manager.getAllJobStatus("Submitted").stream().map(JobStatus::getJobRunId)
                .collect(Collectors.toList()));
    }

    @Test
    void submittingAnUnknownNameFails() {
        assertTrue(assertThrows(JobException.class, () -> manager.submitJob("no such job")).getMessage()
                .contains("does not exist"));
    }

    @Test
    void requestTheServiceCannotCarryOutIsReportedAsFailed() throws Exception {
        Properties props = new Properties();
        props.setProperty("job.command", "run");
        props.setProperty("job.name", "Never saved");
        props.setProperty("job.type", ScanJob.JOB_TYPE);
        // Starting the ScanUtility service directly for a job that was never saved throws, and the
        // manager then reports that run as FAILED.
        assertThrows(Exception.class, () -> Utils.getOpenSpirit().startService("ScanUtility", props));
        assertEquals(Status.FAILED, manager.getJobStatus("Never saved").getStatus());
    }

    /** Checks that the latest run is running, then that it completes; returns its id. */
    private String runCompletes(String name) throws Exception {
        // The status is read before waiting, so the id returned belongs to the run just submitted.
        JobStatus running = manager.getJobStatus(name);
        assertEquals(Status.RUNNING, running.getStatus());
        assertEquals(Status.COMPLETED, waitWhile(name, Status.RUNNING).getStatus());
        return running.getJobRunId();
    }

    private static List<String> names(List<Job> jobs) {
        return jobs.stream().map(Job::getName).collect(Collectors.toList());
    }
}
