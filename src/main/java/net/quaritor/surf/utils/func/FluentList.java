/*
 * Wraps a collection in a read-only view and offers chained queries over it. Filter, map, flatMap
 * and limit each copy their results into a new ArrayList and wrap that in a new FluentList, while
 * the match methods stop at the first decisive element. The factory methods decide whether data is
 * shared: from and of keep a live view of the caller's collection or array, whereas
 * fromEnumeration copies. Callbacks are Mapper or Predicate instances whose Boolean results are
 * unboxed.
 */
package net.quaritor.surf.utils.func;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class FluentList<E> implements Iterable<E> {

    private final Collection<E> items;

    /**
     * unmodifiableCollection is a view, not a copy: later changes to the source collection show
     * through, and removal through iterator() throws UnsupportedOperationException.
     */
    FluentList(Collection<E> items) {
        this.items = Collections.unmodifiableCollection(items);
    }

    public static <E> FluentList<E> from(@NotNull Collection<E> listelements) {
        return new FluentList<>(listelements);
    }

    public static <E> FluentList<E> fromEnumeration(@NotNull Enumeration<E> enumeration) {
        return new FluentList<>(Collections.list(enumeration));
    }

    /**
     * Arrays.asList is backed by the varargs array, so writing to an array passed in changes the
     * list.
     */
    public static <E> FluentList<E> of(@NotNull E... list) {
        return new FluentList<>(Arrays.asList(list));
    }

    /**
     * Empty input gives true; a null Boolean from the function throws NullPointerException on
     * unboxing.
     */
    public boolean allMatch(Mapper<Boolean, E> function) {
        for (E item : items) {
            if (!function.apply(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty input gives false; the loop stops at the first true.
     */
    public boolean anyMatch(Mapper<Boolean, E> function) {
        for (E item : items) {
            if (function.apply(item)) {
                return true;
            }
        }
        return false;
    }

    public void forEach(Mapper<Void, E> function) {
        for (E item : items) {
            function.apply(item);
        }
    }

    public boolean containsAnyOf(final Collection<E> elementsOfInterest) {
        return anyMatch(new Mapper<Boolean, E>() {
            @Override
            public Boolean apply(E element) {
                return elementsOfInterest.contains(element);
            }
        });
    }

    public FluentList<E> filter(Mapper<Boolean, E> predicate) {
        Collection<E> oddResults = new ArrayList<>();

        for (E element : items) {
            if (predicate.apply(element)) {
                oddResults.add(element);
            }
        }

        return from(oddResults);
    }

    public FluentList<E> filterNot(Mapper<Boolean, E> predicate) {
        Collection<E> odd = new ArrayList<>();
        for (E item : items) {
            if (!predicate.apply(item)) {
                odd.add(item);
            }
        }
        return from(odd);
    }

    public
    @NotNull
    Optional<E> firstMatch(Predicate<E> predicate) {
        for (E item : items) {
            if (predicate.apply(item)) {
                return Optional.of(item);
            }
        }
        return Optional.absent();
    }

    public <R> FluentList<R> flatMap(Mapper<? extends Collection<R>, E> flat) {
        List<R> rslt = new ArrayList<>(items.size());
        for (E item : items) {
            rslt.addAll(flat.apply(item));
        }
        return from(rslt);
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    public <R> FluentList<R> map(Mapper<R, E> function) {
        List<R> mapped = new ArrayList<>(items.size());
        for (E item : items) {
            mapped.add(function.apply(item));
        }
        return from(mapped);
    }

    public FluentList<E> limit(int n) {
        Collection<E> oddResults = new ArrayList<>();

        Iterator<E> iterator = items.iterator();
        int count = 0;
        // count is compared before it is incremented, so n = 2 adds elements while count is 0 and
        // 1 and stops at 2; n of zero or less yields an empty list.
        while (iterator.hasNext() && count++ < n) {
            oddResults.add(iterator.next());
        }

        return from(oddResults);
    }

    public List<E> toUnmodifiableList() {
        List<E> list = new ArrayList<>(items.size());
        list.addAll(items);
        return Collections.unmodifiableList(list);
    }

    public List<E> toList() {
        List<E> list = new ArrayList<>(items.size());
        list.addAll(items);
        return list;
    }

    /**
     * Duplicates collapse and iteration order is lost.
     */
    public Set<E> toSet() {
        return new HashSet<>(items);
    }

    /**
     * Copies into an unmodifiable list, then List.toArray fills the given array if it is large
     * enough or allocates one of its runtime type.
     */
    public <E> E[] toArray(E[] array) {
        return this.toUnmodifiableList().toArray(array);
    }
}
