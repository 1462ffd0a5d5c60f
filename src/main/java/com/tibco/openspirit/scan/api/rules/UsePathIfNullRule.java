package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.SimpleLogicalRule;

/**
 * This rule requests that the path be used when the value is null.
 *
 */
public interface UsePathIfNullRule
	extends SimpleLogicalRule {

    /**
     * Name of this rule, the same string as the interface name.
     */
    public static final String NAME = "UsePathIfNullRule";
}
