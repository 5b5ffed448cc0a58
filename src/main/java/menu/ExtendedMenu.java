package menu;

import android.view.Menu;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public interface ExtendedMenu extends Menu {
    int NON_CATEGORY_MASK = 0x0000ffff;

    int NON_CATEGORY_SHIFT = 0;

    /**
     * The category occupies the upper 16 bits. For example, (0x00030005 & CATEGORY_MASK) >>
     * CATEGORY_SHIFT gives 3.
     */
    int CATEGORY_MASK = 0xffff0000;

    int CATEGORY_SHIFT = 16;

    int SUPPORTED_MODIFIERS = 69647;

    int MODIFIER_SHIFT = 4;

    /**
     * Sets whether group dividers are shown.
     *
     * @param enabled Whether group dividers are enabled.
     */
    @Override
    void setGroupDividerEnabled(boolean enabled);
}
