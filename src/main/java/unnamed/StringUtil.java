/*
 * Static text helpers: a backward character search on a String, plus a forward search and a
 * replace-all on a StringBuffer, where replaceAll builds on indexOfFrom.
 */
package unnamed;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * Scans from end down to begin, both inclusive, and returns the highest matching index, or -1
     * if there is none. end must be below str.length(). For "a/b/c" with '/', 0 and 4 the result
     * is 3.
     */
    public static int lastIndexOfChar(String str, char ch, int begin, int end) {
        int ind = -1;
        for (int i = end; i >= begin; i--) {
            if (str.charAt(i) == ch) {
                ind = i;
                break;
            }
        }
        return ind;
    }

    /**
     * Follows String.indexOf rules. A start at or past the end gives the length for an empty
     * pattern and -1 otherwise, a negative start counts as 0, and an empty pattern matches at the
     * start. Searching "abcabc" for "ca" from 0 gives 2.
     */
    public static int indexOfFrom(StringBuffer sb, String find, int fromIndex) {
        int sbLength = sb.length(), fdLength = find.length();
        if (fromIndex >= sbLength) {
            return (fdLength == 0 ? sbLength : -1);
        }
        if (fromIndex < 0) {
            fromIndex = 0;
        }
        if (fdLength == 0) {
            return fromIndex;
        }
        char first = find.charAt(0);
        int max = sbLength - fdLength;
        for (int index = fromIndex; index <= max; index++) {
            // Skips ahead to the next occurrence of the first character before comparing the rest.
            if (sb.charAt(index) != first) {
                while (++index <= max && sb.charAt(index) != first) {
                }
            }
            if (index <= max) {
                int j = index + 1;
                int end = j + fdLength - 1;
                for (int k = 1; j < end && sb.charAt(j) == find.charAt(k); j++, k++) {
                }
                if (j == end) {
                    return index;
                }
            }
        }
        return -1;
    }

    public static void replaceAll(StringBuffer sb, String find, String replace) {
        int fdLength = find.length();
        if (fdLength != 0) {
            int rlLength = replace.length();
            // Searching resumes after the inserted text, so a replacement that contains find is
            // never rescanned: "aa" with "a" replaced by "aa" becomes "aaaa" and stops.
            for (int idx = indexOfFrom(sb, find, 0); idx != -1; idx = indexOfFrom(sb, find, idx + rlLength)) {
                sb.delete(idx, idx + fdLength);
                sb.insert(idx, replace);
            }
        }
    }
}
