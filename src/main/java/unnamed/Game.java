package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.io.Connector;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The state machine behind every screen: update runs one frame of the current state, drawScene
 * draws it through the Renderer, and the keys move between states. The screen reads most of what
 * it shows from vars, handed over once through setVars.
 */
public final class Game implements Runnable {

    public static final int SPLASH = 0, SOUND_PROMPT = 1, TITLE = 2, MENU = 3, SOUND = 4, HELP = 5, LOADING = 6,
            ABOUT = 7, STORY = 8, PLAY = 9, GAME_MENU = 10, SHOP_TYPE = 11, BUY = 12, SELL = 13, STATUS = 14, UPGRADE = 15,
            EFFECT = 16, FADE = 17, WARNING = 18, TELEPORT = 19, MSG = 20, PAUSE = 25;
    // Animation sets every area uses
    static final int HERO_SET = 0, EFFECT_SET = 1, PORTRAIT_SET = 2, CHEST_SET = 6, SUCCESS_SET = 10;
    // Image sets of play: digits and markers, skill icons, map markers, status effects, portrait, effects and the
    // level-up title, the special skill's cut-in, item icons
    private static final int[] PLAY_IMAGES = {56, 61, 37, 12, 38, 16, 62, 29};
    // The hero's image set, one file per spear level
    private static final int HERO_IMAGES = 10;
    // Actor kinds besides the player (0)
    private static final int NPC = 1, CHEST = 2, ENEMY = 6;
    // Npc types (Data.npcMarkers) with a service of their own: the trader, the record stone, the door to the
    // secret realm
    private static final int TRADER = 33, STONE = 46, DOOR = 47;
    // Tips (Data.texts) at the first of each event, a bit each in progress[7]: play, a battle area, a status, a
    // stone, a level gained, a boss, full power, a secret realm
    private static final int[] TIPS = {28, 27, 29, 30, 31, 32, 14, 122};
    private static final int FIRST_PLAY = 0, FIRST_BATTLE = 1, FIRST_STATUS = 2, FIRST_STONE = 3, FIRST_LEVEL = 4,
            FIRST_BOSS = 5, FIRST_POWER = 6, FIRST_REALM = 7;
    // The short tip of a save made
    private static final int SAVED_TIP = 12;
    // The record store of the save, and the vars it keeps: area, room, experience and the next level's,
    // power, the treasures' levels
    private static final String SAVE = "save";
    /**
     * This order is the save format: start reads in the order save writes. Reordering it misreads
     * the saves already stored.
     */
    private static final int[] SAVED_VARS = {2, 3, 58, 59, 47, 18, 44, 46};
    // The offers sold by SMS (drawMsgMenu 0 to 4, their texts): 0 the story gate, 1 the level cap, 2 and 3
    // gold, 4 a revive; the gold each gives; where their messages go
    private static final int GATE_OFFER = 0, CAP_OFFER = 1, GOLD_OFFER = 2, BIG_GOLD_OFFER = 3, REVIVE_OFFER = 4;
    /**
     * Gold each offer grants, by offer number. The revive grants no gold, only a doll.
     */
    private static final int[] OFFER_GOLD = {5000, 5000, 40000, 100000, 0};
    private static final String SMS_ADDRESS = "sms://1065550";
    // drawMsgMenu's other screens: a message's confirmation and its sending, the premium shop, too little gold
    private static final int SMS_CONFIRM = 8, SMS_SENDING = 9, PREMIUM = 10, NO_GOLD = 11;
    // The first secret realm's area, the seconds a visit lasts, frames a second
    private static final int REALM_AREA = 20, REALM_SECONDS = 60, SECOND_FRAMES = 16;
    // The short tip of a new teleport point; frames a short tip, a query's marker and the fade between areas
    // last; the letterbox's height
    private static final int NEW_POINT_TIP = 15, TIP_FRAMES = 30, QUERY_FRAMES = 40, FADE_FRAMES = 4, LETTERBOX = 40;
    // The fades of a story scene's effect, 2 frames each
    private static final int[] FADES = {14, 15, 0, 0, 0, 16, 17, 13};
    // The tick of an attack action on which its blow lands; frames a number rises; power a blow that lands gives
    private static final int HIT_STEP = 3, RISE = 12, POWER_PER_HIT = 10;
    // Frames a notice line stays, the sash charges, the boss's defeat plays slowly
    private static final int NOTICE_FRAMES = 40, CHARGE_FRAMES = 10, SLOW_FRAMES = 24;
    // Texts of the notices: an item gained (one per item), experience gained
    private static final int ITEM_NOTICE = 2, XP_NOTICE = 11;
    // The area past the story gate, and the step back from a shut door per side (top, bottom, left, right)
    private static final int GATE_AREA = 3;
    /**
     * Two values per door side (0 top, 1 bottom, 2 left, 3 right). A top door pushes the player 30
     * down; a right door pushes it 30 left.
     */
    private static final int[] PUSH = {0, 30, 0, -30, 30, 0, -30, 0};
    // The levels of the treasures (spear, ring, sash) in vars; frames the upgrade works
    private static final int[] TREASURE_VARS = {18, 44, 46};
    private static final int UPGRADE_FRAMES = 20;
    // Loading steps
    private static final int LOAD_AREA = 0, LOAD_TABLES = 1, LOAD_PNG = 2, LOAD_ZNN = 3, LOAD_ZNN_PART = 4,
            LOAD_ANIM = 5, RELEASE_IMAGE = 6, RELEASE_ANIM = 7, GARBAGE = 8;
    // The loading text of Data.texts
    private static final int LOADING_TEXT = 1;
    // Story lines of drawStory at a new game, and when the game is over
    private static final int[] OPENING = {31, 0}, GAME_OVER = {23};
    // vars[1] of a story line shown whole
    private static final int LINE_SHOWN = 999;
    // Hero.direction of the move actions up, down, left, right
    private static final int[] DIRECTIONS = {2, 3, 1, 0};

    public int screenWidth = 320, screenHeight = 320, screenCenterX = 160, screenCenterY = 160;
    public int state, page, helpPageCount = 2, volume, maxPower = 100;
    public int[][] pages, levelUpGains;
    public Hero player;
    public Actor[] bosses, npcs;
    // Level, base life, base attack
    public int[] stats;
    // Gold, the seven stones, dolls
    public int[] inventory;
    // [3] quest stage; a bit each: [5] teleport points reached, [6] chests opened, [7] tips of first events given
    public short[] progress;
    public int noticeCount;
    public int[] noticeIds, noticeValues;
    public byte dollChoice, dungeonChoice;
    public boolean casting, charging, aiming, bossFight, resuming;
    public int tipMode, quantityOpen, quantity, shopChoice, upgradeState;
    public Animation portraitAnim, successAnim;
    public Sound sound = new Sound();
    public int sendState, billingItem, billingIndex, payChoice, smsPrice;
    public int[] smsCounts, smsTotals;
    public byte[] smsSent;
    public String smsHint, smsNote;

    private final Renderer renderer;
    /**
     * Shared with the Renderer through setVars, and indexed by number. [0] splash frames, [1]
     * frames since the screen or line began, [2] area, [3] room, [5] and [6] camera offset. [7]
     * play mode: 0 play, 3 dialog, 4 map, 5 record stone, 6 realm door, 7 revive prompt, 8 buy or
     * sell, 11 tutorial. [18], [44] and [46] treasure levels, [19] area kind, [47] power, [54] npc
     * in reach, [58] and [59] experience and its goal, [66] realm seconds left, [75] level-up
     * panel.
     */
    private final int[] vars = new int[77];
    private int menuChoice, resumeState, pauseFrames, storyLine, tutorialStep, storyEnd, noticeFrames, chargeFrames,
            bossRow;
    private int[] storyLines;
    // The state the sound and help screens go back to; the shop's item; the status screen's tab; the
    // treasure chosen; the level chosen on the upgrade screen and its mode (0 browse, 1 ask, 2 work)
    private int backState, itemChoice, statusTab, treasure, upgradeLevel, upgradeMode;
    // The tip shown (Data.texts, -1 none); frames left of a query's marker; the quest stage the dialog moves on to;
    // frames of an effect, a fade or the secret realm's second
    private int tipIndex = -1, queryFrames, dialogNext, frames;
    // The story lines of a scene waiting for the letterbox, and its effect
    private int[] sceneLines;
    private Animation effect;
    // The life read from a save, for the player loading makes; where the door to the secret realm stands
    private int savedHp;
    private int[] realmReturn;
    // drawMsgMenu's screen, and the state an offer goes back to
    private int msgMenu, offerReturn;
    private boolean story;
    private final Random random = new Random();
    // Loading steps of 3 ints (step, set, part), and where the player goes when they are done
    private final Vector steps = new Vector();
    private int[] target;
    // Tile sets, image sets (set, part) and animation sets of the area loaded
    private short[][] areaSets;
    private int[] npcRooms, chestRooms;
    private Actor[] chests;
    private final Vector actors = new Vector(), lowerActors = new Vector(), pickups = new Vector(),
            damageTexts = new Vector(), enemies = new Vector();

    public Game(Renderer renderer) {
        this.renderer = renderer;
        this.bosses = new Actor[1];
        this.noticeIds = new int[3];
        this.noticeValues = new int[3];
        // A yuan a message; the messages of each offer
        this.smsPrice = 1;
        // Messages per offer, by offer number: the revive takes 2 and the big gold 8.
        this.smsCounts = new int[]{2, 3, 5, 8, 2};
        this.smsTotals = new int[this.smsCounts.length];
        // Each total is count times price, so the gold offer's 5 messages at 1 make 5.
        for (int k = 0; k < this.smsCounts.length; k++) {
            this.smsTotals[k] = this.smsCounts[k] * this.smsPrice;
        }
        this.smsHint = "\uff0c\u6bcf\u6761" + this.smsPrice + "\u5143";
        this.smsNote = "\u4fe1\u606f\u8d39" + this.smsPrice + "\u5143/\u6761\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002";
    }

