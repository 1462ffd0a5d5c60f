/*
 * Serializes a DOM tree to text by recursing through serializeNode, which dispatches on the node
 * type and passes down an indent string that grows by m_indent at each level. Indentation and
 * newlines are added only around element-only content, so text mixed with elements is written
 * without added whitespace. write() serializes the whole document, starting with an XML
 * declaration, and then closes the writer. convertToString serializes a single node into a String.
 */
package com.tibco.openspirit.jobs.xml;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

import javax.xml.XMLConstants;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomWriter
{
  /**
   * Indentation added for each level of nesting; three spaces unless the int constructor sets it.
   */
  private String m_indent = "   ";
  /**
   * Always "\n", whatever the platform's line separator.
   */
  private static final String LINE_SEPARATOR = "\n";
  private Writer m_writer = null;
  private Document m_document = null;
  
  public DomWriter(org.w3c.dom.Document document, Writer writer)
    throws java.lang.Exception
  {
    m_writer = writer; 
    m_document = document;
  }
      
  /**
   * The indent argument is a count of spaces: 2 gives "  ", and 0 or a negative number gives no
   * indentation.
   */
  public DomWriter(org.w3c.dom.Document document, Writer writer, int indent)
    throws java.lang.Exception
  {
    m_writer = writer; 
    m_indent = "";
    for (int i = 0; i < indent; i++)
      m_indent += " ";
    m_document = document;
  }
      
  /**
   * Flushes and then closes the writer, which is closed on failure too. Failures are printed to
   * stderr and rethrown.
   */
  public void write()
    throws java.lang.Exception
  {
    try
    {
      // The document node writes the declaration and then its children at indent "".
      serializeNode(m_document, m_writer, "");
      m_writer.flush();
    }
    catch (java.lang.Exception e)
    { 
      System.err.println(e.getMessage());
      e.printStackTrace();
      throw e;
    }
    finally
    {
      m_writer.close();
    }
  }

  /**
   * Serializes node alone, so there is no XML declaration unless node is a Document. Failures are
   * printed to stderr, and the method returns null instead of throwing.
   */
  public static String convertToString(Node node)
  {
    try
    {
      StringWriter stringWriter = new StringWriter();
      DomWriter domWriter = new DomWriter(node.getOwnerDocument(), stringWriter);
  
      domWriter.serializeNode(node, stringWriter, "");
      stringWriter.flush();
      stringWriter.close();
            
      return stringWriter.toString();
    }
    catch (java.lang.Exception e)
    { 
      System.err.println(e.getMessage());
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Escapes the five XML special characters and is used for both attribute values and text. For
   * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null gives "".
   */
  private String escapeCDATA(String attributeValue)
  {
    StringBuffer escapedString = new StringBuffer();
    
    if (attributeValue != null)
    {
      for (int i = 0; i < attributeValue.length(); i++)
      {
        if (attributeValue.charAt(i) == '<')
          escapedString.append("&lt;");
        else
        if (attributeValue.charAt(i) == '>')
          escapedString.append("&gt;");
        else
        if (attributeValue.charAt(i) == '&')
          escapedString.append("&amp;");
        else
        if (attributeValue.charAt(i) == '\'')
          escapedString.append("&apos;");
        else
        if (attributeValue.charAt(i) == '"')
          escapedString.append("&quot;");
        else
          escapedString.append(attributeValue.charAt(i));
      }
    }
      
    return escapedString.toString();
  }

  private void serializeNode(Node node, Writer writer, String indentLevel)
    throws Exception
  {
    switch (node.getNodeType())
    {
      case Node.ELEMENT_NODE: 
      {
        String name = node.getNodeName();
        Node previousSibling = node.getPreviousSibling();
        
        // An element is indented only when it starts a line, meaning it is a first child or
        // follows an element; after text it stays on the same line.
        if (previousSibling == null ||
            previousSibling.getNodeType() == Node.ELEMENT_NODE)
          writer.write(indentLevel);
          
        writer.write("<" + name);
        NamedNodeMap attributes = node.getAttributes();
        // Each namespace is declared at most once on an element; this holds the declaration names
        // written so far ("xmlns" or "xmlns:<prefix>").
        Set<String> declared = new HashSet<String>();
        // The element's own namespace is declared first. For a root made by DOM.createRootElement
        // this writes xmlns="…schemas", and then the xsi:schemaLocation attribute below adds
        // xmlns:xsi. Children made by createChildElement have no namespace, so they get no
        // declaration.
        if (node.getNamespaceURI() != null)
        {
          String prefix = node.getPrefix();
          if (prefix == null)
            writer.write(" xmlns=\"" + node.getNamespaceURI() + "\"");
          else
            writer.write(" xmlns:" + prefix + "=\"" + node.getNamespaceURI() + "\"");
          declared.add(prefix == null ? "xmlns" : "xmlns:" + prefix);
        }
          
        for (int i = 0; i < attributes.getLength(); i++)
        {
          Node current = attributes.item(i);
          // The xmlns attributes of a namespace-aware parse are declarations themselves, and one
          // already written is skipped.
          if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(current.getNamespaceURI()))
          {
            // For example, an xmlns attribute from a namespace-aware parse that repeats the
            // declaration written above is skipped.
            if (!declared.add(current.getNodeName()))
              continue;
          }
          // An attribute such as xsi:schemaLocation gets its xmlns:xsi declaration written just
          // before it, unless the element has it already.
          else if (current.getNamespaceURI() != null)
          {
            String prefix = current.getPrefix();
            if (prefix == null && declared.add("xmlns"))
              writer.write(" xmlns=\"" + current.getNamespaceURI() + "\"");
            else if (prefix != null && declared.add("xmlns:" + prefix))
              writer.write(" xmlns:" + prefix + "=\"" + current.getNamespaceURI() + "\"");
          }
          
          writer.write(" " + current.getNodeName() + "=\"" +
            escapeCDATA(current.getNodeValue()) + "\"");
        }
        
        NodeList children = node.getChildNodes();   
        if (children != null && children.getLength() > 0)
        {
          writer.write(">");

          // A newline follows ">" only when the content starts with elements. For example,
          // <a><b/><c/></a> is written as "<a>\n   <b/>\n   <c/>\n</a>\n".
          Node childNode = children.item(0);
          if (childNode.getNodeType() == Node.ELEMENT_NODE &&
              (childNode.getNextSibling() == null ||
               childNode.getNextSibling().getNodeType() == Node.ELEMENT_NODE))
            writer.write(LINE_SEPARATOR);
            
          for (int i = 0; i < children.getLength(); i++)
            serializeNode(children.item(i), writer, indentLevel + m_indent);
            
          // The closing tag is indented only when the last child is an element; after text it
          // follows the text directly.
          if (children.item(children.getLength() - 1).getNodeType() == Node.ELEMENT_NODE)
            writer.write(indentLevel);
            
          writer.write("</" + name + ">");
        }
        else
          writer.write("/>");
            
        // A newline is written after the element only when it is followed by another element or by
        // nothing.
        if (node.getNextSibling() == null ||
            node.getNextSibling().getNodeType() == Node.ELEMENT_NODE)
          writer.write(LINE_SEPARATOR); 

        break;
      }
    case Node.TEXT_NODE:
      String nodeValue = node.getNodeValue();
          
      // A text node that is exactly "\n" is dropped. One that both starts and ends with "\n" loses
      // its last newline, so "\nabc\n" becomes "\nabc".
      if (nodeValue != null &&
          !nodeValue.equals(LINE_SEPARATOR))
      {
        if (nodeValue.startsWith(LINE_SEPARATOR) &&
            nodeValue.endsWith(LINE_SEPARATOR))
          nodeValue = nodeValue.substring(0, nodeValue.length() - LINE_SEPARATOR.length());
              
        writer.write(escapeCDATA(nodeValue));
      }
      
      break;
    
    case Node.DOCUMENT_NODE:
    
    {
      // Always declares UTF-8, whatever the writer's actual encoding.
      writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      writer.write(LINE_SEPARATOR); 
      NodeList nodes = node.getChildNodes();
            
      if (nodes != null)
      {
        for (int i = 0; i < nodes.getLength(); i++)
        {         
          serializeNode(nodes.item(i), writer, "");
        }
      }
      
      break;	      
    }
    case Node.PROCESSING_INSTRUCTION_NODE:
      writer.write("<?" + node.getNodeName() + 
              " " + node.getNodeValue() +
              "?>");
      writer.write(LINE_SEPARATOR); 

      break;

    case Node.COMMENT_NODE:
      writer.write(indentLevel + "<!-- " + node.getNodeValue() +
              " -->");
      writer.write(LINE_SEPARATOR);

      break;

    case Node.CDATA_SECTION_NODE:
      // CDATA content is written raw, without escaping.
      writer.write("<![CDATA[" + node.getNodeValue() + "]]>");
      break;

    case Node.DOCUMENT_TYPE_NODE:
    {
      DocumentType docType = (DocumentType) node;
          
      writer.write("<!DOCTYPE " + docType.getName());
                 
      // With a public ID and a system ID of "P" and "S", this writes <!DOCTYPE root PUBLIC "P"
      // "S">. SYSTEM is written only when there is no public ID.
      if (docType.getPublicId() != null)
        writer.write(" PUBLIC \"" + docType.getPublicId() + "\" ");
      else if (docType.getSystemId() != null)
        writer.write(" SYSTEM ");
             
      if (docType.getSystemId() != null)
        writer.write("\"" + docType.getSystemId() + "\"");
      if (docType.getInternalSubset() != null)
        writer.write(" [" + docType.getInternalSubset() + "]");
      writer.write(">");
          
      writer.write(LINE_SEPARATOR); 

      break;
    }
    case Node.ENTITY_REFERENCE_NODE:
      // Only the reference itself is written; its children are not serialized.
      writer.write("&" + node.getNodeName() + ";");

      break;

    default:
      // Other node types, such as an attribute node passed directly to convertToString, produce no
      // output, only a message on stderr.
      System.err.println("Unknown node type for node '" + node.getNodeName() + "'");
    }
  }
}
