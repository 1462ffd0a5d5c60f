/*
 * Builds scan jobs through ScanJobImpl, validates them, writes them with toXML and reads them back
 * with parse. The copies are compared field by field and as text. sources and fill set up the job
 * that ScanJobManagerTest also uses, and sampleJob wraps them around a DEBUG-level ScanJobImpl.
 * Other tests cover validation messages for missing parts and bad rule values, the scope each rule
 * type may be added to, older rule XML, the order of values set together, and parse failures. The
 * last three tests work on the DOM helper directly: namespace-aware writing, a write failure,
 * UTF-8 files and schema checks.
 */
package com.tibco.openspirit.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.openspirit.BadArgumentsException;
import com.openspirit.carto.CoordinateReferenceSystem;
import com.openspirit.data.DataSourceDefinition;
import com.openspirit.unit.UnitCatalog;
import com.tibco.openspirit.jobs.api.DataSource;
import com.tibco.openspirit.jobs.api.DataSourceFactory;
import com.tibco.openspirit.jobs.api.Job;
import com.tibco.openspirit.jobs.impl.Utils;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.scan.api.ScanCollection;
import com.tibco.openspirit.scan.api.ScanJob;
import com.tibco.openspirit.scan.api.outputs.EnterpriseSearchIndexOutputSettings;
import com.tibco.openspirit.scan.api.outputs.FileGeoDatabaseOutputSettings;
import com.tibco.openspirit.scan.api.outputs.OutputSettingsFactory;
import com.tibco.openspirit.scan.api.outputs.SDEOutputSettings;
import com.tibco.openspirit.scan.api.outputs.ShapefilesOutputSettings;
import com.tibco.openspirit.scan.api.rules.LiveTrace2dRule;
import com.tibco.openspirit.scan.api.rules.LiveTrace3dRule;
import com.tibco.openspirit.scan.api.rules.ThinningRule;
import com.tibco.openspirit.scan.api.rules.UpdateMode;
import com.tibco.openspirit.scan.api.rules.UpdateRule;
import com.tibco.openspirit.scan.impl.ScanJobImpl;
import com.tibco.openspirit.scan.impl.rules.LiveTrace3dRuleImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Building a scan job, validating it, writing it as XML and reading it back. */
class ScanJobXmlTest {

    /** One project and one whole data source, from the host's data service. */
    static List<DataSource> sources() throws Exception {
        // Each data source is found by type name and version, then by data source name; the third
        // getDataSourceType argument is null.
        DataSourceDefinition north = Utils.getOpenSpirit().getDataService()
                .getDataSourceType("Well Store", "4.1", null).getDataSource("North Basin");
        DataSourceDefinition archive = Utils.getOpenSpirit().getDataService()
                .getDataSourceType("Seismic Archive", "2.0", null).getDataSource("Survey Archive");
        // The first source is a project within a data source and the second a whole data source;
        // the round-trip test reads the project name back from source 0.
        return List.of(DataSourceFactory.createDataSource(north.getProject("Alpha Field")),
                DataSourceFactory.createDataSource(archive));
    }

    /** Gives the job a model view, a job-scope rule, a group with a collection and its rule, and two outputs. */
    static <T extends ScanJob> T fill(T job) throws Exception {
        job.setModelView("WellView", 3);
        // UpdateRule is added on the job and ThinningRule on the collection; rulesStayInTheirScope
        // shows that each type is refused in the other scope.
        job.addRule(UpdateRule.class).setUpdateMode(UpdateMode.DELETE_ALL);
        ScanCollection wells = job.addScanGroup("Wells").addCollection("North wells", Utils.getModel().getEntity("Well"));
        wells.addEntity("W-1");
        wells.addEntity("W-2");
        wells.addRule(ThinningRule.class).setThinning(4);
        ShapefilesOutputSettings shapes = OutputSettingsFactory.create(ShapefilesOutputSettings.class);
        // Each output gets what its validation needs; a shapefiles output without the feature data
        // set name fails validation in outputWithoutNameFailsValidation.
        shapes.setFeatureDataset("/data/shapes", "wells");
        job.addOutput(shapes);
        FileGeoDatabaseOutputSettings gdb = OutputSettingsFactory.create(FileGeoDatabaseOutputSettings.class);
        // setGeoDatabase takes the name first and the path second, yet the written XML puts the
        // path element before the name.
        gdb.setGeoDatabase("wells", "/data/gdb");
        gdb.setFeatureDatasetName("wellpoints");
        job.addOutput(gdb);
        return job;
    }

