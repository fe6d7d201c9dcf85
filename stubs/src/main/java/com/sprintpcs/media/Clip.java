package com.sprintpcs.media;

/**
 * Stand-in for the handset's sound clip: it only keeps the clip's bytes and MIME type for
 * {@link Player}, which hands them to MicroEmulator's own javax.microedition.media.Manager.
 * Priority and vibration are accepted and ignored.
 */
public class Clip {

    final byte[] data;

    final String type;

    public Clip(byte[] data, String type, int priority, int vibration) {
        if (data == null) {
            throw new NullPointerException();
        }
        this.data = data;
        this.type = type;
    }
}
