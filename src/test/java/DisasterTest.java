/*
 * JUnit tests that drive the game through Phone and check its disasters and progress: a hurricane
 * flattening a house and leaving, an earthquake shaking and ending, days starting both, each
 * region's terrain spread, mission bonuses and chapter splashes, the last mission's path to the
 * tables, and the tiles destroyBuild spares.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class DisasterTest
{
 /**
  * Counts the tiles equal to v over the whole 64 by 64 map.
  */
 static int count(byte[][] map, int v) {
  int n = 0;
  for (int j=0;j<64;j++) for (int i=0;i<64;i++) if (map[j][i] == v) n++;
  return n;
 }

 @Test
 public void hurricaneDestroysABuildingAndLeaves() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(0);
  p.g.lv.map[30][40] = GameScreen.builds[0];
  p.g.gm.calculateBuilds();
  p.gs.createUragan();
  // Puts the hurricane 11 px inside tile (40, 30), where the house was planted, so a single tick
  // is expected to turn it to grass with the ticker text destroyBuild picks when byUragan is set.
  p.gs.uraganx = 40*GameScreen.SymW+11;
  p.gs.uragany = 30*GameScreen.SymW+11;
  p.gs.uraganvisible = true;
  p.tick(1);
  assertEquals(Level.GRASS,p.g.lv.map[30][40]);
  assertTrue(p.gs.sticker);
  assertTrue(p.gs.stText.startsWith(p.g.st.get("\u98d3\u98ce\u6467\u6bc1\u4e86")));
  assertEquals(p.gs.uragani,p.gs.cursori);
  // The tick bound makes a hurricane that never leaves fail the assertion below instead of
  // hanging.
  for (int t=0;t<100000 && p.gs.uragan;t++) p.tick(1);
  assertFalse(p.gs.uragan);
  assertFalse(p.gs.uraganvisible);
  assertEquals(0,p.g.gm.buildsQuantity[0]);
 }

 @Test
 public void earthquakeShakesVibratesAndEnds() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(0);
  p.gs.vibration = true;
  p.gs.beginEarthQuake();
  int period = p.gs.earthQuakePeriod;
  boolean shook = false;
  // Stops one tick short, because GameTimer ends the quake on the tick that counts
  // earthQuakePeriod down to 0.
  for (int t=0;t<period-1;t++) {
   p.tick(1);
   // Any offset other than 4, the resting value checked after the end, means the screen shook.
   shook |= p.gs.deltaScrX != 4 || p.gs.deltaScrY != 4;
  }
  assertTrue(shook);
  assertTrue(p.gs.earthQuake);
  p.tick(1);
  assertFalse(p.gs.earthQuake);
  assertEquals(4,p.gs.deltaScrX);
  p.g.st.setLocale("ru");
  assertFalse("Earhtquake by power ".equals(p.g.st.get("Earhtquake by power ")));
 }

 @Test
 public void daysBringHurricanesAndEarthquakes() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(0);
  // Calling day directly starts a hurricane with chance 2 in 256 and a quake with chance 4 in 256
  // a day, so 2000 days make missing either very unlikely.
  for (int d=0;d<2000 && !(p.gs.uragan && p.gs.earthQuake);d++) p.g.gm.day();
  assertTrue(p.gs.uragan);
  assertTrue(p.gs.earthQuake);
 }

 @Test
 public void eachRegionPushesItsOwnTerrain() throws Exception {
  byte[] kinds = {Level.ICE,Level.DESERT,Level.WATER};
  for (int region=0;region<3;region++) {
   Phone p = Phone.fresh();
   p.g.lv.rnd.setSeed(region); // the same island and days each run
   p.newGame(region);
   // These tiles give ice and desert a neighbour to spread from, as water already has along the
   // coast.
   p.g.lv.map[28][28] = Level.ICE;
   p.g.lv.map[36][36] = Level.DESERT;
   int[] before = new int[3];
   for (int k=0;k<3;k++) before[k] = count(p.g.lv.map,kinds[k]);
   for (int d=0;d<200;d++) p.g.gm.day();
   // Over 200 days the region's own kind must gain more tiles than each other kind.
   for (int k=0;k<3;k++)
    if (k != region) assertTrue(count(p.g.lv.map,kinds[region])-before[region] > count(p.g.lv.map,kinds[k])-before[k]);
  }
 }

 @Test
 public void missionsGiveBonusesTickersAndChapters() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(2);
  // Each "35" moves the cursor one tile right and opens the build screen, and the soft key builds
  // a house there; two houses finish mission 0.
  p.keys("35");
  p.key(GameScreen.KEY_LSK);
  p.keys("35");
  p.key(GameScreen.KEY_LSK);
  assertEquals(2,p.g.gm.buildsQuantity[0]);
  assertEquals(1,p.g.gm.mission);
  assertTrue(p.g.gm.scores > 100);
  assertEquals(p.g.st.mission[0][1],p.gs.stText);
  // The chapter after each second mission, with its own splash
  String[] splash = {p.g.st.chapter2[0],p.g.st.chapter3[0],p.g.st.chapter4[0]+" "+p.g.st.chapter4loc[0][2]};
  for (int c=0;c<3;c++) {
   // Plants what mission 2c+1 needs, so checkMission raises the mission to an even number and
   // starts the next chapter.
   for (int k=0;k<Game.missionNum[2*c+1];k++) p.g.lv.map[40+c][30+k] = GameScreen.builds[Game.missionBuild[2*c+1]];
   p.g.gm.mission = 2*c+1;
   p.g.gm.calculateBuilds();
   p.g.gm.checkMission();
   assertEquals(c+2,p.g.gm.chapter);
   assertEquals(GameScreen.MD_SPLASH,p.gs.mode);
   assertEquals(splash[c],p.gs.spText);
   p.key('5');
   assertEquals(p.g.st.mission[0][2*c+2],p.gs.stText);
  }
 }

 @Test
 public void lastMissionEndsTheGameThroughNameAndTables() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(0);
  p.g.gm.mission = 7;
  p.g.gm.chapter = 4;
  p.g.lv.map[30][30] = GameScreen.builds[Game.missionBuild[7]];
  p.g.gm.calculateBuilds();
  // A full day of ticks reaches day, whose checkMission finds the needed building, raises mission
  // to MISSIONS and ends the game.
  p.tick(GameTimer.DAY);
  assertTrue(p.g.gm.gameover);
  assertTrue(p.gs.newGame);
  assertEquals(GameScreen.MD_SPLASH,p.gs.mode);
  p.key('5');
  assertEquals(GameScreen.MD_PLNAME,p.gs.mode);
  p.keys("2");
  p.key(GameScreen.KEY_LSK);
  assertEquals(GameScreen.MD_HISCORES,p.gs.mode);
  assertEquals("A",p.g.hiScores.names[0]);
  p.key('5');
  p.toMenu();
  assertEquals(GameScreen.MD_MENU,p.gs.mode);
  assertEquals(1,p.gs.menui0);
 }

 @Test
 public void destroyBuildLeavesTreesRocksAndTheCastle() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(0);
  byte[] stay = {Level.TREE,Level.ORE,Level.ROCK};
  // buildIndex gives -1 for these and for the castle, so destroyBuild returns before it changes
  // the tile or shows a ticker.
  for (int k=0;k<3;k++) {
   p.g.lv.map[30][30] = stay[k];
   p.g.gm.destroyBuild(30,30);
   assertEquals(stay[k],p.g.lv.map[30][30]);
  }
  p.g.gm.destroyBuild(32,32);
  assertEquals(Level.CASTLE,p.g.lv.map[32][32]);
  assertFalse(p.gs.sticker && p.gs.stText.startsWith(p.g.st.get("\u5730\u9707\u6467\u6bc1\u4e86")));
 }
}
