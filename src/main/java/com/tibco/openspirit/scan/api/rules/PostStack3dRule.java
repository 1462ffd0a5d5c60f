package com.tibco.openspirit.scan.api.rules;

/**
 * This rule is used when scanning 3D surveys. It configures whether LiveTrace
 * objects and thumb-nail images are generated.
 * 
 */
public interface PostStack3dRule
	extends LiveTrace3dRule, ImageRule {

    /**
     * This NAME hides the NAME constants inherited from LiveTrace3dRule and ImageRule. Without it,
     * an unqualified NAME here would not compile.
     */
    public static final String NAME = "PostStack3dRule";

    /**
     * @param generate whether to create LiveTrace object representing slice trace data
     */
    void setGenerateLiveTrace(boolean generate);

    /**
     * @return whether to create LiveTrace object representing slice trace data
     */
    boolean getGenerateLiveTrace();

    /**
     * @param generate whether to create thumb-nails of slice trace data
     */
    void setGenerateImage(boolean generate);

    /**
     * @return whether to create thumb-nail images representing slice trace data
     */
    boolean getGenerateImage();
}
