/*
 * Walks a CharSequence through the CharacterIterator protocol over indices 0 to length, where
 * length is given by the caller rather than read from the text. One mutable position is shared by
 * every move, and a position equal to length means past the end, where current returns DONE.
 */
package unnamed;

import java.text.CharacterIterator;

public final class CharSequenceIterator implements CharacterIterator {
    public final CharSequence text;
    /**
     * charAt is called for indices below this value, so it must not exceed text.length().
     */
    public final int length;
    public int position;

    public CharSequenceIterator(CharSequence text, int length) {
        this.text = text;
        this.length = length;
        this.position = 0;
    }

    @Override
    public final Object clone() {
        try {
            // CharacterIterator extends Cloneable, so this shallow copy succeeds; the clone shares
            // text but moves its own position.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    @Override
    public final char current() {
        if (this.position == this.length) {
            return DONE;
        }
        return this.text.charAt(this.position);
    }

    @Override
    public final char first() {
        this.position = 0;
        return current();
    }

    @Override
    public final int getBeginIndex() {
        return 0;
    }

    @Override
    public final int getEndIndex() {
        return this.length;
    }

    @Override
    public final int getIndex() {
        return this.position;
    }

    @Override
    public final char last() {
        if (this.length == 0) {
            this.position = this.length;
            return DONE;
        }
        int lastIndex = this.length - 1;
        this.position = lastIndex;
        return this.text.charAt(lastIndex);
    }

    @Override
    public final char next() {
        // With length 3 and position 2, next moves to 3 and returns DONE; any further call steps
        // to 4 and is clamped back to 3.
        this.position++;
        if (this.position >= this.length) {
            this.position = this.length;
            return DONE;
        }
        return this.text.charAt(this.position);
    }

    @Override
    public final char previous() {
        if (this.position <= 0) {
            return DONE;
        }
        this.position--;
        return this.text.charAt(this.position);
    }

    @Override
    public final char setIndex(int i) {
        if (i > this.length || i < 0) {
            TransferFunction.fail("invalid position");
            return (char) 0;
        }
        this.position = i;
        return current();
    }
}
