/*
 * Declares a flag-only rule with no settings of its own, built under UseHorizonValuesAsZRule.NAME
 * at rule level; all behaviour comes from SimpleLogicalRuleImpl.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl;
import com.tibco.openspirit.scan.api.rules.UseHorizonValuesAsZRule;

/**
 * Implementation of UseHorizonValuesAsZRule.
 *
 */
public final class UseHorizonValuesAsZRuleImpl
extends SimpleLogicalRuleImpl
implements UseHorizonValuesAsZRule
{
	/**
	 * Constructor.
	 */
	public UseHorizonValuesAsZRuleImpl()
	{
		super(UseHorizonValuesAsZRule.NAME, false);
	}
}
