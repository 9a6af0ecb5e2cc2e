/*
 * Wraps java.io file operations behind IDVariant arguments and results. Static helpers query,
 * create, delete and rename paths, while instance state backs directory listing and numbered text
 * files. A Dir call with a filter stores the matching names, and later Dir calls with no argument
 * hand them out one at a time. Numbered files follow a fixed order: FreeFile reserves a pool slot,
 * an Open method fills it with a reader or writer, ReadLine, WriteLine and EOF use it, and Close
 * frees it.
 */
package com.melretor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;

public class VBFiles implements Serializable {
   /**
    * A slot is null when free, an empty string when reserved but not open, a BufferedReader for
    * input or a PrintWriter for output. The array length limits file numbers to 1 through 64.
    */
   private Object[] FilePool = new Object[64];
   /**
    * Names found by the last filtered Dir call, with FileIdx pointing at the next one to return.
    */
   private String[] FileList;
   private int FileIdx;

   public static IDVariant CurDir() {
      // An empty path made absolute resolves to the working directory of the JVM.
      return new IDVariant(new File("").getAbsolutePath());
   }

   public IDVariant Dir() {
      // Returns an empty string when the list is used up or no filtered Dir has run. It does the
      // same when File.list returned null because the path could not be listed.
      if (FileList == null || FileIdx >= FileList.length) {
         return new IDVariant("");
      }
      return new IDVariant(FileList[FileIdx++]);
   }

   public IDVariant Dir(IDVariant NameFilter) {
      return Dir(NameFilter, null);
   }

   public IDVariant Dir(IDVariant NameFilter, IDVariant Attributes) {
      int attributes = 0;
      if (Attributes != null) {
         attributes = Attributes.intValue();
      }
      
      String Path = NameFilter.stringValue();
      String Mask;

      // A blank filter, or one ending in a separator, lists everything in that directory.
      if (Path.length() <= 0 ||
          Path.charAt(Path.length() - 1) == '\\' ||
          Path.charAt(Path.length() - 1) == '/') {
         Mask = "*.*";
      } else {
         int i;

         // find the last path separator; everything after it is the mask
         for (i = Path.length() - 1; i >= 0 && Path.charAt(i) != '\\' && Path.charAt(i) != '/'; i--) {
         }
         // For C:\data\*.txt the loop stops at the last backslash, giving mask *.txt and path
         // C:\data\. A bare name leaves i at -1, so the whole name becomes the mask and the path
         // is empty.
         Mask = Path.substring(i + 1);
         Path = Path.substring(0, i + 1);
      }

      File f = new File(Path.length() > 0 ? Path : ".");
      WildcardFilter w = new WildcardFilter(Mask, attributes);
      // Resetting the index makes the following Dir() calls start from the first match.
      FileList = f.list(w);
      FileIdx = 0;

      // Returns the first match at once; the rest come from Dir().
      return Dir();
   }

   public static boolean MkDir(IDVariant NewDir) {
      File f = new File(NewDir.stringValue());
      // mkdirs also creates missing parent directories, and it returns false if the directory
      // already exists.
      return f.mkdirs();
   }

   public static boolean RmDir(IDVariant NewDir) {
      File f = new File(NewDir.stringValue());
      // File.delete removes a directory only when it is empty.
      return f.delete();
   }

   public static IDVariant FileDateTime(IDVariant TheFile) {
      File f = new File(TheFile.stringValue());
      // A missing file has a lastModified of 0, which gives the epoch date.
      return new IDVariant(new Date(f.lastModified()));
   }

   public static IDVariant FileLen(IDVariant TheFile) {
      File f = new File(TheFile.stringValue());
      return new IDVariant(f.length());
   }

   public static IDVariant FileExt(IDVariant TheFile) {
      String Extension = "";
      String FileName = TheFile.stringValue();
      // Only the last dot counts, so a.tar.gz gives gz.
      int p = FileName.lastIndexOf('.');

      if (p > -1) {
         Extension = FileName.substring(p + 1);
      }
      return new IDVariant(Extension);
   }

   // 2 = hidden, 16 = directory
   public static IDVariant GetAttr(IDVariant TheFile) {
      File f = new File(TheFile.stringValue());
      // LACKING - Read/Only, archive, system.
      return new IDVariant((f.isHidden() ? 2 : 0) + (f.isDirectory() ? 16 : 0));
   }

   public static boolean Kill(IDVariant TheFile) {
      File f = new File(TheFile.stringValue());
      return f.delete();
   }

   public static boolean FileExists(IDVariant TheFile) {
      // A directory counts as not existing here; DirectoryExists covers it.
      return new File(TheFile.stringValue()).exists() && !(new File(TheFile.stringValue())).isDirectory();
   }

   public static boolean DirectoryExists(IDVariant TheFile) {
      return new File(TheFile.stringValue()).isDirectory();
   }

   public static boolean Rename(IDVariant TheFile, IDVariant NewName) {
      File f = new File(TheFile.stringValue());
      File d = new File(NewName.stringValue());
      return f.renameTo(d);
   }

