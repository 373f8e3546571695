package com.elbeto.sdk.union.plugin;

/**
 * One step of a chain of asynchronous steps: result tells whether the step succeeded, msg says
 * why.
 */
public interface OnEventChainListener {
    /**
     * msg gives the reason for a false result.
     */
    void onExecute(boolean result, String msg);
}
