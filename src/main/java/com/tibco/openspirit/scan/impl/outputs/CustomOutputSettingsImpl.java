package com.tibco.openspirit.scan.impl.outputs;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.scan.api.outputs.CustomOutputSettings;
import com.tibco.openspirit.scan.plugin.output.OutputPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Customized output configuration class.
 *
 */
public final class CustomOutputSettingsImpl implements CustomOutputSettings {

    /**
     * Written as outputPluginName so the reader of the XML can pick this plugin type.
     */
    private static final String PLUGIN_NAME = "Custom";
    private Properties m_configProperties = null;
    private Class<? extends OutputPlugin> m_outputClass;
    private File[] m_classpath;

    /**
     * Constructor for construction via job factory.
     * @param classpath The classpath elements of the custom rule. Can be null.
     * @param outputClass The class implementing the output.
     */
    public CustomOutputSettingsImpl(File[] classpath, Class<? extends OutputPlugin> outputClass) {
        // Goes through the setter so the constructor applies the same null check on the output
        // class.
        setOutputClass(classpath, outputClass);
    }

    /**
     * {@inheritDoc}
     */
    public Class<? extends OutputPlugin> getOutputClass() {
        return m_outputClass;
    }

    /**
     * {@inheritDoc}
     */
    public File[] getClasspath() {
        return m_classpath;
    }

    /**
     * {@inheritDoc}
     */
    public void setOutputClass(File[] classpath, Class<? extends OutputPlugin> outputClass) {
        // The class is required because toXML reads its canonical name; the classpath may stay
        // null.
        if (outputClass == null) {
            throw new NullPointerException("The output plugin class cannot be null!");
        }
        // The array is stored as given, so later changes by the caller show up in the XML.
        m_classpath = classpath;
        m_outputClass = outputClass;
    }

    /**
     * {@inheritDoc}
     */
    public Properties getConfiguration() {
        return m_configProperties;
    }
    
    /**
     * {@inheritDoc}
     */
    public void setConfiguration(Properties properties) {
        m_configProperties = properties;
    }

    /**
     * Generates the DOM tree of this class.
     *
     * @param doc The parent document.
     * @param parentElement The element the output settings are added to.
     * @return The XML DOM.
     * @throws NullPointerException If any of the required arguments is null.
     * @throws BadArgumentsException If the scan job arguments are not correct.
     */
    public Element toXML(Document doc, Element parentElement)
    throws BadArgumentsException {

        // The element order is scanOutput, then outputPluginName, then configuration holding
        // class, classpath and properties.
        Element scanOutputElement, configElement;
        scanOutputElement = DOM.
            createChildElement(doc, parentElement, OutputSettingsImpl.SCAN_OUTPUT_TAG);
        DOM.createChildElement(doc, scanOutputElement,
            "outputPluginName", PLUGIN_NAME);

        configElement = DOM.
            createChildElement(doc, scanOutputElement, "configuration");
        DOM.createChildElement(doc, configElement,
            "class", m_outputClass.getCanonicalName());

        Element pathElement = DOM.
            createChildElement(doc, configElement, "classpath");
        // An empty classpath element is still written when the classpath is null.
        if (m_classpath != null) {
            for (File cp: m_classpath) {
                try {
                    // Canonical paths resolve relative entries and links, so the XML does not
                    // depend on the working directory.
                    DOM.createChildElement(doc, pathElement, "path", cp.getCanonicalPath());
                } catch (IOException e) {
                    // The IOException is wrapped so callers only deal with BadArgumentsException.
                    throw new BadArgumentsException("Cannot determine path: '" + cp.getAbsolutePath() + "'.", e);
                }
            }
        }

        Element propertiesElement = DOM.
                createChildElement(doc, configElement, "properties");
            // As with the classpath, an empty properties element is written when no configuration
            // is set.
            if (m_configProperties != null) {
                // Properties is hash-based, so the order of the property elements is not the
                // insertion order.
                for (Object name: m_configProperties.keySet()) {
                    Element child = DOM.createChildElement(doc, propertiesElement, "property");
                    Element nameElement = DOM.createChildElement(doc, child, "name");
                    // Names and values go in CDATA sections, so characters such as '<' or '&' are
                    // not escaped in the text.
                    CDATASection nameCDATA = doc.createCDATASection(name.toString());
                    nameElement.appendChild(nameCDATA);
                    Element valueElement = DOM.createChildElement(doc, child, "value");
                    CDATASection valueCDATA = doc.createCDATASection(m_configProperties.getProperty(name.toString()));
                    valueElement.appendChild(valueCDATA);
                }
            }

        return scanOutputElement;
    }


}