    public void update() {
        // vars[1] counts frames since a screen or a story line reset it; story lines and the
        // upgrade's work are timed by it.
        this.vars[1]++;
        switch (this.state) {
            case SPLASH:
                // vars[0] is 0 only on the first splash frame, so the splash images load once.
                if (this.vars[0] == 0) {
                    // The canvas's own vars are a placeholder until its constructor has ended.
                    this.renderer.setVars(this.vars);
                    this.renderer.loadZnn(22, 0);
                    this.renderer.loadZnn(55, 0);
                    this.renderer.loadPng(57);
                }
                // The splash lasts about 70 frames.
                if (++this.vars[0] > 70) {
                    changeState(SOUND_PROMPT, 0);
                }
                break;
            case TITLE:
                // The hint shows while vars[72] counts down; drawEnterHint starts it again.
                this.vars[73] = this.vars[72] > 0 ? 1 : 0;
                if (this.vars[72] > 0) {
                    this.vars[72]--;
                }
                break;
            case LOADING:
                loadStep();
                break;
            case STORY:
                // While vars[30] is 0 the portrait animation plays, and its end brings up the
                // text.
                if (this.vars[30] == 0 && this.portraitAnim.nextFrame()) {
                    storyText();
                }
                break;
            case PLAY:
                updatePlay();
                break;
            case EFFECT:
                // The index is taken before the count rises, so FADES[0] shows first; 16 frames
                // cover the 8 entries, 2 frames each.
                this.effect.fadeType = FADES[this.frames / 2];
                this.effect.nextFrame();
                if (++this.frames == FADES.length * 2) {
                    this.vars[37] = 0;
                    this.vars[35] = 6;
                    // sceneLines is cleared here; otherwise updatePlay would close the letterbox
                    // again once play resumes.
                    tell(this.sceneLines, PLAY);
                    this.sceneLines = null;
                }
                break;
            case FADE:
                // FADE_FRAMES + 1 frames of fade, then the steps startLoading already queued.
                if (++this.frames > FADE_FRAMES) {
                    changeState(LOADING, 0);
                }
                break;
            case UPGRADE:
                // Mode 2 lasts UPGRADE_FRAMES frames on vars[1], which upgradeKey resets when the
                // cost is paid.
                if (this.upgradeMode == 2 && this.vars[1] >= UPGRADE_FRAMES) {
                    raise();
                } else if (this.upgradeState == 2) {
                    this.successAnim.nextFrame();
                }
                break;
            case PAUSE:
                // After 5 resumes, 9 more frames pass before the old state and the sound come
                // back.
                if (this.resuming && ++this.pauseFrames > 8) {
                    this.resuming = false;
                    this.state = this.resumeState;
                    applyVolume();
                }
                break;
        }
    }

    public void drawScene() {
        switch (this.state) {
            case SPLASH:
                this.renderer.drawSplash();
                break;
            case SOUND_PROMPT:
                this.renderer.drawSoundPrompt();
                break;
            case TITLE:
                this.renderer.drawEnterHint();
                break;
            case MENU:
                this.renderer.drawMainMenu(this.menuChoice, 0, 5);
                break;
            case SOUND:
                this.renderer.drawSoundMenu();
                break;
            case HELP:
                this.renderer.drawHelpPage(this.page);
                break;
            case LOADING:
                this.renderer.drawLoading(LOADING_TEXT);
                break;
            case ABOUT:
                this.renderer.drawCredits();
                break;
            case STORY:
                this.renderer.drawStory();
                break;
            case PLAY:
                this.renderer.drawGame(this.actors, this.pickups, this.lowerActors, this.damageTexts);
                this.renderer.drawTip(this.tipIndex);
                break;
            case EFFECT:
                this.renderer.drawEffect(this.effect);
                break;
            case FADE:
                this.renderer.drawFade();
                break;
            case WARNING:
                this.renderer.drawWarningMenu();
                break;
            case TELEPORT:
                this.renderer.drawTeleportMenu();
                break;
            case MSG:
                this.renderer.drawMsgMenu(this.msgMenu);
                break;
            case GAME_MENU:
                this.renderer.drawGameMenu(this.menuChoice);
                break;
            case SHOP_TYPE:
                this.renderer.drawShopTypeMenu();
                break;
            case BUY:
                this.renderer.drawBuyMenu(this.itemChoice);
                break;
            case SELL:
                this.renderer.drawSellMenu(this.itemChoice);
                break;
            case STATUS:
                this.renderer.drawStatusMenu(this.statusTab, this.treasure);
                break;
            case UPGRADE:
                this.renderer.drawUpgradeMenu(this.upgradeMode, this.treasure, this.upgradeLevel);
                break;
            case PAUSE:
                this.renderer.drawPauseScreen();
                break;
        }
    }

    /**
     * action is MainCanvas's: 0-3 up, down, left, right, 4 fire, 5 and 6 the soft keys, 12 key 0.
     */
    public void onKeyPressed(int action) {
        switch (this.state) {
            case SOUND_PROMPT:
                if (action == 5 || action == 6) {
                    // The left soft key starts the sound at volume 3; the right one leaves it
                    // silent.
                    this.volume = action == 5 ? 3 : 0;
                    applyVolume();
                    changeState(TITLE, 0);
                }
                break;
            case TITLE:
                if (action == 4) {
                    changeState(MENU, 0);
                }
                break;
            case MENU:
                if (action == 2 || action == 3) {
                    // Six entries wrapping both ways: left adds 5, which is -1 mod 6.
                    this.menuChoice = (this.menuChoice + (action == 2 ? 5 : 1)) % 6;
                } else if (action == 4 || action == 5) {
                    enterMenu();
                }
                break;
            case SOUND:
                if (action == 2 && this.volume > 0 || action == 3 && this.volume < 5) {
                    this.volume += action == 2 ? -1 : 1;
                    applyVolume();
                } else if (action == 6) {
                    changeState(this.backState, 0);
                }
                break;
            case HELP:
                if (action == 2 || action == 3) {
                    // helpPageCount + 1 pages, from 0 to 2, wrapping both ways.
                    this.page = (this.page + (action == 2 ? this.helpPageCount : 1)) % (this.helpPageCount + 1);
                } else if (action == 6) {
                    changeState(this.backState, 0);
                }
                break;
            case ABOUT:
                if (action == 6) {
                    changeState(MENU, 0);
                }
                break;
            case STORY:
                if (action != 4) {
                    break;
                } else if (this.vars[30] == 0) {
                    // The first 5 skips the portrait. Later presses show a line whole, then go to
                    // the next line, and after the last line go to storyEnd.
                    storyText();
                } else if (this.vars[1] < LINE_SHOWN) {
                    this.vars[1] = LINE_SHOWN;
                } else if (++this.storyLine < this.storyLines.length) {
                    this.vars[31] = this.storyLines[this.storyLine];
                    this.vars[1] = 0;
                } else {
                    changeState(this.storyEnd, 0);
                }
                break;
            case PLAY:
                playKey(action);
                break;
            case GAME_MENU:
                if (action == 2 || action == 3) {
                    this.menuChoice = (this.menuChoice + (action == 2 ? 4 : 1)) % 5;
                } else if ((action == 4 || action == 5) && (this.menuChoice == 2 || this.menuChoice == 3)) {
                    enterMenu();
                } else if (action == 4 || action == 5) {
                    // continue, the shop, the main menu
                    this.shopChoice = 0;
                    // menuChoice is reset after the switch, so the next menu opens on its first
                    // entry.
                    changeState(this.menuChoice == 0 ? PLAY : this.menuChoice == 1 ? SHOP_TYPE : MENU, 0);
                    this.menuChoice = 0;
                } else if (action == 6) {
                    changeState(PLAY, 0);
                }
                break;
            case SHOP_TYPE:
                if (action == 0 || action == 1) {
                    this.shopChoice ^= 1;
                } else if ((action == 4 || action == 5) && this.shopChoice == 1) {
                    this.payChoice = 0;
                    this.msgMenu = PREMIUM;
                    changeState(MSG, 0);
                } else if (action == 4 || action == 5) {
                    // The item shop: buy or sell, chosen over the game as with the trader
                    this.vars[74] = 0;
                    this.vars[7] = 8;
                    changeState(PLAY, 0);
                } else if (action == 6) {
                    changeState(GAME_MENU, 0);
                }
                break;
            case BUY:
            case SELL:
                shopKey(action);
                break;
            case STATUS:
                if (this.tutorialStep == 5 || this.tutorialStep == 6) {
                    // The tutorial asks for up or down, then for the left soft key, on the spear
                    if (this.tutorialStep == 5 && (action == 0 || action == 1)) {
                        this.tutorialStep = 6;
                    } else if (this.tutorialStep == 6 && action == 5) {
                        this.tutorialStep = 7;
                        this.upgradeMode = 0;
                        changeState(UPGRADE, 0);
                    }
                } else if (action == 2 || action == 3) {
                    this.statusTab = (this.statusTab + (action == 2 ? 3 : 1)) % 4;
                } else if (this.statusTab == 1 && (action == 0 || action == 1)) {
                    this.treasure = (this.treasure + (action == 0 ? 2 : 1)) % 3;
                } else if (this.statusTab == 1 && action == 5) {
                    this.upgradeMode = 0;
                    // The screen opens on the next level, capped at 4.
                    this.upgradeLevel = Math.min(4, this.vars[TREASURE_VARS[this.treasure]] + 1);
                    changeState(UPGRADE, 0);
                } else if (action == 6) {
                    changeState(PLAY, 0);
                }
                break;
            case UPGRADE:
                upgradeKey(action);
                break;
            case WARNING:
                // A new game over a save: the left soft key clears the save and starts.
                if (action == 5) {
                    try {
                        RecordStore.deleteRecordStore(SAVE);
                    } catch (RecordStoreException e) {
                        e.printStackTrace();
                    }
                    start(null);
                } else if (action == 6) {
                    changeState(MENU, 0);
                }
                break;
            case MSG:
                msgKey(action);
                break;
            case TELEPORT:
                if (action >= 0 && action <= 3) {
                    // The next point reached, on (right, down) or back (left, up)
                    int j = this.vars[33];
                    do {
                        // There are 10 teleport points, and only those whose bit is set in
                        // progress[5] are stops. Teleport is offered only once two or more points
                        // are reached, so the search always ends.
                        j = (j + (action == 0 || action == 2 ? -1 : 1) + 10) % 10;
                    } while ((this.progress[5] & 1 << j) == 0);
                    this.vars[33] = j;
                } else if (action == 4 || action == 5) {
                    changeState(PLAY, 0);
                    // Travel costs 40 gold per level, so 200 at level 5; short of that, the big
                    // gold offer.
                    if (this.inventory[0] < this.stats[0] * 40) {
                        offer(BIG_GOLD_OFFER, PLAY);
                    } else {
                        this.inventory[0] -= this.stats[0] * 40;
                        // Arrival is at (60, 260) in room 0 of the point's area.
                        startLoading(Data.teleportPoints[this.vars[33] * 7 + 4], 0, 60, 260);
                    }
                } else if (action == 6) {
                    changeState(PLAY, 0);
                }
                break;
            case PAUSE:
                if (action == 4 && !this.resuming) {
                    this.resuming = true;
                    this.pauseFrames = 0;
                }
                break;
        }
    }

