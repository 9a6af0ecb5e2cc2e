package com.melretor;

import java.util.ArrayList;

public class StringTokenizer {
   private ArrayList iTokens = new ArrayList();

   /**
    * Splits Text at any character of Separators. A character of Quotes opens a run that ends at
    * the same character: separators inside it stay in the token, the quotes are dropped. Empty
    * tokens are not kept.
    */
   public void setString(IDVariant Text, IDVariant Separators, IDVariant Quotes) {
      StringBuilder token = new StringBuilder();
      // 0 means outside a quote. A quote that is never closed runs to the end of the text.
      char quote = 0;
      iTokens.clear();
      for (char c : Text.stringValue().toCharArray()) {
         if (quote != 0) {
            if (c == quote) {
               quote = 0;
            } else {
               token.append(c);
            }
         } else if (Quotes.stringValue().indexOf(c) >= 0) {
            // With separator "," and quote "'", the text a,'b,c',,d gives a / b,c / d.
            quote = c;
         } else if (Separators.stringValue().indexOf(c) >= 0) {
            AddToken(token);
         } else {
            token.append(c);
         }
      }
      // Flushes the last token, which no separator follows.
      AddToken(token);
   }

   private void AddToken(StringBuilder Token) {
      if (Token.length() > 0) {
         iTokens.add(Token.toString());
      }
      // Clears the builder so it can be reused for the next token.
      Token.setLength(0);
   }

   public IDVariant Count() {
      return new IDVariant(iTokens.size());
   }

   public IDVariant GetTokenAt(int Index) {
      return new IDVariant((String) iTokens.get(Index));
   }
}
