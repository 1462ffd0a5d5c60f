/*
 * Wraps a data source definition, and optionally the project it was reached through, and turns it
 * into an XML element or builds it from one. The element carries the type name, type version, data
 * source name and project name as attributes. When parsing, those values are looked up again
 * through the OpenSpirit data service, so an element only reads back if that type, data source and
 * project exist at parse time. The static getDataSource helpers use the protected no-argument
 * constructor to make an empty instance, which parse then fills.
 */
package com.tibco.openspirit.jobs.impl;

import com.openspirit.BadArgumentsException;
import com.openspirit.data.DataService;
import com.openspirit.data.DataSourceDefinition;
import com.openspirit.data.DataSourceTypeDefinition;
import com.openspirit.data.ProjectDefinition;
import com.tibco.openspirit.jobs.api.DataSource;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.jobs.xml.XmlPersistence;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Jobs.DataSourceImpl
 *
 */
public class DataSourceImpl implements DataSource, XmlPersistence
{
    /**
     * Stays null on an instance made by the no-argument constructor until parse succeeds.
     */
    private DataSourceDefinition m_dataSource;
    /**
     * Null unless the instance was built from a project or parsed with a data source type that
     * supports projects.
     */
    private ProjectDefinition m_project;

    private static final String DS_TYPE = "dsType";

    private static final String DS_TYPE_VERSION = "dsTypeVersion";
    
    private static final String DATA_SOURCE_ELEMENT = "DataSource";

    private static final String DATA_SOURCE_ATTR = "dataSource";

    private static final String PROJECT = "project";

    /**
     * @param ds
     * @throws BadArgumentsException
     */
    public DataSourceImpl(DataSourceDefinition ds) throws BadArgumentsException
    {
        m_dataSource = ds;
    }

    /**
     * @param p
     * @throws BadArgumentsException
     */
    public DataSourceImpl(ProjectDefinition p) throws BadArgumentsException
    {
        m_project = p;
        // Taking the data source from the project sets both fields, so toXML writes the type and
        // data source attributes for a project-based instance as well. A null p throws
        // NullPointerException here.
        m_dataSource = m_project.getDataSource();
    }

    /**
     * getDataSourceDefinition
     * @return DataSourceDefinition
     */
    @Override
    public DataSourceDefinition getDataSourceDefinition()
    {
        return m_dataSource;
    }

    /**
     * getProjectDefinition
     * 
     * @return ProjectDefinition
     */
    @Override
    public ProjectDefinition getProjectDefinition()
    {
        return m_project;
    }

    /**
     * @param elem the data source element
     * @return a DataSource or null if the element is null or has another name
     * @throws BadArgumentsException if the data source cannot be parsed
     */
    public static DataSourceImpl getDataSource(Element elem)
        throws BadArgumentsException
    {
        return getDataSource(elem, DATA_SOURCE_ELEMENT);
    }

    /**
     * @param elem the data source element
     * @param name the expected element name
     * @return DataSource or null if the element is null or has another name
     * @throws BadArgumentsException if it cannot be parsed
     */
    public static DataSourceImpl getDataSource(Element elem, String name)
        throws BadArgumentsException
    {
        DataSourceImpl ds = null;
        // A null element, or one with a different name, yields null rather than an exception. For
        // example, an element named Job checked against DataSource returns null.
        if (elem != null && elem.getNodeName().equals(name))
        {
            ds = new DataSourceImpl();
            // parse repeats the same name check, which passes here, and then fills the fields or
            // throws.
            ds.parse(elem, name);
        }
        return ds;
    }

    protected DataSourceImpl()
    {
    }

    /**
     * @see com.tibco.openspirit.jobs.xml.XmlPersistence
     *      #toXML(org.w3c.dom.Document, org.w3c.dom.Element)
     */
    @Override
    public Element toXML(Document doc, Element parent)
            throws BadArgumentsException
    {
        return toXML(doc, parent, DATA_SOURCE_ELEMENT);
    }

