package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.SimpleLogicalRule;

/**
 * This rule is used in the scanning of Points objects.
 *
 */
public interface CreateSeparatePointsRule
	extends SimpleLogicalRule {

    /**
     * Name of this rule, the same string as the interface name.
     */
    public static final String NAME = "CreateSeparatePointsRule";
}
