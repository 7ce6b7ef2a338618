// Stand-in for an obfuscated Material listener interface (com.google.android.material, not a
// dependency here); the project only implements it, with no methods.
package com.google.android.material.button;

public interface a_2 {
}
