package com.tibco.openspirit.scan.api.rules;

import com.tibco.openspirit.jobs.api.SimpleLogicalRule;

import java.awt.Color;

/**
 * This rule configures the thumb-nail image generated while scanning and the
 * color map used to render it.
 * 
 */
public interface ImageRule
	extends SimpleLogicalRule {

    /**
     * Name of this rule. Grid2dRule and PostStack3dRule extend this interface and declare their
     * own NAME.
     */
    public static final String NAME = "ImageRule";

    // Predefined color maps
    public static final String PREDEFINED_RAINBOW_COLORMAP = "RAINBOW";
    /**
     * Like the rainbow map above, these names are the values setPredefinedColorMap expects.
     */
    public static final String PREDEFINED_RED_WHITE_BLUE_COLORMAP = "RED_WHITE_BLUE";
    public static final String PREDEFINED_GREY_SCALE_COLORMAP = "GREY_SCALE";

    /**
     * Three ways of choosing a color map, one per setter: setPredefinedColorMap,
     * setUserDefinedColorMap and setCustom.
     */
    public static enum ColorMapOption {

        PREDEFINED, USER_DEFINED, CUSTOM
    };

    /**
     * @param dimension the dimension of the thumb-nail image.
     */
    public void setDimension(int dimension);

    /**
     * @return the dimension of the thumb-nail image.
     */
    public int getDimension();

    /**
     * Used to specify whether the color scale is reversed.
     * @param reverseColorScale Is the color values to be reversed
     */
    void setReverseColorScale(boolean reverseColorScale);

    boolean getReverseColorScale();

    void setSymmetricMapping(boolean symmetricMapping);

    /**
     * @return whether the color mapping is symmetric.
     */
    boolean getSymmetricMapping();

    /**
     * @param scaleFactor a scaling factor for the amplitude values passed to the color mapping
     */
    void setScaleFactor(float scaleFactor);

    /**
     * @return the scaling factor for the amplitude values passed to the color mapping
     */
    float getScaleFactor();

    /**
     * Set the name of a pre-defined color map. Possible values are {@link #PREDEFINED_RAINBOW_COLORMAP},
     * {@link #PREDEFINED_GREY_SCALE_COLORMAP}, and {@link #PREDEFINED_RED_WHITE_BLUE_COLORMAP}
     * @param name the name of the pre-defined map.
     * @param numBands number of color bands in map.
     */
    void setPredefinedColorMap(String name, int numBands);

    /**
     * Set a user-defined file to be used as the color-map.
     * @param colorMapFile name of the file.
     */
    void setUserDefinedColorMap(String colorMapFile);

    /**
     * Create a custom color-map from three colors.
     * @param darkest the color at the negative end of the scale
     * @param middle color at the zero amplitude value
     * @param lightest color at the positive end of the scale
     * @param numBands number of color bands in map.
     */
    void setCustom(Color darkest, Color middle, Color lightest, int numBands);

    /**
     * @return an option related to the color map used for generating the thumb-nail image
     */
    ColorMapOption getColorMapOption();

    /**
     * @return the pre-defined color map used for generating the thumb-nail image
     */
    String getPredefinedColorMap();

    /**
     * @return the user-defined color map used for generating the thumb-nail image
     */
    String getUserDefinedColorMap();

    /**
     * Array of the custom color values used when creating the thumb-nail image.
     * @return The color bands.
     */
    Color[] getCustomColorMap();

    /**
     * @return the number of bands in the color map used when creating the thumb-nail image.
     */
    int getNumberOfBands();
}
