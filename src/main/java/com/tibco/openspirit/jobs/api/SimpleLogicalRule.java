package com.tibco.openspirit.jobs.api;

/**
 * Business logic for a SimpleLogicalRule or a class or classes that implement this interface
 * is model driven.
 *
 */
// TODO: where should this be declared (package)?
public interface SimpleLogicalRule extends Rule
{
    /**
     * Sets the value of the rule.
     *  
     * @param value set the value for the <code>SimpleLogicalRule</code>.
     */
    void set(boolean value);
    
    /**
     * Gets the value for the SimpleLogicalRule.
     * @return whether the SimpleLogicalRule is set.
     */
    boolean isSet(); // TODO validation?
}
