/*
 * JUnit tests of the local and online hi-score tables and of name entry, driven through Phone; the
 * online tests run stubs/HiScoreServer.java as a separate process on a free local port.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

public class HiScoreTest
{
 Process server;

 /** Starts stubs/HiScoreServer.java on a free port and gives the JAD's HiScoresURL for it. */
 String startServer() throws Exception {
  // Port 0 lets the system pick a free port, and the socket is closed so the server process can
  // bind it.
  ServerSocket s = new ServerSocket(0);
  int port = s.getLocalPort();
  s.close();
  server = new ProcessBuilder(System.getProperty("java.home")+"/bin/java","stubs/HiScoreServer.java",""+port).start();
  // Blocks until the server prints its first line, so the phone's first request does not go out
  // before the process is up.
  new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
  return "http://localhost:"+port+"/jds/hiscores.php?gid=1&did=1";
 }

 @After
 public void stopServer() {
  if (server != null) server.destroy();
 }

 @Test
 public void localTableBestFirstAndBackToTheMenu() throws Exception {
  Phone p = Phone.fresh();
  p.g.hiScores.addScore(30,"LOW");
  p.g.hiScores.addScore(90,"TOP");
  p.toMenu();
  p.pick(4);
  p.pick(0);
  assertEquals(GameScreen.MD_HISCORES,p.gs.mode);
  assertEquals("TOP",p.gs.winners[0]);
  assertEquals("30",p.gs.winscores[1]);
  assertEquals("",p.gs.winners[2]);
  p.key('5');
  assertEquals(GameScreen.MD_MENU,p.gs.mode);
  assertEquals(4,p.gs.selecteditem);
 }

 @Test
 public void onlineTableEmptyThenDown() throws Exception {
  Phone p = Phone.fresh(startServer());
  p.toMenu();
  p.pick(4);
  p.pick(1);
  assertEquals(GameScreen.MD_HISCORES,p.gs.mode);
  assertFalse(p.gs.noconnection);
  assertTrue(p.gs.emptytable);
  // Waiting for the process to exit makes the second fetch meet no server.
  server.destroy();
  server.waitFor();
  p.key('5');
  p.pick(4);
  p.pick(1);
  assertTrue(p.gs.noconnection);
 }

 @Test
 public void nameEntryMultiTapTimeoutCursorAndClear() throws Exception {
  Phone p = Phone.fresh();
  p.toMenu();
  p.gs.beginPlayerName();
  // Three presses of 2 step through A, B and C; a fourth turns the letter into the digit, and then
  // 3 starts a new letter after it.
  p.keys("222");
  assertEquals("C",p.gs.playerName);
  p.keys("2");
  assertEquals("2",p.gs.playerName);
  p.keys("3");
  assertEquals("2D",p.gs.playerName);
  // Eleven ticks push keywaitcnt past 10, which ends the letter and moves the cursor on, so the
  // next 3 adds a new D instead of cycling the last one.
  p.tick(11);
  assertEquals(2,p.gs.cursorpos);
  p.keys("3");
  assertEquals("2DD",p.gs.playerName);
  p.key(p.gs.getKeyCode(Canvas.LEFT));
  p.key(p.gs.getKeyCode(Canvas.LEFT));
  p.key(-8);
  assertEquals("DD",p.gs.playerName);
  p.key(-8);
  p.key(-8);
  assertEquals("",p.gs.playerName);
  p.gs.localhiscores = true;
  p.gs.addscores = true;
  p.g.gm.scores = 10;
  p.key(GameScreen.KEY_LSK);
  // An empty name must leave the table empty.
  assertEquals(0,p.g.hiScores.count);
 }

 @Test
 public void recordAScoreLocallyAndOnline() throws Exception {
  Phone p = Phone.fresh(startServer());
  p.newGame(0);
  p.g.gm.scores = 70;
  p.key(GameScreen.KEY_LSK);
  p.pick(4);
  p.pick(0);
  assertEquals(GameScreen.MM_LOCSCORES,p.gs.menumode);
  p.pick(1);
  assertEquals(GameScreen.MD_PLNAME,p.gs.mode);
  p.keys("5");
  p.key(GameScreen.KEY_LSK);
  assertEquals("J",p.gs.winners[0]);
  assertEquals("70",p.gs.winscores[0]);
  p.key('5');
  p.pick(4);
  p.pick(1);
  assertEquals(GameScreen.MM_ONHISCORES,p.gs.menumode);
  p.pick(1);
  p.keys("66");
  p.key(GameScreen.KEY_LSK);
  assertFalse(p.gs.noconnection);
  assertEquals("1.",p.gs.winnumbers[0]);
  assertEquals("N",p.gs.winners[0]);
  assertEquals("70",p.gs.winscores[0]);
 }

 @Test
 public void addScoreRanksAndKeepsTen() throws Exception {
  HiScores h = Phone.fresh().g.hiScores;
  // Twelve scores from 10 to 120 keep 30 to 120; then 5 is dropped, and 65 lands at index 6 and
  // pushes 30 out, so 40 is last.
  for (int s=1;s<=12;s++) h.addScore(s*10,"P"+s);
  h.addScore(5,"LOW");
  h.addScore(65,"MID");
  String[] names = new String[10], scores = new String[10];
  h.printScores(names,scores);
  assertEquals("P12",names[0]);
  assertEquals("MID",names[6]);
  assertEquals("40",scores[9]);
  assertEquals(10,h.count);
 }
}
