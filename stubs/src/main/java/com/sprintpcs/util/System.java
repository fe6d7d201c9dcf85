package com.sprintpcs.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the handset's system state API. States are kept in a table (an unknown state reads
 * as ""); the network state reads as "1X" so that requests go as on a plain data network.
 * setSystemState plays the device's part: it changes a state and tells every listener.
 */
public final class System {

    private static final Hashtable states = new Hashtable();
    private static final Vector listeners = new Vector();

    static {
        states.put("sprint.device.network", "1X");
    }

    private System() {
    }

    public static String getSystemState(String key) {
        String value = (String) states.get(key);
        return value == null ? "" : value;
    }

    /** Properties the handset keeps from MIDlets; none are given out here. */
    public static String getProtectedProperty(String key) {
        return null;
    }

    public static void addSystemListener(SystemEventListener listener) {
        listeners.addElement(listener);
    }

    public static void setSystemState(String key, String value) {
        states.put(key, value);
        for (int i = 0; i < listeners.size(); i++) {
            ((SystemEventListener) listeners.elementAt(i)).systemEvent(key, value);
        }
    }
}
