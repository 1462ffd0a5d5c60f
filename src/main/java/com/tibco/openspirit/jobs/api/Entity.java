package com.tibco.openspirit.jobs.api;

/**
 * <p>
 * This interfaces acts as a place holder for future specific methods of
 * an Entity to be used in different types of Jobs.
 *
 */
public interface Entity extends Rulable, SimpleEntity
{ 
}
