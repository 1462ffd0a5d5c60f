/*
 * Stores an entity's data key and writes it to and reads it back from XML. The key is kept in a
 * DataKey child element of the entity element. The two-argument toXML and one-argument parse use
 * the element name "Entity", and the three-argument forms let callers such as subclasses choose
 * another name.
 */
package com.tibco.openspirit.jobs.impl;

import com.openspirit.BadArgumentsException;
import com.tibco.openspirit.jobs.api.SimpleEntity;
import com.tibco.openspirit.jobs.xml.DOM;
import com.tibco.openspirit.jobs.xml.XmlPersistence;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SimpleEntityImpl implements SimpleEntity, XmlPersistence {

	public static final String ENTITY = "Entity";
	protected static final String DATA_KEY = "DataKey";

	protected String m_dataKey;


	public SimpleEntityImpl(String dataKey) {
		m_dataKey = dataKey;
	}

	@Override
	public String getDataKey() {
		return m_dataKey;
	}

	@Override
	public void setDataKey(String dataKey) {
		m_dataKey = dataKey;
	}


	/*
	 * (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.xml.XmlPersistence#toXML(org.w3c.dom.Document, org.w3c.dom.Element)
	 */
	@Override
	public Element toXML(Document doc, Element parentElement) throws BadArgumentsException {
		// Uses ENTITY as the element name, so the output is an Entity element with one DataKey
		// child.
		return toXML(doc, parentElement, ENTITY);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.xml.XmlPersistence#toXML(org.w3c.dom.Document, org.w3c.dom.Element, java.lang.String)
	 */
	@Override
	public Element toXML(Document doc, Element parentElement, String elementName) throws BadArgumentsException {
		
		Element element = null;
		// Only a null key is refused. In that case no element is added to the parent before the
		// exception is thrown.
		if (m_dataKey != null) {
			element = DOM.createChildElement(doc, parentElement, elementName);
			Element dataKeyElement = DOM.createChildElement(doc, element, DATA_KEY);
			// Need to use a CDATA section in case the data key contains xml.
			dataKeyElement.appendChild(doc.createCDATASection(m_dataKey));
		} else {
			throw new BadArgumentsException("Missing Data", "The DataKey is null, so XML can not be generated.");
		}
		return element;
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.xml.XmlPersistence#parse(org.w3c.dom.Element)
	 */
	@Override
	public void parse(Element element) throws BadArgumentsException {
		parse(element, ENTITY);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.xml.XmlPersistence#parse(org.w3c.dom.Element, java.lang.String)
	 */
	@Override
	public void parse(Element element, String elementName) throws BadArgumentsException {

		// A null element, or one whose name is not elementName, is skipped without error and the
		// current key is kept.
		if ((element != null) && (element.getNodeName().equals(elementName))) {
			m_dataKey = DOM.getCDATAElementData(element, DATA_KEY);
			// Rejects a key that is missing, empty or only whitespace, such as "  ".
			if (!Utils.hasAValue(m_dataKey)) {
				throw new BadArgumentsException("Invalid Job XML",
						"The DataKey element must be defined.");
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.openspirit.jobs.api.SimpleEntity#toString()
	 */
	@Override
	public String toString() {
		
		int bufSize = 500;
		StringBuffer buf = new StringBuffer(bufSize);
		buf.append("[dataKey=").append(m_dataKey != null ? m_dataKey.toString() : null).append("]");
		return buf.toString();
	}

	/**
	 * Leaves the key null, so toXML throws until setDataKey is called.
	 */
	protected SimpleEntityImpl() {}

	/**
	 * Construct a simple entity from XML
	 * @param element Entity element
	 */
	public SimpleEntityImpl(Element element) throws BadArgumentsException {
		// Calls the overridable parse(Element), which expects an element named Entity.
		parse(element);
	}
}
