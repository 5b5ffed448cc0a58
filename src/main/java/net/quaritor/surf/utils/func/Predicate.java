/*
 * Mapper fixed to Boolean results; falsePredicate returns one that rejects every input.
 */
package net.quaritor.surf.utils.func;

public interface Predicate<P> extends Mapper<Boolean, P> {
    @Override
    Boolean apply(P item);


  static  <T> Predicate<T> falsePredicate() {
        return new Predicate<T>() {
            @Override
            public Boolean apply(T item) {
                return Boolean.FALSE;
            }
        };
    }
}
