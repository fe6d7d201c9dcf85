/*
 * Encodes and decodes the command URLs used for navigation, of the form
 * "Prefix:tok1;tok2;...;name=value". Tokens are percent-escaped so they can hold semicolons or any
 * Unicode text. splitValues drops the prefix, cuts off trailing state parameters with
 * trimAtDelimiter, splits on ";" and unescapes each token; getParams and splitTokens build on it.
 * getParam and its int and long forms read a single ";name=" value, and joinEscaped builds a token
 * list back.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Performs escaping and unescaping of strings inserted into commands to
 * deliver arguments via commands.
 */
public final class UrlParams
{

  /**
   * Performs percent escaping of the UTF-8 encoding for
   * embedding in a semicolon delimited command.
   **/
  public static String escape(final String text)
      throws IOException
  {
    // Fast path: if every char is alphanumeric or one of "-_.~" the text is returned as is; the
    // first other char makes the whole string get escaped.
    for (int i = 0; i < text.length(); i++) {
      final char ch;
      if (!CharClass.isAlphanumeric(ch = text.charAt(i))
          && "-_.~".indexOf(ch) == -1) {
        // Bytes of the UTF-8 encoding are escaped, not chars, so ";" becomes "%3b" and a space
        // "%20", and non-ASCII text turns into several %xx groups.
        final byte[] utf8_bytes = text.getBytes("UTF-8");
        final StringBuffer result = new StringBuffer();
        for (int j = 0; j < utf8_bytes.length; j++) {
          char escape;
          if (CharClass.isAlphanumeric(escape = (char) utf8_bytes[j])
              || "-_.~".indexOf(escape) != -1) {
            result.append(escape);
          }
          else {
            result.append('%');
            // High then low nybble in lower-case hex; the masks discard the sign extension from
            // casting a negative byte to char.
            result.append("0123456789abcdef".charAt(escape >> 4 & 15));
            result.append("0123456789abcdef".charAt(escape >> 0 & 15));
          }
        }
        return result.toString();
      }
    }
    return text;
  }

  public static String unescape(final String text)
      throws IOException
  {
    // Without a "%" there is nothing to decode.
    if (text.indexOf('%') == -1) {
      return text;
    }
    final byte[] bytes = text.getBytes("UTF-8");
    int i, j;
    // Decodes in place: j trails i, each valid %xx collapses three bytes into one, and the first j
    // bytes are read back as UTF-8, e.g. "a%3bb" gives "a;b" with j = 3.
    for (i = 0, j = 0; i < bytes.length; i++, j++) {
      bytes[j] = bytes[i];
      // i + 2 < bytes.length ensures two bytes follow; a "%" without two hex digits after it, such
      // as "%zz", is copied literally.
      if (i + 2 < bytes.length && bytes[i] == '%') {
        int high_nybble, low_nybble;
        high_nybble = "0123456789abcdef".indexOf(Character.toLowerCase((char) bytes[i + 1]));
        low_nybble = "0123456789abcdef".indexOf(Character.toLowerCase((char) bytes[i + 2]));
        if (high_nybble != -1 && low_nybble != -1) {
          bytes[j] = (byte) (high_nybble << 4 | low_nybble);
          i += 2;
        }
      }
    }
    return new String(bytes, 0, j, "UTF-8");
  }

  /**
   * Escapes each part and joins them with semicolons.
   **/
  public static String joinEscaped(final String[] parts)
      throws IOException
  {
    return UrlParams.joinEscaped(parts, 0);
  }

  /**
   * Escapes each part from first_element on and joins them with semicolons.
   **/
  public static String joinEscaped(final String[] parts,
      final int first_element)
      throws IOException
  {
    // Empty result when first_element is at or past the end of parts.
    if (parts.length <= first_element) {
      return "";
    }
    final StringBuffer escaped = new StringBuffer();
    for (int i = first_element; i < parts.length - 1; i++) {
      escaped.append(UrlParams.escape(parts[i]));
      escaped.append(";");
    }
    // The last part is added outside the loop so no trailing semicolon is written: {"a b", "c"}
    // from 0 gives "a%20b;c".
    escaped.append(UrlParams.escape(parts[parts.length - 1]));
    return escaped.toString();
  }

  /**
   * Parses urls using the semicolon convention.
   **/
  public static String getParam(final String url,
      final String url_param, final String url_default)
      throws IOException
  {
    final int start_index;
    // A missing parameter returns the default, which is not unescaped.
    if ((start_index = url.indexOf(url_param)) == -1) {
      return url_default;
    }
    final int end_index;
    final String raw_value;
    // The value runs from after the name to the next ";" or the end; searching from start_index +
    // 1 skips the name's own leading ";". E.g. "X:a;textValue=b%20c;line=2" with ";textValue="
    // gives "b c".
    raw_value = (end_index = url.indexOf(";", start_index + 1)) == -1
        ? url.substring(start_index +
        url_param.length()) : url.substring(start_index +
        url_param.length(), end_index);
    return UrlParams.unescape(raw_value);
  }

