/*
 * Empty sub-interface of ItemBase declaring no methods of its own.
 */
package app.list;

public interface ItemSource extends ItemBase {
}
