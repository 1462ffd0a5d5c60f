package com.tibco.openspirit.jobs.impl;

import com.openspirit.BadArgumentsException;
import com.openspirit.OpenSpirit;
import com.openspirit.metamodel.EntityDefinition;
import com.openspirit.metamodel.MetamodelService;
import com.openspirit.metamodel.Model;
import com.tibco.openspirit.jobs.api.EntityCollection;
import com.tibco.openspirit.jobs.api.Rule;
import com.tibco.openspirit.jobs.api.SimpleEntity;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.jobs.xml.XmlPersistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This class is a base class that provides most of the logic for handling
 * the entityCollection portion of the Job Model.
 *
 */
public abstract class EntityCollectionImpl<T extends SimpleEntity> implements EntityCollection<T>, XmlPersistence
{
    /**
     * XML element and attribute names. Changing any of them stops documents written earlier from
     * being read back.
     */
    protected final static String ENTITY_COLLECTION_ELEMENT = "entityCollection";
    protected static final String RULES = "Rules";
    protected static final String ENTITIES = "Entities";
    private static final String ENTITY_DEFINITION = "entityDef";

    protected EntityDefinition m_entityDef;
    protected Model m_model = null;
    /**
     * Keyed by dataKey in insertion order, so getEntities and toXML keep the order in which
     * entities were added. Putting an existing key replaces the stored entity but keeps its
     * original position.
     */
    protected Map<String, T> m_entityMap = new LinkedHashMap<String, T>();
    /**
     * Holds at most one Rule per class. HashMap keeps no order, so rules are written to XML in an
     * unspecified order.
     */
    protected Map<Class<? extends Rule>, Rule> m_rules = new HashMap<Class<? extends Rule>, Rule>();
    
    
    /**
     * Standard constructor.
     * @param entityDef the EntityDefinition associated with the Job.
     */
    public EntityCollectionImpl(EntityDefinition entityDef)
    {
        // m_model stays null here, so a later parse looks entity types up in the default model of
        // the MetamodelService.
        m_entityDef = entityDef;
    }
    
    /**
     * Standard constructor.
     */
    protected EntityCollectionImpl(Model model)
    {
        // When a model is set, parse resolves the entityDef attribute against it.
        m_model = model;
    }
    
    /**
     * Parses an XML element and builds the EntityCollection.
     * 
     * @param element the element to parse
     * @throws BadArgumentsException if any mandatory attribute is missing \
     *      null or the associated entity or attribute definition does not
     *      exist, or the connection to the owning Job was invalid somehow
     */
    protected EntityCollectionImpl(Element element)
        throws BadArgumentsException
    {
        // Parsing runs inside the constructor, so subclass overrides of parseRules and
        // parseEntities execute before subclass field initializers and must not rely on those
        // fields. An element with another name leaves m_entityDef null.
        parse(element);
    }
    
    /** 
     * @see EntityCollection
     * #getEntityDefinition()
     */
    @Override
    public EntityDefinition getEntityDefinition()
    {
        return m_entityDef;
    }

    /**
     * @see EntityCollection
     * #getEntities()
     */
    @Override
    public List<T> getEntities()
    {
        // Returns a copy; changing the list does not change the collection.
        return new ArrayList<T>(m_entityMap.values());
    }

    @Override
    public T getEntity(String dataKey)
    {
        return m_entityMap.get(dataKey);
    }

    /**
     * @see EntityCollection
     * #addEntities(String[])
     */
    @Override
    public void addEntities(String[] dataKeys)
    {
        // Unlike addEntity(String), a key that is already present is replaced by a new
        // SimpleEntityImpl, which drops the earlier object but keeps its position. A null array
        // throws NullPointerException.
        for (String dataKey : dataKeys)
        {
            T entity = (T) new SimpleEntityImpl(dataKey);
            m_entityMap.put(entity.getDataKey(), entity);
        }
    }

    /**
     * @see EntityCollection
     * #addEntity(String)
     */
    @Override
    public T addEntity(String dataKey)
    {
        // A known key returns the stored entity, so repeated calls with the same key give the same
        // object.
        T entity = m_entityMap.get(dataKey);
        if (entity == null)
        {
            entity = (T) new SimpleEntityImpl(dataKey);
            m_entityMap.put(entity.getDataKey(), entity);
        }
        return entity;
    }
    
    /**
     * @see EntityCollection
     * #removeEntity(String)
     */
    @Override
    public void removeEntity(String dataKey)
    {
        m_entityMap.remove(dataKey);
    }

