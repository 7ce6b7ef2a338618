// Stand-in for Material's obfuscated clear-text end icon delegate (com.google.android.material,
// not a dependency here): only the member the project calls.
package com.google.android.material.textfield;

public class c_2 {

    public boolean iconShown;

    // Shows or hides the end icon
    public void s(boolean show) {
        iconShown = show;
    }
}
