/*
 * Holds the agent as Gson fills it, from the API's agent reply or from the JSON AgentManager
 * stores. The fields have no setters, so any field the JSON omits reads as null, 0 or false.
 */
package com.lanmezo.universal.agent;

/**
 * The registered agent, as the Universal API describes it; also posted on the bus when it changes.
 */
public class Agent {
    private String name, login, email, phone, language, environment, hap, fcmToken, token;
    private long registrationDate, lastConnectionDate;
    private boolean requireConsent;

    public String name() { return name; }
    public String login() { return login; }
    public String email() { return email; }
    public String phone() { return phone; }
    public String language() { return language; }
    public long registrationDate() { return registrationDate; }
    public long lastConnectionDate() { return lastConnectionDate; }
    public String environment() { return environment; }
    public String hap() { return hap; }
    public String fcmToken() { return fcmToken; }
    /**
     * The bearer token that AgentManager sends in the Authorization header of its API calls.
     */
    public String token() { return token; }
    public boolean requireConsent() { return requireConsent; }
}
