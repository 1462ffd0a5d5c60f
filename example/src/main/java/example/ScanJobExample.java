/*
 * Runs one end-to-end session against the scan job library from main. It points the host settings
 * at a new temporary folder and builds a scan job from two data sources, with rules and both a
 * built-in and a custom output. It then validates, saves, lists and submits that job and prints
 * the finished run's logs. A second job is given a long run time so that it can be aborted while
 * still running, and both jobs are then deleted. waitWhile polls the manager until a run leaves a
 * given status, and the last step shows two refused requests with their messages.
 */
package example;

import com.openspirit.data.DataService;
import com.openspirit.data.DataSourceDefinition;
import com.openspirit.data.ProjectDefinition;
import com.tibco.openspirit.jobs.api.DataSource;
import com.tibco.openspirit.jobs.api.DataSourceFactory;
import com.tibco.openspirit.jobs.api.Job;
import com.tibco.openspirit.jobs.api.JobManager.LogFormat;
import com.tibco.openspirit.jobs.api.JobStatus;
import com.tibco.openspirit.jobs.api.JobStatus.Status;
import com.tibco.openspirit.jobs.impl.Utils;
import com.tibco.openspirit.scan.api.ScanCollection;
import com.tibco.openspirit.scan.api.ScanJob;
import com.tibco.openspirit.scan.api.ScanJobManager;
import com.tibco.openspirit.scan.api.outputs.CustomOutputSettings;
import com.tibco.openspirit.scan.api.outputs.OutputSettingsFactory;
import com.tibco.openspirit.scan.api.outputs.ShapefilesOutputSettings;
import com.tibco.openspirit.scan.api.rules.ThinningRule;
import com.tibco.openspirit.scan.api.rules.UpdateMode;
import com.tibco.openspirit.scan.api.rules.UpdateRule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

