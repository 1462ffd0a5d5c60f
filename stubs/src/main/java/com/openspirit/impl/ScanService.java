/* Stand-in for the host framework, not the host itself: the scan service that startService starts. It reads the properties job.command,
 * job.name, job.type and xml.file: create and update store the job definition, submit and submitUpdate store it
 * and start a run, run starts a run of the stored definition. A run writes its live output file, an unclosed
 * events document, and ends on its own thread after the setting host.scan.runMillis (default 0), or as soon as
 * its state is set to abort or cancel (it then takes half a second to stop); the closed document is stored
 * as the run's Execution output.
 * A request it cannot carry out writes the job's error log. */
package com.openspirit.impl;

import com.openspirit.NotFoundException;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ScanService {
    static final String NAME = "ScanUtility";
    /** How long a run takes to stop once abort or cancel is asked for. */
    private static final long STOP_MILLIS = 500;
    private static Instant s_lastStart = Instant.EPOCH;

    private final int m_userId;
    private final String m_command;
    private final String m_name;
    private final String m_type;
    private final String m_xmlFile;

    ScanService(int userId, Properties properties) {
        m_userId = userId;
        m_command = properties.getProperty("job.command");
        m_name = properties.getProperty("job.name");
        m_type = properties.getProperty("job.type");
        m_xmlFile = properties.getProperty("xml.file");
    }

    void start() throws Exception {
        File errorLog = new File(jobLogDir(), m_name + "_error.log");
        errorLog.delete();
        try {
            switch (m_command) {
            case "create":
            case "update":
                store();
                break;
            case "submit":
            case "submitUpdate":
                store();
                run();
                break;
            case "run":
                run();
                break;
            default:
                throw new IllegalArgumentException("Unknown job command " + m_command);
            }
        } catch (Exception e) {
            errorLog.getParentFile().mkdirs();
            Files.writeString(errorLog.toPath(), "Scan job " + m_name + " (" + m_command + ") failed: " + e + "\n");
            throw e;
        }
    }

    /** Stores or replaces the definition and its details: the job XML plus its dataSelector section. */
    private void store() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(m_xmlFile));
        Element root = doc.getDocumentElement();
        root.appendChild(dataSelector(doc, root));
        StringWriter details = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(details));
        String description = text(root, "Description");
        Timestamp now = Timestamp.from(Instant.now());
        try (Connection c = MetadataRepository.connect()) {
            String uuid = definitionUuid(c);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                update(c, "INSERT INTO OSP_JOB_DEFINITION (UUID, NAME, DESCRIPTION, TYPE, USER_ID, CREATE_DATE, "
                        + "LAST_MODIFIED_DATE, IS_DELETED) VALUES (?, ?, ?, ?, ?, ?, ?, 0)",
                        uuid, m_name, description, m_type, m_userId, now, now);
            } else {
                update(c, "UPDATE OSP_JOB_DEFINITION SET DESCRIPTION = ?, LAST_MODIFIED_DATE = ? WHERE UUID = ?",
                        description, now, uuid);
                update(c, "DELETE FROM OSP_JOB_DEFINITION_DETAILS WHERE JOB_DEFINITION_UUID = ?", uuid);
            }
            update(c, "INSERT INTO OSP_JOB_DEFINITION_DETAILS (JOB_DEFINITION_UUID, DETAILS) VALUES (?, ?)",
                    uuid, details.toString());
        }
    }

    /** The model view and the data source types, data sources and projects of the job's Sources. */
    private static Element dataSelector(Document doc, Element root) {
        Element selector = doc.createElement("dataSelector");
        String modelView = text(root, "ModelViewName");
        if (modelView != null && !modelView.isEmpty()) {
            Element view = child(doc, selector, "modelView");
            view.setAttribute("name", modelView);
            view.setAttribute("version", text(root, "ModelViewVersion"));
        }
        Element types = child(doc, selector, "dataSourceTypes");
        Map<String, Element> typeElements = new LinkedHashMap<>();
        Map<String, Element> sourceElements = new LinkedHashMap<>();
        NodeList sources = root.getElementsByTagName("DataSource");
        for (int i = 0; i < sources.getLength(); i++) {
            Element source = (Element) sources.item(i);
            String type = source.getAttribute("dsType");
            String version = source.getAttribute("dsTypeVersion");
            Element dataSources = typeElements.computeIfAbsent(type + "|" + version, key -> {
                Element typeElement = child(doc, types, "dataSourceType");
                typeElement.setAttribute("name", type);
                typeElement.setAttribute("version", version);
                return child(doc, typeElement, "dataSources");
            });
            Element dataSource = sourceElements.computeIfAbsent(type + "|" + version + "|" + source.getAttribute("dataSource"),
                    key -> {
                        Element element = child(doc, dataSources, "dataSource");
                        element.setAttribute("name", source.getAttribute("dataSource"));
                        return element;
                    });
            if (!source.getAttribute("project").isEmpty()) {
                NodeList projects = dataSource.getElementsByTagName("projects");
                Element projectsElement = projects.getLength() > 0 ? (Element) projects.item(0)
                        : child(doc, dataSource, "projects");
                child(doc, projectsElement, "project").setAttribute("name", source.getAttribute("project"));
            }
        }
        return selector;
    }

    /** Starts a run of the stored definition; its row and live output file exist when this returns. */
    private void run() throws Exception {
        String runId = UUID.randomUUID().toString();
        File liveFile = new File(jobLogDir(), m_name + "_Execution_" + runId + ".ospscanrep");
        StringBuilder events = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<events job=\"")
                .append(escape(m_name)).append("\" type=\"").append(escape(m_type)).append("\" run=\"").append(runId)
                .append("\">\n");
        try (Connection c = MetadataRepository.connect()) {
            String uuid = definitionUuid(c);
            if (uuid == null) {
                throw new NotFoundException("No stored definition of the " + m_type + " job " + m_name);
            }
            Element root = storedJob(c, uuid);
            event(events, "INFO", "Run of the " + m_type + " job " + m_name + " started");
            NodeList sources = root.getElementsByTagName("DataSource");
            for (int i = 0; i < sources.getLength(); i++) {
                Element source = (Element) sources.item(i);
                event(events, "INFO", "Scanning source " + source.getAttribute("dsType") + " "
                        + source.getAttribute("dsTypeVersion") + ", data source " + source.getAttribute("dataSource")
                        + (source.getAttribute("project").isEmpty() ? "" : ", project " + source.getAttribute("project")));
            }
            NodeList groups = root.getElementsByTagName("ScanGroup");
            for (int i = 0; i < groups.getLength(); i++) {
                Element group = (Element) groups.item(i);
                event(events, "INFO", "Scanning group " + group.getAttribute("Name"));
                NodeList collections = group.getElementsByTagName("ScanCollection");
                for (int j = 0; j < collections.getLength(); j++) {
                    Element collection = (Element) collections.item(j);
                    event(events, "INFO", "Scanning collection " + collection.getAttribute("Name") + " of entity "
                            + collection.getAttribute("entityDef"));
                }
            }
            NodeList outputs = root.getElementsByTagName("scanOutput");
            for (int i = 0; i < outputs.getLength(); i++) {
                event(events, "INFO", "Writing output " + text((Element) outputs.item(i), "outputPluginName"));
            }
            liveFile.getParentFile().mkdirs();
            Files.writeString(liveFile.toPath(), events, StandardCharsets.UTF_8);
            Timestamp now = nextStartTime();
            update(c, "INSERT INTO OSP_JOB_EXECUTION (UUID, JOB_DEFINITION_UUID, JOB_DEFINITION_NAME, JOB_DEFINITION_TYPE, "
                    + "USER_ID, STATUS, STATUS_MESSAGE, STATE, START_TIME, LAST_MODIFIED_DATE) "
                    + "VALUES (?, ?, ?, ?, ?, 'Running', ?, 'running', ?, ?)",
                    runId, uuid, m_name, m_type, m_userId, "Scanning", now, now);
        }
        Thread thread = new Thread(() -> finish(runId, liveFile, events), "scan " + m_name);
        thread.setDaemon(true);
        thread.start();
    }

    /** Waits out the run time unless abort or cancel is asked for, then ends the run. */
    private static void finish(String runId, File liveFile, StringBuilder events) {
        long end = System.currentTimeMillis() + Long.getLong("host.scan.runMillis", 0);
        try (Connection c = MetadataRepository.connect()) {
            while (System.currentTimeMillis() < end && "running".equals(state(c, runId))) {
                Thread.sleep(Math.min(50, Math.max(1, end - System.currentTimeMillis())));
            }
            if (!"running".equals(state(c, runId))) {
                Thread.sleep(STOP_MILLIS);
            }
            c.setAutoCommit(false);
            Timestamp now = Timestamp.from(Instant.now());
            update(c, "UPDATE OSP_JOB_EXECUTION SET STATUS = CASE STATE WHEN 'abort' THEN 'Aborted' "
                    + "WHEN 'cancel' THEN 'Canceled' ELSE 'Completed' END, STATUS_MESSAGE = 'Finished', "
                    + "STATE = 'finished', END_TIME = ?, LAST_MODIFIED_DATE = ? WHERE UUID = ?", now, now, runId);
            String status = firstString(c, "SELECT STATUS FROM OSP_JOB_EXECUTION WHERE UUID = ?", runId);
            event(events, "Completed".equals(status) ? "INFO" : "WARNING", "Run " + status);
            events.append("</events>\n");
            update(c, "INSERT INTO OSP_JOB_EXECUTION_OUTPUT (JOB_EXECUTION_UUID, OUTPUT_KIND, JOB_OUTPUT) "
                    + "VALUES (?, 'Execution', ?)", runId, events.toString());
            c.commit();
            liveFile.delete();
        } catch (Exception e) {
            try {
                Files.writeString(liveFile.toPath(), "<event level=\"ERROR\">" + escape(e.toString()) + "</event>\n",
                        StandardOpenOption.APPEND);
            } catch (Exception ignored) {
                // The run's own file is gone; nothing is left to report to.
            }
        }
    }

    private static String state(Connection c, String runId) throws Exception {
        return firstString(c, "SELECT STATE FROM OSP_JOB_EXECUTION WHERE UUID = ?", runId);
    }

    private String definitionUuid(Connection c) throws Exception {
        return firstString(c, "SELECT UUID FROM OSP_JOB_DEFINITION WHERE USER_ID = ? AND NAME = ? AND TYPE = ? "
                + "AND IS_DELETED = 0", m_userId, m_name, m_type);
    }

    private static Element storedJob(Connection c, String uuid) throws Exception {
        String details = firstString(c, "SELECT DETAILS FROM OSP_JOB_DEFINITION_DETAILS WHERE JOB_DEFINITION_UUID = ?",
                uuid);
        if (details == null) {
            throw new NotFoundException("The stored definition has no details");
        }
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new StringReader(details))).getDocumentElement();
    }

    /** The folder of this job type's logs: live run output and error logs. */
    private File jobLogDir() {
        return new File(Configuration.getUserLogDirectory(), m_type + "Logs");
    }

    /** Start times strictly increase, so the newest run always sorts first. */
    private static synchronized Timestamp nextStartTime() {
        Instant now = Instant.now().truncatedTo(ChronoUnit.MICROS);
        s_lastStart = now.isAfter(s_lastStart) ? now : s_lastStart.plus(1, ChronoUnit.MICROS);
        return Timestamp.from(s_lastStart);
    }

    private static void update(Connection c, String sql, Object... values) throws Exception {
        try (PreparedStatement ps = prepare(c, sql, values)) {
            ps.executeUpdate();
        }
    }

    /** The first column of the query's first row, or null when there is no row. */
    private static String firstString(Connection c, String sql, Object... values) throws Exception {
        try (PreparedStatement ps = prepare(c, sql, values); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object... values) throws Exception {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            ps.setObject(i + 1, values[i]);
        }
        return ps;
    }

    private static void event(StringBuilder events, String level, String text) {
        events.append("<event time=\"").append(Instant.now().truncatedTo(ChronoUnit.MILLIS)).append("\" level=\"")
                .append(level).append("\">").append(escape(text)).append("</event>\n");
    }

    private static Element child(Document doc, Element parent, String name) {
        return (Element) parent.appendChild(doc.createElement(name));
    }

    private static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() > 0 ? list.item(0).getTextContent() : null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
