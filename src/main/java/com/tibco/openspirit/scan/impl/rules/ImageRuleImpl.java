/*
 * Holds the settings for rendering data as an image (output dimension, reverse and symmetric
 * flags, scale factor, band count and one of three color-map choices) and round-trips them through
 * the attributes of a DOM element. The active ColorMapOption decides which color fields matter:
 * setPredefinedColorMap, setUserDefinedColorMap and setCustom each switch the option and fill
 * their own fields, leaving the other option's fields untouched. addRuleAttributes writes the
 * common attributes plus only those of the active option. parseRuleAttributes reads them back in
 * the same shape, so the option must be read before its fields. validate checks the custom and
 * user-defined choices after the superclass checks.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl;
import com.tibco.openspirit.scan.api.rules.ImageRule;

import java.awt.Color;
import java.io.File;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Image rule that holds the image dimension and color map settings used when
 * rendering data to an image.
 */
public class ImageRuleImpl extends SimpleLogicalRuleImpl implements ImageRule {

    /** Flag to reverse the color map */
    private boolean m_reverseScale = false;
    /** Flag indicating symmetric color distribution */
    private boolean m_symmetric = false;
    /** The scaling factor */
    private float m_scaleFactor = 1.0f;
    /** The color map option */
    private ColorMapOption m_option = ColorMapOption.PREDEFINED;
    /** The predefined map name */
    private String m_predefinedMap = "RAINBOW";
    /** The custom color map file name */
    private String m_customFile;
    /** Min color values */
    private Color m_minColor;
    /** Mid color values */
    private Color m_midColor;
    /** Max color values */
    private Color m_maxColor;
    /** Number of colors specified (default 255) */
    private int m_numBands = 255;
    /** Size of final image. */
    private int m_dimension = 256;

    /**
     * Attribute names shared by addRuleAttributes and parseRuleAttributes. Renaming one changes
     * the element format, and elements written under the old name would no longer be read back for
     * that setting.
     */
    private final String MAX_DIMENSION = "maxDimension";
    private final String REVERSE_SCALE = "reverseScale";
    private final String SYMMETRIC_MAPPING = "symmetricMapping";
    private final String SCALE_FACTOR = "scaleFactor";
    private final String NUM_BANDS = "numBands";
    private final String COLOR_MAP_OPTION = "colorMapOption";
    private final String PREDEFINED = "predefined";
    private final String MIN_COLOR = "minColor";
    private final String MID_COLOR = "midColor";
    private final String MAX_COLOR = "maxColor";
    private final String USER_COLOR_FILE = "userColorFile";

    public ImageRuleImpl() {
        super(ImageRule.NAME, false);
    }

