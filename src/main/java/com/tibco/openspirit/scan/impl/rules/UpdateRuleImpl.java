/*
 * Keeps one UpdateMode setting for a job-level rule, starting at UPDATE_EXISTING. After the base
 * attributes, it writes the mode's toString text to the UpdateMode attribute and reads it back
 * with UpdateMode.valueOf.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.impl.RuleImpl;
import com.tibco.openspirit.scan.api.rules.UpdateMode;
import com.tibco.openspirit.scan.api.rules.UpdateRule;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implementation of UpdateRule.
 *
 */
public class UpdateRuleImpl extends RuleImpl
implements UpdateRule
{
	private static final String UPDATE_MODE="UpdateMode";

	private UpdateMode m_updateMode=UpdateMode.UPDATE_EXISTING;

	/**
	 * Constructs UpdateRuleImpl.
	 */
	public UpdateRuleImpl()
	{
		super(UpdateRule.NAME, true);
	}

	/**
	 * @see UpdateRule#getUpdateMode()
	 */
	public UpdateMode getUpdateMode()
	{
		return m_updateMode;
	}

	/**
	 * @see UpdateRule#setUpdateMode(UpdateMode)
	 */
	public void setUpdateMode(UpdateMode mode)
	{
		m_updateMode = mode;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.RuleImpl#addRuleAttributes(org.w3c.dom.Element)
	 */
	protected void addRuleAttributes(Element element) throws DOMException, BadArgumentsException
	{
		super.addRuleAttributes(element);
		// The mode must be non-null by the time this runs, since toString is called on it.
		element.setAttribute(UPDATE_MODE,m_updateMode.toString());
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.RuleImpl#parseRuleAttributes(org.w3c.dom.NamedNodeMap)
	 */
	protected void parseRuleAttributes(NamedNodeMap attributes) throws BadArgumentsException
	{
		super.parseRuleAttributes(attributes);
		Node node = attributes.getNamedItem(UPDATE_MODE);
		if (node!=null && node.getNodeValue()!=null)
			m_updateMode=UpdateMode.valueOf(node.getNodeValue());
	}

}
