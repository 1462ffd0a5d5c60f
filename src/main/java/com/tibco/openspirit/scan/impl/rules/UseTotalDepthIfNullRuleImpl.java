/*
 * Declares a flag-only rule with no settings of its own, built under UseTotalDepthIfNullRule.NAME
 * at rule level; all behaviour comes from SimpleLogicalRuleImpl.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl;
import com.tibco.openspirit.scan.api.rules.UseTotalDepthIfNullRule;

/**
 * Implementation of UseTotalDepthIfNullRule.
 *
 */
public final class UseTotalDepthIfNullRuleImpl
extends SimpleLogicalRuleImpl
implements UseTotalDepthIfNullRule
{
	/**
	 * Constructor.
	 */
	public UseTotalDepthIfNullRuleImpl()
	{
		super(UseTotalDepthIfNullRule.NAME, false);
	}
}
