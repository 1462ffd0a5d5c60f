package com.tibco.openspirit.scan.impl;

import com.openspirit.BadArgumentsException;
import com.openspirit.NotFoundException;
import com.openspirit.OpenSpirit;
import com.openspirit.data.DataService;
import com.openspirit.data.DataSourceDefinition;
import com.openspirit.data.DataSourceTypeDefinition;
import com.openspirit.data.OspConnection;
import com.openspirit.data.ProjectDefinition;
import com.openspirit.data.QueryContext;
import com.openspirit.data.QueryScope;
import com.openspirit.metamodel.Model;
import com.openspirit.security.OspPrincipal;
import com.tibco.openspirit.jobs.api.DataSource;
import com.tibco.openspirit.jobs.api.Job;
import com.tibco.openspirit.jobs.api.Rule;
import com.tibco.openspirit.jobs.impl.DataSourceImpl;
import com.tibco.openspirit.jobs.impl.JobImpl;
import com.tibco.openspirit.jobs.impl.RuleImpl;
import com.tibco.openspirit.jobs.impl.Utils;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.jobs.xml.DomWriter;
import com.tibco.openspirit.scan.api.ScanCollection;
import com.tibco.openspirit.scan.api.ScanGroup;
import com.tibco.openspirit.scan.api.ScanJob;
import com.tibco.openspirit.scan.api.outputs.CustomOutputSettings;
import com.tibco.openspirit.scan.api.outputs.OutputSettings;
import com.tibco.openspirit.scan.api.rules.AllDataBoundingBoxRule;
import com.tibco.openspirit.scan.api.rules.CreateSeparatePointsRule;
import com.tibco.openspirit.scan.api.rules.Grid2dRule;
import com.tibco.openspirit.scan.api.rules.LiveTrace2dRule;
import com.tibco.openspirit.scan.api.rules.LiveTrace3dRule;
import com.tibco.openspirit.scan.api.rules.ModifiedItemsRule;
import com.tibco.openspirit.scan.api.rules.PostStack3dRule;
import com.tibco.openspirit.scan.api.rules.ThinningRule;
import com.tibco.openspirit.scan.api.rules.UpdateRule;
import com.tibco.openspirit.scan.api.rules.UseElevationAsZRule;
import com.tibco.openspirit.scan.api.rules.UseHorizonValuesAsZRule;
import com.tibco.openspirit.scan.api.rules.UsePathIfNullRule;
import com.tibco.openspirit.scan.api.rules.UseTotalDepthIfNullRule;
import com.tibco.openspirit.scan.impl.outputs.CustomOutputSettingsImpl;
import com.tibco.openspirit.scan.impl.outputs.OutputSettingsImpl;
import com.tibco.openspirit.scan.plugin.output.OutputPlugin;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation for Scan jobs.
 *
 */
public class ScanJobImpl extends JobImpl implements ScanJob {
    /**
     * Modelview name
     */
    private String m_modelViewName = null;

    /**
     * Modelview version
     */
    private int m_modelViewVersion = 0;

    /**
     * Data sources to scan
     */
    private List<DataSource> m_sources;

    /**
     * Groups of collections to execute
     */
    private Map<String, ScanGroup> m_groups = new LinkedHashMap<String, ScanGroup>(16, .75F, false);

    /**
     * Built-in outputs
     */
    private List<OutputSettings> m_outputs = new ArrayList<OutputSettings>();

    /**
     * Built-in outputs (xml)
     */
    private Element m_outputsElement = null;
    private List<Element> m_outputElements = new ArrayList<Element>();

    /**
     * Custom outputs
     */
    private List<CustomOutputSettings> m_customOutputs = new ArrayList<CustomOutputSettings>();

    /**
     * Whether or not this job already exists in the repository
     */
    private boolean m_existedInDB = false;

    /**
     * Whether or not this job has been fully populated
     */
    private boolean m_populated = false;

