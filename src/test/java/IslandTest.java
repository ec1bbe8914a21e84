/*
 * JUnit tests of the land view through Phone and of Level and Game directly: the intro splash,
 * cursor moves, people gathering wood, building and its cost, the stock, buildings and map
 * screens, daily production and housing, island generation, and how take uses up ore and fish.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class IslandTest
{
 @Test
 public void newGameShowsTheIntroThenTheLandView() throws Exception {
  Phone p = Phone.fresh();
  p.toMenu();
  p.pick(1);
  p.pick(2);
  assertEquals(GameScreen.MD_SPLASH,p.gs.mode);
  assertEquals(p.g.st.get("\u975e\u6d32"),p.gs.spTitle);
  int x = p.gs.xTicker;
  p.tick(2);
  assertTrue(p.gs.xTicker < x);
  // The map is copied row by row so the later check can see that the menu's new-game path made a
  // different island.
  byte[][] first = new byte[64][];
  for (int j=0;j<64;j++) first[j] = p.g.lv.map[j].clone();
  p.key('5');
  assertEquals(GameScreen.MD_GAME,p.gs.mode);
  assertEquals(GameScreen.GM_LAND,p.gs.gamemode);
  assertTrue(p.gs.sticker);
  assertEquals(p.g.st.mission[0][0],p.gs.stText);
  p.key(GameScreen.KEY_LSK);
  p.pick(1);
  p.pick(0);
  assertFalse(java.util.Arrays.deepEquals(first,p.g.lv.map));
 }

 @Test
 public void cursorDaysAndGatheringOnTheLandView() throws Exception {
  Phone p = Phone.fresh();
  p.g.lv.rnd.setSeed(0); // the same island and walks each run
  p.newGame(0);
  assertEquals(32,p.gs.cursori);
  assertEquals(32,p.gs.cursorj);
  p.key('3');
  assertEquals(33,p.gs.cursori);
  p.key(p.gs.getKeyCode(Canvas.DOWN));
  assertEquals(32,p.gs.cursori);
  assertEquals(31,p.gs.cursorj);
  // The cursor never enters the outside of the island.
  p.gs.cursori = 32;
  // Row 0 lies outside the diamond that Level.inside describes, so the diagonal keys 9 and 7 must
  // leave the cursor where it is.
  p.gs.cursorj = 0;
  p.key('9');
  p.key('7');
  assertEquals(32,p.gs.cursori);
  assertEquals(0,p.gs.cursorj);
  // People fell the trees beside the castle and bring the wood home.
  for (int i=30;i<=34;i++) p.g.lv.map[30][i] = Level.TREE;
  int wood = p.g.gm.stock[5];
  // These trees lie within the ten tiles around the castle at (32, 32) that resting people search,
  // and 20 days of ticks give them time to walk out and back.
  p.tick(GameTimer.DAY*20);
  assertTrue(p.gs.days > 20);
  assertTrue(p.g.gm.stock[5] > wood);
  int felled = 0;
  for (int i=30;i<=34;i++) if (p.g.lv.map[30][i] == Level.GRASS) felled++;
  assertTrue(felled > 0);
  // Flag bit 2 stands exactly under the people out on the island.
  for (int j=0;j<64;j++)
   for (int i=0;i<64;i++) {
    // movePeople clears bit 2 under every person before the moves and sets it afterwards under
    // each one not at home, so it must match their positions exactly.
    boolean on = false;
    for (int g=0;g<p.g.gm.peopleNum;g++)
     on |= p.g.gm.people[g][9] != Game.P_HOME && p.g.gm.people[g][0]/GameScreen.SymW == i && p.g.gm.people[g][1]/GameScreen.SymW == j;
    assertEquals(on,(p.g.lv.flags[j][i]&2) != 0);
   }
 }

 @Test
 public void buildOnGrassTakesTheCostAndScores() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(0);
  // The castle tile is not grass, so 5 is expected to stay on the land view.
  p.key('5'); // the castle: nothing
  assertEquals(GameScreen.GM_LAND,p.gs.gamemode);
  p.key('3');
  p.key('5');
  assertEquals(GameScreen.GM_BUILD,p.gs.gamemode);
  p.key('6');
  p.key(p.gs.getKeyCode(Canvas.RIGHT));
  p.key('4');
  assertEquals(1,p.gs.buildNum);
  p.key(GameScreen.KEY_RSK);
  assertEquals(GameScreen.GM_LAND,p.gs.gamemode);
  p.key('5');
  int wood = p.g.gm.stock[5];
  p.key(GameScreen.KEY_LSK);
  assertEquals(GameScreen.GM_LAND,p.gs.gamemode);
  assertEquals(GameScreen.builds[1],p.g.lv.map[32][33]);
  // The farm costs 3 wood and 2 food, per forbuild[1].
  assertEquals(wood-p.g.gm.forbuild[1][0][1],p.g.gm.stock[5]);
  assertEquals(1,p.g.gm.buildsQuantity[1]);
  assertTrue(p.g.gm.scores > 0);
  // Short of wood: OK is refused and nothing is built.
  p.key('3');
  p.key('5');
  p.g.gm.stock[5] = 0;
  // A tick lets the build screen redraw against the empty stock before OK is tried.
  p.tick(1);
  assertFalse(p.gs.canbuild);
  p.key(GameScreen.KEY_LSK);
  assertEquals(GameScreen.GM_BUILD,p.gs.gamemode);
  assertEquals(Level.GRASS,p.g.lv.map[32][34]);
  assertEquals(1,p.g.gm.buildsNum);
 }

 @Test
 public void stockBuildingsAndMapScreens() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(0);
  p.key('0');
  assertEquals(GameScreen.GM_STOCK,p.gs.gamemode);
  p.key('8');
  assertEquals(-40,p.gs.stockicony);
  p.key('2');
  assertEquals(0,p.gs.stockicony);
  p.key('0');
  assertEquals(GameScreen.GM_LAND,p.gs.gamemode);
  p.key('*');
  assertEquals(GameScreen.GM_BUILDS,p.gs.gamemode);
  p.key('8');
  assertEquals(-40,p.gs.buildsscreeny);
  p.key('*');
  assertEquals(GameScreen.GM_LAND,p.gs.gamemode);
  p.key('#');
  assertEquals(GameScreen.GM_MAP,p.gs.gamemode);
  assertFalse(p.gs.needmap);
  p.key(GameScreen.KEY_LSK);
  assertEquals(GameScreen.GM_LAND,p.gs.gamemode);
 }

 @Test
 public void buildingsProduceAndHousePeopleEachDay() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(0);
  p.g.lv.map[30][30] = GameScreen.builds[1]; // farm
  p.g.lv.map[30][31] = GameScreen.builds[0]; // house for 3
  p.g.gm.calculateBuilds();
  // Zero spread chances keep the terrain still. The farm adds one food a day, and the house raises
  // the people limit to 3 + 3 = 6, which is reached after three of the five days because day adds
  // one person at a time.
  p.g.gm.Plednik = p.g.gm.Pvoda = p.g.gm.Ppesok = 0;
  int food = p.g.gm.stock[1];
  for (int d=0;d<5;d++) p.g.gm.day();
  assertEquals(food+5,p.g.gm.stock[1]);
  assertEquals(6,p.g.gm.peopleNum);
 }

 @Test
 public void generateMakesTheDiamondIslandWithTheCastle() {
  Level lv = new Level();
  lv.generate();
  for (int j=0;j<64;j++)
   for (int i=0;i<64;i++) {
    int z = Math.min(j,63-j);
    // Bit 0 of flags marks exactly the tiles outside the diamond.
    assertEquals(i >= 32-z && i <= 31+z ? 0 : 1,lv.flags[j][i]&1);
    int s = lv.map[j][i], r = lv.resources[j][i]&0xff;
    assertTrue(s < GameScreen.clMap.length);
    // Fish amounts fit in 1 to 63, ore needs a kind in the top two bits and an amount in the low
    // six, and every other tile holds 0.
    if (s == Level.FISH) assertTrue(r > 0 && r < 64);
    else if (s == Level.ORE) assertTrue(r >> 6 > 0 && (r&63) > 0);
    else assertEquals(0,r);
   }
  assertEquals(Level.CASTLE,lv.map[32][32]);
  assertEquals(4,lv.flags[32][32]);
  assertEquals(Level.GRASS,lv.map[32][33]);
 }

 @Test
 public void takeUsesUpOreAndFish() throws Exception {
  Phone p = Phone.fresh();
  p.newGame(0);
  p.g.lv.map[30][30] = Level.ORE;
  // With kind 3 and amount 2, take gives resource 3 + 1 = 4 twice; the second call empties the
  // tile and turns it to rock, and then take gives 0.
  p.g.lv.resources[30][30] = (byte)((3<<6)|2);
  assertEquals(4,p.g.gm.take(30,30));
  assertEquals(4,p.g.gm.take(30,30));
  assertEquals(Level.ROCK,p.g.lv.map[30][30]);
  assertEquals(0,p.g.gm.take(30,30));
  p.g.lv.map[30][31] = Level.FISH;
  // Fish with kind bits 0 gives resource 1, and an amount of 1 drops straight to 0.
  p.g.lv.resources[30][31] = 1;
  assertEquals(1,p.g.gm.take(30,31));
  assertEquals(0,p.g.lv.resources[30][31]);
 }
}
