/*
 * Extends the entity collection base with a DataSource reference and fixes the element type to the
 * jobs Entity, while subclasses still supply createRule. The reference is only stored and returned
 * here; the inherited parse and toXML neither read nor write it.
 */
package com.tibco.openspirit.jobs.impl;

import com.openspirit.BadArgumentsException;
import com.openspirit.metamodel.EntityDefinition;
import com.openspirit.metamodel.Model;
import com.tibco.openspirit.jobs.api.DataSource;
import com.tibco.openspirit.jobs.api.DataSourceEntityCollection;
import com.tibco.openspirit.jobs.api.Entity;
import com.tibco.openspirit.jobs.xml.XmlPersistence;

import org.w3c.dom.Element;

/**
 * Jobs.DataSourceEntityCollectionImpl
 *
 */
public abstract class DataSourceEntityCollectionImpl extends
    EntityCollectionImpl<Entity> implements DataSourceEntityCollection<Entity>,
    XmlPersistence
{
    protected DataSource m_dataSource;

    /**
     * Constructor
     * 
     * @param entityDef
     */
    public DataSourceEntityCollectionImpl(EntityDefinition entityDef)
    {
        super(entityDef);
    }

    /**
     * Constructor
     * 
     */
    protected DataSourceEntityCollectionImpl()
    {
        // The null is cast to Model so the base constructor taking a Model is chosen. With no
        // model, a later parse resolves the entity definition through the default metamodel
        // service.
        super((Model) null);
    }

    /**
     * DataSourceEntityCollectionImpl
     * 
     * @param elem
     * @throws BadArgumentsException
     */
    protected DataSourceEntityCollectionImpl(Element elem)
        throws BadArgumentsException
    {
        // The base constructor parses elem straight away, so m_dataSource is still null while any
        // overridden parseRules or parseEntities runs.
        super(elem);
    }

    /**
     * getDataSource
     * 
     * @see com.tibco.openspirit.jobs.api.DataSourceEntityCollection
     *      #getDataSource()
     */
    @Override
    public DataSource getDataSource()
    {
        return m_dataSource;
    }

    /**
     * setDataSource
     * 
     * @param ds
     * @see com.tibco.openspirit.jobs.api.DataSourceEntityCollection
     *      #setDataSource
     *      (com.tibco.openspirit.jobs.api.DataSource)
     */
    @Override
    public void setDataSource(DataSource ds)
    {
        m_dataSource = ds;
    }

}
