package com.lanmezo.universal.event;

/** Bus event: the scenario's call is over and reported; the scenario ends next. */
public final class CallReportEvent {
}
