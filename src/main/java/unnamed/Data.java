package unnamed;

/**
 * Static game tables shared by all actors; the array-typed fields stay null until loaded
 * elsewhere.
 */
public final class Data {

    /**
     * Game.gainXp stops levels here unless the cap offer is bought; it then stops at levelGrowth's
     * last row, 50.
     */
    public static int levelCount;
    // Attack scales per stage (11 per stage, one per attack action 8-18)
    public static byte[] statScales;
    public static int mapCount;
    public static byte[] tileFlags;
    public static short[] actionTable;
    /**
     * Game.enterRoom reads the rows of the current area and room on every entry; rows of area 20
     * belong to the first secret realm.
     */
    public static short[] spawnTable;
    public static short[] dropTable;
    public static short[][][] mapTiles;
    public static short[] rewardTable;
    public static byte[][] moveTable;
    // Stage row per level and action ID
    public static byte[][] actionMap;
    public static int[] statBuffer;
    // Skill data per stage (11 per stage)
    public static byte[] skillTable;
    public static String[] dialogLines;
    public static String[] promptLines;
    /**
     * Rows are indexed by enemy type: the last column of spawnTable and column 0 of bossStats.
     * enemyRewards and enemyDrops need a row for each type.
     */
    public static short[][] enemyStats;
    public static short[][] enemyDrops;
    public static short[][] enemyRewards;
    /**
     * Game.spawn finds a boss by its enemy type and skips it once progress[3] is past the row's
     * stage. Its life is maxHp per bar: enemy 2 with 150 life and 2 bars has to lose two full
     * lives of 150.
     */
    public static short[][] bossStats;
    public static short[][] itemStats;
    public static short[][] itemPrices;
    public static short[][] equipStats;
    public static short[][] equipSlots;
    public static short[][] skillCosts;
    public static String[][] nameTable;
    public static short[][] levelGrowth;
    public static short[][] xpTable;
    public static short[][] hpTable;
    public static short[][] mpTable;
    public static String[] lootNames;
    /**
     * Indexed by boss row; the value is the story line Game.bossDefeated hands to its scene.
     */
    public static short[] bossDefeats;
    public static String[] skillNames;
    public static short[][] frameTable = null;
    public static short[][] clipTable = null;
    public static short[][] moduleTable = null;
    public static short[][] layerTable = null;
    /**
     * The static block below replaces this null, because static initializers run in textual order.
     * Game.talk and talkState scan every row, so a later row for the same npc type and stage wins.
     */
    public static short[][] eventTable = null;
    public static short[][] triggerTable = null;
    // Animation number per stage action (25 per stage), handed to setAnimation; -1 = action not available
    public static byte[] actionAnimations = null;
    // Row of moveFrames per stage action (25 per stage); -1 = no displacement
    public static short[] actionMoves = null;
    // Displacement per frame of each animation
    public static byte[][] moveFrames = null;
    /**
     * Reach in pixels for talking to an npc and opening a chest, measured as the x distance plus
     * the y distance. It is also the reach of a spear blow (twice this for the sash) and the x
     * distance at which an enemy stops to attack.
     */
    public static short defaultRange = 40;
    public static String[] weaponLevels = {"\u6728\u67aa", "\u7cbe\u94c1\u67aa", "\u5bd2\u94c1\u67aa", "\u91d1\u521a\u67aa",
            "\u706b\u5c16\u67aa"};
    public static String[] ringLevels = {"\u7cbe\u94c1\u4e7e\u5764\u5708", "\u593a\u9b44\u4e7e\u5764\u5708",
            "\u788e\u7075\u4e7e\u5764\u5708", "\u91d1\u521a\u4e7e\u5764\u5708", "\u64bc\u5929\u4e7e\u5764\u5708"};
    public static String[] sashLevels = {"\u60ca\u6d9b\u6df7\u5929\u7eeb", "\u9a87\u6d6a\u6df7\u5929\u7eeb",
            "\u7ffb\u6c5f\u6df7\u5929\u7eeb", "\u8e48\u6d77\u6df7\u5929\u7eeb", "\u65e0\u6781\u6df7\u5929\u7eeb"};
    public static String[] areaNames = {"\u5c71\u6d1e", "\u9648\u5858\u5173", "\u4e1c\u6d77\u8fb9", "\u5b98\u9053",
            "\u4e7e\u5143\u5c71", "\u897f\u5c90", "\u897f\u5c90\u90ca\u5916", "\u9ab7\u9ac5\u5c71",
            "\u5357\u5929\u95e8", "\u91d1\u5149\u6d1e", "\u767d\u9aa8\u6d1e", "\u83b2\u82b1\u6c60",
            "\u4e24\u4eea\u9635", "\u56db\u8c61\u9635", "\u4e24\u4eea\u9635\u5de6", "\u4e24\u4eea\u9635\u53f3",
            "\u56db\u8c61\u9635\u5de6", "\u56db\u8c61\u9635\u53f3", "\u56db\u8c61\u9635\u4e0b",
            "\u56db\u8c61\u9635\u4e0a", "\u5bc6\u5883", "\u5bc6\u5883", "\u5bc6\u5883"};
    public static String[] bossNames = {"\u54ea\u5412", "\u7ef5\u7f8a\u602a", "\u7ef5\u7f8a\u602a\u53f7\u624b",
            "\u5c71\u7f8a\u602a", "\u5c71\u7f8a\u602a\u7a81\u88ad\u961f", "\u9762\u5177\u591c\u53c9",
            "\u7535\u8bdd\u591c\u53c9", "\u54b8\u86cb\u591c\u53c9", "\u8d85\u54b8\u86cb\u591c\u53c9", "\u718a\u602a",
            "\u91cd\u88c5\u718a\u602a", "\u91cd\u88c5\u718a\u602a\u6539", "\u8fbe\u82ac\u718a\u602a",
            "\u6c34\u624b\u718a\u602a", "\u7535\u952f\u72c2\u718a", "\u8f9f\u90aa", "\u6697\u4e4b\u8f9f\u90aa",
            "\u6556\u4e19", "\u77f3\u77f6", "\u95fb\u592a\u5e08", "\u7533\u516c\u8c79", "\u59b2\u5df1"};
    public static String[] speakerNames;
    public static int[] portraitSets;
    public static String[] itemNames;
    public static byte[] roomCounts;
    public static byte[] eventFlags;
    public static byte defaultTargetType;
    public static byte[] npcFlags;
    public static byte defaultRadius;
    public static int[] bossIds;
    public static byte materialStride;
    public static byte[] unlockLevels;

