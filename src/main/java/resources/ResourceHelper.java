/*
 * Static helpers, in a class that cannot be instantiated, that fetch colour state lists and
 * drawables by resource id through AndroidX compatibility classes.
 */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

public final class ResourceHelper {
    private ResourceHelper() {
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int i) {
        return ContextCompat.getColorStateList(context, i);
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        // Goes through AppCompat's shared ResourceManagerInternal instance rather than
        // ContextCompat, and may return null.
        return ResourceManagerInternal.get().getDrawable(context, id);
    }
}
