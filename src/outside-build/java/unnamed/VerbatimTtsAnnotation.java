/*
 * Wraps one verbatim string. equals and hashCode use only that string, so two annotations with
 * equal text behave as the same key. toString prints the text as
 * VerbatimTtsAnnotation(verbatim=...).
 */
package unnamed;

public final class VerbatimTtsAnnotation
        implements TtsAnnotation {

    public final String verbatim;

    public VerbatimTtsAnnotation(String verbatim) {
        this.verbatim = verbatim;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof VerbatimTtsAnnotation) {
            String other = ((VerbatimTtsAnnotation) obj).verbatim;
            if (verbatim.equals(other)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Calls verbatim directly, so a null verbatim throws here and in equals.
        return verbatim.hashCode();
    }

    @Override
    public final String toString() {
        return Strings.concat("VerbatimTtsAnnotation(verbatim=", verbatim, ")");
    }
}
