// Stand-in for Material's ExtendableSavedState (com.google.android.material, not a dependency
// here): a view's saved state plus named Bundles, read from and written to a Parcel.
package com.google.android.material.stateful;

import android.os.Bundle;
import android.os.Parcel;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Unlike Material's class, this stub has no CREATOR and no constructor from a superstate, so it is
 * only built from a Parcel.
 */
public class ExtendableSavedState extends AbsSavedState {

    public final SimpleArrayMap<String, Bundle> extendableStates;

    public ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);
        Bundle[] states = new Bundle[size];
        in.readTypedArray(states, Bundle.CREATOR);
        extendableStates = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            extendableStates.put(keys[i], states[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        int size = extendableStates.size();
        String[] keys = new String[size];
        Bundle[] states = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = extendableStates.keyAt(i);
            states[i] = extendableStates.valueAt(i);
        }
        out.writeInt(size);
        out.writeStringArray(keys);
        out.writeTypedArray(states, 0);
    }
}
