/*
 * Holds the settings for sending scan results to a Solr index: server host and port, core name,
 * batch size, and where extracted images go. Setters store values without checks. `validate` later
 * requires only that host and port are present and that the port parses as an integer. `toXML`
 * then writes every field under a `scanOutput` element tagged with this plugin's name.
 */
package com.tibco.openspirit.scan.impl.outputs;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.scan.api.outputs.EnterpriseSearchIndexOutputSettings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The implementation of the enterprise search index output settings.
 *
 */
public final class EnterpriseSearchIndexOutputSettingsImpl extends OutputSettingsImpl implements EnterpriseSearchIndexOutputSettings {

    private static final String PLUGIN_NAME = "Enterprise Search Index";
    public static final String SCAN_OUTPUT_TAG = "scanOutput";

    private String m_host;

    private String m_port;

    /**
     * Written out as a decimal string by `toXML`. `setScanBatchSize` accepts any int, including
     * zero or negative values, without checking.
     */
    private int m_batchSize = 1000;
    
    private String m_core;

    private String m_imagePath;

    private boolean m_organizeByProj = false;

    /**
     * {@inheritDoc}
     */
    public void validate() throws BadArgumentsException {
        // An empty string counts as missing, the same as null. Core name, batch size and image
        // path are not checked here.
        if (m_host == null || m_host.length() == 0) {
            throw new BadArgumentsException("The Solr server host is not specified.");
        }

        if (m_port == null || m_port.length() == 0) {
            throw new BadArgumentsException("The Solr server port is not specified.");
        }

        // For example "8983" passes, while "89a3" and "99999999999" (beyond the int range) both
        // fail parsing. A negative value such as "-1` still passes, since the range is not
        // checked.
        try {
            // only checks that the port is numeric
            Integer.parseInt(m_port);
        } catch (NumberFormatException e) {
            throw new BadArgumentsException("The Solr server port must be an integer.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Element toXML(Document doc, Element parentElement) throws BadArgumentsException {

        Element scanOutputElement, configElement;
        scanOutputElement = DOM.
            createChildElement(doc, parentElement, SCAN_OUTPUT_TAG);
        DOM.createChildElement(doc, scanOutputElement,
            "outputPluginName", PLUGIN_NAME);
        configElement = DOM.
            createChildElement(doc, scanOutputElement, "configuration");
        // Host and port are written as the stored strings, not the parsed number, so a port of
        // "08080" appears unchanged.
        DOM.createChildElement(doc, configElement,
            "solrHost", m_host);
        DOM.createChildElement(doc, configElement,
            "solrPort", m_port);
        // The core name is written as last set, since `validate` never checks it.
        DOM.createChildElement(doc, configElement,
            "solrCoreName", m_core);
        DOM.createChildElement(doc, configElement,
            "scanBatchSize", Integer.toString(m_batchSize));

        // image folder settings
        Element imageElement =  DOM.createChildElement(doc, configElement, "imageSettings");
        // Unlike the feature dataset settings, no default directory is substituted here when the
        // path is unset.
        DOM.createChildElement(doc, imageElement, "imageDirectory", m_imagePath);
        DOM.createChildElement(doc, imageElement, "organizeByProject", Boolean.toString(m_organizeByProj));

        return scanOutputElement;
    }


    public void setOrganizedByProject(boolean organize) {
      this.m_organizeByProj = organize;
    }


    public boolean getOrganizedByProject() {
      return m_organizeByProj;
    }


    /**
     * {@inheritDoc}
     */
    public void setSolrServer(String host, String port) {
        // Host and port are always replaced together, so a caller changing only the port must pass
        // the current host back in.
        this.m_host = host;
        this.m_port = port;
    }

    /**
     * {@inheritDoc}
     */
    public String getSolrHost() {
        return this.m_host;
    }

    /**
     * {@inheritDoc}
     */
    public String getSolrPort() {
        return this.m_port;
    }

    /**
     * {@inheritDoc}
     */
    public void setSolrCore(String core) {
        this.m_core = core;        
    }
    
    /**
     * {@inheritDoc}
     */
    public String getSolrCore() {
        return m_core;
    }

    /**
     * {@inheritDoc}
     */
    public void setScanBatchSize(int size) {
        this.m_batchSize = size;
    }

    /**
     * {@inheritDoc}
     */
    public int getScanBatchSize() {
        return this.m_batchSize;
    }

    /**
     * {@inheritDoc}
     */
    public void setImageFilePath(String path) {
        this.m_imagePath = path;
    }

    /**
     * {@inheritDoc}
     */
    public String getImageFilePath() {
        return this.m_imagePath;
    }

}
