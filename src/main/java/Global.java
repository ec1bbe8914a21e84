import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Global extends MIDlet
{
 public GameScreen gs;
 public Level lv;
 public Game gm;
 public Strings st;
 public GameTimer gt;
 public HiScores hiScores;
 public Timer timer;
 // Set once the MIDlet ends, so the tick that quit draws nothing more
 public boolean destroyed;

 public void startApp() {
  // Only the first call builds the game; a resume after pauseApp keeps it.
  if (gs != null) return;
  st = new Strings();
  lv = new Level();
  gm = new Game(this);
  hiScores = new HiScores();
  gt = new GameTimer(this);
  gs = new GameScreen(this);
  gs.newGame = true; // No game yet
  gs.hassave = gm.hasSave();
  Display.getDisplay(this).setCurrent(gs);
  gs.pfLogo();
  timer = new Timer();
  timer.schedule(gt,GameTimer.TICK,GameTimer.TICK);
 }

 public void pauseApp() {
 }

 public void destroyApp(boolean unconditional) {
  destroyed = true;
  if (timer != null) timer.cancel();
  // A game in progress is kept for "continue".
  if (gs != null && !gs.newGame) gm.save();
 }

 public void quit() {
  destroyApp(true);
  notifyDestroyed();
 }
}
