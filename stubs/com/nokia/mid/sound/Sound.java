// Stand-in for the Nokia Sound API's Sound (com.nokia.mid.sound), which no registry serves: the
// game only ever stops a tune, and this stand-in plays none.
package com.nokia.mid.sound;

public class Sound {
    /**
     * Empty here, whereas the Nokia Sound's stop halts a tune that is playing.
     */
    public void stop() {
    }
}
