/*
 * Combines a live-trace rule and an image rule behind one interface. The constructor creates both
 * delegates, and the getters and setters for their settings forward to one of them. Two local
 * flags record whether live-trace and image output are requested, and their setters also hand the
 * flag to the matching delegate. validate runs only the two delegates' checks. For XML, each
 * delegate first handles the same element or attribute map, then this class adds genLiveTrace and
 * genImage and calls the superclass.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl;
import com.tibco.openspirit.scan.api.rules.ImageRule;
import com.tibco.openspirit.scan.api.rules.PostStack3dRule;

import java.awt.Color;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implementation of poststack 3D rule
 *
 */
public class PostStack3dRuleImpl extends SimpleLogicalRuleImpl
implements PostStack3dRule
{
	/**
	 * Assigned only in the constructor, so both delegates exist for the whole life of the rule and
	 * the forwarding methods need no null checks.
	 */
	private LiveTrace3dRuleImpl m_ltcDelegate;
	private ImageRuleImpl m_imageDelegate;
	/**
	 * Live-trace output is requested by default and image output is not.
	 */
	private boolean m_genLTC=true;
	private boolean m_genImage=false;
	
	/**
	 * Constructor
	 */
	public PostStack3dRuleImpl()
	{
		// Builds with PostStack3dRule.NAME at rule level rather than job level.
		this(PostStack3dRule.NAME, false);
	}
	/**
	 * (super-class) Constructor
	 */
	public PostStack3dRuleImpl(String name, boolean jobLevel)
	{
		super(name, jobLevel);
		// The live-trace delegate always uses its own default name and settings, whatever name is
		// passed here; the image delegate gets this rule's name.
		m_ltcDelegate = new LiveTrace3dRuleImpl();
		m_imageDelegate = new ImageRuleImpl(name);
	}
	
	public void setParameters(boolean sliceOnly, int perimeterThreshold, int sampleZLocation,
			int inlineDecimation, int xlineDecimation)
	{
		m_ltcDelegate.setParameters(sliceOnly, perimeterThreshold, sampleZLocation, inlineDecimation, xlineDecimation);
	}
	public void setParameters(boolean sliceVolumes, boolean traceVolumes,
			boolean brickVolumes, int perimeterThreshold, int sampleZLocation,
			int decimationI, int decimationX)
	{
		m_ltcDelegate.setParameters(sliceVolumes, traceVolumes, brickVolumes,
		perimeterThreshold, sampleZLocation, decimationI, decimationX);
	}

	public boolean getSliceOnly()
	{
		// Derived from the delegate's three volume flags, so it is true only for slice alone.
		return m_ltcDelegate.getSliceOnly();
	}
	
	public boolean getSliceVolumes()
	{
		return m_ltcDelegate.getSliceVolumes();
	}
	public boolean getTraceVolumes()
	{
		return m_ltcDelegate.getTraceVolumes();
	}
	public boolean getBrickVolumes() {
		return m_ltcDelegate.getBrickVolumes();
	}

	public void setSliceOnly(boolean flag)
	{
		m_ltcDelegate.setSliceOnly(flag);
	}

	public int getPerimeterThreshold()
	{
		return m_ltcDelegate.getPerimeterThreshold();
	}

	public void setPerimeterThreshold(int value)
	{
		m_ltcDelegate.setPerimeterThreshold(value);
	}

	public int getSampleZLocation()
	{
		return m_ltcDelegate.getSampleZLocation();
	}

	public void setSampleZLocation(int value)
	{
		m_ltcDelegate.setSampleZLocation(value);
	}

	public int getInlineDecimation()
	{
		return m_ltcDelegate.getInlineDecimation();
	}

	public int getXlineDecimation()
	{
		return m_ltcDelegate.getXlineDecimation();
	}
	
	public void setDecimation(int inline, int xline)
	{
		m_ltcDelegate.setDecimation(inline, xline);
	}

	/**
	 * Poststack 3D rules are never job scoped.
	 */
	public boolean isJobScope()
	{
		// Returns false even when the constructor was given jobLevel true.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl#validate()
	 */
	public void validate() throws BadArgumentsException
	{
		// Live-trace checks run first, so a negative live-trace value throws before the image
		// settings are checked.
		m_ltcDelegate.validate();
		m_imageDelegate.validate();
	}
	
	public void setGenerateLiveTrace(boolean flag)
	{
		// The flag is kept here for getGenerateLiveTrace and also passed to the delegate's set
		// method, so both copies match when changed through this setter.
		m_genLTC=flag;
		m_ltcDelegate.set(flag);
	}
	
	public boolean getGenerateLiveTrace()
	{
		return m_genLTC;
	}

	public void setGenerateImage(boolean flag)
	{
		m_imageDelegate.set(flag);
		m_genImage=flag;
	}
	
	public boolean getGenerateImage()
	{
		return m_genImage;
	}

	//delegate to image and ltc rule impls ...
	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl#addRuleAttributes(org.w3c.dom.Element)
	 */
	protected void addRuleAttributes(Element element) throws DOMException, BadArgumentsException
	{
		// The delegates' protected methods are reachable because all three classes share this
		// package. Both delegates write to the same element, so a name used by both would keep the
		// value written last.
		m_ltcDelegate.addRuleAttributes(element);
		m_imageDelegate.addRuleAttributes(element);
		element.setAttribute("genLiveTrace",Boolean.toString(m_genLTC));
		element.setAttribute("genImage",Boolean.toString(m_genImage));

		super.addRuleAttributes(element);
	}

	/**
	 * @see com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl#parseRuleAttributes(org.w3c.dom.NamedNodeMap)
	 */
	protected void parseRuleAttributes(NamedNodeMap attributes) throws BadArgumentsException
	{
		// Each delegate picks its own names from the shared map.
		m_ltcDelegate.parseRuleAttributes(attributes);
		m_imageDelegate.parseRuleAttributes(attributes);
		super.parseRuleAttributes(attributes);
		
		// Only "true" in any case sets these flags, and a missing attribute keeps the current
		// value. Unlike the setters, these lines assign only the local fields and do not call the
		// delegates' set methods.
		Node node = attributes.getNamedItem("genLiveTrace");
		if (node!=null && node.getNodeValue()!=null)
			m_genLTC=Boolean.valueOf(node.getNodeValue());
		node = attributes.getNamedItem("genImage");
		if (node!=null && node.getNodeValue()!=null)
			m_genImage=Boolean.valueOf(node.getNodeValue());
	}
	
	//Image rule delegate methods
	public void setDimension(int size)
	{
		// This and the image settings below forward unchanged to the image delegate.
		m_imageDelegate.setDimension(size);
	}

	public int getDimension()
	{
		return m_imageDelegate.getDimension();
	}

	public void setReverseColorScale(boolean reverse)
	{
		m_imageDelegate.setReverseColorScale(reverse);
	}

	public boolean getReverseColorScale()
	{
		return m_imageDelegate.getReverseColorScale();
	}

	public void setSymmetricMapping(boolean flag)
	{
		m_imageDelegate.setSymmetricMapping(flag);
	}

	public boolean getSymmetricMapping()
	{
		return m_imageDelegate.getSymmetricMapping();
	}

	public void setScaleFactor(float factor)
	{
		m_imageDelegate.setScaleFactor(factor);
	}

	public float getScaleFactor()
	{
		return m_imageDelegate.getScaleFactor();
	}

	public void setPredefinedColorMap(String colorName, int numBands)
	{
		m_imageDelegate.setPredefinedColorMap(colorName, numBands);
	}

	public void setUserDefinedColorMap(String colorFile)
	{
		m_imageDelegate.setUserDefinedColorMap(colorFile);
	}

	public void setCustom(Color minColor, Color midColor, Color maxColor, int numBands)
	{
		m_imageDelegate.setCustom(minColor, midColor, maxColor, numBands);
	}

	public ImageRule.ColorMapOption getColorMapOption()
	{
		return m_imageDelegate.getColorMapOption();
	}

	public String getPredefinedColorMap()
	{
		return m_imageDelegate.getPredefinedColorMap();
	}

	public String getUserDefinedColorMap()
	{
		return m_imageDelegate.getUserDefinedColorMap();
	}

	public Color[] getCustomColorMap()
	{
		return m_imageDelegate.getCustomColorMap();
	}
	public int getNumberOfBands()
	{
		return m_imageDelegate.getNumberOfBands();
	}
}
