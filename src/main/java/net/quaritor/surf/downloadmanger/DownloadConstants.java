/*
 * Declares a final class with no fields or methods, so it currently holds no values.
 */
package net.quaritor.surf.downloadmanger;

public final class DownloadConstants {
}
