/*
 * Wraps another insets provider and passes through only the sides selected in the sides bitmask,
 * returning 0 for the rest. Top uses bit 0x10 and bottom bit 0x20. Left and right depend on layout
 * direction: in Ltr, left uses bit 4 and right bit 8, and otherwise left uses 1 and right 2. For
 * example, sides = 0x30 keeps top and bottom and gives 0 for left and right in either direction.
 */
package unnamed;

public final class SidedWindowInsets implements WindowInsetsProvider {
    public final WindowInsetsProvider insets;
    public final int sides;

    public SidedWindowInsets(WindowInsetsProvider wrapped, int sides) {
        this.insets = wrapped;
        this.sides = sides;
    }

    @Override
    public final int getBottom(ScreenDensity density) {
        if ((sides & 0x20) != 0) {
            return insets.getBottom(density);
        } else {
            return 0;
        }
    }

        @Override
        public final int getTop(ScreenDensity density) {
            if ((sides & 0x10) != 0) {
                return insets.getTop(density);
            } else {
                return 0;
            }
        }

        @Override
        public final int getLeft(ScreenDensity density, LayoutDirection layoutDirection) {
            // With sides = 4, left returns the wrapped value in Ltr and 0 in other directions.
            if ((sides & (layoutDirection == LayoutDirection.Ltr ? 4 : 1)) != 0) {
                return insets.getLeft(density, layoutDirection);
            } else {
                return 0;
            }
        }

        @Override
        public final int getRight(ScreenDensity density, LayoutDirection layoutDirection) {
            if ((sides & (layoutDirection == LayoutDirection.Ltr ? 8 : 2)) != 0) {
                return insets.getRight(density, layoutDirection);
            } else {
                return 0;
            }
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof SidedWindowInsets)) {
                return false;
            } else {
                SidedWindowInsets analog = (SidedWindowInsets) other;
                // Two instances are equal only when they wrap equal providers and use the same
                // bitmask.
                return Equality.areEqual(insets, analog.insets) && sides == analog.sides;
            }
        }

        @Override
        public final int hashCode() {
            // The hash combines the wrapped provider's hash times 31 with the hash of sides.
            return Integer.hashCode(sides) + insets.hashCode() * 31;
        }

        @Override
        public final String toString() {
            StringBuilder result = new StringBuilder();
            // The names are added in the order Start, Left, Top, End, Right, Bottom; top and
            // bottom use the literals 16 and 32, the same bits as getTop and getBottom.
            if ((sides & AppUnlocker.START) == AppUnlocker.START) {
                AppUnlocker.appendSeparated(result, "Start");
            }

            if ((sides & AppUnlocker.LEFT) == AppUnlocker.LEFT) {
                AppUnlocker.appendSeparated(result, "Left");
            }

            if ((sides & 16) == 16) {
                AppUnlocker.appendSeparated(result, "Top");
            }

            if ((sides & AppUnlocker.END) == AppUnlocker.END) {
                AppUnlocker.appendSeparated(result, "End");
            }

            if ((sides & AppUnlocker.RIGHT) == AppUnlocker.RIGHT) {
                AppUnlocker.appendSeparated(result, "Right");
            }

            if ((sides & 32) == 32) {
                AppUnlocker.appendSeparated(result, "Bottom");
            }

            String layerString = Strings.wrap("WindowInsetsSides(", result.toString(), ")");
            // The result shows the wrapped provider followed by "only" and the side names wrapped
            // in WindowInsetsSides( ).
            return "(" + insets + " only " + layerString + ")";
        }
    }
