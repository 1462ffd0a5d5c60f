package com.tibco.openspirit.scan.plugin.output;

import com.openspirit.carto.CoordinateReferenceSystem;
import com.openspirit.data.spatial.Geometry;
import com.openspirit.data.spatial.Polygon;

/**
 * The bounding box represents the area that the full scan represents 
 * and data points are created
 */
public interface BoundingBox {
    /**
     * Gets the name
     * @return the name
     */
    public String getName();
    
    /**
     * Finds the current bounding box
     * @return the current box
     */
    public Polygon getCurrentBox();
    
    /**
     * Adds a point to the current box if needed
     * @param geom
     */
    public void addToBox(Geometry geom);
    
    /**
     * Get the coordinate system of the bounds.  Should match the output coordinate
     * system.
     * @return null if no coordinate system
     */
    public CoordinateReferenceSystem getCoordinateSystem();
    
}
