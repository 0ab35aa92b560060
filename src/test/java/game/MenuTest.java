/*
 * Drives a game in play through the in-game menu, the status screen's tabs and treasure choice,
 * the upgrade screen and the trader's buy and sell screens. Keys reach the canvas on the test
 * thread, so most checks follow a press at once, and waitFor covers what the loop thread does
 * later.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import unnamed.Data;
import unnamed.Game;

/**
 * The in-game menu, the status screen, the treasures' upgrades and the item shop, on a game in progress.
 */
public class MenuTest {

  private Running run;

  @After
  public void stop() throws InterruptedException {
    this.run.stop();
  }

  private int state() {
    return this.run.game.state;
  }

  /**
   * Reads a private int field of the game by reflection; a missing name fails the test with an
   * AssertionError.
   */
  private int field(String name) {
    return (Integer) Running.get(this.run.game, name);
  }

  @Test
  public void theInGameMenuLeadsToItsScreensAndBack() {
    this.run = new Running().toPlay();
    this.run.key(-6);
    assertEquals(Game.GAME_MENU, state());
    // -3 from choice 0 wraps to 4, the last entry; -4 wraps back to 0, where -5 resumes play.
    this.run.key(-3);
    assertEquals(4, field("menuChoice"));
    this.run.key(-4);
    this.run.key(-5);
    assertEquals("continue", Game.PLAY, state());
    // The menu reopens on choice 0, so two -4 presses reach 2, and -6 enters it as -5 does.
    this.run.key(-6);
    this.run.key(-4);
    this.run.key(-4);
    this.run.key(-6);
    assertEquals(Game.SOUND, state());
    this.run.key(-7);
    assertEquals(Game.GAME_MENU, state());
    // The choice is still 2 after coming back, so one -4 gives 3, help; two -3 from there give 1,
    // the shop.
    this.run.key(-4);
    this.run.key(-5);
    assertEquals(Game.HELP, state());
    this.run.key(-7);
    assertEquals(Game.GAME_MENU, state());
    this.run.key(-3);
    this.run.key(-3);
    this.run.key(-5);
    assertEquals(Game.SHOP_TYPE, state());
    this.run.key(-7);
    this.run.key(-7);
    assertEquals(Game.PLAY, state());
    // Reopened from play the choice is 0 again, so -3 wraps to 4, which quits to the main menu.
    this.run.key(-6);
    this.run.key(-3);
    this.run.key(-6);
    assertEquals("the main menu", Game.MENU, state());
  }

  @Test
  public void theStatusScreenTurnsItsTabsAndChoosesATreasure() {
    this.run = new Running().toPlay();
    // -3 from tab 0 wraps to 3; two -4 presses then go 3, 0, 1, the treasures' tab, where -1 wraps
    // treasure 0 to 2 and two -2 go 2, 0, 1.
    this.run.key(-7);
    assertEquals(Game.STATUS, state());
    this.run.key(-3);
    assertEquals(3, field("statusTab"));
    this.run.key(-4);
    this.run.key(-4);
    this.run.key(-1);
    assertEquals(2, field("treasure"));
    this.run.key(-2);
    this.run.key(-2);
    assertEquals(1, field("treasure"));
    this.run.key(-4);
    this.run.key(-2);
    assertEquals("up and down only on the treasures' tab", 1, field("treasure"));
    this.run.key(-7);
    assertEquals(Game.PLAY, state());
  }