    /**
     * @see com.tibco.openspirit.jobs.xml.XmlPersistence
     *      #toXML(Document , Element, String)
     */
    @Override
    public Element toXML(Document doc, Element parent, String name)
            throws BadArgumentsException
    {

        Element e = DOM.createChildElement(doc, parent, name);
        // If neither field is set, the element is still created and returned, but with no
        // attributes.
        if (m_dataSource != null || m_project != null)
        {
            DataSourceDefinition ds = null;
            if (m_dataSource != null)
            {
                ds = m_dataSource;
            }
            else if (m_project != null)
            {
                ds = m_project.getDataSource();
            }

            if (ds != null)
            {
                // The type name and version are written because parse needs them for
                // getDataSourceType before it can find the data source by name.
                DataSourceTypeDefinition dsType = ds.getDataSourceType();
                e.setAttribute(DS_TYPE, dsType.getName());
                e.setAttribute(DS_TYPE_VERSION, dsType.getVersion());
                e.setAttribute(DATA_SOURCE_ATTR, ds.getName());
            }
            if (m_project != null)
            {
                // The project attribute is written only when a project is present.
                e.setAttribute(PROJECT, m_project.getName());
            }
        }

        return e;
    }

    /**
     * @see com.tibco.openspirit.jobs.xml.XmlPersistence#parse(org.w3c.dom.Element)
     */
    @Override
    public void parse(Element elem) throws BadArgumentsException
    {
        parse(elem, DATA_SOURCE_ELEMENT);
    }

   /**
    * DataSourceDefinition
    * @param Element
    * @param String
    * @throws BadArgumentsException
    */
    @Override
    public void parse(Element elem, String name) throws BadArgumentsException
    {
        // A null element or a different name is ignored silently and leaves the fields as they
        // were.
        if (elem != null && elem.getNodeName().equals(name))
        {
            NamedNodeMap attrs = elem.getAttributes();
            Node item = attrs.getNamedItem(DS_TYPE);
            // A missing attribute becomes null and is passed to the lookups below. Any exception
            // they raise ends up in the catch.
            String dsType = (item != null) ? item.getNodeValue() : null;
            item = attrs.getNamedItem(DS_TYPE_VERSION);
            String dsTypeVersion = (item != null) ? item.getNodeValue() : null;
            item = attrs.getNamedItem(DATA_SOURCE_ATTR);
            String ds = (item != null) ? item.getNodeValue() : null;
            item = attrs.getNamedItem(PROJECT);
            String proj = (item != null) ? item.getNodeValue() : null;
            try
            {
                DataService service = Utils.getOpenSpirit().getDataService();
                DataSourceTypeDefinition dsTypeDef =
                    service.getDataSourceType(dsType, dsTypeVersion, null);
                DataSourceDefinition dsDef = dsTypeDef.getDataSource(ds);
                m_dataSource = dsDef;
                // For a type without project support, the project attribute is not read and
                // m_project is not assigned.
                if (dsTypeDef.supportsProjects())
                {
                    m_project = dsDef.getProject(proj);
                }
                // TODO add check to ensure handling properly implemented
            }
            catch (Exception e)
            {
                // Every exception, checked or unchecked, is wrapped in BadArgumentsException with
                // the cause attached, so callers handle a single type.
                throw new BadArgumentsException("Invalid XML",
                        "Exception creating DataSource from XML: " + e.getMessage(), e);
            }
        }
        
    }
    
    @Override
    public String toString()
    {
        // Builds text such as "[dsType=T, dsTypeVersion=V, dataSource=D, project=P]" from the same
        // values toXML writes. Without a project, the text ends with ", ]".
        final int bufSize = 500;
        StringBuffer buf = new StringBuffer(bufSize);
        DataSourceDefinition ds = null;
        if (m_dataSource != null)
        {
            ds = m_dataSource;
        }
        else if (m_project != null)
        {
            ds = m_project.getDataSource();
        }
        
        buf.append("[");
        if (ds != null)
        {
            DataSourceTypeDefinition dsType = ds.getDataSourceType();
            buf.append(DS_TYPE).append("=").append(dsType.getName()).append(", "); 
            buf.append(DS_TYPE_VERSION).append("=").append(dsType.getVersion()).append(", "); 
            buf.append(DATA_SOURCE_ATTR).append("=").append(ds.getName()).append(", ");
        }
        if (m_project != null)
        {
            buf.append(PROJECT).append("=").append(m_project.getName()); 
        }
        buf.append("]");
        return buf.toString();
    }

}
