/*
 * Paint subclass whose only addition is a constructor that passes its flags argument to Paint.
 */
package media.effects;

import android.graphics.Paint;

public final class FlagPaint extends Paint {

    public FlagPaint(int flags) {
        super(flags);
    }

}
