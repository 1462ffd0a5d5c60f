package com.tibco.openspirit.jobs.impl;

import com.openspirit.BadArgumentsException;
import com.openspirit.unit.Unit;
import com.openspirit.unit.UnitCatalog;
import com.openspirit.unit.UnitService;
import com.tibco.openspirit.jobs.api.Rule;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.jobs.xml.XmlPersistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Abstract rule implementation class which must be sub-classed.
 *
 */
public abstract class RuleImpl implements Rule, XmlPersistence {
	
	/**
	 * Each rule is stored as a lowercase rule element inside a Rules container, with ruleName and
	 * jobScope attributes plus any attributes a subclass adds.
	 */
	protected static final String RULE = "rule";

	protected String m_name;

	protected boolean m_jobScope; // true if this rule is at the job scope

	public static final String RULES = "Rules";

	public static final String RULE_NAME = "ruleName";

	protected static final String JOB_SCOPE = "jobScope";

	protected RuleImpl(){}
	/**
	 * Construct from XML
	 * @param element
	 * @throws BadArgumentsException
	 */
    public RuleImpl(Element element) throws BadArgumentsException {
        // parse is overridable and runs before subclass field initializers, so values set by
        // subclass parse hooks can be replaced by those initializers.
        parse(element);
    }

	protected RuleImpl(String name, boolean jobScope) {
		m_name = name;
		m_jobScope = jobScope;
	}

	
	@Override
    public boolean isJobScope() {
		return m_jobScope;
	}

	// getter methods for fields
	@Override
    public String getName() {
		return m_name;
	}

	@Override
    public void validate() throws BadArgumentsException {}

	/**
	 * Looks up the rule name attribute of a rule element. No rule object is
	 * constructed, so this always returns <code>null</code>.
	 * 
	 * @param element
	 *            DOM element
	 * @return RuleImpl
	 * @throws BadArgumentsException
	 *             Invalid XML
	 */
	public static RuleImpl getRule(Element element) throws BadArgumentsException {

		RuleImpl copyRule = null;
		if ((element != null) && (element.getNodeName().equals(RULE))) {
			NamedNodeMap attributes = element.getAttributes();
			attributes.getNamedItem(RULE_NAME);
		}

		return copyRule;
	}

