package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.n_2;
import androidx.annotation.p0_2;
import androidx.annotation.r0_2;
import androidx.annotation.v_2;
import androidx.appcompat.widget.y1_2;
import androidx.core.content.d_2;

public final class ResourceHelper {
    /**
     * The private constructor prevents instances; only the static lookups are meant to be used.
     */
    private ResourceHelper() {
    }

    /**
     * Static entry points, so callers resolve colors and drawables through one place.
     */
    public static ColorStateList getColorStateList(@p0_2 Context context, @n_2 int i) {
        return d_2.h(context, i);
    }

    @r0_2
    public static Drawable getDrawable(@p0_2 Context context, @v_2 int id) {
        return y1_2.h().j(context, id);
    }
}
