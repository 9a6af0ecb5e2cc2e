package com.melretor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The in-memory database: tables by number, each with its field data types, its rows and a
 * current row for each cursor number. Fields count from 0.
 */
public class IMDBObj {
   private HashMap Tables = new HashMap();

   private static class Table {
      ArrayList FieldTypes = new ArrayList();
      ArrayList Rows = new ArrayList();
      HashMap Cursors = new HashMap();

      /**
       * A cursor that has not been moved yet reads row 0.
       */
      int Row(int Cursor) {
         return (Integer) Cursors.getOrDefault(Cursor, 0);
      }
   }

   private Table GetTable(int Tbl) {
      return (Table) Tables.get(Tbl);
   }

   // The first field added to a table creates it.
   public void TblAddField(int Tbl, int DataType) {
      ((Table) Tables.computeIfAbsent(Tbl, k -> new Table())).FieldTypes.add(DataType);
   }

   public void TblAddRow(int Tbl, IDVariant[] Values) {
      // The table must exist, so TblAddField has to come first. The array is kept as given and not
      // checked against the field count.
      GetTable(Tbl).Rows.add(Values);
   }

   public int TblNumField(int Tbl) {
      // An unknown table counts 0 fields.
      return GetTable(Tbl) == null ? 0 : GetTable(Tbl).FieldTypes.size();
   }

   public int GetFldDataType(int Tbl, int Fld) {
      return (Integer) GetTable(Tbl).FieldTypes.get(Fld);
   }

   public void TblMoveFirst(int Tbl, int Cursor) {
      GetTable(Tbl).Cursors.put(Cursor, 0);
   }

   public void TblMoveNext(int Tbl, int Cursor) {
      // Moving past the end keeps counting; Eof reports it.
      GetTable(Tbl).Cursors.put(Cursor, GetTable(Tbl).Row(Cursor) + 1);
   }

   public boolean Eof(int Tbl, int Cursor) {
      return GetTable(Tbl).Row(Cursor) >= GetTable(Tbl).Rows.size();
   }

   public IDVariant Value(int Tbl, int Fld, int Cursor) {
      // Fld indexes the row array from 0. Reading at Eof throws IndexOutOfBoundsException.
      return ((IDVariant[]) GetTable(Tbl).Rows.get(GetTable(Tbl).Row(Cursor)))[Fld];
   }
}
