package com.tibco.openspirit.scan.api.rules;

/**
 * This rule is used when scanning 2D surveys. It can optionally generate a
 * thumb-nail image.
 * 
 */
public interface Grid2dRule
	extends ImageRule {

    /**
     * Name of this rule. The color map and dimension settings of ImageRule also apply to this
     * rule's thumb-nail.
     */
    public static final String NAME = "Grid2dRule";

    /**
     * @param flag should thumb-nail images be generated 
     * @see #generateImage() 
     */
    public void setGenerateImage(boolean flag);

    /**
     * 
     * @return whether thumb-nail images will be generated
     * @see #setGenerateImage(boolean) 
     */
    public boolean generateImage();

}
