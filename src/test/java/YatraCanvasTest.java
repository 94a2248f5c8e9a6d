/*
 * Drives the MIDlet's YatraCanvas with key presses and frames drawn by hand, then checks fields,
 * tone states and pixels against the colours of shipped images. Emulator parks the canvas timer,
 * so an animation advances only when a test draws frames, and frame counts are exact. Menu items 0
 * to 2 open legend, yatra and puja at levels 2 to 4, and item 3 toggles sound. On the puja screen,
 * LSK opens a popup whose top items are automatic puja, reset and back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;

public class YatraCanvasTest {
    private Emulator phone;
    private YatraCanvas c;

    /**
     * Each test gets a fresh emulator, so no cursor, level or sound setting carries over.
     */
    @Before
    public void start() throws Exception {
        phone = new Emulator();
        c = phone.canvas;
    }

    @Test
    public void leftSoftKeyOpensTheMainMenuFromTheStartScreen() throws Exception {
        phone.frames(1);
        phone.press(c.LSK);
        assertEquals(1, c.level);
        phone.frames(25);
        assertEquals(Emulator.colour("/images/menu/menu5.png"), phone.pixel(12, 30));
    }

    @Test
    public void menuCursorWrapsAtBothEndsAndFireOpensLegendYatraAndPuja() throws Exception {
        // UP on item 0 wraps to 4, and UP, DOWN, DOWN then goes 3, 4 and wraps to 0.
        phone.press(c.LSK, c.UP);
        assertEquals(4, c.menuCursor);
        phone.press(c.UP, c.DOWN, c.DOWN);
        assertEquals(0, c.menuCursor);
        phone.frames(25);
        assertEquals(Emulator.colour("/images/menu/menu5.png"), phone.pixel(12, 30));

        // The menu keeps its cursor when a screen returns to it, so each LSK, DOWN, FIRE opens the
        // next item.
        phone.press(c.FIRE);
        assertEquals(2, c.level);
        phone.press(c.LSK, c.DOWN, c.FIRE);
        assertEquals(3, c.level);
        phone.press(c.LSK, c.DOWN, c.FIRE);
        assertEquals(4, c.level);
    }

    @Test
    public void legendScrollsUpAfterTheRevealFasterWithUpHeldAndBackWithDownHeld() {
        // The text holds at 198 through a 20-frame reveal, then rises 3 a frame. Holding UP makes
        // that 5, and holding DOWN moves it down 3.
        phone.open(0);
        phone.frames(20);
        assertEquals(198, c.textY);
        phone.frames(1);
        assertEquals(195, c.textY);

        c.keyPressed(c.UP);
        phone.frames(1);
        assertEquals(190, c.textY);
        c.keyReleased(c.UP);
        c.keyPressed(c.DOWN);
        phone.frames(1);
        assertEquals(193, c.textY);
        c.keyReleased(c.DOWN);
        phone.frames(1);
        assertEquals(190, c.textY);

        phone.press(c.LSK);
        assertEquals(1, c.level);
    }

    @Test
    public void rightSoftKeySlidesToEachOfTheSixStopsInTurnAndWraps() throws Exception {
        int[] grounds = {1, 2, 3, 4, 5, 9};
        phone.open(1);
        phone.frames(1);
        assertEquals(ground(1), phone.pixel(88, 130));
        // A second RSK during a slide doesn't skip a stop. At frame 23 the old ground is on the
        // left edge and the new one on the right, and by frame 46 the new one fills the centre.
        for (int stop = 1; stop <= 5; stop++) {
            phone.press(c.RSK);
            phone.frames(1);
            phone.press(c.RSK);
            assertEquals(stop, c.scene);
            phone.frames(22);
            assertEquals(ground(grounds[stop - 1]), phone.pixel(10, 130));
            assertEquals(ground(grounds[stop]), phone.pixel(170, 130));
            phone.frames(23);
            assertEquals(ground(grounds[stop]), phone.pixel(88, 130));
        }
        // RSK from the sixth stop wraps to scene 0 with no slide.
        phone.press(c.RSK);
        phone.frames(1);
        assertEquals(0, c.scene);
        assertEquals(ground(1), phone.pixel(88, 130));

        // LSK returns to the menu and resets the scene to 0.
        phone.press(c.RSK, c.LSK);
        assertEquals(1, c.level);
        assertEquals(0, c.scene);
    }

    private static int ground(int image) throws Exception {
        return Emulator.colour("/images/yatra/yatra" + image + ".png");
    }

    @Test
    public void pujaItemsWrapAndEachRunsToItsEndWhileNoOtherStarts() {
        // Item 0 runs 1 frame, item 1 shows the pilgrims without going busy, and item 2 runs 42
        // frames.
        phone.open(2);
        phone.press(c.LEFT);
        assertEquals(4, c.pujaCursor);
        phone.press(c.RIGHT);
        assertEquals(0, c.pujaCursor);

        phone.press(c.FIRE);
        assertEquals(1, runToEnd());
        assertTrue(c.landingActive);
        phone.press(c.RIGHT, c.FIRE);
        assertTrue(c.pilgrimsVisible);
        assertFalse(c.busy);
        phone.press(c.RIGHT, c.FIRE);
        assertEquals(42, runToEnd());
        phone.press(c.RIGHT, c.FIRE);
        phone.frames(5);
        // FIRE during item 3 leaves animStep at 5, so the item isn't restarted, and it ends after
        // 26 frames in all.
        phone.press(c.RIGHT, c.LEFT, c.FIRE);
        assertEquals(3, c.pujaCursor);
        assertEquals(5, c.animStep);
        assertEquals(21, runToEnd());
        phone.press(c.RIGHT, c.FIRE);
        assertEquals(184, runToEnd());
        assertFalse(c.offerActive || c.bellActive || c.lampActive);
    }

    /**
     * The 500 cap makes an animation that never ends fail the count rather than hang the test.
     */
    private int runToEnd() {
        int frames = 0;
        while (c.busy && frames < 500) {
            phone.frames(1);
            frames++;
        }
        return frames;
    }

    @Test
    public void optionsPopupOpensOnlyWhenIdleAndTakesFireOnlyOnceFullyOpen() {
        phone.open(2);
        phone.press(c.LEFT, c.LEFT, c.FIRE);
        // While item 3 runs, LSK doesn't open the popup.
        phone.press(c.LSK);
        assertFalse(c.popupOpen);
        runToEnd();

        // The cursor is on item 1, so a FIRE that reached the puja screen would show the pilgrims.
        // After 27 frames the popup still ignores FIRE, and after 28 it takes it.
        phone.press(c.RIGHT, c.RIGHT, c.RIGHT, c.LSK);
        assertTrue(c.popupOpen);
        phone.frames(27);
        phone.press(c.FIRE);
        assertFalse(c.autoPlay || c.pilgrimsVisible);
        phone.frames(1);
        phone.press(c.FIRE);
        assertTrue(c.autoPlay);
    }

    @Test
    public void automaticPujaRunsEveryStageInOrderAndEnds() {
        phone.open(2);
        phone.openPopup();
        phone.press(c.FIRE);
        List<String> stages = new ArrayList<String>();
        // Each stage is noted on the first frame its flag shows, which gives the order of the
        // stages.
        for (int frame = 0; frame < 1000 && c.autoPlay; frame++) {
            phone.frames(1);
            note(stages, c.flowerState == 0, "marks");
            note(stages, c.bellActive, "bell");
            note(stages, c.lampActive, "lamp");
            note(stages, c.offerActive, "offering");
        }
        assertEquals(Arrays.asList("marks", "bell", "lamp", "offering"), stages);
        assertTrue(c.pilgrimsVisible);
        assertFalse(c.autoPlay || c.busy);
    }

    private static void note(List<String> stages, boolean running, String stage) {
        if (running && !stages.contains(stage)) {
            stages.add(stage);
        }
    }

    @Test
    public void popupResetClearsTheSceneAndBackReturnsToTheMenu() {
        phone.open(2);
        phone.press(c.FIRE);
        phone.frames(1);
        phone.press(c.RIGHT, c.FIRE);
        phone.openPopup();
        // The second item, reset, clears landing and pilgrims, sets the cursor to 0 and sets
        // flowerState to 1.
        phone.press(c.DOWN, c.FIRE);
        assertFalse(c.popupOpen || c.landingActive || c.pilgrimsVisible);
        assertEquals(0, c.pujaCursor);
        assertEquals(1, c.flowerState);

        phone.openPopup();
        phone.press(c.DOWN, c.DOWN, c.FIRE);
        assertEquals(1, c.level);
    }

    @Test
    public void soundItemTurnsSoundOffAndOnAndTheMenuClickPlaysOnlyWhileOn() throws Exception {
        // Moving the menu cursor plays the click.
        phone.press(c.LSK, c.DOWN);
        assertEquals(0, c.menuSound.getState());
        // Item 3 turns sound off, showing menu6 and silencing the click, and firing it again shows
        // menu7.
        phone.press(c.DOWN, c.DOWN, c.FIRE);
        phone.frames(30);
        assertEquals(1, c.level);
        assertEquals(Emulator.colour("/images/menu/menu6.png"), phone.pixel(125, 100));
        phone.press(c.DOWN);
        assertNotEquals(0, c.menuSound.getState());

        phone.press(c.UP, c.FIRE);
        phone.frames(2);
        assertEquals(Emulator.colour("/images/menu/menu7.png"), phone.pixel(125, 100));
        phone.press(c.DOWN);
        assertEquals(0, c.menuSound.getState());
    }

    @Test
    public void hidingStopsTheScreensTonesAndShowingRestartsTheYatraAndLegendTonesWhileSoundIsOn()
            throws Exception {
        Form other = new Form("");
        phone.press(c.LSK, c.DOWN);
        show(other);
        // Hiding the canvas stops the menu click.
        assertNotEquals(0, c.menuSound.getState());

        show(c);
        phone.press(c.FIRE);
        show(other);
        // Showing the yatra screen again plays its change and mata tones.
        show(c);
        assertEquals(0, c.changeSound.getState());
        assertEquals(0, c.mataSound.getState());
        show(other);
        assertNotEquals(0, c.mataSound.getState());

        show(c);
        phone.press(c.LSK, c.DOWN, c.FIRE);
        phone.frames(1);
        assertEquals(0, c.aartiSound.getState());
        show(other);
        assertNotEquals(0, c.aartiSound.getState());

        show(c);
        phone.openPopup();
        // This sequence turns sound off, and then UP, UP opens yatra, which stays silent when
        // shown again.
        phone.press(c.DOWN, c.DOWN, c.FIRE, c.DOWN, c.FIRE);
        phone.frames(1);
        phone.press(c.UP, c.UP, c.FIRE);
        show(other);
        show(c);
        assertEquals(3, c.level);
        assertNotEquals(0, c.changeSound.getState());
        assertNotEquals(0, c.mataSound.getState());
    }

    private void show(Displayable screen) throws InterruptedException {
        phone.midlet.display.setCurrent(screen);
        phone.settle();
    }

    @Test
    public void scrolledOffTextStartsAgainFromTheBottomAndHeldDownStopsAtTheEdge() {
        phone.open(0);
        phone.frames(20 + 273);
        // 198 - 3*273 = -621, and the next frame restarts the legend text at 166.
        assertEquals(-621, c.textY);
        phone.frames(1);
        assertEquals(166, c.textY);

        phone.press(c.LSK, c.DOWN, c.FIRE);
        phone.frames(225);
        assertEquals(-138, c.textY);
        phone.frames(1);
        // The yatra text restarts at 198, and holding DOWN stops it at 208, the screen's bottom
        // edge, not 222.
        assertEquals(198, c.textY);
        c.keyPressed(c.DOWN);
        phone.frames(8);
        assertEquals(208, c.textY);
    }

    @Test
    public void sceneChangeClipFallsSilentForGoodAfter1140PujaFrames() {
        phone.open(2);
        phone.frames(1139);
        // RSK plays the clip after 1139 frames but after 1140 no longer does, on any later press.
        phone.press(c.RSK);
        assertEquals(0, c.changeSound.getState());
        phone.frames(1);
        phone.press(c.RSK);
        assertNotEquals(0, c.changeSound.getState());
        phone.press(c.RSK);
        assertNotEquals(0, c.changeSound.getState());
    }
}
