/*
 * Loads the logo when constructed and builds the screens on the first startApp call. Later calls,
 * such as a resume after pause, find display already set and create nothing. exit runs destroyApp,
 * ignoring its exceptions, and then calls notifyDestroyed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class VaishnovMIDlet extends MIDlet {
    public Display display = null;
    public Image logoImage = null;

    public VaishnovMIDlet() {
        loadLogo();
    }

    public void startApp()throws MIDletStateChangeException {
        showScreens();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    }

    public void showScreens() {
        if (display == null) {
            display = Display.getDisplay(this);
            // LoadingScreen and IntroCanvas each call setCurrent in their constructors, so each
            // newer screen replaces the one before it as current.
            new LoadingScreen(this, display);
            new IntroCanvas(this, display);
            new YatraCanvas(this, display);
        }
    }

    public void loadLogo()  {
        try{
            this.logoImage = Image.createImage("/images/logo.png");
        }
        catch(NullPointerException npe){
            System.out.println("Image object is not initialised");
            this.logoImage = null;
        }
        catch(IOException ioe){
            System.out.println("IO Exception occured");
            this.logoImage = null;
        }
    }

    void exit() {
        try {
            this.destroyApp(false);
        } catch (Exception e) { }
        this.notifyDestroyed();
    }
}
