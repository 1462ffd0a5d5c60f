/*
 * Extends the thinning rule with four integer settings for live 2D traces: trace gap threshold,
 * sample range minimum and maximum, and trace decimation. Each is stored, checked and serialized
 * alongside the inherited thinning value. Values come from the constructors, the single setters or
 * setParameters, and validate runs the superclass checks before rejecting any negative setting.
 * addRuleAttributes and parseRuleAttributes move the four values through element attributes.
 * Parsing is lenient: a malformed value is logged and the earlier value kept.
 */
package com.tibco.openspirit.scan.impl.rules;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.impl.Utils;
import com.tibco.openspirit.scan.api.rules.LiveTrace2dRule;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class LiveTrace2dRuleImpl extends ThinningRuleImpl implements LiveTrace2dRule {

    /**
     * Defaults used by the no-argument constructor, and kept for any attribute missing when
     * parsing.
     */
    private int m_traceGapThreshold = 3;
    private int m_sampleRangeMin = 50;
    private int m_sampleRangeMax = 80;
    private int m_traceDecimation = 1;

    private static final String TRACE_GAP_THRESHOLD = "TraceGapThreshold";
    private static final String SAMPLE_RANGE_MIN = "SampleRangeMin";
    private static final String SAMPLE_RANGE_MAX = "SampleRangeMax";
    private static final String TRACE_DECIMATION = "TraceDecimation";

    public LiveTrace2dRuleImpl() {
        super(LiveTrace2dRule.NAME);
    }

    /**
     * Takes thinning first and hands it to the superclass. setParameters takes the same values
     * with thinning last, so the argument order differs between the two.
     */
    public LiveTrace2dRuleImpl(int thinning, int traceGapThreshold, int sampleRangeMin, int sampleRangeMax,
        int traceDecimation) {
        super(LiveTrace2dRule.NAME, thinning);

        this.m_traceGapThreshold = traceGapThreshold;
        this.m_sampleRangeMin = sampleRangeMin;
        this.m_sampleRangeMax = sampleRangeMax;
        this.m_traceDecimation = traceDecimation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.LiveTrace2dRule#setParameters(int,
     * int, int, int, int)
     */
    @Override
    public void setParameters(int traceGapThreshold, int sampleRangeMin, int sampleRangeMax,
        int traceDecimation, int thinning) {
        // Thinning is owned by the superclass and set through its setter; the other four values
        // are stored directly.
        setThinning(thinning);
        m_traceGapThreshold = traceGapThreshold;
        m_sampleRangeMin = sampleRangeMin;
        m_sampleRangeMax = sampleRangeMax;
        m_traceDecimation = traceDecimation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.LiveTrace2dRule#getTraceGapThreshold()
     */
    @Override
    public int getTraceGapThreshold() {
        return m_traceGapThreshold;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tibco.openspirit.scan.api.rules.LiveTrace2dRule#setTraceGapThreshold(int
     * )
     */
    @Override
    public void setTraceGapThreshold(int traceGapThreshold) {
        this.m_traceGapThreshold = traceGapThreshold;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.LiveTrace2dRule#getSampleRangeMin()
     */
    @Override
    public int getSampleRangeMin() {
        return m_sampleRangeMin;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.LiveTrace2dRule#getSampleRangeMax()
     */
    @Override
    public int getSampleRangeMax() {
        return m_sampleRangeMax;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.tibco.openspirit.scan.api.rules.LiveTrace2dRule#setSampleRangeMinMax
     * (int, int)
     */
    @Override
    public void setSampleRangeMinMax(int min, int max) {
        // Both bounds are stored as given; validate checks each only for sign.
        this.m_sampleRangeMin = min;
        this.m_sampleRangeMax = max;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.LiveTrace2dRule#getTraceDecimation()
     */
    @Override
    public int getTraceDecimation() {
        return m_traceDecimation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.openspirit.scan.api.rules.LiveTrace2dRule#setTraceDecimation
     * (int)
     */
    @Override
    public void setTraceDecimation(int traceDecimation) {
        this.m_traceDecimation = traceDecimation;
    }

    /**
     * Each setting is checked on its own and for sign only, so zero passes. The first negative one
     * found throws, in the order gap threshold, sample minimum, sample maximum, decimation.
     */
    @Override
    public void validate() throws BadArgumentsException {
        super.validate();
        if (m_traceGapThreshold < 0) {
            throw new BadArgumentsException("Trace gap threshold should not have negative value!");
        }
        if (m_sampleRangeMin < 0) {
            throw new BadArgumentsException("Sample range minimum should not have negative value!");
        }
        if (m_sampleRangeMax < 0) {
            throw new BadArgumentsException("Sample range maximum should not have negative value!");
        }
        if (m_traceDecimation < 0) {
            throw new BadArgumentsException("Trace decimation should not have negative value!");
        }
    }

    @Override
    protected void addRuleAttributes(Element element) throws DOMException, BadArgumentsException {
        super.addRuleAttributes(element);
        // Values are written as decimal strings under the capitalized names that
        // parseRuleAttributes looks up.
        element.setAttribute(TRACE_GAP_THRESHOLD, Integer.toString(m_traceGapThreshold));
        element.setAttribute(SAMPLE_RANGE_MIN, Integer.toString(m_sampleRangeMin));
        element.setAttribute(SAMPLE_RANGE_MAX, Integer.toString(m_sampleRangeMax));
        element.setAttribute(TRACE_DECIMATION, Integer.toString(m_traceDecimation));
    }

    @Override
    protected void parseRuleAttributes(NamedNodeMap list) throws BadArgumentsException {
        super.parseRuleAttributes(list);
        // Each value is parsed on its own. A missing attribute keeps the current value, and a
        // value that is not a valid integer is logged through Utils.error and also keeps the
        // current value. One bad attribute therefore does not stop the others from loading, and no
        // parse exception from these four reaches the caller.
        Node n = list.getNamedItem(TRACE_GAP_THRESHOLD);
        if (n != null) {
            if (n.getNodeValue() != null) {
                try {
                    // Integer.valueOf returns a boxed Integer that is unboxed into the int field.
                    // For example "-2" is accepted here and only rejected later by validate.
                    m_traceGapThreshold = Integer.valueOf(n.getNodeValue());
                } catch (Exception e) {
                    Utils.error("Cannot parse trace gap threshold value!", e);
                }
            }
        }
        n = list.getNamedItem(SAMPLE_RANGE_MIN);
        if (n != null) {
            if (n.getNodeValue() != null) {
                try {
                    m_sampleRangeMin = Integer.valueOf(n.getNodeValue());
                } catch (Exception e) {
                    Utils.error("Cannot parse sample range min value!", e);
                }
            }
        }
        n = list.getNamedItem(SAMPLE_RANGE_MAX);
        if (n != null) {
            if (n.getNodeValue() != null) {
                try {
                    m_sampleRangeMax = Integer.valueOf(n.getNodeValue());
                } catch (Exception e) {
                    Utils.error("Cannot parse sample range max value!", e);
                }
            }
        }
        n = list.getNamedItem(TRACE_DECIMATION);
        if (n != null) {
            if (n.getNodeValue() != null) {
                try {
                    m_traceDecimation = Integer.valueOf(n.getNodeValue());
                } catch (Exception e) {
                    Utils.error("Cannot parse trace decimation value!", e);
                }
            }
        }
    }
}
