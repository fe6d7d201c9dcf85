package com.sprintpcs.util;

/**
 * Stand-in for the handset's Muglet API (the URI a MIDlet was launched with). There is no launcher
 * here: the launch URI is the system property "muglet.uri"; without it the MIDlet was not started
 * through a URI and getMuglet() answers null.
 */
public class Muglet {

    private final String uri;

    private Muglet(String uri) {
        this.uri = uri;
    }

    public static Muglet getMuglet() {
        String uri = java.lang.System.getProperty("muglet.uri");
        return uri == null ? null : new Muglet(uri);
    }

    public String getURI() {
        return uri;
    }
}
