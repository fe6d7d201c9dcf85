package unnamed;

public final class StringUtil {
    /** Case-insensitive suffix test (".KOZ" matches ".koz"). */
    public static boolean endsWith(final String s, final String suffix) {
        return s.length() >= suffix.length() && s.regionMatches(true, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /** The permutation that sorts the strings case-insensitively: result[k] is the index of the k-th smallest. */
    public static int[] sortIndices(final String[] a) {
        final int[] order = new int[a.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // insertion sort, stable
        for (int i = 1; i < order.length; i++) {
            final int v = order[i];
            int j = i - 1;
            while (j >= 0 && a[order[j]].toLowerCase().compareTo(a[v].toLowerCase()) > 0) {
                order[j + 1] = order[j];
                j--;
            }
            order[j + 1] = v;
        }
        return order;
    }
}
