/*
 * Extends ItemSource without declaring any further methods.
 */
package app.list;

public interface ItemSourceExt extends ItemSource {
}
