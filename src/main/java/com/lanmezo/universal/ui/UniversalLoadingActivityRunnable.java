package com.lanmezo.universal.ui;

public final class UniversalLoadingActivityRunnable implements Runnable {

    public final int action;
    public final UniversalLoadingActivity activity;

    /**
     * The action selects what run() does. See the switch there.
     */
    public UniversalLoadingActivityRunnable(UniversalLoadingActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 0 shows the ACD request timeout message, anything else interrupts the scenario
        switch (this.action) {
            case 0:
                UniversalLoadingActivity.showAcdRequestTimeout(this.activity);
                break;
            default:
                UniversalLoadingActivity.interruptScenarioAndFinish(this.activity);
        }
    }
}