    static ScanJobImpl sampleJob(String name) throws Exception {
        // fill's type parameter keeps the ScanJobImpl type, so no cast is needed here.
        return fill(new ScanJobImpl(name, "Wells of the north", Job.LogLevel.DEBUG, sources()));
    }

    @Test
    void writtenJobReadsBackTheSame() throws Exception {
        ScanJobImpl job = sampleJob("Round trip");
        job.setDescription("Puits de la for\u00eat");
        // The unit catalog and the coordinate system come from the host's services; the XML later
        // carries the system as code=32631 with linear unit ft.
        UnitCatalog catalog = Utils.getOpenSpirit().getUnitService().getCatalog(null, null);
        CoordinateReferenceSystem utm = Utils.getOpenSpirit().getCoordinateService().findSystemByCode(32631);
        SDEOutputSettings sde = OutputSettingsFactory.create(SDEOutputSettings.class);
        sde.setConnectionParameters("gis-db", "5151", "wells");
        // This password is checked below: the written XML has a password element but does not
        // contain this text.
        sde.useDBAuthentication("scanner", "plain secret");
        sde.setFeatureDatasetName("wellpoints");
        sde.setCoordinateReferenceSystem(utm, catalog.getUnit("ft"), catalog.getUnit("ft"), catalog.getUnit("ms"));
        job.addOutput(sde);
        EnterpriseSearchIndexOutputSettings index = OutputSettingsFactory.create(EnterpriseSearchIndexOutputSettings.class);
        index.setSolrServer("search-host", "8983");
        job.addOutput(index);
        // Validation covers the whole job, including the SDE and search index outputs, before it
        // is written.
        job.validate();

        String xml = job.toXML();
        // parse fills an empty job made with the no-argument constructor.
        ScanJobImpl copy = new ScanJobImpl();
        copy.parse(xml);

        assertEquals("Round trip", copy.getName());
        assertEquals("Puits de la for\u00eat", copy.getDescription());
        assertEquals(Job.LogLevel.DEBUG, copy.getLogLevel());
        assertEquals("WellView", copy.getModelViewName());
        assertEquals(3, copy.getModelViewVersion());
        assertEquals(job.getSources().toString(), copy.getSources().toString());
        assertEquals("Alpha Field", copy.getSources().get(0).getProjectDefinition().getName());
        ScanCollection wells = copy.getScanGroup("Wells").getCollection("North wells");
        assertEquals("Well", wells.getEntityDefinition().getName());
        assertEquals(2, wells.getEntities().size());
        assertEquals(4, wells.getRule(ThinningRule.class).getThinning());
        assertEquals(UpdateMode.DELETE_ALL, copy.getRule(UpdateRule.class).getUpdateMode());
        // There are four outputs: shapefiles and file geodatabase from fill, plus the SDE and
        // search index outputs added here.
        assertEquals(4, copy.getOutputElements().size());
        // The copy writes its outputs as an empty scanOutputs element, so the original's whole
        // scanOutputs block is spliced into the copy's text before the comparison; everything else
        // must match character for character.
        assertEquals(xml, copy.toXML().replace("<scanOutputs/>", xml.substring(xml.indexOf("<scanOutputs>"),
                xml.indexOf("</scanOutputs>") + "</scanOutputs>".length())));
        assertTrue(xml.contains("code=32631;linear=ft"), xml);
        assertTrue(xml.contains("<password>") && !xml.contains("plain secret"), xml);
        // The expression captures what lies between the password tags, with (?s) letting .* cross
        // line breaks, and that content must differ from the plain text.
        assertNotEquals("plain secret", xml.replaceAll("(?s).*<password>(.*)</password>.*", "$1"));
    }

