/*
 * Declares a flag-only rule with no settings of its own, built under UseElevationAsZRule.NAME at
 * rule level; all behaviour comes from SimpleLogicalRuleImpl.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl;
import com.tibco.openspirit.scan.api.rules.UseElevationAsZRule;

/**
 * Implementation of UseElevationAsZRule.
 *
 */
public final class UseElevationAsZRuleImpl
extends SimpleLogicalRuleImpl
implements UseElevationAsZRule
{
	/**
	 * Constructor.
	 */
	public UseElevationAsZRuleImpl()
	{
		super(UseElevationAsZRule.NAME, false);
	}
}
