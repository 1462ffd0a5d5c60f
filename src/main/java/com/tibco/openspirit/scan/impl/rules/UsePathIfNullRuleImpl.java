/*
 * Declares a flag-only rule with no settings of its own, built under UsePathIfNullRule.NAME at
 * rule level; all behaviour comes from SimpleLogicalRuleImpl.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl;
import com.tibco.openspirit.scan.api.rules.UsePathIfNullRule;

/**
 * Implementation of UsePathIfNullRule.
 *
 */
public final class UsePathIfNullRuleImpl
extends SimpleLogicalRuleImpl
implements UsePathIfNullRule
{
	/**
	 * Constructor.
	 */
	public UsePathIfNullRuleImpl()
	{
		super(UsePathIfNullRule.NAME, false);
	}
}
