package unnamed;

import java.util.function.ToLongFunction;

public final class LongKeyExtractor implements ToLongFunction {
    public final int selector;

    public LongKeyExtractor(int i) {
        this.selector = i;
    }

    @Override
    public final long applyAsLong(Object obj) {
        // The selector fixes the argument type: 0 and 1 read a StringKeyPair's value; 2 and the
        // default are built in src/main/java/unnamed/LongKeyExtractor.java.
        switch (this.selector) {
            case 0:
                return ((StringKeyPair) obj).value.second;
            case 1:
                return ((StringKeyPair) obj).value.first;
        }
    }
}
