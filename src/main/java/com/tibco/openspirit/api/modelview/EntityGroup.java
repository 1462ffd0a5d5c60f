package com.tibco.openspirit.api.modelview;

import java.util.List;

/**
 * <strong>This is a beta API</strong>
 * <p>Represents the metadata for a set of {@link Entity}s.
 */
public interface EntityGroup
{
    /**
     * Returns the EntityViews of this group; each carries the query string and the default display
     * Attributes for its Entity objects.
     */
    List<EntityView> getEntityViews();

    /**
     * Get the name of the EntityGroup as defined in the ModelView.
     * 
     * @return the EntityGroup name
     */
    String getName();
    
    /**
     * 
     * Returns the "nice" display name of the EntityGroup.
     * 
     * @return the EntityGroup name to disply to users of the GUI.
     */
    String getDisplayName();
}
