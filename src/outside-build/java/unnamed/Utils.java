/*
 * String and exception helpers; join builds a list's text using defaults chosen by flag bits.
 */
package unnamed;

import java.util.List;
import java.util.NoSuchElementException;

public abstract class Utils {
    /**
     * Bit 1 replaces separator with ", ", bit 2 drops the opening "[\n\t", bit 4 drops the closing
     * "\n]" and bit 32 discards transform. For example, ["a","b"] with separator "-" gives
     * "[\n\ta-b\n]" with flags 0 and "a, b" with flags 7.
     */
    public static String join(List items, String separator, LambdaDispatcher transform, int flags) {
        String open = "";
        String close;
        if ((flags & 1) != 0) {
            separator = ", ";
        }
        if ((flags & 2) != 0) {
            open = "";
        } else {
            open = "[\n\t";
        }
        if ((flags & 4) != 0) {
            close = "";
        } else {
            close = "\n]";
        }
        if ((flags & 32) != 0) {
            transform = null;
        }

        StringBuilder buffer = new StringBuilder();
        buffer.append(open);

        boolean first = true;
        for (Object item : items) {
            // The separator goes before every item except the first, so an empty list yields only
            // the open and close text.
            if (!first) {
                buffer.append(separator);
            }
            first = false;
            if (transform != null) {
                CharSequence converted = (CharSequence) transform.invoke(item);
                buffer.append(converted);
            } else {
                // A null item is appended as "null", and a Character is appended as its char; any
                // other object uses toString.
                if (item == null || item instanceof CharSequence) {
                    buffer.append((CharSequence) item);
                } else if (item instanceof Character) {
                    buffer.append(((Character) item).charValue());
                } else {
                    buffer.append((CharSequence) item.toString());
                }
            }
        }

        buffer.append(close);
        return buffer.toString();
    }

    /**
     * Declared to return Void but never returns normally; it always throws.
     */
    public static final Void throwNoSuchElement(String msg) {
        throw new NoSuchElementException(msg);
    }

    public static final void throwUnsupported(String msg) {
        throw new UnsupportedOperationException(msg);
    }
}