    @Test
    void jobWithoutSourceFailsValidation() throws Exception {
        // Description, log level and sources are all null, so validate refuses the job for having
        // no source.
        ScanJob job = new ScanJobImpl("No source", null, null, null);
        assertEquals("A scan job must have at least one source.",
                assertThrows(BadArgumentsException.class, job::validate).getMessage());
    }

    @Test
    void outputWithoutNameFailsValidation() throws Exception {
        ScanJobImpl job = sampleJob("No output name");
        ShapefilesOutputSettings shapes = OutputSettingsFactory.create(ShapefilesOutputSettings.class);
        shapes.setFeatureDataset("/data/shapes", null);
        // The output is added straight to the outputs list, and its missing name surfaces only
        // when validate runs.
        job.getOutputs().add(shapes);
        assertEquals("The feature data set name is not specified.",
                assertThrows(BadArgumentsException.class, job::validate).getMessage());
    }

    @Test
    void rulesStayInTheirScope() throws Exception {
        ScanJobImpl job = sampleJob("Scoped rules");
        ScanCollection wells = job.getScanGroup("Wells").getCollection("North wells");
        // ThinningRule belongs on an entity or collection and UpdateRule on the job; adding either
        // in the other scope throws, and only the start of each message is matched.
        assertTrue(assertThrows(BadArgumentsException.class, () -> job.addRule(ThinningRule.class)).getMessage()
                .startsWith("Rule should only be added to the an entity or collection"));
        assertTrue(assertThrows(BadArgumentsException.class, () -> wells.addRule(UpdateRule.class)).getMessage()
                .startsWith("Rule should only be added to the Job and not an Entity"));
    }

    @Test
    void invalidCollectionRuleFailsTheJobsValidation() throws Exception {
        ScanJobImpl job = sampleJob("Bad thinning");
        // A negative thinning on the collection's rule makes the whole job fail validation with
        // the rule's own message.
        job.getScanGroup("Wells").getCollection("North wells").getRule(ThinningRule.class).setThinning(-1);
        assertEquals("Thinning value should not have negative value!",
                assertThrows(BadArgumentsException.class, job::validate).getMessage());
    }

    @Test
    void sliceOnlyFalseTurnsOnEveryVolume() throws Exception {
        // With the sliceOnly argument false, the constructed rule reports getSliceOnly false.
        assertFalse(new LiveTrace3dRuleImpl(false, 50, 80, 1, 1).getSliceOnly());
        // A LiveTrace3dRule element carrying only SliceOnly="false", with no volume attributes, is
        // inserted before the thinning rule. Parsing it must turn on both trace and brick volumes.
        String xml = sampleJob("Older rule").toXML().replace("<rule Thinning=",
                "<rule SliceOnly=\"false\" jobScope=\"false\" ruleName=\"LiveTrace3dRule\"/><rule Thinning=");
        ScanJobImpl copy = new ScanJobImpl();
        copy.parse(xml);
        LiveTrace3dRule rule = copy.getScanGroup("Wells").getCollection("North wells").getRule(LiveTrace3dRule.class);
        assertTrue(rule.getTraceVolumes() && rule.getBrickVolumes() && !rule.getSliceOnly());
    }

