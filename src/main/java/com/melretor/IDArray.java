package com.melretor;

import java.util.ArrayList;

/**
 * A list of values. GetNative hands out the list itself, not a copy.
 */
public class IDArray {
   private ArrayList iValues = new ArrayList();

   /**
    * Changes made through the returned list change this array.
    */
   public ArrayList GetNative() {
      return iValues;
   }

   public void add_Value(IDVariant Value) {
      iValues.add(Value);
   }
}
