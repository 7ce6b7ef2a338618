// Stand-in for Material's obfuscated dropdown-menu end icon delegate (com.google.android.material,
// not a dependency here): only the members the project calls.
package com.google.android.material.textfield;

import android.widget.AutoCompleteTextView;

public class i_2 {

    // The text view whose popup the icon follows
    public AutoCompleteTextView h_3;
    // True while the popup state needs refreshing
    public boolean m;
    public boolean iconChecked;

    // Sets the end icon's checked (popup open) state
    public void s(boolean checked) {
        iconChecked = checked;
    }
}
