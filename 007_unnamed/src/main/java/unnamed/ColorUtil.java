/*
 * Halves each of the three low bytes of a packed colour int and drops the top byte.
 */
package unnamed;

public final class ColorUtil {
  public static int halfBrightness(int color){
    
    int b = 0;
    int r = color & 0x000000FF;
    int g = (color & 0x0000FF00) >>> 8;
    int l = (color & 0x00FF0000) >>> 16;
    
    r /= 2;
    g /= 2;
    l /= 2;
    
    return (((l << 8) + g) << 8) + r;
  }
}
