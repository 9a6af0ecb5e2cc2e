/*
 * Wraps a DOM element. The public constructor starts a fresh document with the element as its
 * root, and AddNewElement appends children inside that same document and returns them wrapped.
 * toString serializes the subtree with a JAXP transformer.
 */
package com.melretor;

import java.io.StringWriter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;

/**
 * An element of a DOM document.
 */
public class XMLNode {
   private Element iElement;

   /**
    * Starts a new document whose root element is this node.
    */
   public XMLNode(String Name) {
      try {
         iElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement(Name);
      } catch (Exception e) {
         // Parser setup failures are checked exceptions, so they are rethrown unchecked and
         // callers need no throws clause.
         throw new RuntimeException(e);
      }
      // Without this step the element would belong to its document but not be placed in it as the
      // root.
      iElement.getOwnerDocument().appendChild(iElement);
   }

   private XMLNode(Element Node) {
      iElement = Node;
   }

   public XMLNode AddNewElement(String Name) {
      // The child is created by the same owner document, which appendChild requires.
      return new XMLNode((Element) iElement.appendChild(iElement.getOwnerDocument().createElement(Name)));
   }

   public void SetAttribute(String Name, String Value) {
      iElement.setAttribute(Name, Value);
   }

   /**
    * The XML text of this node and its children, without an XML declaration.
    */
   public String toString() {
      StringWriter out = new StringWriter();
      try {
         Transformer t = TransformerFactory.newInstance().newTransformer();
         t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
         t.transform(new DOMSource(iElement), new StreamResult(out));
      } catch (Exception e) {
         throw new RuntimeException(e);
      }
      return out.toString();
   }
}