    public void onKeyReleased(int action) {
        // Releasing a direction stops the walk only if the walk (1) still heads that way; a newer
        // direction key keeps its move.
        if (this.player != null && action >= 0 && action <= 3 && this.player.direction == DIRECTIONS[action]
                && this.player.nextAction == 1) {
            this.player.nextAction = 0;
        }
    }

    /**
     * back 1 keeps the state left, to return to when a pause ends.
     */
    public void changeState(int next, int back) {
        if (back == 1) {
            this.resumeState = this.state;
        }
        this.state = next;
    }

    public void pauseGame() {
        // Cleared so that a pause entered during the resume countdown waits for a new press of 5.
        this.resuming = false;
        this.renderer.stopMusic();
    }

    public boolean isTutorialStep(int step) {
        return this.tutorialStep == step;
    }

    private void applyVolume() {
        if (this.volume > 0) {
            this.sound.play(this.volume);
        } else {
            this.sound.release();
        }
    }

    private void enterMenu() {
        switch (this.menuChoice) {
            case 0:
                // Over an existing save, WARNING asks before the save is deleted.
                if (saved() != null) {
                    changeState(WARNING, 0);
                } else {
                    start(null);
                }
                break;
            case 1:
                byte[] save = saved();
                // Continue does nothing when there is no save.
                if (save != null) {
                    start(save);
                }
                break;
            case 2:
                this.backState = this.state;
                changeState(SOUND, 0);
                break;
            case 3:
                this.backState = this.state;
                this.page = 0;
                changeState(HELP, 0);
                break;
            case 4:
                changeState(ABOUT, 0);
                break;
            default:
                // Entry 5 stops the music and the loop.
                this.renderer.stopMusic();
                this.renderer.stopLoop();
                break;
        }
    }

    /**
     * A new game with its story (save null), or the game of a save.
     */
    private void start(byte[] save) {
        this.story = save == null;
        this.storyLines = OPENING;
        this.storyEnd = PLAY;
        // Level 1, 100 life and 10 attack before the spear's bonus; a save overwrites all three.
        this.stats = new int[]{1, 100, 10};
        this.inventory = new int[9];
        this.progress = new short[8];
        // Per offer: [0-4] bought, [5-9] its messages sent
        this.smsSent = new byte[10];
        // The tutorial waits for its first step
        this.tutorialStep = 1;
        // Everything is loaded anew, the hero's sheet of the game's spear level among it
        this.player = null;
        this.areaSets = null;
        // What the game left behind goes: the screen's values past the splash and the frame
        // counter, the treasures' modes, notices, rising texts, tips and scenes
        for (int k = 2; k < this.vars.length; k++) {
            this.vars[k] = 0;
        }
        this.aiming = this.charging = this.casting = false;
        this.noticeCount = 0;
        this.damageTexts.removeAllElements();
        this.pickups.removeAllElements();
        this.tipIndex = -1;
        this.sceneLines = null;
        this.vars[70] = 1;
        // The first level needs levelGrowth[1][0] = 100 experience; a save replaces it through
        // SAVED_VARS.
        this.vars[59] = Data.levelGrowth[1][0];
        // Area, room, x and y; a new game starts in area 1, room 0, at (60, 260).
        int[] at = {1, 0, 60, 260};
        if (save != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(save));
                at[2] = in.readInt();
                at[3] = in.readInt();
                this.savedHp = in.readInt();
                this.tutorialStep = in.readInt();
                for (int k = 0; k < SAVED_VARS.length; k++) {
                    this.vars[SAVED_VARS[k]] = in.readInt();
                }
                // Area and room come back through vars 2 and 3, so SAVED_VARS must be read first.
                at[0] = this.vars[2];
                at[1] = this.vars[3];
                for (int k = 0; k < this.stats.length; k++) {
                    this.stats[k] = in.readInt();
                }
                for (int k = 0; k < this.inventory.length; k++) {
                    this.inventory[k] = in.readInt();
                }
                for (int k = 0; k < this.progress.length; k++) {
                    this.progress[k] = in.readShort();
                }
                in.readFully(this.smsSent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        startLoading(at[0], at[1], at[2], at[3]);
    }

    /**
     * The saved game's record, or null when there is none.
     */
    private static byte[] saved() {
        try {
            RecordStore store = RecordStore.openRecordStore(SAVE, false);
            // The save is always record 1, the first ID a record store hands out.
            byte[] record = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return record;
        } catch (RecordStoreException e) {
            // No store yet (RecordStoreNotFoundException is a RecordStoreException) reads as no
            // save.
            return null;
        }
    }

    /**
     * Writes the game as start reads it: position, life, the tutorial's step, the vars of SAVED_VARS,
     * stats, inventory, progress and what was bought.
     */
    private void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(this.player.posX);
            out.writeInt(this.player.posY);
            out.writeInt(this.player.hp);
            out.writeInt(this.tutorialStep);
            for (int k = 0; k < SAVED_VARS.length; k++) {
                out.writeInt(this.vars[SAVED_VARS[k]]);
            }
            for (int k = 0; k < this.stats.length; k++) {
                out.writeInt(this.stats[k]);
            }
            for (int k = 0; k < this.inventory.length; k++) {
                out.writeInt(this.inventory[k]);
            }
            for (int k = 0; k < this.progress.length; k++) {
                out.writeShort(this.progress[k]);
            }
            out.write(this.smsSent);
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(SAVE, true);
            // The first save adds record 1; later saves overwrite it.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void storyText() {
        // vars[30] 1 shows the text, and vars[1] 0 starts the first line from its beginning.
        this.vars[30] = 1;
        this.storyLine = 0;
        this.vars[31] = this.storyLines[0];
        this.vars[1] = 0;
    }

    /**
     * Tells story lines as text, then goes on to the state end.
     */
    private void tell(int[] lines, int end) {
        this.storyLines = lines;
        this.storyEnd = end;
        storyText();
        changeState(STORY, 0);
    }

    private void startLoading(int area, int room, int x, int y) {
        this.target = new int[]{area, room, x, y};
        // Leftover steps are dropped. LOAD_AREA is the only step at first and queues the rest when
        // it runs.
        this.steps.removeAllElements();
        addStep(LOAD_AREA, area, 0);
        // vars[9] is the next step to run and vars[10] the number of steps queued.
        this.vars[9] = 0;
        this.vars[10] = 1;
        changeState(LOADING, 0);
    }

    private void addStep(int step, int set, int part) {
        this.steps.addElement(new int[]{step, set, part});
    }

    private void loadStep() {
        int[] step = (int[]) this.steps.elementAt(this.vars[9]);
        switch (step[0]) {
            case LOAD_AREA:
                loadArea(step[1]);
                break;
            case LOAD_TABLES:
                loadTables();
                break;
            case LOAD_PNG:
                this.renderer.loadPng(step[1]);
                break;
            case LOAD_ZNN:
                this.renderer.loadZnn(step[1], step[2]);
                break;
            case LOAD_ZNN_PART:
                this.renderer.loadZnnPart(step[1], step[2]);
                break;
            case LOAD_ANIM:
                short[][] anim = readTables("/data/anim" + step[1] + ".txt");
                Data.mapHeaders[step[1]] = anim[0];
                Data.mapFrames[step[1]] = anim[1];
                Data.animData[step[1]] = anim[2];
                break;
            case RELEASE_IMAGE:
                this.renderer.releaseImage(step[1]);
                break;
            case RELEASE_ANIM:
                this.renderer.releaseMapData(step[1]);
                break;
            default:
                this.renderer.collectGarbage();
                break;
        }
        // The count is taken after the step, because LOAD_AREA adds steps while it runs; counted
        // before, the single queued step would end loading at once.
        this.vars[10] = this.steps.size();
        if (++this.vars[9] == this.vars[10]) {
            enterArea();
        }
    }

    /**
     * Reads the area's rooms into Data and adds the steps that release what the area left behind
     * does not share with it and load what it lacks. The file holds the area's kind (0 peaceful,
     * 1 battle), its tile sets, image sets (set, colour part) and animation sets, then 5 tables a
     * room: map rectangle, info, doors, back layer, front layer.
     */
    private void loadArea(int area) {
        short[][] t = readTables("/data/area" + area + ".txt");
        // The sets of the area being left, or null on the first load after start.
        short[][] left = this.areaSets;
        this.areaSets = new short[][]{t[1], t[2], t[3]};
        // The area's kind: 1 for battle, which the special skill and the battle tip need.
        this.vars[19] = t[0][0];
        // 4 header tables, then 5 per room, so 19 tables make 3 rooms.
        int rooms = (t.length - 4) / 5;
        Data.roomRects = new short[rooms][];
        Data.mapInfo = new short[rooms][];
        Data.doors = new short[rooms][];
        Data.backLayers = new short[rooms][];
        Data.frontLayers = new short[rooms][];
        for (int r = 0; r < rooms; r++) {
            Data.roomRects[r] = t[4 + r * 5];
            Data.mapInfo[r] = t[5 + r * 5];
            Data.doors[r] = t[6 + r * 5];
            Data.backLayers[r] = t[7 + r * 5];
            Data.frontLayers[r] = t[8 + r * 5];
        }
        // Releases come first, then GARBAGE, then loads, so what the old area held can be
        // collected before the new area loads.
        if (left != null) {
            for (int k = 0; k < left[0].length; k++) {
                // A set both areas use is neither released nor loaded again.
                if (indexOf(t[1], left[0][k], -1, 1) < 0) {
                    addStep(RELEASE_IMAGE, left[0][k], 0);
                }
            }
            for (int k = 0; k < left[1].length; k += 2) {
                // A colour part counts on its own: the same set in another part is released and
                // loaded anew.
                if (indexOf(t[2], left[1][k], left[1][k + 1], 2) < 0) {
                    addStep(RELEASE_IMAGE, left[1][k], 0);
                }
            }
            for (int k = 0; k < left[2].length; k++) {
                if (indexOf(t[3], left[2][k], -1, 1) < 0) {
                    addStep(RELEASE_ANIM, left[2][k], 0);
                }
            }
            addStep(GARBAGE, 0, 0);
        }
        // Only the first load of a game reads the hero's tables, the images of play, the hero's
        // sheet at spear level vars[18] and the animation sets every area uses; later areas keep
        // them.
        if (left == null) {
            addStep(LOAD_TABLES, 0, 0);
            for (int k = 0; k < PLAY_IMAGES.length; k++) {
                addStep(LOAD_ZNN, PLAY_IMAGES[k], 0);
            }
            addStep(LOAD_ZNN_PART, HERO_IMAGES, this.vars[18]);
            addStep(LOAD_ANIM, HERO_SET, 0);
            addStep(LOAD_ANIM, EFFECT_SET, 0);
            addStep(LOAD_ANIM, PORTRAIT_SET, 0);
            addStep(LOAD_ANIM, SUCCESS_SET, 0);
        }
        for (int k = 0; k < t[1].length; k++) {
            if (left == null || indexOf(left[0], t[1][k], -1, 1) < 0) {
                addStep(LOAD_PNG, t[1][k], 0);
            }
        }
        for (int k = 0; k < t[2].length; k += 2) {
            if (left == null || indexOf(left[1], t[2][k], t[2][k + 1], 2) < 0) {
                addStep(LOAD_ZNN, t[2][k], t[2][k + 1]);
            }
        }
        for (int k = 0; k < t[3].length; k++) {
            if (left == null || indexOf(left[2], t[3][k], -1, 1) < 0) {
                addStep(LOAD_ANIM, t[3][k], 0);
            }
        }
    }

