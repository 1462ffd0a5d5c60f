package com.tibco.openspirit.scan.plugin.output;

/**
 * Indicates the result of writing a feature
 */
public enum WriteStatus {
    /**
     * Returned for each feature by write and writeExpandedEntity.
     */
    SUCCEEDED, FAILED, SKIPPED

}
