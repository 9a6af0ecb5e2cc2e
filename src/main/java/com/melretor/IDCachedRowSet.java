package com.melretor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * The rows of a query, copied into memory so that the connection can close.
 */
public class IDCachedRowSet {
   private CachedRowSet iRows;

   public IDCachedRowSet(ResultSet RS) throws SQLException {
      // populate copies every row, so the ResultSet and its connection may close once the
      // constructor returns.
      iRows = RowSetProvider.newFactory().createCachedRowSet();
      iRows.populate(RS);
   }

   public int GetNumFields() throws SQLException {
      return iRows.getMetaData().getColumnCount();
   }

   public ResultSetMetaData getMetaData() throws SQLException {
      return iRows.getMetaData();
   }

   public void MoveFirst() throws SQLException {
      // With no rows there is no current row, so EOF is true at once.
      iRows.first();
   }

   public void MoveNext() throws SQLException {
      // Moving past the last row leaves no current row, so EOF turns true.
      iRows.next();
   }

   /**
    * True when there is no current row: past the last one, or at once when there are no rows.
    */
   public boolean EOF() throws SQLException {
      // getRow is 0 before the first row too, so EOF also reads true until MoveFirst is called.
      return iRows.getRow() == 0;
   }

   /**
    * The value of column Col, counting from 1: SQL NULL gives no value, whole numbers a long,
    * other numbers a double, dates and times a Date, booleans a boolean, the rest their text.
    */
   public IDVariant Get(int Col) throws SQLException {
      Object v = iRows.getObject(Col);
      if (v == null) {
         return new IDVariant();
      }
      // Whole-number kinds become a long (type 2).
      if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
         return new IDVariant(((Number) v).longValue());
      }
      // DECIMAL values and floats fall here and become a double. A summed DECIMAL such as 1234.50
      // reads 1234.5.
      if (v instanceof Number) {
         return new IDVariant(((Number) v).doubleValue());
      }
      if (v instanceof Date) {
         // a plain Date: the java.sql kinds refuse the getters of the parts they lack
         return new IDVariant(new Date(((Date) v).getTime()));
      }
      if (v instanceof Boolean) {
         return new IDVariant((Boolean) v);
      }
      return new IDVariant(v.toString());
   }
}
