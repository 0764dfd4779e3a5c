package com.lanmezo.universal.agent;

/**
 * The consent the agent's guests are asked for; also posted on the bus when it changes.
 */
public class Consent {
    private String version, language, copyright, title, description, linkLabel, linkUrl, positiveButton, negativeButton;

    public String version() { return version; }
    public String language() { return language; }
    public String copyright() { return copyright; }
    public String title() { return title; }
    public String description() { return description; }
    public String linkLabel() { return linkLabel; }
    public String linkUrl() { return linkUrl; }
    public String positiveButton() { return positiveButton; }
    public String negativeButton() { return negativeButton; }
}
