package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.SimpleLogicalRule;

/**
 * This rule requests that Z values be taken from elevation properties.
 *
 */
public interface UseElevationAsZRule
	extends SimpleLogicalRule {

    /**
     * Name of this rule, the same string as the interface name.
     */
    public static final String NAME = "UseElevationAsZRule";
}
