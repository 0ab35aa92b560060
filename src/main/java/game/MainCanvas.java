/*
 * Renders every screen of the game on a canvas and runs the frame loop that drives it. The
 * constructor creates a Game bound to this renderer and starts a thread whose run loop calls
 * game.update, repaint and serviceRepaints, then sleeps out the rest of a 60 or 120 ms frame.
 * paint stores the graphics object it receives, and every public draw method and private helper
 * draws through that stored field, so they work only inside a paint. Screen state comes from an
 * int array shared with the game through setVars and read by fixed slot numbers, and from static
 * tables in Data, which loadPng, loadZnn and loadZnnPart fill with images and frame rectangles per
 * image set.
 */
package game;

import com.a.a.bi.c;
import com.a.a.bi.l;
import com.a.a.bi.o;
import com.a.a.bi.p;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

import unnamed.Actor;
import unnamed.Animation;
import unnamed.Data;
import unnamed.FloatText;
import unnamed.Game;
import unnamed.Renderer;

public final class MainCanvas extends c implements Renderer, Runnable
{
  /**
   * Target length of one loop pass in milliseconds; run resets it to 60 at the start of every pass
   * and raises it to 120 while vars[17] is positive.
   */
  private int frameMillis;

  /**
   * Assigned on each paint and used by every helper, so drawing calls reach the screen only
   * through the graphics object of the paint in progress; it stays null until the first paint,
   * which drawSplash checks before doing anything.
   */
  private o graphics;

  /**
   * Read once at the top of each pass of run; stopLoop sets it, and the pass in progress still
   * finishes before the loop ends.
   */
  private boolean stopped = false;

  /**
   * One row per facing side, chosen by element 5 of a frame record: element 0 is XORed into each
   * part's transform value, and element 2 multiplies the part's x offset, so side 0 adds the
   * offset and side 1 subtracts it.
   */
  private short[][] sideFlips = { { 0, 36, -1 }, { 2, 40, 1 } };

  /**
   * Turns a transform code 0 to 7, taken from animation parts or map layer entries, into the value
   * passed as the transform argument; codes 5 and 6 both give 6.
   */
  private int[] spriteIndex = { 0, 1, 2, 3, 4, 6, 6, 7 };

  /**
   * Anchor passed for each transform code, one row per facing side; the second row swaps 20 with
   * 24 and 36 with 40 relative to the first.
   */
  private int[][] partAnchors = { { 20, 36, 24, 40, 20, 36, 24, 40 }, { 24, 40, 20, 36, 24, 40, 20, 36 } };

  /**
   * The one font for the whole canvas: paint installs it each frame, and the constructor measures
   * it for Data.charWidth and Data.lineHeight.
   */
  private l font = l.f(0, 0, 8);

  /**
   * Tier colors indexed by an equipment level from 0 to 4; the weapon upgrade tab reads level + 1,
   * which is why it switches to a separate layout once the weapon level reaches 4.
   */
  private int[] levelColors = { 6674541, 4044011, 11689977, 16359727, 15348043 };

  /**
   * Horizontal drift of the front map layer, kept between frames: maps drawn from image set 9 move
   * it 2 px left per frame and wrap it, every other map holds it at 0.
   */
  private int scrollX = 0;

  /**
   * Loop state of drawActor and drawSpan kept in fields rather than locals, so neither method may
   * be entered again while the other's part loop is running.
   */
  private int partTransform = 0;
  private int partIndex = 0;
  /**
   * The splash and credit images are loaded on first use and set back to null by drawMainMenu, so
   * they hold no memory while the menus run.
   */
  private p logoImage = null;

  private p dangleImage = null;

  private p backgroundImage = null;

  /**
   * Height above an NPC's position for its talk marker, indexed by NPC type minus 31, so type 31
   * uses 51 px; the zero entries are types 38 to 41.
   */
  private int[] npcHeights = { 51, 64, 60, 64, 60, 68, 87, 0, 0, 0, 0,
    71, 51, 63, 63, 62, 62 };

  /**
   * Color pairs for drawOutlinedText and drawShadowText: element 0 is used for the first pass or
   * passes, element 1 for the last.
   */
  private int[] hintColors = { 0, 16744491 };

  private int[] buttonColors = { 0, 4674619 };

  private int[] highlightColors = { 16777215, 0 };

  /**
   * Lines cut by the most recent drawPagedText call, replaced every time it runs.
   */
  private String[] wrappedLines = null;

  /**
   * Frame numbers in image set 55 for each title, button or panel index; the count of entries (one
   * to five) decides which layout drawFrame and drawPanel use, and drawButtons reads the first
   * two.
   */
  private byte[][] iconFrames = { { 0, 1, 2 },
    { 9, 10, 1, 2 },
    { 7, 8 },
    { 11, 12 },
    { 3, 4 },
    { 5, 6 },
    { 13, 14 },
    { 15, 16 },
    { 19, 20 },
    { 22, 21 },
    { 17, 18 },
    { 23, 24 },
    { 25, 26 },
    { 9, 10 },
    { 30, 29, 23, 24 },
    { 27, 28 },
    { 15, 16, 49, 22, 21 } };

  /**
   * Material icons in image set 29 for each dungeon, indexed by vars[63] in drawDungeonInfo; the
   * icon count varies from three to five.
   */
  private int[][] dropIcons = { { 16, 13, 4 },
    { 16, 14, 13 },
    { 13, 14, 0, 4, 8 },
    { 14, 0, 15, 4, 8 } };

