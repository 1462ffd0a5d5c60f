package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.Rule;

import java.util.Date;

/**
 * This rule controls which items are scanned based on their modification.
 * 
 */
public interface ModifiedItemsRule extends Rule {

    /**
     * Name of this rule, the same string as the interface name.
     */
    public static final String NAME = "ModifiedItemsRule";

    /**
     * When set the scan will include all items even if unmodified
     */
    boolean getScanAllItems();
    
    /**
     * Sets the flag read by getScanAllItems; when true, unmodified items are scanned too.
     */
    void setScanAllItems(boolean scanAll);
    
    /**
     * The scan will ignore any items modified before the date
     */
    Date getIgnoreItemsDate();
    
    /**
     * 
     * @param date the scan will ignore any items modified before the date
     */
    void setIgnoreItemsDate(Date date);
}
