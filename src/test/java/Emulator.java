import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real VaishnovMIDlet in MicroEmulator's headless mode, as the phone would, and
 * drives the YatraCanvas it made current frame by frame on an offscreen Graphics.
 */
class Emulator {
    final VaishnovMIDlet midlet;
    final YatraCanvas canvas;
    final Image screen = Image.createImage(176, 208);
    final Graphics graphics = screen.getGraphics();

    Emulator() throws InterruptedException {
        this(start());
    }

    private Emulator(VaishnovMIDlet midlet) throws InterruptedException {
        this.midlet = midlet;
        while (!(midlet.display.getCurrent() instanceof YatraCanvas)
                || ((YatraCanvas) midlet.display.getCurrent()).timer == null) {
            Thread.sleep(10);
        }
        canvas = (YatraCanvas) midlet.display.getCurrent();
        // Parks the 200 ms tick, so that each test draws the frames itself.
        Timer tick = canvas.timer;
        canvas.timer = new Timer(true);
        tick.cancel();
        settle();
    }

    private static VaishnovMIDlet start() {
        Headless.main(new String[] {"--resizableDevice", "176", "208", "--rms", "memory",
            "--appclassloader", "system", "VaishnovMIDlet"});
        return (VaishnovMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Waits until the emulator's event thread has handled what was queued so far. */
    void settle() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            midlet.display.callSerially(done::countDown);
            assertTrue("the event thread is stuck", done.await(5, TimeUnit.SECONDS));
        }
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.paint(graphics);
        }
    }

    /** From the start screen: the main menu, then the given item chosen with fire. */
    void open(int item) {
        press(canvas.LSK);
        for (int i = 0; i < item; i++) {
            press(canvas.DOWN);
        }
        press(canvas.FIRE);
    }

    /** On the puja screen: the options popup, drawn until it has fully opened. */
    void openPopup() {
        press(canvas.LSK);
        for (int i = 0; i < 30 && canvas.swordOffset != 50; i++) {
            frames(1);
        }
    }

    void press(int... keys) {
        for (int key : keys) {
            canvas.keyPressed(key);
            canvas.keyReleased(key);
        }
    }

    int pixel(int x, int y) {
        return rgb(screen, x, y);
    }

    /** The plain colour of a placeholder image that the MIDlet ships. */
    static int colour(String resource) throws IOException {
        return rgb(Image.createImage(resource), 0, 0);
    }

    private static int rgb(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0] & 0xffffff;
    }
}
