package unnamed;

/**
 * A number or an item name that rises over the room for a few frames: damage dealt, or a pickup.
 */
public final class FloatText {

    /**
     * rise counts down from 0 each frame, and Game drops the text once it falls below -12, 13
     * frames after it was made.
     */
    public int x, y, rise, value, kind;
}
