/*
 * Rebuilds a ContentList from a Parcel by reading an element count followed by that many values
 * through readValue. Both createFromParcel variants go through readListFromParcel. When no class
 * loader is given, it falls back to this class's own loader so that custom value types can still
 * be resolved.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableListCreator implements Parcelable.ClassLoaderCreator {
    public static ContentList readListFromParcel(Parcel parcel, ClassLoader loader) {
        if (loader == null) {
            loader = ParcelableListCreator.class.getClassLoader();
        }
        int int1 = parcel.readInt();
        // A count of zero returns an empty list without a builder; a negative count skips the loop
        // and builds an empty list from the builder.
        if (int1 == 0) {
            return new ContentList();
        }
        ListBuilder builderE = ListFactory.EMPTY.builder();
        for (int i = 0; i < int1; i++) {
            builderE.add(parcel.readValue(loader));
        }
        return new ContentList(builderE.build());
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readListFromParcel(parcel, null);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed array used when a Parcel reads an array of these lists.
        return new ContentList[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return readListFromParcel(parcel, classLoader);
    }
}
