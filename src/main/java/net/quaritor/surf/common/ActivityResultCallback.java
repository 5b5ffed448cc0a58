/*
 * Single-method callback that takes a result Intent and a result code, so a lambda can implement
 * it.
 */
package net.quaritor.surf.common;

import android.content.Intent;

@FunctionalInterface
public interface ActivityResultCallback {
    void onResult(Intent data, int resultCode);

}
