/*
 * Maps a requested scan rule interface to a new instance of its implementation class. `create` is
 * the only entry point. It rejects null, then tests the argument against thirteen rule interfaces
 * in turn by exact `Class` equality and returns a new object on the first match. Anything else
 * ends in a `RuntimeException`. The factory keeps no state, so every call builds an independent
 * rule object.
 */
package com.tibco.openspirit.scan.impl;

import com.tibco.openspirit.jobs.api.Rule;
import com.tibco.openspirit.scan.api.rules.AllDataBoundingBoxRule;
import com.tibco.openspirit.scan.api.rules.CreateSeparatePointsRule;
import com.tibco.openspirit.scan.api.rules.Grid2dRule;
import com.tibco.openspirit.scan.api.rules.LiveTrace2dRule;
import com.tibco.openspirit.scan.api.rules.LiveTrace3dRule;
import com.tibco.openspirit.scan.api.rules.ModifiedItemsRule;
import com.tibco.openspirit.scan.api.rules.PostStack3dRule;
import com.tibco.openspirit.scan.api.rules.ThinningRule;
import com.tibco.openspirit.scan.api.rules.UpdateRule;
import com.tibco.openspirit.scan.api.rules.UseElevationAsZRule;
import com.tibco.openspirit.scan.api.rules.UseHorizonValuesAsZRule;
import com.tibco.openspirit.scan.api.rules.UsePathIfNullRule;
import com.tibco.openspirit.scan.api.rules.UseTotalDepthIfNullRule;
import com.tibco.openspirit.scan.impl.rules.AllDataBoundingBoxRuleImpl;
import com.tibco.openspirit.scan.impl.rules.CreateSeparatePointsRuleImpl;
import com.tibco.openspirit.scan.impl.rules.Grid2dRuleImpl;
import com.tibco.openspirit.scan.impl.rules.LiveTrace2dRuleImpl;
import com.tibco.openspirit.scan.impl.rules.LiveTrace3dRuleImpl;
import com.tibco.openspirit.scan.impl.rules.ModifiedItemsRuleImpl;
import com.tibco.openspirit.scan.impl.rules.PostStack3dRuleImpl;
import com.tibco.openspirit.scan.impl.rules.ThinningRuleImpl;
import com.tibco.openspirit.scan.impl.rules.UpdateRuleImpl;
import com.tibco.openspirit.scan.impl.rules.UseElevationAsZRuleImpl;
import com.tibco.openspirit.scan.impl.rules.UseHorizonValuesAsZRuleImpl;
import com.tibco.openspirit.scan.impl.rules.UsePathIfNullRuleImpl;
import com.tibco.openspirit.scan.impl.rules.UseTotalDepthIfNullRuleImpl;

/**
 * A factory for instantiating scan rules.
 *
 */
public final class ScanRuleFactory {

    /**
     * Constructor.
     */
    private ScanRuleFactory() {
    }

    /**
     * Creates a new rule of the specified class.
     *
     * @param ruleClass The class of the rule.  NOT NULL.
     * @return a new instance of the specified rule of type ruleClass.
     * @throws NullPointerException The rule class cannot be null.
     * @throws RuntimeException Unknown rule class.
     */
    public static Rule create(Class<? extends Rule> ruleClass) {
        // Checked up front so a null argument fails with this message; otherwise every equality
        // test would be false and the `getName` call in the final throw would fail instead.
        if (ruleClass == null) {
            throw new NullPointerException("The specified rule class cannot be null.");
        }

        // `Class.equals` matches only the exact interface object. Passing an implementation class
        // such as `AllDataBoundingBoxRuleImpl.class`, or a subinterface, matches no branch and
        // reaches the final throw. Branch order does not change the result, because at most one
        // test can be true.
        if (AllDataBoundingBoxRule.class.equals(ruleClass)) {
            // `cast` returns the new object typed as the requested interface, and would throw
            // `ClassCastException` if the implementation did not implement that interface.
            return ruleClass.cast(new AllDataBoundingBoxRuleImpl());
        } else if (CreateSeparatePointsRule.class.equals(ruleClass)) {
            return ruleClass.cast(new CreateSeparatePointsRuleImpl());
        } else if (ThinningRule.class.equals(ruleClass)) {
            return ruleClass.cast(new ThinningRuleImpl());
        } else if (LiveTrace2dRule.class.equals(ruleClass)) {
            return ruleClass.cast(new LiveTrace2dRuleImpl());
        } else if (LiveTrace3dRule.class.equals(ruleClass)) {
            return ruleClass.cast(new LiveTrace3dRuleImpl());
        } else if (ModifiedItemsRule.class.equals(ruleClass)) {
            return ruleClass.cast(new ModifiedItemsRuleImpl());
        } else if (UpdateRule.class.equals(ruleClass)) {
            return ruleClass.cast(new UpdateRuleImpl());
        } else if (UseElevationAsZRule.class.equals(ruleClass)) {
            return ruleClass.cast(new UseElevationAsZRuleImpl());
        } else if (UseHorizonValuesAsZRule.class.equals(ruleClass)) {
            return ruleClass.cast(new UseHorizonValuesAsZRuleImpl());
        } else if (UsePathIfNullRule.class.equals(ruleClass)) {
            return ruleClass.cast(new UsePathIfNullRuleImpl());
        } else if (UseTotalDepthIfNullRule.class.equals(ruleClass)) {
            // Each matching branch builds a fresh object, so two calls with the same class never
            // share a rule instance.
            return ruleClass.cast(new UseTotalDepthIfNullRuleImpl());
        } else if (PostStack3dRule.class.equals(ruleClass)) {
            return ruleClass.cast(new PostStack3dRuleImpl());
        } else if (Grid2dRule.class.equals(ruleClass)) {
            return ruleClass.cast(new Grid2dRuleImpl());
        }
        // Reached for any class not listed above. A new rule interface needs its own branch here,
        // or callers asking for it get this exception naming the class.
        throw new RuntimeException("Unknown rule class '" + ruleClass.getName() + "'.");
    }

}