    /*
     * Constants for XML elements and attributes
     */
    private static final String SCAN_JOB = "ScanJob";
    private static final String SCAN_JOB_XSD_URI = "http://com.tibco.openspirit/ScanJob.xsd";
    private static final String MODELVIEW_NAME = "ModelViewName";
    private static final String MODELVIEW_VERSION = "ModelViewVersion";
    private static final String SOURCES = "Sources";
    private static final String GROUPS = "Groups";
    private static final String OUTPUTS = "scanOutputs";
    private static final String DATA_SELECTOR = "dataSelector";
    private static final String DATA_SOURCE_TYPE = "dataSourceType";
    private static final String DATA_SOURCE_TYPES = "dataSourceTypes";
    private static final String DATA_SOURCE = "dataSource";
    private static final String DATA_SOURCES = "dataSources";
    private static final String PROJECT = "project";
    private static final String PROJECTS = "projects";
    private static final String MODEL_VIEW = "modelView";
    private static final String NAME = "name";
    private static final String MODEL_VIEW_VERSION = "modelViewVersion";
    private static final String VERSION = "version";
    
    /*
     * SQL for per-user access
     */
    protected static final String CHECK_JOB_EXISTS_SQL =
        "SELECT UUID FROM OSP_JOB_DEFINITION WHERE USER_ID = ? AND NAME = ? AND TYPE = 'Scan' AND IS_DELETED = 0";
    protected static final String GET_JOB_DETAILS_SQL =
        "SELECT B.DETAILS FROM OSP_JOB_DEFINITION A, OSP_JOB_DEFINITION_DETAILS B WHERE A.UUID = B.JOB_DEFINITION_UUID AND A.USER_ID = ? AND A.NAME = ? AND A.TYPE = 'Scan' AND A.IS_DELETED = 0";
    
    /*
     * Properties
     */
    private static final String SYNCHRONIZE_PROPERTY_NAME = "SynchronizeAccess";

    /**
     * Constructor
     */
    public ScanJobImpl() {
        // Everything starts null, so getSources returns null until sources are set or loaded.
        this(null, null, null, null);
    }