  /**
   * Indexed directly by vars[2], so it needs an entry for every area number the game can set; it
   * has 24.
   */
  private byte[] areaSkillRows = { -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, -1, 9, 11, 12, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

  /**
   * Indexed by the menu number 0 to 4 in drawMsgMenu and laid out there page by page through
   * drawPagedText.
   */
  private String[] messages = {
    "\u5c01\u795e\u4e4b\u6218\u624d\u521a\u521a\u5f00\u59cb\uff0c\u82f1\u96c4\u600e\u80fd\u5c31\u6b64\u6b62\u6b65\uff1f\uff01\u7acb\u5373\u5f00\u542f\u540e\u7eed\u6240\u6709\u5267\u60c5\uff0c\u5e76\u8d60\u9001\u91d1\u94b15000\u3002\u5c3d\u60c5\u4f53\u9a8c\u5c01\u795e\u9b45\u529b\u3002\u53ea\u9700\u652f\u4ed81.9\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
    "\u611f\u89c9\u4eba\u751f\u9047\u5230\u74f6\u9888\u4e86\u5417\uff0c\u7acb\u5373\u5f00\u542f\u4eba\u7269\u7b49\u7ea7\u4e0a\u9650\uff0c\u66f4\u53ef\u989d\u5916\u83b7\u5f97\u91d1\u94b15000\u3002\u53ea\u9700\u652f\u4ed83\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
    "\u8d22\u795e\u7684\u793c\u5305\uff01\u7acb\u523b\u83b7\u5f97\u56db\u4e07\u91d1\u3002\u7acb\u523b\u8170\u7f20\u4e07\u8d2f\uff01\u53ea\u9700\u652f\u4ed85\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
    "\u8d22\u795e\u7684\u5927\u793c\u5305\uff01\u7acb\u523b\u83b7\u5f97\u5341\u4e07\u91d1\u3002",
    "\u795e\u4ed9\u5f53\u7136\u4e0d\u80fd\u8fd9\u4e48\u8f7b\u6613\u5c31\u6b7b\u6389\uff01\u590d\u6d3b\u540e\u8fd8\u9001\u4e00\u4e2a\u9650\u91cf\u7248\u7684\u4fe1\u4ef0\u4eba\u5076\u54e6~?~\u3002\u53ea\u9700\u652f\u4ed82\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f" };

  /**
   * Per image set: loadPng stores one image per frame, loadZnn and loadZnnPart one sheet at index
   * 0; drawImageRegion reads the former layout and drawSprite the latter.
   */
  private p[][] images;

  private Game game;

  private int width;

  private int height;

  private int centerX;

  private int centerY;

  /**
   * Shared state array read by fixed slot numbers; slot 1 is the tick counter that every blink and
   * the typewriter text here are timed from.
   */
  private int[] vars;

  /**
   * The image and rectangle tables for 90 sets are allocated before the Game is created, screen
   * sizes are then read back from the game, font metrics go into Data, and the loop thread starts
   * last so that run finds game and vars assigned.
   */
  public MainCanvas(GameMIDlet midlet) {
    setFullScreenMode(true);
    this.images = new p[90][];
    Data.frameRects = new short[90][][];
    this.game = new Game(this);
    this.width = this.game.screenWidth;
    this.height = this.game.screenHeight;
    this.centerX = this.game.screenCenterX;
    this.centerY = this.game.screenCenterY;
    // Data.charWidth and Data.lineHeight drive splitLines and drawColoredLines, so they are set
    // here before the loop thread exists.
    Data.charWidth = this.font.b('\u56fd');
    Data.lineHeight = this.font.getHeight();
    // A placeholder of 77 slots lets run read vars[17] before setVars hands over the game's own
    // array.
    this.vars = new int[77];
    new Thread(this).start();
  }

  /**
   * Fetches the color bytes for this set and part and writes them over data in place, starting at
   * offset 41, then builds the image from the patched buffer; data must hold at least 41 +
   * colors.length bytes or the copy runs past its end.
   */
  private p loadImage(int set, int part, byte[] data) throws IOException
  {
    byte[] colors = loadColorData(set, part);
    int i = 0;
    for (int count = colors.length; i < count; i++) {
      // the palette bytes start at offset 41 of the image data
      data[(i + 41)] = colors[i];
    }

    return p.createImage(data, 0, data.length);
  }

  /**
   * Draws three nested rectangles inset 0, 2 and 3 px, then a grid of single dots every 8 px
   * inside the innermost; with withIcon, frame 9 of set 22 goes at the lower right corner, 3 px
   * below the panel.
   */
  private void drawFramedPanel(int x, int y, int w, int h, boolean withIcon)
  {
    this.graphics.setColor(4393481);
    this.graphics.h(x, y, w, h);
    this.graphics.setColor(14723072);
    this.graphics.h(x + 2, y + 2, w - 4, h - 4);
    this.graphics.setColor(16777169);
    this.graphics.h(x + 3, y + 3, w - 6, h - 6);

    // Dots sit 8, 16, ... px from the inner corner. When the inner size is an exact multiple of 8
    // the last dot would land on the inner edge, so the count drops by one: w = 54 gives 48 / 8 =
    // 6, cut to 5, while w = 50 gives 44 / 8 = 5, kept.
    int cols = (w - 6) / 8;
    int rows = (h - 6) / 8;

    if ((w - 6) % 8 == 0)
      cols--;
    if ((h - 6) % 8 == 0) {
      rows--;
    }
    int left = x + 3; int top = y + 3;
    this.graphics.setColor(15395460);
    for (int col = 1; col <= cols; col++)
      for (int row = 1; row <= rows; row++) {
        this.graphics.h((col << 3) + left, (row << 3) + top, 1, 1);
      }
    if (withIcon) {
      drawSprite(22, 9, x + w, y + h + 3, 40, this.spriteIndex[0]);
    }
  }

  /**
   * Draws every 5-short part record of the actor's current frame, then an HP bar for kind 6 actors
   * not in state 2, then a marker sprite for types 46, 47 and 33. frameFor receives vars[5] and
   * vars[6], the offset that every world position in this class is shifted by.
   */
  private void drawActor(Actor actor)
  {
    // frameData layout: [0] row of Data.animData, [1] first and [2] end offset of the part
    // records, [3] and [4] base position, [5] facing side (0 or 1) indexing sideFlips and
    // partAnchors.
    int[] frameData = actor.frameFor(this.vars[5], this.vars[6]);

    // Each part is five shorts: image set, frame, x offset, y offset, transform code; the end
    // offset must fall on a record boundary.
    for (this.partIndex = frameData[1]; this.partIndex < frameData[2]; this.partIndex += 5) {
      this.partTransform = (this.spriteIndex[Data.animData[frameData[0]][(this.partIndex + 4)]] ^ this.sideFlips[frameData[5]][0]);

      short set = Data.animData[frameData[0]][this.partIndex];
      short frame = Data.animData[frameData[0]][(this.partIndex + 1)];
      // Mirrored x offset: with base x 100 and an offset of 10, side 0 places the part at 100 + 10
      // = 110 and side 1 at 100 - 10 = 90.
      int x = frameData[3] - Data.animData[frameData[0]][(this.partIndex + 2)] * this.sideFlips[frameData[5]][2];

      int y = frameData[4];

      drawSprite(set, frame, x, Data.animData[frameData[0]][(this.partIndex + 3)] + y, this.partAnchors[frameData[5]][Data.animData[frameData[0]][(this.partIndex + 4)]], this.partTransform);
    }

    // A 30 by 5 outline centred on the actor, filled up to 29 px wide at full health: hp 50 of
    // maxHp 100 gives 50 * 29 / 100 = 14 px.
    if ((actor.kind == 6) && (actor.state != 2))
    {
      this.graphics.setColor(0);
      this.graphics.g(actor.posX - 15 + this.vars[5], actor.posY + this.vars[6], 30, 5);

      this.graphics.setColor(16711680);
      this.graphics.h(actor.posX - 14 + this.vars[5], actor.posY + 1 + this.vars[6], actor.hp * 29 / actor.maxHp, 4);
    }

    // Types 46, 47 and 33 each get their own frame (42, 43, 44) of set 55, placed 20 px above the
    // actor's position.
    if (actor.type == 46) {
      drawSprite(55, 42, this.vars[5] + actor.posX, actor.posY + this.vars[6] - 20, 33, this.spriteIndex[0]);
    }
    else if (actor.type == 47) {
      drawSprite(55, 43, this.vars[5] + actor.posX, actor.posY + this.vars[6] - 20, 33, this.spriteIndex[0]);
    }
    else if (actor.type == 33) {
      drawSprite(55, 44, this.vars[5] + actor.posX, actor.posY + this.vars[6] - 20, 33, this.spriteIndex[0]);
    }
  }

  /**
   * Lays text out one character per cell on a fixed grid: cells are the width of one wide
   * character, rows are font height - 2 apart, and leftover width is split evenly as a left pad. A
   * '|' ends the current row instead of taking a cell.
   */
  private void drawTextBlock(o target, String text, int x, int y, int w, int color) {
    int charW = this.font.b('\u4e00');
    int lineH = this.font.getHeight() - 3;
    int perLine = w / charW;
    // Example: w = 300 with 14 px cells gives 21 cells per row and a pad of 300 % 14 / 2 = 3 px.
    int pad = w % charW / 2;

    target.setColor(4674619);
    // k + skip is the cell number; skip grows when a '|' jumps to the next row start and falls by
    // one when the '|' already sits at a row start. With 10 cells per row, '|' at k = 3 adds 10 -
    // 3 - 1 = 6, so k = 4 lands in cell 10, the start of row 1.
    int skip = 0;
    for (int k = 0; k < text.length(); k++) {
      String str = text.substring(k, k + 1);
      if ((!str.equals("|")) && (str != null)) {
        target.a(str, x + pad + (skip + k) % perLine * charW, (lineH + 1) * ((skip + k) / perLine) + y, 20);
      } else if ((k + skip) % perLine != 0)
        skip += perLine - (k + skip) % perLine - 1;
      else {
        // A '|' at a row start adds no blank row: at k = 10 skip becomes -1, so k = 11 takes cell
        // 10, the slot the '|' occupied.
        skip--;
      }
    }
  }

  /**
   * Cuts text into fixed runs of perLine characters (no '|' handling), groups them into pages of
   * perPage lines, rewrites game.pages with one record per page, and draws only the lines of page
   * game.page centered on w, plus a page counter at the bottom.
   */
  private void drawPagedText(o target, String text, int x, int y, int w, int h, int marginX, int marginY, int lineGap)
  {
    if (text != null) {
      int lineH = this.font.getHeight();
      int charW = this.font.cy("\u56fd");
      // 40 px of w and 25 px of h are kept free, and each line takes font height + 2 px.
      int perLine = (w - 40) / charW;

      int perPage = (h - 25) / (lineH + 2);
      // Line count rounds up: 25 characters at 10 per line give 2 full lines plus one of 5, so 3.
      int lineCount;
      if (text.length() % perLine == 0)
        lineCount = text.length() / perLine;
      else {
        lineCount = text.length() / perLine + 1;
      }
      this.wrappedLines = new String[lineCount];

      int start = 0;

      for (int k = 0; k < lineCount; k++)
      {
        this.wrappedLines[k] = text.substring(start, Math.min(start + perLine, text.length()));

        start += perLine;
      }
      int length = this.wrappedLines.length;
      // 25 lines at 10 per page give lastPage 2, whose record holds 25 % 10 = 5 lines; 20 lines
      // give lastPage 1 with both pages full. Empty text yields one page of zero lines.
      boolean exact = length % perPage == 0;

      int lastPage;
      if (exact && length >= perPage)
        lastPage = length / perPage - 1;
      else
        lastPage = length / perPage;

      int rest = length % perPage;

      // Each page record is {first line, line count, character width, line height}; game.page must
      // be below pages.length, since its record is read without a bound check.
      this.game.pages = new int[lastPage + 1][4];
      for (int page = 0; page < this.game.pages.length; page++) {
        int count = page == lastPage && !exact || length == 0 ? rest : perPage;

        this.game.pages[page][0] = page * perPage;
        this.game.pages[page][1] = count;
        this.game.pages[page][2] = charW;
        this.game.pages[page][3] = lineH;
      }

      int clipX = target.jc();
      int clipY = target.jd();
      int clipW = target.jb();
      int clipH = target.ja();

      target.i(0, 0, this.width, this.height);

      for (int k = 0; k < this.game.pages[this.game.page][1]; k++)
      {
        target.a(this.wrappedLines[(this.game.pages[this.game.page][0] + k)], (w >> 1) + 0, (this.game.pages[this.game.page][3] + 2) * k + 25, 17);
      }

      target.a(this.game.page + 1 + "/" + this.game.pages.length + "\u9875", this.width >> 1, this.height - 10, 33);

      target.i(clipX, clipY, clipW, clipH);
    }
  }

  /**
   * Draws the left soft-key plate at the bottom-left corner and the right one at the bottom-right,
   * each only when its label is non-empty; the label text itself is never drawn. A negative icon
   * index leaves a plate without the two iconFrames sprites placed 15 and 32 px in from the edge.
   */
  private void drawButtons(String left, int leftIcon, String right, int rightIcon) {
    if ((left.length() > 0) && (left != null)) {
      drawSprite(55, 46, 0, this.height, 36, this.spriteIndex[0]);
      if (leftIcon >= 0) {
        drawSprite(55, this.iconFrames[leftIcon][0], 15, this.height, 36, this.spriteIndex[0]);

        drawSprite(55, this.iconFrames[leftIcon][1], 32, this.height, 36, this.spriteIndex[0]);
      }
    }

    if ((right.length() > 0) && (right != null)) {
      drawSprite(55, 48, this.width, this.height, 40, this.spriteIndex[0]);
      if (rightIcon >= 0) {
        drawSprite(55, this.iconFrames[rightIcon][0], this.width - 32, this.height, 40, this.spriteIndex[0]);

        drawSprite(55, this.iconFrames[rightIcon][1], this.width - 15, this.height, 40, this.spriteIndex[0]);
      }
    }
  }

  /**
   * Same part loop as drawActor, for frame records passed in directly rather than obtained from an
   * Actor; the record layout is the same.
   */
  private void drawSpan(int[] span)
  {
    for (this.partIndex = span[1]; this.partIndex < span[2]; this.partIndex += 5) {
      this.partTransform = (this.spriteIndex[Data.animData[span[0]][(this.partIndex + 4)]] ^ this.sideFlips[span[5]][0]);

      short set = Data.animData[span[0]][this.partIndex];
      short frame = Data.animData[span[0]][(this.partIndex + 1)];
      int x = span[3] - Data.animData[span[0]][(this.partIndex + 2)] * this.sideFlips[span[5]][2];

      int y = span[4];

      drawSprite(set, frame, x, Data.animData[span[0]][(this.partIndex + 3)] + y, this.partAnchors[span[5]][Data.animData[span[0]][(this.partIndex + 4)]], this.partTransform);
    }
  }

  /**
   * Passes text to graphics.a twice: first in colors[0] at x, then in colors[1] at x - 1.
   */
  private void drawOutlinedText(int[] colors, String text, int x, int y, int anchor) {
    this.graphics.setColor(colors[0]);
    this.graphics.a(text, x, y, anchor);

    this.graphics.setColor(colors[1]);
    this.graphics.a(text, x - 1, y, anchor);
  }

  /**
   * Draws count lines starting at lines[first], one character per Data.charWidth by
   * Data.lineHeight cell. A '#' and the digit after it take no cell and switch the color for the
   * rest of the call, later lines included, because the color parameter itself is reassigned;
   * indexes outside the array leave an empty row.
   */
  private void drawColoredLines(String[] lines, int x, int y, int first, int count, int color)
  {
    int[] palette = new int[] { 4674619, 16711680 };

    this.graphics.setColor(color);

    for (int line = 0; line < count; line++) {
      int index = line + first;
      if ((index >= 0) && (index < lines.length)) {
        String text = lines[index];
        int col = 0;
        for (int k = 0; k < text.length(); k++) {
          char ch = text.charAt(k);
          if (ch == '#') {
            // "#n" switches to palette colour n
            k++;
            // '#0' selects 4674619 and '#1' 16711680; only these two digits index the palette.
            color = palette[Integer.parseInt(text.charAt(k) + "")];
          } else {
            int px = Data.charWidth * col + x;
            int py = Data.lineHeight * line + y;

            this.graphics.setColor(color);
            this.graphics.a(ch, px, py, 20);
            col++;
          }
        }
      }
    }
  }

  /**
   * Returns a new array one longer than lines with line at the end, or a one-element array when
   * lines is null; every call copies, so collecting n lines costs O(n²) element copies in total.
   */
  private static String[] appendString(String[] lines, String line)
  {
    String[] result = null;
    if (lines == null) {
      result = new String[] { line };
    } else {
      result = new String[lines.length + 1];
      System.arraycopy(lines, 0, result, 0, lines.length);

      result[(result.length - 1)] = line;
    }
    return result;
  }

  private void fillScreen(int color) {
    this.graphics.setColor(color);
    this.graphics.h(0, 0, this.width, this.height);
  }

  /**
   * Maps a key code to an action number, or -1 for anything unlisted. Actions 0 to 4 accept a
   * negative code, a digit and a letter by character code: -1, '2' and 't' give 0; -2, '8', 'b'
   * give 1; -3, '4', 'f' give 2; -4, '6', 'h' give 3; -5, '5', 'g' give 4. Actions 5, 6 and 7 come
   * only from -6, -7 and -10.
   */
  private int keyToAction(int keyCode)
  {
    int action = -1;
    switch (keyCode)
    {
    case -1:
    case 50:
    case 116:
      action = 0;
      break;
    case -2:
    case 56:
    case 98:
      action = 1;
      break;
    case -3:
    case 52:
    case 102:
      action = 2;
      break;
    case -4:
    case 54:
    case 104:
      action = 3;
      break;
    case -5:
    case 53:
    case 103:
      action = 4;
      break;
    case -6:
      action = 5;
      break;
    case -7:
      action = 6;
      break;
    case -10:
      action = 7;
      break;
    // Actions 8 to 14 have no negative code: '1'/'r' give 8, '3'/'y' 9, '7'/'v' 10, '9'/'n' 11,
    // '0'/'m' 12, '*'/'u' 13, '#'/'j' 14.
    case 49:
    case 114:
      action = 8;
      break;
    case 51:
    case 121:
      action = 9;
      break;
    case 57:
    case 110:
      action = 11;
      break;
    case 48:
    case 109:
      action = 12;
      break;
    case 42:
    case 117:
      action = 13;
      break;
    case 35:
    case 106:
      action = 14;
      break;
    case 55:
    case 118:
      action = 10;
      break;
    }
    return action;
  }

  /**
   * Draws a title bar around centerX from a left cap, six middle pieces and a right cap of set 22,
   * then places the iconFrames entry for titleIndex on it: counts of 4, 3 and 2 have fixed
   * positions, and any other count shows only the first icon at centerX + 10.
   */
  private void drawFrame(int titleIndex)
  {
    int length = this.iconFrames[titleIndex].length;

    drawSprite(22, 6, this.centerX - 45, 41, 40, this.spriteIndex[0]);

    drawSprite(22, 7, this.centerX - 30, 38, 40, this.spriteIndex[0]);

    drawSprite(22, 7, this.centerX - 15, 38, 40, this.spriteIndex[0]);

    drawSprite(22, 7, this.centerX, 38, 40, this.spriteIndex[0]);

    drawSprite(22, 7, this.centerX, 38, 36, this.spriteIndex[0]);

    drawSprite(22, 7, this.centerX + 15, 38, 36, this.spriteIndex[0]);

    drawSprite(22, 7, this.centerX + 30, 38, 36, this.spriteIndex[0]);

    drawSprite(22, 8, this.centerX + 45, 38, 36, this.spriteIndex[0]);
    if (length == 4) {
      drawSprite(55, this.iconFrames[titleIndex][0], this.centerX - 30, 32, 40, this.spriteIndex[0]);

      drawSprite(55, this.iconFrames[titleIndex][1], this.centerX - 10, 32, 40, this.spriteIndex[0]);

      drawSprite(55, this.iconFrames[titleIndex][2], this.centerX, 32, 36, this.spriteIndex[0]);

      drawSprite(55, this.iconFrames[titleIndex][3], this.centerX + 20, 32, 36, this.spriteIndex[0]);
    }
    else if (length == 3) {
      drawSprite(55, this.iconFrames[titleIndex][0], this.centerX - 10, 32, 40, this.spriteIndex[0]);

      drawSprite(55, this.iconFrames[titleIndex][1], this.centerX, 32, 33, this.spriteIndex[0]);

      drawSprite(55, this.iconFrames[titleIndex][2], this.centerX + 10, 32, 36, this.spriteIndex[0]);
    }
    else if (length == 2) {
      drawSprite(55, this.iconFrames[titleIndex][0], this.centerX - 25, 32, 40, this.spriteIndex[0]);

      drawSprite(55, this.iconFrames[titleIndex][1], this.centerX + 25, 32, 36, this.spriteIndex[0]);
    }
    else {
      drawSprite(55, this.iconFrames[titleIndex][0], this.centerX + 10, 32, 40, this.spriteIndex[0]);
    }
  }

  /**
   * Outlines the box in 4129538, then fills the inside through fillArea with 0xAAFFFFD1 (the value
   * of -1426063407); its top byte is neither 0 nor 0xFF, so it takes fillArea's pixel-array path.
   */
  private void drawBox(int x, int y, int w, int h) {
    this.graphics.setColor(4129538);
    this.graphics.g(x, y, w, h);
    fillArea(x + 1, y + 1, w - 1, h - 1, -1426063407);
  }

  private void fillBar(int x, int y, int w, int h, int color) {
    this.graphics.setColor(color);
    this.graphics.h(0, y, w, h);
  }

  /**
   * Draws all of images[set][frame], for sets loaded by loadPng with one image per frame, unlike
   * drawSprite, which cuts a rectangle out of images[set][0].
   */
  private void drawImageRegion(int set, int frame, int x, int y, int anchor, int transform) {
    this.graphics.a(this.images[set][frame], 0, 0, this.images[set][frame].getWidth(), this.images[set][frame].getHeight(), transform, x, y, anchor);
  }

  /**
   * Draws a 33 by 145 column with a colored inner strip, a 2 px side strip at x + 33, frame 2 of
   * set 22 below it, an optional marker at the top, and the iconFrames entry for setIndex down the
   * column; only counts 2 to 5 are placed, so a one-icon entry shows no icon.
   */
  private void drawPanel(int x, int y, int setIndex, int color, boolean showMarker)
  {
    this.graphics.setColor(4129538);
    this.graphics.h(x, y, 33, 145);

    this.graphics.setColor(color);
    this.graphics.h(x + 3, y + 3, 27, 142);

    this.graphics.setColor(8421476);
    this.graphics.h(x + 33, y + 1, 2, 145);

    drawSprite(22, 2, x + 35, y + 150, 40, this.spriteIndex[0]);

    if (showMarker) {
      drawSprite(22, 3, x + 16, y + 11, 33, this.spriteIndex[0]);
    }

    // Icon y positions from top = y + 5: two icons at +39 and +99, three at +36, +71, +107, four
    // at +21, +55, +87, +117, five about 26 px apart from +20.
    int top = y + 5;
    if (this.iconFrames[setIndex].length == 4) {
      drawSprite(55, this.iconFrames[setIndex][0], x + 7, top + 21, 6, this.spriteIndex[0]);
      drawSprite(55, this.iconFrames[setIndex][1], x + 7, top + 55, 6, this.spriteIndex[0]);
      drawSprite(55, this.iconFrames[setIndex][2], x + 7, top + 87, 6, this.spriteIndex[0]);
      drawSprite(55, this.iconFrames[setIndex][3], x + 7, top + 117, 6, this.spriteIndex[0]);
    }
    else if (this.iconFrames[setIndex].length == 2) {
      drawSprite(55, this.iconFrames[setIndex][0], x + 7, top + 39, 6, this.spriteIndex[0]);
      drawSprite(55, this.iconFrames[setIndex][1], x + 7, top + 99, 6, this.spriteIndex[0]);
    }
    else if (this.iconFrames[setIndex].length == 3) {
      drawSprite(55, this.iconFrames[setIndex][0], x + 7, top + 36, 6, this.spriteIndex[0]);
      drawSprite(55, this.iconFrames[setIndex][1], x + 7, top + 71, 6, this.spriteIndex[0]);
      drawSprite(55, this.iconFrames[setIndex][2], x + 7, top + 107, 6, this.spriteIndex[0]);
    }
    else if (this.iconFrames[setIndex].length == 5) {
      drawSprite(55, this.iconFrames[setIndex][0], x + 7, top + 20, 6, this.spriteIndex[0]);
      drawSprite(55, this.iconFrames[setIndex][1], x + 7, top + 46, 6, this.spriteIndex[0]);
      drawSprite(55, this.iconFrames[setIndex][2], x + 7, top + 72, 6, this.spriteIndex[0]);
      drawSprite(55, this.iconFrames[setIndex][3], x + 7, top + 99, 6, this.spriteIndex[0]);
      drawSprite(55, this.iconFrames[setIndex][4], x + 7, top + 124, 6, this.spriteIndex[0]);
    }
  }

  /**
   * Passes text four times in colors[0] at 1 px left, right, up and down of x, y, then once in
   * colors[1] at x, y itself.
   */
  private void drawShadowText(int[] colors, String text, int x, int y, int anchor) {
    this.graphics.setColor(colors[0]);

    this.graphics.a(text, x - 1, y, anchor);

    this.graphics.a(text, x + 1, y, anchor);

    this.graphics.a(text, x, y - 1, anchor);

    this.graphics.a(text, x, y + 1, anchor);

    this.graphics.setColor(colors[1]);

    this.graphics.a(text, x, y, anchor);
  }

  /**
   * Draws a three-sprite arrow; type 0 builds it to the right of dstX and type 1 to the left with
   * transform spriteIndex[2] on two of its parts. Any other type draws nothing.
   */
  private void drawSelector(int type, int dstX, int dstY) {
    // vars[1] % 8 > 3 holds for 4 ticks out of every 8, so blink alternates every 4 ticks: vars[1]
    // = 2 gives blink 0 and a 2 px shift, vars[1] = 5 gives blink 1 and no shift.
    int blink = this.vars[1] % 8 > 3 ? 1 : 0;
    int[] offsets = { 2, 0 };

    switch (type) {
    case 0:
      drawSprite(22, 16, offsets[blink] + (dstX + 3), dstY, 6, this.spriteIndex[0]);

      drawSprite(22, 15, dstX + offsets[blink], dstY, 6, this.spriteIndex[0]);

      drawSprite(22, 21, offsets[blink] + (dstX + 2), dstY, 6, this.spriteIndex[0]);

      break;
    case 1:
      drawSprite(22, 16, dstX - 3 - offsets[blink], dstY, 10, this.spriteIndex[2]);

      drawSprite(22, 15, dstX - offsets[blink], dstY, 10, this.spriteIndex[2]);

      drawSprite(22, 22, dstX - 2 - offsets[blink], dstY, 10, this.spriteIndex[0]);
    }
  }

  /**
   * Draws a marker at x, y with an icon from set 56 chosen through icons; the icon sits 13 px
   * above the point in one blink phase and 8 px in the other. A negative type draws nothing, and
   * only types 1, 5, 7 and 9 map to an icon number, the rest hold -1.
   */
  private void drawMarker(int type, int x, int y, int unused) {
    if (type >= 0) {
      int[] icons = { -1, 30, -1, -1, -1, 31, -1, 32, -1, 33 };

      int blink = this.vars[1] % 8 > 3 ? 1 : 0;
      if (blink == 0) {
        drawSprite(22, 19, x, y, 33, this.spriteIndex[0]);

        drawSprite(56, icons[type], x, y - 13, 33, this.spriteIndex[0]);
      }
      else
      {
        drawSprite(22, 20, x, y, 33, this.spriteIndex[0]);

        drawSprite(56, icons[type], x, y - 8, 33, this.spriteIndex[0]);
      }
    }
  }

  /**
   * The top byte of color picks the path: 0xFF goes through setColor and a single call, 0 draws
   * nothing, and any other value builds a w * h pixel array. A zero or negative w or h draws
   * nothing.
   */
  private void fillArea(int x, int y, int w, int h, int color)
  {
    if ((w > 0) && (h > 0)) {
      if ((color & 0xFF000000) == -16777216)
      {
        this.graphics.setColor(color);
        this.graphics.h(x, y, w, h);
      } else if ((color & 0xFF000000) != 0) {
        // translucent fill: build the pixel buffer by doubling copies
        int[] pixels = new int[w * h];

        pixels[0] = color;

        int step;
        // Each pass copies the already filled prefix right after itself, so the filled length
        // doubles until the next copy would overrun, and the last pass copies only the remainder.
        // For 10 pixels: k = 1, 2, 4 copy 1, 2, 4 entries, then k = 8 copies 2, four calls instead
        // of nine.
        for (int k = 1; k < pixels.length; k += step)
        {
          if (k + k > pixels.length)
            step = pixels.length - k;
          else {
            step = k;
          }
          System.arraycopy(pixels, 0, pixels, k, step);
        }

        this.graphics.a(pixels, 0, w, x, y, w, h, true);
      }
    }
  }

  /**
   * Draws the rectangle for frame of image set 0 of that set. Data.frameRects[set][frame] holds x,
   * y, width and height.
   */
  private void drawSprite(int set, int frame, int x, int y, int anchor, int transform)
  {
    this.graphics.a(this.images[set][0], Data.frameRects[set][frame][0], Data.frameRects[set][frame][1], Data.frameRects[set][frame][2], Data.frameRects[set][frame][3], transform, x, y, anchor);
  }

  /**
   * Draws a two-sprite arrow badge while vars[1] % 8 is 0 to 3. Types 0 and 1 point at x, y; if x
   * lies left of 0 or right of the screen the type becomes 2 or 3 and the badge is pinned to that
   * edge at centerY + 40, so x = -30 gives type 2 drawn at x 0.
   */
  private void drawStatusBadge(int type, int x, int y)
  {
    int visible = this.vars[1] % 8 > 3 ? 0 : 1;

    if ((type == 0) || (type == 1)) {
      if (x < 0)
        type = 2;
      else if (this.width < x) {
        type = 3;
      }
    }
    if (visible != 0) {
      switch (type)
      {
      case 0:
        drawSprite(22, 18, x, y, 20, this.spriteIndex[5]);

        drawSprite(22, 17, x, y, 24, this.spriteIndex[5]);

        break;
      case 1:
        drawSprite(22, 18, x, y, 36, this.spriteIndex[4]);

        drawSprite(22, 17, x, y, 40, this.spriteIndex[4]);

        break;
      case 2:
        drawSprite(22, 18, 0, this.centerY + 40, 20, this.spriteIndex[2]);

        drawSprite(22, 17, 0, this.centerY + 40, 36, this.spriteIndex[2]);

        break;
      case 3:
        drawSprite(22, 18, this.width, this.centerY + 40, 24, this.spriteIndex[0]);

        drawSprite(22, 17, this.width, this.centerY + 40, 40, this.spriteIndex[0]);
      }
    }
  }

  /**
   * Draws value digit by digit from frames of set 56: the frame is the digit's character code plus
   * an offset per style, so '0' (code 48) maps to frame 0, 10 or 20 for styles 0, 1 and 2, and
   * digits are 13, 8 or 12 px apart.
   */
  private void drawNumber(int value, int x, int y, int anchor, int style)
  {
    int[][] numberSprites = { { 56, -48, 13 }, { 56, -38, 8 }, { 56, -28, 12 } };

    String strValue = Integer.toString(value);
    int last = strValue.length() - 1;
    for (int i = 0; i <= last; i++) {
      int set = numberSprites[style][0];
      char ch = strValue.charAt(i);

      // (last - i) / 3 moves each digit one pixel left for every three digits to its right: for
      // 1234 the '1' moves 1 px and the rest stay in place.
      drawSprite(set, numberSprites[style][1] + ch, numberSprites[style][2] * i + x - (last - i) / 3, y, 36, this.spriteIndex[0]);
    }
  }

  /**
   * Breaks text at each '|' and wherever the next character would push the running width past
   * maxW, counting Data.charWidth per character; a '#' and the character after it count as zero
   * width and stay in the line for drawColoredLines to read. Empty text returns null, a trailing
   * '|' adds no empty line, and a leading one adds an empty first line.
   */
  private String[] splitLines(String text, int maxW)
  {
    String[] lines = null;
    int start = 0;
    int i = -1;
    int lineWidth = 0;

    while (start < text.length()) {
      i++;

      if (i > text.length() - 1) {
        lines = appendString(lines, text.substring(start));
        break;
      }

      if (text.charAt(i) == '|') {
        lines = appendString(lines, text.substring(start, i));
        start = ++i;
        i--;
        lineWidth = 0;
        continue;
      }
      if (text.charAt(i) == '#') {
        i++;
      } else {
        lineWidth += Data.charWidth;
        // With 12 px characters and maxW 288, the 25th character brings the width to 300 > 288, so
        // the first 24 go out as a line and i steps back so that the 25th starts the next line
        // from width 0.
        if (lineWidth > maxW) {
          lines = appendString(lines, text.substring(start, i));
          start = i;
          i--;
          lineWidth = 0;
        }
      }
    }
    return lines;
  }

  /**
   * Draws one row of the local table as frames of set 61 placed 30 px apart from x; setIndex must
   * be 0 to 12, the rows the table has.
   */
  private void drawSkillIcons(int setIndex, int x, int y) {
    byte[][] icons = { { 21, 22, 23 },
      { 24, 25, 26 },
      { 2, 8 },
      { 3, 4, 0 },
      { 15, 16, 17 },
      { 15, 16, 5, 20 },
      { 18, 19, 0 },
      { 12, 13, 14 },
      { 6, 7, 1 },
      { 9, 10, 11 },
      { 0, 1 },
      { 27, 28, 29 },
      { 30, 31, 29 } };

    for (int i = 0; i < icons[setIndex].length; i++)
      drawSprite(61, icons[setIndex][i], x + i * 30, y, 36, this.spriteIndex[0]);
  }

  /**
   * Two option boxes 35 px apart from y 95, with the cursor sprite at the row held in vars[74].
   */
  private void drawTradeChoice()
  {
    String[] labels = { "\u8d2d  \u4e70", "\u51fa  \u552e" };
    for (int i = 0; i < 2; i++) {
      drawBox(20, i * 35 + 95, this.width - 40, 30);
      this.graphics.setColor(0);
      this.graphics.a(labels[i], this.centerX, i * 35 + 120, 33);
      drawSprite(22, 1, 25, this.vars[74] * 35 + 110, 10, this.spriteIndex[0]);
    }
    drawButtons("YES", 6, "NO", 7);
  }

  /**
   * One box when vars[56] is 0 and both when it is 1, with the cursor row in vars[57]; vars[56]
   * must not exceed 1, the last label index.
   */
  private void drawSaveChoice()
  {
    String[] labels = { "\u8bb0     \u5f55", "\u4f20     \u9001" };
    for (int i = 0; i <= this.vars[56]; i++) {
      drawBox(20, i * 35 + 75, this.width - 40, 30);
      this.graphics.setColor(0);
      this.graphics.a(labels[i], this.centerX, i * 35 + 100, 33);
      drawSprite(22, 1, 25, this.vars[57] * 35 + 90, 10, this.spriteIndex[0]);
    }
    drawButtons("YES", 6, "NO", 7);
  }

  /**
   * Draws the first boss's name and stacked HP bars along the bottom, only while vars[41] is 0 or
   * less and the boss is in state 2. Bars run from barTop down to barBottom + 1, each in its own
   * color; all are full width except the last, which is drawn last and scaled to hp, so the color
   * of the bar above it shows past its end.
   */
  private void drawEnemyHealth()
  {
    if ((this.vars[41] > 0) || (this.game.bosses[0].state != 2)) return;
    this.graphics.setColor(4674619);
    this.graphics.a(Data.bossNames[this.game.bosses[0].nameIndex], this.width - 10, this.height + 0 - 15, 40);

    int[] barColors = { 16711680, 12222372, 16773458, 16711680 };
    this.graphics.setColor(0);
    this.graphics.h(2, this.height - 14, this.width - 4, 11);
    for (int bar = this.game.bosses[0].barTop; bar > this.game.bosses[0].barBottom; bar--) {
      int barWidth;
      // Right-aligned inside a 3 px border: on a 320 px screen full width is 314, and hp 30 of 100
      // gives 30 * 314 / 100 = 94 px starting at 317 - 94 = 223.
      if (this.game.bosses[0].barBottom + 1 == bar)
        barWidth = (this.game.bosses[0].hp * (this.width - 6) / this.game.bosses[0].maxHp);
      else
        barWidth = this.width - 6;
      this.graphics.setColor(barColors[bar]);
      this.graphics.h(this.width - 6 + 3 - barWidth, this.height - 13, barWidth, 9);
    }
  }

  /**
   * For each status j the player has, draws Data.texts[textIds[j]] at the right edge, stacking 30
   * px down from y 75 and switching between white and red with the blink; statuses 0 to 2 all use
   * text 0.
   */
  private void drawNotices()
  {
    if (this.vars[41] <= 0) {
      int y = 75;
      int[] textIds = { 0, 0, 0, 114, 115, 116, 117, 118, 119 };

      for (int j = 0; j < textIds.length; j++) {
        if (this.game.player.hasStatus(j)) {
          if (this.vars[1] % 8 > 3)
            drawShadowText(new int[] { 16777215, 0 }, Data.texts[textIds[j]], this.width, y, 40);
          else {
            drawShadowText(new int[] { 16711680, 0 }, Data.texts[textIds[j]], this.width, y, 40);
          }
          y += 30;
        }
      }
    }
  }

  /**
   * Lists notices upward from the bottom edge, 18 px per entry: with three notices, entry 0 is at
   * height - 54 and entry 2 at height - 18. An id of -1 is skipped but keeps its slot, and a
   * nonzero value is appended to the text.
   */
  private void drawMenuItems()
  {
    for (int i = 0; i < this.game.noticeCount; i++)
      if (this.game.noticeIds[i] != -1)
        if (this.game.noticeValues[i] != 0)
          drawOutlinedText(this.hintColors, Data.texts[this.game.noticeIds[i]] + this.game.noticeValues[i], 0, (i - this.game.noticeCount) * 18 + this.height, 36);
        else
          drawOutlinedText(this.hintColors, Data.texts[this.game.noticeIds[i]], 0, (i - this.game.noticeCount) * 18 + this.height, 36);
  }

  /**
   * Draws 77 bands of 3 px (2 px in one color, 1 px in another) from y 44, the last ending at 274,
   * closes them with a 2 px band at 275, then tiles frame 0 of set 22 at x 0, 120 and 240 along
   * the top with transform code 3 and along the bottom edge.
   */
  private void drawBackground()
  {
    for (int i = 0; i < 77; i++) {
      this.graphics.setColor(16764721);
      this.graphics.h(0, i * 3 + 44, this.width, 2);

      this.graphics.setColor(16767293);
      this.graphics.h(0, i * 3 + 46, this.width, 1);
    }
    this.graphics.setColor(16764721);
    this.graphics.h(0, 275, this.width, 2);

    drawSprite(22, 0, 0, 0, 20, this.spriteIndex[3]);

    drawSprite(22, 0, 120, 0, 20, this.spriteIndex[3]);

    drawSprite(22, 0, 240, 0, 20, this.spriteIndex[3]);

    drawSprite(22, 0, 0, this.height, 36, this.spriteIndex[0]);

    drawSprite(22, 0, 120, this.height, 36, this.spriteIndex[0]);

    drawSprite(22, 0, 240, this.height, 36, this.spriteIndex[0]);
  }

  /**
   * A text panel plus two choice buttons at x 70 and 205, 135 px apart; the cursor follows
   * game.dollChoice, 0 or 1.
   */
  private void drawDollPrompt()
  {
    drawFramedPanel(0, 0, this.width, 100, false);

    this.graphics.setColor(4674619);
    drawTextBlock(this.graphics, "\u4e0d\u8981\u8ff7\u604b\u54e5,\u54e5\u53ea\u662f\u4e2a\u4eba\u5076!\u53ea\u8981\u5fc3\u4e2d\u6709\u4fe1\u4ef0\uff0c\u5c31\u4e00\u5b9a\u4f1a\u6ee1\u8840\u6ee1\u6012\u6c14\u590d\u6d3b\u4e00\u6b21\uff01\u662f\u5426\u4f7f\u7528\u4eba\u5076!", 5, 5, this.width - 10, 4674619);

    this.graphics.setColor(4674619);
    String[] labels = { "\u4f7f  \u7528", "\u653e  \u5f03" };
    for (int i = 0; i < 2; i++) {
      drawFramedPanel(i * 135 + 70, 100, 50, 30, false);

      drawOutlinedText(this.buttonColors, labels[i], i * 135 + 70 + 25, 127, 33);

      drawSprite(22, 1, this.game.dollChoice * 135 + 75, 115, 10, this.spriteIndex[0]);
    }

    drawButtons("Yes", 6, "NO", 7);
  }

  /**
   * vars[63], 0 to 3, picks both the description and the drop icons; the icons run 30 px apart
   * from x 160.
   */
  private void drawDungeonInfo()
  {
    drawFramedPanel(0, 0, this.width, 100, false);
    String[] descriptions = { "\u8fd9\u91cc\u662f\u7ec3\u7ea7\u7684\u597d\u5730\u65b9\u54e6,\u5efa\u8bae\u7b49\u7ea710\u523020,\u6700\u540e\u5b88\u62a4\u8005\u6556\u4e19,\u8fdb\u5165\u9700\u6d88\u8017\u91d1\u94b11000",
      "\u8fd9\u91cc\u662f\u7ec3\u7ea7\u548c\u5237\u7d20\u6750\u7684\u597d\u5730\u65b9\u54e6,\u5efa\u8bae\u7b49\u7ea720\u7ea7\u523030\u7ea7,\u8fdb\u5165\u9700\u6d88\u8017\u91d1\u94b12000",
      "\u8fd9\u91cc\u662f\u7ec3\u7ea7\u7684\u597d\u5730\u65b9\u54e6,\u5efa\u8bae\u7b49\u7ea730\u523040,\u6700\u540e\u5b88\u62a4\u8005\u77f3\u77f6,\u8fdb\u5165\u9700\u6d88\u8017\u91d1\u94b13000",
      "\u8fd9\u91cc\u662f\u7ec3\u7ea7\u7684\u597d\u5730\u65b9\u54e6,\u5efa\u8bae\u7b49\u7ea740\u523050,\u6700\u540e\u5b88\u62a4\u8005\u95fb\u4ef2,\u8fdb\u5165\u9700\u6d88\u8017\u91d1\u94b14000" };

    drawTextBlock(this.graphics, descriptions[this.vars[63]], 5, 5, this.width - 10, 4674619);
    this.graphics.a("\u53ef\u80fd\u6389\u843d\u7d20\u6750:", 6, 93, 36);

    for (int j = 0; j < this.dropIcons[this.vars[63]].length; j++)
      drawSprite(29, this.dropIcons[this.vars[63]][j], j * 30 + 160, 92, 33, this.spriteIndex[0]);

    this.graphics.setColor(4674619);
    String[] labels = { "\u8fdb  \u5165", "\u79bb  \u5f00" };
    for (int i = 0; i < 2; i++) {
      drawFramedPanel(i * 135 + 70, 100, 50, 30, false);
      drawOutlinedText(this.buttonColors, labels[i], i * 135 + 70 + 25, 127, 33);

      drawSprite(22, 1, this.game.dungeonChoice * 135 + 75, 115, 10, this.spriteIndex[0]);
    }

    drawButtons("YES", 6, "NO", 7);
  }

  /**
   * Reads /pic/colordata/<set>_<part>.date: a 4-byte big-endian size that counts its own 4 bytes,
   * then the data, so a header of 00 00 01 04 means 260 and 256 bytes follow. On any failure it
   * prints the error and returns null.
   */
  private byte[] loadColorData(int set, int part)
  {
    byte[] data = null;
    try
    {
      DataInputStream stream = new DataInputStream(MIDPHelper.d(getClass(), "/pic/colordata/" + set + "_" + part + ".date"));
      byte[] header = new byte[4];
      for (int i = 0; i < 4; i++)
        header[i] = stream.readByte();
      int length = ((header[0] & 0xFF) << 24 | (header[1] & 0xFF) << 16 | (header[2] & 0xFF) << 8 | header[3] & 0xFF) - 4;

      data = new byte[length];
      stream.read(data);
      stream.close();
    } catch (Exception e) {
      e.printStackTrace();
      System.out.println("getColor ERROR!");
    }

    return data;
  }

  /**
   * Progress is vars[9] * 100 / vars[10], rounded down: 3 of 12 shows 25%. vars[10] must be
   * nonzero.
   */
  @Override
  public final void drawLoading(int index)
  {
    drawBackground();
    drawTextBlock(this.graphics, Data.texts[index], 10, 50, this.width - 20, 4674619);

    this.graphics.setColor(16711680);
    this.graphics.a("\u8f7d\u5165\u4e2d" + this.vars[9] * 100 / this.vars[10] + "%", this.width - 20, this.height - 10, 40);
  }

  /**
   * Five panels 39 px apart from x 65; the chosen one sits at y 44 or 40 as blink changes, 10 to
   * 14 px above the others at 54, with selectors on both sides of the row.
   */
  @Override
  public final void drawGameMenu(int choice)
  {
    drawBackground();

    int blink = this.vars[1] % 8 > 3 ? 1 : 0;
    int[] panelSets = { 13, 15, 2, 3, 16 };

    int[] panelBg = { 16766331, 11508667, 11721675, 8826176, 15565394 };

    int[] lift = { 4, 0 };
    for (int n = 0; n < 5; n++) {
      if (n == choice)
        drawPanel(n * 39 + 65, lift[blink] + 40, panelSets[n], panelBg[n], true);
      else {
        drawPanel(n * 39 + 65, 54, panelSets[n], panelBg[n], false);
      }
    }

    drawSelector(1, 55, this.centerY);
    drawSelector(0, this.width - 55, this.centerY);
    drawButtons("YES", 6, "NO", 7);
  }

  /**
   * Reads /pic/<index>.png as a bundle: a 4-byte count, count 4-byte sizes, then the images back
   * to back. Image k goes to images[index][k], and only width and height of
   * Data.frameRects[index][k] are set, leaving x and y at 0. Sizes 100 and 200 give 300 bytes
   * split at offset 100.
   */
  @Override
  public final void loadPng(int index)
  {
    int offset = 0;
    String path = "/pic/" + index + ".png";
    try
    {
      InputStream stream = MIDPHelper.d(getClass(), path);
      byte[] header = new byte[4];
      stream.read(header);
      int count = new DataInputStream(new ByteArrayInputStream(header)).readInt();
      p[] frames = new p[count];
      this.images[index] = frames;
      Data.frameRects[index] = new short[count][4];

      int[] sizes = new int[count];
      byte[] sizeData = new byte[count * 4];
      stream.read(sizeData);
      DataInputStream sizeStream = new DataInputStream(new ByteArrayInputStream(sizeData));

      int total = 0;
      for (int k = 0; k < count; k++) {
        sizes[k] = sizeStream.readInt();
        total += sizes[k];
      }

      byte[] imageData = new byte[total];
      stream.read(imageData);
      stream.close();
      for (int k = 0; k < sizes.length; k++) {
        this.images[index][k] = p.createImage(imageData, offset, sizes[k]);
        Data.frameRects[index][k][2] = ((short)this.images[index][k].getWidth());
        Data.frameRects[index][k][3] = ((short)this.images[index][k].getHeight());
        offset += sizes[k];
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Releases the splash and credit images, then shows panels first to last, 44 px apart from x 57,
   * with the selected one raised as in drawGameMenu; last must stay below 6, the size of both
   * tables.
   */
  @Override
  public final void drawMainMenu(int selected, int first, int last)
  {
    if (this.logoImage != null) {
      this.logoImage = null;
    }
    if (this.dangleImage != null) {
      this.dangleImage = null;
    }
    if (this.backgroundImage != null) {
      this.backgroundImage = null;
    }
    drawBackground();
    int[] panelSets = { 0, 1, 2, 3, 4, 5 };
    int[] panelBg = { 16645594, 16766331, 11721675, 8826176, 15565394, 16766331 };

    int blink = this.vars[1] % 8 > 3 ? 1 : 0;
    int[] lift = { 4, 0 };
    for (int n = first; n <= last; n++) {
      int slot = n - first;
      if (n == selected)
        drawPanel(slot * 44 + 57, lift[blink] + 40, panelSets[n], panelBg[n], true);
      else {
        drawPanel(slot * 44 + 57, 54, panelSets[n], panelBg[n], false);
      }
    }
    drawSelector(1, 50, this.centerY);
    drawSelector(0, this.width - 50, this.centerY);
    drawButtons("Yes", 6, "", -1);
  }

  /**
   * Draws the frame effect.frameAt(0, 0) returns on black, then the overlay fadeType selects: 13,
   * 14 and 15 pass 0, 0xFFFFFF and 0xFF0000 to fillScreen, while 16 and 17 pass 0x6DFF0000 and
   * 0xC1FF0000 to fillArea, whose top bytes send them down its pixel-array path. Other values add
   * nothing.
   */
  @Override
  public final void drawEffect(Animation effect)
  {
    fillScreen(0);
    drawSpan(effect.frameAt(0, 0));
    if (effect.fadeType == 13) {
      fillScreen(0);
    } else if (effect.fadeType == 14) {
      fillScreen(16777215);
    } else if (effect.fadeType == 15) {
      fillScreen(16711680);
    } else if (effect.fadeType == 16) {
      fillArea(0, 0, this.width, this.height, 1845428224);
    } else if (effect.fadeType == 17) {
      fillArea(0, 0, this.width, this.height, -1040252928);
    }
  }

  /**
   * Builds the play screen in layers: back map layer, quest badge, black or red flash, lowerActors
   * then actors, front layer, white or black flash, damage numbers, first pickup, HUD, the overlay
   * for vars[7], prompts, level-up or tip box, notices, letterbox bars, dialogue, skill icons and
   * a banner chosen by vars[71]. While vars[35] is positive the frame is skipped and vars[35] is
   * decremented instead.
   */
  @Override
  public final void drawGame(Vector actors, Vector pickups, Vector lowerActors, Vector damageTexts)
  {
    fillScreen(0);
    if (this.vars[35] == 0) {
      if (this.vars[41] == 0) {
        // Back layer entries are 5 shorts: [1] frame, [2] x, [3] y, [4] transform code, all from
        // the image set in Data.mapInfo[vars[3]][6]. An entry is drawn only if part of its width
        // is on screen: x = -50 with width 40 ends at -10 and is skipped.
        short[] layer = Data.backLayers[this.vars[3]];
        for (int k = 0; k < layer.length; k += 5) {
          int x = layer[k + 2] + this.vars[5];
          if (Data.frameRects[Data.mapInfo[this.vars[3]][6]][layer[k + 1]][2] + x >= 0 && x <= this.width) {
            short set = Data.mapInfo[this.vars[3]][6];
            short frame = layer[k + 1];
            short y = layer[k + 3];
            drawImageRegion(set, frame, x, this.vars[6] + y, 20, this.spriteIndex[layer[k + 4]]);
          }
        }
      }
      if (this.vars[70] == 1 && this.vars[7] == 0) {
        // questTargets holds 68 entries per progress step, one per room across all areas: the
        // room's global index is vars[3] plus the room counts of all earlier areas, so room 3 of
        // area 2 after areas of 5 and 4 rooms is entry 12. A value of 0 or more picks a door whose
        // 9-short record supplies badge type, x and y.
        short progress = this.game.progress[3];
        if (this.vars[2] <= 19) {
          int base = 0;
          for (int k = 0; k < this.vars[2]; k++) {
            base += Data.roomCounts[k];
          }
          int room = this.vars[3] + base;
          if (Data.questTargets[progress * 68 + room] >= 0) {
            drawStatusBadge(Data.doors[this.vars[3]][Data.questTargets[progress * 68 + room] * 9], Data.doors[this.vars[3]][Data.questTargets[progress * 68 + room] * 9 + 1] + this.vars[5],
                Data.doors[this.vars[3]][Data.questTargets[room + progress * 68] * 9 + 2] + this.vars[6]);
          }
        }
      }
      // This flash comes before the actors so that they are drawn after it: even vars[41] gives
      // black, odd gives red.
      if (this.vars[42] == 0 && this.vars[41] != 0) {
        if (this.vars[41] % 2 == 0) {
          fillScreen(0);
        } else {
          fillScreen(16711680);
        }
      }
      // lowerActors go first so that every entry of actors is drawn after them.
      int size = lowerActors.size();
      for (int k = 0; k < size; k++) {
        drawActor((Actor) lowerActors.elementAt(k));
      }
      int size1 = actors.size();
      for (int k = 0; k < size1; k++) {
        drawActor((Actor) actors.elementAt(k));
      }
      if (this.vars[41] == 0) {
        short[] layer = Data.frontLayers[this.vars[3]];
        // On maps drawn from image set 9 the front layer drifts 2 px left per frame; once scrollX
        // drops below minus mapInfo[room][0] it jumps to mapInfo[room][0] + 20.
        if (Data.mapInfo[this.vars[3]][6] == 9) {
          this.scrollX -= 2;
          if (this.scrollX < -Data.mapInfo[this.vars[3]][0]) {
            this.scrollX = Data.mapInfo[this.vars[3]][0] + 20;
          }
        } else {
          this.scrollX = 0;
        }
        for (int k = 0; k < layer.length; k += 5) {
          int x = layer[k + 2] + this.vars[5];
          if (this.scrollX + x + Data.frameRects[Data.mapInfo[this.vars[3]][6]][layer[k + 1]][2] >= 0 && this.scrollX + x <= this.width) {
            short set = Data.mapInfo[this.vars[3]][6];
            short frame = layer[k + 1];
            int drawX = this.scrollX + x;
            short y = layer[k + 3];
            drawImageRegion(set, frame, drawX, this.vars[6] + y, 20, this.spriteIndex[layer[k + 4]]);
          }
        }
      }
      // vars[42] = 1 alternates white and black by the parity of vars[41], and 2 gives black; both
      // come after the front layer.
      if (this.vars[42] == 1 && this.vars[41] != 0) {
        if ((this.vars[41] & 1) == 0) {
          this.graphics.setColor(16777215);
        } else {
          this.graphics.setColor(0);
        }
        this.graphics.h(0, 0, this.width, this.height);
      } else if (this.vars[42] == 2 && this.vars[41] != 0) {
        this.graphics.setColor(0);
        this.graphics.h(0, 0, this.width, this.height);
      }
      // Each number is drawn from 50 px above its point, offset by twice its rise value, with kind
      // choosing the digit style.
      for (int k = 0; k < damageTexts.size(); k++) {
        FloatText text = (FloatText) damageTexts.elementAt(k);
        int textX = text.x;
        int x = this.vars[5] + textX;
        int baseY = text.y + this.vars[6] - 50;
        int y = (text.rise << 1) + baseY;
        drawNumber(text.value, x, y, 36, text.kind);
      }
      // Only the first pickup in the list is shown, 80 px above its point, with ":+" and the value
      // appended when the value is nonzero.
      if (!pickups.isEmpty()) {
        FloatText pickup = (FloatText) pickups.elementAt(0);
        this.graphics.setColor(0);
        if (pickup.value == 0) {
          drawShadowText(new int[] { 0, 16777215 }, Data.itemNames[pickup.kind], pickup.x + this.vars[5], pickup.y + this.vars[6] - 80 + (pickup.rise << 1), 0);
        } else {
          drawShadowText(new int[] { 0, 16777215 }, Data.itemNames[pickup.kind] + ":+" + pickup.value, pickup.x + this.vars[5],
              pickup.y + this.vars[6] - 80 + (pickup.rise << 1), 0);
        }
      }
      // Modes 1 and 3 of vars[7] leave out the NPC marker and the HUD.
      if (this.vars[7] != 1 && this.vars[7] != 3) {
        if (this.vars[54] >= 0 && this.vars[7] == 0
            && (this.game.npcs[this.vars[54]].talkState == 2 || this.game.npcs[this.vars[54]].talkState == 3 || this.game.npcs[this.vars[54]].talkState == 4)) {
          // The talk marker's height comes from npcHeights[type - 31]: a type 31 NPC gets it 51 px
          // above its position.
          drawMarker(5, this.vars[5] + this.game.npcs[this.vars[54]].posX, this.vars[6] + this.game.npcs[this.vars[54]].posY - this.npcHeights[this.game.npcs[this.vars[54]].type - 31], -1);
        }
        this.graphics.setColor(16711680);
        if (this.vars[42] != 0 || this.vars[41] == 0) {
          drawSprite(22, 10, 0, 0, 20, this.spriteIndex[0]);
          drawSprite(22, 24, 61, 24, 20, this.spriteIndex[0]);
          drawSprite(22, 12, 61, 32, 20, this.spriteIndex[0]);
          // The experience strip appears below level 50 while vars[58] does not exceed vars[59]:
          // width vars[58] * 27 / vars[59], so 40 of 80 gives 13 px.
          if (this.game.stats[0] < 50 && this.vars[58] <= this.vars[59]) {
            drawSprite(22, 34, 59, 42, 20, this.spriteIndex[0]);
            this.graphics.setColor(8310516);
            this.graphics.h(60, 43, this.vars[58] * 27 / this.vars[59], 1);
            this.graphics.setColor(47086);
            this.graphics.h(60, 44, this.vars[58] * 27 / this.vars[59], 1);
          }
          this.graphics.setColor(65280);
          // HP and power strips scale to 115 px: hp 60 of 240 gives 60 * 115 / 240 = 28 px, and
          // vars[47] against game.maxPower is scaled the same way.
          this.graphics.h(47, 25, this.game.player.hp * 115 / this.game.player.maxHp, 2);
          this.graphics.setColor(4833835);
          this.graphics.h(47, 27, this.game.player.hp * 115 / this.game.player.maxHp, 2);
          this.graphics.setColor(16773646);
          this.graphics.h(47, 33, this.vars[47] * 115 / this.game.maxPower, 1);
          this.graphics.setColor(16686084);
          this.graphics.h(47, 34, this.vars[47] * 115 / this.game.maxPower, 2);
          // At full power with vars[19] = 1 an extra sprite appears, and a corner sprite is added
          // when vars[1] % 6 is 4 or 5.
          if (this.vars[47] == this.game.maxPower && this.vars[19] == 1) {
            drawSprite(22, 11, 167, 38, 36, this.spriteIndex[0]);
            if ((this.vars[1] % 6 > 3 ? 1 : 0) == 1) {
              drawSprite(22, 23, -1, 0, 20, this.spriteIndex[0]);
            }
          }
          // Single-digit levels start 10 px further right, since style 1 digits are 8 px apart and
          // x is the first digit's position.
          if (this.game.stats[0] < 10) {
            drawNumber(this.game.stats[0], 51, 47, 36, 1);
          } else {
            drawNumber(this.game.stats[0], 41, 47, 36, 1);
          }
          drawSprite(22, 13, 102, 38, 20, this.spriteIndex[0]);
          drawSprite(22, 31, 117, 53, 36, this.spriteIndex[0]);
          drawSprite(22, 30, 135, 38, 20, this.spriteIndex[0]);
          drawSprite(22, 32, 150, 53, 36, this.spriteIndex[0]);
        }
      }
      // Overlays by mode vars[7]: 4 map, 5 save choice, 6 dungeon entry, 8 trade choice, 11
      // tutorial steps 2 to 4.
      if (this.vars[7] == 4) {
        drawMap();
      } else if (this.vars[7] == 5) {
        drawSaveChoice();
      } else if (this.vars[7] == 6) {
        drawDungeonInfo();
      } else if (this.vars[7] == 8) {
        drawTradeChoice();
      } else if (this.vars[7] != 10 && this.vars[7] == 11) {
        if (this.game.isTutorialStep(2)) {
          drawSprite(55, 41, 250, this.height, 40, this.spriteIndex[0]);
          drawSprite(55, 38, 267, this.height, 40, this.spriteIndex[0]);
          drawSprite(55, 39, 284, this.height, 40, this.spriteIndex[0]);
          drawSprite(55, 40, 301, this.height, 40, this.spriteIndex[0]);
          drawButtons("YES", 9, "NO", -1);
        } else if (this.game.isTutorialStep(3)) {
          drawFramedPanel(7, 98, this.width - 14, 65, false);
          this.graphics.setColor(16711680);
          this.graphics.a("\u4e0b\u9762\u8fdb\u5165\u6cd5\u5b9d\u5f3a\u5316\u6559\u5b66", this.centerX, 125, 33);
          this.graphics.a("\u8bf7\u6309\u5c4f\u5e55\u4e0a\u7684\u63d0\u793a\u8fdb\u884c\u64cd\u4f5c", this.centerX, 150, 33);
        } else if (this.game.isTutorialStep(4)) {
          drawFramedPanel(37, 128, this.width - 74, 29, false);
          this.graphics.setColor(16711680);
          this.graphics.a("\u8bf7\u6309\u53f3\u8f6f\u952e", this.centerX, 153, 33);
          int blink = this.vars[1] % 8 > 3 ? 1 : 0;
          drawSprite(22, 33, 299, this.height - 25 + (new int[] { 5, 0 })[blink], 33, this.spriteIndex[1]);
          drawSprite(55, 41, 250, this.height, 40, this.spriteIndex[0]);
          drawSprite(55, 38, 267, this.height, 40, this.spriteIndex[0]);
          drawSprite(55, 39, 284, this.height, 40, this.spriteIndex[0]);
          drawSprite(55, 40, 301, this.height, 40, this.spriteIndex[0]);
          drawButtons("", -1, "cancel", -1);
        }
      }
      // With vars[19] = 0 the map hint shows and, in mode 0, buttons that depend on casting,
      // charging or aiming outside a boss fight; otherwise notices, boss bars, the mode 7 prompt,
      // the marker from vars[68] and the cancel button are drawn.
      if (this.vars[19] == 0) {
        if (this.vars[7] == 0) {
          drawShadowText(this.highlightColors, "\u63090\u952e\u67e5\u770b\u5730\u56fe", this.width, 75, 40);
          if (!this.game.casting && !this.game.charging && !this.game.aiming || this.game.bossFight) {
            drawButtons("YES", 9, "NO", 8);
          } else {
            if ((this.vars[1] % 8 > 3 ? 1 : 0) == 0) {
              drawSprite(55, 41, 250, this.height, 40, this.spriteIndex[0]);
              drawSprite(55, 38, 267, this.height, 40, this.spriteIndex[0]);
              drawSprite(55, 39, 284, this.height, 40, this.spriteIndex[0]);
              drawSprite(55, 40, 301, this.height, 40, this.spriteIndex[0]);
            }
            drawButtons("YES", 9, "NO", -1);
          }
        }
        // vars[66] is shown as a count of seconds in a band from y 80 to 102.
        if (this.vars[66] > 0) {
          this.graphics.setColor(11610459);
          this.graphics.h(0, 80, this.width, 22);
          this.graphics.setColor(16777215);
          this.graphics.a("\u8fd4\u56de\u5269\u4f59\u65f6\u95f4:" + this.vars[66] + "\u79d2", this.centerX, 100, 33);
        }
      } else {
        drawNotices();
        if (this.game.bossFight && this.vars[7] != 4) {
          drawEnemyHealth();
        }
        if (this.vars[7] == 7) {
          drawDollPrompt();
        }
        if (this.vars[76] > 0) {
          drawMarker(this.vars[68], this.game.player.posX + this.vars[5], this.game.player.posY - 50 + this.vars[6], -1);
        } else if (this.vars[45] == 1) {
          drawMarker(this.vars[68], this.vars[50] + this.vars[5], this.vars[51] - 50 + this.vars[6], -1);
        }
        if ((this.game.casting || this.game.charging || this.game.aiming) && !this.game.bossFight) {
          if ((this.vars[1] % 8 > 3 ? 1 : 0) == 0) {
            drawSprite(55, 41, 250, this.height, 40, this.spriteIndex[0]);
            drawSprite(55, 38, 267, this.height, 40, this.spriteIndex[0]);
            drawSprite(55, 39, 284, this.height, 40, this.spriteIndex[0]);
            drawSprite(55, 40, 301, this.height, 40, this.spriteIndex[0]);
          }
          drawButtons("", -1, "cancel", -1);
        }
      }
      // The level-up panel (vars[75] positive) takes precedence over the vars[62] tip box; each
      // row shows levelUpGains[row][0] and the matching entry of game.stats.
      if (this.vars[75] > 0) {
        this.graphics.setColor(16777169);
        this.graphics.h(10, 55, this.width - 20, 140);
        drawSprite(16, 43, this.centerX - 48, 90, 33, this.spriteIndex[0]);
        drawSprite(16, 44, this.centerX - 18, 80, 33, this.spriteIndex[0]);
        drawSprite(16, 45, this.centerX + 18, 80, 33, this.spriteIndex[0]);
        drawSprite(16, 46, this.centerX + 48, 90, 33, this.spriteIndex[0]);
        this.graphics.setColor(0);
        this.graphics.a("\u7b49\u7ea7:", 65, 115, 36);
        this.graphics.a("\u751f\u547d:", 65, 140, 36);
        this.graphics.a("\u653b\u51fb:", 65, 165, 36);
        this.graphics.a("" + this.game.levelUpGains[0][0], 122, 115, 33);
        this.graphics.a("" + this.game.levelUpGains[1][0], 122, 140, 33);
        this.graphics.a("" + this.game.levelUpGains[2][0], 122, 165, 33);
        drawSprite(22, 25, this.centerX, 112, 33, this.spriteIndex[0]);
        drawSprite(22, 25, this.centerX, 137, 33, this.spriteIndex[0]);
        drawSprite(22, 25, this.centerX, 162, 33, this.spriteIndex[0]);
        this.graphics.a("" + this.game.stats[0], 210, 115, 33);
        this.graphics.a("" + this.game.stats[1], 210, 140, 33);
        this.graphics.a("" + this.game.stats[2], 210, 165, 33);
        this.graphics.setColor(16711680);
        this.graphics.a("\u63095\u952e\u7ee7\u7eed", this.centerX, 185, 33);
      } else if (this.vars[62] > 0) {
        drawBox(10, 80, this.width - 20, 100);
        drawColoredLines(splitLines(Data.texts[14], 288), 14, 100, 0, 4, 0);
      }
      drawMenuItems();
      this.graphics.setColor(0);
      // Letterbox bars of height vars[37] along the top and bottom edges, drawn after everything
      // above.
      this.graphics.h(0, 0, this.width, this.vars[37]);
      this.graphics.h(0, this.height - this.vars[37], this.width, this.height);
      int mode = this.vars[7];
      // Dialogue in mode 3: vars[22] is the script, vars[23] the line, vars[24] the first text
      // line shown. Script lines are 3 shorts: speaker, side, text index. Two text lines are drawn
      // from vars[24], and nothing once it reaches the text's line count. Side 0 puts the portrait
      // right and the name box left, side 1 the reverse; a speaker with set -1 or an unloaded set
      // gets no portrait.
      if (mode == 3) {
        int script = this.vars[22];
        int line = this.vars[23];
        int shown = this.vars[24];
        if (shown < Data.dialogTexts[Data.dialogScripts[script][line * 3 + 2]].length) {
          short speaker = Data.dialogScripts[script][line * 3];
          short side = Data.dialogScripts[script][line * 3 + 1];
          short textIndex = Data.dialogScripts[script][line * 3 + 2];
          drawFramedPanel(0, this.height - 46, this.width, 46, false);
          drawColoredLines(Data.dialogTexts[textIndex], 5, this.height - 43, shown, 2, 4674619);
          if (side == 0) {
            if (Data.portraitSets[speaker] != -1 && this.images[Data.portraitSets[speaker]] != null) {
              drawSprite(Data.portraitSets[speaker], 0, this.width, this.height - 46, 40, this.sideFlips[side][0]);
            }
            drawFramedPanel(20, this.height - 68, 80, 22, false);
            this.graphics.setColor(4674619);
            this.graphics.a(Data.speakerNames[speaker], 60, this.height - 47, 33);
          } else {
            if (Data.portraitSets[speaker] != -1 && this.images[Data.portraitSets[speaker]] != null) {
              drawSprite(Data.portraitSets[speaker], 0, 0, this.height - 46, 36, this.sideFlips[side][0]);
            }
            drawFramedPanel(this.width - 100, this.height - 68, 80, 22, false);
            this.graphics.setColor(4674619);
            this.graphics.a(Data.speakerNames[speaker], this.width - 60, this.height - 47, 33);
          }
          drawMarker(5, this.width - 10, this.height, -1);
        }
      }
      // areaSkillRows turns the area number vars[2] into a skill row, with -1 meaning none. vars[69]
      // from 1 to 8 slides the icons in 18px per step, 30 to 39 flashes them on multiples of 3,
      // and larger values hold them still.
      byte skillSet = this.areaSkillRows[this.vars[2]];
      if (skillSet >= 0) {
        switch (this.vars[69]) {
        case 0:
          break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
          // On a 320 px screen vars[69] = 3 puts the row at 320 - 3 * 18 = 266.
          drawSkillIcons(skillSet, this.width - this.vars[69] * 18, 100);
          break;
        case 30:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
          if (this.vars[69] % 3 == 0) {
            drawSkillIcons(skillSet, this.width - 162, 100);
          }
          break;
        default:
          drawSkillIcons(skillSet, this.width - 162, 100);
          break;
        }
      }
      // Banner layouts for vars[71] 2 to 9 draw frames 0 and 1 of set 62 and a white strip; all
      // but 5, 6 and 9 include a fillArea over y 86 to 186 with 0x66FFFFFF, or 0xBBFFFFFF for 8.
      switch (this.vars[71]) {
      case 2:
        drawSprite(62, 1, 0, 124, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 120, 124, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 240, 124, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 0, 177, 36, this.spriteIndex[0]);
        drawSprite(62, 1, 120, 177, 36, this.spriteIndex[0]);
        drawSprite(62, 1, 240, 177, 36, this.spriteIndex[0]);
        this.graphics.setColor(16777215);
        this.graphics.h(0, 146, this.width, 10);
        drawSprite(62, 0, 63, 89, 24, this.spriteIndex[0]);
        fillArea(0, 86, this.width, 100, 1728053247);
        break;
      case 3:
        drawSprite(62, 0, 224, 86, 24, this.spriteIndex[0]);
        fillArea(0, 86, this.width, 100, 1728053247);
        break;
      case 4:
        drawSprite(62, 1, 0, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 120, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 240, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 0, 185, 36, this.spriteIndex[0]);
        drawSprite(62, 1, 120, 185, 36, this.spriteIndex[0]);
        drawSprite(62, 1, 240, 185, 36, this.spriteIndex[0]);
        this.graphics.setColor(16777215);
        this.graphics.h(0, 107, this.width, 56);
        drawSprite(62, 0, 10, 86, 20, this.spriteIndex[0]);
        fillArea(0, 86, this.width, 100, 1728053247);
        drawSprite(62, 0, 20, 86, 20, this.spriteIndex[0]);
        break;
      case 5:
      case 6:
        drawSprite(62, 1, 0, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 120, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 240, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 0, 185, 36, this.spriteIndex[0]);
        drawSprite(62, 1, 120, 185, 36, this.spriteIndex[0]);
        drawSprite(62, 1, 240, 185, 36, this.spriteIndex[0]);
        this.graphics.setColor(16777215);
        this.graphics.h(0, 107, this.width, 56);
        drawSprite(62, 0, 25, 86, 20, this.spriteIndex[0]);
        break;
      case 7:
        drawSprite(62, 1, 0, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 120, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 240, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 0, 185, 36, this.spriteIndex[0]);
        drawSprite(62, 1, 120, 185, 36, this.spriteIndex[0]);
        drawSprite(62, 1, 240, 185, 36, this.spriteIndex[0]);
        this.graphics.setColor(16777215);
        this.graphics.h(0, 107, this.width, 56);
        drawSprite(62, 0, 30, 86, 20, this.spriteIndex[0]);
        fillArea(0, 86, this.width, 100, 1728053247);
        break;
      case 8:
        drawSprite(62, 1, 0, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 120, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 240, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 0, 185, 36, this.spriteIndex[0]);
        drawSprite(62, 1, 120, 185, 36, this.spriteIndex[0]);
        drawSprite(62, 1, 240, 185, 36, this.spriteIndex[0]);
        this.graphics.setColor(16777215);
        this.graphics.h(0, 107, this.width, 56);
        drawSprite(62, 0, 40, 86, 20, this.spriteIndex[0]);
        fillArea(0, 86, this.width, 100, -1140850689);
        break;
      case 9:
        drawSprite(62, 1, 202, 86, 20, this.spriteIndex[1]);
        drawSprite(62, 1, 202, 185, 36, this.spriteIndex[0]);
        this.graphics.setColor(16777215);
        this.graphics.h(202, 107, 121, 56);
        break;
      default:
        break;
      }
    } else {
      // A skipped frame adds nothing over what paint prepared; after vars[35] such frames drawing
      // resumes.
      this.vars[35]--;
    }
  }

  /**
   * Drops the six per-map tables at index, including Data.animData[index], so drawActor or
   * drawSpan on a frame record whose element 0 is index would fail until the tables are loaded
   * again.
   */
  @Override
  public final void releaseMapData(int index)
  {
    Data.mapHeaders[index] = null;
    Data.mapFrames[index] = null;
    Data.animData[index] = null;
    Data.mapSprites[index] = null;
    Data.mapTriggers[index] = null;
    Data.mapSpawns[index] = null;
  }

  /**
   * Picks a layout by tip index: 14, 28 and the rest of 27 to 32 get framed multi-line boxes, 122
   * a box filling most of the screen; any other index depends on game.tipMode, with a thin bar at
   * y 73 below 2, a boxed single line above 2, and nothing at exactly 2. A negative index draws
   * nothing.
   */
  @Override
  public final void drawTip(int index)
  {
    if (index >= 0) {
      if (index == 14) {
        drawFramedPanel(10, 70, this.width - 20, 100, false);
        drawColoredLines(splitLines(Data.texts[index], 288), 14, 85, 0, 4, 4674619);
        this.graphics.setColor(16711680);
        this.graphics.a("\u63090\u952e\u7ee7\u7eed", 306, 166, 40);
      } else if (index == 28) {
        drawFramedPanel(10, 70, this.width - 20, 135, false);
        // Tip 28 draws drawStatusBadge type 2 plus four fixed pairs of the badge sprites with
        // other transform codes, above its text.
        drawStatusBadge(2, 50, 85);
        drawSprite(22, 18, 100, 92, 20, this.spriteIndex[2]);
        drawSprite(22, 17, 100, 92, 36, this.spriteIndex[2]);
        drawSprite(22, 18, 158, 92, 24, this.spriteIndex[0]);
        drawSprite(22, 17, 158, 92, 40, this.spriteIndex[0]);
        drawSprite(22, 18, 180, 75, 20, this.spriteIndex[5]);
        drawSprite(22, 17, 180, 75, 24, this.spriteIndex[5]);
        drawSprite(22, 18, 220, 102, 36, this.spriteIndex[4]);
        drawSprite(22, 17, 220, 102, 40, this.spriteIndex[4]);
        drawColoredLines(splitLines(Data.texts[index], 288), 15, 111, 0, 4, 4674619);
        this.graphics.setColor(16711680);
        this.graphics.a("\u63090\u952e\u7ee7\u7eed", 306, 195, 40);
      } else if (index >= 27 && index <= 32) {
        drawFramedPanel(10, 70, this.width - 20, 140, false);
        drawColoredLines(splitLines(Data.texts[index], 290), 14, 76, 0, 5, 4674619);
        this.graphics.setColor(16711680);
        this.graphics.a("\u63090\u952e\u7ee7\u7eed", 306, 200, 40);
      } else if (index == 122) {
        drawFramedPanel(20, 30, this.width - 40, this.height - 70, false);
        drawColoredLines(splitLines(Data.texts[index], this.width - 70), 24, 36, 0, 5, 4674619);
        this.graphics.setColor(16711680);
        this.graphics.a("\u63090\u952e\u7ee7\u7eed", this.width - 24, this.height - 46, 40);
      } else if (this.game.tipMode < 2) {
        fillBar(0, 73, this.width, 2, 16777215);
      } else if (this.game.tipMode != 2) {
        drawBox(-4, 55, this.width + 8, 40);
        this.graphics.setColor(14723072);
        this.graphics.h(-2, 57, this.width + 8 - 4, 36);
        this.graphics.setColor(16777169);
        this.graphics.h(-1, 58, this.width + 8 - 6, 34);
        drawOutlinedText(this.buttonColors, Data.texts[index], this.centerX, 85, 33);
      }
    }
  }

  /**
   * Shows seven items as a wheel that keeps the selected one in the row at y 147, beside the fixed
   * cursor at y 134, within the area from y 45 to 220. Item i's record starts at itemTable[i * 4]:
   * icon, name index, price; the sale price is half. Items with inventory[i + 1] of 0 are grayed.
   */
  @Override
  public final void drawSellMenu(int selected)
  {
    drawBackground();

    drawFrame(15);

    this.graphics.i(0, 45, this.width, 175);
    for (int i = 0; i < 7; i++) {
      drawFramedPanel(5, i * 35 + 50, this.width - 10, 30, false);
    }
    int[] rowY = new int[7];
    int shift = 0;
    // Row slots: rows 0 to 4 go at 147, 182, 217, 252 and 287, and rows 5 and 6 wrap above to 77
    // and 112.
    for (int i = 0; i < 7; i++) {
      if (i >= 5) {
        shift = 7;
      }
      rowY[i] = ((i - shift) * 35 + 147);
    }

    for (int i = 0; i < 7; i++) {
      // The row is (i - selected) mod 7: with selected 2, item 2 takes row 0 at 147, item 3 row 1
      // at 182, and items 0 and 1 rows 5 and 6 at 77 and 112.
      int row = i - selected;
      if (row < 0) {
        row += 7;
      }
      drawSprite(29, Data.itemTable[(i << 2)], 45, rowY[row], 33, this.spriteIndex[0]);

      if (this.game.inventory[(i + 1)] == 0) {
        this.graphics.setColor(9737621);
        this.graphics.a(Data.itemNames[Data.itemTable[((i << 2) + 1)]], 120, rowY[row], 33);
      }
      else
      {
        drawOutlinedText(this.buttonColors, Data.itemNames[Data.itemTable[((i << 2) + 1)]], 120, rowY[row], 33);
      }

      this.graphics.setColor(4674619);
      this.graphics.a("\u5356\u51fa\u4ef7\u94b1:" + Data.itemTable[((i << 2) + 2)] / 2, 215, rowY[row], 33);
    }

    drawSprite(22, 1, 25, 134, 10, this.spriteIndex[0]);

    drawSprite(29, 6, 75, 320, 36, this.spriteIndex[0]);

    drawNumber(this.game.inventory[0], 95, 317, 36, 1);
    // While game.quantityOpen is 1 a quantity box with arrows on both sides covers the middle of
    // the list.
    if (this.game.quantityOpen == 1) {
      drawFramedPanel(0, this.centerY, this.width, 42, false);

      this.graphics.setColor(4674619);
      this.graphics.a("\u8bf7\u9009\u62e9\u5356\u51fa\u6570\u91cf", this.centerX, this.centerY + 20, 33);
      this.graphics.a("" + this.game.quantity, this.centerX, this.centerY + 40, 33);

      drawSelector(1, this.centerX - 40, this.centerY + 30);

      drawSelector(0, this.centerX + 40, this.centerY + 30);
    }
    this.graphics.i(0, 0, this.width, this.height);
    drawButtons("YES", 6, "NO", 7);
  }

  /**
   * Same wheel layout as drawSellMenu, with full prices and no graying for items out of stock.
   */
  @Override
  public final void drawBuyMenu(int selected)
  {
    drawBackground();

    drawFrame(15);

    this.graphics.i(0, 45, this.width, 175);
    for (int i = 0; i < 7; i++) {
      drawFramedPanel(5, i * 35 + 50, this.width - 10, 30, false);
    }
    int[] rowY = new int[7];
    int shift = 0;
    for (int i = 0; i < 7; i++) {
      if (i >= 5) {
        shift = 7;
      }
      rowY[i] = ((i - shift) * 35 + 147);
    }

    for (int i = 0; i < 7; i++) {
      int row = i - selected;
      if (row < 0) {
        row += 7;
      }

      drawSprite(29, Data.itemTable[(i << 2)], 55, rowY[row], 33, this.spriteIndex[0]);

      drawOutlinedText(this.buttonColors, Data.itemNames[Data.itemTable[((i << 2) + 1)]], 120, rowY[row], 33);

      this.graphics.setColor(4674619);
      this.graphics.a("\u4e70\u5165\u4ef7\u94b1:" + Data.itemTable[((i << 2) + 2)], 215, rowY[row], 33);
    }

    drawSprite(22, 1, 25, 134, 10, this.spriteIndex[0]);

    drawSprite(29, 6, 75, 320, 36, this.spriteIndex[0]);

    drawNumber(this.game.inventory[0], 95, 317, 36, 1);
    if (this.game.quantityOpen == 1) {
      drawFramedPanel(0, this.centerY, this.width, 42, false);

      this.graphics.setColor(4674619);
      this.graphics.a("\u8bf7\u9009\u62e9\u8d2d\u4e70\u6570\u91cf", this.centerX, this.centerY + 20, 33);
      this.graphics.a("" + this.game.quantity, this.centerX, this.centerY + 40, 33);

      drawSelector(1, this.centerX - 40, this.centerY + 30);

      drawSelector(0, this.centerX + 40, this.centerY + 30);
    }
    this.graphics.i(0, 0, this.width, this.height);
    drawButtons("YES", 10, "NO", 7);
  }

  /**
   * Menus 0 to 4 page through messages[menu], 8 pages a message built from smsSent[billingItem +
   * 5] and smsCounts, 9 reports game.sendState, and 10 and 11 offer choices with the cursor at
   * game.payChoice. In the paged menus the left label changes once game.page reaches the last
   * page.
   */
  @Override
  public final void drawMsgMenu(int menu)
  {
    drawBackground();
    this.graphics.setColor(4674619);
    switch (menu) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
      new StringBuffer("\u4fe1\u606f\u8d39").append(this.game.smsPrice).append("\u5143/\u6761\uff0c\u5171").append(this.game.smsCounts[this.game.billingIndex]).append("\u6761\uff0c\u5408\u8ba1").append(this.game.smsTotals[this.game.billingIndex]).append("\u5143\uff0c\u4e0d\u542b\u901a\u4fe1\u8d39\u3002\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\u5ba2\u670d\u7535\u8bdd\uff1a010-55501234\u3002").toString();

      byte sent = this.game.smsSent[(menu + 5)];
      int remaining = this.game.smsCounts[menu] - sent;
      new StringBuffer("\u60a8\u5df2\u7ecf\u53d1\u9001").append(sent).append("\u6761\u77ed\u4fe1\uff0c\u8fd8\u9700\u53d1\u9001").append(remaining).append("\u6761\u77ed\u4fe1").append(this.game.smsHint).append("\u3002").toString();
      byte sentAgain = this.game.smsSent[(menu + 5)];

      // drawPagedText rebuilds game.pages on every call, so the last-page check right after it
      // uses the page count of this text.
      drawPagedText(this.graphics, this.messages[menu], 0, 0, this.width, this.height - 50, 20, 25, 2);

      if (this.game.page >= this.game.pages.length - 1) {
        this.graphics.a("\u786e\u5b9a", 10, this.height - 5, 36);
        this.graphics.a("\u8fd4\u56de", this.width - 10, this.height - 5, 40);
      } else {
        this.graphics.a("\u4e0b\u4e00\u9875", 10, this.height - 5, 36);
        this.graphics.a("\u8fd4\u56de", this.width - 10, this.height - 5, 40);
      }
      break;
    case 8:
      this.graphics.setColor(3014622);
      byte sentCount = this.game.smsSent[(this.game.billingItem + 5)];
      int left = this.game.smsCounts[this.game.billingItem] - sentCount;
      // The message contains sentCount, the count still to send, and sentCount + 1 as the number
      // of the next one.
      String str = "\u60a8\u5df2\u53d1\u9001" + sentCount + "\u6761\uff0c\u8fd8\u9700" + left + "\u6761\u3002\u8bf7\u70b9\u51fb\u786e\u8ba4\u7b2c" + (sentCount + 1) + "\u6761\u3002" + this.game.smsNote;

      this.graphics.setColor(4674619);
      drawPagedText(this.graphics, str, 0, 0, this.width, this.height - 50, 20, 25, 2);
      if (this.game.page >= this.game.pages.length - 1) {
        this.graphics.a("\u786e\u5b9a", 10, this.height - 5, 36);
        this.graphics.a("\u8fd4\u56de", this.width - 10, this.height - 5, 40);
      } else {
        this.graphics.a("\u4e0b\u4e00\u9875", 10, this.height - 5, 36);
        this.graphics.a("\u8fd4\u56de", this.width - 10, this.height - 5, 40);
      }

      break;
    case 9:
      this.graphics.setColor(4674619);

      // sendState 1, 2 and 3 pick three outcomes; for 3, billingItem 0 and 1 share a three-line
      // text and every other item gets a single line.
      if (this.game.sendState == 1) {
        this.graphics.a("\u53d1\u9001\u4e2d", this.centerX, this.centerY, 33);
      }
      else if (this.game.sendState == 2) {
        this.graphics.a("\u53d1\u9001\u5931\u8d25", this.centerX, this.centerY, 33);

        drawButtons("", -1, "cancel", -1);
      }
      else if (this.game.sendState == 3) {
        if (this.game.billingItem != 0) {
          if (this.game.billingItem != 1) {
            this.graphics.a("\u53d1\u9001\u6210\u529f", this.centerX, this.centerY, 33);
          } else {
            this.graphics.a("\u8d2d\u4e70\u6210\u529f", this.centerX, this.centerY - 30, 33);
            this.graphics.a("\u91cd\u65b0\u5f00\u59cb\u6e38\u620f", this.centerX, this.centerY, 33);
            this.graphics.a("\u6b64\u529f\u80fd\u4e0d\u518d\u8981\u6c42\u4ed8\u8d39", this.centerX, this.centerY + 30, 33);
          }
        } else {
          this.graphics.a("\u8d2d\u4e70\u6210\u529f", this.centerX, this.centerY - 30, 33);
          this.graphics.a("\u91cd\u65b0\u5f00\u59cb\u6e38\u620f", this.centerX, this.centerY, 33);
          this.graphics.a("\u6b64\u529f\u80fd\u4e0d\u518d\u8981\u6c42\u4ed8\u8d39", this.centerX, this.centerY + 30, 33);
        }

        drawButtons("", -1, "cancel", -1);
      }
      break;
    case 10:
      String[] options = { "\u7b49\u7ea7\u4e0a\u9650", "\u91d1\u94b1\u56db\u4e07" };
      for (int n = 0; n < options.length; n++) {
        drawFramedPanel(50, n * 45 + 70, this.width - 100, 30, false);

        this.graphics.setColor(4674619);
        this.graphics.a(options[n], this.centerX, n * 45 + 95, 33);
      }
      drawSprite(22, 1, 60, this.game.payChoice * 45 + 86, 10, this.spriteIndex[0]);

      drawButtons("OK", -1, "cancel", -1);
      break;
    case 11:
      String[] moneyOptions = { "\u91d1\u94b1\u56db\u4e07" };

      for (int n = 0; n < moneyOptions.length; n++) {
        drawFramedPanel(50, n * 45 + 100, this.width - 100, 30, false);

        this.graphics.setColor(4674619);
        this.graphics.a(moneyOptions[n], this.centerX, n * 45 + 125, 33);
      }

      drawSprite(22, 1, 60, this.game.payChoice * 45 + 116, 10, this.spriteIndex[0]);

      drawTextBlock(this.graphics, "\u4f60\u7684\u91d1\u94b1\u4e0d\u8db3,\u4f60\u53ef\u4ee5\u8d2d\u4e70\u91d1\u94b1", 10, 50, this.width - 20, 4674619);

      drawButtons("OK", -1, "cancel", -1);
      break;
    default:
      break;
    }
  }

  /**
   * Drops both the images and the frame rectangles of a set; drawSprite or drawImageRegion on it
   * would fail until it is loaded again.
   */
  @Override
  public final void releaseImage(int index)
  {
    this.images[index] = null;
    Data.frameRects[index] = null;
  }

  /**
   * Tab 0 shows the weapon at level vars[18], tab 1 ring levels against vars[44], tab 2 sash
   * levels against vars[46]; mode 1 adds a confirm box driven by game.upgradeState and mode 2 a
   * busy box. upgradeCosts and upgradeDescriptions hold 5 rows per tab, row tab * 5 + level, each
   * cost row Data.materialStride wide with money at column 0 and material counts after it.
   */
  @Override
  public final void drawUpgradeMenu(int mode, int tab, int selected)
  {
    drawBackground();
    drawFrame(14);

    if (tab == 0) {
      drawFramedPanel(5, 50, 94, 95, false);
      drawFramedPanel(104, 50, 211, 95, false);

      drawFramedPanel(5, 150, this.width - 10, 68, true);
      drawSpan(this.game.portraitAnim.frameAt(-105, 10));

      int level = this.vars[18];
      // Level 4 is the top: only current values show, since the next-level lookups below read
      // level + 1.
      if (this.vars[18] == 4) {
        this.graphics.setColor(0);
        this.graphics.a("\u751f\u547d:", 150, 100, 36);

        this.graphics.a("\u653b\u51fb:", 150, 130, 36);

        this.graphics.a("" + this.game.player.maxHp, 232, 100, 33);

        this.graphics.a("" + this.game.player.attack, 232, 130, 33);

        this.graphics.a("\u6700\u5f3a", 200, 75, 33);
      } else {
        this.graphics.setColor(0);
        this.graphics.a("\u5347\u7ea7\u6548\u679c:", 118, 54, 20);

        drawShadowText(new int[] { 0, this.levelColors[(level + 1)] }, Data.weaponLevels[(level + 1)], 224, 72, 33);

        this.graphics.setColor(0);
        this.graphics.a("\u751f\u547d:", 120, 102, 36);

        this.graphics.a("\u653b\u51fb:", 120, 133, 36);

        this.graphics.a("" + this.game.player.maxHp, 182, 102, 33);

        this.graphics.a("" + this.game.player.attack, 182, 132, 33);

        drawSprite(22, 25, 222, 99, 33, this.spriteIndex[0]);

        drawSprite(22, 25, 222, 129, 33, this.spriteIndex[0]);

        // Next-level values: Data.levelStats holds 10 entries per level, with HP at offset 8 and
        // attack at 9, added to stats[1] and stats[2]; level 2 reads entries 38 and 39.
        this.graphics.a("" + (Data.levelStats[(level + 1) * 10 + 8] + this.game.stats[1]), 260, 102, 33);

        this.graphics.a("" + (Data.levelStats[(level + 1) * 10 + 9] + this.game.stats[2]), 260, 132, 33);

        this.graphics.setColor(0);
        this.graphics.a("\u5347\u7ea7\u6240\u9700\u7d20\u6750:", 12, 175, 36);

        int row = 0;
        int col = 0;
        // Material k pairs inventory[k] with the icon of item k - 1 at itemTable[(k - 1) * 4], and
        // the needed count turns red when stock falls short. Icons fill six columns 45 px apart,
        // then wrap to a new row 40 px down.
        for (int k = 1; k < Data.materialStride; k++) {
          int need = Data.upgradeCosts[Data.materialStride * level + k];
          if (need > 0) {
            drawSprite(29, Data.itemTable[(k - 1 << 2)], col * 45 + 10, row * 40 + 210, 36, this.spriteIndex[0]);

            this.graphics.setColor(4674619);
            this.graphics.a("" + this.game.inventory[k], col * 45 + 40, row * 40 + 196, 33);

            this.graphics.a("\u2014", col * 45 + 40, row * 40 + 205, 33);
            if (need <= this.game.inventory[k])
              this.graphics.setColor(4674619);
            else {
              this.graphics.setColor(16711680);
            }
            this.graphics.a("" + need, col * 45 + 40, row * 40 + 213, 33);

            if (col >= 5) {
              col = 0;
              row++;
            } else {
              col++;
            }
          }
        }
      }

      if (this.game.isTutorialStep(7)) {
        drawFramedPanel(20, 89, this.width - 40, 30, false);

        this.graphics.setColor(16711680);
        this.graphics.a("\u8bf7\u8fde\u7eed\u6309\u5de6\u8f6f\u952e\u786e\u5b9a\u5347\u7ea7", this.centerX + 5, 113, 33);

        int blink = this.vars[1] % 8 > 3 ? 1 : 0;
        drawSprite(22, 33, 25, (new int[] { 5, 0 })[blink] + 215, 33, this.spriteIndex[1]);
      }
    }
    else if (tab == 1) {
      for (int k = 0; k < Data.ringLevels.length; k++) {
        drawFramedPanel(106, k * 33 + 41, 101, 25, false);

        // Levels above vars[44] are grayed, and a sprite is drawn between each pair of rows from
        // the current level downward.
        if (k > this.vars[44]) {
          this.graphics.setColor(9737621);
          this.graphics.a(Data.ringLevels[k], 157, k * 33 + 64, 33);
        }
        else {
          drawShadowText(new int[] { 0, this.levelColors[k] }, Data.ringLevels[k], 157, k * 33 + 64, 33);
        }
      }

      for (int k = this.vars[44]; k < Data.ringLevels.length - 1; k++) {
        drawSprite(22, 16, 155, k * 33 + 65, 17, this.spriteIndex[4]);
      }

      drawSprite(22, 1, 114, selected * 33 + 54, 10, this.spriteIndex[0]);

      drawFramedPanel(2, 42, 91, 156, false);

      drawFramedPanel(50, 205, this.width - 100, 30, true);

      drawFramedPanel(215, 40, 96, 158, false);

      // A locked level requires the level just before it, shown in red when that level is itself
      // locked: current 0 and selected 3 needs level 2, and 1 < 3 makes it red.
      if (selected > this.vars[44]) {
        this.graphics.setColor(4674619);
        this.graphics.a("\u5347\u7ea7\u6761\u4ef6:", 55, 230, 36);

        if (this.vars[44] + 1 < selected) {
          this.graphics.setColor(16711680);
        }
        this.graphics.a(Data.ringLevels[(selected - 1)], 160, 230, 36);
      }

      drawTextBlock(this.graphics, Data.upgradeDescriptions[(tab * 5 + selected)], 5, 47, 82, 4674619);

      this.graphics.setColor(0);
      this.graphics.a("\u5347\u7ea7\u7d20\u6750:", 220, 65, 36);

      // Costs belong to the step into the selected level, so the cost row uses selected - 1, and
      // selected 0 shows no materials.
      int level = selected - 1;
      if (level >= 0) {
        int row = 0;
        for (int k = 1; k < Data.materialStride; k++) {
          int need = Data.upgradeCosts[(tab * 5 + level) * Data.materialStride + k];
          if (need > 0) {
            drawSprite(29, Data.itemTable[(k - 1 << 2)], 235, row * 30 + 100, 36, this.spriteIndex[0]);

            this.graphics.setColor(4674619);
            this.graphics.a("" + this.game.inventory[k], 275, row * 30 + 85, 33);

            this.graphics.a("\u2014", 275, row * 30 + 95, 33);
            if (need <= this.game.inventory[k])
              this.graphics.setColor(4674619);
            else {
              this.graphics.setColor(16711680);
            }
            this.graphics.a("" + need, 275, row * 30 + 105, 33);
            row++;
          }
        }
      }
    }
    else if (tab == 2) {
      for (int k = 0; k < Data.sashLevels.length; k++) {
        drawFramedPanel(111, k * 33 + 41, 101, 25, false);

        if (k > this.vars[46]) {
          this.graphics.setColor(9737621);
          this.graphics.a(Data.sashLevels[k], 162, k * 33 + 64, 33);
        }
        else {
          drawShadowText(new int[] { 0, this.levelColors[k] }, Data.sashLevels[k], 162, k * 33 + 64, 33);
        }
      }

      for (int k = this.vars[46]; k < Data.sashLevels.length - 1; k++) {
        drawSprite(22, 16, 160, k * 33 + 65, 17, this.spriteIndex[4]);
      }

      drawSprite(22, 1, 119, selected * 33 + 54, 10, this.spriteIndex[0]);

      drawFramedPanel(2, 42, 96, 156, false);

      drawFramedPanel(50, 205, this.width - 100, 30, true);

      drawFramedPanel(220, 42, 96, 156, false);

      if (selected > this.vars[46]) {
        this.graphics.setColor(4674619);
        this.graphics.a("\u5347\u7ea7\u6761\u4ef6:", 55, 230, 36);

        if (this.vars[46] + 1 < selected) {
          this.graphics.setColor(16711680);
        }
        this.graphics.a(Data.sashLevels[(selected - 1)], 160, 230, 36);
      }

      drawTextBlock(this.graphics, Data.upgradeDescriptions[(tab * 5 + selected)], 5, 47, 85, 4674619);

      this.graphics.setColor(0);
      this.graphics.a("\u5347\u7ea7\u7d20\u6750:", 225, 65, 36);

      int level = selected - 1;
      if (level >= 0) {
        int row = 0;
        for (int k = 1; k < Data.materialStride; k++) {
          int need = Data.upgradeCosts[(tab * 5 + level) * Data.materialStride + k];
          if (need > 0) {
            drawSprite(29, Data.itemTable[(k - 1 << 2)], 235, row * 30 + 100, 36, this.spriteIndex[0]);

            this.graphics.setColor(4674619);
            this.graphics.a("" + this.game.inventory[k], 275, row * 30 + 85, 33);

            this.graphics.a("\u2014", 275, row * 30 + 95, 33);
            if (need <= this.game.inventory[k])
              this.graphics.setColor(4674619);
            else {
              this.graphics.setColor(16711680);
            }
            this.graphics.a("" + need, 275, row * 30 + 105, 33);
            row++;
          }
        }
      }
    }
    if (mode == 1) {
      drawFramedPanel(10, 110, this.width - 20, 75, false);

      this.graphics.setColor(4674619);
      // The level here matches the cost rows above: vars[18] for the weapon, selected - 1 for ring
      // and sash, so the money cost is upgradeCosts[(level + tab * 5) * materialStride].
      int level = 0;
      if (tab == 0)
        level = this.vars[18];
      else if (tab == 1)
        level = selected - 1;
      else if (tab == 2) {
        level = selected - 1;
      }
      if (this.game.upgradeState == 0) {
        this.graphics.a("\u9700\u8981\u6d88\u8017\u91d1\u94b1:" + Data.upgradeCosts[((level + tab * 5) * Data.materialStride)], this.centerX, 150, 33);

        drawShadowText(new int[] { 12222372, 0 }, "\u662f", 13, 181, 36);

        drawShadowText(new int[] { 12222372, 0 }, "\u5426", this.width - 14, 181, 40);
      }
      else if (this.game.upgradeState == 1) {
        this.graphics.a("\u5347\u7ea7\u6240\u9700\u7d20\u6750\u4e0d\u8db3", this.centerX, 145, 33);

        this.graphics.a("\u662f\u5426\u8fdb\u5165\u5546\u5e97\u8d2d\u4e70\u7d20\u6750", this.centerX, 165, 33);

        drawSprite(55, 46, 13, 181, 36, this.spriteIndex[0]);

        drawSprite(55, 48, this.width - 14, 181, 40, this.spriteIndex[0]);
      }
      else if (this.game.upgradeState == 2) {
        this.graphics.a("\u5347\u7ea7\u6210\u529f", this.centerX, 150, 33);

        drawSpan(this.game.successAnim.frameAt(0, 0));
      }
    }
    else if (mode == 2) {
      drawFramedPanel(22, 110, 192, 35, false);

      this.graphics.setColor(16711680);
      this.graphics.a("\u6cd5\u5b9d\u5347\u7ea7\u4e2d" + this.vars[1], this.centerX, 140, 33);
    }

    drawButtons("YES", 11, "NO", 7);
  }

  /**
   * Keeps the caller's array itself, not a copy, so the game's updates show here and the vars[72]
   * write in drawEnterHint lands in the game's array.
   */
  @Override
  public final void setVars(int[] vars)
  {
    this.vars = vars;
  }

  /**
   * page must be 0 to 2, the pages of the local table; the counter shows page + 1 over
   * game.helpPageCount + 1, and a '|' in the body text makes drawTextBlock start a new row.
   */
  @Override
  public final void drawHelpPage(int page)
  {
    drawBackground();
    drawFrame(3);

    String[][] pages = { { "\u6e38\u620f\u7b80\u4ecb\uff1a",
        "\u6e38\u620f\u4ee5\u300a\u5c01\u795e\u6f14\u4e49\u300b\u4e3a\u5927\u80cc\u666f\uff0c\u7528\u73b0\u4ee3\u7684\u8bed\u8a00\u8bb2\u8ff0\u300a\u5c01\u795e\u6f14\u4e49\u300b\uff0c\u8ba9\u73a9\u5bb6\u80fd\u6df1\u523b\u4f53\u4f1a\u795e\u4ed9\u5927\u6218\u7684\u795e\u8bdd\u4e16\u754c\uff0c\u4f53\u9a8c\u5229\u7528\u8eab\u8fb9\u7684\u4f17\u591a\u6cd5\u5b9d\u534e\u4e3d\u7684\u51fb\u6e83\u773c\u524d\u7684\u654c\u4eba\u7684\u5feb\u611f\u3002" },
      { "\u6e38\u620f\u63a7\u5236\uff1a",
        "2468\u952e\uff1a\u4e0a\u4e0b\u5de6\u53f3\u79fb\u52a8|   5\u952e\uff1a\u666e\u901a\u653b\u51fb|   1\u952e\uff1a\u5fc5\u6740\u6280|   3\u952e\uff1a\u5feb\u901f\u67e5\u8be2\u4e8b\u4ef6|   7\u952e\uff1a\u4e7e\u5764\u5708|   9\u952e\uff1a\u6df7\u5929\u7eeb  |   0\u952e\uff1a\u6e38\u620f\u5730\u56fe" },
      { "\u4eba\u7269\u5c5e\u6027\u4ecb\u7ecd\uff1a",
        "  \u751f\u547d\uff1a\u89d2\u8272\u5f53\u524d\u7684\u751f\u547d\u4e0a\u9650|  \u795e\u529b\uff1a\u89d2\u8272\u5f53\u524d\u7684\u795e\u529b\u4e0a\u9650|  \u653b\u51fb\uff1a\u89d2\u8272\u80fd\u591f\u9020\u6210\u7684\u4f24\u5bb3" } };

    this.graphics.setColor(4674619);
    this.graphics.a(pages[page][0], 15, 65, 36);
    drawTextBlock(this.graphics, pages[page][1], 16, 70, this.width - 32, 4674619);

    this.graphics.a("" + (page + 1) + "/" + (this.game.helpPageCount + 1), this.centerX, this.height - 20, 33);

    drawSelector(1, 140, this.height - 30);
    drawSelector(0, this.width - 140, this.height - 30);

    drawButtons("", -1, "NO", 7);
  }

  /**
   * Does nothing before the first paint. Loads both splash images once, keyed on logoImage being
   * null, and ignores load failures; the logo is drawn centred while vars[0] is at most 60, and
   * after that only the black fill remains.
   */
  @Override
  public final void drawSplash()
  {
    if (this.graphics != null) {
      if (this.logoImage == null)
        try {
          this.dangleImage = p.cA("/pic/dangle.png");
          this.logoImage = p.cA("/pic/logo.png");
        }
        catch (Exception e)
        {
        }
      fillScreen(0);

      if (this.vars[0] < 30) {
        this.graphics.setColor(0);
        this.graphics.h(0, 0, this.width, this.height);

        this.graphics.a(this.logoImage, this.centerX, this.centerY, 3);
      }
      else if (this.vars[0] <= 60)
      {
        this.graphics.setColor(0);
        this.graphics.h(0, 0, this.width, this.height);

        this.graphics.a(this.logoImage, this.centerX, this.centerY, 3);
      }
    }
  }

  /**
   * Reads /pic/<index>_<part>.znn: a 4-byte count, count rectangles of four shorts (x, y, width,
   * height) for Data.frameRects[index], a 4-byte image size, then one image that becomes
   * images[index][0]. A negative index loads nothing.
   */
  @Override
  public final void loadZnnPart(int index, int part) {
    if (index >= 0)
      try {
        String path = "/pic/" + index + "_" + part + ".znn";

        InputStream stream = MIDPHelper.d(getClass(), path);
        byte[] header = new byte[4];
        stream.read(header);
        int count = new DataInputStream(new ByteArrayInputStream(header)).readInt();

        // count * 2 << 2 equals count * 8, four 2-byte shorts per rectangle: 3 rectangles take 24
        // bytes.
        byte[] rectData = new byte[count * 2 << 2];
        stream.read(rectData);
        DataInputStream rectStream = new DataInputStream(new ByteArrayInputStream(rectData));
        Data.frameRects[index] = new short[count][4];

        for (int j = 0; j < count; j++)
          for (int k = 0; k < Data.frameRects[index][j].length; k++) {
            Data.frameRects[index][j][k] = rectStream.readShort();
          }

        byte[] sizeHeader = new byte[4];
        stream.read(sizeHeader);
        int size = new DataInputStream(new ByteArrayInputStream(sizeHeader)).readInt();
        byte[] imageData = new byte[size];
        stream.read(imageData);
        stream.close();

        p image = p.createImage(imageData, 0, size);

        this.images[index] = new p[1];
        this.images[index][0] = image;
      } catch (IOException e) {
        e.printStackTrace();
        System.out.println("\u5207\u56fe\u90e8\u5206");
      }
  }

  /**
   * Same layout as loadZnnPart but read from /pic/<index>.znn; here part instead selects
   * replacement color bytes, applied through loadImage when it is above 0.
   */
  @Override
  public final void loadZnn(int index, int part)
  {
    if (index >= 0)
      try {
        String path = "/pic/" + index + ".znn";

        InputStream stream = MIDPHelper.d(getClass(), path);
        byte[] header = new byte[4];
        stream.read(header);
        int count = new DataInputStream(new ByteArrayInputStream(header)).readInt();

        byte[] rectData = new byte[count * 2 << 2];
        stream.read(rectData);
        DataInputStream rectStream = new DataInputStream(new ByteArrayInputStream(rectData));
        Data.frameRects[index] = new short[count][4];

        for (int j = 0; j < count; j++)
          for (int k = 0; k < Data.frameRects[index][j].length; k++) {
            Data.frameRects[index][j][k] = rectStream.readShort();
          }

        byte[] sizeHeader = new byte[4];
        stream.read(sizeHeader);
        int size = new DataInputStream(new ByteArrayInputStream(sizeHeader)).readInt();
        byte[] imageData = new byte[size];
        stream.read(imageData);
        stream.close();
        p image = part > 0 ? loadImage(index, part, imageData) : p.createImage(imageData, 0, size);

        this.images[index] = new p[1];
        this.images[index][0] = image;
      } catch (IOException e) {
        e.printStackTrace();
        System.out.println("\u5207\u56fe\u90e8\u5206");
      }
  }

  /**
   * Loads /pic/100.png on first use and draws it flush with the bottom edge; each line gets four
   * black copies offset one pixel left, right, up and down before the white copy on top.
   */
  @Override
  public final void drawCredits()
  {
    drawBackground();
    drawFrame(4);
    if (this.backgroundImage == null) {
      try {
        this.backgroundImage = p.cA("/pic/100.png");
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    this.graphics.a(this.backgroundImage, 0, this.height - this.backgroundImage.getHeight(), 20);

    String[] lines = { "\u6e38\u620f\u540d\u79f0\uff1a\u75af\u795e\u699c2\u54ea\u5412\u4f20\u5947",
      "\u672c\u4ea7\u54c1android\u7248\u672c\u7531\u661f\u6cb3\u5de5\u4f5c\u5ba4\u63d0\u4f9b",
      "\u5f00\u53d1\u6280\u672f\u652f\u6301\u5e76\u4ee3\u7406\u53d1\u884c\u3002",
      "\u5ba2\u670d\u90ae\u7bb1\uff1aservice@mail.example" };

    this.graphics.setColor(4674619);
    for (int j = 0; j < lines.length; j++) {
      String line = lines[j];

      int x = this.centerX;

      int y = j * 20 + 50;

      int[] outline = { -1, 0, 1, 0, 0, -1, 0, 1 };

      this.graphics.setColor(0);
      for (int k = 0; k < 4; k++) {
        this.graphics.a(line, outline[(k << 1)] + x, outline[((k << 1) + 1)] + y, 17);
      }
      this.graphics.setColor(16777215);
      this.graphics.a(line, x, y, 17);
    }

    drawButtons("", -1, "NO", 7);
  }

  /**
   * Five bars grow 4 px each and all end at y 145: bar i starts at 134 - 4i and is 4i + 11 px
   * tall, 15 px apart from x 145; bars up to game.volume get a white fill inset by 1 px.
   */
  @Override
  public final void drawSoundMenu()
  {
    drawBackground();
    drawFrame(2);

    this.graphics.setColor(4674619);
    this.graphics.a("\u58f0\u97f3:", 130, 150, 40);

    for (int i = 1; i <= 5; i++) {
      this.graphics.setColor(4674619);
      this.graphics.g(i * 15 + 130, 134 - (i << 2), 8, (i << 2) + 11);
      if (i <= this.game.volume) {
        this.graphics.setColor(16777215);
        this.graphics.h(i * 15 + 131, 135 - (i << 2), 7, (i << 2) + 10);
      }
    }

    this.graphics.setColor(4674619);
    this.graphics.a("\u6309\u5de6\u53f3\u952e\u53ef\u4ee5\u8c03\u6574\u58f0\u97f3\u5927\u5c0f", this.centerX, 205, 33);

    drawButtons("", -1, "NO", 7);
  }

  @Override
  public final void drawSoundPrompt()
  {
    fillScreen(0);
    this.graphics.setColor(16711680);
    this.graphics.a("\u662f\u5426\u5f00\u542f\u58f0\u97f3?", this.centerX, 110, 33);

    this.graphics.a("\u662f", 0, this.height, 36);

    this.graphics.a("\u5426", this.width, this.height, 40);
  }

  @Override
  public final void drawPauseScreen()
  {
    this.graphics.setColor(0);
    this.graphics.h(0, 0, this.width, this.height);
    this.graphics.setColor(16777215);

    if (this.game.resuming)
      this.graphics.a("\u6b63\u5728\u8fd4\u56de\u3002\u3002\u3002", this.centerX, this.centerY, 33);
    else
      this.graphics.a("\u63095\u952e\u8fd4\u56de", this.centerX, this.centerY, 33);
  }

  @Override
  public final void drawWarningMenu()
  {
    drawBackground();
    drawFrame(0);
    drawFramedPanel(10, 100, this.width - 20, 80, false);
    String[] lines = { "\u6ce8\u610f", "\u6309\u5de6\u8f6f\u952e\u6e05\u9664\u5b58\u6863", "\u6309\u53f3\u8f6f\u952e\u8fd4\u56de" };
    this.graphics.setColor(4674619);
    for (int i = 0; i < lines.length; i++) {
      this.graphics.a(lines[i], this.centerX, i * 25 + 120, 33);
    }
    drawButtons("YES", 6, "NO", 7);
  }

  /**
   * run reads the flag only at the top of a pass, so the frame in progress completes before the
   * loop exits and GameMIDlet.quit runs.
   */
  @Override
  public final void stopLoop()
  {
    this.stopped = true;
  }

  /**
   * Besides drawing, sets vars[72] to 14 while vars[73] is 0, a write the game sees through the
   * shared array; the prompt line appears only once vars[73] is nonzero.
   */
  @Override
  public final void drawEnterHint()
  {
    drawImageRegion(57, 0, this.centerX, 0, 17, this.spriteIndex[0]);

    if (this.vars[73] == 0) {
      this.vars[72] = 14;
    } else {
      this.graphics.setColor(16777215);

      this.graphics.a("\u63095\u952e\u8fdb\u5165", this.centerX, this.height - 10, 33);
    }
  }

  @Override
  public final void drawShopTypeMenu()
  {
    drawBackground();
    String[] labels = { "\u968f\u8eab\u5546\u5e97", "\u9ad8\u7ea7\u5546\u5e97" };
    for (int j = 0; j < labels.length; j++) {
      drawFramedPanel(50, j * 45 + 100, this.width - 100, 30, false);

      this.graphics.setColor(4674619);
      this.graphics.a(labels[j], this.centerX, j * 45 + 125, 33);
    }

    drawSprite(22, 1, 60, this.game.shopChoice * 45 + 116, 10, this.spriteIndex[0]);

    drawTextBlock(this.graphics, "\u8bf7\u9009\u62e9\u5546\u5e97\u79cd\u7c7b", 10, 50, this.width - 20, 4674619);

    drawButtons("OK", -1, "cancel", -1);
  }

  /**
   * Four tabs under one header, with the highlight placed at tab * 53 + 49: 0 character stats and
   * equipment, 1 equipment choice with tutorial hints, 2 quest text for progress[3], 3 stone
   * counts. Tab 1 draws its own buttons and returns; the other three share the button at the end,
   * and any other tab returns without one.
   */
  @Override
  public final void drawStatusMenu(int tab, int selected)
  {
    drawBackground();

    this.graphics.setColor(4129538);
    this.graphics.h(50, 15, 217, 31);

    this.graphics.setColor(14723072);
    this.graphics.h(52, 17, 213, 27);

    this.graphics.setColor(7759189);
    this.graphics.h(53, 18, 211, 25);

    this.graphics.setColor(14001415);
    this.graphics.h(104, 22, 1, 16);
    this.graphics.h(159, 22, 1, 16);
    this.graphics.h(210, 22, 1, 16);

    // Tab 2, for example, puts the highlight's left cap at x 155.
    int tabX = tab * 53 + 49;

    drawSprite(22, 6, tabX, 17, 20, this.spriteIndex[0]);

    drawSprite(22, 7, tabX + 17, 17, 20, this.spriteIndex[0]);

    drawSprite(22, 7, tabX + 32, 17, 20, this.spriteIndex[0]);

    drawSprite(22, 7, tabX + 40, 17, 20, this.spriteIndex[0]);

    drawSprite(22, 8, tabX + 51, 17, 20, this.spriteIndex[0]);

    int[] tabIcons = { 32, 33, 34, 31 };
    for (int i = 0; i < tabIcons.length; i++) {
      drawSprite(55, tabIcons[i], i * 53 + 77, 40, 33, this.spriteIndex[0]);
    }
    switch (tab) {
    case 0:
      drawFramedPanel(7, 55, 305, 110, false);
      drawFramedPanel(7, 168, 305, 45, true);

      drawFramedPanel(215, 65, 90, 85, false);

      this.graphics.setColor(4674619);
      this.graphics.a("\u7b49\u7ea7:" + this.game.stats[0], 30, 160, 36);
      this.graphics.a("\u547d:" + this.game.player.hp + "/" + this.game.player.maxHp, 90, 85, 36);

      this.graphics.a("\u653b:" + this.game.player.attack, 90, 110, 36);
      this.graphics.a("\u795e:" + this.vars[47] + "/" + this.game.maxPower, 90, 135, 36);

      this.graphics.a("\u9a8c:" + this.vars[58] + "/" + this.vars[59], 90, 160, 36);

      drawSprite(29, 6, 260, 125, 33, this.spriteIndex[0]);

      this.graphics.a(" " + this.game.inventory[0], 260, 145, 33);

      drawSprite(29, 7, 235, 105, 36, this.spriteIndex[0]);

      this.graphics.a("X " + this.game.inventory[8], 261, 105, 36);

      drawShadowText(new int[] { 0, this.levelColors[this.vars[44]] }, Data.ringLevels[this.vars[44]], 45, 200, 36);

      drawSprite(29, 1, 25, 190, 3, this.spriteIndex[0]);

      drawShadowText(new int[] { 0, this.levelColors[this.vars[46]] }, Data.sashLevels[this.vars[46]], 195, 200, 36);

      drawSprite(29, 2, 175, 190, 3, this.spriteIndex[0]);

      this.graphics.setColor(4674619);
      drawSpan(this.game.portraitAnim.frameAt(-115, 10));
      break;
    case 1:
      drawFramedPanel(25, 135, 120, 25, false);
      drawFramedPanel(25, 165, 120, 25, false);
      drawFramedPanel(25, 195, 120, 25, false);

      drawSprite(22, 1, 40, selected * 30 + 146, 10, this.spriteIndex[0]);

      drawShadowText(new int[] { 0, this.levelColors[this.vars[18]] }, Data.weaponLevels[this.vars[18]], 85, 157, 33);

      drawShadowText(new int[] { 0, this.levelColors[this.vars[44]] }, Data.ringLevels[this.vars[44]], 85, 187, 33);

      drawShadowText(new int[] { 0, this.levelColors[this.vars[46]] }, Data.sashLevels[this.vars[46]], 85, 217, 33);

      drawFramedPanel(150, 54, 160, 165, true);
      if (selected == 0)
        drawTextBlock(this.graphics, Data.upgradeDescriptions[(selected * 5 + this.vars[18])], 157, 60, 140, 4674619);
      else if (selected == 1)
        drawTextBlock(this.graphics, Data.upgradeDescriptions[(selected * 5 + this.vars[44])], 157, 60, 140, 4674619);
      else if (selected == 2) {
        drawTextBlock(this.graphics, Data.upgradeDescriptions[(selected * 5 + this.vars[46])], 157, 60, 140, 4674619);
      }
      drawSpan(this.game.portraitAnim.frameAt(-75, 5));

      drawSprite(29, 6, 125, 239, 36, this.spriteIndex[0]);

      this.graphics.a("X " + this.game.inventory[0], 147, 239, 36);
      if (this.game.isTutorialStep(5)) {
        drawFramedPanel(7, 113, this.width - 14, 57, false);

        this.graphics.setColor(16711680);
        this.graphics.a("\u6309\u4e0a\u4e0b\u952e\u53ef\u4ee5\u9009\u62e9\u8981\u5f3a\u5316\u7684", this.centerX, 135, 33);

        this.graphics.a("\u6cd5\u5b9d,\u6309\u5de6\u8f6f\u952e\u786e\u5b9a", this.centerX, 155, 33);
      }
      else if (this.game.isTutorialStep(6)) {
        drawFramedPanel(53, 116, this.width - 106, 34, false);

        this.graphics.setColor(16711680);
        this.graphics.a("\u8bf7\u6309\u5de6\u8f6f\u952e", this.centerX, 143, 33);
        int blink = this.vars[1] % 8 > 3 ? 1 : 0;

        drawSprite(22, 33, 25, (new int[] { 5, 0 })[blink] + 215, 33, this.spriteIndex[1]);
      }

      drawButtons("OK", 11, "NO", 7);
      return;
    case 2:
      drawFramedPanel(10, 60, this.width - 20, 150, true);

      this.graphics.setColor(4674619);
      drawColoredLines(splitLines(Data.questTexts[this.game.progress[3]], 288), 15, 65, 0, 2, 4674619);

      break;
    case 3:
      String[] stoneNames = { "\u6731\u77f3", "\u7384\u77f3", "\u767d\u77f3", "\u9752\u77f3", "\u5723\u77f3", "\u9b42\u77f3", "\u8d85\u9b42\u77f3" };

      int[] stoneIcons = { 16, 13, 14, 0, 15, 4, 8 };

      int colX = 0; int rowShift = 0;
      // Stones 0 to 3 fill a left column and 4 to 6 a right one at x 164, with row positions
      // starting over; stone i's count is inventory[i + 1].
      for (int i = 0; i < 7; i++) {
        if (i >= 4) {
          rowShift = 4;
          colX = 164;
        }
        drawFramedPanel(colX + 2, (i - rowShift) * 35 + 74, 150, 30, false);

        drawSprite(29, stoneIcons[i], colX + 18, (i - rowShift) * 35 + 101, 33, this.spriteIndex[0]);

        this.graphics.setColor(0);
        this.graphics.a(stoneNames[i], colX + 55, (i - rowShift) * 35 + 100, 33);

        this.graphics.setColor(4674619);
        this.graphics.a("\u6570\u91cf:" + this.game.inventory[(i + 1)], colX + 80, (i - rowShift) * 35 + 100, 36);
      }
      break;
    default:
      return;
    }
    drawButtons("", -1, "NO", 7);
  }

  @Override
  public final void stopMusic()
  {
    this.game.sound.release();
  }

  @Override
  public final void drawFade()
  {
    fillBar(0, 0, this.width, this.height, 0);

    this.graphics.g(255, 255, 255);
  }

  @Override
  protected final void hideNotify() {
    // Leaving the screen pauses the game except on the splash, the sound prompt, loading and the
    // pause screen, and while a send is in progress (sendState 1).
    if ((this.game.state != Game.SPLASH) && (this.game.state != Game.SOUND_PROMPT) && (this.game.state != Game.PAUSE) && (this.game.state != Game.LOADING) && (this.game.sendState != 1))
    {
      this.game.changeState(Game.PAUSE, 1);
      this.game.pauseGame();
    }
  }

  /**
   * Requests a collection, then yields so the other threads can run; Runtime.gc only suggests a
   * collection.
   */
  @Override
  public final void collectGarbage()
  {
    Runtime.getRuntime().gc();
    Thread.yield();
  }

  /**
   * Draws the area map shifted by vars[52] and vars[53]: each room rectangle with its NPC and
   * chest markers, a marker at the centre of the current room vars[3], then every room's doors as
   * 22 px bars with the name of the area they lead to, then the title bar and the area name.
   */
  @Override
  public final void drawMap()
  {
    int offsetX = this.vars[52];
    int offsetY = this.vars[53];
    for (int room = 0; room < Data.roomRects.length; room++) {
      this.graphics.setColor(0);
      drawBox(Data.roomRects[room][0] + offsetX, Data.roomRects[room][1] + offsetY, Data.roomRects[room][2], Data.roomRects[room][3]);
      // Markers scale world positions down by 5 horizontally and 7 vertically. NPC records are 7
      // shorts with area, room, x, y first; chest records are 5 shorts with area, room, x, y at 1
      // to 4.
      for (int k = 0; k < Data.npcMarkers.length; k++) {
        int entry = k / 7;
        if (Data.npcMarkers[entry * 7] == this.vars[2] && Data.npcMarkers[entry * 7 + 1] == room) {
          int x = Data.roomRects[room][0] + Data.npcMarkers[entry * 7 + 2] / 5;
          short top = Data.roomRects[room][1];
          drawSprite(37, 7, x + offsetX, offsetY + (Data.npcMarkers[entry * 7 + 3] / 7 + top), 33, this.spriteIndex[0]);
        }
      }
      for (int k = 0; k < Data.chestMarkers.length; k++) {
        int entry = k / 5;
        if (Data.chestMarkers[entry * 5 + 1] == this.vars[2] && Data.chestMarkers[entry * 5 + 2] == room) {
          int x = Data.roomRects[room][0] + Data.chestMarkers[entry * 5 + 3] / 5;
          short top = Data.roomRects[room][1];
          drawSprite(37, 6, x + offsetX, offsetY + (Data.chestMarkers[entry * 5 + 4] / 7 + top), 33, this.spriteIndex[0]);
        }
      }
      if (this.vars[3] == room) {
        drawSprite(22, 29, Data.roomRects[room][0] + offsetX + (Data.roomRects[room][2] >> 1), Data.roomRects[room][1] + offsetY + (Data.roomRects[room][3] >> 1), 3, this.spriteIndex[0]);
      }
    }
    for (int room = 0; room < Data.roomRects.length; room++) {
      // Door records are 9 shorts: [0] wall (0 top, 1 bottom, 2 left, 3 right), [1] world x,
      // divided by 5 here, [3] compared with the room to decide on the label, [6] index of the
      // area name. A door at x 300 in a room starting at 40 sits at 40 + 60 = 100.
      for (int k = 0; k < Data.doors[room].length; k += 9) {
        int entry = k / 9;
        short left = Data.roomRects[room][0];
        int doorX = Data.doors[room][entry * 9 + 1] / 5 + left;
        this.graphics.setColor(16777169);
        switch (Data.doors[room][k]) {
        case 0:
          this.graphics.h(offsetX + doorX - 11, Data.roomRects[room][1] + offsetY, 22, 3);
          if (Data.doors[room][k + 3] == room) {
            drawOutlinedText(this.hintColors, Data.areaNames[Data.doors[room][k + 6]], offsetX + doorX, offsetY + Data.roomRects[room][1], 33);
          }
          break;
        case 1:
          this.graphics.h(offsetX + doorX - 11, Data.roomRects[room][1] + offsetY + Data.roomRects[room][3] - 3, 22, 3);
          if (Data.doors[room][k + 3] == room) {
            drawOutlinedText(this.hintColors, Data.areaNames[Data.doors[room][k + 6]], offsetX + doorX, Data.roomRects[room][1] + offsetY + Data.roomRects[room][3] + 3, 17);
          }
          break;
        case 2:
          this.graphics.h(Data.roomRects[room][0] + offsetX, Data.roomRects[room][1] + offsetY + (Data.roomRects[room][3] >> 1) - 11, 3, 22);
          if (Data.doors[room][k + 3] == room) {
            String name = Data.areaNames[Data.doors[room][k + 6]];
            int textX = Data.roomRects[room][0] + offsetX + 5;
            int top = Data.roomRects[room][1] + offsetY;
            drawOutlinedText(this.hintColors, name, textX, (Data.roomRects[room][3] >> 1) + top, 40);
          }
          break;
        case 3:
          this.graphics.h(Data.roomRects[room][0] + offsetX + Data.roomRects[room][2] - 3, Data.roomRects[room][1] + offsetY + (Data.roomRects[room][3] >> 1) - 11, 3, 22);
          if (Data.doors[room][k + 3] == room) {
            String name = Data.areaNames[Data.doors[room][k + 6]];
            int textX = Data.roomRects[room][0] + offsetX + Data.roomRects[room][2] - 3 - 5;
            int top = Data.roomRects[room][1] + offsetY;
            drawOutlinedText(this.hintColors, name, textX, (Data.roomRects[room][3] >> 1) + top, 36);
          }
          break;
        default:
          break;
        }
      }
    }
    drawSprite(22, 6, this.centerX - 31, 7, 24, this.spriteIndex[0]);
    drawSprite(22, 7, this.centerX - 20, 7, 24, this.spriteIndex[0]);
    drawSprite(22, 7, this.centerX - 9, 7, 24, this.spriteIndex[0]);
    drawSprite(22, 7, this.centerX + 2, 7, 24, this.spriteIndex[0]);
    drawSprite(22, 7, this.centerX + 2, 7, 20, this.spriteIndex[0]);
    drawSprite(22, 7, this.centerX + 13, 7, 20, this.spriteIndex[0]);
    drawSprite(22, 7, this.centerX + 24, 7, 20, this.spriteIndex[0]);
    drawSprite(22, 8, this.centerX + 35, 7, 20, this.spriteIndex[0]);
    this.graphics.setColor(4674619);
    this.graphics.a(Data.areaNames[this.vars[2]], this.centerX, 31, 33);
    drawButtons("", -1, "NO", 7);
  }

  /**
   * Keys keyToAction does not map reach the game as action -1.
   */
  @Override
  public final void keyPressed(int keyCode)
  {
    this.game.onKeyPressed(keyToAction(keyCode));
  }

  @Override
  public final void keyReleased(int keyCode) {
    this.game.onKeyReleased(keyToAction(keyCode));
  }

  /**
   * vars[30] = 0 shows the portrait animation 35 px up; 1 types out entry vars[31] of the local
   * table on black, 18 px per character, starting a new row 20 px lower, from y 30, at each '|' or
   * once x passes width - 28. Showing entry 27 also sets game.progress[3] to 31.
   */
  @Override
  public final void drawStory()
  {
    if (this.vars[30] == 0) {
      fillScreen(0);

      drawSpan(this.game.portraitAnim.frameAt(0, -35));
    }
    else if (this.vars[30] == 1) {
      fillScreen(0);
      String[] lines = { "\u7075\u73e0\u5b50\u88ab\u5143\u59cb\u5929\u5c0a\u5c01\u5370\u795e\u529b\u6295\u5165\u51e1\u95f4\u8f6c\u4e16\u6295\u80ce\uff0c\u5341\u5e74\u4ee5\u540e....",
        "\u54ea\u5412\u8fc5\u901f\u7684\u5904\u7406\u6389\u4e86\u591c\u53c9\u7684\u5c38\u4f53",
        "\u4e0e\u6b64\u540c\u65f6....|\u9f99\u5bab\u5927\u6bbf....",
        "\u54ea\u5412\u51fb\u8d25\u4e86\u6556\u4e19,\u56de\u5230\u4e86\u9648\u5858\u5173",
        "\u54ea\u5412\u8f7b\u677e\u7684\u62c9\u5f00\u5f13\uff0c\u671d\u5929\u5c04\u4e86\u4e00\u7bad",
        "\u8fd9\u65f6\u9707\u5929\u7bad\u547c\u5578\u800c\u81f3",
        "\u78a7\u4e91\u7ae5\u5b50\u88ab\u9707\u5929\u7bad\u5c04\u6740\uff0c\u4e00\u51fb\u6bd9\u547d",
        "\u5f69\u4e91\u7ae5\u5b50\u8fc5\u901f\u8fd4\u56de\u4e86\u767d\u9aa8\u6d1e",
        "\u54ea\u5412\u5fc3\u6025\u706b\u71ce\u7684\u56de\u5230\u4e86\u91d1\u5149\u6d1e",
        "\u662f\u8c01\u8fd9\u4e48\u5927\u80c6\u5728\u91d1\u5149\u6d1e\u5185\u6492\u91ce!",
        "\u54ea\u5412\u53c8\u5feb\u901f\u7684\u8d76\u56de\u5bb6\u4e2d\uff0c\u5411\u7236\u6bcd\u62a5\u4fe1",
        "\u54ea\u5412\u7f13\u7f13\u7684\u4e3e\u8d77\u6b66\u5668\uff0c\u671d\u5411\u4e86\u81ea\u5df1",
        "\u54ea\u5412\u81ea\u5c3d\u800c\u4ea1\uff0c\u6bb7\u6c0f\u60b2\u75db\u6b32\u7edd",
        "\u79d8\u5883\u4e4b\u77f3\u7a81\u7136\u53d1\u51fa\u4e94\u8272\u7684\u5149\u8292,\u628a\u54ea\u5412\u5438\u5165\u5176\u4e2d",
        "\u54ea\u5412\u670d\u4e0b\u4e86\u706b\u67a3\u30024\u4e2a\u65f6\u8fb0\u4e4b\u540e........",
        "\u592a\u4e59\u771f\u4eba\u5411\u54ea\u5412\u8bb2\u8ff0\u4e86\u4ed6\u7684\u524d\u4e16\u4ee5\u53ca\u4e0b\u51e1\u7684\u539f\u56e0.........\u53c8\u8fc7\u4e86\u4e00\u4e2a\u65f6\u8fb0",
        "\u795e\u79d8\u4eba\u4f3c\u4e4e\u4e0d\u613f\u610f\u4e0e\u54ea\u5412\u7ea0\u7f20\uff0c\u653e\u5f03\u4e86\u90a3\u4e2a\u8001\u5934\u8f6c\u8eab\u51c6\u5907\u79bb\u53bb",
        "\u59dc\u5b50\u7259\u5728\u54ea\u5412\u7684\u62a4\u9001\u4e0b\u6765\u5230\u4e86\u897f\u5c90\uff0c\u59dc\u5b50\u7259\u7ecf\u5386\u201c\u9493\u9c7c\u4e8b\u4ef6\u201d\u540e\u88ab\u5468\u738b\u5c01\u4e3a\u76f8\u56fd\uff0c\u6570\u6708\u540e.........",
        "\u8fd9\u65f6\u9635\u5185\u4f20\u6765\u4e00\u58f0\u5de8\u54cd\uff0c\u53f3\u9635\u4e4b\u95e8\u6253\u5f00",
        "\u54ea\u5412\u7834\u4e86\u95fb\u592a\u5e08\u7684\u4e24\u4eea\u9635\u4e4b\u540e\uff0c\u4e0e\u59dc\u5b50\u7259\u540c\u8fd4\u897f\u5c90\uff0c\u4f46\u662f\u4e00\u8def\u4e4b\u4e0a\u59dc\u5b50\u7259\u4f3c\u4f9d\u7136\u5fe7\u5fc3\u5fe1\u5fe1.........",
        "\u8fd9\u65f6\u9635\u5185\u4f20\u6765\u4e00\u58f0\u5de8\u54cd\uff0c\u5de6\u9635\u4e4b\u95e8\u6253\u5f00",
        "\u8fd9\u65f6\u9635\u5185\u4f20\u6765\u4e00\u58f0\u5de8\u54cd\uff0c\u4e0b\u9635\u4e4b\u95e8\u6253\u5f00",
        "\u8fd9\u65f6\u9635\u5185\u4f20\u6765\u4e00\u58f0\u5de8\u54cd\uff0c\u4e0a\u9635\u4e4b\u95e8\u6253\u5f00",
        "\u5927\u4fa0\u8bf7\u91cd\u65b0\u6765\u8fc7!",
        "\u54ea\u5412\u628a\u7533\u516c\u8c79\u51fb\u5012\u5728\u5730",
        "\u7531\u4e8e\u5f00\u542f\u4e86\u4e1c\u6d77\u79d8\u5883\u4e4b\u77f3\uff0c\u73b0\u5728\u6240\u6709\u7684\u79d8\u5883\u4e4b\u77f3\u90fd\u88ab\u5f00\u542f\u4e86\uff01\u79d8\u5883\u4e4b\u5185\u6740\u654c\u53ef\u4ee5\u83b7\u5f97\u66f4\u9ad8\u7684\u7ecf\u9a8c\u4ee5\u53ca\u7a00\u6709\u7d20\u6750!\u4ee5\u540e\u79d8\u5883\u6b7b\u4ea1\u4e0d\u4f1a\u9020\u6210\u4efb\u4f55\u60e9\u7f5a!",
        "\u54ea\u5412\u548c\u59dc\u5b50\u7259\u56de\u5230\u897f\u5c90.\u897f\u5c90\u4e3e\u56fd\u6b22\u5e86!",
        "\u606d\u559c\u60a8\u901a\u5173!",
        "\u524d\u65b9\u654c\u4eba\u5f3a\u5927\uff0c\u5efa\u8bae\u53bb\u79d8\u5883\u4fee\u70bc\u81f330\u7ea7\u3002",
        "\u524d\u65b9\u654c\u4eba\u9006\u5929\uff0c\u5efa\u8bae\u53bb\u79d8\u5883\u4fee\u70bc\u81f340\u7ea7\u3002",
        "\u592a\u4e59\u771f\u4eba\u796d\u51fa\u4e5d\u9f99\u795e\u706b\u7f69,\u4ec5\u4e00\u4e2a\u56de\u5408\u77f3\u77f6\u5c31\u8d25\u4e0b\u9635\u6765",
        "\u5546\u671d\u672b\u5e74\uff0c\u7ea3\u738b\u9a84\u5962\u6deb\u9038\u3001\u6b8b\u66b4\u65e0\u5e38\u3002\u66f4\u6709\u72d0\u5996\u59b2\u5df1\u7978\u4e71\u5bab\u95f1\u6b8b\u5bb3\u5fe0\u826f\uff0c\u4ee5\u81f3\u4e8e\u5404\u8def\u8bf8\u4faf\u6028\u58f0\u8f7d\u9053\uff0c\u7eb7\u7eb7\u8d77\u5175\u53cd\u6297\u5546\u671d." };
      if (this.vars[31] == 27) {
        this.game.progress[3] = 31;
      }
      o gfx = this.graphics;
      String text = lines[this.vars[31]];
      int right = this.width - 20;
      int shown = this.vars[1];
      int pad = (right & 0x11) / 2;

      int x = pad + 10;

      gfx.setColor(16777215);
      char[] chars = text.toCharArray();
      // typewriter effect: one more character per frame
      int count = shown < chars.length ? shown + 1 : chars.length;
      int y = 30;

      // With vars[1] = 4 and a 10-character entry, five characters are drawn; from vars[1] = 9 on,
      // all ten.
      for (int k = 0; k < count; k++) {
        char ch = chars[k];
        if (ch == '|') {
          x = pad + 10;
          y += 20;
        }
        else
        {
          gfx.a(ch, x, y, 20);
          x += 18;
          if (x > right + 10 - 18) {
            x = pad + 10;
            y += 20;
          }
        }
      }
    }
  }

  /**
   * Map of ten teleport points with a legend. teleportPoints holds 7 shorts per point: [0] and [1]
   * the quest marker position, [2] and [3] the point's position, [4] its area number, [5] its
   * skill row, [6] a flag for an extra sprite. Point j shows only when bit j of progress[5] is
   * set, and vars[33] is the point under the cursor.
   */
  @Override
  public final void drawTeleportMenu()
  {
    fillScreen(0);
    drawSprite(60, 0, 0, 0, 20, this.spriteIndex[0]);

    String[] places = { "\u9648\u5858\u5173", "\u4e1c\u6d77\u8fb9", "\u9ab7\u9ac5\u5c71", "\u5b98\u9053", "\u91d1\u5149\u6d1e", "\u5357\u5929\u95e8", "\u897f\u5c90", "\u897f\u5c90\u90ca\u5916", "\u4e24\u4eea\u9635", "\u56db\u8c61\u9635" };

    int[] iconPositions = { 128, 176, 190, 190, 200, 115, 80, 150, 45, 120, 50, 180, 98, 102, 0, 75, 85, 30, 77, 33 };

    drawBox(207, 0, 110, 90);
    this.graphics.setColor(0);

    drawSprite(22, 27, 233, 22, 33, this.spriteIndex[0]);

    this.graphics.a("\u4f20\u9001\u70b9", 250, 20, 36);

    drawSprite(22, 29, 233, 50, 33, this.spriteIndex[0]);

    this.graphics.a("\u6240\u5728\u5730", 250, 45, 36);

    drawSprite(22, 28, 233, 70, 33, this.spriteIndex[0]);

    this.graphics.a("\u76ee\u7684\u5730", 250, 70, 36);

    drawSprite(55, 45, 233, 88, 33, this.spriteIndex[0]);

    this.graphics.a("\u79d8\u5883", 250, 92, 36);

    for (int j = 0; j < places.length; j++) {
      if ((this.game.progress[5] & 1 << j) == 1 << j) {
        drawSprite(22, 27, Data.teleportPoints[(j * 7 + 2)], Data.teleportPoints[(j * 7 + 3)], 17, this.spriteIndex[0]);

        if (Data.teleportPoints[(j * 7 + 6)] == 1) {
          drawSprite(55, 45, Data.teleportPoints[(j * 7 + 2)] + 15, Data.teleportPoints[(j * 7 + 3)] + 3, 17, this.spriteIndex[0]);
        }
      }

      if (this.vars[2] == Data.teleportPoints[(j * 7 + 4)]) {
        drawSprite(22, 29, Data.teleportPoints[(j * 7 + 2)] - 6, Data.teleportPoints[(j * 7 + 3)] + 9, 17, this.spriteIndex[0]);
      }
    }

    int blink = this.vars[1] % 8 > 3 ? 1 : 0;
    if (blink == 0)
      drawSprite(22, 26, Data.teleportPoints[(this.vars[33] * 7 + 2)], Data.teleportPoints[(this.vars[33] * 7 + 3)], 33, this.spriteIndex[0]);
    else {
      drawSprite(22, 26, Data.teleportPoints[(this.vars[33] * 7 + 2)], Data.teleportPoints[(this.vars[33] * 7 + 3)] + 9, 33, this.spriteIndex[0]);
    }
    short progress = this.game.progress[3];

    // The teleport quest marker reads slot 67 of the current progress row in questTargets, the
    // same 68-entry rows drawGame indexes by room.
    if (Data.questTargets[(progress * 68 + 67)] >= 0)
      drawSprite(22, 28, Data.teleportPoints[(Data.questTargets[(progress * 68 + 67)] * 7)], Data.teleportPoints[(Data.questTargets[(progress * 68 + 67)] * 7 + 1)], 17, this.spriteIndex[0]);

    drawSkillIcons(Data.teleportPoints[(this.vars[33] * 7 + 5)], iconPositions[(this.vars[33] << 1)], iconPositions[((this.vars[33] << 1) + 1)]);
    drawBox(105, this.height - 25, this.width - 180, 25);
    this.graphics.setColor(0);
    // The shown price is 40 per level: level 12 gives 480.
    this.graphics.a("\u4f20\u9001\u9700\u91d1\u94b1" + this.game.stats[0] * 40, 107, this.height, 36);
    drawButtons("YES", 6, "NO", 7);
  }

  /**
   * Every paint stores g for all helpers, installs the shared font and a default color, and passes
   * full-screen bounds to i before game.drawScene runs.
   */
  @Override
  protected final void paint(o g) {
    this.graphics = g;
    this.graphics.a(this.font);
    this.graphics.setColor(4674619);
    this.graphics.i(0, 0, this.width, this.height);

    this.game.drawScene();
  }

  /**
   * One pass per frame: update, repaint and serviceRepaints, then sleep out the rest of the frame,
   * so a 25 ms pass in a 60 ms frame sleeps 35 ms and a pass longer than the frame does not sleep.
   * Any exception ends the loop, and GameMIDlet.quit runs either way.
   */
  @Override
  public final void run()
  {
    try
    {
      while (!this.stopped) {
        this.frameMillis = 60;

        long start = System.currentTimeMillis();
        if (this.vars[17] > 0) {
          this.frameMillis = 120;
        }

        this.game.update();
        repaint();
        serviceRepaints();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed < this.frameMillis) {
          Thread.sleep(this.frameMillis - elapsed);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    GameMIDlet.quit();
  }
}
