/*
 * Maps mixed-content policy codes 0, 1 and 2 to modes, from either an int or text, and falls back
 * to NEVER_ALLOW for anything it cannot match.
 */
package net.quaritor.surf.models;

import android.text.TextUtils;

import app.diagnostics.Logger;
import app.diagnostics.LoggerHolder;

public enum MixedContentMode {
    NEVER_ALLOW(0),
    ALWAYS_ALLOW(1),
    COMPATIBILITY_MODE(2);
    private static final Logger logger= LoggerHolder.INSTANCE.getLogger();
    private final int mixedContentType;
    MixedContentMode(int mixedContentType){
        this.mixedContentType=mixedContentType;
    }

    /**
     * Scans the three modes in order. A code such as 5 or -1 returns NEVER_ALLOW, so callers
     * cannot tell an unknown code from 0.
     */
    public static MixedContentMode fromInt(int code) {
        for (MixedContentMode type : MixedContentMode.values()) {
            if (type.toInt() == code) {
                return type;
            }
        }
        return MixedContentMode.NEVER_ALLOW; // default
    }
    /**
     * null and "" skip parsing. "abc" is logged as a NumberFormatException, while "7" parses,
     * matches nothing and returns NEVER_ALLOW without a log. "2" returns COMPATIBILITY_MODE.
     */
    public static MixedContentMode fromString(String code) {
        int type;
        if (!TextUtils.isEmpty(code)) {
            try {
                type=Integer.parseInt(code);
                for (MixedContentMode mode : MixedContentMode.values()) {
                    if (mode.toInt() == type) {
                        return mode;
                    }
                }
            } catch (NumberFormatException e) {
                logger.error("[MixedContentType][fromString] exception is " + e,false);
            }
        }
        return MixedContentMode.NEVER_ALLOW; // default
    }

    /**
     * Private, so only the two lookup methods compare codes.
     */
    private int toInt() {
        return mixedContentType;
    }
}
