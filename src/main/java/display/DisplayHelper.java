package display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helper class for retrieving {@link Display}s.
 */
public final class DisplayHelper {

    /**
     * Same string as the platform's DisplayManager.DISPLAY_CATEGORY_PRESENTATION, so either can be
     * passed where a category is expected.
     */
    public static final String PRESENTATION_CATEGORY = "android.hardware.display.category.PRESENTATION";

    private final Context context;

    private DisplayHelper(final Context context) {
        this.context = context;
    }

    @NonNull
    public static DisplayHelper create(@NonNull final Context context) {
        return new DisplayHelper(context);
    }

    /**
     * Retrieve a {@link Display} via its Id.
     *
     * @param displayId The Id to look for
     * @return A {@link Display} matching displayId
     */
    @Nullable
    public Display getDisplay2(final int displayId) {

        // Null when no display has this id, for example after it was removed. The service is
        // looked up again on every call.
        return ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(displayId);
    }

    /**
     * Returns all displays known to the {@link DisplayManager}.
     */
    @NonNull
    public Display[] getDisplays2() {
        // Includes every display, whatever its category.
        return ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays();
    }

    // A null category returns all displays.
    @NonNull
    public Display[] getDisplaysByCategory(@Nullable final String category) {
        return ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays(category);
    }

}
