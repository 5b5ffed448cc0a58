/*
 * Contract for an analytics event: it builds its JSON form, sends itself and exposes a non-null
 * key.
 */
package net.quaritor.surf.analytics.events;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public interface AnalyticsEvent {
    void toJson() throws JSONException;

    void send();

    @NotNull
    String getKey();
}
