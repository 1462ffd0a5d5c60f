package com.tibco.openspirit.jobs.impl;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.api.Entity;
import com.tibco.openspirit.jobs.api.Rule;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.jobs.xml.XmlPersistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Entity that carries rules keyed by rule class, so it holds at most one rule per class. Only
 * rules that are not job scope are accepted here.
 */
public abstract class EntityImpl extends SimpleEntityImpl implements Entity, XmlPersistence {
	
	protected static final String RULES = "Rules";
	
	protected Map<Class<? extends Rule>, Rule> m_rules = new HashMap<Class<? extends Rule>, Rule>();

	/**
	 * Construct an entity for serialization to XML
	 * @param dataKey Data key in the OpenSpirit database.
	 */
	public EntityImpl(String dataKey) {
		super(dataKey);
	}
	
	/**
	 * Adds the entity XML to the parentElement and then adds the child ruleSet elements.
	 */
	@Override
	public Element toXML(Document doc, Element parentElement, String elementName) throws BadArgumentsException {
		
		Element element = super.toXML(doc, parentElement, elementName);

		// The Rules element is written only when at least one rule exists, so an entity without
		// rules serializes as the plain entity element.
		if (!m_rules.isEmpty()) {
			Element rulesElement = DOM.createChildElement(doc, element, RULES);
			for (Rule rule : m_rules.values()) {
				((RuleImpl) rule).toXML(doc, rulesElement);
			}
		}
		return element;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Rulable#getRule(java.lang.Class)
	 */
	@Override
	public <RT extends Rule> RT getRule(Class<RT> ruleClass) {
		
		// Returns null when no rule of that class has been added, because Class.cast passes null
		// through.
		return ruleClass.cast(m_rules.get(ruleClass));
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Rulable#addRule(java.lang.Class)
	 */
	@Override
	public <RT extends Rule> RT addRule(Class<RT> ruleClass) throws BadArgumentsException {
		
		// Adding a class that is already present returns the existing instance unchanged.
		if (!m_rules.containsKey(ruleClass)) {
			Rule rule = createRule(ruleClass);
			if(rule.isJobScope()){
				throw new BadArgumentsException("Rule should only be added to the Job and not an Entity: " + rule);
			}
			m_rules.put(ruleClass, createRule(ruleClass));
		}
		return ruleClass.cast(m_rules.get(ruleClass));
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Rulable#removeRule(java.lang.Class)
	 */
	@Override
	public <RT extends Rule> RT removeRule(Class<RT> ruleClass) {
		
		return ruleClass.cast(m_rules.remove(ruleClass));
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Rulable#getRules()
	 */
	@Override
	public List<Rule> getRules() {
		// Returns a new list, so changing it does not change the entity's rules. The order follows
		// HashMap iteration, not the order rules were added.
		List<Rule> rules = new ArrayList<Rule>(m_rules.size());
		rules.addAll(m_rules.values());
		return rules;
	}
	
	/**
	 * Create a new rule instance for a specific rule type.
	 * @param ruleClass
	 * @return
	 */
	public abstract Rule createRule(Class<? extends Rule> ruleClass);

	protected EntityImpl() {}
	/**
	 * Construct an Entity from XML
	 * @param element
	 * @throws BadArgumentsException
	 */
	public EntityImpl(Element element) throws BadArgumentsException {
		// parse is overridable and runs here before any subclass field initializers, so values a
		// subclass override sets can be replaced by those initializers.
		parse(element);
	}
}
