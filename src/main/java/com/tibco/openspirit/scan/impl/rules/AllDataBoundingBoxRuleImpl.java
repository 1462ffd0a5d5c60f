package com.tibco.openspirit.scan.impl.rules;

import com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl;
import com.tibco.openspirit.scan.api.rules.AllDataBoundingBoxRule;

/**
 * This is the implementation of the AllDataBoundingBox rule allowed on trace
 * type data sets. When applied to a trace data set the bounding box will be the
 * extents of all of the data and not just the currently requested extents.
 */
public final class AllDataBoundingBoxRuleImpl extends SimpleLogicalRuleImpl implements AllDataBoundingBoxRule {

    public AllDataBoundingBoxRuleImpl() {
        // Registers this rule under the name "AllDataBoundingBoxRule". It is the only rule here
        // that passes true as the second base-class argument.
        super(AllDataBoundingBoxRule.NAME, true);
    }

}
