/*
 * Draws a loading screen: a white background, the MIDlet's logo and the word LOADING in red,
 * redrawn every 100 ms by a timer. Each paint advances highlightIndex, so the enlarged letter
 * moves one place right per tick and wraps back to the start. The timer is cancelled when the
 * screen is hidden and replaced when it is shown.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public  class LoadingScreen extends FullCanvas {

    private Timer timer;
    private VaishnovMIDlet midlet;
    private Display display;
    private int width;
    private int height;
    char loadingChars[] = {'L', 'O', 'A', 'D', 'I', 'N', 'G'};
    int highlightIndex = 0;
    int paintCount = 0;

    public LoadingScreen(VaishnovMIDlet midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        this.width = this.getWidth();
        this.height = this.getHeight();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
              redraw();
            }
        }, 0, 100);
        display.setCurrent(this);
    }

    public void paint(Graphics g) {
        paintCount +=1;
        if(paintCount == 10){
            
        }
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, this.height);
        try{
            // A null logo makes this throw, and the catch lets the text still be drawn.
            g.drawImage(this.midlet.logoImage, 0, (this.height/2)-35, Graphics.LEFT | Graphics.TOP);
        }
        catch(Exception e)
        {
            System.out.println("Images are not loaded");
        }
        g.setColor(255, 0, 0);
        int textX = 50;
        // The highlighted letter is drawn large, its neighbours medium, the rest small
        for(int i=0;i<7;i++){            
            if(i==highlightIndex)
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
            else if(i==highlightIndex-1 || i==highlightIndex+1 || (highlightIndex==6 && i==0))
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            else
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawChar(loadingChars[i], textX, 190, Graphics.LEFT | Graphics.TOP);
            // Letters are 12 px apart starting at x = 50, so they span x 50 to 122 at y 190.
            textX += 12;
        }        
        highlightIndex++;
       if(highlightIndex==7)
           highlightIndex = 0;
    }

    private void redraw() {
        this.repaint();
        this.serviceRepaints();
    }

    protected void showNotify() {
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
              redraw();
            }
        }, 0, 100);
    }

    protected void hideNotify() {
        timer.cancel();
    }
}
