package com.tibco.openspirit.jobs.api;

import com.openspirit.BadArgumentsException;

import java.util.List;

/**
 * This interface is implemented by any object to which a Rule may be
 * associated. Any class implementing this interface must make sure to
 * validate the Rule prior to adding the Rule.
 *
 */
public interface Rulable
{
    /**
     * Adds a Rule of the specified class and returns the associated
     * <code>Rule</code> object if one of the same class does not already exist.
     * Otherwise, the caller is returned the existing instance.
     * 
     * @param ruleClass the class of the Rule to add
     * @return a Rule of the specified type
     * @throws BadArgumentsException if the rule cannot be created for this object
     */
    <T extends Rule> T addRule(Class<T> ruleClass) throws BadArgumentsException;
    
    /**
     * Removes the specified Rule from the Rulable object.
     * 
     * @param ruleClass the class of the Rule to remove
     * @return the removed Rule, or <code>null</code> if there was none
     */
    <T extends Rule>  T removeRule(Class<T> ruleClass);
    
    
    /**
     * Returns the list of Rules associated with the object. The
     * list is a copy of the rules on the object, modifying it 
     * will NOT change the object.
     * 
     * @return the list of Rules
     */
    List<Rule> getRules();
    
    /**
     * Returns the Rule that is attached the job
     * @param ruleClass The class of the Rule to return
     * @return The Rule
     */
    <T extends Rule> T getRule(Class<T> ruleClass);
}