/** Plays the library's caller: builds, saves, runs, aborts and deletes scan jobs, printing what each call returned. */
public final class ScanJobExample {
    public static void main(String[] args) throws Exception {
        // The host stand-in's settings point at a fresh temporary folder.
        Path home = Files.createTempDirectory("scan-job-example");
        // Logs and the H2 metadata database are pointed under the temporary folder before any
        // library call in main.
        System.setProperty("host.log.dir", home.resolve("logs").toString());
        // DEFAULT_NULL_ORDERING=HIGH is the H2 URL option that sorts nulls above all other values.
        System.setProperty("host.db.url", "jdbc:h2:" + home.resolve("metadata") + ";DEFAULT_NULL_ORDERING=HIGH");
        System.out.println("Host stand-in folder: " + home);

        // 1. A data source and a project from the host's data service, made into sources.
        DataService dataService = Utils.getOpenSpirit().getDataService();
        DataSourceDefinition archive = dataService.getDataSourceType("Seismic Archive", "2.0", null)
                .getDataSource("Survey Archive");
        ProjectDefinition alpha = dataService.getDataSourceType("Well Store", "4.1", null).getDataSource("North Basin")
                .getProject("Alpha Field");
        // One source is a single project and the other a whole data source; the same list is
        // reused for the refused name in step 5.
        List<DataSource> sources = List.of(DataSourceFactory.createDataSource(alpha),
                DataSourceFactory.createDataSource(archive));
        System.out.println("1. Sources: " + sources);

        // 2. A scan job with a model view, a group, a collection of two entities, rules and two outputs.
        ScanJobManager manager = ScanJobManager.getInstance();
        // "North wells" is the key that every later manager call uses to find this job and its
        // runs.
        ScanJob job = manager.createScanJob("North wells", "Wells of the Alpha field", Job.LogLevel.INFO, sources);
        job.setModelView("WellView", 2);
        // UpdateRule goes on the job and ThinningRule on the collection; the tests show that each
        // rule type is refused in the other scope.
        job.addRule(UpdateRule.class).setUpdateMode(UpdateMode.UPDATE_EXISTING);
        ScanCollection wells = job.addScanGroup("Wells").addCollection("Alpha wells", Utils.getModel().getEntity("Well"));
        wells.addEntity("A-1");
        wells.addEntity("A-2");
        wells.addRule(ThinningRule.class).setThinning(5);
        ShapefilesOutputSettings shapes = OutputSettingsFactory.create(ShapefilesOutputSettings.class);
        shapes.setFeatureDataset(home.resolve("shapes").toString(), "wells");
        job.addOutput(shapes);
        // The plugin is registered by class. Its exportFolder property is what job.validate later
        // depends on, as step 5 shows when the property is removed.
        CustomOutputSettings export = OutputSettingsFactory.createCustomOutputSettings(null, FolderExportPlugin.class);
        Properties exportConfig = new Properties();
        exportConfig.setProperty(FolderExportPlugin.EXPORT_FOLDER, home.resolve("export").toString());
        export.setConfiguration(exportConfig);
        job.addCustomOutput(export);
        System.out.println("2. Created " + job.getName() + ": groups " + job.getScanGroups().size() + ", entities "
                + wells.getEntities().size() + ", job rules " + job.getRules() + ", collection rules " + wells.getRules()
                + ", outputs " + job.getOutputs().size() + " built-in and " + job.getCustomOutputs().size() + " custom");

        // 3. Validate, write, save, list, submit and read the finished run's log.
        job.validate();
        System.out.println("3. Valid. Job XML:\n" + job.toXML());
        // validate runs first, so a job that fails validation throws before it is saved.
        manager.saveJob(job);
        System.out.println("Saved; jobExists: " + manager.jobExists("North wells"));
        // getJobs returns the general Job type, so each listed job is cast to ScanJob to print its
        // sources.
        for (Job listed : manager.getJobs(null)) {
            System.out.println("Listed: " + listed.getName() + ", sources " + ((ScanJob) listed).getSources());
        }
        manager.submitJob(job);
        // Read straight after submitJob, this status belongs to the new run, which the tests
        // expect to be RUNNING.
        System.out.println("Submitted; status: " + manager.getJobStatus("North wells").getStatus());
        // Blocks until the run leaves RUNNING, so the two logs below describe an ended run.
        System.out.println("Finished; status: " + waitWhile(manager, "North wells", Status.RUNNING));
        System.out.println("TEXT log:\n" + manager.getJobLog("North wells", LogFormat.TEXT));
        System.out.println("TEXT summary:\n" + manager.getJobLog("North wells", LogFormat.TEXT_SUMMARY));

        // 4. A second job with a long run, aborted; then both jobs deleted.
        System.setProperty("host.scan.runMillis", "60000");
        ScanJob second = manager.createScanJob("South wells", "A long scan", Job.LogLevel.INFO,
                List.of(DataSourceFactory.createDataSource(archive)));
        manager.submitJob(second);
        System.out.println("4. Submitted " + second.getName() + "; status: " + manager.getJobStatus("South wells").getStatus());
        manager.abortJob("South wells");
        // abortJob only asks for an end: the status reads ABORT_REQUESTED until the run stops, and
        // waitWhile waits that out.
        System.out.println("Abort asked; status: " + manager.getJobStatus("South wells").getStatus());
        System.out.println("Run ended; status: " + waitWhile(manager, "South wells", Status.ABORT_REQUESTED));
        // deleteJob returns whether it deleted the job, and jobExists is printed afterwards to
        // show the name is gone.
        for (String name : List.of("North wells", "South wells")) {
            System.out.println("deleteJob(" + name + "): " + manager.deleteJob(name) + ", jobExists: "
                    + manager.jobExists(name));
        }

        // 5. Two harmless mistakes, answered by the library's own error messages.
        try {
            // The slash is not a letter, number, space, dash or underscore, so createScanJob
            // throws and the message is printed.
            manager.createScanJob("North/wells", null, Job.LogLevel.INFO, sources);
        } catch (Exception e) {
            System.out.println("5. Forbidden name: " + e.getMessage());
        }
        // Replacing the configuration with an empty Properties object makes the job built above
        // fail validation through its custom output.
        export.setConfiguration(new Properties());
        try {
            job.validate();
        } catch (Exception e) {
            System.out.println("Custom output without its property: " + e.getMessage());
        }
    }

    /**
     * Polls every 50 ms with no limit, so it returns only once the job's status differs from
     * status. For example, called with RUNNING after a submit, it returns COMPLETED.
     */
    private static Status waitWhile(ScanJobManager manager, String name, Status status) throws Exception {
        JobStatus current = manager.getJobStatus(name);
        while (current.getStatus() == status) {
            Thread.sleep(50);
            current = manager.getJobStatus(name);
        }
        return current.getStatus();
    }

    private ScanJobExample() {
    }
}
