/*
 * Holds one named collection of entities to scan, together with a flag that says whether every
 * entity of its type is scanned instead of only the listed ones. The flag starts true, and each
 * entity add or remove turns it off, so editing the list makes the collection an explicit
 * selection. The XML methods write the name and flag as attributes on the element the parent class
 * builds, and parsing reads them back before handing the element to the parent class. Rules are
 * rebuilt by looking up each rule's class by name.
 */
package com.tibco.openspirit.scan.impl;

import com.openspirit.BadArgumentsException;
import com.openspirit.metamodel.EntityDefinition;
import com.openspirit.metamodel.Model;
import com.tibco.openspirit.jobs.api.Rule;
import com.tibco.openspirit.jobs.api.SimpleEntity;
import com.tibco.openspirit.jobs.impl.EntityCollectionImpl;
import com.tibco.openspirit.jobs.impl.RuleImpl;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.scan.api.ScanCollection;

import java.util.Collection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class ScanCollectionImpl
	extends EntityCollectionImpl<SimpleEntity>
	implements ScanCollection
{
    private static final String SCAN_COLLECTION_ELEMENT = "ScanCollection";
    private static final String NAME = "Name";
    private static final String ALL_ENTITIES = "AllEntities";

    /**
     * Stays null when built from a Model until parse finds a Name attribute.
     */
    private String m_name;
    private boolean m_allEntities = true;

    public ScanCollectionImpl(Model model)
    {
        super(model);
    }

    public ScanCollectionImpl(String name, EntityDefinition entityDef)
    {
        super(entityDef);
        m_name = name;
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public boolean getScanAllEntities()
    {
        return m_allEntities;
    }

    @Override
    public void setScanAllEntities(boolean flag)
    {
        m_allEntities = flag;
    }

    @Override
    public void addEntities(Collection<SimpleEntity> entities) {
        // Editing the membership means only listed entities are scanned, so the flag is cleared
        // before delegating; call setScanAllEntities(true) afterwards to scan everything again.
        m_allEntities = false;
        super.addEntities(entities); 
    }

    @Override
    public void addEntity(SimpleEntity entity) {
        m_allEntities = false;
        super.addEntity(entity);    
    }

    @Override
    public void removeEntity(String dataKey) {
        m_allEntities = false;
        super.removeEntity(dataKey);    
    }

    @Override
    public void addEntities(String[] dataKeys) {
        m_allEntities = false;
        super.addEntities(dataKeys);    
    }

    @Override
    public SimpleEntity addEntity(String dataKey) {
        m_allEntities = false;
        return super.addEntity(dataKey);
    }

    @Override
    public void parse(Element element)
        throws BadArgumentsException
    {
        parse(element, SCAN_COLLECTION_ELEMENT);
    }
    
    @Override
    public void parse(Element element, String elementName)
        throws BadArgumentsException
    {
        // An element that is null or has another tag is ignored, so the name and flag keep their
        // current values.
        if (element != null && element.getNodeName().equals(elementName))
        {
            NamedNodeMap attributes = element.getAttributes();
            Node attributeNode = attributes.getNamedItem(NAME);
            if(attributeNode != null && attributeNode.getNodeValue() != null)
            {
                m_name = attributeNode.getNodeValue();
            }
            attributeNode = attributes.getNamedItem(ALL_ENTITIES);
            if(attributeNode != null && attributeNode.getNodeValue() != null)
            {
                // Boolean.parseBoolean accepts "true" in any case and treats everything else as
                // false, so an AllEntities value of "yes" gives false.
                m_allEntities = Boolean.parseBoolean(attributeNode.getNodeValue());
            }

            super.parse(element, SCAN_COLLECTION_ELEMENT);
        }
    }

    @Override
    protected void parseRules(Element rulesElement)
        throws BadArgumentsException
    {
        for (Element elem : DOM.getChildElements(rulesElement))
        {
            // The RULE_NAME attribute picks the rule class through ScanJobImpl.getRuleClass,
            // addRule gives an instance of it, and rule.parse then fills in that rule's settings
            // from the same element.
            RuleImpl rule = (RuleImpl)addRule(ScanJobImpl.getRuleClass(elem.getAttribute(RuleImpl.RULE_NAME)));
            rule.parse(elem);
        }
    }

    @Override
    public Element toXML(Document doc, Element parentElement, String elementName)
    	throws BadArgumentsException
    {
        Element element = super.toXML(doc, parentElement, elementName);
        // Written after the parent class has built the element, so these two attributes sit beside
        // whatever it writes; toString gives "true" or "false", which parse reads back unchanged.
        element.setAttribute(NAME, m_name);
        element.setAttribute(ALL_ENTITIES, Boolean.toString(m_allEntities));
        return element;
    }

    @Override
    public Element toXML(Document doc, Element parentElement) throws BadArgumentsException
    {
        return toXML(doc, parentElement, SCAN_COLLECTION_ELEMENT);
    }

    @Override
    public Rule createRule(Class<? extends Rule> ruleClass) 
    {
        // Rule instances for this collection come from ScanRuleFactory.
        return ScanRuleFactory.create(ruleClass);
    }
}
