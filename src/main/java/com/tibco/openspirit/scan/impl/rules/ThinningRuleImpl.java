/*
 * Holds one integer thinning value for a rule, checks that it is not negative, and stores it in
 * XML under the Thinning attribute after the base class's attributes. Protected constructors let
 * subclasses reuse the same value and handling under another rule name.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl;
import com.tibco.openspirit.jobs.impl.Utils;
import com.tibco.openspirit.scan.api.rules.ThinningRule;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implementation of ThinningRule.
 *
 */
public class ThinningRuleImpl extends SimpleLogicalRuleImpl
implements ThinningRule
{
	private static final String THINNING="Thinning";
	
	/**
	 * Default used by the no-argument and name-only constructors.
	 */
	private int m_thinning=10;
	/**
	 * Constructs default ThinningRuleImpl.
	 */
	public ThinningRuleImpl()
	{
		super(ThinningRule.NAME, false);
	}

	/**
	 * Constructs ThinningRuleImpl.
	 * @param decimation
	 */
	public ThinningRuleImpl(int decimation)
	{
		super(ThinningRule.NAME, false);
		m_thinning=decimation;
	}
	
	/**
	 * Protected constructor for subclasses.
	 * @param ruleName
	 */
	protected ThinningRuleImpl(String ruleName)
	{
		super(ruleName, false);
	}

	/**
	 * Constructs ThinningRuleImpl.
	 * @param ruleName
	 * @param decimation
	 */
	protected ThinningRuleImpl(String ruleName, int decimation)
	{
		super(ruleName, false);
		m_thinning=decimation;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.scan.api.rules.ThinningRule#getThinning()
	 */
	public int getThinning()
	{
		return m_thinning;
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.scan.api.rules.ThinningRule#setThinning(int)
	 */
	public void setThinning(int value)
	{
		m_thinning=value;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl#validate()
	 */
	public void validate() throws BadArgumentsException
	{
		super.validate();
		// Zero passes, while -1 throws with this message.
		if (m_thinning<0)	throw new BadArgumentsException("Thinning value should not have negative value!");
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl#addRuleAttributes(org.w3c.dom.Element)
	 */
	protected void addRuleAttributes(Element element) throws DOMException, BadArgumentsException
	{
		super.addRuleAttributes(element);
		element.setAttribute(THINNING,Integer.toString(m_thinning));
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl#parseRuleAttributes(org.w3c.dom.NamedNodeMap)
	 */
	protected void parseRuleAttributes(NamedNodeMap attributes) throws BadArgumentsException
	{
		super.parseRuleAttributes(attributes);
		Node node = attributes.getNamedItem(THINNING);
		if (node!=null && node.getNodeValue()!=null) {
			try {
				// Text such as "ten" makes Integer.valueOf throw. The error is logged and
				// m_thinning keeps its previous value, so a bad attribute does not stop the rest
				// of the rule from loading. A missing attribute likewise keeps the current value.
				m_thinning = Integer.valueOf(node.getNodeValue()).intValue();
			} catch (Exception e) {
				Utils.error("Cannot parse thinning value!",e);
			}
		}
	}
}
