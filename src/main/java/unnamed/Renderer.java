/*
 * Declares the calls a game makes on its display side: drawing each screen from a few indices or
 * from the actor, pickup and text Vectors, loading and releasing numbered assets, and stopping the
 * music and the loop. It holds no state, and any order among the calls is left to the caller and
 * the implementation.
 */
package unnamed;

import java.util.Vector;

/**
 * What Game asks of the screen: drawing each screen, loading and releasing art, and the loop.
 */
public interface Renderer {

    void drawLoading(int index);

    void drawGameMenu(int choice);

    void loadPng(int index);

    void drawMainMenu(int selected, int first, int last);

    void drawEffect(Animation effect);

    /**
     * The four Vectors are raw-typed, so an implementation must cast each element it reads.
     */
    void drawGame(Vector actors, Vector pickups, Vector lowerActors, Vector damageTexts);

    void releaseMapData(int index);

    void drawTip(int index);

    void drawSellMenu(int selected);

    void drawBuyMenu(int selected);

    void drawMsgMenu(int menu);

    void releaseImage(int index);

    void drawUpgradeMenu(int mode, int tab, int selected);

    void setVars(int[] vars);

    void drawHelpPage(int page);

    void drawSplash();

    void loadZnnPart(int index, int part);

    void loadZnn(int index, int part);

    void drawCredits();

    void drawSoundMenu();

    void drawSoundPrompt();

    void drawPauseScreen();

    void drawWarningMenu();

    void stopLoop();

    void drawEnterHint();

    void drawShopTypeMenu();

    void drawStatusMenu(int tab, int selected);

    void stopMusic();

    void drawFade();

    void collectGarbage();

    void drawMap();

    void drawStory();

    void drawTeleportMenu();
}
