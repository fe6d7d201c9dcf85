/*
 * Reads and writes a fixed 19-byte header. The fields are the three magic bytes 'k','o','z', two
 * version bytes, a big-endian int data offset, two flag bytes, a big-endian int index offset and a
 * big-endian int length. The constructor consumes exactly these bytes from a stream, and write
 * emits them in the same order, so the two must change together. checksum is a separate helper
 * that sums unsigned bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class KozHeader
{
  public final byte versionMajor, versionMinor;
  public final int dataOffset;
  public final byte flagsA, flagsB;
  public final int indexOffset;
  public final int length;
  
  public KozHeader (final InputStream is) throws IOException
  {
    // Fails before any field is read, so a stream that does not start with the magic bytes leaves
    // no object built.
    if ('k' != is.read () || 'o' != is.read () || 'z' != is.read ())
      throw new IOException ("KozHeader.read 'koz' not present");
    
    this.versionMajor = (byte) is.read ();
    this.versionMinor = (byte) is.read ();
    this.dataOffset = KozHeader.readInt (is);
    
    this.flagsA  = (byte) is.read ();
    this.flagsB  = (byte) is.read ();
    this.indexOffset = KozHeader.readInt (is);
    this.length = KozHeader.readInt (is);
  } // end KozHeader constructor
  
  private static int readInt (final InputStream is) throws IOException
  {
    final int
      a = is.read (), b = is.read (),
      c = is.read (), d = is.read ();
    
    if (a == -1 || b == -1 || c == -1 || d == -1)
      throw new IOException ("KozHeader.readInt saw premature EOF");
    
    // Combines the four bytes most significant first: 0x00 0x00 0x01 0x02 gives 258.
    return (a << 24) | (b << 16) | (c << 8) | (d << 0);
  } // end readInt method
  
  public static int checksum (final byte b [], final int offset, int length)
  {
    int sum = 0;
    // Walks backward from offset+length-1 down to offset, and a zero or negative length returns 0.
    // Masking with 0xFF makes each byte unsigned, so {0xFF, 0x01} sums to 256, not 0.
    while (--length >= 0)
      sum += b [offset + length] & 0xFF;
    return sum;
  } // end checksum method
  
  private static void writeInt (final OutputStream os, final int value) throws IOException
  {
    // OutputStream.write keeps only the low 8 bits, so each shift emits one byte, most significant
    // first, mirroring readInt.
    os.write (value >> 24);
    os.write (value >> 16);
    os.write (value >> 8);
    os.write (value >> 0);
  } // end writeInt method
  
  public final void write (final OutputStream os) throws IOException
  {
    os.write ('k');
    os.write ('o');
    os.write ('z');
    os.write (this.versionMajor);
    os.write (this.versionMinor);
    KozHeader.writeInt (os, this.dataOffset);
    os.write (this.flagsA);
    os.write (this.flagsB);
    KozHeader.writeInt (os, this.indexOffset);
    KozHeader.writeInt (os, this.length);
  } // end write method
} // end KozHeader class