    public ScanJobImpl(String name, String description, Job.LogLevel logLevel, List<DataSource> sources) {
        super(name, description, logLevel);
        m_sources = sources;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#getSources()
     */
    @Override
    public List<DataSource> getSources() {
        populateJob();
        return m_sources;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#setSources(java.util.List)
     */
    @Override
    public void setSources(List<DataSource> sources) {
        m_sources = sources;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#getModelViewName()
     */
    @Override
    public String getModelViewName() {
        populateJob();
        return m_modelViewName;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#getModelViewVersion()
     */
    @Override
    public int getModelViewVersion() {
        populateJob();
        return m_modelViewVersion;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#setModelView(java.lang.String, int)
     */
    @Override
    public void setModelView(String name, int version) {
        m_modelViewName = name;
        m_modelViewVersion = version;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#getScanGroups()
     */
    @Override
    public List<ScanGroup> getScanGroups() {
        // A copy, in the order groups were first added. Changing it does not change the job's
        // groups.
        return new ArrayList<ScanGroup>(m_groups.values());
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#addScanGroup(java.lang.String)
     */
    @Override
    public ScanGroup addScanGroup(String name) {
        // An existing group of the same name is returned unchanged; no fresh group replaces it.
        if (!m_groups.containsKey(name)) {
            m_groups.put(name, new ScanGroupImpl(name));
        }
        return m_groups.get(name);
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#getScanGroup(java.lang.String)
     */
    @Override
    public ScanGroup getScanGroup(String name) {
        return m_groups.get(name);
    }


    @Override
    public void removeScanGroup(String name) {
        m_groups.remove(name);
    }

    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#addOutput(com.tibco.openspirit.scan.api.outputs.OutputSettings)
     */
    @Override
    public void addOutput(OutputSettings output)
            throws BadArgumentsException {
        // Validation runs before adding, so an output that fails it is never added here.
        output.validate();
        m_outputs.add(output);
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#getOutputs()
     */
    @Override
    public List<OutputSettings> getOutputs() {
        // Returns the live list, so changes to it change the job.
        populateJob();
        return m_outputs;
    }

    @Override
    public void removeOutput(OutputSettings output) {
        m_outputs.remove(output);
    }

    @Override
    public void removeCustomOutput(CustomOutputSettings output) {
        m_customOutputs.remove(output);
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#addCustomOutput(com.tibco.openspirit.scan.api.outputs.CustomOutputSettings)
     */
    @Override
    public void addCustomOutput(CustomOutputSettings output) {
        m_customOutputs.add(output);
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.scan.api.ScanJob#getCustomOutputs()
     */
    @Override
    public List<CustomOutputSettings> getCustomOutputs() {
        // Unlike the built-in output getters, this does not load anything from the repository.
        return m_customOutputs;
    }

    public Element getOutputsElement() {
        populateJob();
        return m_outputsElement;
    }

    public List<Element> getOutputElements() {
        populateJob();
        return m_outputElements;
    }

    /* (non-Javadoc)
     * @see com.tibco.openspirit.jobs.api.Job#getJobType()
     */
    @Override
    public String getJobType() {
        return JOB_TYPE;
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.jobs.api.Job#parse(java.lang.String)
     */
    @Override
    public void parse(String xml)
    throws BadArgumentsException {
        try {
            ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
            Document doc = DOM.getDocument(stream, null);
            Element root = doc.getDocumentElement();
            // Parse standard job stuff
            super.parse(root);

            // Modelview
            m_modelViewName = DOM.getTextElementData(root, MODELVIEW_NAME);
            String versionStr = DOM.getTextElementData(root, MODELVIEW_VERSION);
            // A missing or empty version element yields 0. A non-numeric one fails the whole
            // parse.
            if (versionStr != null && versionStr.length() > 0) {
                m_modelViewVersion = Integer.parseInt(versionStr);
            } else {
                m_modelViewVersion = 0;
            }

            // Sources
            Element sources = DOM.getFirstChildElementByTagName(root, SOURCES);
            // Without a Sources element the current sources are left unchanged.
            if (sources != null) {
                Element[] sourceChildren = DOM.getChildElements(sources);
                m_sources = new ArrayList<DataSource>(sourceChildren.length);
                for (Element sourceChild : sourceChildren) {
                    DataSource source = DataSourceImpl.getDataSource(sourceChild);
                    if (source != null) {
                        m_sources.add(source);
                    }
                }
            }

            // Groups
            Element groups = DOM.getFirstChildElementByTagName(root, GROUPS);
            if (groups != null) {
                Element[] groupChildren = DOM.getChildElements(groups);
                for (Element groupChild : groupChildren) {
                    ScanGroupImpl group = new ScanGroupImpl(m_model);
                    group.parse(groupChild);
                    // Groups are keyed by name. A later group with a duplicate name replaces the
                    // earlier one but keeps the earlier one's position in the order.
                    m_groups.put(group.getName(), group);
                }
            }

            // Outputs
            m_outputsElement = DOM.getFirstChildElementByTagName(root, OUTPUTS);
            if (m_outputsElement != null) {
                for (Element outputChild : DOM.getChildElements(m_outputsElement)) {
                    // The raw output elements are kept for callers; m_outputs is not filled from
                    // them here.
                    m_outputElements.add(outputChild);
                }
            }
        } catch (Exception e) {
            // Every failure, including a bad version number, surfaces as BadArgumentsException
            // carrying the full input text.
            throw new BadArgumentsException("Unable to parse scan job XML: \n" + xml, e);
        }

    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.jobs.impl.JobImpl#parseRules(org.w3c.dom.Element)
     */
    @Override
    protected void parseRules(Element rulesElement)
            throws BadArgumentsException {
        for (Element elem : DOM.getChildElements(rulesElement)) {
            // The ruleName attribute picks the class. An unknown name throws a RuntimeException
            // from getRuleClass.
            RuleImpl rule = (RuleImpl) addRule( //
                    /*   */getRuleClass(elem.getAttribute(RuleImpl.RULE_NAME)));
            rule.parse(elem);
        }
    }


    @Override
    public String toXML() {
        String xml = null;
        try {
            Document doc = DOM.createDocument();
            Element root = super.toXML(doc, SCAN_JOB, SCAN_JOB_XSD_URI);

            // Modelview
            DOM.createChildElement(doc, root, MODELVIEW_NAME, m_modelViewName);
            // The version is always written, as 0 when unset.
            DOM.createChildElement(doc, root, MODELVIEW_VERSION, Integer.toString(m_modelViewVersion));

            // Sources
            if (m_sources != null && m_sources.size() > 0) {
                // Sources and groups are left out entirely when empty, unlike outputs.
                Element sourcesElement = DOM.createChildElement(doc, root, SOURCES);
                for (DataSource source : m_sources) {
                    ((DataSourceImpl)source).toXML(doc, sourcesElement);
                }
            }

            // Groups
            if (m_groups != null && m_groups.size() > 0) {
                Element groupsElement = DOM.createChildElement(doc, root, GROUPS);
                for (ScanGroup group : m_groups.values()) {
                    ((ScanGroupImpl)group).toXML(doc, groupsElement);
                }
            }

            // Outputs
            Element outputsElement = DOM.createChildElement(doc, root, OUTPUTS);
            // The outputs element is written even when there are no outputs of either kind.
            // Built-in outputs come before custom ones. Each must be the matching Impl type,
            // otherwise the cast fails and toXML returns null.
            for (OutputSettings output : m_outputs) {
                ((OutputSettingsImpl)output).toXML(doc, outputsElement);
            }
            for (CustomOutputSettings output : m_customOutputs) {
                ((CustomOutputSettingsImpl)output).toXML(doc, outputsElement);
            }

            // Write the document
            StringWriter strWriter = new StringWriter();
            DomWriter domWriter = DOM.getDomWriter(strWriter, doc);
            domWriter.write();
            xml = strWriter.toString();
        } catch (Exception e) {
            // Any failure is printed, and toXML returns null rather than partial XML.
            e.printStackTrace();
        }

        // Done
        return xml;
    }


    /**
     * Convenience method to get the rule class for a rule name.
     *
     * @param  name rule name
     * @return      rule class for that name
     */
    public static Class <? extends Rule >getRuleClass(String name) {
        if (AllDataBoundingBoxRule.NAME.equals(name)) {
            return AllDataBoundingBoxRule.class;
        } else if (CreateSeparatePointsRule.NAME.equals(name)) {
            return CreateSeparatePointsRule.class;
        } else if (ThinningRule.NAME.equals(name)) {
            return ThinningRule.class;
        } else if (LiveTrace2dRule.NAME.equals(name)) {
            return LiveTrace2dRule.class;
        } else if (LiveTrace3dRule.NAME.equals(name)) {
            return LiveTrace3dRule.class;
        } else if (ModifiedItemsRule.NAME.equals(name)) {
            return ModifiedItemsRule.class;
        } else if (UpdateRule.NAME.equals(name)) {
            return UpdateRule.class;
        } else if (UseElevationAsZRule.NAME.equals(name)) {
            return UseElevationAsZRule.class;
        } else if (UseHorizonValuesAsZRule.NAME.equals(name)) {
            return UseHorizonValuesAsZRule.class;
        } else if (UsePathIfNullRule.NAME.equals(name)) {
            return UsePathIfNullRule.class;
        } else if (UseTotalDepthIfNullRule.NAME.equals(name)) {
            return UseTotalDepthIfNullRule.class;
        } else if (PostStack3dRule.NAME.equals(name)) {
            return PostStack3dRule.class;
        } else if (Grid2dRule.NAME.equals(name)) {
            return Grid2dRule.class;
        } else {
            // Names must match exactly and are case-sensitive. A null name also ends up here.
            throw new RuntimeException("Programming error, cannot find rule class '" + name + "'.");
        }
    }


    /* (non-Javadoc)
     * @see com.tibco.openspirit.jobs.impl.JobImpl#createRule(java.lang.Class)
     */
    @Override
    public Rule createRule(Class <? extends Rule >ruleClass) {
        return ScanRuleFactory.create(ruleClass);
    }


    /**
     * Validate this scan job.
     *
     * A job is valid if it properly implements the super class, and
     * if there is at least one source, no source is empty, and all
     * rules and outputs are valid.
     *
     * @throws BadArgumentsException if something is wrong
     */
    @Override
    public void validate()
    throws BadArgumentsException {

        // The base checks always run. The source, rule and output checks below are skipped for
        // jobs flagged as already in the repository.
        super.validate();

        // No need to validate the source groups since they were valid
        // when saved to the repository and they have either not been changed, or
        // have already been validated if they have.
        if (m_existedInDB) {
            return;
        }

        // Make sure sources are defined
        if ((getSources() == null) || (getSources().size() == 0)) {
            throw new BadArgumentsException("A scan job must have at least one source.");
        }

        // Make sure no source is empty
        for (DataSource ds : getSources()) {
            // A source counts as empty only when it has neither a data source nor a project
            // definition.
            if (ds.getDataSourceDefinition() == null && ds.getProjectDefinition() == null) {
                throw new BadArgumentsException("The scan job has at least one empty source specified.");
            }
        }

        for (ScanGroup group : m_groups.values()) {
            for (ScanCollection collection : group.getCollections()) {
                for (Rule rule : collection.getRules()) {
                    rule.validate();
                }
            }
        }

        for (OutputSettings output : m_outputs) {
            output.validate();
        }
        for (CustomOutputSettings output : m_customOutputs) {
            Class <? extends OutputPlugin> clazz = output.getOutputClass();
            OutputPlugin plugin = null;
            try {
                // Each plugin class is instantiated through its public no-argument constructor
                // just to validate its configuration. The instance is then dropped.
                plugin = clazz.newInstance();
            } catch (Exception e) {
                throw new BadArgumentsException("Cannot instantiate class '" + clazz.getCanonicalName() + "'.",
                        "Please make sure the class is implemented and has a public empty (default) constructor!", e);
            }
            plugin.validate(output.getConfiguration());
        }
    }
    
    /**
     * Flag used to indicate that this job exists in the repository and
     * therefore does not need to be validated
     * @param flag
     */
    public void setExistingJob(boolean flag) {
        // True makes validate skip its source, rule and output checks, and lets the getters load
        // the stored definition.
        m_existedInDB = flag;
    }

    /**
     * Parse the data selector section of the job xml.
     * @param xml
     * @throws Exception
     */
    private void parseJobDefinition(String xml) throws Exception {
        // Parse document
        ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        Document doc = DOM.getDocument(stream, null);
        Element root = doc.getDocumentElement();
        // Get data selector element
        Element dataSelectorElement = DOM.getFirstChildElementByTagName(root, DATA_SELECTOR);

        if (dataSelectorElement != null) {
            // Get and parse the modelview
            Element modelViewElement = DOM.getFirstChildElementByTagName(dataSelectorElement, MODEL_VIEW);
            if (modelViewElement != null) {
                String versionStr = null;
                // The name is only overwritten when the attribute exists, so a name set earlier
                // survives.
                if (modelViewElement.hasAttribute(NAME)) {
                    m_modelViewName = modelViewElement.getAttribute(NAME);
                }
                // modelViewVersion wins over version when both are present. With neither, the
                // current version is kept.
                if (modelViewElement.hasAttribute(MODEL_VIEW_VERSION)) {
                    versionStr = modelViewElement.getAttribute(MODEL_VIEW_VERSION);
                } else if (modelViewElement.hasAttribute(VERSION)) {
                    versionStr = modelViewElement.getAttribute(VERSION);
                }
                if (versionStr != null) {
                    if (versionStr.indexOf(".") != -1) {
                        // A dotted version keeps only its leading part, so "2.1" becomes 2. A
                        // non-numeric part throws NumberFormatException out of this method.
                        versionStr = versionStr.split("\\.")[0]; // Keep only the major part of a dotted version
                    }
                    m_modelViewVersion = Integer.parseInt(versionStr);
                }
            }

            // Get and parse data source types element
            Element dsTypesElement = DOM.getFirstChildElementByTagName(dataSelectorElement, DATA_SOURCE_TYPES);

            parseDataSourceTypes(dsTypesElement);
        }
    }

    /**
     * Parse a data source types element.
     * @param dataSourceTypesElement
     * @throws Exception
     */
    private void parseDataSourceTypes(Element dataSourceTypesElement) throws Exception {

        if (dataSourceTypesElement != null) {
            Element[] dataSourceTypeElements = DOM.getChildElementsByTagName(dataSourceTypesElement, DATA_SOURCE_TYPE);

            if (dataSourceTypeElements != null) {
                // Iterate over each data source type element
                DataSourceTypeDefinition dataSourceType = null;
                for (Element dataSourceTypeElement : dataSourceTypeElements) {
                    dataSourceType = getDataSourceType(
                    /*       */dataSourceTypeElement.getAttribute(NAME), dataSourceTypeElement.getAttribute(VERSION));

                    // A type that cannot be resolved is skipped along with all its data sources
                    // and projects.
                    if (dataSourceType != null) {
                        // Parse data sources
                        parseDataSources(DOM.getFirstChildElementByTagName(dataSourceTypeElement, DATA_SOURCES),
                        /*            */dataSourceType);
                    }
                }
            }
        }
    }

    /**
     * Get the data source type with the specified name and version.
     * @param name
     * @param version
     * @return the data source type, or null if none matches
     * @throws Exception
     */
    private DataSourceTypeDefinition getDataSourceType(String name, String version) throws Exception {
        OpenSpirit osp = Utils.getOpenSpirit();
        DataService dataService = osp.getDataService();
        DataSourceTypeDefinition dataSourceType = null;
        // The exact name and version are tried first. A miss falls back to the first type in the
        // service's list with the same name, whatever its version.
        if (name != null && version != null) {
            try {
                dataSourceType = dataService.getDataSourceType(name, version, null);
            } catch (NotFoundException e) {
                // Ignore exception and try again with name only
            }
            // Also reached when the exact lookup returns null without throwing.
            if (dataSourceType == null) {
                // Data source type not found, try without version (using name only)
                for (DataSourceTypeDefinition dstd : dataService.getDataSourceTypes()) {
                    if (name.equals(dstd.getName())) {
                        dataSourceType = dstd;
                        break;
                    }
                }
            }
        }
        return dataSourceType;
    }

    /**
     * Parse the data sources within a data source type.
     * @param dataSourcesElement
     * @param dataSourceType
     * @throws Exception
     */
    private void parseDataSources(Element dataSourcesElement, DataSourceTypeDefinition dataSourceType) throws Exception {

        if (dataSourcesElement != null) {
            Element[] dataSourceElements = DOM.getChildElementsByTagName(dataSourcesElement, DATA_SOURCE);

            if (dataSourceElements != null) {
                // Iterate over each data source
                DataSourceDefinition dataSource = null;
                for (Element dataSourceElement : dataSourceElements) {
                    dataSource = dataSourceType.getDataSource(dataSourceElement.getAttribute(NAME));

                    // A data source unknown to the type is skipped along with its projects.
                    if (dataSource != null) {
                        // Parse projects
                        parseProjects(DOM.getFirstChildElementByTagName(dataSourceElement, PROJECTS), dataSource);
                    }
                }
            }
        }
    }

    /**
     * Parse the projects with the specified data source type and data source.
     * @param projectsElement
     * @param dataSource
     * @throws Exception
     */
    private void parseProjects(Element projectsElement, DataSourceDefinition dataSource) throws Exception {
        DataSourceImpl dataSourceImpl = null;
        // With no projects element the whole data source becomes one source. A projects element
        // with no project children adds nothing.
        if (projectsElement != null) {
            // Get all projects
            Element[] projectElements = DOM.getChildElementsByTagName(projectsElement, PROJECT);
            if (projectElements != null && projectElements.length > 0) {
                ProjectDefinition project = null;
                // Iterate over each project element
                for (Element projectElement : projectElements) {
                    // Each project is resolved on its own, so one that is missing or throws is
                    // skipped without stopping the rest.
                    try {
                        project = dataSource.getProject(projectElement.getAttribute(NAME));
                        if (project != null) {
                            dataSourceImpl = new DataSourceImpl(project);
                            // Sources are appended to any already present, not replaced.
                            if (m_sources == null) {
                                m_sources = new ArrayList<DataSource>();
                            }
                            m_sources.add(dataSourceImpl);
                        }
                    } catch (Exception e) {
                        // Skip projects that cannot be resolved
                    }
                }
            }
        } else {
            dataSourceImpl = new DataSourceImpl(dataSource);
            if (m_sources == null) {
                m_sources = new ArrayList<DataSource>();
            }
            m_sources.add(dataSourceImpl);
        }
    }

    /**
     * Populate all fields in the job definition if it exists in the repository
     */
    private void populateJob() {
        // Loads the stored definition at most once, and only for a job flagged as existing whose
        // row is still found. If no row is found, nothing is marked and the next getter queries
        // again. Once a row is found, the job counts as populated even if the details are missing
        // or fail to parse; a parse failure is logged, and fields then keep their current values.
        if (m_existedInDB && !m_populated && jobExists()) {
            String jobxml = jobDetails();
            if (jobxml != null) {
                try {
                    // Reads the dataSelector layout, not the layout written by toXML, so sources
                    // come from resolved data source types, data sources and projects.
                    parseJobDefinition(jobxml);
                } catch (Exception e) {
                    Utils.error("Unable to parse the stored definition of job " + m_name, e);
                }
            }
            m_populated = true;
        }
    }

    /**
     * Retrieve the xml string representing this job's details
     * @return the job details xml, or null if not found or on error
     */
    private String jobDetails() {
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;

        try {
            // Get the authenticated user
            OspPrincipal user = Utils.getOpenSpirit().getSecurityService().getPrincipal();

            // Get database connection
            conn = getMetadataConnection();

            // Prepare and execute the query
            stmt = conn.prepareStatement(GET_JOB_DETAILS_SQL);
            // The lookup is scoped to the authenticated user's id and this job's name, and only
            // the first matching row is read.
            stmt.setInt(1, user.getId());
            stmt.setString(2, m_name);

            rs = stmt.executeQuery();

            // get the details
            if (rs.next()) {
                return rs.getString(1);
            } else {
                return null;
            }
        } catch (Exception e) {
            // Any failure, including a missing principal or connection, is reported as no details.
            return null;
        } finally {
            close(conn, stmt, rs);
        }
    }

    /**
     * Determine if this job has been persisted to the metadata repository.
     * @return true if the job exists
     */
    private boolean jobExists() {
        // An unnamed job cannot match a row, so the database is not queried.
        if (m_name == null) {
            return false;
        }

        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;

        try {
            // Get the authenticated user
            OspPrincipal user = Utils.getOpenSpirit().getSecurityService().getPrincipal();

            // Get database connection
            conn = getMetadataConnection();

            // Prepare and execute the query
            stmt = conn.prepareStatement(CHECK_JOB_EXISTS_SQL);
            stmt.setInt(1, user.getId());
            stmt.setString(2, m_name);

            rs = stmt.executeQuery();

            // Return true if a row was returned
            return rs.next();
        } catch (Exception e) {
            // Return false if an exception is thrown
            return false;
        } finally {
            close(conn, stmt, rs);
        }
    }

    /**
     * Get database connection for the OSP metadata repository data source.
     * @return the connection
     */
    private OspConnection getMetadataConnection() throws Exception {
        OpenSpirit osp = Utils.getOpenSpirit();
        DataService dataService = osp.getDataService();

        // get datasource type
        String metadataDSType = "OSP Metadata Repository";
        // Always uses the first data source of the metadata repository type. If there is none, the
        // indexing throws, and the callers turn that into false or null.
        DataSourceTypeDefinition dstd = dataService.getDataSourceType(metadataDSType, null, null);

        // build query scope
        QueryScope scope = dataService.getQueryFactory().createQueryScope(dstd.getDataSources()[0]);

        // build query context
        Model metamodel = osp.getMetamodelService().getModel("OpenSpiritMetaModel", "1.0");
        Properties connectionProperties = new Properties();
        // The connection is opened for read synchronization only; both callers only run queries.
        connectionProperties.setProperty(SYNCHRONIZE_PROPERTY_NAME, "read");

        QueryContext context = //
           dataService.getQueryFactory().createQueryContext(null, metamodel, null, null, connectionProperties);

        // get and return a connection
        return dataService.getOspConnection(scope, context);
    }

    /**
     * Close resources
     */
    private void close(Connection connection, Statement stmt, ResultSet resultSet) {
        // Each resource is closed in its own try, result set first and connection last. A failure
        // closing one is only logged and does not stop the others from closing.
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (Exception e) {
            Utils.error("Exception caught closing ResultSet", e);
        }
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (Exception e) {
            Utils.error("Exception caught closing Statement", e);
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            Utils.error("Exception caught closing Connection", e);
        }
    }
}
