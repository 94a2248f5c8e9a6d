/*
 * Runs the whole app as one full-screen canvas from the Nokia UI API, with the level field
 * choosing the screen: start, main menu, legend, yatra stops or puja. paint draws only the screen
 * that level selects, and keyPressed and keyReleased change level, cursors and flags that the next
 * paint reads. Every draw method advances its own frame counters as it draws, so each paint moves
 * every running animation one step and there is no separate update pass. A java.util.Timer,
 * created on the first paint, runs a MenuTickTask every 200 ms. On the puja screen, busy keeps a
 * second animated step from starting while one runs, and an automatic run chains landing,
 * pilgrims, bell, lamp and offering by having each stage switch on the next.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main canvas: start screen, main menu, yatra, legend and puja screens
 */
public class YatraCanvas extends FullCanvas {

    /**
     * Owner MIDlet; the class uses it only in exitMIDlet, to call exit.
     */
    public VaishnovMIDlet midlet;
    /**
     * Display handed in by the MIDlet; the constructor uses it once to make this canvas current.
     */
    public Display display;

    /**
     * DirectGraphics wrapper for the current paint's Graphics, fetched again in each paint and
     * used for the horizontally flipped drawImage calls.
     */
    public DirectGraphics dg;

    /**
     * Canvas width and height, read once in the constructor. Many positions and both clip resets
     * use fixed numbers such as 176 and 208 rather than these values.
     */
    public int DW;
    public int DH;

    /**
     * Raw key codes compared directly with the keyCode argument in keyPressed and keyReleased; no
     * game-action mapping is done, so only these exact codes react.
     */
    public final int FIRE = -5;
    public final int UP = -1;
    public final int DOWN = -2;
    public final int RIGHT = -4;
    public final int LEFT = -3;
    public final int RSK = -7;
    public final int LSK = -6;

    // main menu cursor (0..4)
    public int menuCursor;
    // puja item cursor (0..4)
    public int pujaCursor;
    // current screen: 0 start, 1 main menu, 2 legend, 3 yatra, 4 puja, 5 sound toggle
    public int level;

    int delay = 0;

    /**
     * Null until the first paint, which calls startTimer; stopTimer cancels it and sets it back to
     * null, so a later paint would start a new one.
     */
    public Timer timer;
    static int maincount;
    boolean changeSlide;
    /**
     * When true, FIRE goes to confirmSettings before any level check; confirmSettings option 1
     * clears it.
     */
    boolean settingsScreen;
    /**
     * Set on every FIRE press; confirmMainMenu clears it when the yatra screen is entered.
     */
    boolean firePressed = false;
    /**
     * Outward slide of the two popup pieces in pixels. drawPopup raises it by 2 from 0 and holds
     * it at 50; FIRE accepts a popup choice only at exactly 50, so the value has to stay even.
     * LEFT, RIGHT, LSK, confirmPopup and every automatic-run frame put it back to 0.
     */
    int swordOffset = 0;
    /**
     * Image slots are filled from index 1 up, so each array is one longer than its highest image
     * number and slot 0 stays null.
     */
    Image[] menuImages = new Image[9];
    Image[] startImages = new Image[14];
    Image[] yatraImages = new Image[12];
    Image[] aboutImages = new Image[13];
    Image[] pujaImages = new Image[25];
    Image[] Static_image = new Image[12];
    Image[] Temple_scane_me = new Image[9];
    /**
     * Motion paths built by tables(); the draw methods index them with animStep or lampStep.
     */
    public int[] bellYs;
    public int[] lampXs;
    public int[] lampYs;
    public int[] dropYs;
    /**
     * Frame toggle 0/1 shared by drawStartScreen and drawPujaScreen; each flips it once per paint
     * of its screen.
     */
    public int blink;
    /**
     * Loop counter of loadNumberedImages, kept as a field; after loading it holds the index that
     * ended the last loop.
     */
    public int loadIndex;
    /**
     * Walk frame 0..2 of drawPilgrims, advanced on every call even when the pilgrims are hidden.
     */
    public int pilgrimFrame = 0;
    public int pauseFrames = 0;
    /**
     * Frame index for the bell (into bellYs) and the offering (into dropYs). Both read it, so busy
     * keeps one from starting while the other runs; menu choices, confirmPujaItem, the automatic
     * landing and each finished automatic stage reset it to 0.
     */
    public int animStep = 0;
    /**
     * Flame frame 0..2 for the carried lamp; frames 0 and 2 use the same image.
     */
    public int flameFrame = 0;
    /**
     * Completed passes of the lamp path; drawLamp finishes after three.
     */
    public int lampLoops = 0;
    public int lampStep = 0;
    public int groundY = 186;
    public int rotation = 0;
    /**
     * Baseline y of the first text line for both the yatra stop text and the legend; later lines
     * are drawn at fixed offsets below it. RSK and LSK reset it to DH - 10 so the next text starts
     * near the bottom.
     */
    public int textY;
    public int textIndex = 0;
    /**
     * Frame counter for every-second-frame scrolling, shared by drawStopText and the aarti strip
     * in drawPujaScreen. It is not reset when the screen changes, so the first step after a switch
     * can come after one frame instead of two.
     */
    public int scrollTick = 0;
    /**
     * Rises by 10 on each drawPopup call; the popup appears once it reaches 25, that is from the
     * fourth call. Only an automatic run puts it back to 0.
     */
    public int popupDelay = 0;
    public int bonus = 0;
    /**
     * Top of the aarti image inside the 19 px strip; it starts at 20, just below the strip, and
     * moves up.
     */
    public int aartiY;
    /**
     * 1 when sound is on, 0 when off. Every play call checks it, but switching it off does not
     * stop a clip that is already playing.
     */
    public int soundOn;
    /**
     * Popup option 0..3: 0 automatic puja, 1 reset, 2 main menu, 3 exit, as handled by
     * confirmPopup.
     */
    public int popupCursor = 0;
    public int settingsCursor = 0;
    public int flowerState = 1;
    /**
     * Frames since an automatic run began; the staged thresholds in drawPujaScreen compare against
     * it.
     */
    public int autoTick = 0;
    /**
     * Frames spent on the puja screen since the last reset or return to the menu; keyPressed reads
     * it to gate the scene-change sound.
     */
    public int pujaTicks = 0;
    public int speed = 100;
    /**
     * 1 until the automatic run has passed its pilgrims stage, so that branch fires once.
     */
    public int firstPass = 1;
    /**
     * 1 until the landing marks have been drawn once in an automatic run.
     */
    public int landingPending = 1;
    /**
     * Set to 1 at start and whenever the aarti strip wraps; drawPujaScreen starts the looping
     * aarti clip only while it is 1.
     */
    public int aartiSoundOn;
    public int changeSoundOn;
    /**
     * Each of these three flags makes drawPujaScreen animate that item instead of drawing it at
     * rest; the item's draw method clears the flag when its path ends.
     */
    public boolean bellActive = false;
    public boolean lampActive = false;
    public boolean offerActive = false;
    /**
     * pilgrimsVisible decides whether drawPilgrims draws anything; pilgrimsAnimating decides
     * whether drawPujaScreen calls it at all.
     */
    public boolean pilgrimsVisible = false;
    public boolean pilgrimsAnimating = false;
    /**
     * Keeps drawLandingMarks running on every manual puja frame once the landing step is chosen;
     * only popup options 1 and 2 clear it.
     */
    public boolean landingActive = false;
    /**
     * popupOpen asks for the options popup. popupShown becomes true once drawPopup has actually
     * drawn it, and blocks LEFT and RIGHT until a choice is made.
     */
    public boolean popupOpen = false;
    /**
     * True during an automatic puja; it forces busy on every frame and is cleared when the
     * offering finishes or by popup options 1 and 2.
     */
    public boolean autoPlay = false;
    public boolean menuLocked = false;
    public boolean paused = false;
    /**
     * True while a manual or automatic step animates; it blocks FIRE on puja items, LEFT, RIGHT,
     * opening the popup with LSK, and drawing the popup.
     */
    public boolean busy = false;
    public boolean idle = true;
    /**
     * Tone clips built once by loadSounds; a clip stays null if loadSounds failed on it or on an
     * earlier clip.
     */
    Sound changeSound;
    Sound aartiSound;
    Sound mataSound;
    Sound menuSound;
    InputStream mataStream;
    InputStream aartiStream;
    InputStream changeStream;
    InputStream menuStream;
    byte[] aartiData;
    byte[] mataData;
    byte[] changeData;
    byte[] menuData;
    /**
     * Frame 0..3 of the start-screen title, cycled by drawTitle.
     */
    int titleFrame = 0;
    boolean Paint = true;
    int scrollSpeed = 0;
    int scrollX = 0;
    /**
     * Positions of the three sliding menu panels. They start off screen and drawMainMenu moves
     * them in; LSK and popup option 2 put them back so the slide repeats.
     */
    int menuLeftX = -85;
    int menuRightX = 176;
    int menuBottomY = 208;
    /**
     * Flips on each drawBobbingMarker call to raise or lower the marker by 2 px.
     */
    int bobToggle = 0;
    boolean popupShown = false;
    /**
     * Walker frame 0..2 for drawAnimStep.
     */
    int stepFrame = 0;
    /**
     * aboutFrame cycles the legend figure; aboutTick counts legend-screen frames and sets the
     * reveal order. LSK resets both.
     */
    int aboutFrame = 0;
    int aboutTick = 0;
    /**
     * Frames spent in the animated phase of the legend screen; the text waits until this passes
     * 10.
     */
    int legendDelay = 0;
    /**
     * Pixels the text moves up per step: 3 normally, 5 while UP is held on the legend or yatra
     * screen.
     */
    int scrollStep = 3;
    /**
     * False while DOWN is held, which makes the text move back down instead of up.
     */
    boolean scrollUp = true;
    /**
     * x of the incoming scene's foreground. RSK sets it to DW, each transition frame takes 4 off,
     * and the transition ends once it drops below 0.
     */
    int sceneX;
    /**
     * Yatra stop 0..5 shown by drawYatraScreen and drawStopText.
     */
    int scene = 0;
    int trailX;
    int skyStep = -4;
    int skyX = 0;
    /**
     * x of the outgoing background during a transition. Its resting value -4 is also the signal
     * that RSK may start the next transition.
     */
    int panX = -4;
    int groundX = 0;
    /**
     * Cloud drift in pixels, raised on each drawSkyObjects call.
     */
    int cloudX = 0;
    /**
     * 0 until drawLandingMarks has released busy once after a manual landing choice.
     */
    int landingOnce = 0;

