/*
 * Holds one integer id constant inside a nested holder class; neither class can be instantiated.
 */
package lifecycle;

public final class ViewTreeIds {

    private ViewTreeIds() {
    }

    public static final class ResourceIds {
        public static final int view_tree_view_model_store_owner = 2131297455;

        private ResourceIds() {
        }
    }
}
