/*
 * Single-method function from a P input to an R result.
 */
package net.quaritor.surf.utils.func;

public interface Mapper<R, P> {
   R apply(P p);
}
