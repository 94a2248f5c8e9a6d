/*
 * Asks the given YatraCanvas to repaint each time the timer runs it.
 */
import java.util.TimerTask;

class MenuTickTask extends TimerTask {
    YatraCanvas screen;

    public MenuTickTask(YatraCanvas canvas) {
        screen = canvas;
    }

    public void run() {
        screen.requestRepaint();
    }
}
