/*
 * Groups scan collections under one name, with a flag for whether a bounding box is generated.
 * Collections are keyed by name in a map that keeps insertion order, so XML output and
 * getCollections list them in the order they were first added. Collections enter the group only
 * through addCollection or parse, and both create ScanCollectionImpl, which lets toXML cast each
 * entry back to that class. Parsing reads the Name and BoundingBox attributes and then rebuilds
 * one collection for each child of the ScanCollections element, giving each the group's Model.
 */
package com.tibco.openspirit.scan.impl;

import com.openspirit.BadArgumentsException;
import com.openspirit.metamodel.EntityDefinition;
import com.openspirit.metamodel.Model;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.jobs.xml.XmlPersistence;
import com.tibco.openspirit.scan.api.ScanCollection;
import com.tibco.openspirit.scan.api.ScanGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class ScanGroupImpl
	implements ScanGroup, XmlPersistence
{
    private static final String SCAN_GROUP_ELEMENT = "ScanGroup";
    private static final String NAME = "Name";
    private static final String BOUNDING_BOX = "BoundingBox";
    private static final String COLLECTIONS = "ScanCollections";

    private String m_name;
    /**
     * The final false argument keeps insertion order rather than access order, so lookups through
     * getCollection do not reorder the output.
     */
    private final Map<String, ScanCollection> m_collections =
    	new LinkedHashMap<String, ScanCollection>(16, 0.75F, false);
    private boolean m_boundingBox = false;
    /**
     * Only the Model constructor sets this; groups built by name pass null to the collections that
     * parse creates.
     */
    private Model m_model = null;

    public ScanGroupImpl(Model model)
    {
        m_model = model;
    }

    public ScanGroupImpl(String groupName)
    {
        m_name = groupName;
    }

    public ScanGroupImpl(String groupName, boolean generateBoundingBox)
    {
        m_name = groupName;
        m_boundingBox = generateBoundingBox;
    }

	@Override
    public String getName()
    {
        return m_name;
    }

	@Override
    public boolean getGenerateBoundingBox()
    {
        return m_boundingBox;
    }

	@Override
    public void setGenerateBoundingBox(boolean flag)
    {
        m_boundingBox = flag;
    }

	@Override
    public List<ScanCollection> getCollections()
    {
        // Returns a copy, so adding to or removing from the list leaves the group unchanged.
        return new ArrayList<ScanCollection>(m_collections.values());
    }

	@Override
    public ScanCollection addCollection(String name, EntityDefinition entityDefinition)
    {
        // A name already present returns the existing collection, and the given entity definition
        // is then ignored.
        if (!m_collections.containsKey(name))
        {
            m_collections.put(name, new ScanCollectionImpl(name, entityDefinition));
        }
        return m_collections.get(name);
    }

	@Override
    public ScanCollection getCollection(String name)
    {
        return m_collections.get(name);
    }

	@Override
    public void removeCollection(String name)
    {
        m_collections.remove(name);
    }

    @Override
    public void parse(Element element, String elementName)
        throws BadArgumentsException
    {
        // A null element or a different tag leaves the group as it was; parse adds to the existing
        // collections and does not clear them first.
        if (element != null && element.getNodeName().equals(elementName))
        {
            NamedNodeMap attributes = element.getAttributes();
            Node attributeNode = attributes.getNamedItem(NAME);
            if(attributeNode != null && attributeNode.getNodeValue() != null)
            {
                m_name = attributeNode.getNodeValue();
            }
            attributeNode = attributes.getNamedItem(BOUNDING_BOX);
            if(attributeNode != null && attributeNode.getNodeValue() != null)
            {
                m_boundingBox = Boolean.parseBoolean(attributeNode.getNodeValue());
            }

            Element collectionsElement = DOM.getFirstChildElementByTagName(element, COLLECTIONS);
            if (collectionsElement != null)
            {
                Element[] collectionElements = DOM.getChildElements(collectionsElement);
                if (collectionElements != null)
                {
                    for(Element collectionElement : collectionElements)
                    {
                        // Each child goes through ScanCollectionImpl.parse, which acts only on
                        // elements named ScanCollection; any other child keeps a null name and is
                        // stored under the null key.
                        ScanCollectionImpl collection = new ScanCollectionImpl(m_model);
                        collection.parse(collectionElement);
                        // A repeated name replaces the earlier collection but keeps the map
                        // position of the first one.
                        m_collections.put(collection.getName(), collection);
                    }
                }
            }
        }
    }

    @Override
    public void parse(Element element)
        throws BadArgumentsException
    {
        parse(element, SCAN_GROUP_ELEMENT);
    }

    @Override
    public Element toXML(Document doc, Element parentElement)
        throws BadArgumentsException
    {
        return toXML(doc, parentElement, SCAN_GROUP_ELEMENT);
    }

    @Override
    public Element toXML(Document doc, Element parentElement, String elementName)
    	throws BadArgumentsException
    {
        Element element = DOM.createChildElement(doc, parentElement, elementName);
        element.setAttribute(NAME, m_name);
        element.setAttribute(BOUNDING_BOX, Boolean.toString(m_boundingBox));

        // The ScanCollections wrapper is written only when there is at least one collection, and
        // parse treats a missing wrapper as an empty group.
        if (m_collections != null && m_collections.size() > 0)
        {
            Element collectionsElement = DOM.createChildElement(doc, element, COLLECTIONS);
            for (ScanCollection collection : m_collections.values())
            {
                // The cast holds because addCollection and parse only store ScanCollectionImpl
                // instances.
                collectionsElement.appendChild(((ScanCollectionImpl)collection).toXML(doc, collectionsElement));
            }
        }

        return element;
    }

}
