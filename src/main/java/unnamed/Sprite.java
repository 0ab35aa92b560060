package unnamed;

/**
 * Status overlay that follows an actor: one animation per effect of the status effect set.
 */
public final class Sprite extends Actor {

    public boolean visible;
    // Effect animation shown; -1 = none
    public int effect = -1;

    public Sprite() {
        this.set = Game.EFFECT_SET;
    }

    public void setEffect(int effect) {
        // A negative effect records none without touching the animation, and the same effect again
        // does not restart it.
        if (effect >= 0 && effect != this.effect) {
            setAnimation(effect);
        }
        this.effect = effect;
    }

    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }
}
