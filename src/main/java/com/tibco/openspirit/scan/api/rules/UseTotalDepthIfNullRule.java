package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.SimpleLogicalRule;

/**
 * This rule requests that the total depth be used when the value is null.
 */
public interface UseTotalDepthIfNullRule
	extends SimpleLogicalRule {

    /**
     * Name of this rule, the same string as the interface name.
     */
    public static final String NAME = "UseTotalDepthIfNullRule";
}
