/*
 * Checks IntroCanvas in a started MIDlet. Hiding it stops its start tone and cancels its animation
 * timer, its paints alternate two frames, and showing it again restarts both.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.TimerTask;

import org.junit.Test;

public class IntroCanvasTest {

    @Test
    public void paintsAlternateTheTwoFramesHidingStopsTheTimerAndToneAndShowingRestartsThem()
            throws Exception {
        Emulator phone = new Emulator();
        IntroCanvas intro = new IntroCanvas(phone.midlet, phone.midlet.display);
        phone.settle();
        // Once the event thread settles, the new intro is playing its start tone, which is state 0
        // in the Sound stub.
        assertEquals(0, intro.startSound.getState());

        // Making the Yatra canvas current hides the intro, so its tone must have stopped.
        phone.midlet.display.setCurrent(phone.canvas);
        phone.settle();
        assertNotEquals(0, intro.startSound.getState());
        try {
            // A cancelled java.util.Timer refuses new tasks, so a schedule that succeeds means the
            // timer was not stopped.
            intro.animationTimer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the intro timer still runs");
        } catch (IllegalStateException cancelled) {
        }

        int sky = Emulator.colour("/images/start/start1.png");
        int start9 = Emulator.colour("/images/start/start9.png");
        // An extra paint when frameToggle is 1 lines up the phase, so that the next paint shows
        // the start1 colour at (85,100), then start9, in turn.
        if (intro.frameToggle == 1) {
            intro.paint(phone.graphics);
        }
        for (int frame = 0; frame < 4; frame++) {
            intro.paint(phone.graphics);
            assertEquals(frame % 2 == 0 ? sky : start9, phone.pixel(85, 100));
        }

        phone.midlet.display.setCurrent(intro);
        phone.settle();
        assertEquals(0, intro.startSound.getState());
        // With the intro current again, its restarted timer must repaint it at least three times
        // in 600 ms.
        int painted = intro.paintCount;
        Thread.sleep(600);
        assertTrue(intro.paintCount >= painted + 3);
    }
}
