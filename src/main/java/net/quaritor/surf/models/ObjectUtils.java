/*
 * Returns the given object if it is non-null, otherwise a value built by the supplier. A null
 * supplier or a null supplied value is rejected.
 */
package net.quaritor.surf.models;

import java.util.Objects;
import java.util.function.Supplier;

public final class  ObjectUtils {
    public static Object getOrSupply(Object object, Supplier supplier) {
        if (object != null) {
            return object;
        } else {
           // Checked only on the null path, so getOrSupply(x, null) with a non-null x still
           // returns x.
           Objects.requireNonNull(supplier, "supplier");
            return Objects.requireNonNull(supplier.get(), "supplier.get()");
        }
    }
}
