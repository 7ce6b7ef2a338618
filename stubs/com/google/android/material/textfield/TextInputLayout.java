// Stand-in for Material's TextInputLayout (com.google.android.material, not a dependency here):
// only the member the project calls, under its obfuscated name.
package com.google.android.material.textfield;

import android.widget.EditText;

public class TextInputLayout {

    // The edit text inside the layout
    public EditText m;
}
