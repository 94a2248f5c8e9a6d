/*
 * Plays a full-screen intro animation. Resources load once in the constructor, and a timer task
 * then repaints the canvas every 100 ms. Each paint stacks fixed image layers and flips
 * frameToggle, so two middle frames alternate. showNotify installs a fresh timer and starts the
 * tone, while hideNotify cancels the timer and stops the tone.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public  class IntroCanvas extends FullCanvas {

    public Timer animationTimer;
    public VaishnovMIDlet midlet;
    public Display display;
    public int width;
    public int height;
    /**
     * Holds only 0 or 1; paint reads it and flips it to choose the middle frame.
     */
    public int frameToggle;
    Image startImage1;
    Image startImage2;
    Image startImage4;
    Image startImage9;
    Image startImage10;
    Image startImage11;
    Image pujaImage2;
    Image pujaImage9;
    Sound startSound;
    InputStream soundStream;
    byte soundData [];
    int paintCount = 0;

    public IntroCanvas(VaishnovMIDlet midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        this.frameToggle = 0;
        this.width = this.getWidth();
        this.height = this.getHeight();
        this.loadResources();
        animationTimer = new Timer();
        animationTimer.schedule(new TimerTask() {
            public void run() {
                redraw();
            }
        }, 0, 100);
        display.setCurrent(this);
    }

    public void loadResources(){
        try{
            // The guard stops the tone from being rebuilt on a later call, but the images are
            // reloaded on every call.
            if(startSound==null)
            {
                soundData = new byte[50];
                soundStream = getClass().getResourceAsStream("/starting.ott");
                soundStream.read(soundData,0,soundData.length);
                soundStream.close();
                startSound = new Sound(soundData,Sound.FORMAT_TONE);
            }
            // A failure here skips every later load, so the images after the failing one stay
            // null.
            startImage1 = Image.createImage("/images/start/start1.png");
            startImage2 = Image.createImage("/images/start/start2.png");
            startImage4 = Image.createImage("/images/start/start4.png");
            startImage10 = Image.createImage("/images/start/start10.png");
            startImage9 = Image.createImage("/images/start/start9.png");
            startImage11 = Image.createImage("/images/start/start11.png");
            pujaImage2 = Image.createImage("/images/puja/puja2.png");
            pujaImage9 = Image.createImage("/images/puja/puja9.png");
        }catch(Exception e){
            System.out.println("Exception Caught");
        }
    }

    public void paint(Graphics g) {
        paintCount = paintCount + 1;
        if(paintCount == 10){
        }
        DirectUtils.getDirectGraphics(g);
        // Layers are drawn back to front; a BOTTOM anchor at y = height pins an image's bottom
        // edge to the screen bottom.
        g.drawImage(startImage1,0,0,Graphics.LEFT | Graphics.TOP);
        g.drawImage(startImage2,0,height,Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(startImage4,0,height,Graphics.LEFT | Graphics.BOTTOM);
        // Alternate between the two animation frames on each repaint
        if(frameToggle==0)
        {
            // With frameToggle at 0 this frame sits at (0,130) and start4 is drawn over it again;
            // the next paint, at 1, draws start9 at (77,93) instead, so each frame lasts one tick.
            g.drawImage(startImage10,0,130,Graphics.LEFT | Graphics.TOP);
            g.drawImage(startImage4,0,height,Graphics.LEFT | Graphics.BOTTOM);
            frameToggle=1;
        }
        else
        {
            g.drawImage(startImage9,77,93,Graphics.LEFT | Graphics.TOP);
            frameToggle=0;
        }
        g.drawImage(pujaImage2,12,height-10,Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(startImage11,0,height,Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(pujaImage9,0,height,Graphics.LEFT | Graphics.BOTTOM);
    }

    private void redraw() {
        this.repaint();
        // serviceRepaints blocks until paint returns, so each tick's paint finishes before the
        // timer runs the next tick.
        this.serviceRepaints();
    }

    protected void showNotify() {
        // Each show starts a fresh timer, since hideNotify cancels the old one.
        stopTimer();
        // A cancelled Timer cannot take new tasks, so a new one is created on each show.
        animationTimer = new Timer();
        animationTimer.schedule(new TimerTask() {
            public void run() {
                redraw();
            }
        }, 0, 100);
        try{
            // If loading failed before the tone was built, this throws and the exception is
            // ignored, so the animation plays silently.
            startSound.play(0);
        }
        catch(Exception e){
        }
    }

    protected void hideNotify() {
        stopTimer();
        if(startSound!=null)
            startSound.stop();
    }

    private void stopTimer() {
        animationTimer.cancel();
    }
}