  /**
   * Parses urls using the semicolon convention.
   **/
  public static int getIntParam(final String url,
      final String url_param, final int url_default) {
    final int start_index;
    if ((start_index =
        url.indexOf(url_param)) == -1) {
      return url_default;
    }
    final int end_index;
    final String raw_value;
    raw_value = (end_index = url.indexOf(";", start_index + 1)) == -1
        ? url.substring(start_index +
        url_param.length()) : url.substring(start_index +
        url_param.length(), end_index);
    // The value is not unescaped; non-numeric text throws NumberFormatException.
    return Integer.parseInt(raw_value);
  }

  /**
   * Parses urls using the semicolon convention.
   **/
  public static long getLongParam(final String url,
      final String url_param, final long url_default) {
    final int start_index;
    if ((start_index =
        url.indexOf(url_param)) == -1) {
      return url_default;
    }
    final int end_index;
    final String raw_value;
    raw_value = (end_index = url.indexOf(";", start_index + 1)) == -1
        ? url.substring(start_index +
        url_param.length()) : url.substring(start_index +
        url_param.length(), end_index);
    return Long.parseLong(raw_value);
  }

  public static String[] splitTokens(final String encoded)
      throws IOException
  {
    // A null prefix makes splitValues split the whole string, with no prefix removed and no
    // trimming.
    return UrlParams.splitValues(null, encoded);
  }

  public static String[] getParams(final String url_param,
      final String url, final int limit)
      throws IOException
  {
    final String[] values;
    // A limit of zero or less accepts any count. Fewer tokens than the limit throws; more folds
    // the extras, re-escaped and joined with ";", into the last slot: limit 2 with a, b, c gives
    // {"a", "b;c"}.
    if ((values = UrlParams.splitValues(url_param, url)).length < limit) {
      throw new IOException("getParams received only " + values.length +
          " of " + limit + " tokens");
    }
    else if (limit > 0 && values.length > limit) {
      final String[] tokens = new String[limit];
      for (int i = 0; i < tokens.length - 1; i++) {
        tokens[i] = values[i];
      }
      final StringBuffer raw_path_tokens = new StringBuffer();
      for (int i = tokens.length - 1; i < values.length - 1; i++) {
        raw_path_tokens.append(UrlParams.escape(values[i]));
        raw_path_tokens.append(";");
      }
      raw_path_tokens.append(UrlParams.escape(values[values.length - 1]));
      tokens[tokens.length - 1] = raw_path_tokens.toString();
      return tokens;
    }
    else {
      return values;
    }
  }

  public static String getPrefix(final String command)
  {
    final int prefix_index;
    // Text before the first ":", e.g. "ResumeDownload" from "ResumeDownload:x;y"; null when there
    // is no colon.
    if ((prefix_index = command.indexOf(":")) >= 0) {
      return command.substring(0, prefix_index);
    }
    else {
      return null;
    }
  }

  /**
   * State suffixes that can follow a command's tokens; trimAtDelimiter cuts at whichever comes
   * first.
   */
  private static final String[] paramPrefixes =
      {";line=", ";windowStartY=", ";mediaTime=", ";shuffled=", ";paused=", ";background="
      , ";SONGTITLE=", ";textValue=", ";selectedColumn=", ";catalogVariable="};

  public static String trimAtDelimiter(final String url)
  {
    int end_index = url.length();
    for (int i = 0; i < UrlParams.paramPrefixes.length; i++) {
      final int param_index;
      if ((param_index =
          url.indexOf(UrlParams.paramPrefixes[i])) != -1 && param_index <
          end_index) {
        // Keeps the smallest index, e.g. "A:x;line=3;textValue=q" trims to "A:x"; with no suffix
        // the whole URL is returned.
        end_index = param_index;
      }
    }
    return url.substring(0, end_index);
  }

  private static String[] splitValues(final String url_param,
      final String url)
      throws IOException
  {
    int i;
    String encoded_value;
    // Skips the prefix and its ":" (length + 1), so the URL must start with url_param; state
    // suffixes are trimmed only in this case.
    encoded_value = url_param != null ? UrlParams.trimAtDelimiter(url.substring(url_param.length() + 1)) : url;
    final Vector encodedTokens = new Vector();
    String token;
    // Each pass takes the text up to the next ";", and the rest is added below, so "a;;b" yields
    // three tokens with an empty middle one, and any string yields at least one.
    for (i = 0; encoded_value.indexOf(";", i) >= 0; i += token.length() + 1) {
      token = encoded_value.substring(i, encoded_value.indexOf(";", i));
      encodedTokens.addElement(token);
    }
    encodedTokens.addElement(encoded_value.substring(i));
    final String[] decodedTokens = new String[encodedTokens.size()];
    for (int j = 0; j < decodedTokens.length; j++) {
      // Splitting happens before unescaping, so an escaped "%3b" stays inside its token.
      decodedTokens[j] = UrlParams.unescape((String) encodedTokens.elementAt(j));
    }
    return decodedTokens;
  }

}
