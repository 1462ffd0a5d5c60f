/*
 * Static helpers that parse XML into W3C DOM Documents, optionally validating them against an XML
 * Schema, and build new documents whose root element is in the OSP namespace. They also write
 * documents out through an indenting Transformer or hand them to DomWriter, and read values from
 * direct child elements. Reading goes from getTextElementData or getCDATAElementData with a tag
 * name, through getChildElementsByTagName, to the single-element overloads, which return the first
 * text or CDATA child. No state is shared: each call builds its own factory, builder or
 * transformer.
 */
package com.tibco.openspirit.jobs.xml;

import com.openspirit.BadArgumentsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public final class DOM
{
  /**
   * Namespace URI given to root elements made by createDocument(File, String) and
   * createRootElement; createDocument(File, String) also uses it as the xsi:schemaLocation value.
   */
  public static final String OSP_NAMESPACE = "http://openspirit.com/schemas";
  /**
   * The "xsi" prefix in the qualified attribute names below is bound to this URI.
   */
  public static final String XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";

  // a finalized class must not have a public constructor.
  private DOM()
  {
    // cannot instantiate this class
  }

  /**
   * The caller keeps ownership of both streams; neither is closed here. With a null xsdStream the
   * document is only parsed, not validated.
   */
  public static Document getDocument(InputStream xmlStream, InputStream xsdStream)
    throws org.xml.sax.SAXException, java.lang.Exception
  {
    Document doc = null;
    DocumentBuilderFactory docBuilderFactory = null;

    docBuilderFactory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities
    docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // A schema matches elements by namespace, so with one the document is parsed namespace-aware.
    docBuilderFactory.setNamespaceAware(xsdStream != null);
    DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

    // Parsing comes first, so malformed XML fails here, before any schema is read.
    doc = docBuilder.parse(xmlStream);

    // Content that does not satisfy the given schema makes validate throw a SAXException.
    if (xsdStream != null)
    {
      // The schema is compiled on every call, and validation runs over the parsed tree rather than
      // over the raw stream.
      Schema schema = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema").newSchema(new StreamSource(xsdStream));
      schema.newValidator().validate(new DOMSource(doc));
    }

    return doc;
  }

  /**
   * Returns the parsed file when it exists; otherwise returns a new document with one root element
   * named by root. For example, with a missing file and root "Jobs", the document holds a single
   * Jobs element in OSP_NAMESPACE that carries xsi:schemaLocation.
   */
  public static Document createDocument(File xmlFile, String root)
    throws org.xml.sax.SAXException, java.lang.Exception
  {
    Document doc = null;

    File documentFile = new File(xmlFile.getPath());

    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    // do not resolve external entities
    docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

    // When the file exists, root is not used, and the parsed document is returned even if its root
    // element has another name.
    if (documentFile.exists())
    {
      FileInputStream xmlStream = new FileInputStream(documentFile);

      try
      {
        doc = docBuilder.parse(xmlStream);
      }
      finally
      {
        // Closes the stream whether or not the parse succeeded.
        xmlStream.close();
      }
    }
    else
    {
      doc = docBuilder.newDocument();
      Element rootElement = doc.createElementNS(OSP_NAMESPACE, root);
      
      rootElement.setAttributeNS(XSI_NAMESPACE, "xsi:schemaLocation", OSP_NAMESPACE);
      doc.appendChild(rootElement);
    }

    return doc;
  }

  /**
   * Returns a document with no root; the caller adds one, for example with createRootElement.
   */
  public static Document createDocument()
    throws org.xml.sax.SAXException, java.lang.Exception
  {
    Document doc = null;

    DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
    doc = docBuilder.newDocument();

    return doc;
  }

  /**
   * Opens the named file for writing and wraps it in a UTF-8 writer, matching the encoding
   * DomWriter declares. The returned DomWriter owns the writer, and its write() closes it.
   */
  public static DomWriter getDomWriter(String fileName, Document doc)
    throws java.lang.Exception
  {
    FileOutputStream fileOutputStream = new FileOutputStream(fileName);
    OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, "UTF-8");
    return (new DomWriter(doc, writer));
  }
    
  /**
   * Calling write() on the returned DomWriter also closes this caller-supplied writer.
   */
  public static DomWriter getDomWriter(Writer writer, Document doc)
    throws java.lang.Exception
  {
    return (new DomWriter(doc, writer));
  }
    
  /**
   * Writes doc as UTF-8 with two-space indentation, replacing the file's contents. An IOException
   * passes through unchanged; any other failure is wrapped in an Exception whose message names the
   * path. The writer is closed in every case.
   */
  public static void writeDocument(File documentFile, Document doc)
    throws java.lang.Exception, java.io.IOException
  {
    // If documentFile is null, getPath throws a NullPointerException, which is caught below and
    // reported with this placeholder in place of a path.
    String fileName = "<unknown";
    java.io.FileWriter xmlFileWriter = null;
    
    try
    {
      fileName = documentFile.getPath();
      xmlFileWriter = new java.io.FileWriter(fileName, java.nio.charset.StandardCharsets.UTF_8);
      
      Transformer transformer = getTransformer();
      DOMSource source = new DOMSource(doc);
      StreamResult result = new StreamResult(xmlFileWriter);

      transformer.transform(source, result);
    }
    catch (java.io.IOException e)
    {
      // This catch must stay ahead of the Exception catch, because IOException is a subclass and
      // would otherwise be wrapped.
      throw e;
    }
    catch (java.lang.Exception e)
    {
      String msg = "Cannot generate XML file to the " +
        fileName + "' file for XML document. ";
      throw new java.lang.Exception(msg, e);
    }
    finally
    {
      // Errors on close are ignored so that they cannot replace the exception already being
      // thrown.
      if (xmlFileWriter != null)
        try {xmlFileWriter.close();} catch (Throwable t) {}
    }
  }
    
  /**
   * Unlike the File overload, this leaves outStream open and uses the transformer's default output
   * encoding.
   */
  public static void writeDocument(OutputStream outStream, Document doc)
    throws java.lang.Exception
  {
    Transformer transformer = getTransformer();
    DOMSource source = new DOMSource(doc);
    StreamResult result = new StreamResult(outStream);

    transformer.transform(source, result);
  }

  /**
   * Returns the data of the first direct Text child only, or null if there is none. For
   * <a>x<b/>y</a> it returns "x". CDATA sections are a separate node type and are not picked up
   * here.
   */
  public static String getTextElementData(Element element)
    throws BadArgumentsException
  {
    String value = null;
    
    NodeList nodeList = element.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      if (nodeList.item(i).getNodeType() == Node.TEXT_NODE)
      {
        Text textClassNode = (Text)nodeList.item(i);
			  
        value = textClassNode.getData();
        break;
      }
    }
    
    return value;
  }

  /**
   * Counterpart of getTextElementData that looks for the first direct CDATA section instead of
   * text.
   */
  public static String getCDATAElementData(Element element)
    throws BadArgumentsException
  {
    String value = null;
    
    NodeList nodeList = element.getChildNodes();
    for (int i = 0; i < nodeList.getLength(); i++)
    {
      if (nodeList.item(i).getNodeType() == Node.CDATA_SECTION_NODE)
      {
        CDATASection cdataClassNode = (CDATASection)nodeList.item(i);
			  
        value = cdataClassNode.getData();
        break;
      }
    }
    
    return value;
  }

  /**
   * A missing child gives null, one child gives its text, and two or more children throw. For
   * example, two <name> children under parent make the call with "name" throw a
   * BadArgumentsException.
   */
  public static String getTextElementData(Element parent, String name)
    throws BadArgumentsException
  {
    String value = null;
    Element[] children = getChildElementsByTagName(parent, name);

    if (children != null)
    {
      if (children.length == 1)
      {
        value = getTextElementData(children[0]);
      }
      else
      if (children.length > 1)
      {
        throw new BadArgumentsException("Error: Found more than one " +
          "\"" + name + "\" children elements.");
      }
    }

    return value;
  }

  /**
   * Same one, none or many rule as the tag-name text overload, but returns CDATA content.
   */
  public static String getCDATAElementData(Element parent, String name)
    throws BadArgumentsException
  {
    String value = null;
    Element[] children = getChildElementsByTagName(parent, name);

    if (children != null)
    {
      if (children.length == 1)
      {
        value = getCDATAElementData(children[0]);
      }
      else
      if (children.length > 1)
      {
        throw new BadArgumentsException("Error: Found more than one " +
          "\"" + name + "\" children elements.");
      }
    }

    return value;
  }

  /**
   * Only direct children are returned, in document order. A null node gives an empty array rather
   * than null.
   */
  public static Element[] getChildElements(Node node)
  {
    Vector<Node> v = new Vector<Node>();

    if (node != null)
    {      
      NodeList kids = node.getChildNodes();
      for (int i = 0; i < kids.getLength(); ++i)
      {
        Node k = kids.item(i);
        short nodeType = k.getNodeType();
        
        if (nodeType == Node.ELEMENT_NODE)
        {
          v.add(k);
        }
      }
    }
    
    return v.toArray(new Element[0]);
  }

  /**
   * Skips leading text, comments and whitespace. Returns null when node has no element child.
   */
  public static Element getFirstChildElement(Node node)
  {
    Element child = null;
    NodeList kids = node.getChildNodes();

    for (int i = 0; i < kids.getLength(); ++i)
    {
      Node k = kids.item(i);
      short nodeType = k.getNodeType();
        
      if (nodeType == Node.ELEMENT_NODE)
      {
        child = (Element)k;
        break;
      }
    }

    return child;
  }

  /**
   * Returns null when there is no direct child with this name.
   */
  public static Element getFirstChildElementByTagName(Element parent, String tag)
  {
    Element[] childElements = getChildElementsByTagName(parent, tag);
    
    if (childElements != null &&
        childElements.length > 0)
      return childElements[0];

    return null;
  }

  /**
   * Unlike Element.getElementsByTagName, this looks only at direct children. It matches
   * getNodeName, which is the qualified name, so a child written as osp:job does not match "job".
   * The tag "*" returns every child element.
   */
  public static Element[] getChildElementsByTagName(Node node, String tagName)
  {
    if ("*".equals(tagName))
    {
      return getChildElements(node);
    }

    Vector<Node> v = new Vector<Node>();

    NodeList kids = node.getChildNodes();
    for (int i = 0; i < kids.getLength(); ++i)
    {
      Node k = kids.item(i);

      // Non-element nodes have names such as "#text", so the type check below only filters out odd
      // cases like a processing instruction whose target equals tagName.
      if (k.getNodeName().equals(tagName))
      {
        short nodeType = k.getNodeType();
        
        if (nodeType == Node.ELEMENT_NODE)
        {
          v.add(k);
        }
      }
    }

    return v.toArray(new Element[0]);
  }

  /**
   * Sets xsi:schemaLocation to schemaUri. Under standard DOM rules, appendChild throws a
   * DOMException if doc already has a root element.
   */
  public static Element createRootElement(Document doc, String rootElementTag, String schemaUri)
    throws java.lang.Exception
  {
    Element rootElement = doc.createElementNS(OSP_NAMESPACE, rootElementTag);

    rootElement.setAttributeNS(XSI_NAMESPACE, "xsi:schemaLocation", schemaUri);
    doc.appendChild(rootElement);

    return rootElement;
  }

  public static Element createChildElement(Document doc, Element parentElement, String elementName)
    throws org.w3c.dom.DOMException
  {
    // createElement gives the child no namespace, even when its parent is in OSP_NAMESPACE.
    Element childElement = doc.createElement(elementName);
    parentElement.appendChild(childElement);

    return childElement;
  }

  public static Element createChildElement(Document doc, Element parentElement, String elementName, String value)
    throws org.w3c.dom.DOMException
  {
    Element childElement = null;
    // A null value creates nothing and returns null, so optional fields are simply left out of the
    // output.
    if (value != null)
    {
      childElement = createChildElement(doc, parentElement, elementName);
      childElement.appendChild(doc.createTextNode(value));
    }

    return childElement;
  }

  public static void checkTag(Element xmlElement, String expectedTag)
    throws java.lang.Exception
  {
    // Compares the qualified tag name, so any prefix must match as well.
    if (!expectedTag.equals(xmlElement.getTagName()))
    {
      throw new java.lang.Exception("Expected tag \"" + expectedTag +
        "\"; element tag = \"" + xmlElement.getTagName() + "\"");
    }
  }

  /**
   * Both files must exist, or a plain Exception is thrown before any schema work. Content that
   * breaks the schema makes validate throw a SAXException.
   */
  public static void validate(File xmlFile, File schemaLocation)
    throws java.lang.Exception
  {
    if (xmlFile == null || !xmlFile.exists())
    {
      throw new java.lang.Exception("XML file does not exist");
    }

    if (schemaLocation == null || !schemaLocation.exists())
    {
      throw new java.lang.Exception("Schema file does not exist");
    }

    javax.xml.validation.SchemaFactory factory =
      SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

    Schema schema = factory.newSchema(schemaLocation);
    Validator validator = schema.newValidator();
    Source source = new StreamSource(xmlFile);

    validator.validate(source);
  }  
  
  private static Transformer getTransformer()
    throws javax.xml.transform.TransformerConfigurationException 
  {
    TransformerFactory tFactory = TransformerFactory.newInstance();  
    // A TransformerFactory throws IllegalArgumentException for attributes it does not support.
    // Indentation is two spaces per level.
    tFactory.setAttribute("indent-number", Integer.valueOf(2));
    Transformer transformer = tFactory.newTransformer();

    transformer.setOutputProperty(OutputKeys.METHOD, "xml");
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");

    return transformer;
  }
}