    @Test
    void valuesSetTogetherLandInTheInterfacesOrder() throws Exception {
        ScanJobImpl job = sampleJob("Argument order");
        LiveTrace2dRule trace = job.getScanGroup("Wells").getCollection("North wells").addRule(LiveTrace2dRule.class);
        // The five values go in as trace gap threshold, sample range minimum and maximum, trace
        // decimation and thinning. Each getter must return the value in its position, for example
        // 600 as the sample range maximum.
        trace.setParameters(7, 20, 600, 2, 5);
        assertEquals(List.of(7, 20, 600, 2, 5), List.of(trace.getTraceGapThreshold(), trace.getSampleRangeMin(),
                trace.getSampleRangeMax(), trace.getTraceDecimation(), trace.getThinning()));
        FileGeoDatabaseOutputSettings gdb = OutputSettingsFactory.create(FileGeoDatabaseOutputSettings.class);
        gdb.setGeoDatabase("south", "/srv/gdb");
        gdb.setFeatureDatasetName("horizons");
        // After the description come longitude min and max, latitude min and max, depth min and
        // max, measure min and max, then 25.0 as grid size, with a final null argument. The
        // pattern below checks where each value lands.
        gdb.setFeatureDatasetParameters("Southern horizons", -95.5, -94.0, 28.0, 29.5, 0.0, 3000.0, 1.0, 9.0, 25.0, null);
        job.addOutput(gdb);
        assertEquals("south", gdb.getGeoDatabaseName());
        // Whitespace between tags is removed so that the pattern can match elements side by side
        // regardless of indentation.
        String xml = job.toXML().replaceAll(">\\s+<", "><");
        assertTrue(xml.matches("(?s).*<fileGdbPath>/srv/gdb</fileGdbPath><fileGdbName>south</fileGdbName>.*"
                + "<fdsDesc>Southern horizons</fdsDesc>.*<featGrdSize>25.0</featGrdSize>.*<longMin>-95.5</longMin>"
                + "<longMax>-94.0</longMax><latiMin>28.0</latiMin><latiMax>29.5</latiMax><deptMin>0.0</deptMin>"
                + "<deptMax>3000.0</deptMax><measMin>1.0</measMin><measMax>9.0</measMax>.*"), xml);
    }

    @Test
    void sourceOfAnUnknownTypeFailsTheParse() throws Exception {
        // Renaming the source's type to one the data service lacks makes parse throw with its
        // parse-failure message.
        String xml = sampleJob("Unknown type").toXML().replace("dsType=\"Well Store\"", "dsType=\"Gone Store\"");
        assertTrue(assertThrows(BadArgumentsException.class, () -> new ScanJobImpl().parse(xml)).getMessage()
                .startsWith("Unable to parse scan job XML"));
    }

    @Test
    void namespaceAwareDocumentIsWrittenWellFormedAndAWriteFailureIsThrown(@TempDir File dir) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace-aware parsing lets the copy be searched in the OSP namespace, so the writer
        // must keep the elements in that namespace.
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(sampleJob("Namespaced").toXML())));
        StringWriter out = new StringWriter();
        DOM.getDomWriter(out, doc).write();
        Document copy = factory.newDocumentBuilder().parse(new InputSource(new StringReader(out.toString())));
        assertEquals("Namespaced", copy.getElementsByTagNameNS(DOM.OSP_NAMESPACE, "Name").item(0).getTextContent());

        // The writer is closed before use, so write must surface the failure as an IOException.
        Writer closed = new FileWriter(new File(dir, "closed.xml"));
        closed.close();
        assertThrows(IOException.class, () -> DOM.getDomWriter(closed, doc).write());
    }

    @Test
    void documentFileIsWrittenAsUtf8AndReadBack(@TempDir File dir) throws Exception {
        File file = new File(dir, "forest.xml");
        // createDocument is called before the file exists and again after writeDocument, when it
        // reads the file back; the accented name must survive the round trip.
        Document doc = DOM.createDocument(file, "ScanJob");
        DOM.createChildElement(doc, doc.getDocumentElement(), "Name", "For\u00eat \u00e9t\u00e9");
        DOM.writeDocument(file, doc);
        assertEquals("For\u00eat \u00e9t\u00e9", DOM.getTextElementData(DOM.createDocument(file, "ScanJob").getDocumentElement(), "Name"));
    }

    @Test
    void documentIsCheckedAgainstTheGivenSchema() throws Exception {
        // The schema allows a Name element in the OSP namespace only with an NCName value, which
        // has no spaces. So "Wells" passes and "North wells" throws SAXException.
        String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='" + DOM.OSP_NAMESPACE
                + "'><xs:element name='Name' type='xs:NCName'/></xs:schema>";
        String name = "<Name xmlns='" + DOM.OSP_NAMESPACE + "'>%s</Name>";
        assertEquals("Wells", DOM.getDocument(utf8(String.format(name, "Wells")), utf8(xsd)).getDocumentElement().getTextContent());
        assertThrows(SAXException.class, () -> DOM.getDocument(utf8(String.format(name, "North wells")), utf8(xsd)));
    }

    private static ByteArrayInputStream utf8(String text) {
        // Encodes the text as UTF-8 bytes for the stream arguments of DOM.getDocument.
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
