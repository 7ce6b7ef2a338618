/*
 * A Parcelable creator that rebuilds one of two Material saved-state types from a Parcel, chosen
 * by kind: 0 gives ExtendableSavedState, and any other value gives ParcelableSparseArray. Both
 * createFromParcel overloads and newArray switch on the same kind, so one instance always produces
 * a single type. The overload without a loader passes null instead.
 */
package app.savedstate;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.material.internal.ParcelableSparseArray;
import com.google.android.material.stateful.ExtendableSavedState;

/**
 * Saved state creator
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    
    public final int kind;
    
    public SavedStateCreator(int kind) {
        this.kind = kind;
    }
    
    @Override
    public final Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (this.kind) {
        case 0:
            return new ExtendableSavedState(in, loader);
        default:
            return new ParcelableSparseArray(in, loader);
        }
    }
    
    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
        case 0:
            // The array's element type matches what createFromParcel builds for the same kind.
            return new ExtendableSavedState[size];
        default:
            return new ParcelableSparseArray[size];
        }
    }
    
    @Override
    public final Object createFromParcel(Parcel in) {
        switch (this.kind) {
        case 0:
            return new ExtendableSavedState(in, null);
        default:
            return new ParcelableSparseArray(in, null);
        }
    }
}
