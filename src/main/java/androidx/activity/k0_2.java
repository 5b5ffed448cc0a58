/*
 * Constant holder with private constructors; nested a_2 keeps two integer resource ids read by
 * name.
 */
package androidx.activity;

public final class k0_2 {

    public static final class a_2 {
        public static final int report_drawn = 2131297072;
        public static final int view_tree_on_back_pressed_dispatcher_owner = 2131297453;

        private a_2() {
        }
    }

    private k0_2() {
    }
}
