/*
 * Parses markup held in a StringSlice. readTagName returns the text between the first '<' and the
 * next '>' and moves the slice past it. cutElement returns the content up to the closing tag that
 * balances the already-consumed opening one.
 */
package unnamed;

public final class TagParser {
  
  public static String readTagName(StringSlice s){
    
    int start = s.indexOf('<');
    int end = start < 0 ? -1 : s.indexOf('>', start);
    String ret;
    
    if(start<0||end<0){
      return null;
    }
    
    ret = s.subSlice(start + 1, end).asString();
    s.assign(s.sliceFrom(end + 1));
    
    return ret;
  }
  
  public static StringSlice cutElement(StringSlice elem, String tag){
    
    StringSlice ret;
    int posr = 0;
    int posl = 0;
    int counter = 1;
    
    // counter starts at 1 for the consumed opening tag. Each nested opening tag before the next
    // closing one raises it, and each closing tag lowers it.
    while(counter>0){
      
      posr = elem.indexOf("</" + tag + ">", posr);
      
      if(posl >= 0){
        posl = elem.indexOf("<"+tag+">", posl);
      }
      
      if(posl<0 || posl >= posr){
        --counter;
        ++posr;
      }else{
        ++counter;
        ++posl;
      }
    }
    
    // This undoes the last increment so posr points at the closing tag. If no closing tag was
    // found, posr falls back to -1 and null is returned.
    --posr;
    
    if(posr < 0){
      return null;
    }

   ret = elem.subSlice(0, posr);
    
    // The slice skips the closing tag, which is the tag name plus the three characters of '</' and
    // '>'.
    elem.assign(elem.sliceFrom(posr + tag.length() + 3));
    
    return ret;
  }
  
}
