package unnamed;

/**
 * A game actor driven by a per-tick action state machine, with walking offsets, status effects
 * that expire after a few ticks, and attack values scaled per stage.
 */
public final class Hero extends Actor {

    // Action priority for state machine overrides
    private static final byte[] actionPriority = {
        1, 0, 2, 6, 5, 10, 7, 100, 3, 3, 3, 3, 3, 3, 3, 7, 7, 9, 10, 8, 99, 2, 2, 2, 2,
        99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99,
        99, 99, 99
    };

    // Walking direction: 0=right, 1=left, 2=up, 3=down
    public int direction;
    // Consecutive attack actions (8-14); reset by any other non-idle action
    public int comboCount;
    // Frame counter within current animation
    public int frameStep;
    // Steps taken while walking
    public int moveCount;
    // Attack values for the attack actions (actionType - 8), scaled from attack
    private int[] derivedStats;
    // Remaining ticks for each status effect
    public short[] statusTimers;
    // Remaining HP percentage (0-100)
    public byte healthPercent;
    /**
     * Aim coordinates and lock coordinates; setAim always zeroes aimY after storing it, and reset
     * zeroes it again.
     */
    public byte aimZ, aimX, aimY, lockX, lockY, lockZ;
    // Set when the current animation has ended
    public boolean animEnded;
    // Set when action 7 finishes
    public boolean actionDone;
    // Hit flags, cleared on reset
    public boolean[] hitFlags;

    /**
     * Position before the last move or tick, restored by restorePosition().
     */
    private int prevX, prevY;
    // HP lost per tick while status 3 is active
    private int hitPenalty;
    // Attack value saved while status 1 or 8 changes it
    private int savedDamage;
    // Walking offsets saved while status 4 overrides them
    private int savedOffsetX, savedOffsetY;
    // Index into actionAnimations/actionMoves for the current action
    private short actionIndex;
    // Index into moveFrames for the current action
    private short moveIndex;
    // Decremented every tick
    private short frameTimer;
    public byte cooldown;
    public byte actionState;
    public int pendingDelay;
    public byte spawnSlot;
    // Skill from skillTable; -1 = none
    public byte skillId;
    // Current animation action constant
    public byte actionType;
    // Buffered next action to transition to
    public byte nextAction;
    // Per-step horizontal displacement while walking
    private byte offsetX;
    // Per-step vertical displacement while walking
    private byte offsetY;
    // Number of displacement frames of the current animation
    private int frameCount;
    public int x;
    // Bitset of active status effects (bit N = status N active)
    private int statusFlags;
    // Doubles the attack values like status 1
    public boolean boosted;
    // Cleared when the current animation ends
    public boolean interrupted;

    public Hero() {
        this.frameStep = 0;
        this.moveCount = 0;
        this.derivedStats = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.statusTimers = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.healthPercent = 100;
        this.hitFlags = new boolean[]{false, false, false};
        this.pendingDelay = 0;
        this.cooldown = 0;
        this.skillId = -1;
        this.animEnded = false;
        this.lockZ = 0;
        this.lockX = 0;
        this.lockY = 0;
        this.aimX = 0;
        this.aimY = 0;
        this.actionDone = false;
        this.x = 0;
        this.hitPenalty = 0;
        this.boosted = false;
        this.interrupted = false;
    }

    /**
     * True only if bit statusId of statusFlags is set; statusId must be 0-31 for the shift to
     * address one bit.
     */
    public final boolean hasStatus(int statusId) {
        return (this.statusFlags & 1 << statusId) == 1 << statusId;
    }

