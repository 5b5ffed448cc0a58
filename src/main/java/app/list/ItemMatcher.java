/*
 * Single-method predicate that decides whether two ItemSet values match.
 */
package app.list;

import org.jetbrains.annotations.NotNull;

public interface ItemMatcher {
    boolean matches(@NotNull ItemSet itemSet, @NotNull ItemSet itemSet2);
}
