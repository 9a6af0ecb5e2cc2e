/*
 * Exercises VBFiles against a fresh JUnit temporary folder: listing by mask and attribute, file
 * facts, creating and removing files and folders, numbered file channels with encodings, and Shell
 * argument quoting. Each test builds its own files under dir, so the tests share no state.
 */
package com.melretor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VBFilesTest {
   @TempDir
   Path dir;

   IDVariant path(String name) {
      return new IDVariant(dir.resolve(name).toString());
   }

   // The names of a listing: the first from Dir(mask), the rest from Dir() until "", sorted.
   static List<String> names(VBFiles files, IDVariant first) {
      List<String> names = new ArrayList<>();
      for (IDVariant n = first; n.stringValue().length() > 0; n = files.Dir()) {
         names.add(n.stringValue());
      }
      // A null comparator sorts Strings in natural order, where uppercase comes before lowercase,
      // so "B.TXT" precedes "a.txt".
      names.sort(null);
      return names;
   }

   @Test
   void listsAFolder() throws Exception {
      // A name starting with a dot counts as hidden for java.io on Unix-like systems, which gives
      // the attribute-2 case its input.
      for (String name : new String[] {"a.txt", "B.TXT", "c.log", ".hidden.txt"}) {
         Files.writeString(dir.resolve(name), name);
      }
      Files.createDirectory(dir.resolve("sub"));
      VBFiles files = new VBFiles();
      // Matching ignores case, so "B.TXT" fits "*.txt". The hidden file and the folder stay out
      // because attributes 2 and 16 are absent.
      assertEquals(List.of("B.TXT", "a.txt"), names(files, files.Dir(path("*.txt"))));
      assertEquals(List.of("c.log"), names(files, files.Dir(path("?.LOG"))));
      assertEquals(List.of("B.TXT", "a.txt", "c.log"), names(files, files.Dir(new IDVariant(dir + "/"))));
      assertEquals(List.of("B.TXT", "a.txt", "c.log", "sub"), names(files, files.Dir(new IDVariant(dir + "/"), new IDVariant(16))));
      assertEquals(List.of(".hidden.txt", "B.TXT", "a.txt", "c.log"), names(files, files.Dir(new IDVariant(dir + "/"), new IDVariant(2))));
      // A mask inside a folder that does not exist gives empty text, not an exception.
      assertEquals("", files.Dir(path("missing/*.txt")).stringValue());
   }

   @Test
   void fileFacts() throws Exception {
      Files.writeString(dir.resolve("archive.tar.gz"), "12345");
      Files.writeString(dir.resolve(".hidden"), "");
      assertTrue(VBFiles.FileExists(path("archive.tar.gz")));
      assertFalse(VBFiles.FileExists(new IDVariant(dir.toString())));
      assertTrue(VBFiles.DirectoryExists(new IDVariant(dir.toString())));
      assertEquals(5, VBFiles.FileLen(path("archive.tar.gz")).intValue());
      assertEquals(new File(dir.toFile(), "archive.tar.gz").lastModified(), VBFiles.FileDateTime(path("archive.tar.gz")).dateValue().getTime());
      assertEquals("gz", VBFiles.FileExt(path("archive.tar.gz")).stringValue());
      // These are the codes WildcardFilter checks: 16 for a folder, 2 for a hidden entry and 0 for
      // a visible plain file.
      assertEquals(16, VBFiles.GetAttr(new IDVariant(dir.toString())).intValue());
      assertEquals(2, VBFiles.GetAttr(path(".hidden")).intValue());
      assertEquals(0, VBFiles.GetAttr(path("archive.tar.gz")).intValue());
      assertEquals(new File(System.getProperty("user.dir")).getAbsolutePath(), VBFiles.CurDir().stringValue());
   }

   @Test
   void managesFilesAndFolders() throws Exception {
      assertTrue(VBFiles.MkDir(path("a/b/c")));
      assertFalse(VBFiles.MkDir(path("a/b/c")));
      Files.writeString(dir.resolve("a/old.txt"), "x");
      assertTrue(VBFiles.Rename(path("a/old.txt"), path("a/new.txt")));
      assertTrue(VBFiles.Kill(path("a/new.txt")));
      // RmDir refuses "a/b" because it still holds "c"; the empty leaf "c" can then be removed.
      assertFalse(VBFiles.RmDir(path("a/b")));
      assertTrue(VBFiles.RmDir(path("a/b/c")));
      assertFalse(VBFiles.DirectoryExists(path("a/b/c")));
   }

   @Test
   void writesAndReadsNumberedFiles() throws Exception {
      VBFiles files = new VBFiles();
      IDVariant out = files.FreeFile();
      IDVariant in = files.FreeFile();
      // Two FreeFile calls in a row, before any file is opened, are expected to give 1 and then 2.
      assertEquals(1, out.intValue());
      assertEquals(2, in.intValue());
      files.OpenForOutput(path("u.txt"), out, false, new IDVariant("UTF-16"));
      files.WriteLine(out, new IDVariant("één"));
      files.WriteLine(out, new IDVariant("two"));
      files.Close(out);
      files.OpenForInput(path("u.txt"), in, new IDVariant("UTF-16"));
      assertFalse(files.EOF(in));
      assertEquals("één", files.ReadLine(in).stringValue());
      assertEquals("two", files.ReadLine(in).stringValue());
      assertTrue(files.EOF(in));
      files.Close(in);

      Files.writeString(dir.resolve("p.txt"), "one\n");
      out = files.FreeFile();
      // The true argument appends, so "two" lands after the existing "one" line.
      files.OpenForOutput(path("p.txt"), out, true);
      files.WriteLine(out, new IDVariant("two"));
      files.Close(out);
      assertEquals(List.of("one", "two"), Files.readAllLines(dir.resolve("p.txt")));

      // a number that FreeFile never gave is ignored
      files.OpenForOutput(path("lost.txt"), new IDVariant(9));
      assertFalse(Files.exists(dir.resolve("lost.txt")));
      // Reading from a number that was never opened gives a variant with no value, Type 0, and EOF
      // reports true for it.
      assertEquals(0, files.ReadLine(new IDVariant(9)).Type);
      assertTrue(files.EOF(new IDVariant(9)));
   }

   @Test
   void shellKeepsAQuotedArgumentWhole() throws Exception {
      VBFiles.Shell(new IDVariant("touch \"" + dir.resolve("a b.txt") + "\""));
      // Waits up to 100 × 50 ms, about five seconds, in case Shell returns before touch has
      // finished.
      for (int i = 0; i < 100 && !Files.exists(dir.resolve("a b.txt")); i++) {
         Thread.sleep(50);
      }
      assertTrue(Files.exists(dir.resolve("a b.txt")));
      // No file named "a" shows that the quoted path reached touch as one argument and was not
      // split at the space.
      assertFalse(Files.exists(dir.resolve("a")));
   }
}
