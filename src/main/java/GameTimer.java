import java.util.TimerTask;

public class GameTimer extends TimerTask
{
 public static final int TICK = 100; // ms
 public static final int DAY = 50; // ticks a day

 public Global gw;
 // Frame counter 0..7 and the animation phase 0..1
 public int cnt;
 public int phase;
 public long logotime;
 // Ticks into the current day, and how long the risen logo has been held
 public int daytick;
 public int hold;
 // Mode at the end of the last tick, to see when help returned to the cover
 public int lastmode;

 public GameTimer(Global gw) {
  this.gw = gw;
 }

 public void run() {
  GameScreen gs = gw.gs;

  gs.keymove();
  if (gw.destroyed) return;
  cnt = (cnt+1)&7;
  if ((cnt&3) == 0) phase ^= 1;

  switch (gs.mode) {
  case GameScreen.MD_PFLOGO:
   if (System.currentTimeMillis()-logotime > 2000) gs.startLogo();
   break;
  case GameScreen.MD_LOGO:
   // The logo rises to the centre, holds a second, then the cover follows.
   if (gs.logoy > 0) {
    gs.logoy = Math.max(0,gs.logoy-4);
    hold = 0;
   }
   else hold++;
   if (hold > 10) gs.drawCover();
   else gs.drawlogo();
   break;
  case GameScreen.MD_COVER:
   if (lastmode != GameScreen.MD_COVER) gs.drawCover();
   break;
  case GameScreen.MD_SPLASH:
   if ((cnt&1) == 0) gs.splashPhase = (gs.splashPhase+1)%GameScreen.aniseq.length;
   gs.xTicker -= gs.dticker;
   if (gs.xTicker < gs.endTicker) gs.xTicker = 162;
   gs.drawSplash();
   break;
  case GameScreen.MD_MENU:
   gs.drawMenu();
   break;
  case GameScreen.MD_HELP:
   gs.drawHelp();
   break;
  case GameScreen.MD_PLNAME:
   // Multi-tap: a second without a key ends the letter, and the next key starts a new one.
   if (gs.keywaitcnt >= 0 && ++gs.keywaitcnt > 10) {
    gs.keywaitcnt = -1;
    gs.lastkey = -1;
    if (gs.cursorpos < 8) gs.cursorpos++;
   }
   gs.drawPlayerName();
   break;
  case GameScreen.MD_GAME:
   switch (gs.gamemode) {
   case GameScreen.GM_LAND:
    gw.gm.movePeople();
    if (++daytick >= DAY) {
     daytick = 0;
     gs.days++;
     gw.gm.day();
    }
    if (gs.uragan) gs.moveUragan();
    if (gs.earthQuake) {
     gs.drawEarthQuake();
     if (--gs.earthQuakePeriod <= 0) gs.endEarthQuake();
    }
    gs.draw();
    break;
   case GameScreen.GM_BUILD:
    gs.drawBuild();
    break;
   case GameScreen.GM_STOCK:
    gs.drawStock();
    break;
   case GameScreen.GM_MAP:
    gs.drawMap();
    break;
   case GameScreen.GM_BUILDS:
    gs.drawBuilds();
    break;
   }
   gs.repaint();
   gs.serviceRepaints();
   break;
  }
  lastmode = gs.mode;
 }
}
