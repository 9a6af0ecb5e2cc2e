/*
 * Holds one boxed value and a kind code set by the typed constructors. The readers convert on
 * demand and fall back to 0, empty text or null when the stored value does not fit.
 */
package com.melretor;

import java.io.Serializable;
import java.util.Date;

/**
 * A value of one kind or none. Type is 0 for no value, otherwise the kind's code as the in-memory
 * database reads it: 1 int, 2 long, 3 double, 5 text, 8 date-time, 11 boolean.
 */
public class IDVariant implements Serializable {
   public int Type;
   private Object iValue;

   public IDVariant() {
   }

   private IDVariant(Object Value, int ValueType) {
      iValue = Value;
      // A null String or Date arrives here as null and gets kind 0, so Type never claims a value
      // that is absent.
      Type = Value == null ? 0 : ValueType;
   }

   public IDVariant(String Value) {
      this(Value, 5);
   }

   public IDVariant(int Value) {
      this(Value, 1);
   }

   public IDVariant(long Value) {
      this(Value, 2);
   }

   public IDVariant(double Value) {
      this(Value, 3);
   }

   public IDVariant(Date Value) {
      this(Value, 8);
   }

   public IDVariant(boolean Value) {
      this(Value, 11);
   }

   public int intValue() {
      if (iValue instanceof Number) {
         return ((Number) iValue).intValue();
      }
      try {
         // Text is parsed as a double and then truncated, so " 7.9 " gives 7; unparsable text and
         // non-numeric values give 0.
         return iValue instanceof String ? (int) Double.parseDouble(((String) iValue).trim()) : 0;
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   public String stringValue() {
      return iValue == null ? "" : iValue.toString();
   }

   public Date dateValue() {
      return iValue instanceof Date ? (Date) iValue : null;
   }

   public boolean isFalse() {
      // No value, false, and any number equal to zero all count as false.
      return iValue == null || Boolean.FALSE.equals(iValue) || (iValue instanceof Number && ((Number) iValue).doubleValue() == 0);
   }

   public String toString() {
      return stringValue();
   }

   public void set(IDVariant Value) {
      iValue = Value.iValue;
      Type = Value.Type;
   }
}
