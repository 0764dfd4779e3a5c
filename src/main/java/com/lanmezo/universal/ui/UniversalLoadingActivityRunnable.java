package com.lanmezo.universal.ui;

public final class UniversalLoadingActivityRunnable implements Runnable {

    public final int action;
    public final UniversalLoadingActivity activity;

    /**
     * The flag selects the action run() takes. See the switch there.
     */
    public UniversalLoadingActivityRunnable(UniversalLoadingActivity activity, int flag) {
        this.action = flag;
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