    /**
     * Looks up the stage row, so level and idx must be valid indexes of Data.actionMap. Status
     * flags are cleared here but statusTimers are not, so callers that switch stage mid-effect
     * leave timers running.
     */
    public final void setStage(int idx) {
        // Map action ID to the stage row for this level
        this.stage = Data.actionMap[this.level][idx];
        // Scale attack values for this stage
        loadStats();
        // Skill id from skillTable for this stage
        if (this.stage <= 30) {
            // Stages above 30 keep the previous skillId and cooldown, matching loadStats, which
            // also skips them.
            this.skillId = Data.skillTable[this.stage * 11];
            this.cooldown = 0;
        }
        this.statusFlags = 0;
        this.sprite.visible = false;
        this.actionState = 0;

        // Walking offsets from the first frame of the walk animation (action 1)
        if (Data.actionMoves[this.stage * 25 + 1] == -1) {
            // Without a walk animation the actor cannot move while in action 1, because the
            // walking step adds zero.
            this.offsetX = 0;
            this.offsetY = 0;
            return;
        }
        // For example, a first walk frame of 6 gives offsetX 6 and, on level 0, offsetY 4; on
        // other levels offsetY is always 4.
        int step = Data.moveFrames[Data.actionMoves[this.stage * 25 + 1]][0];
        this.offsetX = (byte) step;
        if (this.level == 0) {
            step -= 2;
            this.offsetY = (byte) step;
        } else {
            this.offsetY = 4;
        }
    }

    /**
     * Falls back to action 0 of the stage when the requested action has duration -1. For example,
     * stage 2 action 9 reads entry 59, and if that is -1 it uses entry 50 and action 0.
     */
    public final void setAction(int action) {
        this.actionIndex = (short) (this.stage * 25 + action);
        if (Data.actionAnimations[this.actionIndex] == -1) {
            this.actionIndex = (short) (this.stage * 25);
            action = 0;
        }
        this.actionType = (byte) action;
        // Attack actions 8-14 extend the combo, idle (0) leaves it unchanged, and any other action
        // resets it.
        if (this.actionType >= 8 && this.actionType <= 14) {
            this.comboCount++;
        } else if (this.actionType != 0) {
            this.comboCount = 0;
        }
        this.frameStep = 0;
        this.frameCount = 0;
        this.moveIndex = Data.actionMoves[this.actionIndex];
        super.setAnimation(Data.actionAnimations[this.actionIndex]);

        if (this.moveIndex >= 0) {
            // Without an animation frameCount stays 0, so tick applies no per-frame displacement.
            this.frameCount = (byte) Data.moveFrames[this.moveIndex].length;
        }
        // Integer percentage; maxHp must not be 0. For example, hp 37 of 120 gives 30.
        this.healthPercent = (byte) (this.hp * 100 / this.maxHp);
    }

    /**
     * Status effects last 5 ticks. Reapplying 1 or 8 while active overwrites savedDamage with the
     * already changed attack, and reapplying 0 stacks another +6/+3, so expiry will not fully undo
     * them.
     */
    public final void applyStatus(byte status, short properties) {
        switch (status) {
            case 6:
            case 7:
            case 5:
                this.sprite.setEffect(7);
                this.hitPenalty = 10;
                break;
            case 1:
                this.savedDamage = this.attack;
                this.attack += this.attack;
                break;
            case 3:
                this.hitPenalty = 10;
                break;
            case 0:
                this.offsetX += 6;
                this.offsetY += 3;
                break;
            case 4:
                this.savedOffsetX = this.offsetX;
                this.savedOffsetY = this.offsetY;
                this.offsetX = 5;
                this.offsetY = 4;
                this.sprite.setEffect(7);
                break;
            case 8:
                this.savedDamage = this.attack;
                // Halves attack, rounding the loss down. For example, 15 becomes 15 - 7 = 8.
                this.attack -= this.attack * 50 / 100;
                this.sprite.setEffect(7);
                break;
        }
        // Using OR means a repeat application keeps a single bit, which expiry clears.
        this.statusFlags |= 1 << status;
        this.statusTimers[status] = 5;
        this.sprite.visible = true;
    }

    public final void setAim(int x, int y, int dom) {
        this.aimX = (byte) x;
        this.aimY = (byte) y;
        this.dom = (byte) dom;
        this.aimY = 0;
    }

