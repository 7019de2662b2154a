/*
 * Pair of a theme and an int id that counts as equal when zg0.j accepts both themes and the ids
 * match.
 */
package unnamed;

import android.content.res.Resources;

public final class ThemeKey2 {
    public final Resources.Theme theme;
    public final int id;

    public ThemeKey2(Resources.Theme theme, int id) {
        this.theme = theme;
        this.id = id;
    }

    @Override
    public final boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(!(other instanceof ThemeKey2)) {
            return false;
        }
        if(!zg0.j(this.theme, ((ThemeKey2)other).theme)) {
            return false;
        }
        return this.id == ((ThemeKey2)other).id;
    }

    @Override
    public final int hashCode() {
        // Example: id 5 with a theme hash of 2 gives 5 + 2*31 = 67.
        return Integer.hashCode(this.id) + this.theme.hashCode() * 0x1F;
    }

    @Override
    public final String toString() {
        return "Key(theme=" + this.theme + ", id=" + this.id + ')';
    }
}
