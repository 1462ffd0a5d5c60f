package com.tibco.openspirit.scan.api.outputs;

import com.openspirit.BadArgumentsException;
import com.openspirit.carto.CoordinateReferenceSystem;
import com.openspirit.unit.Unit;

/**
 * The settings for an individual output.
 */
public interface OutputSettings {

        /**
         * Get the coordinate reference system for this output setting.
         * 
         * @return The coordinate referene system.
         */
        CoordinateReferenceSystem getCoordinateReferenceSystem();
        
        /**
         * @return Horizontal unit.
         */
        Unit getHorizontalUnit();
        
        /**
         * @return Depth/elevation unit.
         */
        Unit getDepthUnit();
        
        /**
         * @return Time unit.
         */
        Unit getTimeUnit();
        
        /**
         * Set the coordinate reference system for this output setting.
         * 
         * @param crs                The coordinate referene system.
         * @param horizontalUnit     The horizontal unit.
         * @param depthUnit          The depth/elevation unit.
         * @param timeUnit           The time unit.
         * 
         * @throws BadArgumentsException  Thrown if the coordinate reference system is not correct for 
         * the specified units (e.g. specified horizontal unit is not appropriate for the specified CRS).
         */
        void setCoordinateReferenceSystem(CoordinateReferenceSystem crs, Unit horizontalUnit, Unit depthUnit, Unit timeUnit)
                        throws BadArgumentsException;
        
        /**
         * Verify that the output settings are correct and throw an error if not.
         * 
         * @throws BadArgumentsException Thrown if the output settings are not complete
         * or are invalid.
         */
        void validate() throws BadArgumentsException;
}
