package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

/**
 * The state machine behind every screen: update runs one frame of the current state, drawScene
 * draws it through the Renderer, and the keys move between states. The screen reads most of what
 * it shows from vars, handed over once through setVars.
 */
public final class Game {

    public static final int SPLASH = 0, SOUND_PROMPT = 1, TITLE = 2, MENU = 3, SOUND = 4, HELP = 5, LOADING = 6,
            ABOUT = 7, STORY = 8, PLAY = 9, PAUSE = 25;
    // Animation sets every area uses
    static final int HERO_SET = 0, EFFECT_SET = 1, PORTRAIT_SET = 2, CHEST_SET = 6;
    // Image sets of play: digits and markers, skill icons, map markers, status effects, portrait
    private static final int[] PLAY_IMAGES = {56, 61, 37, 12, 38};
    // The hero's image set, one file per spear level
    private static final int HERO_IMAGES = 10;
    // Actor kinds besides the player (0)
    private static final int NPC = 1, CHEST = 2;
    // Loading steps
    private static final int LOAD_AREA = 0, LOAD_TABLES = 1, LOAD_PNG = 2, LOAD_ZNN = 3, LOAD_ZNN_PART = 4,
            LOAD_ANIM = 5, RELEASE_IMAGE = 6, RELEASE_ANIM = 7, GARBAGE = 8;
    // The loading text of Data.texts
    private static final int LOADING_TEXT = 1;
    // Story lines of drawStory at a new game
    private static final int[] OPENING = {31, 0};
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
    // [3] quest stage, [5] teleport points reached (a bit each)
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
    private final int[] vars = new int[77];
    private int menuChoice, resumeState, pauseFrames, storyLine, tutorialStep;
    private boolean story;
    // Loading steps of 3 ints (step, set, part), and where the player goes when they are done
    private final Vector steps = new Vector();
    private int[] target;
    // Tile sets, image sets (set, part) and animation sets of the area loaded
    private short[][] areaSets;
    private int[] npcRooms, chestRooms;
    private Actor[] chests;
    private final Vector actors = new Vector(), lowerActors = new Vector(), pickups = new Vector(),
            damageTexts = new Vector();

    public Game(Renderer renderer) {
        this.renderer = renderer;
    }

    public void update() {
        this.vars[1]++;
        switch (this.state) {
            case SPLASH:
                if (this.vars[0] == 0) {
                    // The canvas's own vars are a placeholder until its constructor has ended.
                    this.renderer.setVars(this.vars);
                    this.renderer.loadZnnPartAlt(22, 0);
                    this.renderer.loadZnnPartAlt(55, 0);
                    this.renderer.loadPng(57);
                }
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
                if (this.vars[30] == 0 && this.portraitAnim.nextFrame()) {
                    storyText();
                }
                break;
            case PLAY:
                updatePlay();
                break;
            case PAUSE:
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
                this.renderer.drawRangeMenu(this.menuChoice, 0, 5);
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
                    changeState(MENU, 0);
                }
                break;
            case HELP:
                if (action == 2 || action == 3) {
                    this.page = (this.page + (action == 2 ? this.helpPageCount : 1)) % (this.helpPageCount + 1);
                } else if (action == 6) {
                    changeState(MENU, 0);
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
                    storyText();
                } else if (this.vars[1] < LINE_SHOWN) {
                    this.vars[1] = LINE_SHOWN;
                } else if (++this.storyLine < OPENING.length) {
                    this.vars[31] = OPENING[this.storyLine];
                    this.vars[1] = 0;
                } else {
                    changeState(PLAY, 0);
                }
                break;
            case PLAY:
                playKey(action);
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
        if (this.player != null && action >= 0 && action <= 3 && this.player.direction == DIRECTIONS[action]) {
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
            case 1:
                // Until a game can be saved, continuing starts where a new game does, without the story.
                this.story = this.menuChoice == 0;
                this.stats = new int[]{1, 100, 10};
                this.inventory = new int[9];
                this.progress = new short[8];
                this.player = null;
                this.vars[70] = 1;
                this.vars[59] = Data.levelGrowth[1][0];
                startLoading(1, 0, 60, 260);
                break;
            case 2:
                changeState(SOUND, 0);
                break;
            case 3:
                this.page = 0;
                changeState(HELP, 0);
                break;
            case 4:
                changeState(ABOUT, 0);
                break;
            default:
                this.renderer.stopMusic();
                this.renderer.stopLoop();
                break;
        }
    }

