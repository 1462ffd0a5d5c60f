package com.tibco.openspirit.jobs.xml;

/**
 * Contract for objects that write themselves as a child element under parent and rebuild
 * themselves from an element. Failures are reported as BadArgumentsException.
 */
public interface XmlPersistence
{
  // Generate an XML element based on the contents of this object.
  public org.w3c.dom.Element toXML(org.w3c.dom.Document doc, org.w3c.dom.Element parent)
    throws com.openspirit.BadArgumentsException;
  
  // Generate an XML element based on the contents of this object.
  public org.w3c.dom.Element toXML(org.w3c.dom.Document doc, org.w3c.dom.Element parent, String tag)
    throws com.openspirit.BadArgumentsException;
  
  // Create this object from an XML element
  public void parse(org.w3c.dom.Element element)
    throws com.openspirit.BadArgumentsException;
  
  // Build this object from an XML element
  public void parse(org.w3c.dom.Element element, String schemaName)
    throws com.openspirit.BadArgumentsException;
}
