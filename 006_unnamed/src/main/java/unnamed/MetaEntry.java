/*
 * An immutable key/value string pair that copies its strings when built and on every get; a null
 * argument throws.
 */
package unnamed;

public final class MetaEntry
{
  private String key;
  private String value;
  
  public MetaEntry( String k, String v )
  {
    key = new String( k );
    value = new String( v );
  }
  
  public final String getKey() { return new String( key ); }
  public final String getValue() { return new String( value ); }
}