  @Test
  public void theSpearUpgradeTakesItsCostOnceAndGivesWhatTheScreenPromised() {
    this.run = new Running().toPlay();
    int[] inventory = this.run.game.inventory;
    // 150 gold and one of inventory[1] pay for the spear's first level once: 100 gold and the
    // item, leaving 50 and 0.
    inventory[0] = 150;
    inventory[1] = 1;
    this.run.key(-7);
    this.run.key(-4);
    this.run.key(-6);
    assertEquals(Game.UPGRADE, state());
    this.run.key(-6);
    assertEquals(1, field("upgradeMode"));
    assertEquals(0, this.run.game.upgradeState);
    this.run.key(-6);
    assertEquals(2, field("upgradeMode"));
    this.run.key(-6);
    this.run.key(-5);
    assertEquals(50, inventory[0]);
    assertEquals(0, inventory[1]);
    // The upgrade ends on the loop thread; at upgradeState 2 vars[18] is 1 and the hero has the
    // base 100 hp and 10 attack plus entries 18 and 19 of Data.levelStats.
    this.run.waitFor(() -> this.run.game.upgradeState == 2);
    assertEquals(1, this.run.vars[18]);
    assertEquals(100 + Data.levelStats[18], this.run.game.player.maxHp);
    assertEquals(10 + Data.levelStats[19], this.run.game.player.attack);
    assertEquals(Data.actionMap[0][1], this.run.game.player.stage);
    assertEquals(50, inventory[0]);
    // With 50 gold and no item left, a second try stops at upgradeState 1, and its -6 opens the
    // buy screen.
    this.run.key(-6);
    assertEquals(0, field("upgradeMode"));
    this.run.key(-6);
    this.run.key(-6);
    assertEquals("not enough: the shop is offered", 1, this.run.game.upgradeState);
    assertEquals(1, this.run.vars[18]);
    this.run.key(-6);
    assertEquals(Game.BUY, state());
  }

  @Test
  public void onlyTheRingsNextLevelCanBeChosen() {
    this.run = new Running().toPlay();
    this.run.key(-7);
    this.run.key(-4);
    this.run.key(-2);
    this.run.key(-6);
    assertEquals(1, field("upgradeLevel"));
    // -6 on any level but 1 leaves upgradeMode at 0; the last -2 brings the choice back to level
    // 1, which -6 accepts.
    this.run.key(-2);
    this.run.key(-2);
    this.run.key(-6);
    assertEquals(0, field("upgradeMode"));
    this.run.key(-1);
    this.run.key(-1);
    this.run.key(-1);
    this.run.key(-6);
    assertEquals(0, field("upgradeMode"));
    this.run.key(-2);
    this.run.key(-6);
    assertEquals(1, field("upgradeMode"));
    this.run.key(-7);
    this.run.key(-7);
    assertEquals(Game.STATUS, state());
  }

  @Test
  public void theTraderSellsForThePriceOnlyWithGoldAndBuysBackForHalfOnlyWhatIsHeld() {
    this.run = new Running().toPlay();
    int[] inventory = this.run.game.inventory;
    inventory[0] = 250;
    // Standing at 240, 240 brings the trader in reach; the loop then sets vars[54] to its index in
    // npcs.
    this.run.game.player.posX = 240;
    this.run.game.player.posY = 240;
    this.run.waitFor(() -> this.run.vars[54] >= 0);
    assertEquals(33, this.run.game.npcs[this.run.vars[54]].type);
    this.run.key(-5);
    assertEquals(8, this.run.vars[7]);
    this.run.key(-5);
    assertEquals(Game.BUY, state());
    // Entry 1 costs 200: quantity 2 asks 400 against 250 gold, so a message shows and nothing is
    // sold; at quantity 1 the gold falls to 50.
    this.run.key(-2);
    this.run.key(-6);
    this.run.key(-4);
    assertEquals(2, this.run.game.quantity);
    this.run.key(-6);
    assertEquals("400 is more than 250: gold is offered", Game.MSG, state());
    this.run.key(-7);
    assertEquals(250, inventory[0]);
    this.run.key(-3);
    this.run.key(-6);
    assertEquals(50, inventory[0]);
    assertEquals(1, inventory[2]);
    assertEquals(0, this.run.game.quantityOpen);
    this.run.key(-7);
    assertEquals(Game.PLAY, state());
    this.run.key(-5);
    this.run.key(-2);
    this.run.key(-5);
    assertEquals(Game.SELL, state());
    this.run.key(-2);
    this.run.key(-6);
    // Quantity cannot pass the one held; selling it returns half the price, 50 + 100 = 150, and
    // with none left a further sale changes nothing.
    this.run.key(-4);
    assertEquals("no more than is held", 1, this.run.game.quantity);
    this.run.key(-6);
    assertEquals(150, inventory[0]);
    assertEquals(0, inventory[2]);
    this.run.key(-6);
    this.run.key(-6);
    assertEquals(150, inventory[0]);
    assertEquals(0, inventory[2]);
  }
}
