/*
 * Empty extension of ItemRange that adds no members.
 */
package app.list;

public interface ItemRangeView extends ItemRange {
}
