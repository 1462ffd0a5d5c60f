package com.tibco.openspirit.scan.api.rules;

/**
 * Enumeration of the modes an UpdateRule can be in.
 *
 */
public enum UpdateMode {
    /**
     * The modes chosen through UpdateRule.setUpdateMode.
     */
    UPDATE_EXISTING,
    NOT_UPDATE_EXISTING,
    DELETE_ALL
}
