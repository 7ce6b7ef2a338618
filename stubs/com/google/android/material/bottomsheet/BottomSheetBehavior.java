// Stand-in for Material's BottomSheetBehavior (com.google.android.material, not a dependency here):
// only the members the project calls (d0 under its obfuscated name).
package com.google.android.material.bottomsheet;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;

public class BottomSheetBehavior {

    // The sheet view
    public WeakReference<View> d0;
    // Drag helper that moves the sheet
    public ViewDragHelper viewDragHelper;
    // Current state; 2 is settling
    public int state;

    // Sets the current state
    public void setStateInternal(int state) {
        this.state = state;
    }
}
