package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.Rule;

/**
 * This rule determines how existing items are handled when performing an update.
 * 
 */
public interface UpdateRule
	extends Rule {

    /**
     * Name of this rule. Unlike the flag rules, its setting is an UpdateMode value.
     */
    public static final String NAME = "UpdateRule";

    /**
     * @return how existing items should be handled when performing an update
     */
    UpdateMode getUpdateMode();

    /**
     * @param updateMode how existing items should be handled when performing an update
     */
    void setUpdateMode(UpdateMode updateMode);
}
