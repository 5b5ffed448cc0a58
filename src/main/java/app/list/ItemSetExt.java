/*
 * Empty extension of ItemSet, adding a separate type but no methods.
 */
package app.list;

public interface ItemSetExt extends ItemSet {
}