    /**
     * Leaves midlet, display, images, tables and sounds unset; only the two-argument constructor
     * loads what the draw methods use.
     */
    public YatraCanvas() {
    }

    /**
     * Setup order matters: DW and DH are read before textY is derived from DH, soundOn is set to 1
     * before loadSounds, which loads nothing when it is 0, and the images and tables exist before
     * setCurrent makes the canvas visible and paints can begin.
     */
    public YatraCanvas(VaishnovMIDlet midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        menuCursor = 0;
        pujaCursor = 0;
        level = 0;
        blink = 0;
        loadIndex = 0;
        soundOn = 1;
        changeSlide = false;
        timer = null;
        maincount = 1;
        aartiY = 20;
        aartiSoundOn = 1;
        changeSoundOn = 1;
        DW = getWidth();
        DH = getHeight();
        textY = DH - 10;

        loadImages();
        tables();
        scene = 0;
        loadSounds();
        display.setCurrent(this);
    }

    /**
     * Fills each image array from its numbered resources. The second yatra call loads slots 1 to
     * 11.
     */
    public void loadImages() {
        loadNumberedImages("/images/menu/menu", menuImages, 8);
        loadNumberedImages("/images/start/start", startImages, 13);
        loadNumberedImages("/images/yatra/yatra", yatraImages, 9);
        loadNumberedImages("/images/yatra/yatra", yatraImages, 11);
        loadNumberedImages("/images/puja/puja", pujaImages, 24);
        loadNumberedImages("/images/about/about", aboutImages, 12);
    }

    /**
     * Loads source + n + ".png" for n from 1 to length into images[n]. For example,
     * "/images/menu/menu" with length 8 loads menu1.png to menu8.png into slots 1..8 of a 9-slot
     * array. A missing resource or bad image ends the loop silently, so that slot and every later
     * one stay null; drawImage on a null slot later throws NullPointerException.
     */
    public void loadNumberedImages(String source, Image[] images, int length) {
        try {
            loadIndex = 1;
            while (loadIndex <= length) {
                images[loadIndex] = Image.createImage(source + loadIndex + ".png");
                loadIndex++;
            }
        } catch (NullPointerException npe) {
        } catch (IOException ie) {
        }
    }

    /**
     * Motion paths indexed by animation step. dropYs has 43 entries (read up to 42), bellYs 27 (up
     * to 26), and lampXs/lampYs 62 each, used as a pair. Each length has to stay in step with
     * the clamp or wrap value in its draw method.
     */
    public void tables() {
        // y path of the offering drop
        dropYs = new int[]{
            165, 160, 155, 150, 145, 140, 135, 130, 125, 115, 110, 105, 100, 95, 90, 85, 80, 75, 65, 65, 65,
            65, 65, 65, 65, 75, 80, 85, 90, 90, 95, 100, 105, 115, 125, 130, 135, 140, 145, 150, 155, 160, 165
        };

        // y path of the bell
        bellYs = new int[]{
            156, 152, 143, 138, 133, 128, 123, 123, 123, 123, 123, 123, 123, 123, 123, 123, 123, 123, 123,
            123, 123, 128, 133, 138, 143, 152, 156
        };

        // x path of the aarti lamp
        lampXs = new int[]{
            129, 128, 128, 128, 127, 125, 125, 122, 118, 112, 106, 100, 94, 88, 82, 76, 70, 64, 58, 52, 46,
            44, 42, 41, 41, 40, 40, 40, 41, 41, 42, 43, 45, 47, 49, 53, 56, 59, 59, 62, 65, 68, 72, 77, 80, 83, 88,
            93, 96, 100, 104, 109, 112, 115, 118, 121, 123, 124, 126, 128, 129, 129
        };

        // y path of the aarti lamp
        lampYs = new int[]{
            162, 165, 168, 173, 175, 182, 186, 190, 190, 190, 190, 190, 190, 190, 190, 190, 190, 190, 190,
            190, 190, 186, 182, 175, 173, 168, 165, 160, 157, 153, 150, 146, 142, 139, 135, 130, 126, 125, 125, 122,
            120, 118, 116, 115, 114, 114, 114, 115, 116, 118, 120, 122, 125, 128, 130, 135, 139, 142, 146, 150, 153,
            162
        };
    }

    /**
     * Draws one frame of the start screen: background layers, one of two alternating images chosen
     * by blink, the bottom strips, the drifting clouds and the title frame. Each call advances
     * blink, cloudX and titleFrame.
     */
    public void drawStartScreen(Graphics g, DirectGraphics dg) {
        if (Paint) {
            Paint = false;
        }

        // Anchor 20 is TOP|LEFT and 36 is BOTTOM|LEFT, so images drawn at y = DH sit on the bottom
        // edge.
        g.drawImage(startImages[1], 0, 0, 20);
        g.drawImage(startImages[2], 0, DH, 36);
        g.drawImage(startImages[4], 0, DH, 36);

        // blink toggles every frame to alternate the two images; drawPujaScreen also uses it.
        if (blink == 0) {
            g.drawImage(startImages[10], 0, 130, 20);
            g.drawImage(startImages[4], 0, DH, 36);
            blink = 1;
        } else {
            g.drawImage(startImages[9], 77, 93, 20);
            blink = 0;
        }

        g.drawImage(pujaImages[2], 12, DH - 10, 36);
        g.drawImage(startImages[11], 0, DH, 36);
        g.drawImage(pujaImages[9], 0, DH, 36);

        drawSkyObjects(g);
        drawTitle(g);
    }

    /**
     * Shows one of four title images per call, in the order 8, 7, 6, 5 with their own offsets,
     * then starts over, so the title sequence repeats every four frames.
     */
    public void drawTitle(Graphics g) {
        if (titleFrame == 0) {
            g.drawImage(startImages[8], 60, 45, 20);
            titleFrame++;
        } else if (titleFrame == 1) {
            g.drawImage(startImages[7], 53, 40, 20);
            titleFrame++;
        } else if (titleFrame == 2) {
            g.drawImage(startImages[6], 48, 18, 20);
            titleFrame++;
        } else if (titleFrame == 3) {
            g.drawImage(startImages[5], 40, 0, 20);
            titleFrame = 0;
        }
    }

    /**
     * Reads each tone clip into a fixed-size buffer with one read call and wraps it in a Sound in
     * tone format. Clips already built are skipped, so a second call would only retry missing
     * ones; with soundOn 0 it does nothing. The first exception ends the attempt, so every clip
     * after the failing one also stays null.
     */
    public void loadSounds() {
        if (soundOn == 1) {
            try {
                if (changeSound == null) {
                    changeData = new byte[0x19];
                    changeStream = getClass().getResourceAsStream("/change.ott");
                    changeStream.read(changeData, 0, changeData.length);
                    changeStream.close();
                    changeSound = new Sound(changeData, Sound.FORMAT_TONE);
                }
                if (mataSound == null) {
                    mataData = new byte[0x54];
                    mataStream = getClass().getResourceAsStream("/mata_ki_a.ott");
                    mataStream.read(mataData, 0, mataData.length);
                    mataStream.close();
                    mataSound = new Sound(mataData, Sound.FORMAT_TONE);
                }
                if (aartiSound == null) {
                    aartiData = new byte[0x40];
                    aartiStream = getClass().getResourceAsStream("/aarti.ott");
                    aartiStream.read(aartiData, 0, aartiData.length);
                    aartiStream.close();
                    aartiSound = new Sound(aartiData, Sound.FORMAT_TONE);
                }
                if (menuSound == null) {
                    menuData = new byte[0x15];
                    menuStream = getClass().getResourceAsStream("/updown.ott");
                    menuStream.read(menuData, 0, menuData.length);
                    menuStream.close();
                    menuSound = new Sound(menuData, Sound.FORMAT_TONE);
                }
            } catch (Exception exception) {
                System.out.println("from sound exception");
            }
        }
    }

    /**
     * Draws only the screen selected by level. The level checks are separate ifs, but level holds
     * one value during the call, so at most one screen is drawn; level 5 draws nothing and becomes
     * 1.
     */
    public void paint(Graphics g) {
        dg = DirectUtils.getDirectGraphics(g);
        System.out.println("" + level);
        // Starting the timer here rather than in the constructor means it begins only once the
        // canvas is actually painted.
        if (timer == null) {
            startTimer();
        }

        if (level == 0) {
            drawStartScreen(g, dg);
        }
        if (level == 1) {
            drawMainMenu(g, dg);
        }
        if (level == 2) {
            Paint = false;
            drawAboutScreen(g, dg);
        }
        if (level == 4) {
            drawPujaScreen(g, dg);
        }
        if (level == 3) {
            Paint = true;
            drawYatraScreen(g, dg);
        }
        if (level == 5) {
            level = 1;
        }
    }

    /**
     * Moves the popup cursor up through 0..3, wrapping from 0 to 3.
     */
    public void popupCursorUp() {
        if (popupCursor == 0) {
            popupCursor = 3;
        } else {
            popupCursor--;
        }
    }

    /**
     * Moves the popup cursor down, wrapping from 3 to 0; the order 0, 1, 2, 3 runs down the left
     * column and then down the right one.
     */
    public void popupCursorDown() {
        if (popupCursor == 3) {
            popupCursor = 0;
        } else {
            popupCursor++;
        }
    }

    /**
     * Draws the highlight over the chosen popup option: 0 and 1 are the upper and lower slots at x
     * 40, 2 and 3 the upper and lower slots at x 93.
     */
    public void drawPopupCursor(Graphics g, int cursor) {
        switch (cursor) {
            case 0:
                g.drawImage(pujaImages[23], 40, 28, 36);
                break;
            case 1:
                g.drawImage(pujaImages[23], 40, 43, 36);
                break;
            case 2:
                g.drawImage(pujaImages[23], 93, 28, 36);
                break;
            case 3:
                g.drawImage(pujaImages[23], 93, 43, 36);
                break;
        }
    }

