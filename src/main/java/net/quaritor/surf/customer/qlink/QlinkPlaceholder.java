/*
 * Empty final class with no members, state or behavior.
 */
package net.quaritor.surf.customer.qlink;

final public class QlinkPlaceholder {
}
