/*
 * Single Parcelable.Creator whose type field picks both the class it reads from a Parcel and the
 * array type it allocates. The two methods share one numbering: types 0 to 6 are listed, and any
 * other value falls to ParcelledLong. Each reader takes fields in the order the matching writer
 * put them in.
 */
package unnamed;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import moe.shizuku.api.BinderContainer;

public final class ParcelCreator implements Parcelable.Creator {
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                int resultCode = parcel.readInt();
                // The result code comes before an int flag: 0 means no Intent, and any other value
                // means an Intent follows. The writer must use this same order.
                Intent intent = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
                return new IntentResult(intent, resultCode);
            case 1:
                BinderContainer binderContainer = new BinderContainer();
                // Reads exactly one strong binder and stores it on the new container.
                binderContainer.e = parcel.readStrongBinder();
                return binderContainer;
            case 2:
                return new ParcelledInt(parcel.readInt());
            case 3:
                // These constructors receive the parcel itself and read their own fields.
                return new ParcelledState(parcel);
            case 4:
                return new ParcelImpl(parcel);
            case 5:
                return new v41(parcel.readFloat());
            case 6:
                return new Padding(parcel.readInt());
            default:
                // Any type outside 0 to 6 reads a single long.
                return new ParcelledLong(parcel.readLong());
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new IntentResult[size];
            case 1:
                return new BinderContainer[size];
            case 2:
                return new ParcelledInt[size];
            case 3:
                return new ParcelledState[size];
            case 4:
                return new ParcelImpl[size];
            case 5:
                return new v41[size];
            case 6:
                return new Padding[size];
            default:
                return new ParcelledLong[size];
        }
    }
}
