package com.tibco.openspirit.scan.impl.rules;

import com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl;
import com.tibco.openspirit.scan.api.rules.CreateSeparatePointsRule;

/**
 * This is the implementation of the CreateSeparatePoints rule allowed on trace
 * type data sets. When applied to a trace data set, each point in the
 * traceSample data set will be a discrete point in latLong format rather than
 * being a section of the trace.
 */
public final class CreateSeparatePointsRuleImpl extends SimpleLogicalRuleImpl implements CreateSeparatePointsRule {

    public CreateSeparatePointsRuleImpl() {
        // Registers this rule under the name "CreateSeparatePointsRule". It passes false as the
        // second base-class argument, like the image rules.
        super(CreateSeparatePointsRule.NAME, false);
    }

}
