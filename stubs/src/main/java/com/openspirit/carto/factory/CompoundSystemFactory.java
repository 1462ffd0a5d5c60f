/* Stand-in for the host framework, not the host itself: joins a horizontal system and a vertical unit. */
package com.openspirit.carto.factory;

import com.openspirit.carto.CompoundSystem;
import com.openspirit.carto.CoordinateReferenceSystem;
import com.openspirit.unit.Unit;

public class CompoundSystemFactory {
    public CompoundSystem create(CoordinateReferenceSystem horizontalSystem, Unit verticalUnit) {
        return new CompoundSystem(horizontalSystem, verticalUnit);
    }
}