    /**
     * Each case routes by level and the puja flags; the state it changes is read by the next
     * paint, so nothing is drawn here. Keys not listed are ignored.
     */
    public void keyPressed(int keyCode) {
        switch (keyCode) {
            // This case has no level check, so it can change scene on any screen. It does anything
            // only while panX is -4. The menu and the settled branches of drawYatraScreen reset
            // panX to -4; every transition frame moves it further left. So RSK is ignored until the
            // current scene has finished sliding in.
            case RSK:
                // advance to the next yatra stop
                if (panX == -4) {
                    // The new foreground starts at the right edge and slides in; drawYatraScreen
                    // runs the transition while sceneX is 0 or more.
                    sceneX = DW;
                    trailX = 0;
                    // scene runs 0..5. Pressing RSK on 5 gives 6, which wraps to 0. Scene 0 has no
                    // transition branch, so it appears at once.
                    if (scene <= 5) {
                        scene++;
                        if (panX > -200 && sceneX > 0) {
                            scrollSpeed = 0;
                        } else {
                            scrollSpeed = 0;
                        }
                        if (scene > 5) {
                            scene = 0;
                        }
                        if (soundOn == 1) {
                            try {
                                // Nokia Sound state 0 is SOUND_PLAYING, so the clip is started
                                // once only when it is not already playing.
                                if (changeSoundOn == 1 && changeSound.getState() != 0) {
                                    changeSound.play(1);
                                }
                                // pujaTicks counts frames on the puja screen. Once it reaches
                                // 1140, the scene-change clip is silenced for good, because
                                // nothing in this class sets changeSoundOn back to 1.
                                if (pujaTicks >= 1140) {
                                    changeSound.stop();
                                    changeSoundOn = 0;
                                }
                            } catch (Exception e) {
                                System.out.println("error" + e);
                            }
                        }
                        // Restarts the stop text from near the bottom for the new scene.
                        textY = DH - 10;
                    }
                }
                break;

            case LSK:
                // From the start, legend or yatra screens, LSK returns to the menu. It resets the
                // panel positions so they slide in again and sends the yatra back to scene 0.
                if (level == 0 || level == 2 || level == 3) {
                    animStep = 0;
                    lampLoops = 0;
                    level = 1;
                    textY = DH - 10;
                    menuLocked = false;
                    swordOffset = 0;
                    menuLeftX = -85;
                    menuRightX = 176;
                    menuBottomY = 208;
                    aboutFrame = 0;
                    aboutTick = 0;
                    scene = 0;
                    changeSound.stop();
                    mataSound.stop();
                }
                // On the puja screen LSK opens the options popup instead, but only when no step is
                // running.
                if (!busy && level == 4) {
                    popupOpen = true;
                }
                break;

            case FIRE:
                // firePressed only records that FIRE was pressed; the branches below run whether
                // or not it was already set.
                if (!firePressed) {
                    firePressed = true;
                }
                // The popup takes FIRE only once its pieces are fully apart (swordOffset 50).
                // Before that, FIRE falls through, and the puja item check below is blocked by
                // popupOpen, so a press during the slide does nothing.
                if (popupOpen && level == 4 && swordOffset == 50) {
                    confirmPopup();
                    System.out.println("Option=");
                    // popupShown is set by drawPopup. While it is true, LEFT and RIGHT are
                    // blocked, so it has to be cleared after a choice.
                    if (popupShown) {
                        popupShown = false;
                        // scene 0 also sends the yatra back to its first stop.
                        scene = 0;
                    }
                    break;
                }
                if (settingsScreen) {
                    confirmSettings();
                    break;
                }
                if (level == 1) {
                    confirmMainMenu();
                    break;
                }
                // Starts the highlighted puja step, unless a step, the automatic run or the options
                // popup is already active.
                if (level == 4 && !autoPlay && !busy && !popupOpen) {
                    confirmPujaItem();
                }
                break;

            case RIGHT:
                // Clearing popupOpen and swordOffset closes a popup that is still sliding; once
                // popupShown is set, these keys are ignored.
                if (level == 4 && !autoPlay && !busy && !popupShown) {
                    popupOpen = false;
                    swordOffset = 0;
                    nextPujaItem();
                }
                break;

            case LEFT:
                if (level == 4 && !autoPlay && !busy && !popupShown) {
                    swordOffset = 0;
                    popupOpen = false;
                    previousPujaItem();
                }
                break;

            case DOWN:
                // DOWN moves the popup cursor when the popup is open, otherwise the menu cursor;
                // on the text screens it reverses the scroll until keyReleased.
                if (popupOpen && level == 4) {
                    popupCursorDown();
                } else if (level == 1) {
                    nextMenuItem();
                } else if (level == 2 || level == 3 || level == 4) {
                    scrollUp = false;
                }
                break;

            case UP:
                if (popupOpen && level == 4) {
                    popupCursorUp();
                } else if (level == 1) {
                    previousMenuItem();
                }

                // A separate if, so on the legend and yatra screens UP also speeds scrolling to 5
                // px per step until released.
                if (level == 2 || level == 3) {
                    scrollStep = 5;
                }
                break;
        }
    }

    /**
     * Undoes the held-key effects of keyPressed: releasing DOWN resumes upward scrolling,
     * releasing UP restores the 3 px step.
     */
    public void keyReleased(int keycode) {
        switch (keycode) {
            case DOWN:
                if (level == 2 || level == 3 || level == 4) {
                    scrollUp = true;
                }
                break;
            case UP:
                if (level == 2 || level == 3) {
                    scrollStep = 3;
                }
                break;
        }
    }

