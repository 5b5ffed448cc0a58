package net.quaritor.surf.proxy.channel;

import org.jetbrains.annotations.NotNull;

public interface ChannelListener {
    void onConnected(@NotNull Channel2 channel);

    void onReadable(@NotNull Channel2 channel);

    void onWritable(@NotNull Channel2 channel);

    void onDisconnected(@NotNull Channel2 channel);
}
