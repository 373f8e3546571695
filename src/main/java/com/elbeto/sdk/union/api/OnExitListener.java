package com.elbeto.sdk.union.api;

/**
 * Hears that the player confirmed the exit; the union SDK then finishes the game's activities and
 * ends the process.
 */
public interface OnExitListener {
    /**
     * Not called when the player declines the exit; the game keeps running.
     */
    void onSdkExit();
}
