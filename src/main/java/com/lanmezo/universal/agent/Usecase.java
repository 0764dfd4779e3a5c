/*
 * A use case from the agent reply, filled by Gson; any field the JSON omits stays null.
 */
package com.lanmezo.universal.agent;

public class Usecase {
    private String id, name, callDistribution, hash;

    public String id() { return id; }
    public String name() { return name; }
    public String callDistribution() { return callDistribution; }
    public String hash() { return hash; }
}
