/*
 * Reads tags and element bodies off the front of a StringSlice, moving the slice start past
 * whatever was read, so repeated calls walk a document in order.
 */
package unnamed;

public final class TagParser {

   /**
    * Returns the text between the first '<' and the next '>'; "ab<x>rest" gives "x" and leaves
    * "rest". If either bracket is missing it returns null and leaves the slice as it was.
    */
   public static String readTagName(StringSlice xml) {
      int openIndex = xml.indexOf('<');
      int closeIndex = xml.indexOf('>', openIndex);
      String tagName;
      if (openIndex < 0 || closeIndex < 0) {
         return null;
      }
      tagName = xml.slice(openIndex+1, closeIndex).asString();
      xml.setFrom(xml.sliceFrom(closeIndex+1));
      return tagName;
   }

   /**
    * Returns the text before the close tag that matches an already consumed open tag, counting
    * nested opens of the same name. "a<t>b</t>c</t>z" with "t" returns "a<t>b</t>c" and leaves
    * "z".
    */
   public static StringSlice readElement(final StringSlice xml, final String element_name) {
      int end = 0,
          start = 0,
          depth = 1;
      // track nested elements of the same name until the matching close tag is found
      while (depth > 0) {
         end = xml.indexOf("</"+element_name+">", end);
         if (start >= 0) {      
             start = xml.indexOf("<"+element_name+">", start);
         }
         if (start >= 0 && start < end) {
             depth++;
             start += 1;
         } else {
             depth--;
             end += 1;
         }
      }
      if ((end -= 1) < 0) {
          return null;
      }
      StringSlice text = xml.slice(0, end);
      // The skip of end + name length + 3 covers the text plus "</", the name and ">".
      xml.setFrom(xml.sliceFrom(end + element_name.length()+3));
      return text;
   }
}
