// Stand-in for an obfuscated Material internal listener interface (com.google.android.material,
// not a dependency here); the project only implements it, with no methods.
package com.google.android.material.internal;

public interface i_2 {
}
