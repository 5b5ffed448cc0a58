/*
 * Callbacks a Channel's owner receives when the channel connects, becomes readable or writable, or
 * disconnects.
 */
package net.quaritor.surf.proxy.channel;

import org.jetbrains.annotations.NotNull;

public interface ChannelListener {
    void onConnected(@NotNull Channel channel);

    void onReadable(@NotNull Channel channel);

    void onWritable(@NotNull Channel channel);

    void onDisconnected(@NotNull Channel channel);
}
