package com.tibco.openspirit.scan.api.rules;

/**
 * This rule is used when scanning 2D surveys to configure how the live trace
 * data is written.
 * 
 */
public interface LiveTrace2dRule
	extends ThinningRule {

    /**
     * Name of this rule. The thinning factor comes from ThinningRule and is also the last argument
     * of setParameters.
     */
    public static final String NAME = "LiveTrace2dRule";

    /**
     * @param traceGapThreshold trace gap threshold
     * @param sampleRangeMin minimum value which the sample range may take
     * @param sampleRangeMax maximum value which the sample range may take
     * @param traceDecimation trace decimation factor
     * @param thinning thinning factor
     */
    public void setParameters(
			int traceGapThreshold,
			int sampleRangeMin,
			int sampleRangeMax,
			int traceDecimation,
            int thinning );

    /**
     * These accessors read and write the values also set together through setParameters.
     */
    int getTraceGapThreshold();
    void setTraceGapThreshold(int traceGapThreshold);

    int getSampleRangeMin();
    int getSampleRangeMax();
    /**
     * Both ends of the sample range are set in one call, so neither end can change alone.
     */
    void setSampleRangeMinMax(int sampleRangeMin, int sampleRangeMax);

    int getTraceDecimation();
    void setTraceDecimation(int traceDecimation);
}
