/*
 * Holds the state of one treatment minigame and scores each timed key input against it. Mode 0 is
 * a balance bar, 1 a timed tap, 2 a four-key sequence, and any other value a timed hold. The
 * caller passes a millisecond clock to input on every event. The fields carry state between calls:
 * last gives the step length and opened the 22 s limit.
 */
package nl.caltevel.skills;

import java.util.Random;

/** First-aid treatment minigames. */
public final class TreatmentGame {
    public final int mode;
    public final int[] sequence;
    public final long opened;
    public long last, heldAt = -1;
    public double position = 0.5, stable;
    public int index;
    public boolean held;

    public TreatmentGame(int mode, int seed, long now) {
        this.mode = mode;
        last = now;
        opened = now;
        Random r = new Random(seed);
        // A given seed always yields the same four keys, each in 0..3.
        sequence = new int[] {r.nextInt(4), r.nextInt(4), r.nextInt(4), r.nextInt(4)};
    }

    /** Sawtooth phase in [0, 1) repeating every 2400 ms. */
    public static double tapPosition(long elapsed) {
        return Math.floorMod(elapsed, 2400) / 2400.0;
    }

    /** @return -1 failed, 0 active, 1 success */
    public int input(int key, long now) {
        // A clock that runs backwards, or more than 22 s since opening, fails any mode.
        if (now < last || now - opened > 22000) {
            return -1;
        }
        long elapsed = now - opened;
        // The step is capped at 0.35 s, so a 1000 ms gap advances the bar as if only 350 ms had
        // passed.
        double dt = Math.min(350, now - last) / 1000.0;
        last = now;
        if (mode == 0) {
            // The bar moves with the held state from before this key: holding raises it 0.30 per
            // second and releasing drops it 0.22, clamped to 0..1. Time inside 0.30..0.70 adds to
            // stable, time outside bleeds it at 0.3x, and 5 s of stable wins.
            position = Math.max(0, Math.min(1, position + dt * (held ? 0.30 : -0.22)));
            if (position >= 0.30 && position <= 0.70) {
                stable += dt;
            } else {
                stable = Math.max(0, stable - dt * 0.30);
            }
            if (key == 10) {
                held = true;
            } else if (key == 11) {
                held = false;
            } else if (key != 13) {
                return -1;
            }
            return stable >= 5 ? 1 : 0;
        }
        if (mode == 1) {
            if (key != 12) {
                return 0;
            }
            double phase = tapPosition(elapsed);
            // Key 12 must come at least 400 ms in and in the middle third of the 2400 ms cycle. At
            // elapsed 1200 the phase is 0.5 and succeeds; at 200 it fails because it is too early.
            return elapsed >= 400 && phase >= 0.34 && phase <= 0.66 ? 1 : -1;
        }
        if (mode == 2) {
            // Keys are ignored for the first 2.5 s; after that each correct key advances index and
            // any wrong key fails.
            if (elapsed < 2500) {
                return 0;
            }
            if (key >= 0 && key <= 3 && key == sequence[index]) {
                return ++index == sequence.length ? 1 : 0;
            }
            return -1;
        }
        // In the fallback mode, key 10 starts timing and key 11 must follow 1800..2600 ms later. A
        // second 10 while already held falls through to failure.
        if (key == 10 && !held) {
            held = true;
            heldAt = now;
            return 0;
        }
        if (key == 13) {
            return 0;
        }
        if (key != 11 || !held) {
            return -1;
        }
        long duration = now - heldAt;
        held = false;
        return duration >= 1800 && duration <= 2600 ? 1 : -1;
    }
}