    private void storyText() {
        this.vars[30] = 1;
        this.storyLine = 0;
        this.vars[31] = OPENING[0];
        this.vars[1] = 0;
    }

    private void startLoading(int area, int room, int x, int y) {
        this.target = new int[]{area, room, x, y};
        this.steps.removeAllElements();
        addStep(LOAD_AREA, area, 0);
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
                this.renderer.loadZnnPartAlt(step[1], step[2]);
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
        short[][] left = this.areaSets;
        this.areaSets = new short[][]{t[1], t[2], t[3]};
        this.vars[19] = t[0][0];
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
        if (left != null) {
            for (int k = 0; k < left[0].length; k++) {
                if (indexOf(t[1], left[0][k], -1, 1) < 0) {
                    addStep(RELEASE_IMAGE, left[0][k], 0);
                }
            }
            for (int k = 0; k < left[1].length; k += 2) {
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
        if (left == null) {
            addStep(LOAD_TABLES, 0, 0);
            for (int k = 0; k < PLAY_IMAGES.length; k++) {
                addStep(LOAD_ZNN, PLAY_IMAGES[k], 0);
            }
            addStep(LOAD_ZNN_PART, HERO_IMAGES, this.vars[18]);
            addStep(LOAD_ANIM, HERO_SET, 0);
            addStep(LOAD_ANIM, EFFECT_SET, 0);
            addStep(LOAD_ANIM, PORTRAIT_SET, 0);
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
            if (list[k] == set && (stride == 1 || list[k + 1] == part)) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Hero's tables: the number of actionMap rows, those rows, statScales, skillTable,
     * actionDurations and actionAnims, then one animFrames row a line.
     */
    static void loadTables() {
        short[][] t = readTables("/data/hero.txt");
        int levels = t[0][0];
        Data.actionMap = new byte[levels][];
        for (int i = 0; i < levels; i++) {
            Data.actionMap[i] = toBytes(t[1 + i]);
        }
        Data.statScales = toBytes(t[1 + levels]);
        Data.skillTable = toBytes(t[2 + levels]);
        Data.actionDurations = toBytes(t[3 + levels]);
        Data.actionAnims = t[4 + levels];
        Data.animFrames = new byte[t.length - 5 - levels][];
        for (int i = 0; i < Data.animFrames.length; i++) {
            Data.animFrames[i] = toBytes(t[5 + levels + i]);
        }
    }

    private static byte[] toBytes(short[] values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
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
            BufferedReader in = new BufferedReader(new InputStreamReader(MIDPHelper.d(Game.class, name), "UTF-8"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                int comment = line.indexOf('#');
                StringTokenizer tokens = new StringTokenizer(comment >= 0 ? line.substring(0, comment) : line);
                if (tokens.hasMoreTokens()) {
                    tokens.nextToken();
                    short[] row = new short[tokens.countTokens()];
                    for (int i = 0; i < row.length; i++) {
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
        if (this.player == null) {
            this.player = new Hero();
            this.player.set = HERO_SET;
            this.player.init(0, this.vars[18], 0, 1, 0, this.target[2], this.target[3]);
            this.player.maxHp = this.stats[1];
            this.player.hp = this.player.maxHp;
            this.player.attack = this.stats[2];
            this.player.loadStats();
            this.portraitAnim = new Animation(PORTRAIT_SET, this.screenCenterX, this.screenCenterY);
        }
        this.player.posX = this.target[2];
        this.player.posY = this.target[3];
        this.npcs = new Actor[countRows(Data.npcMarkers, 7, 0, area)];
        this.npcRooms = new int[this.npcs.length];
        for (int k = 0, n = 0; k < Data.npcMarkers.length; k += 7) {
            if (Data.npcMarkers[k] == area) {
                this.npcRooms[n] = Data.npcMarkers[k + 1];
                this.npcs[n] = place(NPC, Data.npcMarkers[k + 5], Data.npcMarkers[k + 2], Data.npcMarkers[k + 3]);
                this.npcs[n].type = Data.npcMarkers[k + 4];
                this.npcs[n++].trigger = (byte) Data.npcMarkers[k + 6];
            }
        }
        this.chests = new Actor[countRows(Data.chestMarkers, 5, 1, area)];
        this.chestRooms = new int[this.chests.length];
        for (int k = 0, n = 0; k < Data.chestMarkers.length; k += 5) {
            if (Data.chestMarkers[k + 1] == area) {
                this.chestRooms[n] = Data.chestMarkers[k + 2];
                this.chests[n++] = place(CHEST, CHEST_SET, Data.chestMarkers[k + 3], Data.chestMarkers[k + 4]);
            }
        }
        for (int j = 0; j < Data.teleportPoints.length / 7; j++) {
            if (Data.teleportPoints[j * 7 + 4] == area) {
                this.progress[5] |= 1 << j;
            }
        }
        enterRoom();
        this.vars[69] = 1;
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
        this.actors.addElement(this.player);
        for (int n = 0; n < this.npcs.length; n++) {
            if (this.npcRooms[n] == this.vars[3]) {
                this.actors.addElement(this.npcs[n]);
            }
        }
        for (int n = 0; n < this.chests.length; n++) {
            if (this.chestRooms[n] == this.vars[3]) {
                this.lowerActors.addElement(this.chests[n]);
            }
        }
        this.vars[54] = -1;
        this.vars[35] = 3;
        camera();
    }

    private void updatePlay() {
        // The player acts only in play mode (vars[7] 0); tick does nothing for other values.
        this.player.tick(this.vars[7]);
        if (this.vars[7] == 0) {
            short[] info = Data.mapInfo[this.vars[3]];
            if (this.player.posX < 0 || this.player.posX > info[0] || this.player.posY < info[2]
                    || this.player.posY > info[3]) {
                this.player.restorePosition();
            }
            short[] doors = Data.doors[this.vars[3]];
            for (int k = 0; k < doors.length; k += 9) {
                if (Math.abs(this.player.posX - doors[k + 1]) <= 16 && Math.abs(this.player.posY - doors[k + 2]) <= 24) {
                    if (doors[k + 3] != this.vars[3]) {
                        this.vars[3] = doors[k + 3];
                        this.player.posX = doors[k + 4];
                        this.player.posY = doors[k + 5];
                        enterRoom();
                    } else {
                        startLoading(doors[k + 6], doors[k + 7], doors[k + 4], doors[k + 5]);
                        return;
                    }
                    break;
                }
            }
        }
        this.actors.removeElement(this.player.sprite);
        for (int k = 0; k < this.actors.size(); k++) {
            Actor actor = (Actor) this.actors.elementAt(k);
            if (actor != this.player) {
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
    }

    /**
     * The camera offset keeps the player in the middle of the screen, but not past the room's edges.
     */
    private void camera() {
        short[] info = Data.mapInfo[this.vars[3]];
        this.vars[5] = Math.max(this.screenWidth - info[0], Math.min(0, this.screenCenterX - this.player.posX));
        this.vars[6] = Math.max(this.screenHeight - info[1], Math.min(0, this.screenCenterY - this.player.posY));
    }

    private void playKey(int action) {
        if (this.vars[7] == 4) {
            if (action == 6) {
                this.vars[7] = 0;
            }
        } else if (this.vars[7] == 0 && action >= 0 && action <= 3) {
            this.player.direction = DIRECTIONS[action];
            this.player.nextAction = 1;
            if (action >= 2) {
                this.player.setTrigger(action == 2 ? 0 : 1);
            }
        } else if (this.vars[7] == 0 && action == 12) {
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
}