    /**
     * stop selects the stop's text (0..5). All blocks scroll together on the shared
     * textY.
     */
    public void drawStopText(Graphics g, int stop) {

        // Clips text to the panel area so lines scrolling past the top or bottom are cut off; the
        // clip is reset to the full 176 x 208 area after the switch.
        g.setClip(4, 0, 165, 199);

        switch (stop) {
            case 0:
                // Each stop draws its lines twice, black at x 10 and then white at x 11 one pixel
                // lower, so the white copy lies on top with a dark edge. Both passes must use
                // matching offsets for the shadow to line up.
                g.setColor(0, 0, 0);
                // The lines are spaced 15 px apart.
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

                g.drawString("The yatra  begins  at  Katra", 10, textY, 36);
                g.drawString("and  pilgrims  have to cover", 10, textY + 15, 36);
                g.drawString("13 km, of  terrain  on  foot", 10, textY + 30, 36);
                g.drawString("to  reach  the  Darbar. One", 10, textY + 45, 36);
                g.drawString("kilometer away from Katra,", 10, textY + 60, 36);
                g.drawString("you  would  find  Banganga,", 10, textY + 75, 36);
                g.drawString("place where Mata quenched", 10, textY + 90, 36);
                g.drawString("her thirst,and at 6 km, the", 10, textY + 105, 36);
                g.drawString("the holy cave at Adhkawari.", 10, textY + 120, 36);

                g.setColor(255, 255, 255);
                g.drawString("The yatra  begins  at  Katra", 11, textY + 1, 36);
                g.drawString("and  pilgrims  have to cover", 11, textY + 16, 36);
                g.drawString("13 km, of  terrain  on  foot", 11, textY + 31, 36);
                g.drawString("to  reach  the  Darbar. One", 11, textY + 46, 36);
                g.drawString("kilometer away from Katra,", 11, textY + 61, 36);
                g.drawString("you  would  find  Banganga,", 11, textY + 76, 36);
                g.drawString("place where Mata quenched", 11, textY + 91, 36);
                g.drawString("her thirst,and at 6 km, the", 11, textY + 106, 36);
                g.drawString("the holy cave at Adhkawari.", 11, textY + 121, 36);
                if (textY < 198 && textY > -127) {
                    Paint = false;
                } else {
                    Paint = true;
                }
                break;
            case 1:
                g.setColor(0, 0, 0);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

                g.drawString("After 1  Km, of   trekking", 10, textY, 36);
                g.drawString("you  would  reach Charan", 10, textY + 15, 36);
                g.drawString("Paduka,  marked  by  the", 10, textY + 30, 36);
                g.drawString("imprints  of  her  feet, is", 10, textY + 45, 36);
                g.drawString("the  place  she rested.", 10, textY + 60, 36);

                g.setColor(255, 255, 255);
                g.drawString("After 1  Km, of   trekking", 11, textY + 1, 36);
                g.drawString("you  would  reach Charan", 11, textY + 16, 36);
                g.drawString("Paduka,  marked  by  the", 11, textY + 31, 36);
                g.drawString("imprints  of  her  feet, is", 11, textY + 46, 36);
                g.drawString("the  place  she rested.", 11, textY + 61, 36);

                if (textY < 198 && textY > -62) {
                    Paint = false;
                } else {
                    Paint = true;
                }
                break;
            case 2:
                g.setColor(0, 0, 0);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

                g.drawString("After  5   Km,  of  trekking,", 10, textY, 36);
                g.drawString("you would reach Adhkawari", 10, textY + 15, 36);
                g.drawString("the    holy   cave    where", 10, textY + 30, 36);
                g.drawString("Mata   mediated   for nine ", 10, textY + 45, 36);
                g.drawString("months.", 10, textY + 60, 36);

                g.setColor(255, 255, 255);
                g.drawString("After  5   Km,  of  trekking,", 11, textY + 1, 36);
                g.drawString("you would reach Adhkawari", 11, textY + 16, 36);
                g.drawString("the    holy   cave    where", 11, textY + 31, 36);
                g.drawString("Mata   mediated   for nine ", 11, textY + 46, 36);
                g.drawString("months.", 11, textY + 61, 36);

                System.out.println(textY);
                if (textY < 198 && textY > -62) {
                    Paint = false;
                } else {
                    Paint = true;
                }
                break;
            case 3:
                g.setColor(0, 0, 0);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

                g.drawString("After 9.5 km ,  you  would", 10, textY, 36);
                g.drawString("reach  Sanji Chhat  where", 10, textY + 15, 36);
                g.drawString("Bhawan   is   just 3.5  Km", 10, textY + 30, 36);
                g.drawString("away.", 10, textY + 45, 36);

                g.setColor(255, 255, 255);
                g.drawString("After 9.5 km ,  you  would", 11, textY + 1, 36);
                g.drawString("reach  Sanji Chhat  where", 11, textY + 16, 36);
                g.drawString("Bhawan   is   just 3.5  Km", 11, textY + 31, 36);
                g.drawString("away.", 11, textY + 46, 36);

                if (textY < 198 && textY > -56) {
                    Paint = false;
                } else {
                    Paint = true;
                }
                break;
            case 4:
                g.setColor(0, 0, 0);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

                g.drawString("On reaching Bhawan show", 10, textY, 36);
                g.drawString("your   yatra  slip  at the", 10, textY + 15, 36);
                g.drawString("registration   office  and", 10, textY + 30, 36);
                g.drawString("obtain   the    batch  no.", 10, textY + 45, 36);
                g.drawString("provoided  on  the   slip.", 10, textY + 60, 36);
                g.drawString("This no. is  important  as", 10, textY + 75, 36);
                g.drawString("will determine your place", 10, textY + 90, 36);
                g.drawString("in the queue for darshan.", 10, textY + 105, 36);

                // A 20 px step here instead of 15 leaves a blank line between paragraphs.
                g.drawString("Buy   Prasad, Chunri and", 10, textY + 125, 36);
                g.drawString("Coconuts  from  the shop", 10, textY + 140, 36);
                g.drawString("situated at the entrance", 10, textY + 155, 36);
                g.drawString("of the Bhawan.", 10, textY + 170, 36);

                g.setColor(255, 255, 255);
                g.drawString("On reaching Bhawan show", 11, textY + 1, 36);
                g.drawString("your   yatra  slip  at the", 11, textY + 16, 36);
                g.drawString("registration   office  and", 11, textY + 31, 36);
                g.drawString("obtain   the    batch  no.", 11, textY + 46, 36);
                g.drawString("provoided  on  the   slip.", 11, textY + 61, 36);
                g.drawString("This no. is  important  as", 11, textY + 76, 36);
                g.drawString("will determine your place", 11, textY + 91, 36);
                g.drawString("in the queue for darshan.", 11, textY + 106, 36);

                g.drawString("Buy   Prasad, Chunri and", 11, textY + 126, 36);
                g.drawString("Coconuts  from  the shop", 11, textY + 141, 36);
                g.drawString("situated at the entrance", 11, textY + 156, 36);
                g.drawString("of the Bhawan.", 11, textY + 171, 36);

                if (textY < 196 && textY > -160) {
                    Paint = false;
                } else {
                    Paint = true;
                }
                break;
            case 5:
                g.setColor(0, 0, 0);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

                g.drawString("Bhairon  Ghatti -  His head", 10, textY, 36);
                g.drawString("was flung up the mountain", 10, textY + 15, 36);
                g.drawString("by the  force of the  blow", 10, textY + 30, 36);
                g.drawString("and   fell   at  the   place", 10, textY + 45, 36);
                g.drawString("where the  Bhairon temple", 10, textY + 60, 36);
                g.drawString("is  now  located. vaishnavi", 10, textY + 75, 36);
                g.drawString("granted      him     divine", 10, textY + 90, 36);
                g.drawString("forgiveness   before    he", 10, textY + 105, 36);
                g.drawString("died   and   the   boulder", 10, textY + 120, 36);
                g.drawString("at the mouth of  the Holy", 10, textY + 135, 36);
                g.drawString("Cave  is  believed  to  be", 10, textY + 150, 36);

                g.drawString("his torse. She blessed him", 10, textY + 165, 36);
                g.drawString("that a pilgrims come here", 10, textY + 180, 36);
                g.drawString("to take her darshan after", 10, textY + 195, 36);
                g.drawString("that he  had  to  get his", 10, textY + 210, 36);
                g.drawString("darshan also then his/her", 10, textY + 225, 36);
                g.drawString("wish get  completed.", 10, textY + 240, 36);

                g.setColor(255, 255, 255);
                g.drawString("Bhairon  Ghatti -  His head", 11, textY + 1, 36);
                g.drawString("was flung up the mountain", 11, textY + 16, 36);
                g.drawString("by the  force of the  blow", 11, textY + 31, 36);
                g.drawString("and   fell   at  the   place", 11, textY + 46, 36);
                g.drawString("where the  Bhairon temple", 11, textY + 61, 36);
                g.drawString("is  now  located. vaishnavi", 11, textY + 76, 36);
                g.drawString("granted      him     divine", 11, textY + 91, 36);
                g.drawString("forgiveness   before    he", 11, textY + 106, 36);
                g.drawString("died   and   the   boulder", 11, textY + 121, 36);
                g.drawString("at the mouth of  the Holy", 11, textY + 136, 36);
                g.drawString("Cave  is  believed  to  be", 11, textY + 151, 36);

                g.drawString("his torse. She blessed him", 11, textY + 166, 36);
                g.drawString("that a pilgrims come here", 11, textY + 181, 36);
                g.drawString("to take her darshan after", 11, textY + 196, 36);
                g.drawString("that he  had  to  get his", 11, textY + 211, 36);
                g.drawString("darshan also then his/her", 11, textY + 226, 36);
                g.drawString("wish get  completed.", 11, textY + 241, 36);

                if (textY < 198 && textY > -150) {
                    Paint = false;
                } else {
                    Paint = true;
                }
                break;
        }

        g.setClip(0, 0, 176, 208);
        // scroll the text every second frame
        scrollTick++;
        // Moves the text once every two calls. Example with scrollStep 3 from textY 198: after 113
        // steps (226 calls) it reaches -141, meets the -140 check and jumps back to DH - 10.
        // Moving down is capped so holding DOWN stops at y 208.
        if (scrollTick == 2) {
            if (scrollUp) {
                textY -= scrollStep;
            } else {
                textY += 3;
                if (textY > 208) {
                    textY = 208;
                }
            }
            scrollTick = 0;
        }
        if (textY <= -140) {
            textY = DH - 10;
        }
    }

    /**
     * Applies the highlighted popup option. Option 0 starts an automatic run by resetting the
     * counters its stages test; options 1 and 2 clear every puja step flag and stop the aarti and
     * menu clips, and 2 also returns to the menu with its panels back off screen; option 3 exits.
     */
    public void confirmPopup() {
        switch (popupCursor) {
            case 0:
                // automatic puja
                autoPlay = true;
                // The run starts with the landing and pilgrimsVisible false, so the pilgrims
                // appear only after drawLandingMarks turns them on.
                landingActive = true;
                pilgrimsVisible = false;
                pujaTicks = 0;
                menuLocked = false;
                firstPass = 1;
                autoTick = 0;
                landingPending = 1;
                idle = false;
                swordOffset = 0;
                break;
            case 1:
                // reset the puja
                swordOffset = 0;
                popupOpen = false;
                // Option 1 leaves level at 4, so the puja screen stays up with every item back at
                // rest and the cursor on the first item.
                pujaCursor = 0;
                popupCursor = 0;
                flowerState = 1;
                pujaTicks = 0;
                autoPlay = false;
                aartiSound.stop();
                menuSound.stop();
                bellActive = false;
                lampActive = false;
                offerActive = false;
                pilgrimsVisible = false;
                landingActive = false;
                menuLocked = false;
                popupOpen = false;
                idle = true;
                break;
            case 2:
                // back to the main menu
                swordOffset = 0;
                autoPlay = false;
                level = 1;
                pujaTicks = 0;
                popupOpen = false;
                pujaCursor = 0;
                popupCursor = 0;
                flowerState = 1;
                menuLeftX = -85;
                menuRightX = 176;
                menuBottomY = 208;
                aartiSound.stop();
                menuSound.stop();
                bellActive = false;
                lampActive = false;
                offerActive = false;
                pilgrimsVisible = false;
                landingActive = false;
                menuLocked = false;
                break;
            case 3:
                exitMIDlet();
                break;
        }
    }

    /**
     * menuCursor 0 opens the legend, 1 the yatra, 2 the puja and 3 toggles sound; level 5
     * makes the next paint redraw the menu. 4 exits.
     */
    public void confirmMainMenu() {
        // Cleared on every menu choice so a puja step entered next starts from the beginning of
        // its path.
        animStep = 0;
        lampLoops = 0;

        switch (menuCursor) {
            case 0:
                System.out.println(menuCursor);
                level = 2;
                break;
            case 1:
                System.out.println("choice=" + menuCursor);
                firePressed = false;
                level = 3;
                break;
            case 2:
                level = 4;
                break;
            case 3:
                level = 5;
                if (soundOn == 1) {
                    soundOn = 0;
                } else {
                    soundOn = 1;
                }
                break;
            case 4:
                System.out.println("exit");
                exitMIDlet();
                break;
        }
    }

    /**
     * Starts the step under pujaCursor. Steps 0 and 2 to 4 set busy, which the step's draw method
     * clears when it ends, and the landing clears on its first frame; step 1 only shows and
     * animates the pilgrims and leaves busy alone, so other steps can start while they walk.
     */
    public void confirmPujaItem() {
        animStep = 0;
        lampLoops = 0;

        switch (pujaCursor) {
            case 0:
                busy = true;
                // landingOnce 0 lets drawLandingMarks release busy on the next puja frame.
                landingOnce = 0;
                landingActive = true;
                break;
            case 1:
                pilgrimsVisible = true;
                pilgrimsAnimating = true;
                break;
            case 2:
                busy = true;
                offerActive = true;
                break;
            case 3:
                busy = true;
                bellActive = true;
                break;
            case 4:
                busy = true;
                lampActive = true;
                break;
        }
    }

    /**
     * Moves right through 0..4 with a wrap from 4 to 0, and clears animStep; previousPujaItem does
     * not clear it.
     */
    public void nextPujaItem() {
        animStep = 0;
        if (pujaCursor == 4) {
            pujaCursor = 0;
        } else {
            pujaCursor++;
        }
    }