    public final void init(int level, int idx, int action, int facing, int kind, int x, int y) {
        this.dom = 0;
        this.level = level;
        this.posX = x;
        this.posY = y;
        this.facing = (byte) facing;
        this.kind = kind;
        if (kind == 7) {
            this.nextAction = (byte) action;
        } else {
            this.nextAction = 0;
        }
        this.sprite = new Sprite();
        this.actionType = (byte) action;
        // setStage must run before setAction, because setAction indexes the tables by the stage
        // row it sets.
        this.setStage(idx);
        this.maxHp = 100;
        this.hp = this.maxHp;
        this.actionState = 0;

        for (int i = 0; i < this.hitFlags.length; i++) {
            this.hitFlags[i] = false;
        }

        this.dirty = true;
        this.animEnded = false;
        // The timers are cleared after setAction, so statuses start fresh on every init.
        this.setAction(this.actionType);
        for (int i = 0; i < this.statusTimers.length; i++) {
            this.statusTimers[i] = 0;
        }
        if (level == 22) {
            this.spawnSlot = (byte) idx;
        }
        this.actionDone = false;

        this.active = true;
    }

    /**
     * Bypasses the stage tables and combo logic; with frameCount 0 no displacement is applied
     * until the next setAction.
     */
    public final void playAction(int action) {
        this.actionType = (byte) action;
        super.setAnimation(this.actionType);
        this.frameCount = 0;
    }

    public final void heal(int amount) {
        this.hp += this.maxHp * amount / 100;
        if (this.hp > this.maxHp) {
            this.hp = this.maxHp;
        }
    }

    public final void setFacing(int facing) {
        // The facing can change only for non-7 kinds outside level 23, and only during actions 0,
        // 1 or 3.
        if (this.kind != 7 && this.level != 23 && (this.actionType == 0 || this.actionType == 1 || this.actionType == 3)) {
            this.facing = (byte) facing;
        }
    }

    public final void setLock(int x, int y, int dom) {
        this.lockX = (byte) x;
        this.lockY = (byte) y;
        this.lockZ = (byte) dom;
    }