    // Per image set: x, y, width, height of each frame
    public static short[][][] frameRects;
    // Width of one wide glyph and the height of a line of the small font
    public static int charWidth, lineHeight;
    // Animation sets, read per set by Game: first frame and frame count per animation, first part
    // offset, end offset and ticks per frame, and the parts (image set, frame, x offset, y offset,
    // transform slot: 5 shorts each) drawn by drawActor. releaseMapData also clears mapSprites,
    // mapTriggers and mapSpawns, which no animation set fills yet.
    public static short[][] mapHeaders = new short[16][];
    /**
     * Every one of these tables has 16 slots, so animation set numbers must stay in 0 to 15.
     */
    public static short[][] mapFrames = new short[16][];
    public static short[][] animData = new short[16][];
    public static short[][] mapSprites = new short[16][];
    public static short[][] mapTriggers = new short[16][];
    public static short[][] mapSpawns = new short[16][];
    // The current area, read by Game: per room its rectangle on the map, its info (width, height,
    // top and bottom of the floor, -, -, tile set), doors (9 shorts: side 0 top 1 bottom 2 left
    // 3 right, x, y, target room (the own room: another area), arrival x, arrival y, target area,
    // room in the target area, -), and back and front layer tiles (-, frame, x, y, transform slot)
    public static short[][] roomRects, mapInfo, doors, backLayers, frontLayers;
    // Per quest stage 68 columns: the door on to the target in each room of areas 0-19 (-1 none),
    // then the teleport point of the target
    public static short[] questTargets;
    // The quest stages: 0 to 李靖, 1 to 东海边's last room, 2 back to 李靖, 3 on to 官道
    public static String[] questTexts = {"\u53bb\u627e\u674e\u9756", "\u53bb\u4e1c\u6d77\u8fb9\u770b\u770b",
            "\u56de\u9648\u5858\u5173\u89c1\u674e\u9756", "\u524d\u5f80\u5b98\u9053"};
    // Npcs, 7 a row: area, room, x, y, type, animation set, side
    public static short[] npcMarkers = {1, 0, 250, 240, 33, 3, 0, 1, 1, 200, 230, 46, 4, 0, 1, 2, 160, 230, 47, 5, 0, 1, 1, 320,
            240, 36, 11, 0};
    // Chests, 5 a row: item, area, room, x, y
    public static short[] chestMarkers = {1, 2, 1, 240, 260};
    // Teleport points, 7 a row: map x, map y, icon x, icon y, area, skill row, secret realm
    public static short[] teleportPoints = {140, 180, 128, 176, 1, 0, 0, 200, 130, 190, 115, 2, 1, 1, 110, 120, 100, 110, 7,
            6, 0, 90, 190, 80, 180, 3, 2, 0, 60, 140, 50, 130, 9, 8, 0, 60, 220, 50, 210, 8, 7, 0, 110, 150, 100, 140, 5, 4, 0, 20,
            110, 10, 100, 6, 5, 0, 100, 60, 90, 50, 12, 11, 0, 90, 80, 80, 70, 13, 12, 0};
    /**
     * 123 slots, indexed by Game's tip and notice numbers; a slot not set below stays null.
     */
    public static String[] texts = new String[123];
    public static String[][] dialogTexts;
    /**
     * Each script is a run of (speaker, side, text) triples: {18, 1, 0, 0, 0, 1} has speaker 18
     * say text 0, then speaker 0 say text 1.
     */
    public static short[][] dialogScripts;
    /**
     * upgradeCosts holds rows of 8 (materialStride), 5 rows per treasure, and a row starts at
     * (treasure * 5 + level) * 8. The ring at level 1 starts at (5 + 1) * 8 = 48, with 1000 gold.
     * Each treasure's level-4 row is all zeros, and Game.upgradeKey only asks for a cost below
     * level 4.
     */
    public static short[] itemTable, levelStats, upgradeCosts;
    public static String[] upgradeDescriptions;

