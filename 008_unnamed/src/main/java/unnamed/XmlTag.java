/*
 * Immutable value for one start or empty-element tag. toString writes it back as "<", the name,
 * the attributes' own text, then "/>" when selfClosing or ">" otherwise.
 */
package unnamed;

public final class XmlTag
{
  public final String tagName;
  public final XmlAttributes attributes;
  public final boolean selfClosing;
  
  
  public XmlTag (final String tagName, final XmlAttributes attributes, final boolean selfClosing)
  {
    // Interning lets callers compare tag names with ==; a null name throws NullPointerException
    // here.
    this.tagName = tagName.intern ();
    this.attributes = attributes;
    this.selfClosing = selfClosing;
  } // end XmlTag constructor
  
  public final String toString ()
  {
    final StringBuffer s = new StringBuffer ();
    
    s.append ("<");
    s.append (this.tagName);
    // attributes must be non-null here, and its text is inserted unchanged right after the name.
    s.append (this.attributes.toString ());
    s.append (this.selfClosing? "/>": ">");
    
    return s.toString ();
  } // end toString method
} // end XmlTag class
