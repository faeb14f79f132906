/*
 * Holds the mod's toggles and saved high score as public mutable fields. copy duplicates every
 * field, and validated returns such a copy with the score clamped, leaving the original unchanged.
 */
package com.galnevio.pauserex.config;

public final class PauseRexConfig {
    public boolean enabled = true;
    public boolean showPauseScreenOption = true;
    public boolean soundsEnabled = true;
    public boolean slowMode = false;
    public boolean audioCuesEnabled = false;
    public int highScore = 0;

    public PauseRexConfig validated() {
        PauseRexConfig copy = copy();
        // Negative scores clamp to zero, e.g. -5 becomes 0.
        copy.highScore = Math.max(0, copy.highScore);
        return copy;
    }

    public PauseRexConfig copy() {
        PauseRexConfig copy = new PauseRexConfig();
        copy.enabled = this.enabled;
        copy.showPauseScreenOption = this.showPauseScreenOption;
        copy.soundsEnabled = this.soundsEnabled;
        copy.slowMode = this.slowMode;
        copy.audioCuesEnabled = this.audioCuesEnabled;
        copy.highScore = this.highScore;
        return copy;
    }
}