    /**
     * Does nothing unless deltaTime is 0 or less. A buffered walk (nextAction 1) starts from idle
     * before any motion in that tick.
     */
    public final void tick(int deltaTime) {
        // Only advances when deltaTime <= 0
        if (deltaTime <= 0) {
            if (this.nextAction == 1 && this.actionType == 0) {
                this.setAction(this.nextAction);
            } else {
                // Save previous position before automatic per-frame motion
                this.prevX = this.posX;
                this.prevY = this.posY;

                if (this.actionType == 1) {
                    switch (this.direction) {
                        case 0:
                            this.posX += this.offsetX;
                            break;
                        case 1:
                            this.posX -= this.offsetX;
                            break;
                        case 2:
                            this.posY -= this.offsetY;
                            break;
                        case 3:
                            this.posY += this.offsetY;
                            break;
                    }
                    this.moveCount++;
                } else if (this.frameCount != 0 && this.frameStep < this.frameCount) {
                    // Moves along x by the frame's displacement times the direction sign of the
                    // facing. For example, frame 4 with sign -1 moves x by -4.
                    this.posX += dirTable[this.facing] * Data.moveFrames[this.moveIndex][this.frameStep];
                }

                // Advance frame timer and frame step, then check animation end
                this.frameTimer--;
                this.frameStep++;
                this.animEnded = super.nextFrame();
                // Action 7 finishing marks the actor done and not dirty, except on level 23.
                if (this.actionType == 7 && this.animEnded && this.level != 23) {
                    this.dirty = false;
                    this.actionDone = true;
                }

                // Decrement active status timers and apply per-frame effects
                for (int i = 0; i < this.statusTimers.length; i++) {
                    if (this.statusTimers[i] != 0) {
                        this.statusTimers[i]--;
                        // On expiry each status undoes its own change; statuses 5 and 7 have
                        // nothing to restore.
                        if (this.statusTimers[i] == 0) {
                            switch (i) {
                                case 7:
                                case 5:
                                    break;
                                case 8:
                                    this.attack = this.savedDamage;
                                    break;
                                case 1:
                                    this.attack = this.savedDamage;
                                    break;
                                case 0:
                                    this.offsetX -= 6;
                                    this.offsetY -= 3;
                                    break;
                                case 4:
                                    this.offsetX = (byte) this.savedOffsetX;
                                    this.offsetY = (byte) this.savedOffsetY;
                                    break;
                            }
                            this.sprite.setEffect(-1);
                            // Clears the bit, which setStage may already have cleared while the
                            // timer ran.
                            this.statusFlags &= ~(1 << i);
                        } else {
                            switch (i) {
                                case 1:
                                    this.sprite.setEffect(1);
                                    break;
                                case 0:
                                    this.sprite.setEffect(2);
                                    break;
                                case 2:
                                    this.sprite.setEffect(8);
                                    break;
                                case 8:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                    this.sprite.setEffect(7);
                                    break;
                            }
                        }
                    }
                }
                // Status 3 drains hitPenalty HP per tick; status 2 restores 20 HP while HP is above 10
                if (this.hasStatus(3) && this.actionType != 17) {
                    this.hp -= this.hitPenalty;
                } else if (this.hasStatus(2) && this.hp > 10) {
                    this.hp += 20;
                    if (this.hp > this.maxHp) {
                        this.hp = this.maxHp;
                    }
                }
                this.sprite.setPosition(this.posX, this.posY);
                if (this.animEnded) {
                    this.interrupted = false;
                }
                // A finished animation always switches to the buffered action. Before it finishes,
                // actions 3 and 6 may chain into 3, 6 or 19, and otherwise only a strictly
                // higher-priority action interrupts.
                if (this.animEnded) {
                    this.setAction(this.nextAction);
                } else {
                    if (this.actionType == 3 && (this.nextAction == 3 || this.nextAction == 6 || this.nextAction == 19)) {
                        this.setAction(this.nextAction);
                    } else if (this.actionType == 6 && (this.nextAction == 3 || this.nextAction == 6 || this.nextAction == 19)) {
                        this.setAction(this.nextAction);
                    } else if (actionPriority[this.nextAction] > actionPriority[this.actionType]) {
                        this.setAction(this.nextAction);
                    }
                }
            }
        }
    }

    public final void reset() {
        this.dirty = false;
        this.active = false;

        this.skillId = -1;
        this.hitCount = 0;
        this.clearHits();
        this.moveCount = 0;
        this.dom = 0;
        this.aimY = 0;
    }

    public final void move(int dx, int dy) {
        // Save current position so restorePosition() can revert the move
        this.prevX = this.posX;
        this.prevY = this.posY;
        this.posX += dx;
        this.posY += dy;
    }

    /**
     * Attack actions 8-18 use their scaled value, doubled by status 1 or boosted, but never
     * quadrupled when both apply; other actions return the raw attack.
     */
    public final int getDamage() {
        int idx = this.actionType - 8;
        return (idx >= 0 && idx < this.derivedStats.length)
                ? hasStatus(1) ? this.derivedStats[idx] << 1
                : boosted ? this.derivedStats[idx] << 1
                : this.derivedStats[idx]
                : this.attack;
    }

    /**
     * Each value is attack times the stage scale divided by 10, so scale 10 keeps attack. For
     * example, attack 25 with scale 14 gives 35. Each stage has 11 scales, one per entry of
     * derivedStats.
     */
    public final void loadStats() {
        if (Data.statScales == null || this.stage > 30) {
            return;
        }
        for (int i = 0; i < this.derivedStats.length; i++) {
            this.derivedStats[i] = this.attack * Data.statScales[this.stage * 11 + i] / 10;
        }
    }

    public final void clearHits() {
        for (int i = 0; i < this.hitFlags.length; i++) {
            this.hitFlags[i] = false;
        }
    }

    public final void restorePosition() {
        this.posX = this.prevX;
        this.posY = this.prevY;
    }
}