    protected void addEntity(SimpleEntity entity)
    {
        // Used by parseEntities. The cast to T is unchecked, and a later entity with the same
        // dataKey replaces an earlier one.
        m_entityMap.put(entity.getDataKey(), (T) entity);
    }
    
    @Override
    public void addEntities(Collection<T> entities)
    {
        for (T entity : entities)
        {
            // Each entity is keyed by its own dataKey; a duplicate key replaces the stored object.
            m_entityMap.put(entity.getDataKey(), entity);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.openspirit.jobs.xml.XmlPersistence#parse(org.w3c.dom.Element)
     */
    @Override
    public void parse(Element element) throws BadArgumentsException
    {
        parse(element, ENTITY_COLLECTION_ELEMENT);
    }
    
    /* (non-Javadoc)
     * @see com.tibco.openspirit.jobs.xml.XmlPersistence#toXML(org.w3c.dom.Document, org.w3c.dom.Element)
     */
    @Override
    public Element toXML(Document doc, Element parent) throws BadArgumentsException
    {
        return toXML(doc, parent, ENTITY_COLLECTION_ELEMENT);
    }
    

    /** 
     * Accessor method for <code>Rule</code> object of a specified class.
     * Rules of these types may have validation rules that need to be
     * applied by the implementer's validate() methods, and thus
     * implementers of this class must invoke the RuleImpl validate()
     * methods.
     * 
     * @param classType the class of the Rule to return
     * @return the associated <code>Rule</code> value. Will return
     *         <code>null</code> if the <code>Rule</code> was not
     *         previously set, or if the <code>Rule</code> had been set
     *         and then later removed.  
     */
    @Override
    public <RT extends Rule> RT getRule(Class<RT> classType)
    {
        // Class.cast returns null when no rule of that class is stored.
        return classType.cast(m_rules.get(classType));
    }

    /**
      * @see com.tibco.openspirit.jobs.api.Rulable
      * #addRule(java.lang.Class)
     * @throws BadArgumentsException if a Rule that is job scope
     *         is added
     */
    @Override
    public <RT extends Rule> RT addRule(Class<RT>classType)
            throws BadArgumentsException
    {
        // A rule is created only when none of that class exists yet; otherwise the existing
        // instance is returned unchanged.
        if (!m_rules.containsKey(classType))
        {
            Rule r = createRule(classType);
            // Job scope rules belong on the Job. Throwing here leaves m_rules unchanged.
            if (r.isJobScope())
            {
                throw new BadArgumentsException(
                        "Rule should only be added to the Job and not an Entity: " + r);
            }
            m_rules.put(classType, createRule(classType));
        }
        return classType.cast(m_rules.get(classType));
    }

    /**
     * @see com.tibco.openspirit.jobs.api.Rulable#removeRule(java.lang.Class)
     */
    @Override
    public <RT extends Rule> RT removeRule(Class<RT> classType)
    {
        // Returns null when no rule of that class was present.
        return classType.cast(m_rules.remove(classType));
    }
    
    /**
     * 
     * @see com.tibco.openspirit.jobs.api.Rulable#getRules()
     */
    @Override
    public List<Rule> getRules()
    {
        // A copy, so callers cannot change m_rules through the list.
        List<Rule> list = new ArrayList<Rule>(m_rules.size());
        list.addAll(m_rules.values());
        return list;
    }
    
    /** Factory method that creates the appropriate RuleImpl for the implementing class type
     * that is attached to at the Job or EntityCollection scope.
     * <p>
     * Implementing classes must return the appropriate Rule based on
     * Rule interface implementations.
     * 
     * @param ruleClass the class of the Rule to create.
     * @return the created Rule object as a generic Rule object.
     */
    public abstract Rule createRule(Class<? extends Rule> ruleClass);
    
    /**
     * @param element
     * @param name
     * @throws BadArgumentsException
     */
    @Override
    public void parse(Element element, String name)
            throws BadArgumentsException
    {
        // A null element or one with another name is ignored and leaves the collection unchanged.
        if (element != null && element.getNodeName().equals(name))
        {
            // TODO after initialization, make map to explicit values
            try
            {
                NamedNodeMap attrs = element.getAttributes();
                Node item = attrs.getNamedItem(ENTITY_DEFINITION);
                String entityType = (item != null) ? item.getNodeValue() : null;
                // The entityDef attribute is required; a missing one is rejected before any model
                // lookup.
                if (!Utils.hasAValue(entityType))
                {
                    throw new BadArgumentsException("Invalid Job XML",
                            "The EntityDefinition of the "
                                + EntityCollection.class.getSimpleName()
                                + " must be defined.");
                }
                // TODO null checking
                if (m_model == null)
                {
                    // Without a model, the entity type is resolved in the model returned by
                    // getModel(null, null).
                    OpenSpirit osp = Utils.getOpenSpirit();
                    MetamodelService metaService = osp.getMetamodelService();
                    m_entityDef = metaService.getModel(null, null).getEntity(
                            entityType);
                } else
                {
                    m_entityDef = m_model.getEntity(entityType);
                }
                Element rulesElem =
                    DOM.getFirstChildElementByTagName(element, RULES);
                // Rules are parsed before entities, so an override of parseRules sees none of this
                // element's entities yet.
                parseRules(rulesElem);
                // Entities are added to whatever the collection already holds; nothing is cleared
                // first.
                parseEntities(element);
            } catch (Exception e)
            {
                // A BadArgumentsException is rethrown unchanged so its message survives; any other
                // exception is wrapped with its cause.
                if (e instanceof BadArgumentsException)
                {
                    throw (BadArgumentsException) e;
                } else
                {
                    throw new BadArgumentsException(
                            "Unable to parse EntityCollection XML", e);
                }
            }
        }
    }
    
    /**
     * Overridden by concrete classes to handle additional rules
     * at the entity level, as well as additional Entity rule parsing if
     * need be
     * @param node
     * @throws BadArgumentsException
     */
    protected void parseRules(Element node)
            throws BadArgumentsException
    {
    }
    
    /**
     * parseEntities
     * @param element
     * @throws BadArgumentsException
     */
    protected void parseEntities(Element element) throws BadArgumentsException
    {
        Element entitiesElement = DOM.getFirstChildElementByTagName(element, ENTITIES);
        // With no Entities child or no Entity elements, the collection is left as it was.
        if (entitiesElement != null)
        {
            Element[] entityElements = DOM.getChildElementsByTagName(
                    entitiesElement, SimpleEntityImpl.ENTITY);
            if (entityElements != null)
            {
                for (Element entityElement : entityElements)
                {
                    SimpleEntity entity = new SimpleEntityImpl(entityElement);
                    addEntity(entity);
                }
            }
        }
    }
    
    /**
     * @see com.tibco.openspirit.jobs.xml.XmlPersistence#toXML(org.w3c.dom.Document, org.w3c.dom.Element, java.lang.String)
     */
    @Override
    public Element toXML(Document doc, Element parent, String name)
            throws BadArgumentsException
    {
        // TODO: null checks and necessary exceptions
        Element e = DOM.createChildElement(doc, parent, name);

        // XML cannot be generated without an entity definition; in that case the element is taken
        // off the parent again and BadArgumentsException is thrown instead of returning it.
        if (m_entityDef != null)
        {
            e.setAttribute(ENTITY_DEFINITION, m_entityDef.getName());
            // The Rules element is written only when at least one rule exists, and every stored
            // rule must be a RuleImpl or the cast fails.
            if (m_rules.isEmpty() == false)
            {
                Element rulesElem = DOM.createChildElement(doc, e, RULES);
                for (Rule rule : m_rules.values())
                {
                    ((RuleImpl) rule).toXML(doc, rulesElem);
                }
            }
            addEntities(doc, e);
            return e;
        } else
        {
            parent.removeChild(e);
            throw new BadArgumentsException("Missing Data",
                    "The EntityDefinition is null, so XML can not be generated.");
        }
    }

    /**
     * @param doc
     * @param parent
     * @throws BadArgumentsException
     * @see XmlPersistence#toXML(org.w3c.dom.Document, org.w3c.dom.Element)
     */
    protected void addEntities(Document doc, Element parent) throws BadArgumentsException
    {
        // The Entities element is always written, even when the collection is empty.
        Element entities = DOM.createChildElement(doc, parent, ENTITIES);
        for (SimpleEntity e : getEntities())
        {
            // Every stored entity must be a SimpleEntityImpl, or this cast throws
            // ClassCastException.
            SimpleEntityImpl ent = (SimpleEntityImpl) e;
            entities.appendChild(ent.toXML(doc, entities));
        }
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        final int bufSize = 500;
        StringBuffer buf = new StringBuffer(bufSize);
        
        buf.append("entityDefinition=");
        // Prints "entityDefinition=null" when no definition is set.
        buf.append(m_entityDef != null ? m_entityDef.getName() : null);
        // TODO: add model and rules
        return buf.toString();
    }
}
