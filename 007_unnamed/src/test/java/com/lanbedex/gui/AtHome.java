package com.lanbedex.gui;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** A test class that starts 007 at its home page against the stand-in, and stops the stand-in after. */
public abstract class AtHome {

    @BeforeClass
    public static void start() throws Exception {
        Suite.startAtHome();
    }

    @AfterClass
    public static void stop() {
        Suite.stop();
    }
}
