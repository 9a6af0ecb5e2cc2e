/*
 * Replaces every occurrence of Find's text in Text's text with With's text.
 */
package com.melretor;

public class IDL {
   public static IDVariant Replace(IDVariant Text, IDVariant Find, IDVariant With) {
      return new IDVariant(Text.stringValue().replace(Find.stringValue(), With.stringValue()));
   }
}
