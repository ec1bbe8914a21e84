/*
 * Drives whole games through Phone to check the saved game on the record store: what is kept, and
 * when the menu offers it. One test continues within a single run. Another exits, builds a new
 * Phone on the same store, and compares what Continue brings back with a snapshot. A third
 * finishes a mission and checks that the save is gone, even after a restart. The last compares
 * state(p) text before save and after restore.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class SaveTest
{
 @Test
 public void menuContinueResumesTheSameGame() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(1);
  p.tick(GameTimer.DAY*2);
  int days = p.gs.days;
  p.key(GameScreen.KEY_LSK);
  // While a game runs, the menu starts at item 0, so Continue is offered.
  assertEquals(0,p.gs.menui0);
  p.pick(0);
  assertEquals(GameScreen.MD_GAME,p.gs.mode);
  assertEquals(days,p.gs.days);
  assertEquals(1,p.gs.country);
 }

 @Test
 public void exitSavesAndContinueRestoresAfterARestart() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(2);
  p.keys("35");
  p.key(GameScreen.KEY_LSK);
  p.tick(GameTimer.DAY*3);
  byte[][] map = new byte[64][];
  // Rows are cloned so that later ticks cannot change the snapshot.
  for (int j=0;j<64;j++) map[j] = p.g.lv.map[j].clone();
  int[] stock = p.g.gm.stock.clone();
  int scores = p.g.gm.scores, days = p.gs.days;
  p.key(GameScreen.KEY_LSK);
  // Item 6 is Exit, which ends the MIDlet; the next Phone reuses the record store rather than a
  // fresh one.
  p.pick(6);

  p = new Phone(Phone.NO_SERVER);
  assertTrue(p.gs.hassave);
  p.toMenu();
  assertEquals(0,p.gs.selecteditem);
  p.pick(0);
  assertEquals(GameScreen.MD_SPLASH,p.gs.mode);
  assertEquals(p.g.st.get("\u975e\u6d32"),p.gs.spTitle);
  for (int j=0;j<64;j++)
   for (int i=0;i<64;i++) if (map[j][i] != 3 && map[j][i] != 4) assertEquals(map[j][i],p.g.lv.map[j][i]);
  assertArrayEquals(stock,p.g.gm.stock);
  assertEquals(scores,p.g.gm.scores);
  assertEquals(days,p.gs.days);
  assertEquals(1,p.g.gm.buildsQuantity[0]);
  p.key('5');
  assertEquals(GameScreen.MD_GAME,p.gs.mode);
 }

 @Test
 public void aFinishedGameLeavesNoSave() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(0);
  p.g.quit();
  p = new Phone(Phone.NO_SERVER);
  p.toMenu();
  p.pick(0);
  p.key('5');
  // Forces the last mission to count as complete: its building is placed at 30,30 and the counts
  // are recalculated before checkMission.
  p.g.gm.mission = 7;
  p.g.lv.map[30][30] = GameScreen.builds[Game.missionBuild[7]];
  p.g.gm.calculateBuilds();
  p.g.gm.checkMission();
  assertFalse(p.gs.hassave);
  p.g.quit();
  p = new Phone(Phone.NO_SERVER);
  assertFalse(p.gs.hassave);
  p.toMenu();
  // With no save, the menu starts at item 1 and skips Continue.
  assertEquals(1,p.gs.menui0);
 }

 /** Everything the save keeps, as text */
 static String state(Phone p) {
  Game gm = p.g.gm;
  // deepToString turns nested arrays into text, so one string comparison checks every value by
  // content.
  return Arrays.deepToString(new Object[] {p.g.lv.map,p.g.lv.flags,p.g.lv.resources,gm.stock,gm.people,
   new int[] {gm.peopleNum,gm.scores,gm.chapter,gm.mission,gm.userid,p.gs.days,p.gs.country,p.gs.cursori,p.gs.cursorj}});
 }

 @Test
 public void restoredGameEqualsTheSavedOne() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(1);
  p.tick(GameTimer.DAY*4);
  Game gm = p.g.gm;
  gm.save();
  String saved = state(p);
  // Overwrites each part of the state before restore, so a field that restore misses shows up as a
  // difference.
  p.g.lv.generate();
  gm.start();
  gm.stock[2] = 99;
  gm.userid = 7;
  p.gs.days = 0;
  p.gs.country = 0;
  gm.restore();
  assertEquals(saved,state(p));
 }
}
