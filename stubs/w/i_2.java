// Stand-in for an obfuscated library interface (the size source of an extended floating action
// button); the project implements it in app.scene.BoundsProvider.
package w;

import android.view.ViewGroup;

public interface i_2 {

    // Padding at the start and at the end
    int a();

    int b();

    int getWidth();

    int getHeight();

    ViewGroup.LayoutParams getLayoutParams();
}
