/*
 * Holds resource id constants in non-instantiable classes, read only through static fields.
 */
package app.res.ids;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class ViewTreeIds {
        public static final int view_tree_lifecycle_owner = 2131297452;

        private ViewTreeIds() {
        }
    }
}