    /**
     * Moves left with a wrap from 0 to 4.
     */
    public void previousPujaItem() {
        if (pujaCursor == 0) {
            pujaCursor = 4;
        } else {
            pujaCursor--;
        }
    }

    /**
     * Moves the menu cursor down with a wrap from 4 to 0 and plays the move clip once; stopping it
     * first restarts the clip on quick presses. The stop call runs even with sound off.
     */
    public void nextMenuItem() {
        if (menuCursor == 4) {
            menuCursor = 0;
        } else {
            menuCursor++;
        }

        menuSound.stop();
        if (soundOn == 1) {
            menuSound.play(1);
        }
    }

    /**
     * Moves the menu cursor up with a wrap from 0 to 4; unlike nextMenuItem it plays no sound.
     */
    public void previousMenuItem() {
        if (menuCursor == 0) {
            menuCursor = 4;
        } else {
            menuCursor--;
        }
    }

    /**
     * Left and right panels slide in together: menuLeftX goes -85, -77, ... and stops at 3 after
     * 11 frames; menuRightX moves 8 px per frame while at least DW - 102 (with DW 176, from 176
     * down to 72 in 13 frames). Only then does the bottom panel rise 10 px per frame while at
     * least DH - 60, and the cursor appears once all three have settled.
     */
    public void drawMainMenu(Graphics g, DirectGraphics dg) {
        // slide the menu panels in
        if (menuLeftX <= 0) {
            g.drawImage(menuImages[2], menuLeftX, 0, 20);
            menuLeftX += 8;
        } else {
            g.drawImage(menuImages[2], menuLeftX, 0, 20);
        }
        if (menuRightX >= DW - 102) {
            g.drawImage(menuImages[3], menuRightX, 0, 20);
            menuRightX -= 8;
        } else {
            g.drawImage(menuImages[3], menuRightX, 0, 20);
            if (menuBottomY >= DH - 60) {
                g.drawImage(menuImages[1], 40, menuBottomY, 36);
                // Resets the yatra pan so RSK works after returning to the menu.
                panX = -4;
                // While the bottom panel rises, the sound icon rides 40 px above it; once settled
                // it is fixed at y 97.
                g.drawImage(menuImages[7], 120, menuBottomY - 40, 20);
                menuBottomY -= 10;
            } else {
                g.drawImage(menuImages[1], 40, menuBottomY, 36);

                if (soundOn == 1) {
                    g.drawImage(menuImages[7], 120, 97, 20);
                } else {
                    g.drawImage(menuImages[6], 120, 97, 20);
                }

                drawMenuCursor(g, menuCursor);
            }
        }
    }

    /**
     * Draws the pointer beside item menuCursor, 25 px apart from y 27. Case 3 also draws the sound
     * icon again.
     */
    public void drawMenuCursor(Graphics g, int menuCursor) {
        switch (menuCursor) {
            case 0:
                g.drawImage(menuImages[5], 10, 27, 20);
                break;
            case 1:
                g.drawImage(menuImages[5], 10, 52, 20);
                break;
            case 2:
                g.drawImage(menuImages[5], 10, 77, 20);
                break;
            case 3:
                g.drawImage(menuImages[5], 10, 102, 20);

                if (soundOn == 1) {
                    g.drawImage(menuImages[7], 120, 97, 20);
                } else {
                    g.drawImage(menuImages[6], 120, 97, 20);
                }
                break;
            case 4:
                g.drawImage(menuImages[5], 10, 122, 20);
                break;
        }
    }

    /**
     * Uses the pujaCursor field; index is not read. The marker is hidden over an item while that
     * item is animating, except for the landing marks.
     */
    public void drawPujaCursor(Graphics g, int index) {
        // x positions 33, 50, 80, 109 and 135 place the marker over the landing, pilgrims,
        // offering, bell and lamp, in the order confirmPujaItem uses.
        switch (pujaCursor) {
            case 0:
                drawBobbingMarker(g, 33, 175);
                break;
            case 1:
                if (!pilgrimsVisible) {
                    drawBobbingMarker(g, 50, 155);
                }
                break;
            case 2:
                if (!offerActive) {
                    drawBobbingMarker(g, 80, 165);
                }
                break;
            case 3:
                if (!bellActive) {
                    drawBobbingMarker(g, 109, 165);
                }
                break;
            case 4:
                if (!lampActive) {
                    drawBobbingMarker(g, 135, 165);
                }
                break;
        }
    }

    // bobbing marker above the selected puja item
    public void drawBobbingMarker(Graphics g, int x, int y) {
        // bobToggle carries over between calls, so the marker moves 2 px on every frame it is
        // drawn.
        if (bobToggle == 0) {
            g.drawImage(pujaImages[18], x, y, 36);
            bobToggle = 1;
        } else {
            g.drawImage(pujaImages[18], x, y + 2, 36);
            bobToggle = 0;
        }
    }

    /**
     * Waits until popupDelay reaches 25, then draws the two option panels and images 19 and 20,
     * which move apart 2 px per frame from x 25 and 108 until swordOffset is 50, ending at -25 and
     * 158 after 25 frames. The option cursor is drawn only when fully open, matching the FIRE
     * check.
     */
    public void drawPopup(Graphics g) {
        if (popupDelay >= 25) {
            g.drawImage(pujaImages[21], 55, 20, 20);
            g.drawImage(pujaImages[22], 105, 20, 20);
            g.drawImage(pujaImages[19], 40 - swordOffset - 15, 20, 20);
            g.drawImage(pujaImages[20], 93 + swordOffset + 15, 20, 20);

            if (!popupShown) {
                popupShown = true;
            }

            if (swordOffset == 50) {
                swordOffset = 50;
                drawPopupCursor(g, popupCursor);
            } else {
                swordOffset += 2;
            }
        }
        popupDelay += 10;
    }

    /**
     * Cycles the walking figure through yatra images 6, 7 and 8, one per call, at the lower left;
     * transitions use it, while settled scenes draw image 8 alone.
     */
    public void drawAnimStep(Graphics g) {
        if (stepFrame == 0) {
            g.drawImage(yatraImages[6], 10, DH - 5, 36);
            stepFrame++;
        } else if (stepFrame == 1) {
            g.drawImage(yatraImages[7], 10, DH - 5, 36);
            stepFrame++;
        } else if (stepFrame == 2) {
            g.drawImage(yatraImages[8], 10, DH - 5, 36);
            stepFrame = 0;
        }
    }

    /**
     * Reveals the legend screen in stages set by aboutTick: image 8 for ticks 0 to 2, image 10
     * added for 3 to 5, image 9 for 6 to 8, and images 11 and 12 for ticks 9 and 10. From tick 10
     * on the figure animates and, once legendDelay passes 10, the legend text scrolls. aboutTick
     * grows until LSK resets it.
     */
    public void drawAboutScreen(Graphics g, DirectGraphics dg) {
        g.drawImage(startImages[1], 0, 0, 20);
        g.drawImage(startImages[2], 0, DH - 18, 36);
        g.drawImage(startImages[4], 0, DH, 36);
        if (aboutTick <= 2) {
            g.drawImage(aboutImages[8], 25, 57, 20);
        } else if (aboutTick <= 5) {
            g.drawImage(aboutImages[8], 25, 57, 20);
            g.drawImage(aboutImages[10], 45, 96, 20);
        } else if (aboutTick <= 8) {
            g.drawImage(aboutImages[8], 25, 57, 20);
            g.drawImage(aboutImages[10], 45, 96, 20);
            g.drawImage(aboutImages[9], 58, 136, 20);
        } else if (aboutTick <= 10) {
            g.drawImage(aboutImages[11], 50, 185, 20);
            g.drawImage(aboutImages[12], 50, 185, 20);
        }
        if (aboutTick >= 10) {
            // aboutFrame 0 shows image 5 and frames 1 and 2 both show image 6, so image 5 appears
            // one frame in three.
            if (aboutFrame == 0) {
                g.drawImage(aboutImages[5], 35, 103, 20);
                aboutFrame++;
            } else if (aboutFrame == 1) {
                g.drawImage(aboutImages[6], 32, 73, 20);
                aboutFrame++;
            } else if (aboutFrame == 2) {
                g.drawImage(aboutImages[6], 32, 73, 20);
                aboutFrame = 0;
            }
            g.drawImage(pujaImages[2], 15, DH, 36);
            legendDelay++;
            Paint = false;
            // The legend starts after about ten more frames. LSK does not reset legendDelay, so on
            // later visits it starts as soon as aboutTick reaches 10.
            if (legendDelay > 10) {
                drawLegend(g);
            }
        }
        aboutTick++;
        g.drawImage(startImages[11], 0, DH, 36);
        g.drawImage(menuImages[8], 0, DH, 36);
    }

