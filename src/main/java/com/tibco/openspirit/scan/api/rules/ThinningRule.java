package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.SimpleLogicalRule;

/**
 * This rule is used to thin seismic data as it is read.
 * 
 */
public interface ThinningRule
	extends SimpleLogicalRule {

    /**
     * Name of this rule. LiveTrace2dRule extends this interface and declares its own NAME.
     */
    public static final String NAME = "ThinningRule";

    /**
     * @return the thinning factor.
     */
    int getThinning();

    /**
     * @param thinning the thinning factor
     */
    void setThinning(int thinning);
}
