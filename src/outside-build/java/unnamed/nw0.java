/*
 * List iterator that reads and writes the backing list f directly through one cursor g, whose
 * meaning is set by e. Each method switches on e, so its index arithmetic differs by one between
 * the two conventions.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

public final class nw0 implements ListIterator, di0 {
    public final int e;
    public final List f;
    public int g;

    // Mode 0 keeps the index of the last returned element, any other mode the index of the next one.
    public nw0(List list, int index, int mode) {
        this.e = mode;
        // For a start index of 2, mode 1 stores g = 2 and mode 0 stores g = 1, and both then
        // report nextIndex 2.
        switch (mode) {
            case 1:
                g = index;
                this.f = list;
                break;
            default:
                g = index - 1;
                this.f = list;
                break;
        }

    }

    @Override
    public final void add(Object obj) {
        // Mode 0 inserts after the last returned element and moves onto the new one: [a, b] with g
        // = 0 becomes [a, x, b] with g = 1, so next returns b. Mode 1 inserts at the cursor and
        // steps past it.
        switch (this.e) {
            case 0:
                f.add(++g, obj);
                break;
            default:
                f.add(g, obj);
                g++;
                break;
        }
    }

    @Override
    public final boolean hasNext() {
        switch (this.e) {
            case 0:
                // In mode 0 the last valid g is size - 1, because g names an element already
                // returned.
                return g < this.f.size() - 1;
            default:
                return g < this.f.size();
        }
    }

    @Override
    public final boolean hasPrevious() {
        switch (this.e) {
            case 0:
                return g >= 0;
            default:
                return g > 0;
        }
    }

    @Override
    public final Object next() {
        switch (this.e) {
            case 0:
                return this.f.get(++g);
            default:
                return this.f.get(g++);
        }
    }

    @Override
    public final int nextIndex() {
        switch (this.e) {
            case 0:
                return g + 1;
            default:
                return g;
        }
    }

    @Override
    public final Object previous() {
        switch (this.e) {
            case 0:
                // Mode 0 returns the element at g and then steps back, so g = 1 yields element 1
                // and leaves g = 0.
                return this.f.get(g--);
            default:
                return this.f.get(--g);
        }
    }

    @Override
    public final int previousIndex() {
        switch (this.e) {
            case 0:
                return g;
            default:
                return g - 1;
        }
    }

    @Override
    public final void remove() {
        switch (this.e) {
            case 0:
                this.f.remove(g);
                g = g - 1;
                return;
            default:
                this.f.remove(--g);
                return;
        }
    }

    @Override
    public final void set(Object obj) {
        switch (this.e) {
            case 0:
                this.f.set(g, obj);
                return;
            default:
                this.f.set(g, obj);
                return;
        }
    }
}