	/**
	 * Static method which gets a named rule from a list.
	 * 
	 * @param name
	 *            Name of the rule
	 * @param copyRules
	 *            List of copy rules
	 * @return RuleImpl, or <code>null<code> if the rule cannot be found in the list.
	 */
	public static RuleImpl getCopyRule(String name, List<RuleImpl> copyRules) {

		RuleImpl copyRule = null;
		if (copyRules != null) {
			for (RuleImpl rule : copyRules) {
				// The first rule whose name matches wins. equals is called on each rule's name, so
				// every rule in the list must have a non-null name.
				if (rule.getName().equals(name)) {
					copyRule = rule;
					break;
				}
			}
		}
		return copyRule;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.xml.XmlPersistence#toXML(org.w3c.dom.Document, org.w3c.dom.Element)
	 */
	@Override
	public Element toXML(Document doc, Element parentElement) throws BadArgumentsException {
		return toXML(doc, parentElement, RULE);
	}
	/*
	 * (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.xml.XmlPersistence#toXML(org.w3c.dom.Document, org.w3c.dom.Element, java.lang.String)
	 */
	@Override
	public Element toXML(Document doc, Element parentElement, String elementName) throws BadArgumentsException {
		Element element = DOM.createChildElement(doc, parentElement, elementName);
		element.setAttribute(RULE_NAME, m_name);  // Required attribute
		element.setAttribute(JOB_SCOPE, Boolean.toString(m_jobScope));  // Required attribute
		// Subclass attributes are added after the two base attributes.
		addRuleAttributes(element);
		return element;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.xml.XmlPersistence#parse(org.w3c.dom.Element)
	 */
	@Override
	public void parse(Element element) throws BadArgumentsException {
		parse(element, RULE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.xml.XmlPersistence#parse(org.w3c.dom.Element, java.lang.String)
	 */
	@Override
	public void parse(Element element, String elementName) throws BadArgumentsException {
		// A null element or an element with another name is ignored, and all fields keep their
		// current values.
		if ((element != null) && (element.getNodeName().equals(elementName))) {
			NamedNodeMap attributes = element.getAttributes();
			Node nameNode = attributes.getNamedItem(RULE_NAME); // required
			// A missing attribute leaves the current value: null for the name, false for jobScope
			// when built by the no-argument or XML constructor.
			if(nameNode != null){
				m_name = nameNode.getNodeValue();
			}
			Node jobScopeNode = attributes.getNamedItem(JOB_SCOPE); // required
			if(jobScopeNode != null){
				// parseBoolean returns true only for "true" in any case. Any other text, including
				// "yes" or "1", gives false.
				m_jobScope = Boolean.parseBoolean(jobScopeNode.getNodeValue());
			}
			// Attributes are parsed before sub-elements, so element data can rely on attribute
			// values already being set.
			parseRuleAttributes(attributes); // Allow sub-classes to parse additional attributes.
			parseRuleAttributes(element); // Allow sub-classes to parse sub-elements.
		}
	}

	/**
	 * Method which gets called to add rule specific XML attributes.
	 * 
	 * @param element
	 *            Rule element
	 * @throws DOMException
	 * @throws BadArgumentsException 
	 */
	protected void addRuleAttributes(Element element) throws DOMException, BadArgumentsException {
	}

	/**
	 * Method which gets called to parse additional XML attributes. This method
	 * may be overridden by sub-classes.
	 * 
	 * @param attributes
	 *            XML attributes.
	 * @throws BadArgumentsException
	 */
	protected void parseRuleAttributes(NamedNodeMap attributes) throws BadArgumentsException {
	}
	/**
	 * Method which gets called to parse additional data from the element. This method
	 * may be overridden by sub-classes.
	 * @param element
	 * @throws BadArgumentsException
	 */
	protected void parseRuleAttributes(Element element) throws BadArgumentsException {
	}

	/**
	 * Static method which adds the copy rules XML to a parent element.
	 * 
	 * @param doc
	 *            XML document
	 * @param parent
	 *            Parent XML element
	 * @param copyRules
	 *            List of copy rules
	 * @throws BadArgumentsException
	 */
	public static void addRules(Document doc, Element parent, List<RuleImpl> copyRules) throws BadArgumentsException {

		// A null or empty list writes nothing, so no empty Rules element appears.
		if ((copyRules != null) && (copyRules.size() > 0)) {
			Element copyRulesElement = DOM.createChildElement(doc, parent, RULES);
			for (RuleImpl copyRule : copyRules) {
				copyRule.toXML(doc, copyRulesElement);
			}
		}
	}

	/**
	 * Static method which is used to parse a Rules element.
	 * 
	 * @param parentElement
	 *            Parent element for the Rules node.
	 * @return List of RuleImpl objects, or null if no rules are found.
	 * @throws BadArgumentsException
	 */
	public static List<RuleImpl> parseRules(Element parentElement) throws BadArgumentsException {

		// Returns null rather than an empty list when there is no Rules element or it has no rule
		// children.
		List<RuleImpl> rules = null;
		Element copyRulesElement = DOM.getFirstChildElementByTagName(parentElement, RULES);
		if (copyRulesElement != null) {
			Element[] children = DOM.getChildElementsByTagName(copyRulesElement, RULE);
			if ((children != null) && (children.length > 0)) {
				rules = new ArrayList<RuleImpl>(children.length);
				for (Element child : children) {
					RuleImpl rule = getRule(child);
					if (rule != null) {
						rules.add(rule);
					}
				}
			}
		}
		return rules;
	}

	/**
	 * Exceptions from the unit service or catalog lookup propagate unchanged to the caller.
	 */
	protected static Unit getUnit(String unitSymbol, String unitCatalog, String unitCatalogVersion) throws Exception {
		UnitService unitService = Utils.getOpenSpirit().getUnitService();
		UnitCatalog catalog = unitService.getCatalog(unitCatalog, unitCatalogVersion);
		return catalog.getUnit(unitSymbol);
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.Rule#toString()
	 */
	@Override
	public String toString() {
		int bufSize = 500;
		StringBuffer buf = new StringBuffer(bufSize);
		buf.append("[name=").append(m_name);
		buf.append(", jobScope=").append(m_jobScope).append("]");
		return buf.toString();
	}
}
