package com.lanmezo.universal.agent;

/** Bus event: the agent is unregistered. */
public class UnregistrationEvent {
}
