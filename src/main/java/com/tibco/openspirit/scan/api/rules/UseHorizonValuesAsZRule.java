package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.SimpleLogicalRule;

/**
 * This rule requests that Z values be taken from horizon values.
 *
 */
public interface UseHorizonValuesAsZRule
	extends SimpleLogicalRule {

    /**
     * Name of this rule, the same string as the interface name.
     */
    public static final String NAME = "UseHorizonValuesAsZRule";
}
