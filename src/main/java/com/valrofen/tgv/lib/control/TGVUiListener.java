/*
 * Receives UI actions relayed one at a time by TGVUiControl.actionCallback.
 */
package com.valrofen.tgv.lib.control;

public interface TGVUiListener {

	void actionCallback(int actionGroupId, int actionId, String extraInfo);
}
