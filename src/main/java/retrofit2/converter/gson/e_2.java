/*
 * Declares an empty interface that carries the PackageMarker annotation for this package.
 */
package retrofit2.converter.gson;

@markers.PackageMarker
interface e_2 {
}