    static {
        String[] npcNames = {"\u4ec6\u4eba", "\u536b\u5175", "\u80d6\u9053\u4eba", "\u7626\u9053\u58eb", "\u6bb7\u6c0f",
                "\u674e\u9756", "\u592a\u4e59\u771f\u4eba", "\u4e1c\u6d77\u9f99\u738b", "\u5357\u6d77\u9f99\u738b",
                "\u897f\u6d77\u9f99\u738b", "\u5317\u6d77\u9f99\u738b", "\u59dc\u5b50\u7259", "\u8def\u4eba\u7532",
                "\u8def\u4eba\u4e59", "\u8def\u4eba\u4e19", "\u8bb0\u5f55\u77f3", "\u795e\u79d8\u95e8"};
        speakerNames = new String[]{"\u54ea\u5412", "\u5587\u53ed\u7f8a", "\u70b8\u5f39\u7f8a", "\u9762\u5177\u591c\u53c9",
                "\u51f9\u51f8\u591c\u53c9", "\u6c34\u624b\u718a\u602a", "\u7389\u7c73\u718a", "\u8f9f\u90aa",
                "\u6556\u4e19", "\u77f3\u77f6", "\u95fb\u4ef2", "\u7533\u516c\u8c79", "\u59b2\u5df1", "\u4ec6\u4eba",
                "\u536b\u5175", "\u80d6\u9053\u4eba", "\u7626\u9053\u58eb", "\u6bb7\u6c0f", "\u674e\u9756",
                "\u592a\u4e59\u771f\u4eba", "\u4e1c\u6d77\u9f99\u738b", "\u59dc\u5b50\u7259", "\u8def\u4eba\u7532",
                "\u4fee\u4ed9\u9053\u7ae5", "\u70bc\u836f\u9053\u7ae5", "\u5143\u59cb\u5929\u5c0a",
                "\u795e\u79d8\u4eba", "\u5f69\u4e91\u7ae5\u5b50", "\u78a7\u4e91\u7ae5\u5b50", "\u7075\u73e0\u5b50"};
        // A value of -1 marks entries with no mapped id.
        portraitSets = new int[]{38, -1, -1, -1, -1, -1, -1, -1, 47, 45, 46, 44, 42, -1, -1, -1, -1, 39, 40, 41, 48, 43, -1, -1,
                -1, 49, 49, -1, -1, 38, -1, -1, -1, -1};
        // Indices 0 to 8 match Game's inventory (gold, seven stones, dolls); 9 and 10 are the
        // pickups that Game.gain turns into life and power.
        itemNames = new String[]{"\u91d1\u94b1", "\u6731\u77f3", "\u7384\u77f3", "\u767d\u77f3", "\u9752\u77f3",
                "\u5723\u77f3", "\u9b42\u77f3", "\u8d85\u9b42\u77f3", "\u4fe1\u4ef0\u4eba\u5076",
                "\u751f\u547d\u6062\u590d", "\u751f\u547d\u795e\u529b\u6062\u590d"};
        // Rooms per area 0-19, summed by Game.query to number every room in one run. The 20 areas
        // hold 67 rooms, which leaves column 67 of questTargets for the teleport point.
        roomCounts = new byte[]{7, 3, 4, 6, 3, 3, 4, 6, 2, 1, 1, 1, 1, 1, 4, 4, 4, 4, 4, 4};
        eventFlags = null;
        defaultTargetType = 3;
        npcFlags = null;
        // How far apart on y two fighters can stand and still hit. An enemy first walks to the
        // player's row while it is more than half of this (6) off.
        defaultRadius = 13;
        bossIds = null;
        // Values in one upgrade cost row: gold, then the seven stones.
        materialStride = 8;
        unlockLevels = new byte[]{3, 6, 3, 4, 4, 6, 4, 4, 6, 3, 3, 4, 3, 3, 4, 6, 3, 6, 3, 6, 3, 4, 6};
        // The quest's way, 3 a step: stage, room (the rooms of earlier areas counted in; 67 the teleport
        // point), door. 李靖 stands in 陈塘关's room 1 (room 8), the boss in 东海边's room 3 (room 13), the
        // way to 官道 is the top door of 陈塘关's room 0; stage 2 goes the way of stage 0.
        questTargets = new short[4 * 68];
        // Every cell starts as -1, so a room without an entry below has no door toward the target.
        for (int i = 0; i < questTargets.length; i++) {
            questTargets[i] = -1;
        }
        short[] way = {0, 7, 0, 0, 9, 0, 0, 10, 0, 0, 11, 0, 0, 12, 0, 0, 13, 0, 0, 67, 0, 1, 7, 0, 1, 8, 1, 1, 9, 1, 1, 10,
                1, 1, 11, 1, 1, 12, 1, 1, 67, 1, 3, 7, 1, 3, 8, 0, 3, 9, 0, 3, 10, 0, 3, 11, 0, 3, 12, 0, 3, 13, 0, 3, 67, 0};
        // Each triple fills one cell at stage * 68 + room. For example 0, 13, 0 puts door 0 at
        // index 13, and 1, 8, 1 puts door 1 at index 76.
        for (int k = 0; k < way.length; k += 3) {
            questTargets[way[k] * 68 + way[k + 1]] = way[k + 2];
        }
        // This copies stage 0's 68 cells to offset 136. It has to run after the loop above has
        // filled stage 0.
        System.arraycopy(questTargets, 0, questTargets, 2 * 68, 68);
        // Per level: experience to the next level, life gained, attack gained
        levelGrowth = new short[51][];
        // Rows 0 to 50. At level L the next level takes L * 100 experience (level 1 needs 100),
        // and each level gained adds 20 life and 3 attack.
        for (int level = 0; level <= 50; level++) {
            levelGrowth[level] = new short[]{(short) (level * 100), 20, 3};
        }
        // Slot 1 is Game's LOADING_TEXT, shown while an area loads.
        texts[1] = "\u63090\u952e\u53ef\u4ee5\u67e5\u770b\u5730\u56fe\uff0c\u5730\u56fe\u4e0a\u6807\u6709\u4eba\u7269"
                + "\u548c\u5b9d\u7bb1";
        // Notices: an item gained (texts 2 to 10), experience gained (11); the statuses 4 and 8
        for (int i = 0; i < 9; i++) {
            // Only item names 0 to 8 get a notice, matching the 9 inventory slots; Game.gain gives
            // no notice for the pickups 9 and 10.
            texts[2 + i] = itemNames[i] + "+";
        }
        texts[11] = "\u7ecf\u9a8c+";
        // Tips: the long ones wait for 0 (14, 27 to 32, 122), the short ones pass (12, 15)
        texts[14] = "\u795e\u529b\u6ee1\u65f6\u63091\u952e\u65bd\u653e\u5fc5\u6740\u6280\uff0c\u5bf9\u5c4f\u5e55\u5185"
                + "\u6240\u6709\u7684\u654c\u4eba\u9020\u6210\u5927\u91cf\u4f24\u5bb3\u3002";
        // Tip 12 follows a save at the record stone. Tip 15 follows a new teleport point, though
        // never the very first one.
        texts[12] = "\u5b58\u6863\u6210\u529f";
        texts[15] = "\u5230\u8fbe\u65b0\u7684\u4f20\u9001\u70b9";
        // Game.TIPS uses 28 for first play, 27 for the first battle area, 29 for the first status,
        // 30 for the first stone, 31 for the first level, 32 for the first boss, 14 for full power
        // and 122 for the secret realm. Game.longTip tests the long ones by number, so a new long
        // tip must be added there too.
        texts[27] = "\u63095\u952e\u653b\u51fb\uff0c\u8fde\u7eed\u63095\u952e\u53ef\u4ee5\u8fde\u51fb\u3002\u63097"
                + "\u952e\u7528\u4e7e\u5764\u5708\uff0c\u5de6\u53f3\u952e\u9009\u62e9\u76ee\u6807\uff1b\u63099\u952e"
                + "\u7528\u6df7\u5929\u7eeb\uff0c\u6a2a\u626b\u8eab\u524d\u7684\u654c\u4eba\uff1b\u6309\u53f3\u8f6f"
                + "\u952e\u53d6\u6d88\u3002";
        texts[28] = "\u95ea\u70c1\u7684\u7bad\u5934\u6307\u5411\u4efb\u52a1\u7684\u76ee\u7684\u5730\uff0c\u8ddf\u7740"
                + "\u7bad\u5934\u8d70\u5c31\u4e0d\u4f1a\u8ff7\u8def\u3002\u63093\u952e\u53ef\u4ee5\u67e5\u8be2\u8981"
                + "\u53bb\u54ea\u91cc\u3002";
        texts[29] = "\u88ab\u654c\u4eba\u51fb\u4e2d\u6709\u65f6\u4f1a\u9677\u5165\u5f02\u5e38\u72b6\u6001\uff0c\u72b6"
                + "\u6001\u663e\u793a\u5728\u5c4f\u5e55\u53f3\u4fa7\uff0c\u8fc7\u4e00\u4f1a\u513f\u5c31\u4f1a\u6d88"
                + "\u5931\u3002";
        texts[30] = "\u6253\u5f00\u5b9d\u7bb1\u6216\u51fb\u8d25\u654c\u4eba\u53ef\u4ee5\u5f97\u5230\u91d1\u94b1\u548c"
                + "\u7d20\u6750\uff0c\u7d20\u6750\u53ef\u4ee5\u7528\u6765\u5f3a\u5316\u6cd5\u5b9d\u3002";
        texts[31] = "\u5347\u7ea7\u540e\u751f\u547d\u548c\u653b\u51fb\u90fd\u4f1a\u63d0\u5347\uff0c\u751f\u547d\u4e5f"
                + "\u4f1a\u5b8c\u5168\u6062\u590d\u3002";
        texts[32] = "\u51fb\u8d25\u5b88\u62a4\u8005\u624d\u80fd\u7ee7\u7eed\u524d\u8fdb\uff0c\u5c4f\u5e55\u4e0b\u65b9"
                + "\u662f\u5b83\u7684\u751f\u547d\u3002";
        texts[122] = "\u79d8\u5883\u4e4b\u4e2d\u65f6\u95f4\u6709\u9650\uff0c\u65f6\u95f4\u4e00\u5230\u5c31\u4f1a\u88ab\u9001\u56de\u79d8\u5883\u4e4b\u95e8\u3002"
                + "\u79d8\u5883\u91cc\u7684\u654c\u4eba\u66f4\u5f3a\uff0c\u4e5f\u4f1a\u6389\u843d\u7a00\u6709\u7684\u7d20\u6750\u3002";
        // These are the names of statuses 4 and 8, the only statuses enemyStats puts on.
        texts[115] = "\u51cf\u901f";
        texts[119] = "\u653b\u51fb\u529b\u4e0b\u964d";
        // Levels stop here until the cap is lifted
        levelCount = 10;
        // Per spear level 10 values: [8] life and [9] attack it adds
        levelStats = new short[50];
        // Spear levels 0-4: level L adds L * 50 life and L * 5 attack, so level 2 adds 100 and 10.
        // The other 8 values of each 10 stay 0.
        for (int level = 0; level < 5; level++) {
            levelStats[level * 10 + 8] = (short) (level * 50);
            levelStats[level * 10 + 9] = (short) (level * 5);
        }
        // The shop's items, 4 a row: icon (image set 29), name (itemNames), price, -; item i is inventory[i + 1]
        itemTable = new short[]{16, 1, 100, 0, 13, 2, 200, 0, 14, 3, 300, 0, 0, 4, 500, 0, 15, 5, 800, 0, 4, 6, 1200, 0,
                8, 7, 2000, 0};
        // Per treasure (spear, ring, sash) and level, what the next level costs: gold, then the seven stones
        upgradeCosts = new short[]{
                100, 1, 0, 0, 0, 0, 0, 0, 500, 2, 1, 0, 0, 0, 0, 0, 2000, 0, 2, 2, 0, 0, 0, 0, 5000, 0, 0, 3, 2, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                300, 0, 1, 0, 0, 0, 0, 0, 1000, 1, 0, 1, 0, 0, 0, 0, 3000, 0, 0, 2, 1, 0, 0, 0, 6000, 0, 0, 0, 2, 1, 1, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                300, 1, 1, 0, 0, 0, 0, 0, 1000, 0, 1, 1, 0, 0, 0, 0, 3000, 0, 0, 1, 2, 0, 0, 0, 6000, 0, 0, 0, 1, 2, 0, 1,
                0, 0, 0, 0, 0, 0, 0, 0};
        // What each level of a treasure does
        upgradeDescriptions = new String[15];
        // Three blocks of 5: the spear at 0-4, the ring at 5-9 and the sash at 10-14. The spear's
        // lines read levelStats, so the loop above must run first. The ring and sash multiply
        // attack by level + 2, as Game.strike does.
        for (int level = 0; level < 5; level++) {
            upgradeDescriptions[level] = weaponLevels[level] + "\uff1a\u751f\u547d+" + levelStats[level * 10 + 8]
                    + "\uff0c\u653b\u51fb+" + levelStats[level * 10 + 9];
            upgradeDescriptions[5 + level] = ringLevels[level] + "\uff1a\u63097\u952e\u63b7\u51fa\uff0c\u6253\u51fb\u9501"
                    + "\u5b9a\u7684\u654c\u4eba\uff0c\u4f24\u5bb3\u4e3a\u653b\u51fb\u7684" + (level + 2) + "\u500d";
            upgradeDescriptions[10 + level] = sashLevels[level] + "\uff1a\u63099\u952e\u84c4\u529b\uff0c\u6a2a\u626b"
                    + "\u8eab\u524d\u7684\u654c\u4eba\uff0c\u4f24\u5bb3\u4e3a\u653b\u51fb\u7684" + (level + 2) + "\u500d";
        }
        // Talks: npc type, quest stage, script, the quest stage talking moves on to (-1 none)
        eventTable = new short[][]{{36, 0, 0, 1}, {36, 1, 1, -1}, {36, 2, 2, 3}, {36, 3, 3, -1}};
        // Scripts, 3 a line: speaker (speakerNames: 0 the hero, 18 李靖), side, text
        dialogScripts = new short[][]{{18, 1, 0, 0, 0, 1}, {18, 1, 2}, {18, 1, 3, 0, 0, 4}, {18, 1, 5}};
        dialogTexts = new String[][]{
                {"\u4e1c\u6d77\u8fb9\u8fd1\u6765\u5e38\u6709\u591c\u53c9\u51fa\u6ca1\uff0c",
                        "\u4f24\u4e86\u4e0d\u5c11\u767e\u59d3\u3002",
                        "\u4f60\u53bb\u4e1c\u6d77\u8fb9\u770b\u770b\u5427\u3002"},
                {"\u5b69\u513f\u8fd9\u5c31\u53bb\u3002"},
                {"\u591c\u53c9\u8fd8\u5728\u4e1c\u6d77\u8fb9\u4f5c\u4e71\uff0c",
                        "\u5feb\u53bb\u5427\u3002"},
                {"\u591c\u53c9\u5df2\u9664\uff0c\u505a\u5f97\u597d\u3002",
                        "\u51fa\u57ce\u5f80\u5317\u4fbf\u662f\u5b98\u9053\uff0c",
                        "\u524d\u9762\u7684\u8def\u8fd8\u957f\u3002"},
                {"\u5b69\u513f\u8fd9\u5c31\u52a8\u8eab\u3002"},
                {"\u4e00\u8def\u5c0f\u5fc3\u3002"}};
        // The story line told when a boss falls
        bossDefeats = new short[]{1};
        // Enemies: actionMap row, animation set, life, attack, the status their blows put on (-1 none)
        enemyStats = new short[][]{{1, 7, 30, 8, -1}, {1, 8, 40, 10, 4}, {1, 9, 150, 12, 8}, {1, 7, 60, 14, -1}};
        // Per enemy: experience and gold for the kill
        enemyRewards = new short[][]{{30, 20}, {45, 30}, {200, 500}, {60, 40}};
        // Per enemy: the item it can drop, how many (the life in percent, for 9 and 10), the chance in percent
        enemyDrops = new short[][]{{1, 1, 40}, {9, 30, 50}, {8, 1, 100}, {3, 1, 50}};
        // Bosses: enemy, name (bossNames), life bars, the quest stage it belongs to
        bossStats = new short[][]{{2, 5, 2, 1}};
        // Enemies, 5 a row: area, room, x, y, enemy
        spawnTable = new short[]{2, 0, 300, 230, 0, 2, 1, 250, 220, 0, 2, 1, 320, 280, 1, 2, 2, 300, 250, 1, 2, 2, 200, 270,
                0, 2, 3, 300, 250, 2, 20, 0, 250, 230, 3, 20, 0, 280, 280, 3};
    }
}
