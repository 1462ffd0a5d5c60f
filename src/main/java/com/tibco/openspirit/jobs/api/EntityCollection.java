package com.tibco.openspirit.jobs.api;

/**
 * A EntityCollection is a collection of similarly related Entities. Rules
 * may be defined to be executed against every Entity in the EntityCollection
 * using the associated execution engine as long as the Rule is not
 * Job scope.
 *
 */
public interface EntityCollection<T extends SimpleEntity> extends SimpleEntityCollection<T>, Rulable
{
    // No unique functionality. This interface simply exists as a unique identifier
    // for Rule validation. Rules may be added to these objects, but only
    // if the Rule is not Job scope.
}
