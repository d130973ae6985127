package com.tencent.android.tpush;

/**
 * Stand-in for Tencent push's clicked-notification result (a push service, not rebuilt).
 */
public class XGPushClickedResult {
    private final long actionType;

    public XGPushClickedResult(long actionType) {
        this.actionType = actionType;
    }

    public long getActionType() {
        return actionType;
    }
}
