/*
 * Three-valued enum whose toString gives the label passed to its constructor, not the constant's
 * name.
 */
package app.list;

import org.jetbrains.annotations.NotNull;

public enum Direction {
    IN("in"),
    OUT("out"),
    INV("");
    
    @NotNull
    private final String presentation;

    Direction(String str) {
        this.presentation = str;
    }

    @Override
    @NotNull
    public String toString() {
        return this.presentation;
    }
}
