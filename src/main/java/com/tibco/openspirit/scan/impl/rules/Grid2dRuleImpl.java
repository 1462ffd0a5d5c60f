package com.tibco.openspirit.scan.impl.rules;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.scan.api.rules.Grid2dRule;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This is the implementation of the Grid2dRule rule, an image rule that can
 * optionally request generation of an image.
 */
public class Grid2dRuleImpl extends ImageRuleImpl implements Grid2dRule {

    /**
     * Stays false unless it is set or parsed. A parsed element without "genImage" keeps the
     * current value.
     */
    private boolean m_generateImage = false;

    public Grid2dRuleImpl() {
        this(Grid2dRule.NAME);
    }

    /**
     * Lets subclasses register under their own rule name and still share the image attributes.
     */
    public Grid2dRuleImpl(String name) {
        super(name);
    }

    @Override
    public void setGenerateImage(boolean generateImage) {
        m_generateImage = generateImage;
    }

    @Override
    public boolean generateImage() {
        return m_generateImage;
    }

    /**
     * Validate the rule. For this rule, there are no validation checks beyond
     * those of the image rule.
     * 
     * @throws BadArgumentsException if validation fails
     */
    @Override
    public void validate() throws BadArgumentsException {
        super.validate();
    }

    @Override
    protected void addRuleAttributes(Element element) throws DOMException, BadArgumentsException {
        super.addRuleAttributes(element);
        // Must use the same key that parseRuleAttributes reads, or the flag is lost when the rule
        // is read back.
        element.setAttribute("genImage", Boolean.toString(m_generateImage));
    }

    @Override
    protected void parseRuleAttributes(NamedNodeMap list) throws BadArgumentsException {
        super.parseRuleAttributes(list);
        Node n = list.getNamedItem("genImage");
        if (n != null) {
            if (n.getNodeValue() != null) {
                // Boolean.valueOf gives true only for "true", ignoring case. Any other text gives
                // false.
                m_generateImage = Boolean.valueOf(n.getNodeValue());
            }
        }
    }

}