   // FreeFile returns a free number for use with open. Running out of file numbers returns a nil IDVariant.
   // This can happen since there is a limit of 64 open files this implementation.
   public IDVariant FreeFile() {
      for (int i = 0; i < FilePool.length; i++) {
         if (FilePool[i] == null) {
            // The empty string keeps this slot from being handed out again before it is opened.
            // The number returned is one more than the index, so slot 0 gives 1.
            FilePool[i] = "";
            return new IDVariant(i + 1);
         }
      }
      return new IDVariant();
   }

   public void Close(IDVariant FileNum) throws IOException {
      int i = FileNum.intValue() - 1;
      if (i < 0 || i >= FilePool.length || FilePool[i] == null) {
         // Numbers that are out of range or free are ignored.
         return;
      }
      if (FilePool[i] instanceof BufferedReader) {
         ((BufferedReader) FilePool[i]).close();
      }
      if (FilePool[i] instanceof PrintWriter) {
         ((PrintWriter) FilePool[i]).close();
      }
      // The slot becomes null again, so FreeFile can reuse it.
      FilePool[i] = null;
   }

   public boolean EOF(IDVariant FileNum) throws IOException {
      int i = FileNum.intValue() - 1;
      if (i < 0 || i >= FilePool.length || FilePool[i] == null) {
         // An invalid number or an output file reports true.
         return true;
      }
      if (FilePool[i] instanceof BufferedReader) {
         BufferedReader f = (BufferedReader) FilePool[i];
         return !f.ready();
      }
      return true;
   }

   public void OpenForInput(IDVariant TheFile, IDVariant FileNum) throws IOException {
      OpenForInput(TheFile, FileNum, null);
   }

   public void OpenForInput(IDVariant TheFile, IDVariant FileNum, IDVariant FileEnc) throws IOException {
      int i = FileNum.intValue() - 1;
      // the slot must have been reserved by FreeFile
      if (i < 0 || i >= FilePool.length || FilePool[i] == null) {
         return;
      }
      // a number still open is closed first, and stays reserved
      Close(FileNum);
      // If building the reader throws, the slot keeps this reserved marker rather than becoming
      // null.
      FilePool[i] = "";
      Reader r;
      if (FileEnc == null || FileEnc.Type == 0) {
         // FileReader decodes with the platform default charset.
         r = new FileReader(TheFile.stringValue());
      } else {
         // an unknown encoding throws here, before the file is opened
         "".getBytes(FileEnc.stringValue());
         r = new InputStreamReader(new FileInputStream(TheFile.stringValue()), FileEnc.stringValue());
      }
      FilePool[i] = new BufferedReader(r);
   }

   public void OpenForOutput(IDVariant TheFile, IDVariant FileNum) throws IOException {
      OpenForOutput(TheFile, FileNum, false);
   }

   public void OpenForOutput(IDVariant TheFile, IDVariant FileNum, boolean flAppend) throws IOException {
      OpenForOutput(TheFile, FileNum, flAppend, null);
   }

   public void OpenForOutput(IDVariant TheFile, IDVariant FileNum, boolean flAppend, IDVariant FileEnc) throws IOException {
      int i = FileNum.intValue() - 1;
      // the slot must have been reserved by FreeFile
      if (i < 0 || i >= FilePool.length || FilePool[i] == null) {
         return;
      }
      // a number still open is closed first, and stays reserved
      Close(FileNum);
      FilePool[i] = "";
      Writer w;
      if (FileEnc == null || FileEnc.Type == 0) {
         // With flAppend false the file is truncated.
         w = new FileWriter(TheFile.stringValue(), flAppend);
      } else {
         // an unknown encoding throws here, before the file is opened and truncated
         "".getBytes(FileEnc.stringValue());
         w = new OutputStreamWriter(new FileOutputStream(TheFile.stringValue(), flAppend), FileEnc.stringValue());
      }
      // Output is buffered, so written text may reach the file only when it is closed.
      FilePool[i] = new PrintWriter(new BufferedWriter(w));
   }

   public IDVariant ReadLine(IDVariant FileNum) throws IOException {
      int i = FileNum.intValue() - 1;
      if (i < 0 || i >= FilePool.length || FilePool[i] == null) {
         return new IDVariant();
      }
      if (FilePool[i] instanceof BufferedReader) {
         BufferedReader f = (BufferedReader) FilePool[i];
         // At end of input readLine returns null, which is passed straight to IDVariant.
         return new IDVariant(f.readLine());
      }
      return new IDVariant();
   }

   public void WriteLine(IDVariant FileNum, IDVariant Text) throws IOException {
      int i = FileNum.intValue() - 1;
      if (i < 0 || i >= FilePool.length || FilePool[i] == null) {
         return;
      }
      // Writing to an input file number does nothing.
      if (FilePool[i] instanceof PrintWriter) {
         PrintWriter f = (PrintWriter) FilePool[i];
         f.println(Text.stringValue());
      }
   }

   public static void Shell(IDVariant Command) throws IOException {
      StringTokenizer st = new StringTokenizer();
      // The command is split with space as the separator and the double quote as the other
      // setting. Each token becomes one exec argument, and the first token names the program.
      st.setString(Command, new IDVariant(" "), new IDVariant("\""));

      String[] cmd = new String[st.Count().intValue()];
      for (int i = 0; i < cmd.length; i++) {
         cmd[i] = st.GetTokenAt(i).stringValue();
      }
      // exec starts the process without waiting for it, and the returned Process is not kept.
      Runtime.getRuntime().exec(cmd);
   }
}
