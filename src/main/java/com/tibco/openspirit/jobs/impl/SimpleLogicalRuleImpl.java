/*
 * Holds a single boolean flag for a rule, true by default. It stores the flag as a "flag"
 * attribute through the RuleImpl hooks for writing and parsing extra attributes.
 */
package com.tibco.openspirit.jobs.impl;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.api.SimpleLogicalRule;
import com.tibco.openspirit.jobs.xml.XmlPersistence;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Abstract rule implementation class which is used by rules with a single set/isSet method.
 *
 */
public abstract class SimpleLogicalRuleImpl extends RuleImpl implements SimpleLogicalRule, XmlPersistence {

	// Rule XML attribute names.
	private static final String FLAG = "flag";

	// Fields
	protected boolean m_flag = true;

	protected SimpleLogicalRuleImpl(String name, boolean jobLevel) {
		super(name, jobLevel);
	}
	
	@Override
    public void set(boolean flag) {
		m_flag = flag;
	}

	@Override
    public boolean isSet() {
		return m_flag;
	}


	@Override
	protected void addRuleAttributes(Element element) throws DOMException, BadArgumentsException {

		element.setAttribute(FLAG, Boolean.toString(m_flag));
	}


	@Override
	protected void parseRuleAttributes(NamedNodeMap attributes) throws BadArgumentsException {

		Node node = attributes.getNamedItem(FLAG);
		// If the attribute is absent, the current value is kept, which is true unless set was
		// called.
		if ((node != null) && (node.getNodeValue() != null)) {
			// Any text other than "true" in any case, such as "yes", gives false.
			m_flag = Boolean.valueOf(node.getNodeValue()).booleanValue();
		}
	}
}
