// Stand-in for an obfuscated Material time picker class (com.google.android.material, not a
// dependency here): only the member the project calls; a plain stand-in with nothing to lay out.
package com.google.android.material.timepicker;

public class e {

    // Updates the picker's layout
    public void a() {
    }
}
