package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.SimpleLogicalRule;

/**
 * This rule is used when scanning 3D surveys to configure which volumes are
 * created from the live trace data and how the traces are decimated.
 * 
 */
public interface LiveTrace3dRule
	extends SimpleLogicalRule {

    /**
     * @param sliceOnly whether to create volume for slice
     * @param perimeterThreshold perimeter threshold
     * @param sampleZLocation sample Z location
     * @param inlineDecimation inline decimation factor
     * @param xlineDecimation xline decimation factor
     */
    public void setParameters(
			boolean sliceOnly,
			int perimeterThreshold,
			int sampleZLocation,
            int inlineDecimation,
            int xlineDecimation);

    /**
     * @param sliceVolumes create volume representing the slices
     * @param traceVolumes create volumes representing the traces
     * @param brickVolumes create volumes which combine slices and traces

     * @param perimeterThreshold perimeter threshold
     * @param sampleZLocation sample Z location
     * @param inlineDecimation inline decimation factor
     * @param xlineDecimation xline decimation factor
     */
    public void setParameters(
			boolean sliceVolumes,
			boolean traceVolumes,
            boolean brickVolumes,

			int perimeterThreshold,
			int sampleZLocation,
            int inlineDecimation,
            int xlineDecimation);

    /**
     * @return volume created for slice only?
     */
    boolean getSliceOnly();

    /**
     * @return volume created for slice?
     */
    boolean getSliceVolumes();

    /**
     * @return volume created for traces?
     */
    boolean getTraceVolumes();

    /**
     * @return volume created for combined slices and traces?
     */
    boolean getBrickVolumes();
    
    /**
     * @param sliceOnly whether to create a volume for a slice
     */
    void setSliceOnly(boolean sliceOnly);

    /**
     * @return the perimeter threshold
     */
    int getPerimeterThreshold();

    /**
     * @param perimeterThreshold the perimeter threshold
     */
    void setPerimeterThreshold(int perimeterThreshold);

    /**
     * @return the sample Z location
     */
    int getSampleZLocation();
    /**
     * @param sampleZLocation the sample Z location
     */
    void setSampleZLocation(int sampleZLocation);

    /**
     * 
     * @param inlineDecimation inline decimation factor
     * @param xlineDecimation xline decimation factor
     */
    public void setDecimation( int inlineDecimation, int xlineDecimation);

    /**
     * @return the inline decimation factor
     */
    int getInlineDecimation();

    /**
     * @return the xline decimation factor
     */
    int getXlineDecimation();

    /**
     * Name of this rule. There are two setParameters overloads. One takes a single sliceOnly flag.
     * The other takes separate flags for slice, trace and brick volumes. PostStack3dRule extends
     * both this interface and ImageRule, so it inherits two NAME constants. It declares its own
     * NAME, which hides both, so an unqualified NAME inside it is not ambiguous.
     */
    public static final String NAME = "LiveTrace3dRule";
}
