/*
 * Checks the MIDlet's start-up and both exit paths, using the canvas made current by the headless
 * launch in Emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class VaishnovMIDletTest {

    @Test
    public void startBuildsTheScreensOnceAndTheTickRepaintsTheStartScreen() throws Exception {
        Emulator phone = new Emulator();
        assertNotNull(phone.midlet.logoImage);
        assertEquals(0, phone.canvas.level);

        // A second startApp leaves the same canvas current, so the screens are built only once.
        phone.midlet.startApp();
        phone.settle();
        assertSame(phone.canvas, phone.midlet.display.getCurrent());

        int titleFrame = phone.canvas.titleFrame;
        // One menu tick advances titleFrame by one, modulo 4.
        new MenuTickTask(phone.canvas).run();
        assertEquals((titleFrame + 1) % 4, phone.canvas.titleFrame);
    }

    @Test
    public void menuExitAndPopupExitStopTheTickAndDestroyTheMIDlet() throws Exception {
        Emulator phone = new Emulator();
        // Menu item 4 exits.
        phone.open(4);
        assertExited(phone);

        phone = new Emulator();
        // On the puja screen, UP then FIRE from the options popup's top item chooses exit.
        phone.open(2);
        phone.openPopup();
        phone.press(phone.canvas.UP, phone.canvas.FIRE);
        assertExited(phone);
    }

    private static void assertExited(Emulator phone) {
        // After exit the tick timer is cleared, and MicroEmulator no longer reports this MIDlet as
        // current.
        assertNull(phone.canvas.timer);
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
