package com.melretor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 * Accepts names that match a mask, case-insensitively: '*' matches any run, '?' one character.
 * Directories pass only with attribute 16, hidden entries only with attribute 2 (see
 * VBFiles.GetAttr).
 */
public class WildcardFilter implements FilenameFilter {
   private Pattern iPattern;
   private int iAttributes;

   public WildcardFilter(String Mask, int Attributes) {
      StringBuilder regex = new StringBuilder();
      // "*.*" matches every name, with or without a dot, as in the Dir it copies
      for (char c : (Mask.equals("*.*") ? "*" : Mask).toCharArray()) {
         // Each other character is quoted alone, so '.' or '(' in a mask only match themselves.
         regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
      }
      iPattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
      iAttributes = Attributes;
   }

   public boolean accept(File Dir, String Name) {
      File f = new File(Dir, Name);
      // Bits 16 and 2 only admit more entries; plain visible files always pass this check.
      if ((f.isDirectory() && (iAttributes & 16) == 0) || (f.isHidden() && (iAttributes & 2) == 0)) {
         return false;
      }
      // matches() needs the whole name, so "*.txt" rejects "a.txt.bak".
      return iPattern.matcher(Name).matches();
   }
}