    /**
     * Where (set, part) stands in a list of stride 1 (part -1) or 2; -1 when it does not.
     */
    private static int indexOf(short[] list, int set, int part, int stride) {
        for (int k = 0; k < list.length; k += stride) {
            // Stride 2 compares the part in the following slot; stride 1 ignores part.
            if (list[k] == set && (stride == 1 || list[k + 1] == part)) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Hero's tables: the number of actionMap rows, those rows, statScales, skillTable,
     * actionAnimations and actionMoves, then one moveFrames row a line.
     */
    static void loadTables() {
        short[][] t = readTables("/data/hero.txt");
        // Row 0 gives the number of actionMap rows. With 2 rows, statScales is row 3, actionMoves
        // row 6, and moveFrames starts at row 7.
        int levels = t[0][0];
        Data.actionMap = new byte[levels][];
        for (int i = 0; i < levels; i++) {
            Data.actionMap[i] = toBytes(t[1 + i]);
        }
        Data.statScales = toBytes(t[1 + levels]);
        Data.skillTable = toBytes(t[2 + levels]);
        Data.actionAnimations = toBytes(t[3 + levels]);
        Data.actionMoves = t[4 + levels];
        Data.moveFrames = new byte[t.length - 5 - levels][];
        for (int i = 0; i < Data.moveFrames.length; i++) {
            Data.moveFrames[i] = toBytes(t[5 + levels + i]);
        }
    }

    private static byte[] toBytes(short[] values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // Values outside the byte range wrap (200 becomes -56); -1 stays -1 for the "not
            // available" marks.
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /**
     * Reads a table file: a table a line, a word that names it and then its numbers; '#' starts a
     * comment.
     */
    static short[][] readTables(String name) {
        Vector rows = new Vector();
        try {
            // The file is read as UTF-8.
            BufferedReader in = new BufferedReader(new InputStreamReader(MIDPHelper.d(Game.class, name), "UTF-8"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                int comment = line.indexOf('#');
                StringTokenizer tokens = new StringTokenizer(comment >= 0 ? line.substring(0, comment) : line);
                if (tokens.hasMoreTokens()) {
                    tokens.nextToken();
                    short[] row = new short[tokens.countTokens()];
                    for (int i = 0; i < row.length; i++) {
                        // A word that is not a short number throws NumberFormatException, which is
                        // not caught here.
                        row[i] = Short.parseShort(tokens.nextToken());
                    }
                    rows.addElement(row);
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        short[][] tables = new short[rows.size()][];
        rows.copyInto(tables);
        return tables;
    }

    /**
     * Loading is done: the player stands at the target, with the area's npcs and chests placed.
     */
    private void enterArea() {
        int area = this.target[0];
        this.vars[2] = area;
        this.vars[3] = this.target[1];
        // The player is made only after start has set it to null; later areas keep it and only
        // move it.
        if (this.player == null) {
            this.player = new Hero();
            this.player.set = HERO_SET;
            this.player.init(0, this.vars[18], 0, 1, 0, this.target[2], this.target[3]);
            applyStats();
            // A saved life is used once and then cleared; 0 means full life.
            this.player.hp = this.savedHp > 0 ? this.savedHp : this.player.maxHp;
            this.savedHp = 0;
            this.portraitAnim = new Animation(PORTRAIT_SET, this.screenCenterX, this.screenCenterY);
            this.successAnim = new Animation(SUCCESS_SET, this.screenCenterX, 175);
        }
        this.player.posX = this.target[2];
        this.player.posY = this.target[3];
        // Markers are counted first to size the arrays, and markers of other areas are skipped.
        this.npcs = new Actor[countRows(Data.npcMarkers, 7, 0, area)];
        this.npcRooms = new int[this.npcs.length];
        for (int k = 0, n = 0; k < Data.npcMarkers.length; k += 7) {
            if (Data.npcMarkers[k] == area) {
                this.npcRooms[n] = Data.npcMarkers[k + 1];
                this.npcs[n] = place(NPC, Data.npcMarkers[k + 5], Data.npcMarkers[k + 2], Data.npcMarkers[k + 3]);
                this.npcs[n].type = Data.npcMarkers[k + 4];
                this.npcs[n++].facing = (byte) Data.npcMarkers[k + 6];
            }
        }
        this.chests = new Actor[countRows(Data.chestMarkers, 5, 1, area)];
        this.chestRooms = new int[this.chests.length];
        for (int k = 0, n = 0; k < Data.chestMarkers.length; k += 5) {
            if (Data.chestMarkers[k + 1] == area) {
                this.chestRooms[n] = Data.chestMarkers[k + 2];
                this.chests[n] = place(CHEST, CHEST_SET, Data.chestMarkers[k + 3], Data.chestMarkers[k + 4]);
                // A chest's type is its row; progress[6] holds a bit for each chest opened
                this.chests[n].type = k / 5;
                if ((this.progress[6] & 1 << k / 5) != 0) {
                    // An opened chest shows open, and openChest passes over it because its state
                    // is not 0.
                    this.chests[n].state = 1;
                    this.chests[n].setAnimation(1);
                }
                n++;
            }
        }
        for (int j = 0; j < Data.teleportPoints.length / 7; j++) {
            // Entering an area reaches all its teleport points. The tip shows only if an earlier
            // point exists, so the first point passes without a tip.
            if (Data.teleportPoints[j * 7 + 4] == area && (this.progress[5] & 1 << j) == 0) {
                if (this.progress[5] != 0) {
                    shortTip(NEW_POINT_TIP);
                }
                this.progress[5] |= 1 << j;
            }
        }
        enterRoom();
        // This starts a count that updatePlay clears after 39 more frames.
        this.vars[69] = 1;
        // A new game shows the portrait and story before play.
        if (this.story) {
            this.story = false;
            this.vars[30] = 0;
            this.portraitAnim.setAnimation(0);
            changeState(STORY, 0);
        } else {
            changeState(PLAY, 0);
        }
    }

    private static int countRows(short[] table, int stride, int column, int area) {
        int count = 0;
        for (int k = column; k < table.length; k += stride) {
            if (table[k] == area) {
                count++;
            }
        }
        return count;
    }

    private static Actor place(int kind, int set, int x, int y) {
        Actor actor = new Actor();
        actor.kind = kind;
        actor.set = set;
        actor.posX = x;
        actor.posY = y;
        actor.setAnimation(0);
        return actor;
    }

    /**
     * The actors of the room the player is in, and a few black frames between rooms.
     */
    private void enterRoom() {
        this.actors.removeAllElements();
        this.lowerActors.removeAllElements();
        // The player is always added first; the sort in updatePlay may move it.
        this.actors.addElement(this.player);
        for (int n = 0; n < this.npcs.length; n++) {
            if (this.npcRooms[n] == this.vars[3]) {
                this.actors.addElement(this.npcs[n]);
            }
        }
        for (int n = 0; n < this.chests.length; n++) {
            if (this.chestRooms[n] == this.vars[3]) {
                // Chests go in lowerActors and stay out of the y sort.
                this.lowerActors.addElement(this.chests[n]);
            }
        }
        // Enemies are spawned anew on every entry, so a room's enemies return when it is entered
        // again; spawn sets bossFight again.
        this.enemies.removeAllElements();
        this.bossFight = false;
        for (int k = 0; k < Data.spawnTable.length; k += 5) {
            if (Data.spawnTable[k] == this.vars[2] && Data.spawnTable[k + 1] == this.vars[3]) {
                spawn(Data.spawnTable[k + 4], Data.spawnTable[k + 2], Data.spawnTable[k + 3]);
            }
        }
        // No npc is in reach until updatePlay checks.
        this.vars[54] = -1;
        this.vars[35] = 3;
        camera();
    }

    /**
     * An enemy: a Hero of its own actionMap row, with life and attack from Data.enemyStats. A boss
     * that has been beaten (its quest stage passed) does not come back.
     */
    private void spawn(int type, int x, int y) {
        short[] stats = Data.enemyStats[type];
        int boss = -1;
        // When several boss rows share this enemy type, the last one wins.
        for (int b = 0; b < Data.bossStats.length; b++) {
            if (Data.bossStats[b][0] == type) {
                boss = b;
            }
        }
        // bossDefeated sets the stage to the boss's stage + 1, so a stage past it means the boss
        // was beaten.
        if (boss >= 0 && this.progress[3] > Data.bossStats[boss][3]) {
            return;
        }
        Hero enemy = new Hero();
        enemy.set = stats[1];
        enemy.init(stats[0], 0, 0, 0, ENEMY, x, y);
        enemy.type = type;
        enemy.maxHp = stats[2];
        enemy.hp = enemy.maxHp;
        enemy.attack = stats[3];
        enemy.loadStats();
        if (boss >= 0) {
            // The boss's life shows in the layered bar at the bottom of the screen, not over it (state 2)
            enemy.state = 2;
            enemy.nameIndex = Data.bossStats[boss][1];
            // barTop is the number of life bars, and barBottom counts the bars lost.
            enemy.barTop = Data.bossStats[boss][2];
            enemy.barBottom = 0;
            this.bosses[0] = enemy;
            this.bossRow = boss;
            this.bossFight = true;
            tip(FIRST_BOSS);
        }
        this.enemies.addElement(enemy);
        this.actors.addElement(enemy);
    }

    private void updatePlay() {
        // The special skill's cut-in (vars[71] 2 to 9) and the level-up panel hold the room still.
        if (this.vars[71] > 0) {
            // Counts from 2 to 9, then back to 0, holding the room for 8 frames.
            this.vars[71] = this.vars[71] < 9 ? this.vars[71] + 1 : 0;
            return;
        }
        // vars[75] is the level-up panel. A long tip also holds everything, the secret realm's
        // clock included.
        if (this.vars[75] > 0 || longTip()) {
            return;
        }
        if (this.sceneLines != null) {
            // The letterbox closes in before a story scene.
            if ((this.vars[37] += 4) >= LETTERBOX) {
                this.frames = 0;
                changeState(EFFECT, 0);
            }
            return;
        }
        // A short tip stays for 31 frames.
        if (this.tipIndex >= 0 && ++this.tipMode > TIP_FRAMES) {
            this.tipIndex = -1;
        }
        // tip gives each first-event tip only once and only when no tip shows, so these calls are
        // tried every frame until they get through.
        tip(FIRST_PLAY);
        if (this.vars[19] == 1) {
            tip(FIRST_BATTLE);
        }
        if (this.vars[2] >= REALM_AREA) {
            tip(FIRST_REALM);
        }
        // One second every 16 frames, so 60 seconds last 960 frames. The count runs only while
        // vars[66] > 0, and the realm ends when it reaches 0.
        if (this.vars[66] > 0 && ++this.frames % SECOND_FRAMES == 0 && --this.vars[66] == 0) {
            // The secret realm's time is up.
            leaveRealm();
            return;
        }
        // The tutorial starts once the next spear upgrade (cost row vars[18] * 8) is affordable,
        // and only in plain play.
        if (this.tutorialStep == 1 && this.vars[7] == 0 && affordable(this.vars[18] * Data.materialStride)) {
            this.tutorialStep = 2;
            this.vars[7] = 11;
        }
        if (this.vars[76] > 0) {
            this.vars[76]--;
        }
        if (this.queryFrames > 0 && --this.queryFrames == 0) {
            this.vars[45] = 0;
        }
        if (this.vars[62] > 0) {
            this.vars[62]--;
        }
        if (this.vars[41] > 0) {
            this.vars[41]--;
        }
        // vars[17] counts SLOW_FRAMES from the boss's fall; at 0 the quest moves on.
        if (this.vars[17] > 0 && --this.vars[17] == 0) {
            bossDefeated();
        }
        // The fighters act only in play mode (vars[7] 0); tick does nothing for other values.
        fight(this.player);
        if (this.vars[7] == 0) {
            keepInRoom(this.player);
            // The npc in reach, if any, and what each has to say
            this.vars[54] = -1;
            for (int n = 0; n < this.npcs.length; n++) {
                this.npcs[n].talkState = talkState(this.npcs[n].type);
                // If several npcs are in reach, the last in marker order wins; every npc's
                // talkState is refreshed, whatever its room.
                if (this.npcRooms[n] == this.vars[3] && distance(this.npcs[n]) <= Data.defaultRange) {
                    this.vars[54] = n;
                }
            }
            short[] doors = Data.doors[this.vars[3]];
            for (int k = 0; k < doors.length; k += 9) {
                // A door catches the player within 16 pixels on x and 24 on y of its point.
                if (Math.abs(this.player.posX - doors[k + 1]) <= 16 && Math.abs(this.player.posY - doors[k + 2]) <= 24) {
                    // A different room means a move within the area; the door's own room as target
                    // means the door leads to another area.
                    if (doors[k + 3] != this.vars[3]) {
                        this.vars[3] = doors[k + 3];
                        this.player.posX = doors[k + 4];
                        this.player.posY = doors[k + 5];
                        // enterRoom sets the camera from the new position, so the position must be
                        // set first.
                        enterRoom();
                    } else if (doors[k + 6] == GATE_AREA && this.smsSent[GATE_OFFER] == 0) {
                        // The way on past this small world stays shut until bought: the player steps back.
                        this.player.move(PUSH[doors[k] * 2], PUSH[doors[k] * 2 + 1]);
                        offer(GATE_OFFER, PLAY);
                    } else {
                        // startLoading switches to LOADING, and the FADE set after it wins, so the
                        // fade plays before the queued loading.
                        startLoading(doors[k + 6], doors[k + 7], doors[k + 4], doors[k + 5]);
                        this.frames = 0;
                        changeState(FADE, 0);
                        return;
                    }
                    // Only the first door in reach is taken.
                    break;
                }
            }
        }
        // Backward, so removing an enemy does not skip the one after it.
        for (int k = this.enemies.size() - 1; k >= 0; k--) {
            Hero enemy = (Hero) this.enemies.elementAt(k);
            chase(enemy);
            fight(enemy);
            keepInRoom(enemy);
            // actionDone means the fall has played; the enemy is gone until the room is entered
            // again.
            if (enemy.actionDone) {
                this.enemies.removeElementAt(k);
                this.actors.removeElement(enemy);
            }
        }
        if (this.player.actionDone) {
            died();
        }
        treasures();
        // The player's sprite is taken out before the sort and added last when it shows, so it
        // always ends up after every actor.
        this.actors.removeElement(this.player.sprite);
        for (int k = 0; k < this.actors.size(); k++) {
            Actor actor = (Actor) this.actors.elementAt(k);
            // The player and enemies advance through tick in fight; the other actors advance by
            // their animation here.
            if (actor != this.player && actor.kind != ENEMY) {
                actor.nextFrame();
            }
        }
        for (int k = 0; k < this.lowerActors.size(); k++) {
            ((Actor) this.lowerActors.elementAt(k)).nextFrame();
        }
        // Nearer actors (larger y) are drawn later.
        for (int k = 1; k < this.actors.size(); k++) {
            Object actor = this.actors.elementAt(k);
            int j = k;
            // Insertion sort, which is stable, so actors on the same y keep their order.
            while (j > 0 && ((Actor) this.actors.elementAt(j - 1)).posY > ((Actor) actor).posY) {
                this.actors.setElementAt(this.actors.elementAt(j - 1), j);
                j--;
            }
            this.actors.setElementAt(actor, j);
        }
        if (this.player.sprite.visible && this.player.sprite.effect >= 0) {
            this.player.sprite.nextFrame();
            this.actors.addElement(this.player.sprite);
        }
        camera();
        if (this.vars[69] > 0 && ++this.vars[69] > 39) {
            this.vars[69] = 0;
        }
        for (int k = this.damageTexts.size() - 1; k >= 0; k--) {
            // Backward for removal; each damage text lasts 13 frames.
            if (--((FloatText) this.damageTexts.elementAt(k)).rise < -RISE) {
                this.damageTexts.removeElementAt(k);
            }
        }
        // Only the oldest pickup line rises; the others wait their turn.
        if (!this.pickups.isEmpty() && --((FloatText) this.pickups.elementAt(0)).rise < -RISE) {
            this.pickups.removeElementAt(0);
        }
        // The oldest notice drops after NOTICE_FRAMES, and the timer restarts for the next one.
        if (this.noticeCount > 0 && --this.noticeFrames == 0) {
            dropNotice();
        }
    }

    private void keepInRoom(Hero hero) {
        short[] info = Data.mapInfo[this.vars[3]];
        // Beyond the room's width, or off the floor band from info[2] to info[3], restorePosition
        // is called.
        if (hero.posX < 0 || hero.posX > info[0] || hero.posY < info[2] || hero.posY > info[3]) {
            hero.restorePosition();
        }
    }

    /**
     * One tick of a fighter. An action it has taken up is no longer buffered, except the fall, which
     * goes on until the fighter is gone; the blow of an attack action lands on its HIT_STEP tick.
     */
    private void fight(Hero hero) {
        // frameStep is read before tick, so the blow lands only on the tick that reaches HIT_STEP,
        // not on each tick that stays there.
        int step = hero.frameStep;
        hero.tick(this.vars[7]);
        if (hero.actionType == hero.nextAction && hero.nextAction > 1 && hero.nextAction != 7) {
            hero.nextAction = 0;
        }
        // Only attack actions 8 to 14 strike; 7 is the fall.
        if (hero.frameStep != step && hero.frameStep == HIT_STEP && hero.actionType >= 8 && hero.actionType <= 14) {
            strike(hero);
        }
    }

    /**
     * An enemy walks at the player, first to its row, and attacks when in reach; the boss alternates
     * blows and heavy blows.
     */
    private void chase(Hero enemy) {
        // Only idle (0) and walking (1) enemies with life left choose a new action.
        if (enemy.hp <= 0 || enemy.actionType > 1) {
            return;
        }
        if (enemy.cooldown > 0) {
            enemy.cooldown--;
        }
        int dx = this.player.posX - enemy.posX;
        int dy = this.player.posY - enemy.posY;
        enemy.setFacing(dx < 0 ? 0 : 1);
        if (Math.abs(dy) > Data.defaultRadius || Math.abs(dx) > Data.defaultRange) {
            // More than half the radius (6) off the player's row means a vertical move first;
            // otherwise horizontal. Directions are 2 up, 3 down, 1 left and 0 right.
            enemy.direction = Math.abs(dy) > Data.defaultRadius / 2 ? dy < 0 ? 2 : 3 : dx < 0 ? 1 : 0;
            enemy.nextAction = 1;
        } else if (enemy.cooldown == 0 && this.player.hp > 0) {
            // The boss's hitCount alternates 8 and 9, starting with 8; other enemies always use 8.
            // Either way 30 frames pass before the next blow.
            enemy.nextAction = (byte) (enemy == this.bosses[0] && enemy.hitCount++ % 2 == 1 ? 9 : 8);
            enemy.cooldown = 30;
        } else {
            enemy.nextAction = 0;
        }
    }

    /**
     * b stands in front of a, facing side, within reach (times the default range).
     */
    private static boolean inReach(Hero a, Actor b, int times) {
        int dx = b.posX - a.posX;
        // dirTable[facing] is -1 for side 0 and 1 for side 1, so b must be on the side a faces or
        // level with it. The reach is 40 times the factor, so 80 for the sash.
        return Math.abs(b.posY - a.posY) <= Data.defaultRadius && dx * Actor.dirTable[a.facing] >= 0
                && Math.abs(dx) <= Data.defaultRange * times;
    }

    /**
     * The blow of an attack action lands. The player's blows: 8-10 the spear, 11 the special skill on
     * every enemy on the screen, 12 the ring on the locked enemy, 13 the sash on all before it at twice
     * the reach; the treasures' damage grows with their level.
     */
    private void strike(Hero hero) {
        if (hero != this.player) {
            // An enemy's blow reaches only the player.
            if (this.player.hp > 0 && inReach(hero, this.player, 1)) {
                hurtPlayer(hero);
            }
            return;
        }
        for (int k = this.enemies.size() - 1; k >= 0; k--) {
            Hero enemy = (Hero) this.enemies.elementAt(k);
            int damage = this.player.getDamage();
            boolean hit;
            if (this.player.actionType == 11) {
                // On the screen means the enemy's screen x (posX plus camera offset vars[5]) lies
                // within 160 of the centre, that is from 0 to 320.
                hit = Math.abs(enemy.posX + this.vars[5] - this.screenCenterX) <= this.screenCenterX;
            } else if (this.player.actionType == 12) {
                // lockX is the locked enemy's index in enemies.
                hit = k == this.player.lockX;
                // Ring level L multiplies the damage by L + 2, so level 1 deals 3 times attack.
                damage *= this.vars[44] + 2;
            } else if (this.player.actionType == 13) {
                hit = inReach(this.player, enemy, 2);
                damage *= this.vars[46] + 2;
            } else {
                hit = inReach(this.player, enemy, 1);
            }
            if (hit && enemy.hp > 0) {
                hit(enemy, damage);
            }
        }
        // boosted is cleared only after every enemy has been checked, so the special skill's blow
        // is the same on all of them.
        this.player.boosted = false;
    }

    /**
     * The player's blow takes damage from an enemy's life and fills power; a boss loses a bar of life
     * before it falls.
     */
    private void hit(Hero enemy, int damage) {
        enemy.hp -= damage;
        rise(this.damageTexts, enemy, damage, 0);
        int power = this.vars[47];
        // 10 power per landed blow, capped at maxPower: 10 blows fill it.
        this.vars[47] = Math.min(this.maxPower, power + POWER_PER_HIT);
        // Only the blow that fills the power gives the tip or the box.
        if (power < this.maxPower && this.vars[47] == this.maxPower) {
            // Full power: the tip the first time, the box of the same text after
            if ((this.progress[7] & 1 << FIRST_POWER) != 0) {
                this.vars[62] = TIP_FRAMES;
            }
            tip(FIRST_POWER);
        }
        if (enemy.hp > 0) {
            // A boss is not staggered by blows.
            if (enemy != this.bosses[0]) {
                enemy.nextAction = 3;
            }
        } else if (enemy == this.bosses[0] && enemy.barBottom + 1 < enemy.barTop) {
            enemy.barBottom++;
            enemy.hp = enemy.maxHp;
        } else {
            enemy.hp = 0;
            enemy.state = 2;
            enemy.nextAction = 7;
            if (enemy == this.bosses[0]) {
                this.bossFight = false;
                this.vars[17] = SLOW_FRAMES;
                // A 6-frame flash of kind 1; an enemy's heavy blow uses kind 0.
                this.vars[41] = 6;
                this.vars[42] = 1;
            }
            short[] reward = Data.enemyRewards[enemy.type];
            gain(0, reward[1], enemy);
            short[] drop = Data.enemyDrops[enemy.type];
            // Gold always. The drop comes when a roll of 0-99 is below its chance, so a 40 gives
            // it 40 times in 100.
            if (this.random.nextInt(100) < drop[2]) {
                gain(drop[0], drop[1], enemy);
            }
            gainXp(reward[0]);
        }
    }

    /**
     * An enemy's blow: the player loses life and may take the enemy's status; a heavy blow (9) flashes
     * the screen.
     */
    private void hurtPlayer(Hero enemy) {
        int damage = enemy.getDamage();
        this.player.hp -= damage;
        rise(this.damageTexts, this.player, damage, 2);
        if (enemy.actionType == 9) {
            this.vars[41] = 6;
            this.vars[42] = 0;
        }
        int status = Data.enemyStats[enemy.type][4];
        // A status already on is not applied again.
        if (status >= 0 && !this.player.hasStatus(status)) {
            this.player.applyStatus((byte) status, (short) 0);
            tip(FIRST_STATUS);
        }
        if (this.player.hp > 0) {
            this.player.nextAction = 3;
        } else {
            this.player.hp = 0;
            this.player.nextAction = 7;
        }
    }

    /**
     * The player has fallen: with a doll the revive prompt, else the game is over.
     */
    private void died() {
        // Cleared so died runs once per fall.
        this.player.actionDone = false;
        if (this.vars[2] >= REALM_AREA) {
            // A fall in the secret realm costs nothing: back at its door
            revive();
            leaveRealm();
        } else if (this.inventory[8] > 0) {
            this.dollChoice = 0;
            this.vars[7] = 7;
        } else {
            offer(REVIVE_OFFER, PLAY);
        }
    }

    /**
     * An offer's pages, then its messages one by one; back to the state end when it is over.
     */
    private void offer(int item, int end) {
        this.billingItem = item;
        this.billingIndex = item;
        // An offer's page screen has the offer's own number, 0 to 4.
        this.msgMenu = item;
        this.page = 0;
        this.sendState = 0;
        this.offerReturn = end;
        changeState(MSG, 0);
    }

    /**
     * The left soft key turns an offer's or a confirmation's pages and confirms on the last; the right
     * soft key declines. A message sent, the next is confirmed; failed, the offer ends ungranted.
     */
    private void msgKey(int action) {
        if (this.msgMenu == PREMIUM || this.msgMenu == NO_GOLD) {
            if (this.msgMenu == PREMIUM && (action == 0 || action == 1)) {
                this.payChoice ^= 1;
            } else if ((action == 4 || action == 5) && this.msgMenu == PREMIUM && this.payChoice == 0) {
                // The level cap, once bought, is not sold again.
                if (this.smsSent[CAP_OFFER] == 0) {
                    offer(CAP_OFFER, SHOP_TYPE);
                }
            } else if (action == 4 || action == 5) {
                // The other premium choice and the no-gold screen both offer GOLD_OFFER, returning
                // to the shop type or the buy list.
                offer(GOLD_OFFER, this.msgMenu == PREMIUM ? SHOP_TYPE : BUY);
            } else if (action == 6) {
                changeState(this.msgMenu == PREMIUM ? SHOP_TYPE : BUY, 0);
            }
        } else if (this.msgMenu < SMS_SENDING) {
            // With pages null, the first 5 goes straight on.
            if (action == 5 && this.pages != null && this.page < this.pages.length - 1) {
                this.page++;
            } else if (action == 5 && this.msgMenu < SMS_CONFIRM) {
                this.msgMenu = SMS_CONFIRM;
                this.page = 0;
            } else if (action == 5) {
                this.sendState = 1;
                this.msgMenu = SMS_SENDING;
                // The message is sent on its own thread while the frame loop keeps drawing
                // SMS_SENDING.
                new Thread(this).start();
            } else if (action == 6) {
                endOffer(false);
            }
        } else if (this.sendState != 1 && action == 6) {
            // The counter is above 0 when the offer needs more messages, so the next one is
            // confirmed. It drops back to 0 after the last.
            if (this.sendState == 3 && this.smsSent[this.billingItem + 5] > 0) {
                this.msgMenu = SMS_CONFIRM;
                this.page = 0;
            } else {
                endOffer(this.sendState == 3);
            }
        }
    }

    /**
     * Sends the offer's next message, in the background: sendState 3 when it went through, 2 when it
     * failed. With the last of the offer's messages through, the offer is granted and saved.
     */
    @Override
    public void run() {
        try {
            MessageConnection connection = (MessageConnection) Connector.open(SMS_ADDRESS);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            // The payload is the offer number.
            message.setPayloadText(Integer.toString(this.billingItem));
            connection.send(message);
            connection.close();
            // The count rises only after send and close both succeed. At smsCounts the offer
            // counts as bought: 8 messages for the big gold's 100000.
            if (++this.smsSent[this.billingItem + 5] == this.smsCounts[this.billingItem]) {
                this.smsSent[this.billingItem + 5] = 0;
                this.smsSent[this.billingItem] = 1;
                this.inventory[0] += OFFER_GOLD[this.billingItem];
                if (this.billingItem == REVIVE_OFFER) {
                    this.inventory[8]++;
                    // The revive gives a doll and revives without using it.
                    revive();
                }
                // Saved at once, so the grant is kept without a visit to the record stone.
                save();
            }
            this.sendState = 3;
        } catch (Exception e) {
            // Any failure leaves sendState 2 and the message uncounted.
            this.sendState = 2;
        }
    }

    private void endOffer(boolean granted) {
        changeState(this.offerReturn, 0);
        // Declining the revive ends the game; other offers just go back.
        if (!granted && this.billingItem == REVIVE_OFFER) {
            tell(GAME_OVER, TITLE);
        }
    }

    private void leaveRealm() {
        this.vars[66] = 0;
        // Back to where the player stood at the realm door, with the same fade as a door.
        startLoading(this.realmReturn[0], this.realmReturn[1], this.realmReturn[2], this.realmReturn[3]);
        this.frames = 0;
        changeState(FADE, 0);
    }

    private void revive() {
        this.player.hp = this.player.maxHp;
        this.vars[47] = this.maxPower;
        this.player.nextAction = 0;
        this.player.setAction(0);
        this.vars[7] = 0;
    }

    /**
     * The boss's fall has played: the quest moves on, and a story scene tells of it, with the boss's fall
     * as its effect.
     */
    private void bossDefeated() {
        // The stage after the boss's also keeps spawn from bringing the boss back.
        this.progress[3] = (short) (Data.bossStats[this.bossRow][3] + 1);
        this.sceneLines = new int[]{Data.bossDefeats[this.bossRow]};
        // The effect uses the boss's own set, animation 3, 40 pixels below the centre.
        this.effect = new Animation(this.bosses[0].set, this.screenCenterX, this.screenCenterY + 40);
        this.effect.setAnimation(3);
    }

    /**
     * The tip of an event the first time it happens, when no other tip shows.
     */
    private void tip(int event) {
        // While another tip shows, the event is not marked and waits for a later frame.
        if (this.tipIndex < 0 && (this.progress[7] & 1 << event) == 0) {
            this.progress[7] |= 1 << event;
            shortTip(TIPS[event]);
        }
    }

    private void shortTip(int text) {
        this.tipIndex = text;
        this.tipMode = 0;
    }

    /**
     * A long tip holds play until 0.
     */
    private boolean longTip() {
        // These numbers must match the long tips of Data.texts; 12 and 15 are short ones.
        return this.tipIndex == 14 || this.tipIndex >= 27 && this.tipIndex <= 32 || this.tipIndex == 122;
    }

    /**
     * The ring's lock follows its enemy; the sash swings once charged; casting lasts while a treasure's
     * action is taken or waiting.
     */
    private void treasures() {
        if (this.aiming && this.enemies.isEmpty()) {
            this.aiming = false;
            this.vars[45] = 0;
        } else if (this.aiming) {
            // After enemies fall the lock index can point past the end, so it is clamped to the
            // last enemy.
            Hero locked = (Hero) this.enemies.elementAt(Math.min(this.player.lockX, this.enemies.size() - 1));
            this.vars[50] = locked.posX;
            // The marker sits 40 pixels above the locked enemy.
            this.vars[51] = locked.posY - 40;
        }
        // The sash swings after CHARGE_FRAMES (10) frames; the right soft key during the charge
        // cancels it.
        if (this.charging && --this.chargeFrames == 0) {
            this.charging = false;
            this.casting = true;
            this.player.nextAction = 13;
        }
        if (this.casting) {
            int action = this.player.actionType, next = this.player.nextAction;
            // Casting ends once neither 12 nor 13 is taken or waiting.
            this.casting = action == 12 || action == 13 || next == 12 || next == 13;
        }
    }

    /**
     * Life and attack: the level's base and the spear's.
     */
    private void applyStats() {
        // Spear level L adds levelStats[L * 10 + 8] life and [L * 10 + 9] attack, so level 2 adds
        // 100 and 10.
        this.player.maxHp = this.stats[1] + Data.levelStats[this.vars[18] * 10 + 8];
        this.player.attack = this.stats[2] + Data.levelStats[this.vars[18] * 10 + 9];
        this.player.loadStats();
    }

    private void gainXp(int xp) {
        this.vars[58] += xp;
        notice(XP_NOTICE, xp);
        if (this.vars[58] < this.vars[59]) {
            return;
        }
        // The cap is levelCount (10), or 50 once the cap offer is bought. At the cap, experience
        // stays at the goal.
        if (this.stats[0] >= (this.smsSent[CAP_OFFER] != 0 ? Data.levelGrowth.length - 1 : Data.levelCount)) {
            this.vars[58] = this.vars[59];
            return;
        }
        // The panel reads level, life and attack from before the rise.
        this.levelUpGains = new int[][]{{this.stats[0]}, {this.stats[1]}, {this.stats[2]}};
        // One level per call, with the surplus carried over: 130 of 100 leaves 30 toward the next
        // 200.
        this.vars[58] -= this.vars[59];
        short[] growth = Data.levelGrowth[++this.stats[0]];
        this.stats[1] += growth[1];
        this.stats[2] += growth[2];
        this.vars[59] = growth[0];
        applyStats();
        this.player.hp = this.player.maxHp;
        // vars[75] opens the level-up panel, and play holds until 5 is pressed.
        this.vars[75] = 1;
    }

    /**
     * An item into the inventory (0 gold, 1-7 stones, 8 dolls), or life (9) and power (10) back by the
     * amount in percent; its pickup line rises from where it came.
     */
    private void gain(int item, int amount, Actor from) {
        // Items 0 to 8 go into the inventory; 9 and 10 take effect at once.
        if (item < this.inventory.length) {
            this.inventory[item] += amount;
            notice(ITEM_NOTICE + item, amount);
            // Only stones 1 to 7 give the stone tip.
            if (item > 0 && item < 8) {
                tip(FIRST_STONE);
            }
        } else {
            this.player.heal(amount);
            if (item == 10) {
                this.vars[47] = this.maxPower;
            }
        }
        rise(this.pickups, from, amount, item);
    }

    private static void rise(Vector texts, Actor from, int value, int kind) {
        FloatText text = new FloatText();
        text.x = from.posX - 10;
        text.y = from.posY;
        text.value = value;
        text.kind = kind;
        texts.addElement(text);
    }

    private void notice(int text, int value) {
        // At most three lines: a fourth drops the oldest first.
        if (this.noticeCount == this.noticeIds.length) {
            dropNotice();
        }
        this.noticeIds[this.noticeCount] = text;
        this.noticeValues[this.noticeCount++] = value;
        this.noticeFrames = NOTICE_FRAMES;
    }

    private void dropNotice() {
        this.noticeCount--;
        System.arraycopy(this.noticeIds, 1, this.noticeIds, 0, this.noticeCount);
        System.arraycopy(this.noticeValues, 1, this.noticeValues, 0, this.noticeCount);
        this.noticeFrames = NOTICE_FRAMES;
    }

    /**
     * The camera offset keeps the player in the middle of the screen, but not past the room's edges.
     */
    private void camera() {
        short[] info = Data.mapInfo[this.vars[3]];
        // The offset stays between 320 minus the room's size and 0. A 640-wide room with the
        // player at x 600 gives max(-320, min(0, -440)) = -320.
        this.vars[5] = Math.max(this.screenWidth - info[0], Math.min(0, this.screenCenterX - this.player.posX));
        this.vars[6] = Math.max(this.screenHeight - info[1], Math.min(0, this.screenCenterY - this.player.posY));
    }

    private void playKey(int action) {
        if (this.vars[75] > 0) {
            // The level-up panel waits for 5.
            if (action == 4) {
                this.vars[75] = 0;
                tip(FIRST_LEVEL);
                // Reaching the cap without having bought it brings the cap offer.
                if (this.stats[0] == Data.levelCount && this.smsSent[CAP_OFFER] == 0) {
                    offer(CAP_OFFER, PLAY);
                }
            }
        } else if (longTip()) {
            if (action == 12) {
                this.tipIndex = -1;
            }
        } else if (this.vars[7] == 3 && action == 4) {
            // The dialog: the next two sub-lines, the next line, or the end, where the quest may move on
            short[] script = Data.dialogScripts[this.vars[22]];
            // Two sub-lines per press, then the script's next triple.
            if (this.vars[24] + 2 < Data.dialogTexts[script[this.vars[23] * 3 + 2]].length) {
                this.vars[24] += 2;
            } else if ((this.vars[23] + 1) * 3 < script.length) {
                this.vars[23]++;
                this.vars[24] = 0;
            } else {
                this.vars[7] = 0;
                if (this.dialogNext >= 0) {
                    // A dialogNext of -1 leaves the stage as it is.
                    this.progress[3] = (short) this.dialogNext;
                }
            }
        } else if (this.vars[7] == 11) {
            // The tutorial: its steps move on by the keys they ask for, the fourth into the status screen
            if (this.tutorialStep == 2 && action == 5 || this.tutorialStep == 3 && action == 4) {
                this.tutorialStep++;
            } else if (this.tutorialStep == 4 && action == 6) {
                this.tutorialStep = 5;
                this.vars[7] = 0;
                this.statusTab = 1;
                this.treasure = 0;
                changeState(STATUS, 0);
            }
        } else if (this.vars[7] == 4) {
            if (action == 6) {
                this.vars[7] = 0;
            }
        } else if (this.vars[7] == 5) {
            // The record stone: save, or teleport when more than one point has been reached
            if (action == 0 || action == 1) {
                // Toggles between 0 and vars[56]. With one point reached vars[56] is 0, and saving
                // is the only choice.
                this.vars[57] = this.vars[56] - this.vars[57];
            } else if ((action == 4 || action == 5) && this.vars[57] == 0) {
                this.vars[7] = 0;
                save();
                shortTip(SAVED_TIP);
            } else if (action == 4 || action == 5) {
                this.vars[7] = 0;
                // The list opens on the current area's point, the last one if there are several.
                for (int j = 0; j < Data.teleportPoints.length / 7; j++) {
                    if (Data.teleportPoints[j * 7 + 4] == this.vars[2]) {
                        this.vars[33] = j;
                    }
                }
                changeState(TELEPORT, 0);
            } else if (action == 6) {
                this.vars[7] = 0;
            }
        } else if (this.vars[7] == 6) {
            // The door to the secret realm: enter for its gold, or leave
            if (action == 2 || action == 3) {
                this.dungeonChoice ^= 1;
            } else if ((action == 4 || action == 5) && this.dungeonChoice == 0) {
                this.vars[7] = 0;
                // vars[63] is 0 from talk, so the first realm costs 1000.
                int cost = (this.vars[63] + 1) * 1000;
                if (this.inventory[0] < cost) {
                    offer(BIG_GOLD_OFFER, PLAY);
                } else {
                    this.inventory[0] -= cost;
                    // Where the player returns when the time runs out or the player falls.
                    this.realmReturn = new int[]{this.vars[2], this.vars[3], this.player.posX, this.player.posY};
                    this.vars[66] = REALM_SECONDS;
                    this.frames = 0;
                    // updatePlay runs only in PLAY, so the realm's seconds start counting after
                    // loading.
                    startLoading(REALM_AREA + this.vars[63], 0, 60, 260);
                }
            } else if (action == 4 || action == 5 || action == 6) {
                this.vars[7] = 0;
            }
        } else if (this.vars[7] == 7) {
            // The revive prompt: use a doll or give up
            if (action == 2 || action == 3) {
                this.dollChoice ^= 1;
            } else if (action == 4 && this.dollChoice == 0) {
                this.inventory[8]--;
                revive();
            } else if (action == 4) {
                tell(GAME_OVER, TITLE);
            }
        } else if (this.vars[7] == 8) {
            // Buy or sell, with the trader or the item shop
            if (action == 0 || action == 1) {
                this.vars[74] ^= 1;
            } else if (action == 4 || action == 5) {
                this.vars[7] = 0;
                this.itemChoice = 0;
                this.quantityOpen = 0;
                changeState(this.vars[74] == 0 ? BUY : SELL, 0);
            } else if (action == 6) {
                this.vars[7] = 0;
            }
        } else if (this.vars[7] != 0 || this.player.hp <= 0 || this.vars[71] > 0) {
            // In other modes, with a fallen player or during the cut-in, no other key counts.
            return;
        } else if (this.aiming) {
            // The ring: left and right move the lock, 5 throws, the right soft key cancels.
            if (action == 2 || action == 3) {
                // Left is -1 and right +1, wrapping. enemies is never empty here, because
                // treasures clears aiming when the last enemy goes.
                this.player.setLock((this.player.lockX + (action == 2 ? -1 : 1) + this.enemies.size()) % this.enemies.size(), 0, 1);
            } else if (action == 4 || action == 6) {
                this.aiming = false;
                this.vars[45] = 0;
                this.casting = action == 4;
                this.player.nextAction = (byte) (action == 4 ? 12 : 0);
            }
        } else if (this.charging || this.casting) {
            if (action == 6) {
                this.charging = false;
            }
        } else if (action == 5) {
            changeState(GAME_MENU, 0);
        } else if (action == 6) {
            this.statusTab = 0;
            this.treasure = 0;
            changeState(STATUS, 0);
        } else if (action >= 0 && action <= 3) {
            this.player.direction = DIRECTIONS[action];
            this.player.nextAction = 1;
            // Only left and right turn the hero.
            if (action >= 2) {
                this.player.setFacing(action == 2 ? 0 : 1);
            }
        } else if (action == 4 && this.vars[54] >= 0) {
            talk(this.npcs[this.vars[54]]);
        } else if (action == 4) {
            if (!openChest()) {
                // Each blow of a combo is the next of 8, 9 and 10.
                this.player.nextAction = (byte) (8 + this.player.comboCount % 3);
            }
        } else if (action == 8 && this.vars[47] == this.maxPower && this.vars[19] == 1) {
            // The special skill: its cut-in, then a doubled blow on every enemy on the screen
            this.vars[47] = 0;
            this.vars[71] = 2;
            this.player.boosted = true;
            this.player.nextAction = 11;
        } else if (action == 10 && !this.enemies.isEmpty()) {
            // The nearest by x plus y distance is locked; a tie keeps the earlier enemy.
            int nearest = 0;
            for (int k = 1; k < this.enemies.size(); k++) {
                if (distance((Actor) this.enemies.elementAt(k)) < distance((Actor) this.enemies.elementAt(nearest))) {
                    nearest = k;
                }
            }
            this.player.setLock(nearest, 0, 1);
            this.aiming = true;
            this.vars[45] = 1;
            this.vars[68] = 9;
        } else if (action == 9) {
            query();
        } else if (action == 11) {
            this.player.setAim(Actor.dirTable[this.player.facing], 0, 2);
            this.player.nextAction = 0;
            this.charging = true;
            this.chargeFrames = CHARGE_FRAMES;
        } else if (action == 12) {
            // The map: the area's rooms centred on the screen
            int left = Short.MAX_VALUE, top = Short.MAX_VALUE, right = 0, bottom = 0;
            for (int r = 0; r < Data.roomRects.length; r++) {
                left = Math.min(left, Data.roomRects[r][0]);
                top = Math.min(top, Data.roomRects[r][1]);
                right = Math.max(right, Data.roomRects[r][0] + Data.roomRects[r][2]);
                bottom = Math.max(bottom, Data.roomRects[r][1] + Data.roomRects[r][3]);
            }
            this.vars[52] = this.screenCenterX - (left + right) / 2;
            this.vars[53] = this.screenCenterY - (top + bottom) / 2;
            this.vars[7] = 4;
        }
    }

    /**
     * The shop's list: up and down choose the item, the left soft key opens the quantity box, whose
     * left and right set how many and whose confirmation buys for the price, with gold enough, or sells
     * for half, of what is held.
     */
    private void shopKey(int action) {
        // Shop item i is inventory[i + 1], the seven stones.
        int price = Data.itemTable[this.itemChoice * 4 + 2];
        int held = this.inventory[this.itemChoice + 1];
        if (this.quantityOpen == 0) {
            if (action == 0 || action == 1) {
                // Seven items, wrapping both ways.
                this.itemChoice = (this.itemChoice + (action == 0 ? 6 : 1)) % 7;
            } else if (action == 4 || action == 5) {
                this.quantityOpen = 1;
                this.quantity = 1;
            } else if (action == 6) {
                changeState(PLAY, 0);
            }
        } else if (action == 2 && this.quantity > 1) {
            this.quantity--;
        } else if (action == 3 && this.quantity < (this.state == BUY ? 99 : held)) {
            this.quantity++;
        } else if (action == 6) {
            this.quantityOpen = 0;
        } else if ((action == 4 || action == 5) && this.state == BUY && this.inventory[0] >= price * this.quantity) {
            this.inventory[0] -= price * this.quantity;
            this.inventory[this.itemChoice + 1] += this.quantity;
            this.quantityOpen = 0;
        } else if ((action == 4 || action == 5) && this.state == BUY) {
            // Too little gold: gold is offered.
            this.payChoice = 0;
            this.msgMenu = NO_GOLD;
            changeState(MSG, 0);
        } else if ((action == 4 || action == 5) && this.state == SELL && held >= this.quantity) {
            // Half the price per item, rounded down: 3 of price 100 give 150.
            this.inventory[0] += price / 2 * this.quantity;
            this.inventory[this.itemChoice + 1] -= this.quantity;
            this.quantityOpen = 0;
        }
    }

    /**
     * The upgrade screen: in mode 0 up and down choose the ring's or the sash's level, and the left soft
     * key asks (mode 1) for the next level; confirming takes gold and stones once and works (mode 2),
     * or, without enough, offers the shop.
     */
    private void upgradeKey(int action) {
        int level = this.vars[TREASURE_VARS[this.treasure]];
        // The current level's cost row: the sash at level 2 starts at (10 + 2) * 8 = 96, with 3000
        // gold.
        int row = (this.treasure * 5 + level) * Data.materialStride;
        if (this.tutorialStep == 7 && action != 5) {
            // The tutorial asks for the left soft key, again and again.
            return;
        } else if (this.upgradeMode == 0) {
            // Only the ring and the sash choose a level; the spear always asks for its next.
            if (this.treasure > 0 && (action == 0 || action == 1)) {
                this.upgradeLevel = Math.max(0, Math.min(4, this.upgradeLevel + (action == 0 ? -1 : 1)));
            } else if (action == 5 && level < 4 && (this.treasure == 0 || this.upgradeLevel == level + 1)) {
                this.upgradeMode = 1;
                this.upgradeState = 0;
            } else if (action == 6) {
                this.statusTab = 1;
                changeState(STATUS, 0);
            }
        } else if (this.upgradeMode == 1 && this.upgradeState == 0 && (action == 4 || action == 5)) {
            if (affordable(row)) {
                // All 8 values are taken, gold included, after affordable has checked them all.
                for (int k = 0; k < Data.materialStride; k++) {
                    this.inventory[k] -= Data.upgradeCosts[row + k];
                }
                this.upgradeMode = 2;
                // vars[1] restarts the work's 20 frames.
                this.vars[1] = 0;
                if (this.tutorialStep == 7) {
                    this.tutorialStep = 0;
                }
            } else {
                this.upgradeState = 1;
            }
        } else if (this.upgradeMode == 1 && this.upgradeState == 1 && action == 5) {
            this.itemChoice = 0;
            this.quantityOpen = 0;
            changeState(BUY, 0);
        } else if (this.upgradeMode == 1 && (action == 6 || this.upgradeState == 2 && (action == 4 || action == 5))) {
            this.upgradeMode = 0;
        }
    }

    /**
     * Gold and stones enough for the upgrade cost row at row.
     */
    private boolean affordable(int row) {
        boolean enough = this.inventory[0] >= Data.upgradeCosts[row];
        for (int k = 1; k < Data.materialStride; k++) {
            enough &= this.inventory[k] >= Data.upgradeCosts[row + k];
        }
        return enough;
    }

    /**
     * The upgrade's work is done: the treasure rises a level; a new spear gives its life and attack, its
     * stage row and its sheet.
     */
    private void raise() {
        int level = ++this.vars[TREASURE_VARS[this.treasure]];
        if (this.treasure == 0) {
            // applyStats runs before the clamp, so life is kept within the new maximum.
            applyStats();
            this.player.setStage(level);
            // setStage has cleared the statuses; their timers go with them
            for (int i = 0; i < this.player.statusTimers.length; i++) {
                this.player.statusTimers[i] = 0;
            }
            this.player.hp = Math.min(this.player.hp, this.player.maxHp);
            // The hero's sheet is swapped for the new level's part.
            this.renderer.releaseImage(HERO_IMAGES);
            this.renderer.loadZnnPart(HERO_IMAGES, level);
        }
        this.upgradeLevel = Math.min(4, level + 1);
        this.upgradeMode = 1;
        this.upgradeState = 2;
        this.successAnim.setAnimation(0);
    }

    /**
     * 5 beside an npc: the trader asks buy or sell, the record stone offers its choice, the door its realm;
     * others talk when a script is theirs at the quest stage.
     */
    private void talk(Actor npc) {
        if (npc.type == TRADER) {
            this.vars[74] = 0;
            this.vars[7] = 8;
        } else if (npc.type == STONE) {
            // 传送 is offered once more than one point has been reached
            this.vars[56] = (this.progress[5] & this.progress[5] - 1) != 0 ? 1 : 0;
            this.vars[57] = 0;
            this.vars[7] = 5;
        } else if (npc.type == DOOR) {
            this.vars[63] = 0;
            this.dungeonChoice = 0;
            this.vars[7] = 6;
        }
        // A script for this npc at this stage overrides the service, since vars[7] is set after
        // it; the last matching row wins.
        for (int k = 0; k < Data.eventTable.length; k++) {
            short[] row = Data.eventTable[k];
            if (row[0] == npc.type && row[1] == this.progress[3]) {
                this.vars[22] = row[2];
                this.vars[23] = 0;
                this.vars[24] = 0;
                this.dialogNext = row[3];
                this.vars[7] = 3;
            }
        }
    }

    /**
     * What an npc has to say: 2 a talk that moves the quest on, 1 a talk, 3 the trade, 4 the record stone's
     * or the door's service, 0 nothing.
     */
    private int talkState(int type) {
        int state = type == TRADER ? 3 : type == STONE || type == DOOR ? 4 : 0;
        for (int k = 0; k < Data.eventTable.length; k++) {
            if (Data.eventTable[k][0] == type && Data.eventTable[k][1] == this.progress[3]) {
                state = Data.eventTable[k][3] >= 0 ? 2 : 1;
            }
        }
        return state;
    }

    /**
     * The quick query (3): a marker at the quest's door in this room, or at the boss, else over the player.
     */
    private void query() {
        int room = this.vars[3];
        // Rooms of earlier areas are added to number the room as questTargets does: area 2, room 1
        // gives 7 + 3 + 1 = 11. Areas past 19 have no column.
        for (int a = 0; a < this.vars[2] && this.vars[2] <= 19; a++) {
            room += Data.roomCounts[a];
        }
        // Stage 1 in area 1, room 1 reads index 68 + 8 = 76, which is door 1.
        int door = this.vars[2] <= 19 ? Data.questTargets[this.progress[3] * 68 + room] : -1;
        if (door >= 0 || this.bossFight) {
            this.vars[50] = door >= 0 ? Data.doors[this.vars[3]][door * 9 + 1] : this.bosses[0].posX;
            this.vars[51] = door >= 0 ? Data.doors[this.vars[3]][door * 9 + 2] : this.bosses[0].posY;
            this.vars[68] = door >= 0 ? 1 : 9;
            this.vars[45] = 1;
            this.queryFrames = QUERY_FRAMES;
        } else {
            // No target here, so a marker shows over the player for QUERY_FRAMES.
            this.vars[68] = 7;
            this.vars[76] = QUERY_FRAMES;
        }
    }

    private int distance(Actor actor) {
        // Distance is x plus y: 30 across and 20 down make 50, past defaultRange's 40.
        return Math.abs(actor.posX - this.player.posX) + Math.abs(actor.posY - this.player.posY);
    }

    /**
     * 5 beside a closed chest opens it; true when one was opened.
     */
    private boolean openChest() {
        for (int k = 0; k < this.lowerActors.size(); k++) {
            Actor chest = (Actor) this.lowerActors.elementAt(k);
            // Only the first closed chest in reach opens per press.
            if (chest.state == 0 && distance(chest) <= Data.defaultRange) {
                chest.state = 1;
                chest.setAnimation(1);
                this.progress[6] |= 1 << chest.type;
                // One of the item in the chest's marker row.
                gain(Data.chestMarkers[chest.type * 5], 1, chest);
                return true;
            }
        }
        return false;
    }
}
