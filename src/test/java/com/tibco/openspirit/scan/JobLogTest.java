/*
 * Submits saved jobs and reads their logs through getJobLog in text, HTML, summary and XML
 * formats, either for the latest run or for a chosen run id. finishedRun saves a job only on first
 * use, so calling it twice with one name gives two runs of the same job. The XML test also uses
 * openFiles to check that reading the log left no file of that job open. The running-job test sets
 * a long run time, which the AfterEach hook clears.
 */
package com.tibco.openspirit.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.openspirit.jobs.api.JobManager.LogFormat;
import com.tibco.openspirit.jobs.api.JobStatus.Status;
import com.tibco.openspirit.scan.api.ScanJobManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The job log of a run in each format, from the repository once the run has ended and from disk while it runs. */
class JobLogTest {
    private final ScanJobManager manager = ScanJobManager.getInstance();

    /** Submits the job and waits for its run to end; returns the run's id. */
    private String finishedRun(String name) throws Exception {
        // saveJob throws for a name that is already saved, so the job is saved once and later
        // calls only submit another run.
        if (!manager.jobExists(name)) {
            manager.saveJob(ScanJobManagerTest.createJob(name));
        }
        manager.submitJob(name);
        return ScanJobManagerTest.waitWhile(name, Status.RUNNING).getJobRunId();
    }

    /** The paths of the files this process holds open whose path contains the given text. */
    static List<String> openFiles(String text) throws IOException {
        // Lists this process's open descriptors under /proc/self/fd, a Linux path; each entry is a
        // symbolic link to the file it holds.
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.map(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString();
                } catch (IOException gone) {
                    return "";
                }
            }).filter(path -> path.contains(text)).collect(Collectors.toList());
        }
    }

    @AfterEach
    void resetRunTime() {
        System.clearProperty("host.scan.runMillis");
    }

    @Test
    void fullLogShowsEveryEventOfTheChosenRun() throws Exception {
        String older = finishedRun("Logged full");
        String latest = finishedRun("Logged full");

        String text = manager.getJobLog("Logged full", LogFormat.TEXT);
        assertTrue(text.contains("Run: " + latest) && text.contains("Status: COMPLETED"), text);
        assertTrue(text.contains("[INFO] Scanning collection North wells of entity Well"), text);
        assertTrue(text.contains("[INFO] Writing output Shapefiles"), text);
        String html = manager.getJobLog("Logged full", LogFormat.HTML);
        assertTrue(html.contains("<td>Scanning group Wells</td>") && html.contains(latest), html);
        // The three-argument getJobLog picks the older run by its id instead of the latest run.
        assertTrue(manager.getJobLog("Logged full", older, LogFormat.TEXT).contains("Run: " + older));
    }

    @Test
    void summaryCountsEventsByLevel() throws Exception {
        finishedRun("Logged summary");
        String text = manager.getJobLog("Logged summary", LogFormat.TEXT_SUMMARY);
        // A completed run has eight events, all at INFO, so the total and the single INFO line
        // both read 8.
        assertTrue(text.contains("Status: COMPLETED") && text.contains("Events: 8\nINFO: 8"), text);
        String html = manager.getJobLog("Logged summary", LogFormat.HTML_SUMMARY);
        assertTrue(html.contains("<td>INFO</td><td>8</td>"), html);
    }

    @Test
    void xmlLogIsTheStoredEventsDocument() throws Exception {
        String run = finishedRun("Logged xml");
        String xml = manager.getJobLog("Logged xml", LogFormat.XML);
        assertTrue(xml.startsWith("<?xml") && xml.contains("run=\"" + run + "\"") && xml.trim().endsWith("</events>"), xml);
        // An empty list means no descriptor of this process still points at a file whose path
        // contains the job name once the XML log has been read.
        assertEquals(List.of(), openFiles("Logged xml"));
    }

    @Test
    void runningJobLogComesFromItsLiveFile() throws Exception {
        System.setProperty("host.scan.runMillis", "60000");
        manager.saveJob(ScanJobManagerTest.createJob("Logged running"));
        manager.submitJob("Logged running");
        String text = manager.getJobLog("Logged running", LogFormat.TEXT);
        // The log of a run still going already shows the first source being scanned, but it has no
        // completion event.
        assertTrue(text.contains("Status: RUNNING") && text.contains("Scanning source Well Store"), text);
        assertTrue(!text.contains("Run Completed"), text);
    }

    @Test
    void jobThatNeverRanGivesTheUnknownStatusMessage() throws Exception {
        // A name with no run gives this message rather than an exception.
        assertEquals("The status of the Scan job \"Never run\" is unknown. The job process may still be initializing.",
                manager.getJobLog("Never run", LogFormat.TEXT));
    }
}
