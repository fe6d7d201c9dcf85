package com.pelvitec.getmail;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

import harness.Emu;

public class GetMailRefusedTest {

    @Test
    public void platformThatRefusesTheLinkGivesTryAgainAlertOverTheCanvas() throws Exception {
        Emu.start("005_getmail.jad");
        Object canvas = Emu.current();
        MicroEmulator device = MIDletBridge.getMicroEmulator();
        // the device refuses to open the link
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class }, (p, m, a) -> {
                    if (m.getName().equals("platformRequest")) {
                        throw new IllegalStateException("no browser");
                    }
                    try {
                        return m.invoke(device, a);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        Emu.command("Go");
        assertTrue(Emu.current() instanceof Alert);
        assertEquals("Please try again", ((Alert) Emu.current()).getTitle());
        assertFalse(Emu.destroyed());
        Emu.command(Alert.DISMISS_COMMAND);
        assertSame(canvas, Emu.current());
    }
}
