package unnamed;

/**
 * Anything that stands in a room and is drawn by its animation: the player, npcs, chests.
 */
public class Actor extends Animation {

    // Sign of a forward move per facing side
    public static final int[] dirTable = {-1, 1};

    /**
     * kind is 0 for the player, 1 for an npc, 2 for a chest and 6 for an enemy, as Game's
     * constants set it.
     */
    public int kind, state, type, hp, maxHp, attack;
    // Row of Data.actionMap and the stage row it selects
    public int level, stage;
    public int talkState, nameIndex, barTop, barBottom, hitCount;
    public byte dom;
    public boolean dirty, active;
    public Sprite sprite;

    /**
     * The current frame for drawing, moved by the camera offset.
     */
    public int[] frameFor(int camX, int camY) {
        // The camera offset is added to the drawn position only; posX and posY are left unchanged.
        return frameAt(camX, camY);
    }
}
