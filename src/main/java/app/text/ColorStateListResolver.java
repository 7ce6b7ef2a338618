package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

// Reads a color state list from a styled attribute
public final class ColorStateListResolver {

    /**
     * A color resource is loaded through AppCompatResources so that its theme attributes resolve;
     * otherwise the TypedArray's own value is returned, which is null when the index is unset.
     */
    public static ColorStateList resolve(Context ctx, TypedArray a, int index) {
        if (a.hasValue(index)) {
            int resId = a.getResourceId(index, 0);
            // A resource id of 0 means the value is not a reference, such as a literal colour, so
            // the TypedArray value is used.
            if (resId != 0) {
                ColorStateList list = AppCompatResources.getColorStateList(ctx, resId);
                // A null from AppCompatResources also falls through to the TypedArray.
                if (list != null) {
                    return list;
                }
            }
        }
        return a.getColorStateList(index);
    }
}
