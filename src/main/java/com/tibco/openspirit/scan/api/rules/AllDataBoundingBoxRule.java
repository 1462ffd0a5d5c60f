package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.SimpleLogicalRule;

/**
 * Decides whether the generated bounding box covers all of the scanned data.
 */
public interface AllDataBoundingBoxRule
	extends SimpleLogicalRule {

    /**
     * Name of this rule, the same string as the interface name.
     */
    public static final String NAME = "AllDataBoundingBoxRule";
}
