/*
 * Item-only ArrayList: the Object-typed contains, indexOf, lastIndexOf and remove first test for
 * Item and otherwise return false or -1 without searching. Item arguments go through the typed
 * methods to the inherited lookups. size answers through itemCount.
 */
package app.list;

import java.util.ArrayList;

public final class ItemList extends ArrayList<Item> implements ItemCollection {
    public ItemList(int i) {
        super(i);
    }

    public boolean containsItem(Item element) {
        return super.contains(element);
    }

    @Override
    public final boolean contains(Object obj) {
        // null is not an Item, so contains(null) is false even when the list holds null.
        if (obj instanceof Item) {
            return containsItem((Item) obj);
        }
        return false;
    }

    public int itemCount() {
        // Calls super.size(), not size(), since size() calls back here and would recurse.
        return super.size();
    }

    public int indexOfItem(Item element) {
        return super.indexOf(element);
    }

    public int lastIndexOfItem(Item element) {
        return super.lastIndexOf(element);
    }

    public boolean removeItem(Item element) {
        return super.remove(element);
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof Item) {
            return indexOfItem((Item) obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Item) {
            return lastIndexOfItem((Item) obj);
        }
        return -1;
    }

    @Override
    public final boolean remove(Object obj) {
            if (obj instanceof Item) {
                return removeItem((Item) obj);
            }
            return false;
    }

    @Override
    public final int size() {
        return itemCount();
    }

}
