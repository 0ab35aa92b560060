/*
 * Plays a new game to each screen that offers an SMS purchase, pressing simulated key codes, and
 * checks what the game grants or withholds. Connector's static paid flag decides whether sends
 * succeed. While the flag is unset, every purchase is refused and play must go on without the
 * grant. The final test pays, then reloads the saved folder to check that the grants persist.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.io.Connector;

import org.junit.After;
import org.junit.Test;

import unnamed.Data;
import unnamed.Game;
import unnamed.Hero;

/**
 * The offers sold by SMS, each where the game makes it; the stand-in refuses them as unpaid, except in the
 * test that sets it to paid.
 */
public class BillingTest {

  private Running run;

  @After
  public void stop() throws InterruptedException {
    // The paid flag is static, so it is reset here or a paid test would carry success into the
    // next one.
    Connector.setPaid(false);
    this.run.stop();
  }

  private int msgMenu() {
    return (Integer) Running.get(this.run.game, "msgMenu");
  }

  /**
   * On the offer's screen: its pages, its messages confirmed and sent one by one; true when every one
   * went through, false at the first the stand-in refused.
   */
  private boolean pay(int offer) {
    assertEquals(Game.MSG, this.run.game.state);
    assertEquals(offer, msgMenu());
    this.run.key(-6);
    while (true) {
      assertEquals(8, msgMenu());
      this.run.key(-6);
      assertEquals(9, msgMenu());
      // Waits while sendState is 1; once it settles, only 3 counts as sent and any other value as
      // refused.
      this.run.waitFor(() -> this.run.game.sendState != 1);
      boolean sent = this.run.game.sendState == 3;
      this.run.key(-7);
      // Each page is closed with -7. The loop stops at the first refusal or once the game has left
      // MSG, and otherwise the next message starts again at menu 8.
      if (!sent || this.run.game.state != Game.MSG) {
        return sent;
      }
    }
  }

  /** Steps into the top door of 陈塘关's room 0, the way on past the story gate. */
  private void toTheGate() {
    this.run.game.player.posX = 200;
    this.run.game.player.posY = 215;
  }

  @Test
  public void theStoryGateOffersTheWayOnAndStaysShutUnpaid() {
    this.run = new Running().toPlay();
    toTheGate();
    this.run.waitForState(Game.MSG);
    assertFalse(pay(0));
    assertEquals(Game.PLAY, this.run.game.state);
    assertEquals(0, this.run.game.smsSent[0]);
    assertEquals(0, this.run.game.inventory[0]);
    // A refused gate leaves the player below y 235, off the door, so it does not trigger again at
    // once.
    assertTrue("stepped back", this.run.game.player.posY > 235);
    toTheGate();
    this.run.waitForState(Game.MSG);
    this.run.key(-7);
    // On the second visit the offer is declined outright with -7, which leaves the story variable
    // at index 2 at 1.
    assertEquals(1, this.run.vars[2]);
  }

  @Test
  public void reachingTheLevelCapOffersToLiftIt() {
    this.run = new Running().toPlay().enter(2, 0, 250, 230);
    this.run.game.stats[0] = Data.levelCount - 1;
    // One level under the cap and experience one short of the threshold, so a single kill reaches
    // the cap and raises the offer.
    this.run.vars[58] = this.run.vars[59] - 1;
    Hero grunt = this.run.enemies().get(0);
    this.run.attackUntil(() -> this.run.vars[75] == 1 || grunt.hp == 0);
    // -5 closes the level panel, and offer 1 follows.
    this.run.key(-5);
    assertFalse(pay(1));
    assertEquals(Game.PLAY, this.run.game.state);
    assertEquals(Data.levelCount, this.run.game.stats[0]);
    assertEquals(0, this.run.game.smsSent[1]);
  }

