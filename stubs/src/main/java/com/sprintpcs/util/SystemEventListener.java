package com.sprintpcs.util;

/** Stand-in for the handset's listener of system state changes (network, flip, ...). */
public interface SystemEventListener {

    void systemEvent(String variable, String value);
}
