// Stand-in for the Nokia UI API's com.nokia.mid.sound.Sound, the phone's tone player, which no
// registry serves. It plays nothing: it only keeps the state that the callers read, 0 (playing)
// from play until stop.
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;

    private int state = 1;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        state = 0;
    }

    public void stop() {
        state = 1;
    }

    public int getState() {
        return state;
    }
}
