/*
 * Holds the settings of a 3D live-trace rule and moves them to and from attributes on a DOM
 * element: three volume flags (slice, trace, brick), a perimeter threshold, a sample Z location,
 * and inline and crossline decimation. Slice-only is not stored as such. getSliceOnly works it out
 * from the three flags, while setSliceOnly and the five-argument setParameters write all three
 * flags at once. validate rejects negative numbers, addRuleAttributes writes seven attributes, and
 * parseRuleAttributes reads those seven plus an older SliceOnly attribute. PostStack3dRuleImpl
 * holds one of these as a delegate and calls its protected methods directly.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl;
import com.tibco.openspirit.jobs.impl.Utils;
import com.tibco.openspirit.scan.api.rules.LiveTrace3dRule;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implementation of LiveTrace3dRule. 
 *
 */
public final class LiveTrace3dRuleImpl extends SimpleLogicalRuleImpl
implements LiveTrace3dRule
{
	/**
	 * Attribute names shared by addRuleAttributes and parseRuleAttributes. SliceOnly is only read,
	 * never written, so elements written here carry the three volume flags instead.
	 */
	private static final String SLICE_ONLY="SliceOnly";
	private static final String SLICE_VOLUMES="SliceVolumes";
	private static final String TRACE_VOLUMES="TraceVolumes";
	private static final String BRICK_VOLUMES="BrickVolumes";
	private static final String PERIMETER_THRESHOLD="PerimeterThreshold";
	private static final String SAMPLE_Z="SampleZ";
	private static final String INLINE_DECIMATION="InlineDecimation";
	private static final String XLINE_DECIMATION="XlineDecimation";
	
	private boolean m_sliceOnly=true;
	/**
	 * With these defaults (slice on, trace and brick off), getSliceOnly returns true for a rule
	 * built with the no-argument constructor.
	 */
	private boolean m_sliceVolumes=true;
	private boolean m_traceVolumes=false;
	private boolean m_brickVolumes=false;
	/**
	 * validate accepts zero and any positive value for these four numbers, so the defaults pass.
	 */
	private int m_perimeterThreshold=50;
	private int m_sampleZLocation=80;
	private int m_inlineDecimation=1;
	private int m_xlineDecimation=1;
	/**
	 * Constructs default LiveTrace3dRuleImpl.
	 */
	public LiveTrace3dRuleImpl()
	{
		super(LiveTrace3dRule.NAME, false);
	}
	
	/**
	 * Constructor allows slice-only, perimeter threshold, sample Z location and inline/xline decimation.
	 * @param sliceOnly
	 * @param perimeterThreshold
	 * @param sampleZLocation
	 * @param decimationI
	 * @param decimationX
	 */
	public LiveTrace3dRuleImpl(boolean sliceOnly, int perimeterThreshold, int sampleZLocation, int decimationI, int decimationX)
	{
		super(LiveTrace3dRule.NAME, false);
		// Goes through setSliceOnly so the boolean expands into all three volume flags: true gives
		// slice only, and false turns on slice, trace and brick.
		setSliceOnly(sliceOnly);
		m_perimeterThreshold=perimeterThreshold;
		m_sampleZLocation=sampleZLocation;
		m_inlineDecimation=decimationI;
		m_xlineDecimation=decimationX;
	}

	/**
	 * Constructor allows slice/brick/trace volume flags, perimeter threshold,
	 * sample Z location and inline/xline decimation.
	 * @param sliceVolumes
	 * @param brickVolume
	 * @param traceVolume
	 * @param perimeterThreshold
	 * @param sampleZLocation
	 * @param decimationI
	 * @param decimationX
	 */
	public LiveTrace3dRuleImpl(boolean sliceVolumes, boolean brickVolume, boolean traceVolume,
			int perimeterThreshold, int sampleZLocation, int decimationI, int decimationX)
	{
		super(LiveTrace3dRule.NAME, false);
		// The flag arguments come in the order slice, brick, trace, unlike setParameters, which
		// takes slice, trace, brick, so callers must not swap the two middle arguments.
		m_sliceVolumes=sliceVolumes;
		m_brickVolumes=brickVolume;
		m_traceVolumes=traceVolume;
		m_perimeterThreshold=perimeterThreshold;
		m_sampleZLocation=sampleZLocation;
		m_inlineDecimation=decimationI;
		m_xlineDecimation=decimationX;
	}
	
	/**
	 * @see LiveTrace3dRule#setParameters(boolean, int, int, int, int)
	 */
	public void setParameters(boolean sliceOnly, int perimeterThreshold, int sampleZLocation, int decimationI, int decimationX)
	{
		// Uses the same mapping as setSliceOnly, but on locals passed to the seven-argument
		// overload: sliceOnly true gives (true, false, false) and false gives (true, true, true).
		boolean sliceVol=sliceOnly, traceVol=false, brickVol=false;
		if (!sliceOnly)	{
			traceVol=brickVol=sliceVol=true;
		}
		setParameters(sliceVol,traceVol,brickVol,
				perimeterThreshold,sampleZLocation, decimationI,decimationX);
	}

	/**
	 * @see LiveTrace3dRule#getSliceOnly()
	 */
	public boolean getSliceOnly() {
		// True only when slice is on and both trace and brick are off. For example, (true, true,
		// false) and (false, false, false) both give false.
		boolean sliceOnly=false;
		if (m_sliceVolumes && !m_traceVolumes && !m_brickVolumes)	sliceOnly=true;
		return sliceOnly;
	}
	
	/**
	 * SetSliceOnly will force the other volume flags to this
	 * state. I.e. those flags will be set to the opposite
	 * @see LiveTrace3dRule#setSliceOnly(boolean)
	 */
	public void setSliceOnly(boolean flag)
	{
		m_sliceOnly = flag;
		// Slice volumes stay on in both branches; only trace and brick change with the flag.
		if (flag) {
			m_traceVolumes = false;
			m_brickVolumes = false;
			m_sliceVolumes = true;
		} else {
			m_traceVolumes = true;
			m_brickVolumes = true;
			m_sliceVolumes = true;
		}
	}

	/**
	 * @see LiveTrace3dRule#getPerimeterThreshold()
	 */
	public int getPerimeterThreshold()
	{
		return m_perimeterThreshold;
	}

	/**
	 * @see LiveTrace3dRule#setPerimeterThreshold(int)
	 */
	public void setPerimeterThreshold(int value)
	{
		m_perimeterThreshold=value;
	}

	/**
	 * @see LiveTrace3dRule#getSampleZLocation()
	 */
	public int getSampleZLocation()
	{
		return m_sampleZLocation;
	}

	/**
	 * @see LiveTrace3dRule#setSampleZLocation(int)
	 */
	public void setSampleZLocation(int value)
	{
		m_sampleZLocation=value;
	}

	/**
	 * @see LiveTrace3dRule#getInlineDecimation()
	 */
	public int getInlineDecimation()
	{
		return m_inlineDecimation;
	}

	/**
	 * @see LiveTrace3dRule#getXlineDecimation()
	 */
	public int getXlineDecimation()
	{
		return m_xlineDecimation;
	}
	
	/**
	 * @see LiveTrace3dRule#setDecimation(int, int)
	 */
	public void setDecimation(int inline, int xline)
	{
		// No range check is made here; negative values are only caught later by validate.
		m_inlineDecimation=inline;
		m_xlineDecimation=xline;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl#validate()
	 */
	public void validate() throws BadArgumentsException
	{
		// Base checks run first. After that each number must be zero or more, and the first
		// negative one in this order throws, so only one message is reported even when several
		// values are bad.
		super.validate();
		if (m_perimeterThreshold<0)	throw new BadArgumentsException("Perimeter threshold should not have negative value!");
		if (m_sampleZLocation<0)	throw new BadArgumentsException("Sample Z location should not have negative value!");
		if (m_inlineDecimation<0)	throw new BadArgumentsException("Inline decimation should not have negative value!");
		if (m_xlineDecimation<0)	throw new BadArgumentsException("Crossline decimation should not have negative value!");
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl#addRuleAttributes(org.w3c.dom.Element)
	 */
	protected void addRuleAttributes(Element element) throws DOMException, BadArgumentsException
	{
		// Booleans are written as "true" or "false" and numbers in decimal, so parseRuleAttributes
		// can read them back under the same names.
		element.setAttribute(SLICE_VOLUMES,Boolean.toString(m_sliceVolumes));
		element.setAttribute(TRACE_VOLUMES,Boolean.toString(m_traceVolumes));
		element.setAttribute(BRICK_VOLUMES,Boolean.toString(m_brickVolumes));
		element.setAttribute(PERIMETER_THRESHOLD,Integer.toString(m_perimeterThreshold));
		element.setAttribute(SAMPLE_Z,Integer.toString(m_sampleZLocation));
		element.setAttribute(INLINE_DECIMATION,Integer.toString(m_inlineDecimation));
		element.setAttribute(XLINE_DECIMATION,Integer.toString(m_xlineDecimation));
	}
	
	/**
	 * @see com.tibco.openspirit.jobs.impl.SimpleLogicalRuleImpl#parseRuleAttributes(org.w3c.dom.NamedNodeMap)
	 */
	protected void parseRuleAttributes(NamedNodeMap attributes) throws BadArgumentsException
	{
		// A missing attribute or null value keeps the current field. Boolean.valueOf yields true
		// only for "true" in any case, so "1" or "yes" become false. The older SliceOnly sets the
		// volume flags as setSliceOnly does, and the volume attributes that follow override it.
		Node node = attributes.getNamedItem(SLICE_ONLY);
		if (node!=null && node.getNodeValue()!=null)
			setSliceOnly(Boolean.valueOf(node.getNodeValue()));
		node = attributes.getNamedItem(SLICE_VOLUMES);
		if (node!=null && node.getNodeValue()!=null)
			m_sliceVolumes=Boolean.valueOf(node.getNodeValue());
		node = attributes.getNamedItem(TRACE_VOLUMES);
		if (node!=null && node.getNodeValue()!=null)
			m_traceVolumes=Boolean.valueOf(node.getNodeValue());
		node = attributes.getNamedItem(BRICK_VOLUMES);
		if (node!=null && node.getNodeValue()!=null)
			m_brickVolumes=Boolean.valueOf(node.getNodeValue());
		
		node = attributes.getNamedItem(PERIMETER_THRESHOLD);
		if (node!=null && node.getNodeValue()!=null) {
			try {
				// A value such as "12x" makes Integer.valueOf throw. The exception is logged
				// through Utils.error, the field keeps its earlier value, and parsing goes on with
				// the next attribute. A negative number parses fine and is left for validate to
				// reject.
				m_perimeterThreshold = Integer.valueOf(node.getNodeValue()).intValue();
			} catch (Exception e) {
				Utils.error("Cannot parse parimeter threshold value!",e);
			}
		}
		// The three numbers below follow the same rule: unparsable text is logged and the old
		// value stays.
		node = attributes.getNamedItem(SAMPLE_Z);
		if (node!=null && node.getNodeValue()!=null) {
			try {
				m_sampleZLocation = Integer.valueOf(node.getNodeValue()).intValue();
			} catch (Exception e) {
				Utils.error("Cannot parse sample Z location value!",e);
			}
		}
		node = attributes.getNamedItem(INLINE_DECIMATION);
		if (node!=null && node.getNodeValue()!=null) {
			try {
				m_inlineDecimation = Integer.valueOf(node.getNodeValue()).intValue();
			} catch (Exception e) {
				Utils.error("Cannot parse inline decimation value!",e);
			}
		}
		node = attributes.getNamedItem(XLINE_DECIMATION);
		if (node!=null && node.getNodeValue()!=null) {
			try {
				m_xlineDecimation = Integer.valueOf(node.getNodeValue()).intValue();
			} catch (Exception e) {
				Utils.error("Cannot parse xline decimation value!",e);
			}
		}
	}
	
	/**
	 * @see LiveTrace3dRule#setParameters(boolean, boolean, boolean, int, int, int, int)
	 */
	public void setParameters(boolean sliceVolumes, boolean traceVolumes, boolean brickVolumes, int perimeterThreshold,
			int sampleZLocation, int decimationI,int decimationX)
	{
		// Sets all seven values with no coupling between the flags, so any combination is
		// accepted, including all off. getSliceOnly then reports true only for slice alone.
		m_sliceVolumes=sliceVolumes;
		m_traceVolumes=traceVolumes;
		m_brickVolumes=brickVolumes;
		m_perimeterThreshold=perimeterThreshold;
		m_sampleZLocation=sampleZLocation;
		m_inlineDecimation=decimationI;
		m_xlineDecimation=decimationX;
	}

	/**
	 * PostStack3dRuleImpl forwards its own volume-flag getters to these three.
	 */
	public boolean getSliceVolumes()
	{
		return m_sliceVolumes;
	}
	public boolean getTraceVolumes()
	{
		return m_traceVolumes;
	}
	public boolean getBrickVolumes() {
		return m_brickVolumes;
	}

}
