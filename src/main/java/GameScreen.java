/*
 * Runs the game's single full-screen canvas: it draws every screen and turns key presses into
 * changes of game and menu state. All drawing goes into the off-screen image scr through scrGr,
 * and paint() only copies that image to the display, shifting it while the land view shakes.
 * keyPressed and keyRepeated just record a normalised code in keycode; keymove() later acts on it
 * according to mode and gamemode and then clears it, so at most one pending key is handled per
 * keymove call. Map, stock, building and people data are read and changed through the gw object,
 * and the high-score screen can make a blocking HTTP request from inside drawHiScores.
 */
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameScreen extends Canvas
{
 /**
  * Maps a building index to the symbol number that drawBuild and drawBuilds pass to drawSymbol;
  * its length must match buildsNum, because buildNum and the drawBuilds loop index it directly.
  */
 public static final byte[] builds = {57,49,53,50,51,47,48,61,62,63,56,54,44,59,46,52,58};
 public static final int buildsNum = 17;
 /**
  * Dot colour for each map value, indexed by the raw map byte in drawMap; its 64 entries cover map
  * values 0 to 63.
  */
 public static final int[] clMap = {
  0x000000,0x29db00,0xfcff00,0x018aff,0x018aff,0x018aff,0xfcff00,0x018aff,0x018aff,0xffffff,
  0xfcff00,0x018aff,0x018aff,0xffffff,0xffffff,0xffffff,0xffffff,0x000000,0x000000,0x000000,
  0xffffff,0x000000,0x000000,0x000000,0x000000,0x000000,0x000000,0x000000,0x000000,0x000000,
  0x000000,0x000000,0x000000,0x000000,0x000000,0x000000,0x000000,0x000000,0x000000,0x000000,
  0x000000,0x20ab00,0xa7aba4,0xa7aba4,0xcd3434,0x29db00,0xcd3434,0xcd3434,0xcd3434,0xcd3434,
  0xcd3434,0xcd3434,0xcd3434,0xcd3434,0xcd3434,0xcd3434,0xcd3434,0xcd3434,0xcd3434,0xcd3434,
  0xff0000,0xcd3434,0xcd3434,0xcd3434};
 public byte[] animation = {0,0,0,0,0,5,0,0,3,0,0,0,7,0,0,9,0,0,0,1,11};

 public static final int clBlack = 0x000000;
 public static final int clWhite = 0xffffff;

 public static final int clRed = 0xcd3705;

 public static final int clShadow = 0x000000;

 public static final int clText = 0x2d0c01;
 public static final int clText1 = 0x998b64;
 public static final int clText2 = 0xb3a375;
 public static final int clText3 = 0xcbb985;
 public static final int clText4 = 0xe6d197;
 public static final int clText5 = 0xffffff;
 public static final int clTxShadow = 0xc49942;

 public static final int clCanva = 0xf5ebc9;

 public static final int clGrass = 0x29db00;
 public static final int clDesert = 0xfcff00;
 public static final int clOcean = 0x018aff;
 public static final int clLednik = 0xffffff;
 public static final int clSkaly = 0xa7aba4;
 public static final int clCastle = 0xff0000;
 public static final int clTree = 0x20ab00;
 public static final int clBuild = 0xcd3434;

 /**
  * Icon cell sizes: RESW is the small resource icon drawn over a land tile, RESBIGW the large one
  * on the stock and build screens.
  */
 public static final int RESW = 8;
 public static final int RESBIGW = 32;
 public static final int resDX = 32;

 public static final int CL_LAND = 21;
 public static final int CL_OBJ = 33;

 /**
  * Height above the projected point at which the 88-pixel hurricane frame starts, so the frame's
  * lower part sits over the tile.
  */
 public static final int CL_U = 72;
 public static final int SymH = 32;
 public static final int SymSW = 44;
 public static final int SymUW = 88;
 public static final int SymW = 22;
 public static final int S_W2 = 12;
 public static final int lb = 36;
 public static final int rb = 40;
 public static final int cb = 33;
 public static final int cc = 3;
 public static final int ct = 17;

 public static final int GM_LAND = 1;
 public static final int GM_BUILD = 2;
 public static final int GM_STOCK = 3;
 public static final int GM_MAP = 4;
 public static final int GM_BUILDS = 5;

 public static final int BT_EMPTY = 0;
 public static final int BT_OK = 1;
 public static final int BT_LEFT = 2;
 public static final int BT_RIGHT = 3;
 public static final int BT_CANCEL = 4;
 public static final int BT_UP = 5;
 public static final int BT_DOWN = 6;

 public static final int MM_MAIN = 0;
 public static final int MM_OPTIONS = 1;
 public static final int MM_REGION = 2;
 public static final int MM_HISCORES = 3;
 public static final int MM_LOCSCORES = 4;
 public static final int MM_ONHISCORES = 5;


 public static final int MD_GAME = 1;
 public static final int MD_COVER = 2;
 public static final int MD_SPLASH = 3;
 public static final int MD_MENU = 4;
 public static final int MD_HELP = 5;
 public static final int MD_PAUSE = 6;
 public static final int MD_LOGO = 7;
 public static final int MD_HISCORES = 8;
 public static final int MD_PLNAME = 9; //set player name
 public static final int MD_PFLOGO = 10; //publisher logo

 public static final int buttonstep = 18;
 public static final int ButW = 16;

 public static final int KEY_LSK = -6;
 public static final int KEY_RSK = -7;

 /**
  * Help scroll step per key press, set to one line of the small font in the constructor.
  */
 public int helpDY;
 public Random rnd;

 public Image land;
 public Image canvatop;
 public Image canvaleft;
 public Image canvaright;
 public Image canvabottom;
 public Image objects;
 public Image resources;
 public Image anim;
 public Image uraganImg;
 public Image buttons;
 public Image resourcesbig;
 public Image people;

 // Screen shake offsets for earthquake effect
 public int deltaScrX;
 public int deltaScrY;
 /**
  * Resting offset of the land view inside scr; the land view is drawn shifted by deltaOff so that
  * shake offsets between 0 and deltaScr-1 in paint() never expose the edge of the image.
  */
 public int deltaOff = 4;
 /**
  * Extra width and height of scr over the screen, giving the shake margin on each side.
  */
 public int deltaScr = 8;

 public int scrW;
 public int scrH;

 public int buildNum;

 // Cycling colors for the highlighted text
 public static final int[] anicolors = {clText1,clText2,clText3,clText4,clText5,clText4,clText3,clText2};
 // Key symbols
 public static final String[] keyboard = {"0","1","ABC2","DEF3","GHI4","JKL5","MNO6","PQRS7","TUV8","WXYZ9"};
 // Frame order of the splash animation
 public static final int[] aniseq = {1,2,3,4,3,2};

 /**
  * Menu item keys for each menu mode, passed through gw.st.get before display; the row index
  * equals the MM_ constant and the column index equals selecteditem.
  */
 public String[][] menu = {{"\u7ee7\u7eed","\u65b0\u6e38\u620f","\u5e2e\u52a9","\u8bbe\u7f6e","\u9ad8\u5206\u699c","\u5173\u4e8e","\u9000\u51fa"},
  {"\u58f0\u97f3","\u9707\u52a8","\u0420\u0443\u0441\u0441\u043a\u0438\u0439"},
  {"\u7f8e\u6d32","\u6b27\u6d32","\u975e\u6d32"},{"\u5730\u65b9","\u5728\u7ebf"},
  {"\u5173\u4e8e","\u7eaa\u5f55"},{"\u5173\u4e8e","\u7eaa\u5f55"}};

 // Height of the default font
 public int fnsh;
 // Position of the bottom buttons
 public int xbuttons = 11;
 public int ybuttons;
 // Coordinates of "ticker"
 public int xTicker;
 public int xsTicker;
 /**
  * Left edge of the bottom ticker, set by draw() to the width of the day label plus 4, so the
  * ticker runs to the right of that label.
  */
 public int lsticker;
 public int ysticker;
 /**
  * Fixed splash layout, in pixels, laid out for a 176-pixel-wide screen: the ticker baseline and
  * its left and right clip bounds.
  */
 public static final int yticker = 158;
 public static final int lticker = 24;
 public static final int rticker = 152;
 public static final int lt = 20;
 public static final int rt = 24;
 public static final int rsticker = 172;
 // Y of the title
 public static final int ytitle = 6;
 // Help text area
 public static final int helpx0 = 18;
 public static final int helpy0 = 39;
 public static final int helpyn = 175;
 // Center of the screen
 public int centerx;
 public int centery;
 // Length of the menu
 public int menulen;
 // Offset of the menu if "continue" option not valid
 public int menui0;

 // Names, scores etc. of winners in hi scores table
 public String[] winners = new String[10];
 public String[] winscores = new String[10];
 public String[] winnumbers = new String[10];
 // Images
 public Image[] anisplash = new Image[4];
 public Image cover;
 /**
  * Off-screen buffer that every draw method paints into; it is deltaScr pixels larger than the
  * screen in both directions.
  */
 public Image scr;
 public Graphics scrGr;

 public Image logo;
 /**
  * Vertical offset of the logo from the screen centre in drawlogo.
  */
 public int logoy;
 /**
  * Scroll offsets of the stock and buildings screens; both start at 0 and only move by whole
  * 40-pixel rows towards negative values.
  */
 public int stockicony;
 public int buildsscreeny;
 public String stText;
 public String spTitle;
 public String spText;
 public String menutitle;

 public Player themeSnd;

 public String playerName;
 public int days;

 public Image check;
 public Image menubar;

 public int splashPhase;
 public int mode;
 public int key;
 /**
  * Multi-tap state for name entry: keyi is the letter index within the current key's string,
  * lastkey the digit last pressed or -1 when the next digit must not advance the cursor.
  */
 public int keyi;
 public int lastkey;
 public int keywaitcnt;
 public char enteredkey;

 public Font fns;
 public Font fnsb;
 public Global gw;

 // The size of the help text
 public int helplen;
 public int helpy;

 /**
  * Character index in playerName that the next multi-tap letter writes to.
  */
 public int cursorpos;
 // Current menu and its selected item
 public int menumode;
 public int selecteditem;
 // Last key code to handle
 public int keycode;

 // Current country
 public int country;
 public String countryName;
 // Castle coordinates
 public int castlei = 32;
 public int castlej = 32;

 public static final int peopleW = 12;
 public static final int peopleDX = 2;

 // No game started yet
 public boolean newGame;

 public boolean sticker; // whether the ticker on or off

 public int uraganx;
 public int uragany; // uragan current coordinates
 public int uraganvx;
 public int uraganvy; // uragan velocities
 public int uragani;
 public int uraganj; // uragan coordinates in tiles
 public boolean uragan; // whether uragan created
 public boolean uraganvisible;
 public boolean earthQuake;
 public int earthQuakePeriod;
 public int earthQuakeRifter;
 public boolean needmap;
 // Ticker scroll step
 public int dticker = 3;
 public boolean addscores;
 public boolean hiscoresFromMenu;
 // Whether the game saved
 public boolean hassave;
 public int cursori; // cursor coordinates in tiles
 public int cursorj;
 public int cursorx; // cursor coordinates in px
 public int cursory; // cursor coordinates in px
 public int gamemode;
 public int endTicker;
 public int endsTicker;
 public boolean sound;
 public boolean vibration;
 public int mode0; // mode before help
 public boolean helpFromMenu;
 public boolean localhiscores;
 boolean emptytable;
 public boolean canbuild;
 boolean noconnection; // No connection to the hi scores server

 public GameScreen() {
 }


 /**
  * Sets up full-screen mode, screen metrics, fonts and the buffer, then loads the menu images and
  * the looping theme, and finally the shared game images through allocate().
  */
 public GameScreen(Global gw) {

  this.gw = gw;

  setFullScreenMode(true);
  scrW = this.getWidth();
  scrH = this.getHeight();
  // Screens shorter than 200 pixels are treated as 208 high, so every layout below, including
  // ybuttons at 196, has at least 208 rows to draw into.
  if (scrH < 200) scrH = 208;
  ybuttons = 196;
  centerx = scrW >>1;
  centery = scrH >>1;
  // The buffer gets the shake margin here, so deltaScr must be set before this line runs.
  scr = Image.createImage(scrW+deltaScr,scrH+deltaScr);
  scrGr = scr.getGraphics();

  fns = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
  fnsh = fns.getHeight();
  fnsb = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
  scrGr.setFont(fns);
  helpDY = fnsh;
  // Screen shake offsets for earthquake effect
  deltaScrX = deltaOff;
  deltaScrY = deltaOff;

  try {
   menubar = Image.createImage("/images/menubar.png");
   check = Image.createImage("/images/check.png");
   // Any failure while loading these resources is swallowed, so themeSnd can stay null; setMenu
   // checks for null before starting it, and the other start and stop calls sit inside try blocks.
   themeSnd = Manager.createPlayer(this.getClass().getResourceAsStream("/theme.mid"), "audio/midi");
   themeSnd.prefetch();
   themeSnd.setLoopCount(-1);// Endless loop
  }
  catch (Exception e) {
  }
  // Must run after fnsh is known, because allocate() uses it for ysticker.
  allocate();
 }

 // Allocate all the data which can be used in all game modes
 public void allocate() {
  // A single try covers every load, so if one image fails the images after it stay null and
  // ysticker is not set.
  try {
   rnd = new Random(System.currentTimeMillis());
   land = Image.createImage("/images/land.png");
   canvatop = Image.createImage("/images/canvatop.png");
   canvaleft = Image.createImage("/images/canvaleft.png");
   canvaright = Image.createImage("/images/canvaright.png");
   canvabottom = Image.createImage("/images/canvabottom.png");
   objects = Image.createImage("/images/objects.png");
   resources = Image.createImage("/images/resources.png");
   anim = Image.createImage("/images/anim.png");
   uraganImg = Image.createImage("/images/uragan.png");
   buttons = Image.createImage("/images/buttons.png");
   resourcesbig = Image.createImage("/images/resourcesbig.png");
   people = Image.createImage("/images/people.png");
   ysticker = scrH-fnsh;
  }
  catch (Exception e) {
  }
 }

 public void beginEarthQuake() {
  // Takes the low byte (0 to 255), scales it by 50 and divides by 256, giving 0 to 49; for example
  // 200 gives 10000>>8 = 39, so the strength index is 3 and the period 69.
  int rl = (rnd.nextInt()&0xff)*50>>8;
  earthQuakeRifter = rl/10;
  earthQuakePeriod = 30+rl;
  earthQuake = true;
 }

 public void beginPlayerName() {
  playerName = "";
  cursorpos = 0;
  // keywaitcnt of -1 and lastkey of -1 mean that no letter is pending, so the first digit pressed
  // writes at position 0 without advancing.
  keywaitcnt = -1;
  keyi = 0;
  lastkey = -1;
  scrGr.setFont(fns);
  mode = MD_PLNAME;
 }

 /**
  * Prepares the chapter splash: the text starts at x = 162 and loadSplash frees the cover and
  * loads the four animation frames before mode switches to the splash.
  */
 public void beginSplash(String spTitle, String spText) {
  splashPhase = 0;
  this.spTitle = spTitle;
  this.spText = spText;
  xTicker = 162;
  // Position at which the splash text would have fully left the left clip edge; with a 200-pixel
  // text this is 24 - 200 - 10 = -186.
  endTicker = lticker -fns.stringWidth(spText)-10;
  loadSplash();
  mode = MD_SPLASH;
 }

 /**
  * Starts the scrolling message on the land screen; drawTicker moves it left by dticker each frame
  * and turns sticker off once it has passed endsTicker.
  */
 public void beginTicker(String stText) {
  this.stText = stText;
  xsTicker = 182;
  // Uses whatever lsticker the last draw() left; for a 100-pixel text and lsticker 40 the end is
  // -70, which a 3-pixel step from 182 passes on the 85th frame.
  endsTicker = lsticker -fns.stringWidth(stText)-10;
  sticker = true;
 }

 /**
  * Does nothing unless a saved game exists; otherwise it restores it and reopens the land view
  * behind the current chapter's splash.
  */
 public void continueGame() {
  if (hassave) {
   gw.gm.restore();
   mode = MD_GAME;
   gamemode = GM_LAND;
   needmap = true; // Show a map
   gw.gm.gameover = false;
   // Must run before the splash starts, because the splash title is countryName.
   switchCountry(country); // Calculate country-dependent values
   newGame = false;

   // beginSplash switches mode to the splash, overriding MD_GAME set above; a chapter outside 1 to
   // 4 starts no splash and leaves the game in land mode.
   switch (gw.gm.chapter) {
   case 1:
    beginSplash(countryName,gw.st.intro[gw.st.locint]+" "+gw.st.introloc[gw.st.locint][country]);
    break;
   case 2:
    gw.gs.beginSplash(gw.gs.countryName,gw.st.chapter2[gw.st.locint]);
    break;
   case 3:
    gw.gs.beginSplash(gw.gs.countryName,gw.st.chapter3[gw.st.locint]);
    break;
   case 4:
    gw.gs.beginSplash(gw.gs.countryName,gw.st.chapter4[gw.st.locint]+" "+gw.st.chapter4loc[gw.st.locint][gw.gs.country]);
   }
   // Called after the splash has been set up and after restore, so the recalculation sees the
   // restored state.
   gw.gm.calculateBuilds();
  }
 }

 /**
  * Starts a hurricane only when none is active, so repeated calls never move an existing one.
  */
 public void createUragan() {

  if (!uragan) {
   // One random bit picks the start edge: either x = 63*22 = 1386 with y drawn from 0 to 703, or y
   // = 0 with x drawn from 682 to 1385; the 16-bit value times 704 is shifted back by 16 bits.
   if ((rnd.nextInt()&1)!=0) {
    uraganx = 63*SymW;
    uragany = 32*SymW*(rnd.nextInt()&0xffff)>>16;
   }
   else {
    uraganx = 31*SymW+(32*SymW*(rnd.nextInt()&0xffff)>>16);
    uragany = 0;
   }
   uraganvx = 0;
   uraganvy = 0;
   uragan = true;
   // The hurricane starts hidden and moveUragan makes it visible once it reaches a tile without
   // flag bit 1.
   uraganvisible = false;
  }
 }

 /**
  * Draws the land view into scr around the cursor tile, or around the hurricane while it is
  * visible, and then the bottom status line.
  */
 public void draw() {

  int i,j;
  int x,y,r,g;
  byte s;

  // cursorx and cursory are the pixel origin used by getVX and getVY, so they must be set before
  // any tile is projected.
  if (!uraganvisible) {
   cursorx = cursori*SymW;
   cursory = cursorj*SymW;
  }
  else {
   cursorx = uraganx;
   cursory = uragany;
  }

  scrGr.setColor(clBlack);
  scrGr.setClip(0,0,scrW+deltaScr,scrH+deltaScr);
  scrGr.fillRect(0,0,scrW+deltaScr,scrH+deltaScr);

  // Only tiles within 12 of the cursor in each grid direction are considered, clamped to the 0 to
  // 63 grid.
  int minj = cursorj-12;
  int maxj = cursorj+12;
  int mini = cursori-12;
  int maxi = cursori+12;

  if (minj<0) minj = 0;
  if (maxj>=64) maxj = 63;
  if (mini<0) mini = 0;
  if (maxi>=64) maxi = 63;

  // Loops run from high to low i and j; a tile with a larger i+j projects higher on screen, so
  // farther tiles are drawn first and nearer ones overlap them.
  for (j=maxj;j>=minj;j--)
   for (i=maxi;i>=mini;i--) {
    // Tiles with flag bit 1 are never drawn; the same bit also blocks cursor moves, ends a visible
    // hurricane and is skipped by drawMap.
    if ((gw.lv.flags[j][i]&1) != 0) continue;
    x = getVX(i*SymW,j*SymW);
    y = getVY(i*SymW,j*SymW);
    // Skips tiles projected more than two tile widths (44 pixels) outside the screen, leaving room
    // for tall symbols that overhang their tile.
    if (y <-2*SymW || y>=scrH+2*SymW || x<-2*SymW || x >= scrW+2*SymW) continue;
    s = gw.lv.map[j][i];
    r = gw.lv.flags[j][i];
    if (s > 0 && s <= 64) {
     // Map values 3 and 4 swap with a 32-in-256 chance each frame and the new value is stored; a 3
     // that becomes 4 can be turned back by the next check in the same pass.
     if (s == 3) {
      if ((rnd.nextInt()&0xff) < 32) {
       s = 4;
       gw.lv.map[j][i] = s;
      }
     }
     if (s == 4) {
      if ((rnd.nextInt()&0xff) < 32) {
       s = 3;
       gw.lv.map[j][i] = s;
      }
     }
     drawSymbol(s,x,y,(r&4)!=0);
    }
    // Flag bit 2 marks a tile that may hold people; each person is drawn only when their pixel
    // position falls in this tile and field 9 is nonzero.
    if ((r&2)!=0) {
     for (g=0;g<gw.gm.peopleNum;g++) {
      if (gw.gm.people[g][0]/SymW==i && gw.gm.people[g][1]/SymW==j) {
       if (gw.gm.people[g][9] != 0) drawPeople(g,getVX(gw.gm.people[g][0],gw.gm.people[g][1]),getVY(gw.gm.people[g][0],gw.gm.people[g][1]));
      }
     }
    }
   }

  if (!uraganvisible) {
   // Symbol 18 is drawn at the screen centre as the cursor marker, which is where the cursor tile
   // projects.
   drawSymbol(18,centerx,centery,false);
   s = gw.lv.map[cursorj][cursori];
   r = gw.lv.resources[cursorj][cursori];
   // The resource byte holds the kind in bits 6 and 7 and the amount in bits 0 to 5; for example
   // 0x85 draws kind 2 with the number 5.
   if ((s==5 && r!=0) || s==42 && ((r & 0xc0) != 0)) drawResource(((r >>6)&3),r&63,centerx,centery);
  }
  else drawUragan();

  // The status line is clipped to the bottom 16 rows of the view, shifted by deltaOff like the
  // rest of the land view.
  scrGr.setClip(deltaOff,scrH-16+deltaOff,scrW,16);
  scrGr.setColor(clText);
  scrGr.setFont(fns);

  String st;
  if (earthQuake) {
   // For locale 0 the earthquake string is used alone; otherwise it follows a localised prefix.
   // Each text is drawn in black one pixel down-right, then in white on top.
   if (gw.st.locint == 0) st = gw.st.earthQuake[gw.st.locint][earthQuakeRifter];
   else st = gw.st.get("Earhtquake by power ")+gw.st.earthQuake[gw.st.locint][earthQuakeRifter];
   scrGr.setColor(clBlack);
   scrGr.drawString(st,(scrW>>1)+deltaOff,scrH+deltaOff,Graphics.BOTTOM | Graphics.HCENTER);
   scrGr.setColor(clWhite);
   scrGr.drawString(st,(scrW>>1)-1+deltaOff,scrH-1+deltaOff,Graphics.BOTTOM | Graphics.HCENTER);
  }
  else {
   st = gw.st.get("\u5929") + " "+days;
   // The day label's width sets the ticker's left edge for drawTicker and for the next
   // beginTicker.
   lsticker = fns.stringWidth(st)+4;
   scrGr.setColor(clBlack);
   scrGr.drawString(st,1+deltaOff,scrH+deltaOff,Graphics.BOTTOM | Graphics.LEFT);
   scrGr.setColor(clWhite);
   scrGr.drawString(st,deltaOff,scrH-1+deltaOff,Graphics.BOTTOM | Graphics.LEFT);

   if (sticker) drawTicker();
  }
 }

 /**
  * Draws the build screen for buildNum and sets canbuild, which keymove reads when the player
  * confirms.
  */
 public void drawBuild() {

  int i, w, color, j;
  int x,y,x1,y1,dy;

  // Clear viewport

  scrGr.setClip(0,0,scrW,scrH);

  drawCanva();

  // Draw current building
  drawSymbol(builds[buildNum],32,70,true);

  // Description of current building

  w = 0; if (gw.st.locale.compareTo("ru")==0) w = 1;

  // Descriptions are chosen by comparing the locale with "ru"; any other locale uses set 0. Entry
  // 0 is the caption, the rest are lines drawn 2 pixels further apart than the font height.
  String[] str = gw.st.builddescr[w][buildNum];

  scrGr.setColor(clText);
  scrGr.setFont(fns);

  scrGr.setClip(0,0,scrW,scrH);

  x = 68;
  y = ytitle;
  dy = fnsh+2;

  // Main caption
  drawString(gw.st.builddescr[w][buildNum][0],scrW>>1,y,Graphics.HCENTER | Graphics.TOP,clText);
  // Other lines

  y = 40;
  for (j=1;j<str.length;j++) {
   drawString(gw.st.builddescr[w][buildNum][j],x,y,Graphics.TOP | Graphics.LEFT,clText);
   y += dy;
  }

  // Resource status

  x1 = 10;
  y1 = 92;
  canbuild = true;
  // Up to three requirements per building, each {resource id, amount}; an id of 0 or less is
  // skipped, and any stock below its amount turns the number red and clears canbuild.
  for (i=0;i<3;i++) {
   if (gw.gm.forbuild[buildNum][i][0] > 0) {
    drawResIcon(gw.gm.forbuild[buildNum][i][0],x1,y1);
    w = gw.gm.stock[gw.gm.forbuild[buildNum][i][0]];
    // The resource id indexes the stock array directly, so stock must have an entry for every id
    // used here.
    if  (w >= gw.gm.forbuild[buildNum][i][1]) color = clText;
    else {
     color = clRed;
     canbuild = false;
    }
    scrGr.setClip(x1+8+32,y1+8,32,14);
    drawString(""+gw.gm.forbuild[buildNum][i][1],x1+8+32,y1+10,Graphics.TOP|Graphics.LEFT,color);
    y1 += 40;
   }
  }

  // Buttons

  if (canbuild) drawButton(BT_OK,xbuttons,ybuttons);
  else drawButton(BT_EMPTY,xbuttons,ybuttons);

  // The left and right arrows appear only when a previous or next building exists; an empty button
  // keeps the slot blank.
  if (buildNum > 0) drawButton(BT_LEFT,xbuttons+buttonstep,ybuttons);
  else drawButton(BT_EMPTY,xbuttons+buttonstep,ybuttons);

  if (buildNum < buildsNum-1) drawButton(BT_RIGHT,scrW-xbuttons -2*buttonstep,ybuttons);
  else drawButton(BT_EMPTY,scrW-xbuttons -2*buttonstep,ybuttons);

  // The cancel button sits flush with the right margin, the right arrow 36 pixels further in.
  drawButton(BT_CANCEL,scrW-xbuttons -ButW,ybuttons);
 }

 public void drawBuilds() {

  int d = 4;
  // Places the first column so that two 64-pixel columns fit centred; items 0 to 8 go in the first
  // column and 9 to 16 in the second.
  int x = (scrW>>1) -SymH-SymH+8+d;
  int y = d+buildsscreeny+SymH+8;
  int y0 = y;
  int i = 0;

  drawCanva();
  scrGr.setColor(clText);
  scrGr.setFont(fns);

  drawString(gw.st.get("\u5efa\u7b51\u7269"),scrW>>1,ytitle,Graphics.HCENTER | Graphics.TOP,clText);

  while (i< buildsNum) {
   if (i==9) {
    y = y0;
    x = x+64;
   }
   // Only rows whose top lies between 42 and 136 are drawn, keeping icons inside the canvas panel
   // while the list scrolls.
   if (y> 42 && y < 136) {
    drawSymbol(builds[i],x+8,y+22,true);
    scrGr.setClip(0,0,scrW,scrH);
    drawString(""+gw.gm.buildsQuantity[i],x+40,y+20,Graphics.LEFT | Graphics.TOP,clText);
   }
   y += 40;
   i++;
  }

  if (buildsscreeny < 0) drawButton(BT_UP,(scrW>>1) -buttonstep,ybuttons);
  else drawButton(BT_EMPTY,(scrW>>1) -buttonstep,ybuttons);
  // Down is offered while the offset is above -(440 - scrH); with scrH 208 that is -232, so
  // scrolling in 40-pixel steps stops at -240.
  if (buildsscreeny > -(440-scrH)) drawButton(BT_DOWN,scrW>>1,ybuttons);
  else drawButton(BT_EMPTY,scrW>>1,ybuttons);
  drawButton(BT_OK,xbuttons,ybuttons);
 }

 /**
  * The button sheet holds 16-pixel cells side by side; shifting the sheet left by button*16 under
  * a 16x16 clip shows one cell.
  */
 public void drawButton(int button, int x, int y) {

  scrGr.setClip(x,y,ButW,ButW);
  scrGr.drawImage(buttons,x-button*ButW,y,Graphics.TOP | Graphics.LEFT);
 }

 public void drawCanva() {

  scrGr.setClip(0,0,scrW+deltaScr,scrH+deltaScr);

  scrGr.setColor(clBlack);
  scrGr.fillRect(0,0,scrW+deltaScr,scrH+deltaScr);
  scrGr.setColor(clCanva);
  // Fills the parchment panel and frames it with four edge images at fixed positions, sized for a
  // 176-pixel-wide screen; it draws without the shake offset.
  scrGr.fillRect(5,52,166,121);
  scrGr.drawImage(canvatop,0,0,Graphics.LEFT | Graphics.TOP);
  scrGr.drawImage(canvabottom,0,173,Graphics.LEFT | Graphics.TOP);
  scrGr.drawImage(canvaleft,0,52,Graphics.LEFT | Graphics.TOP);
  scrGr.drawImage(canvaright,171,52,Graphics.LEFT | Graphics.TOP);
 }

 public void drawCover() {

  try {
   cover = Image.createImage("/images/cover.png");
   scrGr.drawImage(cover,0,0,Graphics.LEFT | Graphics.TOP);
   // The cover image is dropped right after drawing; the picture stays in scr.
   cover = null;
  }
  catch (Exception e) {}

  if (sound) {
   try {
    themeSnd.start();
   }
   catch (Exception e) {
   }
  }

  mode = MD_COVER;
  repaint();
  serviceRepaints();
 }

 public void drawEarthQuake() {
  int rl,bi;

  // Each axis gets a random offset of 0 to 7 against the resting 4, so the view shakes by up to 4
  // pixels either way.
  deltaScrX = rnd.nextInt()&7;
  deltaScrY = rnd.nextInt()&7;
  if (vibration) {
   try {
    // Vibrates for 100 milliseconds per call; errors, such as devices without vibration, are
    // ignored.
    Display.getDisplay(gw).vibrate(100);
   }
   catch (Exception e) {}
  }
  // Chance to destroy a building; currently zero
  rl = 0;
  if (rl > 60) rl = 60;
  if ((rnd.nextInt()&0xff) < rl) {
   if (gw.gm.buildsNum > 0) {
    // Scales a random byte by the building count and divides by 256, giving an index from 0 to
    // count-1; with 5 buildings a byte of 200 gives 1000>>8 = 3.
    bi = (rnd.nextInt()&0xff)*gw.gm.buildsNum;
    bi >>= 8;
    int x = gw.gm.objects[bi][0];
    int y = gw.gm.objects[bi][1];
    gw.gm.byUragan = false;
    gw.gm.destroyBuild(x,y);
   }
  }
 }

 public void drawHelp() {
  int i,y;
  drawCanva();

  scrGr.setFont(fns);

  drawString(gw.st.get("\u5e2e\u52a9"),scrW>>1,ytitle,Graphics.HCENTER | Graphics.TOP,clText);

  scrGr.setClip(0,helpy0,scrW,helpyn-helpy0);

  // helpy is zero or negative; lines start one font height above the area's top so the first line
  // lands at helpy0 + helpy.
  y = helpy+helpy0-fnsh;
  helplen = gw.st.help[gw.st.locint].length;
  for (i=0;i<helplen;i++) {
   y = y+fnsh;
   // Lines above the area are skipped and the loop stops at the first line below helpyn.
   if (y >= helpy0-fnsh) {
    if (y <= helpyn) {
     drawString(gw.st.help[gw.st.locint][i],helpx0,y,Graphics.TOP | Graphics.LEFT,clText);
    }
    else break;
   }
  }

  if (helpy < 0) drawButton(BT_UP,(scrW>>1) -buttonstep,ybuttons);
  else drawButton(BT_EMPTY,(scrW>>1) -buttonstep,ybuttons);

  // Scrolling ends once the text's bottom reaches the area's bottom; with 20 lines of 13 pixels
  // the limit is -(260 - 136) = -124.
  if (helpy > -(helplen*fnsh-(helpyn-helpy0))) drawButton(BT_DOWN,scrW>>1,ybuttons);
  else drawButton(BT_EMPTY,scrW>>1,ybuttons);

  // Draw "Exit" button

  drawButton(BT_OK,xbuttons,ybuttons);

  repaint();
  serviceRepaints();
 }

 /**
  * Fills the winner arrays, either from the local table or from the server, draws them and
  * switches mode to MD_HISCORES.
  */
 public void drawHiScores() {
  int i,x,y,d,d1;

  drawCanva();
  if (localhiscores) {
   gw.hiScores.printScores(winners,winscores);
  }
  else {
   drawString(gw.st.get("\u9ad8\u5206\u699c"),scrW>>1,ytitle,Graphics.HCENTER | Graphics.TOP,clText);
   // The loading message is pushed to the display before hiscoresConnection blocks on the network;
   // the canvas is then cleared again for the results.
   drawString(gw.st.get("\u8bfb\u53d6\u4e2d..."),scrW>>1,39,Graphics.HCENTER | Graphics.TOP,clText);
   repaint();
   serviceRepaints();
   hiscoresConnection();
   drawCanva();
  }
  d = 6;
  d1 = 14;
  x = 39;
  y = 39;

  drawString(gw.st.get("\u9ad8\u5206\u699c"),scrW>>1,ytitle,Graphics.HCENTER | Graphics.TOP,clText);

  // Scores are printed from the local table when local scores were asked for, or when the game is
  // over and the server could not be reached; the online view adds place numbers right-aligned
  // against the names.
  if (localhiscores || (gw.gm.gameover && noconnection)) {
   if (gw.gm.gameover && noconnection) gw.hiScores.printScores(winners,winscores);
   for (i=0;i<winners.length;i++) {
    drawString(winners[i],x,y,Graphics.TOP | Graphics.LEFT,clText);
    drawString(winscores[i],x+98,y,Graphics.TOP | Graphics.RIGHT,clText);
    y = y+d1;
   }
  }
  else
   if (noconnection) {
    drawString(gw.st.get("\u6ca1\u6709\u8fde\u63a5"),scrW>>1,y,Graphics.HCENTER | Graphics.TOP,clText);
   }
   else
    if (!emptytable) {
     for (i=0;i<winners.length;i++) {
      drawString(winnumbers[i],x,y,Graphics.TOP | Graphics.RIGHT,clText);
      drawString(winners[i],x+d,y,Graphics.TOP | Graphics.LEFT,clText);
      drawString(winscores[i],x+98,y,Graphics.TOP | Graphics.RIGHT,clText);
      y = y+d1;
     }
    }
    else drawString(gw.st.get("\u7a7a"),scrW>>1,y,Graphics.HCENTER | Graphics.TOP,clText);

  // Draw "Exit" button

  drawButton(BT_OK,xbuttons,ybuttons);
  mode = MD_HISCORES;
  repaint();
  serviceRepaints();
 }

 /**
  * Draws the whole map as 3-pixel dots in a diamond, but only when needmap is set; it then clears
  * the flag, so further calls draw nothing until it is set again.
  */
 public void drawMap() {

  int i, j, y0, v;
  int xc, yc, size;
  int z, ia, ib, aa, bb;

  if (needmap) {

   size = 3; // Size of one tile on the map
   xc = scrW>>1;
   yc = 228; // Center point on the map (1st point)

   drawCanva();
   drawString(gw.st.get("\u5730\u56fe"),scrW>>1,ytitle,Graphics.HCENTER | Graphics.TOP,clText);

   for (z=0;z<32;z++) {

    // Row z and row 63-z both cover tiles 32-z to 31+z, so rows 0 and 63 draw nothing and rows 31
    // and 32 draw tiles 1 to 62.
    ia = 32-z;
    ib = 32+z;

    for (i=ia;i<ib;i++) {
     if ((gw.lv.flags[z][i]&1)!=0) continue;
     v = gw.lv.map[z][i];
     scrGr.setColor(clMap[v]);

     // Each tile becomes a dot at (xc + 2(i-z), 228 - 2(i+z)); tile i = 40 in row 10 lands at (xc
     // + 60, 128).
     aa = (i-z)<<1;
     bb = (i+z)<<1;

     // z - row coordinate
     // i - tile's index in the row

     y0 = yc-bb;
     scrGr.fillRect(xc+aa,y0,size,size);
    }

    j = 64-z -1;

    for (i=ia;i<ib;i++) {
     if ((gw.lv.flags[j][i]&1)!=0) continue;
     v = gw.lv.map[j][i];
     scrGr.setColor(clMap[v]);

     aa =  (i-j)<<1;
     bb = (i+j)<<1;

     y0 = yc-bb;
     scrGr.fillRect(xc+aa,y0,size,size);
    }
   }

   drawButton(BT_OK,xbuttons,ybuttons);
   needmap = false;
  }
 }

 public void drawMenu() {
  int y;
  int x;
  String str;

  x = scrW>>1;
  menulen = menu[menumode].length;
  // Centres the items vertically; 7 items with a 13-pixel font on a 208-pixel screen start at (208
  // - 91)/2 = 58.
  y = (scrH -menulen*fnsh)>>1;

  drawCanva();

  scrGr.setFont(fns);
  drawString(gw.st.get(menutitle),scrW>>1,ytitle,Graphics.HCENTER | Graphics.TOP,clText);

  // With a new game and no save, item 0 is hidden and navigation starts at item 1.
  if (menumode == MM_MAIN && newGame && !hassave) {
   menui0 = 1; // No continue game option
  }
  else menui0 = 0;

  for (int i=menui0;i<menulen;i++) {
   if (menumode == MM_OPTIONS && i==2) {
    if (gw.st.locint == 0) str = "\u0420\u0443\u0441\u0441\u043a\u0438\u0439";
    else str = "\u4e2d\u6587";
   }
   else str = gw.st.get(menu[menumode][i]);
   if (i== selecteditem) {
    scrGr.setClip(x -42,y,84,14);
    // The menubar image holds two 14-pixel strips; drawing it 14 pixels higher under a 14-pixel
    // clip shows the second strip for the selected item.
    scrGr.drawImage(menubar,x,y-14,Graphics.TOP | Graphics.HCENTER);
    scrGr.setFont(fnsb);
    // gw.gt.cnt indexes anicolors, which has eight entries, so the highlighted text cycles through
    // those colours.
    drawString(str,x,y+1,Graphics.HCENTER | Graphics.TOP,anicolors[gw.gt.cnt]);
   }
   else {
    scrGr.setClip(x -42,y,84,14);
    scrGr.drawImage(menubar,x,y,Graphics.TOP | Graphics.HCENTER);
    scrGr.setFont(fns);
    drawString(str,x,y+1,Graphics.HCENTER | Graphics.TOP,clText);
   }

   if (menumode == MM_OPTIONS) {
    // The check image holds two 14-pixel states; shifting it 14 pixels left shows the second state
    // when sound or vibration is on, and the language item always shows the first.
    scrGr.setClip(x -42 -14,y,14,14);
    if (i==0) {
     if (sound) scrGr.drawImage(check,x -42 -14-14,y,Graphics.TOP | Graphics.LEFT);
     else scrGr.drawImage(check,x -42 -14,y,Graphics.TOP | Graphics.LEFT);
    }
    else if (i==1) {
     if (vibration) scrGr.drawImage(check,x -42 -14-14,y,Graphics.TOP | Graphics.LEFT);
     else scrGr.drawImage(check,x -42 -14,y,Graphics.TOP | Graphics.LEFT);
    }
    else scrGr.drawImage(check,x -42 -14,y,Graphics.TOP | Graphics.LEFT);
   }
   y += fnsh;
  }

  drawButton(BT_OK,xbuttons,ybuttons);
  if (menumode != MM_MAIN) drawButton(BT_LEFT,scrW-xbuttons -ButW,ybuttons);
  scrGr.setFont(fns);
  repaint();
  serviceRepaints();
 }

 public void drawPeople(int p, int x, int y) {

  int v = 0;
  int phase,row;

  // Moves the anchor 6 pixels left and 2 up before picking a 12-pixel cell from the people sheet.
  x = x -S_W2/2;
  y = y -S_W2/6;

  scrGr.setClip(x+deltaOff,y+deltaOff,peopleW,peopleW);

  // State 5 uses sheet row 4 with the phase from gw.gt.phase, offset by 2 columns when field 8 is
  // nonzero.
  if (gw.gm.people[p][9] == 5) {
   row = 4;
   if (gw.gm.people[p][8]==0) phase = gw.gt.phase;
   else phase = 2+gw.gt.phase;
  }
  else {
   // Otherwise the column comes from field 7 (4 is shown as 0) and the row is 0 or 1, or 2 or 3
   // when field 2 is positive, alternating on the parity of gw.gt.cnt.
   phase = gw.gm.people[p][7];
   if (phase == 4) phase = 0;
   if (gw.gm.people[p][2] > 0) {
    v = 2;
   }
   row = v+(gw.gt.cnt&1);
  }
  scrGr.drawImage(people,x-peopleW*phase+deltaOff,y-peopleW*row+deltaOff,Graphics.TOP | Graphics.LEFT);
 }

 public void drawPlayerName() {

  drawCanva();

  drawString(gw.st.get("\u8f93\u5165\u540d\u5b57"),scrW>>1,ytitle,Graphics.HCENTER | Graphics.TOP,clText);

  int y = 39;
  int x;

  String st;

  st = gw.st.get("\u4f60\u6709")+gw.gm.scores+gw.st.get("\u5f97\u5206.");
  drawString(st,scrW>>1,y,Graphics.HCENTER | Graphics.TOP,clText);

  y += fnsh<<1;
  st = gw.st.get("\u8f93\u5165\u4f60\u7684\u540d\u5b57:");
  drawString(st,scrW>>1,y,Graphics.HCENTER | Graphics.TOP,clText);

  y += fnsh<<1;
  x = (scrW>>1)-42;
  scrGr.setClip(x,y,84,14);
  scrGr.drawImage(menubar,x,y-14,Graphics.TOP | Graphics.LEFT);
  x += 2;
  y++;
  drawString(playerName,x,y,Graphics.TOP | Graphics.LEFT,clText);
  // The underline starts at the pixel width of the text before the cursor and is as wide as the
  // character under it, or as an 'O' at the end.
  int i0 = fns.substringWidth(playerName,0,cursorpos);

  int w;
  if (cursorpos >= playerName.length()) {
   w = fns.charWidth('O');
  }
  else {
   w = fns.charWidth(playerName.charAt(cursorpos));
  }
  scrGr.setColor(anicolors[gw.gt.cnt]);
  scrGr.fillRect(x+i0,y+11,w,2);

  drawButton(BT_OK,xbuttons,ybuttons);

  mode = MD_PLNAME;
  repaint();
  serviceRepaints();
 }

 public void drawResIcon(int res, int x, int y) {
  int w;

  if (res > 0) {
   // Resource ids are 1-based; the sheet has four 32-pixel icons per row, so id 6 becomes cell 5
   // in column 1, row 1.
   res--;
   w = RESBIGW;
   scrGr.setClip(x,y,w,w);
   scrGr.drawImage(resourcesbig,x-w*(res&3),y-w*(res>>2),Graphics.TOP | Graphics.LEFT);
  }

 }

 public void drawResource(int res, int val, int x, int y) {

  try {
   int w = RESW;
   // The small icon is drawn 20 pixels above the anchor, left of it, with the amount to its right
   // in black and then white one pixel up-left.
   y = y-20;
   int x0 = x -w;
   int a = x+2;
   int b = y -2;
   scrGr.setClip(x0+deltaOff,y+deltaOff,w,w);
   scrGr.drawImage(resources,x0-w*res+deltaOff,y+deltaOff,Graphics.TOP | Graphics.LEFT);
   scrGr.setClip(a+deltaOff,b+deltaOff,w*4,w*2);
   scrGr.setFont(fns);
   scrGr.setColor(clBlack);
   scrGr.drawString(""+val,a+1+deltaOff,b+1+deltaOff,Graphics.TOP | Graphics.LEFT);
   scrGr.setColor(clWhite);
   scrGr.drawString(""+val,a+deltaOff,b+deltaOff,Graphics.TOP | Graphics.LEFT);
  }
  catch (Exception e) {
  }
 }

 public void drawSplash() {

  drawCanva();

  drawString(spTitle,scrW>>1,ytitle,Graphics.HCENTER | Graphics.TOP,clText);

  // aniseq runs 1,2,3,4,3,2, so splashPhase (0 to 5) plays the four frames forward and back; the
  // value is 1-based, hence the minus one.
  scrGr.drawImage(anisplash[aniseq[splashPhase] -1],6*4,54,Graphics.TOP | Graphics.LEFT);

  drawButton(BT_OK,xbuttons,ybuttons);

  // The splash text is clipped to the band between lticker and rticker so it scrolls inside the
  // frame.
  scrGr.setClip(lticker,yticker,rticker-lticker,14);

  drawString(spText,xTicker,yticker,Graphics.TOP | Graphics.LEFT,clText);

  repaint();
  serviceRepaints();
 }

 public void drawStock() {

  int i= 0;
  int x,y,y0;

  drawCanva();
  scrGr.setColor(clText);
  scrGr.setFont(fns);

  drawString(gw.st.get("\u4ed3\u5e93"),scrW>>1,ytitle,Graphics.HCENTER | Graphics.TOP,clText);

  x = (scrW>>1)-SymH-SymH+8;
  y = 4+stockicony+SymH+8;
  y0 = y;
  i = 1;

  while (i<=gw.gm.resNum) {
   // Ids 1 to 8 fill the first column and ids from 9 start a second column 64 pixels to the right,
   // back at the top.
   if (i==9) {
    y = y0;
    x = x+64;
   }
   if (y > 42 && y < 136) {
    drawResIcon(i,x,y);
    scrGr.setClip(0,0,scrW,scrH);
    drawString(""+gw.gm.stock[i],x+40,y+14,Graphics.TOP | Graphics.LEFT,clText);
   }
   y = y+40;
   i++;
  }

  // Paging

  if (stockicony < 0) drawButton(BT_UP,(scrW>>1) -buttonstep,ybuttons);
  else drawButton(BT_EMPTY,(scrW>>1) -buttonstep,ybuttons);

  // The stock list has a lower scroll limit of -(400 - scrH), 40 less than the buildings list.
  if (stockicony > -(400-scrH)) drawButton(BT_DOWN,scrW>>1,ybuttons);
  else drawButton(BT_EMPTY,scrW>>1,ybuttons);

  // Draw "Exit" button

  drawButton(BT_OK,xbuttons,ybuttons);
 }

 public void drawString(String str, int x, int y, int pos, int color) {
  // Every text is raised by 2 pixels and gets a shadow in clTxShadow one pixel to its right, drawn
  // first.
  y = y -2;
  scrGr.setColor(clTxShadow);
  scrGr.drawString(str,x +1,y,pos);
  scrGr.setColor(color);
  scrGr.drawString(str,x,y,pos);
 }

 /**
  * Draws one land or object symbol so that its base sits on (x, y); symbols up to 40 come from the
  * land sheet (32 high), higher ones from the object sheet (44 high), four 44-pixel cells per row.
  */
 public void drawSymbol(int spr, int x, int y, boolean animated) {

  int h,v,dy;

  Image img;
  int s = 0;

  int i = spr;
  if (i <= 40) {
   h = SymH;
   img = land;
   v = 0;
   dy = CL_LAND;
  }
  else {
   // Symbols above 60 draw object 55 as a base plus anim cell (symbol - 60) from the fourth anim
   // row; symbol 62 uses object cell 15 and overlay column 1.
   if (i > 60) {
    s = i-60;
    i = 55;
   }
   h = SymSW;
   img = objects;
   i -= 40;
   // animation is indexed by symbol minus 40, so it needs an entry for every object symbol up to
   // 60. A nonzero entry is a 1-based anim cell, advanced by gw.gt.phase when animated is set.
   v = animation[i];
   dy = CL_OBJ;
  }

  x = x -SymW;
  int y0 = y -dy;

  scrGr.setClip(x+deltaOff,y0+deltaOff,SymSW,h);
  // The cell index i-1 maps to column (i-1)&3 and row (i-1)>>2; object 45 becomes i = 5, column 0,
  // row 1.
  scrGr.drawImage(img,x - SymSW*((i-1)&3)+deltaOff,y0 - h*((i-1)>>2)+deltaOff,Graphics.TOP | Graphics.LEFT);

  if (s > 0) {
   scrGr.drawImage(anim,x - SymSW*(s-1)+deltaOff,y0-h*3+deltaOff,Graphics.TOP | Graphics.LEFT);
  }

  if (v > 0) {
   // Adding gw.gt.phase to the 1-based anim cell steps the overlay through the cells that follow
   // it while animated is set.
   if (animated) v += gw.gt.phase;
   scrGr.drawImage(anim,x - SymSW*(v-1&3)+deltaOff,y0 - h*(v-1>>2)+deltaOff,Graphics.TOP | Graphics.LEFT);
  }
 }

 public void drawTicker() {
  // Moves the message left by dticker (3, or 9 while the right soft key is held) and stops once it
  // has scrolled past endsTicker.
  xsTicker = xsTicker -dticker;
  if (xsTicker < endsTicker) {
   sticker = false;
  }
  else {
   // Clipped between the day label and x = 172, 16 rows high, shifted by deltaOff like the rest of
   // the land view.
   scrGr.setClip(lsticker+deltaOff,scrH-15+deltaOff,rsticker-lsticker,16);
   scrGr.setColor(clBlack);
   scrGr.drawString(stText,xsTicker+deltaOff,scrH +deltaOff,Graphics.BOTTOM | Graphics.LEFT);
   scrGr.setColor(clWhite);
   scrGr.drawString(stText,xsTicker-1+deltaOff,scrH-1+deltaOff,Graphics.BOTTOM | Graphics.LEFT);
  }
 }

 public void drawUragan() {

  if (uraganvisible) {
   // Moving the cursor tile onto the hurricane makes the next draw() centre the view and its tile
   // window on it.
   cursori = uragani;
   cursorj = uraganj;
   int x = getVX(uraganx,uragany)+deltaOff;
   int y = getVY(uraganx,uragany)+deltaOff;
   // The two low bits of gw.gt.cnt choose one of four 88-pixel frames laid out two by two.
   int i = 3&gw.gt.cnt;
   x = x -SymUW/2;
   y = y -CL_U;
   scrGr.setClip(x,y,SymUW,SymUW);
   scrGr.drawImage(uraganImg,x -SymUW*(i&1),y-SymUW*(i>>1),Graphics.TOP | Graphics.LEFT);
  }
 }

 public void drawlogo() {
  scrGr.setClip(0,0,scrW,scrH);
  scrGr.setColor(clBlack);
  scrGr.fillRect(0,0,scrW,scrH);
  // Draws the logo centred on scrH/2 + logoy; with logoy = scrH/2 its centre sits on the bottom
  // edge.
  scrGr.drawImage(logo,scrW>>1,(scrH>>1)+logoy,Graphics.VCENTER | Graphics.HCENTER);
  repaint();
  serviceRepaints();
 }

 public void endEarthQuake() {
  earthQuake = false;
  // deltaOff puts the land view back at rest.
  deltaScrX = deltaOff;
  deltaScrY = deltaOff;
  // Buildings are recalculated once the quake is over, after any it destroyed.
  gw.gm.calculateBuilds();

 }

 public void enterPlayerName() {
  // Set to MD_PAUSE while drawHiScores runs, which can block on the network; drawHiScores then
  // sets MD_HISCORES.
  mode = MD_PAUSE;
  // A score is added only with a non-empty name, a positive score, addscores set, and either a
  // local table or a finished game.
  if (playerName.length() > 0 && (localhiscores || gw.gm.gameover) && addscores && gw.gm.scores > 0) {
   gw.hiScores.addScore(gw.gm.scores,playerName);
  }
  drawHiScores();
 }

 public void free() {

  // Free all the data which can be moved between different maps
  land = null;
  objects = null;
  resources = null;
  anim = null;
  uraganImg = null;
  buttons = null;
  resourcesbig = null;
  people = null;
  canvatop = null;
  canvaleft = null;
  canvaright = null;
  canvabottom = null;
  // Images are released before gc() so the collector can reclaim them; allocate() loads them
  // again.
  gc();
 }

 public void gc() {
  System.gc();
  try {
   // The short pause after System.gc gives the collector time before new loads.
   Thread.sleep(30);
  }
  catch (Exception e) {
  }
 }

 public int getVX(int x, int y) {
  // Projects map pixels to the screen: one tile (22 pixels) along i moves 22 right and 11 up, one
  // tile along j moves 22 left and 11 up, with the cursor at the screen centre.
  return centerx+x-cursorx-(y-cursory);
 }

 public int getVY(int x, int y) {
  // The shift applies to the whole sum, since subtraction binds tighter than >>; it is an
  // arithmetic shift, so odd negative sums round down.
  return centery-(x-cursorx+y-cursory>>1);
 }

 public void help() {
  // Help always reopens scrolled to the top.
  helpy = 0;
  mode = MD_HELP;
 }

 public void hiscoresConnection() {

  int i;
  String st;
  HttpConnection conn  = null;
  DataInputStream in = null;
  String url;

  // The server address comes from the application property HiScoresURL, with a fixed fallback when
  // it is absent.
  url = gw.getAppProperty("HiScoresURL");
  for (i=0;i<winners.length;i++) {
   winnumbers[i] = "";
   winners[i] = "";
   winscores[i] = "";
  }

  // Stays true unless the request and parsing finish, so any exception leaves the screen showing
  // no connection.
  noconnection  = true;
  if (url == null) url = "http://203.0.113.5/jds/hiscores.php?gid=YOUR_GAME_ID&did=YOUR_DEVICE_ID";

  // userid is always sent; scores and name are added only when adding a score, the name is
  // non-empty and the score is nonzero.
  if (addscores && gw.gs.playerName.length() != 0 && gw.gm.scores != 0) st=url+"&userid="+gw.gm.userid+"&scores="+gw.gm.scores+"&name="+gw.gs.playerName;
  else st = url+"&userid="+gw.gm.userid;
  try {
   conn = (HttpConnection) Connector.open(st);
   in = conn.openDataInputStream();
   // A length of zero or less, including -1 when the server gives none, is treated as an empty
   // table without reading.
   int len = (int)conn.getLength();
   if (len > 0)  {
    byte[] win = new byte[len];
    in.readFully(win);
    st = new String(win);
    int cp,cr,ce,n;
    // Lines of the form "place)name=scores"
    i = 0;
    n = 0;
    // Parses lines of the form place)name=score; "1)ABC=500\n" gives "1.", "ABC" and "500".
    // Parsing stops at the end of data, after ten entries, or at a NUL character, and a malformed
    // line throws and counts as no connection.
    do {
     cp = st.indexOf(")",i);
     cr = st.indexOf("=",i);
     ce = st.indexOf("\n",i);
     winnumbers[n] = Integer.parseInt(st.substring(i,cp))+".";
     winners[n] = st.substring(cp+1,cr);
     winscores[n] = String.valueOf(Integer.parseInt(st.substring(cr+1,ce)));
     i = ce+1;
     n++;
    } while (i< len && n < winners.length && st.charAt(i) != 0);
    emptytable = false;
   }
   else emptytable = true;
   noconnection = false;
  } catch (Exception e) {
   noconnection = true;
  } catch (OutOfMemoryError e) {
   noconnection = true;
  }
  // Streams are closed in any case, and close errors are ignored.
  try {
   if (in !=  null)   in.close();
   if (conn !=  null) conn.close();
  } catch  (Exception ioerror) {}
 }

 public void keyPressed(int keyCode) {
  // During name entry, digit keys type letters by multi-tap, the left soft key or fire submits the
  // name, -8 deletes and left and right move the cursor; nothing reaches keycode.
  if (mode == MD_PLNAME) {

   key = -1;
   switch (keyCode) {
   case '0':
    key = 0;
    break;
   case '1':
    key = 1;
    break;
   case '2':
    key = 2;
    break;
   case '3':
    key = 3;
    break;
   case '4':
    key = 4;
    break;
   case '5':
    key = 5;
    break;
   case '6':
    key = 6;
    break;
   case '7':
    key = 7;
    break;
   case '8':
    key = 8;
    break;
   case '9':
    key = 9;
    break;

   case KEY_LSK:
    enterPlayerName();
    break;
   // At the end the last character is dropped, in the middle the character at the cursor is
   // removed and the cursor steps back, and at position 0 the first character is removed.
   case -8: // Backspace
    if (cursorpos > 0) {
     if (cursorpos == playerName.length()) playerName = playerName.substring(0,cursorpos-1);
     else {
      playerName = playerName.substring(0,cursorpos) + playerName.substring(cursorpos+1);
     }
     cursorpos--;
    }
    else
     if (playerName.length() > 0) playerName = playerName.substring(1);
    break;
   default:
    switch (this.getGameAction(keyCode)) {
    case Canvas.LEFT:
     if (cursorpos > 0) {
      cursorpos--;
      keywaitcnt = -1;
      lastkey = -1;
      keyi = 0;
     }
     break;
    case Canvas.RIGHT:
     if (cursorpos < playerName.length()) {
      cursorpos++;
      keywaitcnt = -1;
      lastkey = -1;
      keyi = 0;
     }
     break;
    case Canvas.FIRE:
     enterPlayerName();
     break;
    default:
     break;
    }
   }
   // Find the symbol corresponding to this key
   if (key != -1) {
    // Pressing the same digit again replaces the letter at the cursor with the next one on that
    // key, wrapping with the modulo; "ABC2" cycles A, B, C, 2.
    if (lastkey == key) {
     // next letter of the same key
     keyi++;
     keyi = keyi%keyboard[key].length();
     keywaitcnt = 0;
    }
    else {
     keyi = 0;
     // A different digit moves to the next position, but not past index 8, so typing fills at most
     // 9 characters; after a cursor move or at the start, lastkey is -1 and the letter goes where
     // the cursor already is.
     if (cursorpos < 8 && lastkey > -1) cursorpos++;
     keywaitcnt = -1;
    }
    enteredkey = keyboard[key].charAt(keyi);
    lastkey = key;
    keywaitcnt = 0;
    // The letter is appended at the end or overwrites the character at the cursor.
    if (cursorpos >= playerName.length()) playerName += enteredkey;
    else
     playerName = playerName.substring(0,cursorpos)+enteredkey+playerName.substring(cursorpos+1);
   }
   return;
  }

  // Handle soft key

  if (keyCode == KEY_LSK) {
   // Soft keys are stored as raw codes and handled in keymove.
   keycode = keyCode;
   return;
  }
  else if (keyCode == KEY_RSK) {
   // During the splash, or while the land ticker runs, the right soft key speeds the ticker to 9
   // pixels per frame instead of being stored; keyReleased sets it back to 3.
   if (mode != MD_SPLASH && !(mode == MD_GAME && gamemode == GM_LAND && sticker)) {
    keycode = keyCode;
   }
   else {
    dticker = 9;
    keycode = 0;
   }
   return;
  }


  // Handle game action

  switch (this.getGameAction(keyCode)) {
  // Direction and fire actions are turned into the digit codes 2, 8, 6, 4 and 5, so keymove
  // handles the joystick and the keypad the same way.
  case Canvas.UP:
   keycode = '2';
   break;
  case Canvas.DOWN:
   keycode = '8';
   break;
  case Canvas.RIGHT:
   keycode = '6';
   break;
  case Canvas.LEFT:
   keycode = '4';
   break;
  case Canvas.FIRE:
   keycode = '5';
   break;
  default:
   // Other keys, including the digits, '*' and '#', pass through as their own codes.
   keycode = keyCode;
  }
 }

 public void keyReleased(int keyCode) {
  if (keyCode == KEY_RSK) {
   dticker = 3;
  }
 }

 public void keyRepeated(int keyCode) {
  // Held keys repeat everything except the soft keys, so holding a direction keeps moving or
  // scrolling.
  if (keyCode != KEY_LSK && keyCode != KEY_RSK) keyPressed(keyCode);
 }

 public void keymove() {

  // Acts on the stored keycode according to mode and, in game mode, gamemode, then clears it at
  // the end.
  if (mode == MD_GAME) {  // Game mode
   if (gamemode == GM_LAND) {
    if (keycode == KEY_LSK) {
     setMenu();
    }
    else if (keycode == KEY_RSK) {
     mode0 = mode;
     helpFromMenu = false;
     help();
    }
    else {
     int newcursori = cursori;
     int newcursorj = cursorj;
     switch (keycode) {
     case '4':
      // Left alternates between i-1 and j+1 depending on whether i and j have the same parity, so
      // repeated presses zigzag straight left: from (10,10) it goes to (9,10), then (9,11), which
      // is 44 pixels left with no net vertical change.
      if ((cursori&1) == (cursorj&1)) {
       if (cursori > 0) newcursori = cursori-1;
      }
      else {
       if (cursorj < 63)  newcursorj = cursorj +1;
      }
      break;
     case '6':
      if ((cursori&1) == (cursorj&1)) {
       if (cursorj > 0) newcursorj = cursorj-1;
      }
      else {
       if (cursori < 63) newcursori = cursori+1;
      }
      break;
     // 2 and 8 change i and j together, moving 22 pixels up or down; 7, 3, 1 and 9 change one
     // coordinate, giving the four diagonals.
     case '2':
      if (cursori < 63 && cursorj < 63) {
       newcursori = cursori+1;
       newcursorj = cursorj+1;
      }
      break;
     case '8':
      if (cursori > 0 && cursorj > 0) {
       newcursori = cursori-1;
       newcursorj = cursorj-1;
      }
      break;
     case '7':
      if (cursori > 0)  newcursori = cursori-1;
      break;
     case '3':
      if (cursori < 63) newcursori = cursori+1;
      break;
     case '1':
      if (cursorj < 63)  newcursorj = cursorj +1;
      break;
     case '9':
      if (cursorj > 0)  newcursorj = cursorj-1;
      break;
     case '5':
      // Opens the build screen only on tiles whose map value is 1.
      if (gw.lv.map[cursorj][cursori] == 1) {
       gamemode = GM_BUILD;
      }
      break;
     case '*':
      gamemode = GM_BUILDS;
      keycode = 0;
      break;
     case '0':
      gamemode = GM_STOCK;
      keycode = 0;
      break;
     case '#':
      needmap = true;
      gamemode = GM_MAP;
      keycode = 0;
      break;
     }
     // The move is applied only if the target tile lacks flag bit 1; keys that do not move leave
     // the target equal to the current tile.
     if ((gw.lv.flags[newcursorj][newcursori]&1)==0) {
      cursorj = newcursorj;
      cursori = newcursori;
     }
    }
   }
   else
    if (gamemode == GM_BUILD) {
     // The right soft key cancels; fire builds when allowed and leaves the screen either way,
     // while the left soft key leaves only after a successful build.
     if (keycode == KEY_RSK) { // Right soft key
      gamemode = GM_LAND;
     }
     else {
      switch (keycode) {
      case '4':
       if (buildNum > 0) buildNum--;
       break;
      case '6':
       if (buildNum < buildsNum-1) buildNum++;
       break;
      case '5':
       if (canbuild) {
        gw.gm.build(cursori,cursorj);
       }
       gamemode = GM_LAND;
       break;
      case KEY_LSK: // Building confirmed
       if (canbuild) {
        gw.gm.build(cursori,cursorj);
        gamemode = GM_LAND;
       }
       break;
      }
     }
    }
    else
     if (gamemode == GM_MAP) {
      switch (keycode) {
      case '5':
      case '#':
      case KEY_LSK:
       gamemode = GM_LAND;
       break;
      }
     }
     else
      if (gamemode == GM_STOCK) {
       switch (keycode) {
       case '5':
       case '0':
       case KEY_LSK:
        gamemode = GM_LAND;
        break;
       case '2':
        // Scroll steps are 5*32/4 = 40 pixels, one list row.
        if (stockicony < 0) stockicony += (5*SymH/4);
        break;
       case '8':
        if (stockicony > -(400-scrH)) stockicony -= (5*SymH/4);
        break;
       }
      }
      else
       if (gamemode == GM_BUILDS) {
        switch (keycode) {
        case KEY_LSK:
        case '5':
        case '*':
         gamemode = GM_LAND;
         break;
        case '2':
         if (buildsscreeny < 0) buildsscreeny += (5*SymH/4);
         break;
        case '8':
         if (buildsscreeny > -(440-scrH)) buildsscreeny -= (5*SymH/4);
         break;
        }
       }
  }
  else
   if (mode == MD_SPLASH) {
    // Leaving the splash starts play, or name entry if the game has ended.
    if (keycode == KEY_LSK || keycode == '5') {
     if (!gw.gm.gameover)
      startMainScreen();
     else {
      // Enter player name
      beginPlayerName();
     }
    }
   }
   else
    if (mode == MD_MENU) {
     // Selection stays between menui0 and the last item.
     if (keycode == '2') {
      if (selecteditem > menui0) selecteditem--;
     }
     else
      if (keycode == '8') {
       if (selecteditem < menulen-1) selecteditem++;
      }
      else
       if (keycode == '5' || keycode == KEY_LSK) {
        //////////////////////////////////////////
        // Menu action
        //////////////////////////////////////////
        if (menumode == MM_MAIN) {
         // Main menu: "Continue game", "New game", "Help", "Options", "Records", "About", "Exit"
         switch (selecteditem) {
         // Item 0 resumes the current game if one was started in this session, otherwise it loads
         // the save if one exists.
         case 0:
          if (!newGame) startMainScreen();
          else {
           if (hassave) {
            continueGame();
           }
          }
          break;
         case 1:
          menumode = MM_REGION;
          selecteditem = country;
          menutitle = "\u5730\u533a";
          break;
         case 2:
          helpFromMenu = true;
          help();
          break;
         case 3:
          menumode = MM_OPTIONS;
          selecteditem = 0;
          menutitle = "\u8bbe\u7f6e";
          break;
         case 4:
          menumode = MM_HISCORES;
          selecteditem = 0;
          menutitle = "\u9ad8\u5206\u699c";
          break;
         case 5:
          startLogo();
          break;
         case 6:
          gw.quit();
          break;
         }
        }
        else
         if (menumode == MM_OPTIONS) {
          // Option 0 toggles the theme and starts or stops it at once; option 1 toggles vibration;
          // option 2 switches between the "ru" and "en" locales.
          if (selecteditem == 0) {
           sound = !sound;
           if (sound) {
            try {
             themeSnd.start();
            }
            catch (Exception e) {}
           }
           else {
            try {
             themeSnd.stop();
            }
            catch (Exception e) {}
           }
          }
          else
           if (selecteditem == 1) {
            vibration = !vibration;
           }
           else {
            if (gw.st.locint == 0) gw.st.setLocale("ru");
            else gw.st.setLocale("en");
           }
         }
         else
          if (menumode == MM_REGION) {
           // The selected region becomes the country and a new game is generated.
           country = selecteditem;
           start();
          }
          else
           if (menumode == MM_HISCORES) {
            // With a positive score the player first chooses between viewing and adding it;
            // otherwise the table is shown directly, local for item 0 and online for item 1.
            if (selecteditem == 0) {
             if (gw.gm.scores > 0) {
              menumode = MM_LOCSCORES;
              selecteditem = 0;
              menutitle = "\u5730\u65b9";
             }
             else {
              hiscoresFromMenu = true;
              localhiscores = true;
              addscores = false;
              drawHiScores();
             }
            }
            else {
             if (gw.gm.scores > 0) {
              menumode = MM_ONHISCORES;
              selecteditem = 0;
              menutitle = "\u5728\u7ebf";
             }
             else {
              hiscoresFromMenu = true;
              localhiscores = false;
              addscores = false;
              drawHiScores();
             }
            }
           }
           else
            if (menumode == MM_LOCSCORES) {
             // Item 0 only views the table; item 1 asks for a name, and enterPlayerName then adds
             // the score.
             localhiscores = true;
             hiscoresFromMenu = true;
             if (selecteditem == 0) {
              addscores = false;
              drawHiScores();
             }
             else {
              addscores = true;
              beginPlayerName();
             }
            }
            else
             if (menumode == MM_ONHISCORES) {
              hiscoresFromMenu = true;
              localhiscores = false;
              if (selecteditem == 0) {
               addscores = false;
               drawHiScores();
              }
              else {
               addscores = true;
               beginPlayerName();
              }
             }
      }
      else if (keycode == KEY_RSK || keycode == '4') {
       // Back returns to the parent menu with the entry that led here selected.
       if (menumode == MM_OPTIONS) {
        menumode = MM_MAIN;
        menutitle = "\u83dc\u5355";
        selecteditem = 3;
       }
       else if (menumode == MM_REGION) {
        menumode = MM_MAIN;
        menutitle = "\u83dc\u5355";
        selecteditem = 1;
       }
       else if (menumode == MM_HISCORES) {
        menumode = MM_MAIN;
        menutitle = "\u83dc\u5355";
        selecteditem = 4;
       }
       else if (menumode == MM_LOCSCORES) {
        menumode = MM_HISCORES;
        menutitle = "\u9ad8\u5206\u699c";
        selecteditem = 0;
       }
       else if (menumode == MM_ONHISCORES) {
        menumode = MM_HISCORES;
        menutitle = "\u9ad8\u5206\u699c";
        selecteditem = 1;
       }
      }
    }
    else
     if (mode == MD_HELP) {
      // helpy stays between 0 and the limit that drawHelp uses.
      if (keycode == '2') {
       if (helpy < 0) helpy += helpDY;
      }
      else if (keycode == '8') {
       if (helpy > -(helplen*fnsh-(helpyn-helpy0))) helpy -= helpDY;
      }
      else if (keycode == '5' || keycode == KEY_LSK) {
       // Leaving help returns to the main menu on the help entry when opened from the menu,
       // otherwise to the mode saved in mode0.
       if (helpFromMenu) {
        mode = MD_MENU;
        menumode = MM_MAIN;
        menutitle = "\u83dc\u5355";
        selecteditem = 2;
       }
       else mode = mode0;
      }
     }
     else if (mode == MD_HISCORES) {
      // From the menu the table returns to the main menu on its entry; otherwise it goes on to the
      // logo.
      if (keycode == '5' || keycode == KEY_LSK) {
       if (!gw.gs.hiscoresFromMenu) gw.gs.startLogo();
       else {
        mode = MD_MENU;
        menumode = MM_MAIN;
        menutitle = "\u83dc\u5355";
        selecteditem = 4;
       }
      }
     }
     else if (keycode == KEY_LSK) {
      setMenu();
     }
     else if (keycode == KEY_RSK) {
      mode0 = mode;
      helpFromMenu = false;
      help();
     }
  // Clearing keycode means a key is acted on once, even if keymove runs again before the next
  // press.
  keycode = 0;
 }

 public void loadSplash() {
  int i;
  // Free the cover image
  cover = null;
  // The cover is dropped and memory collected before the four splash frames are loaded.
  gc();

  try {
   for (i=0;i< 4;i++) {
    anisplash[i] = Image.createImage("/images/ani"+(i+1)+".png");
   }
  }
  catch (Exception e) {}
 }

 public void moveUragan() {
  // Each step adds -2 to 1 to each speed and clamps it to 0 to 11, so the hurricane drifts left
  // and down at varying speed.
  uraganvx += (rnd.nextInt()&3)-2;
  uraganvy += (rnd.nextInt()&3)-2;
  if (uraganvx < 0) uraganvx = 0; else if (uraganvx > 11) uraganvx = 11;
  if (uraganvy < 0) uraganvy = 0; else if (uraganvy > 11) uraganvy = 11;
  uraganx -= uraganvx;
  uragany += uraganvy;
  // It ends on passing the left edge (x below 22) or the bottom edge (y above 1386).
  if (uraganx < SymW) {
   uraganx = 0;
   uragan = false;
   return;
  }
  if (uragany > 63*SymW) {
   uragany = 0;
   uragan = false;
   return;
  }
  uragani = uraganx/SymW;
  uraganj = uragany/SymW;
  // It becomes visible on its first tile without flag bit 1 and ends, with a recount of buildings,
  // when it later enters a flagged tile.
  if (!uraganvisible) {
   if ((gw.lv.flags[uraganj][uragani]&1)==0) uraganvisible = true;
  }
  else
   if ((gw.lv.flags[uraganj][uragani]&1)!=0) {
    uragan = false;
    uraganvisible = false;
    gw.gm.calculateBuilds();
    return;
   }

  // Tile collision

  if (gw.lv.map[uraganj][uragani] > 40) {
   // Map values above 40 are object symbols; the hurricane destroys the one it is over, marked
   // with byUragan.
   gw.gm.byUragan = true;
   gw.gm.destroyBuild(uragani,uraganj);
  }
 }

 public void paint(Graphics g) {

  int x,y;
  x = y = 0;
  // Only the land view is shifted by the shake offsets; other screens are drawn at the buffer's
  // origin.
  if (mode == MD_GAME && gamemode == GM_LAND) {
   x = -deltaScrX;
   y = -deltaScrY;
  }
  g.drawImage(scr,x,y,Graphics.TOP | Graphics.LEFT);
 }

 public void pfLogo() {
  try {
   // If the image cannot load, nothing is drawn and the mode is left unchanged.
   logo = Image.createImage("/images/playfon.png");
   scrGr.setColor(clBlack);
   scrGr.fillRect(0,0,scrW,scrH);
   scrGr.drawImage(logo,scrW>>1,scrH>>1,Graphics.VCENTER | Graphics.HCENTER);
   repaint();
   serviceRepaints();
   logo = null;
   // Records when the logo appeared, after it is on screen.
   gw.gt.logotime = System.currentTimeMillis();
   mode = MD_PFLOGO;
  }
  catch (Exception e) {}
 }

 public void setMenu() {
  // Opening the menu stops the ticker and selects the first visible main item, skipping item 0 for
  // a new game without a save.
  sticker = false;
  menumode = MM_MAIN;
  menutitle = "\u83dc\u5355";
  mode = MD_MENU;

  if (menumode == MM_MAIN && newGame && !hassave) menui0 = 1;
  else menui0 = 0;
  selecteditem = menui0;
  // Restarts the theme only if sound is on and it is not already playing.
  if (sound && themeSnd != null && themeSnd.getState() != Player.STARTED) {
   try {
    themeSnd.start();
   }
   catch (Exception e) {
   }
  }
 }

 public void start() {
  // Generates a new map and resets the day count and hurricane before the chapter splash.
  gw.lv.generate();
  mode = MD_GAME;
  gamemode = GM_LAND;
  buildNum = 0;
  needmap = true; // Show a map
  gw.gm.start();
  days = 1;
  uragan = false;
  uraganvisible = false;

  // Must come before the splash, which uses countryName as its title.
  switchCountry(country); // Calculate country-dependent values

  newGame = false;

  switch (gw.gm.chapter) {
  case 1:
   beginSplash(countryName,gw.st.intro[gw.st.locint]+" "+gw.st.introloc[gw.st.locint][country]);
   break;
  case 2:
   gw.gs.beginSplash(gw.gs.countryName,gw.st.chapter2[gw.st.locint]);
   break;
  case 3:
   gw.gs.beginSplash(gw.gs.countryName,gw.st.chapter3[gw.st.locint]);
   break;
  case 4:
   gw.gs.beginSplash(gw.gs.countryName,gw.st.chapter4[gw.st.locint]+" "+gw.st.chapter4loc[gw.st.locint][gw.gs.country]);
  }
 }

 public void startLogo() {
  // Held in MD_PAUSE while the logo loads; a failed load leaves logo null.
  mode = MD_PAUSE;
  try {
   logo = Image.createImage("/images/logo.png");
  }
  catch (Exception e) {}
  // Starts the logo centred on the bottom edge of the screen.
  logoy = scrH >>1;
  mode = MD_LOGO;
 }

 public void startMainScreen() {

  // Frees the splash frames, then starts the mission text as a ticker if the current mission has
  // one.
  mode = MD_GAME;
  gamemode = GM_LAND;
  // Free the splash animation frames
  for (int i=0;i <4;i++) {
   anisplash[i] = null;
  }
  gc();
  if (gw.st.mission[gw.st.locint][gw.gm.mission].length() > 0) {
   beginTicker(gw.st.mission[gw.st.locint][gw.gm.mission]);
  }
 }

 public void switchCountry(int country) {

  // Calculate country-dependent values

  switch (country) {
  // Each region sets its name and three values on gw.gm; a country outside 0 to 2 changes nothing.
  case 0:  // America
   countryName = gw.st.get("\u7f8e\u6d32");
   gw.gm.Plednik = 100-4;
   gw.gm.Pvoda = 50-2;
   gw.gm.Ppesok = 50-2;
   break;
  case 1:  // Europe
   countryName = gw.st.get("\u6b27\u6d32");
   gw.gm.Plednik = 50-2;
   gw.gm.Pvoda = 50-2;
   gw.gm.Ppesok = 100-4;
   break;
  case 2:  // Africa
   countryName = gw.st.get("\u975e\u6d32");
   gw.gm.Plednik = 50-2;
   gw.gm.Pvoda = 100-4;
   gw.gm.Ppesok = 50-2;
   break;
  }
 }
}
