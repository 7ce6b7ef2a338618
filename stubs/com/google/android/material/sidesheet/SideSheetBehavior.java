// Stand-in for Material's SideSheetBehavior (com.google.android.material, not a dependency here):
// only the members the project calls, under their obfuscated names.
package com.google.android.material.sidesheet;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;

public class SideSheetBehavior {

    // The sheet view
    public WeakReference<View> y;
    // Drag helper that moves the sheet
    public ViewDragHelper r;
    // Current state; 2 is settling
    public int q;

    // Sets the current state
    public void f(int state) {
        q = state;
    }
}
