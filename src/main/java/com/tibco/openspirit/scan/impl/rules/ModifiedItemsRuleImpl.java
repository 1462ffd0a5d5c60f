/*
 * Keeps a scan-all-items flag and an ignore date for a rule created at job level. Only the flag
 * goes to XML, under the AllItems attribute, after the base class has written its own attributes.
 * The date lives in memory only, so addRuleAttributes and parseRuleAttributes neither save nor
 * restore it.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.impl.RuleImpl;
import com.tibco.openspirit.scan.api.rules.ModifiedItemsRule;

import java.util.Date;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implementation of ModifiedItemsRule.
 *
 */
public final class ModifiedItemsRuleImpl extends RuleImpl
implements ModifiedItemsRule
{
	private static final String ALL_ITEMS="AllItems";
	/**
	 * Defaults to false. parseRuleAttributes also keeps the current value when AllItems is absent.
	 */
	private boolean m_scanAllItems=false;
	private Date m_ignoreItemsDate=null;
	
	/**
	 * Creates ModifiedItemsRuleImpl.
	 */
	public ModifiedItemsRuleImpl()
	{
		super(ModifiedItemsRule.NAME, true);
	}
	
	/**
	 * @see com.tibco.openspirit.scan.api.rules.ModifiedItemsRule#getScanAllItems()
	 */
	public boolean getScanAllItems()
	{
		return m_scanAllItems;
	}

	/**
	 * @see com.tibco.openspirit.scan.api.rules.ModifiedItemsRule#setScanAllItems(boolean)
	 */
	public void setScanAllItems(boolean flag)
	{
		m_scanAllItems=flag;
	}
	
	public Date getIgnoreItemsDate() {
		return m_ignoreItemsDate;
	}
	
	public void setIgnoreItemsDate(Date ignoreDate) {
		m_ignoreItemsDate = ignoreDate;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.RuleImpl#addRuleAttributes(org.w3c.dom.Element)
	 */
	protected void addRuleAttributes(Element element) throws DOMException, BadArgumentsException
	{
		super.addRuleAttributes(element);
		element.setAttribute(ALL_ITEMS, Boolean.toString(m_scanAllItems));
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.RuleImpl#parseRuleAttributes(org.w3c.dom.NamedNodeMap)
	 */
	protected void parseRuleAttributes(NamedNodeMap attributes) throws BadArgumentsException
	{
		// Base attributes are read first. AllItems then becomes true only for the text "true" in
		// any case; any other present value sets it to false.
		super.parseRuleAttributes(attributes);
		Node node = attributes.getNamedItem(ALL_ITEMS);
		if (node!=null && node.getNodeValue()!=null)
			m_scanAllItems=Boolean.valueOf(node.getNodeValue());
	}

}
