/*
 * Told how the exit flow ended: the player left, cancelled, or no exit could be shown.
 */
package com.dallazo.sdk.open;

public interface IGameExitListener {
	void onExitError(int code, String message);

	void onExit();

	void onCancel();
}
