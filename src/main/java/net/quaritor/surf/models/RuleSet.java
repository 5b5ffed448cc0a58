/*
 * Pairs an enabled flag with a map from string keys to DateHolder values.
 */
package net.quaritor.surf.models;

import java.util.LinkedHashMap;

public final class RuleSet {
  private boolean enabled;
  /**
   * LinkedHashMap keeps insertion order; getRules returns this same map, not a copy.
   */
  private LinkedHashMap<String, DateHolder> rules;

  public RuleSet(boolean enabled, LinkedHashMap<String, DateHolder> rules) {
    this.enabled = enabled;
    this.rules = rules;
  }

  public LinkedHashMap<String, DateHolder> getRules() {
    return rules;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
