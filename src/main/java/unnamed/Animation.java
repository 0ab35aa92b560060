package unnamed;

/**
 * Plays one animation of an animation set. Data.mapHeaders holds 2 shorts per animation (first
 * frame, frame count), Data.mapFrames 3 shorts per frame (first part offset and end offset in
 * Data.animData, ticks shown).
 */
public class Animation {

    // Animation set: index into Data.mapHeaders, mapFrames and animData
    public int set;
    public int anim;
    public int frame;
    private int timer;
    // Full-screen fill drawEffect lays over the frame: 13 black, 14 white, 15 red, 16 and 17 translucent
    public int fadeType;
    public int posX, posY;
    // Facing side: 0 drawn as stored, 1 mirrored
    public byte facing;

    public Animation() {
    }

    public Animation(int set, int x, int y) {
        this.set = set;
        this.posX = x;
        this.posY = y;
        setAnimation(0);
    }

    public void setAnimation(int anim) {
        this.anim = anim;
        this.frame = 0;
        // The timer starts at the tick count of the animation's first frame.
        this.timer = Data.mapFrames[this.set][Data.mapHeaders[this.set][anim * 2] * 3 + 2];
    }

    /**
     * Counts down the ticks of the frame and moves on to the next; true when the last frame has
     * ended, the animation then starting over.
     */
    public boolean nextFrame() {
        // A frame of n ticks lasts n calls; a count of 0 or 1 moves on at the first call.
        if (--this.timer > 0) {
            return false;
        }
        // Past the frame count the animation goes back to frame 0; the return value is how a
        // caller learns it looped.
        boolean ended = ++this.frame >= Data.mapHeaders[this.set][this.anim * 2 + 1];
        if (ended) {
            this.frame = 0;
        }
        this.timer = Data.mapFrames[this.set][(Data.mapHeaders[this.set][this.anim * 2] + this.frame) * 3 + 2];
        return ended;
    }

    /**
     * The current frame for drawing: set, first part offset, end offset, x, y, side.
     */
    public int[] frameAt(int dx, int dy) {
        // Frame rows are 3 shorts wide, so with first frame 4 and frame 2 the row starts at (4 +
        // 2) * 3 = 18.
        int f = (Data.mapHeaders[this.set][this.anim * 2] + this.frame) * 3;
        return new int[]{this.set, Data.mapFrames[this.set][f], Data.mapFrames[this.set][f + 1], this.posX + dx,
                this.posY + dy, this.facing};
    }
}