    /**
     * Draws the full legend as one column, 15 px per line, in black and then white 1 px lower as a
     * shadow, with no clip. Unlike drawStopText it scrolls on every call and has no lower cap
     * while DOWN is held.
     */
    public void drawLegend(Graphics g) {
        g.setColor(0, 0, 0);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.drawString("As the legend  goes, more then", 10, textY, 36);
        g.drawString("700 years ago  Vaishno  Devi a", 10, textY + 15, 36);
        g.drawString("devotee of  Lord  Vishnu, used", 10, textY + 30, 36);
        g.drawString("to pray  the  lord   Rama and", 10, textY + 45, 36);
        g.drawString("vow of  celibacy. Bharon  Nath", 10, textY + 60, 36);
        g.drawString("a tantric(demon God)  tried to", 10, textY + 75, 36);
        g.drawString("behold her. Making  use of his", 10, textY + 90, 36);
        g.drawString("tantric  powers, Bharon  Nath", 10, textY + 105, 36);
        g.drawString("was   able to  see  her going", 10, textY + 120, 36);
        g.drawString("towards   Trikuta   mountains", 10, textY + 135, 36);
        g.drawString("and  gave chase. The  Godess ", 10, textY + 150, 36);
        g.drawString("felt thirsty at Banganga  and", 10, textY + 165, 36);
        g.drawString("shot an arrow into the earth", 10, textY + 180, 36);
        g.drawString("from where water gushed out.", 10, textY + 195, 36);
        g.drawString("Charan Paduka,marked by the", 10, textY + 210, 36);
        g.drawString("imprints  of  her feet is the", 10, textY + 225, 36);
        g.drawString("place   where   she   rested.", 10, textY + 240, 36);
        g.drawString("The Godess then  mediated  in", 10, textY + 255, 36);
        g.drawString("the cave at Adhkavari.It  took", 10, textY + 270, 36);
        g.drawString("Bharon  Nath  nine months  to", 10, textY + 285, 36);
        g.drawString("locate her,the reason why the", 10, textY + 300, 36);
        g.drawString("cave is known garbh joon.Mata", 10, textY + 315, 36);
        g.drawString("Vaishno   Devi   blasted   an ", 10, textY + 330, 36);
        g.drawString("opening at  the  other end of", 10, textY + 345, 36);
        g.drawString("the  cave  with  her  trident", 10, textY + 360, 36);
        g.drawString("when demon God  located her.", 10, textY + 375, 36);
        // A 25 px gap here leaves a paragraph break.
        g.drawString("On arriving at he holy cave at", 10, textY + 400, 36);
        g.drawString("the  Darbar  she assumed the ", 10, textY + 415, 36);
        g.drawString("from of Maha kali and cut off ", 10, textY + 430, 36);
        g.drawString("Bharon Nath's head which was", 10, textY + 445, 36);
        g.drawString("flung up the mountain by  the", 10, textY + 460, 36);
        g.drawString("force of blow and fell at  the", 10, textY + 475, 36);
        g.drawString("place  where  Bhairon   Nath ", 10, textY + 490, 36);
        g.drawString("temple  is  now  located. The", 10, textY + 505, 36);
        g.drawString("boulder at the  mouth  of the", 10, textY + 520, 36);
        g.drawString("holy   cave according to   the ", 10, textY + 535, 36);
        g.drawString("legend   is     the   petrified ", 10, textY + 550, 36);
        g.drawString("torso of Bharon Nath who was", 10, textY + 565, 36);
        g.drawString("granted devine    forgiveness ", 10, textY + 580, 36);
        g.drawString("by he  Benevolent  Mata in ", 10, textY + 595, 36);
        g.drawString("his dying moments.", 10, textY + 610, 36);
        g.setColor(255, 255, 255);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        g.drawString("As the legend  goes, more then", 11, textY + 1, 36);
        g.drawString("700 years ago  Vaishno  Devi a", 11, textY + 16, 36);
        g.drawString("devotee of  Lord  Vishnu, used", 11, textY + 31, 36);
        g.drawString("to pray  the  lord   Rama and", 11, textY + 46, 36);
        g.drawString("vow of  celibacy. Bharon  Nath", 11, textY + 61, 36);
        g.drawString("a tantric(demon God)  tried to", 11, textY + 76, 36);
        g.drawString("behold her. Making  use of his", 11, textY + 91, 36);
        g.drawString("tantric  powers, Bharon  Nath", 11, textY + 106, 36);
        g.drawString("was   able to  see  her going", 11, textY + 121, 36);
        g.drawString("towards   Trikuta   mountains", 11, textY + 136, 36);
        g.drawString("and  gave chase. The  Godess ", 11, textY + 151, 36);
        g.drawString("felt thirsty at Banganga  and", 11, textY + 166, 36);
        g.drawString("shot an arrow into the earth", 11, textY + 181, 36);
        g.drawString("from where water gushed out.", 11, textY + 196, 36);
        g.drawString("Charan Paduka,marked by the", 11, textY + 211, 36);
        g.drawString("imprints  of  her feet is the", 11, textY + 226, 36);
        g.drawString("place   where   she   rested.", 11, textY + 241, 36);
        g.drawString("The Godess then  mediated  in", 11, textY + 256, 36);
        g.drawString("the cave at Adhkavari.It  took", 11, textY + 271, 36);
        g.drawString("Bharon  Nath  nine months  to", 11, textY + 286, 36);
        g.drawString("locate her,the reason why the", 11, textY + 301, 36);
        g.drawString("cave is known garbh joon.Mata", 11, textY + 316, 36);
        g.drawString("Vaishno   Devi   blasted   an ", 11, textY + 331, 36);
        g.drawString("opening at  the  other end of", 11, textY + 346, 36);
        g.drawString("the  cave  with  her  trident", 11, textY + 361, 36);
        g.drawString("when demon God  located her.", 11, textY + 376, 36);
        g.drawString("On arriving at he holy cave at", 11, textY + 401, 36);
        g.drawString("the  Darbar  she assumed the ", 11, textY + 416, 36);
        g.drawString("from of Maha kali and cut off ", 11, textY + 431, 36);
        g.drawString("Bharon Nath's head which was", 11, textY + 446, 36);
        g.drawString("flung up the mountain by  the", 11, textY + 461, 36);
        g.drawString("force of blow and fell at  the", 11, textY + 476, 36);
        g.drawString("place  where  Bhairon   Nath ", 11, textY + 491, 36);
        g.drawString("temple  is  now  located. The", 11, textY + 506, 36);
        g.drawString("boulder at the  mouth  of the", 11, textY + 521, 36);
        g.drawString("holy  cave according to   the ", 11, textY + 536, 36);
        g.drawString("legend   is     the   petrified ", 11, textY + 551, 36);
        g.drawString("torso of Bharon Nath who was", 11, textY + 566, 36);
        g.drawString("granted devine    forgiveness ", 11, textY + 581, 36);
        g.drawString("by he  Benevolent  Mata in ", 11, textY + 596, 36);
        g.drawString("his dying moments.", 11, textY + 611, 36);
        // Scrolls until textY falls to -620 or below, then restarts at 166. Example from 198 with
        // scrollStep 3: 273 calls bring it to -621, where the last line, at textY + 610, sits at
        // -11 above the screen; the next call resets it.
        if (textY > -620) {
            if (scrollUp) {
                textY -= scrollStep;
            } else {
                textY += 3;
            }
        } else {
            textY = 166;
        }
    }

