// Stand-in for Material's ExtendedFloatingActionButton (com.google.android.material, not a
// dependency here): only the fields the project reads, under their obfuscated names.
package com.google.android.material.floatingactionbutton;

public class ExtendedFloatingActionButton {

    // Extended padding at the start and at the end
    public int G;
    public int F;
    // Layout width and height the button had before shrinking
    public int M;
    public int N;
}