  @Test
  public void thePremiumShopAndTooLittleGoldInTheItemShopOfferTheirs() {
    this.run = new Running().toPlay();
    this.run.key(-6);
    this.run.key(-4);
    this.run.key(-5);
    this.run.key(-2);
    this.run.key(-5);
    // Menu 10 leads into offer 1 only while that offer is unbought; in the paid test it stays at
    // 10 afterwards.
    assertEquals(10, msgMenu());
    this.run.key(-6);
    assertEquals(1, msgMenu());
    this.run.key(-7);
    assertEquals(Game.SHOP_TYPE, this.run.game.state);
    this.run.key(-5);
    this.run.key(-2);
    assertEquals(1, this.run.game.payChoice);
    this.run.key(-6);
    assertFalse(pay(2));
    assertEquals(Game.SHOP_TYPE, this.run.game.state);
    this.run.key(-1);
    this.run.key(-5);
    this.run.key(-5);
    assertEquals(Game.BUY, this.run.game.state);
    this.run.key(-6);
    this.run.key(-6);
    // Buying with too little gold shows menu 11, whose confirm leads into offer 2.
    assertEquals(11, msgMenu());
    this.run.key(-6);
    assertFalse(pay(2));
    assertEquals(Game.BUY, this.run.game.state);
    assertEquals(0, this.run.game.inventory[0]);
  }

  @Test
  public void aFallWithoutADollOffersARevivalBeforeTheGameEnds() {
    this.run = new Running().toPlay().enter(2, 0, 250, 230);
    this.run.game.player.hp = 1;
    this.run.waitForState(Game.MSG);
    assertFalse(pay(4));
    // Refusing the revival ends the game: STORY with index 31 at 23, the same as giving up in
    // CombatTest.
    assertEquals(Game.STORY, this.run.game.state);
    assertEquals(23, this.run.vars[31]);
    assertEquals(0, this.run.game.inventory[8]);
  }

  @Test
  public void paidEachGrantIsGivenOnceAndRemembered() throws InterruptedException {
    Connector.setPaid(true);
    this.run = new Running().toPlay();
    String folder = System.getProperty("rms.dir");
    Game game = this.run.game;
    toTheGate();
    this.run.waitForState(Game.MSG);
    assertTrue(pay(0));
    assertEquals(1, game.smsSent[0]);
    assertEquals(5000, game.inventory[0]);
    this.run.key(-6);
    this.run.key(-4);
    this.run.key(-5);
    this.run.key(-2);
    this.run.key(-5);
    this.run.key(-2);
    this.run.key(-6);
    assertTrue(pay(2));
    // The premium offer adds 40000 to the gate's 5000: 5000 + 40000 = 45000.
    assertEquals(45000, game.inventory[0]);
    assertEquals("its messages count anew", 0, game.smsSent[7]);
    this.run.key(-5);
    this.run.key(-6);
    assertTrue(pay(1));
    assertEquals(1, game.smsSent[1]);
    this.run.key(-5);
    this.run.key(-6);
    assertEquals("bought once, not sold again", 10, msgMenu());
    this.run.key(-7);
    this.run.key(-7);
    this.run.key(-7);
    game.stats[0] = Data.levelCount;
    this.run.enter(2, 0, 250, 230);
    // At the cap and one short again, so the next kill goes past the cap that offer 1 lifted.
    this.run.vars[58] = this.run.vars[59] - 1;
    game.player.hp = 1;
    this.run.waitForState(Game.MSG);
    assertTrue(pay(4));
    assertEquals(Game.PLAY, game.state);
    assertEquals(game.player.maxHp, game.player.hp);
    assertEquals(1, game.inventory[8]);
    // The paid revival restores full hp and grants a doll and 5000 more gold: 45000 + 5000 =
    // 50000.
    assertEquals(50000, game.inventory[0]);
    Hero grunt = this.run.enemies().get(0);
    this.run.attackUntil(() -> grunt.hp == 0);
    assertEquals("past the lifted cap", Data.levelCount + 1, game.stats[0]);
    this.run.stop();

    // Starts a fresh game on the saved folder to check that the send counts and the doll were
    // stored.
    this.run = Running.continuing(folder);
    assertEquals(1, this.run.game.smsSent[0]);
    assertEquals(1, this.run.game.smsSent[1]);
    assertEquals(1, this.run.game.inventory[8]);
    this.run.enter(1, 0, 100, 260);
    this.run.game.player.posX = 200;
    this.run.game.player.posY = 215;
    // Back at the gate, the paid way on is open: index 2 reaches 3 and play resumes with no offer.
    this.run.waitFor(() -> this.run.vars[2] == 3 && this.run.game.state == Game.PLAY);
  }
}