    /**
     * Lets subclasses such as Grid2dRuleImpl register under their own rule name while keeping this
     * class's image settings and serialization.
     */
    protected ImageRuleImpl(String name) {
        super(name, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#setReverseColorScale(boolean)
     */
    @Override
    public void setReverseColorScale(boolean reverse) {
        m_reverseScale = reverse;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#getReverseColorScale()
     */
    @Override
    public boolean getReverseColorScale() {
        return m_reverseScale;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#setSymmetricMapping(boolean
     * )
     */
    @Override
    public void setSymmetricMapping(boolean symmetric) {
        m_symmetric = symmetric;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#getSymmetricMapping()
     */
    @Override
    public boolean getSymmetricMapping() {
        return m_symmetric;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#setScaleFactor(float)
     */
    @Override
    public void setScaleFactor(float factor) {
        m_scaleFactor = factor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#getScaleFactor()
     */
    @Override
    public float getScaleFactor() {
        return m_scaleFactor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#setPredefinedColorMap(java
     * .lang.String, int)
     */
    @Override
    public void setPredefinedColorMap(String name, int numBands) {
        // Switching to the predefined option leaves any custom colors or user file in place. While
        // this option is active they are ignored: neither written out nor validated.
        m_option = ColorMapOption.PREDEFINED;
        m_predefinedMap = name;
        m_numBands = numBands;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#setUserDefinedColorMap(java
     * .lang.String)
     */
    @Override
    public void setUserDefinedColorMap(String file) {
        // Unlike the other two color-map setters, this one does not touch m_numBands, so the band
        // count from an earlier call, or the default of 255, remains.
        m_option = ColorMapOption.USER_DEFINED;
        m_customFile = file;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#setCustom(java.awt.Color,
     * java.awt.Color, java.awt.Color, int)
     */
    @Override
    public void setCustom(Color min, Color middle, Color max, int numBands) {
        // Any of the three colors may be null; validate only rejects the case where all three are.
        m_option = ColorMapOption.CUSTOM;
        m_minColor = min;
        m_midColor = middle;
        m_maxColor = max;
        m_numBands = numBands;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#getColorMapOption()
     */
    @Override
    public ColorMapOption getColorMapOption() {
        return m_option;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#getPredefinedColorMap()
     */
    @Override
    public String getPredefinedColorMap() {
        return m_predefinedMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#getUserDefinedColorMap()
     */
    @Override
    public String getUserDefinedColorMap() {
        return m_customFile;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#getCustomColorMap()
     */
    @Override
    public Color[] getCustomColorMap() {
        // Containing color values for min, mid, max
        Color[] customMap = new Color[3];
        // A fresh three-element array is built on each call in min, mid, max order, so a caller
        // editing it does not change the rule. Entries are null for colors never set.
        customMap[0] = m_minColor;
        customMap[1] = m_midColor;
        customMap[2] = m_maxColor;
        return customMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#getNumberOfBands()
     */
    @Override
    public int getNumberOfBands() {
        return m_numBands;
    }

    /**
     * Runs the superclass checks first, then checks only the active color-map option. A custom map
     * needs at least one non-null color. A user-defined map needs a non-empty file name naming an
     * existing, readable file. The predefined option, dimension, band count and scale factor are
     * not checked here.
     */
    @Override
    public void validate() throws BadArgumentsException {
        // Validate option
        super.validate();

        if (m_option == ColorMapOption.CUSTOM && m_minColor == null && m_midColor == null
            && m_maxColor == null) {
            String detail = "At least a minColor, midColor, or maxColor must defined for custom color option.";
            throw new BadArgumentsException(detail, detail);
        } else if (m_option == ColorMapOption.USER_DEFINED) {
            if (m_customFile == null || m_customFile.length() == 0) {
                String detail = "Custom user color file name is empty.";
                throw new BadArgumentsException(detail, detail);
            }
            // Validate map
            File colorFile = new File(m_customFile);
            // Existence and readability are checked against the local file system at validation
            // time, with a relative name resolved against the working directory. That is why the
            // messages show the absolute path.
            if (!colorFile.exists()) {
                String detail = "User color file '" + colorFile.getAbsolutePath() + "' does not exist.";
                throw new BadArgumentsException(detail, detail);
            }
            if (!colorFile.canRead()) {
                String detail = "Cannot open user color file '" + colorFile.getAbsolutePath() + "' for read.";
                throw new BadArgumentsException(detail, detail);
            }
        }
    }

    /**
     * Encodes a color as its red, green and blue decimal components joined by underscores, e.g.
     * Color(255, 128, 0) gives "255_128_0". Alpha is not kept. Null becomes an empty string, which
     * stringToColor turns back into null.
     */
    private String colorToString(Color c) {
        if (c == null) {
            return "";
        }
        StringBuffer b = new StringBuffer();
        b.append(Integer.toString(c.getRed()));
        b.append('_');
        b.append(Integer.toString(c.getGreen()));
        b.append("_");
        b.append(Integer.toString(c.getBlue()));
        return b.toString();
    }

    /**
     * Reverses colorToString by splitting on underscores and parsing up to three components,
     * defaulting any missing one to 0. For example "200_10" gives Color(200, 10, 0), and parts
     * beyond the third are ignored. A non-numeric part throws NumberFormatException, and a
     * component outside 0 to 255 makes the Color constructor throw IllegalArgumentException;
     * neither is caught.
     */
    private Color stringToColor(String s) {
        if (s == null || s.length() == 0) {
            return null;
        }
        int red = 0;
        int green = 0;
        int blue = 0;

        String[] cs = s.split("_");
        if (cs.length > 0) {
            red = Integer.parseInt(cs[0]);
        }
        if (cs.length > 1) {
            green = Integer.parseInt(cs[1]);
        }
        if (cs.length > 2) {
            blue = Integer.parseInt(cs[2]);
        }
        return new Color(red, green, blue);
    }

    /**
     * Writes the common settings on every call, then only the attributes of the active color-map
     * option. An element therefore carries either predefined, the three color attributes, or
     * userColorFile.
     */
    @Override
    protected void addRuleAttributes(Element element) throws DOMException, BadArgumentsException {
        super.addRuleAttributes(element);
        element.setAttribute(MAX_DIMENSION, Integer.toString(m_dimension));
        element.setAttribute(REVERSE_SCALE, Boolean.toString(m_reverseScale));
        element.setAttribute(SYMMETRIC_MAPPING, Boolean.toString(m_symmetric));
        element.setAttribute(SCALE_FACTOR, Float.toString(m_scaleFactor));
        element.setAttribute(NUM_BANDS, Integer.toString(m_numBands));
        element.setAttribute(COLOR_MAP_OPTION, m_option.toString());
        if (m_option == ColorMapOption.PREDEFINED) {
            element.setAttribute(PREDEFINED, m_predefinedMap.toString());
        } else if (m_option == ColorMapOption.CUSTOM) {
            element.setAttribute(MIN_COLOR, colorToString(m_minColor));
            element.setAttribute(MID_COLOR, colorToString(m_midColor));
            element.setAttribute(MAX_COLOR, colorToString(m_maxColor));
        } else if (m_option == ColorMapOption.USER_DEFINED) {
            element.setAttribute(USER_COLOR_FILE, m_customFile);
        }
    }

    /**
     * Each attribute is optional: an absent one leaves its field at the current value, such as the
     * 256 dimension or 255 bands. Parse failures are not caught here, so an exception leaves the
     * fields read before it already changed.
     */
    @Override
    protected void parseRuleAttributes(NamedNodeMap list) throws BadArgumentsException {
        super.parseRuleAttributes(list);

        Node n = list.getNamedItem(MAX_DIMENSION);
        if (n != null) {
            if (n.getNodeValue() != null) {
                m_dimension = Integer.parseInt(n.getNodeValue());
            }
        }
        n = list.getNamedItem(REVERSE_SCALE);
        if (n != null) {
            if (n.getNodeValue() != null) {
                m_reverseScale = Boolean.parseBoolean(n.getNodeValue());
            }
        }
        n = list.getNamedItem(SYMMETRIC_MAPPING);
        if (n != null) {
            if (n.getNodeValue() != null) {
                m_symmetric = Boolean.parseBoolean(n.getNodeValue());
            }
        }
        n = list.getNamedItem(SCALE_FACTOR);
        if (n != null) {
            if (n.getNodeValue() != null) {
                m_scaleFactor = Float.parseFloat(n.getNodeValue());
            }
        }
        n = list.getNamedItem(NUM_BANDS);
        if (n != null) {
            if (n.getNodeValue() != null) {
                m_numBands = Integer.parseInt(n.getNodeValue());
            }
        }
        // The option must be read before the branch below, because it selects which color
        // attributes are consulted; attributes for other options are ignored even if present.
        // ColorMapOption.valueOf throws IllegalArgumentException for a value that names no
        // constant.
        n = list.getNamedItem(COLOR_MAP_OPTION);
        if (n != null) {
            if (n.getNodeValue() != null) {
                m_option = ColorMapOption.valueOf(n.getNodeValue());
            }
        }
        if (m_option == ColorMapOption.PREDEFINED) {
            n = list.getNamedItem(PREDEFINED);
            if (n != null) {
                if (n.getNodeValue() != null) {
                    m_predefinedMap = n.getNodeValue();
                }
            }
        } else if (m_option == ColorMapOption.CUSTOM) {
            // A present but empty color attribute, as colorToString writes for a null color,
            // resets the field to null.
            n = list.getNamedItem(MIN_COLOR);
            if (n != null) {
                if (n.getNodeValue() != null) {
                    m_minColor = stringToColor(n.getNodeValue());
                }
            }
            n = list.getNamedItem(MID_COLOR);
            if (n != null) {
                if (n.getNodeValue() != null) {
                    m_midColor = stringToColor(n.getNodeValue());
                }
            }
            n = list.getNamedItem(MAX_COLOR);
            if (n != null) {
                if (n.getNodeValue() != null) {
                    m_maxColor = stringToColor(n.getNodeValue());
                }
            }
        } else if (m_option == ColorMapOption.USER_DEFINED) {
            n = list.getNamedItem(USER_COLOR_FILE);
            if (n != null) {
                if (n.getNodeValue() != null) {
                    m_customFile = n.getNodeValue();
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#setDimension(int)
     */
    @Override
    public void setDimension(int dimension) {
        // No range is enforced; the value is only stored and later written out as the maxDimension
        // attribute.
        m_dimension = dimension;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.ImageRule#getDimension()
     */
    @Override
    public int getDimension() {
        return m_dimension;
    }

}