    /**
     * Scene 0 is a fixed picture. Scenes 1 to 5 have two phases: while sceneX is 0 or more, the
     * old background and foreground pan left with panX and the new foreground slides in from
     * sceneX, 4 px per frame each, with the walker animated; once sceneX drops below 0, the
     * settled branch draws the new scene and scrolls its text. With DW 176 a transition lasts 45
     * frames and the scene settles at x -4.
     */
    public void drawYatraScreen(Graphics g, DirectGraphics dg) {
        if (scene == 0) {
            g.drawImage(startImages[1], 0, 0, 20);
            g.drawImage(yatraImages[1], 0, DH - 18, 36);
            g.drawImage(startImages[4], 0, DH, 36);
            g.drawImage(yatraImages[8], 10, DH - 5, 36);
            g.drawImage(yatraImages[11], 163, DH - 1, 36);
            g.drawImage(pujaImages[9], 0, DH, 36);
            drawStopText(g, 0);
        } else if (scene == 1) {
            if (sceneX >= 0) {
                // scroll from the previous scene into the next one
                g.drawImage(startImages[1], panX, 0, 20);
                // The background is tiled with a mirrored copy 196 px to the right so the pan runs
                // on into it. Each scene's settled background is the mirror of the one before, and
                // the next transition starts from that orientation.
                dg.drawImage(startImages[1], 196 + panX, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
                // yatraImages 1 to 5 and 9 are the foregrounds of stops 0 to 5; each transition
                // draws the new one at sceneX and the previous one at panX.
                g.drawImage(yatraImages[2], sceneX, DH - 18, 36);
                g.drawImage(yatraImages[1], panX, DH - 18, 36);
                g.drawImage(startImages[4], panX, DH, 36);
                dg.drawImage(startImages[4], 196 + panX, DH, 36, DirectGraphics.FLIP_HORIZONTAL);
                // panX and sceneX both fall 4 px per frame, so the old and new foregrounds move
                // together.
                panX -= 4;
                if (panX >= 0 && panX <= -200) {
                    Paint = true;
                } else {
                    Paint = false;
                }
                g.drawImage(yatraImages[11], 163, DH - 1, 36);
                drawSkyObjects(g);
                drawAnimStep(g);
                sceneX -= 4;
                skyStep = -4;
            } else {
                // Settling the scene puts panX back to -4, which is the value that re-enables RSK.
                panX = -4;
                dg.drawImage(startImages[1], sceneX, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(yatraImages[2], sceneX, DH - 18, 36);
                dg.drawImage(startImages[4], panX, DH, 36, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(yatraImages[8], 10, DH - 5, 36);
                g.drawImage(yatraImages[11], 163, DH - 1, 36);
                g.drawImage(pujaImages[9], 0, DH, 36);
                drawSkyObjects(g);
                drawStopText(g, 1);
            }
        } else if (scene == 2) {
            if (sceneX >= 0) {
                dg.drawImage(startImages[1], panX, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(startImages[1], 196 + panX, 0, 20);
                g.drawImage(yatraImages[3], sceneX, DH - 18, 36);
                g.drawImage(yatraImages[2], panX, DH - 18, 36);
                dg.drawImage(startImages[4], panX, DH, 36, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(startImages[4], 196 + panX, DH, 36);
                panX -= 4;
                if (panX >= 0 && panX <= -200) {
                    Paint = true;
                } else {
                    Paint = false;
                }
                g.drawImage(yatraImages[11], 163, DH - 1, 36);
                drawSkyObjects(g);
                drawAnimStep(g);
                sceneX -= 4;
                trailX -= 5;
            } else {
                panX = -4;
                g.drawImage(startImages[1], sceneX, 0, 20);
                g.drawImage(yatraImages[3], sceneX, DH - 18, 36);
                g.drawImage(startImages[4], sceneX, DH, 36);
                g.drawImage(yatraImages[8], 10, DH - 5, 36);
                g.drawImage(yatraImages[11], 163, DH - 1, 36);
                g.drawImage(pujaImages[9], 0, DH, 36);
                drawSkyObjects(g);
                drawStopText(g, 2);
            }
        } else if (scene == 3) {
            if (sceneX >= 0) {
                g.drawImage(startImages[1], panX, 0, 20);
                dg.drawImage(startImages[1], panX + 196, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(yatraImages[3], panX, DH - 18, 36);
                g.drawImage(yatraImages[4], sceneX, DH - 18, 36);
                dg.drawImage(startImages[4], 196 + panX, DH, 36, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(startImages[4], panX, DH, 36);
                panX -= 4;
                if (panX >= 0 && panX <= -200) {
                    Paint = true;
                } else {
                    Paint = false;
                }
                g.drawImage(yatraImages[11], 163, DH - 1, 36);
                drawSkyObjects(g);
                drawAnimStep(g);
                sceneX -= 4;
                trailX -= 5;
            } else {
                panX = -4;
                dg.drawImage(startImages[1], sceneX, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(yatraImages[4], sceneX, DH - 18, 36);
                dg.drawImage(startImages[4], sceneX, DH, 36, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(yatraImages[8], 10, DH - 5, 36);
                g.drawImage(yatraImages[11], 163, DH - 1, 36);
                g.drawImage(pujaImages[9], 0, DH, 36);
                drawSkyObjects(g);
                drawStopText(g, 3);
            }
        } else if (scene == 4) {
            if (sceneX >= 0) {
                dg.drawImage(startImages[1], panX, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(startImages[1], panX + 196, 0, 20);
                g.drawImage(yatraImages[5], sceneX, DH - 18, 36);
                g.drawImage(yatraImages[4], panX, DH - 18, 36);
                dg.drawImage(startImages[4], panX, DH, 36, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(startImages[4], 196 + panX, DH, 36);
                panX -= 4;
                if (panX >= 0 && panX <= -200) {
                    Paint = true;
                } else {
                    Paint = false;
                }
                g.drawImage(yatraImages[11], 163, DH - 1, 36);
                drawSkyObjects(g);
                drawAnimStep(g);
                sceneX -= 4;
                trailX -= 5;
            } else {
                panX = -4;
                g.drawImage(startImages[1], sceneX, 0, 20);
                g.drawImage(yatraImages[5], sceneX, DH - 18, 36);
                dg.drawImage(startImages[4], sceneX, DH, 36, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(yatraImages[8], 10, DH - 5, 36);
                g.drawImage(yatraImages[11], 163, DH - 1, 36);
                g.drawImage(pujaImages[9], 0, DH, 36);
                drawSkyObjects(g);
                drawStopText(g, 4);
            }
        } else if (scene == 5) {
            if (sceneX >= 0) {
                g.drawImage(startImages[1], panX, 0, 20);
                dg.drawImage(startImages[1], panX + 196, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(yatraImages[9], sceneX, DH - 18, 36);
                g.drawImage(yatraImages[5], panX, DH - 18, 36);
                dg.drawImage(startImages[4], panX, DH, 36, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(startImages[4], 196 + panX, DH, 36);
                panX -= 4;
                if (panX >= 0 && panX <= -200) {
                    Paint = true;
                } else {
                    Paint = false;
                }
                g.drawImage(yatraImages[11], 163, DH - 1, 36);
                drawSkyObjects(g);
                drawAnimStep(g);
                sceneX -= 4;
                trailX -= 5;
            } else {
                panX = -4;
                dg.drawImage(startImages[1], sceneX, 0, 20, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(yatraImages[9], sceneX, DH - 18, 36);
                dg.drawImage(startImages[4], sceneX, DH, 36, DirectGraphics.FLIP_HORIZONTAL);
                g.drawImage(yatraImages[8], 10, DH - 5, 36);
                g.drawImage(pujaImages[9], 0, DH, 36);
                g.drawImage(yatraImages[11], 163, DH - 1, 36);
                drawSkyObjects(g);
                drawStopText(g, 5);
                Paint = true;
            }
        }
    }

    // drifting clouds
    public void drawSkyObjects(Graphics g) {
        // Draws two clouds moving left 4 px per call; when cloudX reaches DW - 10 both jump back.
        // With DW 176 the first cloud travels from x 110 to -54 before the wrap.
        g.drawImage(startImages[12], 110 - cloudX, 10, 20);
        g.drawImage(startImages[13], 170 - cloudX, 30, 20);
        cloudX += 4;
        if (cloudX >= DW - 10) {
            cloudX = 0;
        }
    }

    /**
     * Draws one puja frame in order: the looping aarti clip, the aarti strip, the fixed scene,
     * each item either at rest or through its animation method according to its flag, the flames,
     * the pilgrims, the popup, the cursor and finally the automatic-run stages. Items drawn later
     * appear on top.
     */
    public void drawPujaScreen(Graphics g, DirectGraphics dg) {
        if (soundOn == 1) {
            try {
                // play(0) loops the clip; it is started only when not already playing (state 0).
                if (aartiSoundOn == 1 && aartiSound.getState() != 0) {
                    aartiSound.play(0);
                }
            } catch (Exception e1) {
                System.out.println("error" + e1);
            }
        }
        pujaTicks++;

        // The full fill clears the previous frame, so anything meant to stay visible, such as the
        // landing marks, has to be drawn again on each frame.
        g.setColor(0, 0, 102);
        g.fillRect(0, 0, DW, DH);

        // scrolling aarti text strip
        g.setClip(10, 0, 160, 19);
        // Only the 19 px strip at the top shows; aartiY starts at 20, below the strip, so the
        // image enters from the bottom. It moves 3 px every second frame and wraps at -670: 230
        // steps, or 460 frames, per pass.
        g.drawImage(pujaImages[23], 10, aartiY, 20);
        g.setClip(0, 0, 176, 208);

        scrollTick++;
        if (scrollTick == 2) {
            aartiY -= 3;
            scrollTick = 0;
        }

        if (aartiY <= -670) {
            aartiY = 20;
            aartiSoundOn = 1;
        }

        g.drawImage(pujaImages[1], 0, 0, 20);
        g.drawImage(pujaImages[19], 40, 20, 20);
        g.drawImage(pujaImages[20], 93, 20, 20);
        g.drawImage(pujaImages[24], 0, DH - 69, 20);
        g.drawImage(pujaImages[2], 10, 60, 20);
        g.drawImage(pujaImages[7], 6, 160, 20);
        g.drawImage(pujaImages[7], 150, 160, 20);
        g.drawImage(pujaImages[15], 29, 178, 20);
        g.drawImage(pujaImages[5], 42, 160, 20);
        g.drawImage(pujaImages[8], 0, DH, 36);
        g.drawImage(pujaImages[10], 0, DH, 36);

        // In a manual puja the landing marks are redrawn every frame once the step is chosen; in
        // an automatic run the stages below handle them.
        if (landingActive && !autoPlay) {
            drawLandingMarks(g);
        }
        if (!offerActive) {
            g.drawImage(pujaImages[14], 56, 165, 20);
        } else {
            drawOffering(g);
        }
        if (!bellActive) {
            g.drawImage(pujaImages[3], 100, 160, 20);
        } else {
            drawBell(g, dg);
        }
        if (!lampActive) {
            g.drawImage(pujaImages[6], 120, 165, 20);
        } else {
            drawLamp(g);
        }

        // The three flames flicker by alternating images 16 and 17 with blink; the flame on the
        // lamp at rest is skipped while drawLamp carries the lamp.
        if (blink == 0) {
            g.drawImage(pujaImages[16], 18, 140, 20);
            g.drawImage(pujaImages[16], 163, 140, 20);
            if (!lampActive) {
                g.drawImage(pujaImages[16], 122, 173, 36);
            }
            blink = 1;
        } else {
            g.drawImage(pujaImages[17], 18, 140, 20);
            g.drawImage(pujaImages[17], 163, 140, 20);
            if (!lampActive) {
                g.drawImage(pujaImages[17], 122, 173, 36);
            }
            blink = 0;
        }

        // drawLamp turns pilgrimsAnimating off and draws the pilgrims itself while the aarti runs.
        if (pilgrimsAnimating) {
            drawPilgrims(g);
        }

        if (popupOpen && !menuLocked && !busy) {
            drawPopup(g);
        }

        drawPujaCursor(g, menuCursor);

        // With the popup closed, images 19 and 20 are drawn at rest over anything drawn above.
        if (!popupOpen) {
            g.drawImage(pujaImages[19], 40, 20, 20);
            g.drawImage(pujaImages[20], 93, 20, 20);
        }

        // automatic puja: run each step in turn
        if (autoPlay) {
            // Every frame of a run closes the popup, resets its slide and keeps busy set, so keys
            // cannot start another step or open the popup while it runs.
            popupOpen = false;
            swordOffset = 0;
            popupDelay = 0;
            busy = true;
            // Stage order by autoTick: landing from 10, pilgrims from 20, then bell, lamp and
            // offering from 35, 40 and 45. Each stage is switched on by the stage before it, so
            // the thresholds only set the earliest frame. Once bellActive, lampActive or
            // offerActive is set, the drawing above already advances that step each frame, and
            // these branches add a second advance per frame after their threshold.
            if (landingActive && autoTick >= 10 && landingPending == 1) {
                drawLandingMarks(g);
            }
            if (pilgrimsVisible && firstPass == 1 && autoTick >= 20 && pilgrimsAnimating) {
                drawPilgrims(g);
                bellActive = true;
                firstPass = 0;
            } else if (bellActive && autoTick >= 35) {
                drawBell(g, dg);
            } else if (lampActive && autoTick >= 40) {
                drawLamp(g);
            } else if (offerActive && autoTick >= 45) {
                drawOffering(g);
            }
            // autoTick only grows during a run and is reset to 0 by confirmPopup.
            autoTick++;
        }
    }

    // bell swinging along bellYs
    public void drawBell(Graphics g, DirectGraphics dg) {
        // The three red landing marks, each a 3 px square painted twice as in drawLandingMarks,
        // are repeated here because the screen is cleared every frame and an automatic run draws
        // the landing only once.
        g.setColor(255, 0, 0);

        g.fillRect(40, 123, 3, 3);
        g.fillRect(40, 123, 3, 3);
        g.fillRect(80, 110, 3, 3);
        g.fillRect(80, 110, 3, 3);
        g.fillRect(115, 110, 3, 3);
        g.fillRect(115, 110, 3, 3);

        // Steps 8–17 alternate plain and flipped frames at x 75 to swing the bell. The other steps
        // move the resting bell at x 100 along bellYs.
        if (animStep == 8 || animStep == 10 || animStep == 12 || animStep == 14 || animStep == 16) {
            g.drawImage(pujaImages[4], 75, bellYs[animStep], 20);
        } else if (animStep == 9 || animStep == 11 || animStep == 13 || animStep == 15 || animStep == 17) {
            dg.drawImage(pujaImages[4], 75, bellYs[animStep], 20, DirectGraphics.FLIP_HORIZONTAL);
        } else {
            g.drawImage(pujaImages[3], 100, bellYs[animStep], 20);
        }

        // Steps 0 to 25 are drawn, 26 frames, and the step that reaches 26 ends the bell.
        animStep++;

        // bellYs has 27 entries, so clamping at 26 keeps the index in range if this is called
        // again. In autoPlay the lamp stage starts from a fresh loop count.
        if (animStep >= 26) {
            animStep = 26;
            bellActive = false;
            busy = false;
            if (autoPlay) {
                animStep = 0;
                lampLoops = 0;
                lampActive = true;
            }
        }
    }

    // offering dropping along dropYs
    public void drawOffering(Graphics g) {
        // Same landing marks as in drawBell, for the same reason.
        g.setColor(255, 0, 0);

        g.fillRect(40, 123, 3, 3);
        g.fillRect(40, 123, 3, 3);
        g.fillRect(80, 110, 3, 3);
        g.fillRect(80, 110, 3, 3);
        g.fillRect(115, 110, 3, 3);
        g.fillRect(115, 110, 3, 3);

        // dropYs runs from 165 up to 65, holds, and returns to 165, so the offering rises and
        // falls at x 56. Steps 0 to 41 are drawn, 42 frames in all; the step that reaches 42 ends
        // it and releases busy.
        g.drawImage(pujaImages[14], 56, dropYs[animStep], 20);
        animStep++;

        if (animStep >= 42) {
            animStep = 42;
            offerActive = false;
            busy = false;
            // The offering is the last stage of an automatic run, so its end also ends autoPlay,
            // and busy, cleared just above, stays free.
            if (autoPlay) {
                autoPlay = false;
            }
        }
    }

    // aarti lamp circling along lampXs/lampYs
    public void drawLamp(Graphics g) {
        // Turning pilgrimsAnimating off makes drawPujaScreen skip its own drawPilgrims call. The
        // lamp stage then advances pilgrimFrame once per frame, and it is switched back on when
        // the lamp finishes.
        pilgrimsAnimating = false;
        drawPilgrims(g);
        g.setColor(255, 0, 0);

        // Same landing marks as in drawBell.
        g.fillRect(40, 123, 3, 3);
        g.fillRect(40, 123, 3, 3);
        g.fillRect(80, 110, 3, 3);
        g.fillRect(80, 110, 3, 3);
        g.fillRect(115, 110, 3, 3);
        g.fillRect(115, 110, 3, 3);

        // The lamp image is drawn 5 px left of the path point and its flame 1 px left and 15 px
        // above it.
        g.drawImage(pujaImages[6], lampXs[lampStep] - 5, lampYs[lampStep], 20);

        if (flameFrame == 0) {
            g.drawImage(pujaImages[16], lampXs[lampStep] - 1, lampYs[lampStep] - 15, 20);
        } else if (flameFrame == 1) {
            g.drawImage(pujaImages[17], lampXs[lampStep] - 1, lampYs[lampStep] - 15, 20);
        } else if (flameFrame == 2) {
            g.drawImage(pujaImages[16], lampXs[lampStep] - 1, lampYs[lampStep] - 15, 20);
        }

        flameFrame++;
        if (flameFrame == 3) {
            flameFrame = 0;
        }

        lampStep++;
        // Three passes (lampLoops 0, 1, 2) of 61 steps each, indices 0..60 of the 62-entry paths.
        // That is 183 frames; the frame after that clears lampActive and releases busy. lampStep
        // is not reset on completion, so the next run starts where this one stopped.
        if (lampLoops <= 2) {
            if (lampStep >= 61) {
                lampStep = 0;
                lampLoops++;
            }
        } else {
            lampActive = false;
            pilgrimsAnimating = true;
            busy = false;
            // In an automatic run the finished lamp hands over to the offering with animStep back
            // at 0.
            if (autoPlay) {
                animStep = 0;
                lampActive = false;
                pilgrimsAnimating = true;
                offerActive = true;
            }
        }
    }

    /**
     * Draws one walk frame of the two pilgrims side by side at x 35 and 50, using images 11, 12
     * and 13 in turn, and redraws the landing marks with them. The frame advances even when
     * pilgrimsVisible is false, so hidden pilgrims keep their walk phase.
     */
    public void drawPilgrims(Graphics g) {
        if (pilgrimFrame == 0) {
            if (pilgrimsVisible) {
                g.setColor(255, 0, 0);
                g.fillRect(40, 123, 3, 3);
                g.fillRect(40, 123, 3, 3);
                g.fillRect(80, 110, 3, 3);
                g.fillRect(80, 110, 3, 3);
                g.fillRect(115, 110, 3, 3);
                g.fillRect(115, 110, 3, 3);
                g.drawImage(pujaImages[11], 35, DH - 50, 36);
                g.drawImage(pujaImages[11], 50, DH - 50, 36);
            }
            pilgrimFrame++;
        } else if (pilgrimFrame == 1) {
            if (pilgrimsVisible) {
                g.setColor(255, 0, 0);
                g.fillRect(40, 123, 3, 3);
                g.fillRect(40, 123, 3, 3);
                g.fillRect(80, 110, 3, 3);
                g.fillRect(80, 110, 3, 3);
                g.fillRect(115, 110, 3, 3);
                g.fillRect(115, 110, 3, 3);
                g.drawImage(pujaImages[12], 35, DH - 50, 36);
                g.drawImage(pujaImages[12], 50, DH - 50, 36);
            }
            pilgrimFrame++;
        } else if (pilgrimFrame == 2) {
            if (pilgrimsVisible) {
                g.setColor(255, 0, 0);
                g.fillRect(40, 123, 3, 3);
                g.fillRect(40, 123, 3, 3);
                g.fillRect(80, 110, 3, 3);
                g.fillRect(80, 110, 3, 3);
                g.fillRect(115, 110, 3, 3);
                g.fillRect(115, 110, 3, 3);
                g.drawImage(pujaImages[13], 35, DH - 50, 36);
                g.drawImage(pujaImages[13], 50, DH - 50, 36);
            }
            pilgrimFrame = 0;
        }
    }

    /**
     * Draws the three red landing marks, each a 3 px square painted twice, and records that the
     * landing has happened. In an automatic run it also resets animStep and brings on the
     * pilgrims, the next stage.
     */
    public void drawLandingMarks(Graphics g) {
        g.setColor(255, 0, 0);
        g.fillRect(40, 123, 3, 3);
        g.fillRect(40, 123, 3, 3);
        g.fillRect(80, 110, 3, 3);
        g.fillRect(80, 110, 3, 3);
        g.fillRect(115, 110, 3, 3);
        g.fillRect(115, 110, 3, 3);
        flowerState = 0;
        landingPending = 0;
        // landingOnce is cleared only by confirmPujaItem, so busy is released on the first frame of a
        // manual landing and not on later calls.
        if (landingOnce == 0) {
            busy = false;
            landingOnce = 1;
        }
        if (autoPlay) {
            animStep = 0;
            pilgrimsVisible = true;
            pilgrimsAnimating = true;
        }
    }

    /**
     * Option 0 flips soundOn between 1 and 0 and leaves any other value alone; option 1 returns to
     * the start screen and leaves settings mode.
     */
    public void confirmSettings() {
        switch (settingsCursor) {
            case 0:
                if (soundOn == 1) {
                    soundOn = 0;
                } else if (soundOn == 0) {
                    soundOn = 1;
                }
                break;
            case 1:
                level = 0;
                settingsScreen = false;
                break;
        }
    }

    /**
     * Creates a Timer and schedules a MenuTickTask built with this canvas, first run at once and
     * then every 200 ms. paint calls this only when timer is null, so one timer exists at a time.
     */
    public void startTimer() {
        timer = new Timer();
        timer.schedule(new MenuTickTask(this), 0L, 200L);
    }

    /**
     * Does nothing when no timer exists.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * repaint queues a paint and serviceRepaints blocks until it has run, so paint has finished
     * before this returns.
     */
    public void requestRepaint() {
        repaint();
        serviceRepaints();
    }

    /**
     * Called when the canvas is hidden; stops the clips the current screen may be playing, each
     * only if its state is 0 (playing). Exceptions, such as from a clip that never loaded, are
     * ignored.
     */
    protected void hideNotify() {
        if (level == 4) {
            try {
                if (changeSound.getState() == 0) {
                    changeSound.stop();
                }
                if (aartiSound.getState() == 0) {
                    aartiSound.stop();
                }
            } catch (Exception e) {
            }
        }

        if (level == 1) {
            try {
                if (aartiSound.getState() == 0) {
                    aartiSound.stop();
                }
                if (menuSound.getState() == 0) {
                    menuSound.stop();
                }
            } catch (Exception e) {
            }
        }
        if (level == 2 || level == 3) {
            try {
                if (mataSound.getState() == 0) {
                    mataSound.stop();
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * With sound on, restarts the clips for the yatra and legend screens when the canvas comes
     * back: the looping chant, and the scene-change clip once.
     */
    protected void showNotify() {
        if (level == 3 && soundOn == 1) {
            try {
                changeSound.play(1);
            } catch (Exception e) {
            }
        }
        if ((level == 2 || level == 3) && soundOn == 1) {
            try {
                mataSound.play(0);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Stops the timer first so no new ticks are scheduled, then asks the MIDlet to exit.
     */
    public void exitMIDlet() {
        stopTimer();
        midlet.exit();
    }
}
