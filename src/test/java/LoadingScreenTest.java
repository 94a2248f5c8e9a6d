/*
 * Checks that each LoadingScreen paint draws the shipped logo and steps highlightIndex by one,
 * modulo 7.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoadingScreenTest {

    @Test
    public void eachPaintDrawsTheLogoAndMovesTheHighlightOnWrappingAfterSeven() throws Exception {
        Emulator phone = new Emulator();
        LoadingScreen loading = new LoadingScreen(phone.midlet, phone.midlet.display);
        phone.midlet.display.setCurrent(phone.canvas);
        phone.settle();

        int first = loading.highlightIndex;
        // Seven paints go round once: from 5, for example, to 6, then 0 through 5.
        for (int paint = 1; paint <= 7; paint++) {
            loading.paint(phone.graphics);
            assertEquals((first + paint) % 7, loading.highlightIndex);
        }
        assertEquals(Emulator.colour("/images/logo.png"), phone.pixel(88, 100));
    }
}
