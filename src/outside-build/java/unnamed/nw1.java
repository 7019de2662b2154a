/*
 * Repeats a string n times, and rejects a negative count with IllegalArgumentException.
 */
package unnamed;

public abstract class nw1 extends mw1 {
    public static String O(String str, int i) {
        // A null string throws NullPointerException here.
        str.getClass();
        if (i < 0) {
            StringBuilder sb = new StringBuilder("Count 'n' must be non-negative, but was ");
            sb.append(i);
            sb.append(".");
            throw new IllegalArgumentException(sb.toString());
        }
        int i2 = 0;
        if (i == 0) {
            return "";
        }
        if (i == 1) {
            return str.toString();
        }
        int length = str.length();
        // An empty string gives an empty result for any count.
        if (length != 0) {
            // A single character fills a char array directly, so "z" with 3 gives "zzz".
            if (length == 1) {
                char charAt = str.charAt(0);
                char[] cArr = new char[i];
                while (i2 < i) {
                    cArr[i2] = charAt;
                    i2++;
                }
                return new String(cArr);
            }
            // Capacity is set to the final length in advance, so "ab" with 3 gives capacity 6 and
            // "ababab".
            StringBuilder sb2 = new StringBuilder(str.length() * i);
            for (int i3 = 1; i3 <= i; i3++) {
                sb2.append((CharSequence) str);
            }
            return sb2.toString();
        }
        return "";
    }
}
