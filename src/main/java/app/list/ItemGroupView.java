/*
 * Empty sub-interface of MetadataUtils that adds a distinct type and no methods.
 */
package app.list;

public interface ItemGroupView extends MetadataUtils {
}
