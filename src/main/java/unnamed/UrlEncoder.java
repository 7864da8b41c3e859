/*
 * Encodes text for use in a URL query in form style. Letters, digits and - _ . * are copied
 * unchanged, and each space becomes '+'. Every run of other characters is turned into bytes in the
 * given charset and written as %XX with uppercase hex, so "a b/é" in UTF-8 becomes "a+b%2F%C3%A9".
 * An empty string returns "", and an unknown charset throws UnsupportedEncodingException.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class UrlEncoder {
   public static String encode(String text, String charset) throws UnsupportedEncodingException {
      int length = text.length();
      int start = 0;
      int pos = 0;
      StringBuffer buffer = new StringBuffer(length);

      while (true) {
         // Skips over unreserved characters so each run of them is copied in one piece.
         if (pos < length && isUnreserved(text.charAt(pos))) {
            ++pos;
            continue;
         }

         buffer.append(text.substring(start, pos));
         if (pos >= length) {
            return buffer.toString();
         }

         if (text.charAt(pos) != ' ') {
            int runStart = pos;
            char ch;

            // Whole runs are converted together, so a character that needs several bytes, or a
            // surrogate pair, is encoded as one sequence.
            while (pos < length && (ch = text.charAt(pos)) != ' ' && !isUnreserved(ch)) {
               ++pos;
            }

            byte[] bytes = text.substring(runStart, pos).getBytes(charset);

            for (int i = 0; i < bytes.length; ++i) {
               buffer.append('%');
               byte value = bytes[i];
               // The high and low four bits of each byte select the two hex digits.
               buffer.append("0123456789ABCDEF".charAt((value & 240) >> 4));
               buffer.append("0123456789ABCDEF".charAt(value & 15));
            }
         } else {
            buffer.append('+');
            ++pos;
         }

         start = pos;
      }
   }

   private static boolean isUnreserved(char c) {
      if (c < 'a' || c > 'z') {
         if (c < 'A' || c > 'Z') {
            if (c < '0' || c > '9') {
               if (c != '-' && c != '_' && c != '.' && c != '*') {
                  return false;
               }
            }
         }
      }

      return true;
   }
}
