package com.lanmezo.universal.agent;

/** Bus event: an agent is registered (held by Universal). */
public class RegistrationEvent {
}
