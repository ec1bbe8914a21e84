import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class Game
{
 public static final String SAVE = "save";
 public static final int MAXPEOPLE = 24;
 public static final int MISSIONS = 8;

 // Resources 1 food, 2 stone, 3 iron, 4 gold, 5 wood
 public int resNum = 5;
 public int[] stock = new int[6];
 // Cost of each building in GameScreen.builds: up to three {resource id, amount}, id 0 unused
 public int[][][] forbuild = {
  {{5,5},{0,0},{0,0}},   // house
  {{5,3},{1,2},{0,0}},   // farm
  {{5,4},{2,2},{0,0}},   // sawmill
  {{5,6},{1,2},{0,0}},   // quarry
  {{5,6},{2,5},{0,0}},   // iron mine
  {{5,8},{2,6},{3,3}},   // gold mine
  {{5,5},{0,0},{0,0}},   // fishery
  {{5,8},{2,4},{0,0}},   // windmill
  {{2,10},{5,6},{0,0}},  // tower
  {{2,20},{3,6},{4,5}},  // palace
  {{2,8},{5,6},{0,0}},   // forge
  {{5,6},{1,3},{0,0}},   // lumber camp
  {{5,3},{0,0},{0,0}},   // hut
  {{2,6},{5,4},{0,0}},   // mason
  {{2,10},{3,5},{4,2}},  // mint
  {{5,10},{2,6},{1,4}},  // inn
  {{5,6},{2,3},{1,2}}};  // bakery
 // Daily effect of each building: the resource it makes (0 none) and the people it houses
 public static final int[] produce = {0,1,5,2,3,4,1,1,0,0,3,5,0,2,4,0,1};
 public static final int[] housing = {3,0,0,0,0,0,0,0,4,8,0,0,2,0,0,5,0};
 // Mission m: have missionNum[m] of building missionBuild[m]; two missions a chapter
 public static final int[] missionBuild = {0,1,2,3,4,8,5,9};
 public static final int[] missionNum = {2,2,2,2,2,1,1,1};

 public int[] buildsQuantity = new int[GameScreen.buildsNum];
 public int[][] objects = new int[Level.SIZE*Level.SIZE][2];
 public int buildsNum;
 // Per person: x, y px; x step; resource carried home; target i, j; timer; walk frame; work
 // animation; state.
 public int[][] people = new int[MAXPEOPLE][10];
 public int peopleNum;

 public int scores;
 public int chapter;
 public int mission;
 public boolean gameover;
 public boolean byUragan;
 public int userid;
 // Chances out of 256 a day that ice, water or desert takes a grass tile
 public int Plednik;
 public int Pvoda;
 public int Ppesok;

 public Global gw;

 // People states
 public static final int P_HOME = 0;
 public static final int P_OUT = 1;
 public static final int P_WORK = 5;
 public static final int P_BACK = 6;
 public static final int SPEED = 3;

 public Game(Global gw) {
  this.gw = gw;
  userid = gw.lv.rand(Integer.MAX_VALUE);
 }

 public int rand(int n) {
  return gw.lv.rand(n);
 }

 public void start() {
  stock = new int[] {0,10,5,0,0,12};
  scores = 0;
  chapter = 1;
  mission = 0;
  gameover = false;
  byUragan = false;
  peopleNum = 0;
  for (int p=0;p<3;p++) addPerson();
  gw.gs.cursori = gw.gs.castlei;
  gw.gs.cursorj = gw.gs.castlej;
  calculateBuilds();
 }

 public void addPerson() {
  int[] p = people[peopleNum++];
  for (int k=0;k<10;k++) p[k] = 0;
  home(p);
  p[6] = rand(20);
 }

 // Puts a person at the castle
 public void home(int[] p) {
  p[0] = gw.gs.castlei*GameScreen.SymW+GameScreen.SymW/2;
  p[1] = gw.gs.castlej*GameScreen.SymW+GameScreen.SymW/2;
  p[9] = P_HOME;
 }

 // Whether people can take something from tile (j, i)
 public boolean gatherable(int j, int i) {
  byte s = gw.lv.map[j][i];
  return s == Level.TREE || (s == Level.FISH || s == Level.ORE) && gw.lv.resources[j][i] != 0;
 }

 // Steps p towards the centre of tile (tj, ti); true once there
 public boolean walk(int[] p, int ti, int tj) {
  int x = ti*GameScreen.SymW+GameScreen.SymW/2;
  int y = tj*GameScreen.SymW+GameScreen.SymW/2;
  p[2] = Math.max(-SPEED,Math.min(SPEED,x-p[0]));
  p[0] += p[2];
  p[1] += Math.max(-SPEED,Math.min(SPEED,y-p[1]));
  p[7] = (p[7]+1)%5;
  return p[0] == x && p[1] == y;
 }

 public void movePeople() {
  int g,i,j;
  byte[][] flags = gw.lv.flags;
  for (g=0;g<peopleNum;g++) flags[people[g][1]/GameScreen.SymW][people[g][0]/GameScreen.SymW] &= ~2;
  for (g=0;g<peopleNum;g++) {
   int[] p = people[g];
   switch (p[9]) {
   case P_HOME:
    // Rested: look for a tree, fish or ore within reach of the castle.
    if (--p[6] > 0) break;
    p[6] = 10;
    for (int t=0;t<20;t++) {
     i = gw.gs.castlei-10+rand(21);
     j = gw.gs.castlej-10+rand(21);
     if (gatherable(j,i)) {
      p[4] = i;
      p[5] = j;
      p[9] = P_OUT;
      break;
     }
    }
    break;
   case P_OUT:
    if (walk(p,p[4],p[5])) {
     p[9] = P_WORK;
     p[6] = 30;
     p[8] = gw.lv.map[p[5]][p[4]] == Level.TREE ? 0 : 1;
    }
    break;
   case P_WORK:
    if (--p[6] > 0) break;
    p[3] = take(p[5],p[4]);
    p[9] = P_BACK;
    break;
   case P_BACK:
    if (walk(p,gw.gs.castlei,gw.gs.castlej)) {
     if (p[3] > 0) stock[p[3]]++;
     home(p);
     p[6] = 20;
    }
    break;
   }
  }
  for (g=0;g<peopleNum;g++)
   if (people[g][9] != P_HOME) flags[people[g][1]/GameScreen.SymW][people[g][0]/GameScreen.SymW] |= 2;
 }

 // Takes one unit from tile (j, i) and gives its resource id, 0 when nothing is left there.
 public int take(int j, int i) {
  byte[][] res = gw.lv.resources;
  byte s = gw.lv.map[j][i];
  if (s == Level.TREE) {
   gw.lv.map[j][i] = Level.GRASS;
   return 5;
  }
  if ((s != Level.FISH && s != Level.ORE) || res[j][i] == 0) return 0;
  int r = res[j][i]&0xff;
  res[j][i] = (byte)((r&63) > 1 ? r-1 : 0);
  if (res[j][i] == 0 && s == Level.ORE) gw.lv.map[j][i] = Level.ROCK;
  return (r>>6)+1;
 }

 // The day's update
 public void day() {
  int b,limit = 3;
  for (b=0;b<GameScreen.buildsNum;b++) {
   if (produce[b] > 0) stock[produce[b]] += buildsQuantity[b];
   limit += housing[b]*buildsQuantity[b];
  }
  if (peopleNum < Math.min(limit,MAXPEOPLE)) addPerson();
  spread(Plednik,Level.ICE);
  spread(Pvoda,Level.WATER);
  spread(Ppesok,Level.DESERT);
  if (rand(256) < 2) gw.gs.createUragan();
  if (rand(256) < 4 && !gw.gs.earthQuake) gw.gs.beginEarthQuake();
  checkMission();
 }

 // With chance p out of 256, one grass tile beside a tile of this kind turns into it.
 public void spread(int p, byte kind) {
  if (rand(256) >= p) return;
  byte[][] map = gw.lv.map;
  for (int t=0;t<400;t++) {
   int i = 1+rand(Level.SIZE-2);
   int j = 1+rand(Level.SIZE-2);
   if (map[j][i] != Level.GRASS || (gw.lv.flags[j][i]&1) != 0) continue;
   if (like(map[j-1][i],kind) || like(map[j+1][i],kind) || like(map[j][i-1],kind) || like(map[j][i+1],kind)) {
    map[j][i] = kind;
    return;
   }
  }
 }

 // Water takes its wave frame and the fish tiles too
 public static boolean like(byte s, byte kind) {
  return s == kind || kind == Level.WATER && (s == 4 || s == Level.FISH);
 }

 public void build(int i, int j) {
  int b = gw.gs.buildNum;
  for (int k=0;k<3;k++) stock[forbuild[b][k][0]] -= forbuild[b][k][1];
  gw.lv.map[j][i] = GameScreen.builds[b];
  gw.lv.flags[j][i] |= 4;
  scores += 10*(b+1);
  calculateBuilds();
  checkMission();
 }

 // Index of symbol s in GameScreen.builds, -1 if it is no building
 public static int buildIndex(byte s) {
  for (int b=0;b<GameScreen.buildsNum;b++) if (GameScreen.builds[b] == s) return b;
  return -1;
 }

 public void calculateBuilds() {
  int b;
  for (b=0;b<GameScreen.buildsNum;b++) buildsQuantity[b] = 0;
  buildsNum = 0;
  for (int j=0;j<Level.SIZE;j++)
   for (int i=0;i<Level.SIZE;i++) {
    b = buildIndex(gw.lv.map[j][i]);
    if (b >= 0) {
     buildsQuantity[b]++;
     objects[buildsNum][0] = i;
     objects[buildsNum][1] = j;
     buildsNum++;
    }
   }
 }

 public void destroyBuild(int i, int j) {
  int b = buildIndex(gw.lv.map[j][i]);
  if (b < 0) return; // Trees, rocks and the castle stand
  gw.lv.map[j][i] = Level.GRASS;
  gw.lv.flags[j][i] &= ~4;
  gw.gs.beginTicker(gw.st.get(byUragan ? "\u98d3\u98ce\u6467\u6bc1\u4e86" : "\u5730\u9707\u6467\u6bc1\u4e86")+" "+gw.st.builddescr[gw.st.locint][b][0]);
 }

 public void checkMission() {
  if (gameover || buildsQuantity[missionBuild[mission]] < missionNum[mission]) return;
  scores += 100*(mission+1);
  mission++;
  GameScreen gs = gw.gs;
  if (mission == MISSIONS) {
   gameover = true;
   gs.newGame = true;
   dropSave();
   gs.hassave = false;
   gs.addscores = true;
   gs.localhiscores = false;
   gs.hiscoresFromMenu = false;
   gs.beginSplash(gs.countryName,gw.st.get("\u4f60\u5b8c\u6210\u4e86\u6240\u6709\u4efb\u52a1!"));
  }
  else if ((mission&1) == 0) {
   chapter++;
   switch (chapter) {
   case 2:
    gs.beginSplash(gs.countryName,gw.st.chapter2[gw.st.locint]);
    break;
   case 3:
    gs.beginSplash(gs.countryName,gw.st.chapter3[gw.st.locint]);
    break;
   case 4:
    gs.beginSplash(gs.countryName,gw.st.chapter4[gw.st.locint]+" "+gw.st.chapter4loc[gw.st.locint][gs.country]);
   }
  }
  else gs.beginTicker(gw.st.mission[gw.st.locint][mission]);
 }

 public boolean hasSave() {
  String[] names = RecordStore.listRecordStores();
  if (names != null)
   for (int k=0;k<names.length;k++) if (SAVE.equals(names[k])) return true;
  return false;
 }

 public void dropSave() {
  try {
   RecordStore.deleteRecordStore(SAVE);
  }
  catch (Exception e) {}
 }

 public void save() {
  try {
   ByteArrayOutputStream bo = new ByteArrayOutputStream();
   DataOutputStream out = new DataOutputStream(bo);
   int j,k;
   for (j=0;j<Level.SIZE;j++) {
    out.write(gw.lv.map[j]);
    out.write(gw.lv.flags[j]);
    out.write(gw.lv.resources[j]);
   }
   for (k=1;k<=resNum;k++) out.writeInt(stock[k]);
   out.writeInt(peopleNum);
   for (j=0;j<peopleNum;j++)
    for (k=0;k<10;k++) out.writeInt(people[j][k]);
   GameScreen gs = gw.gs;
   int[] v = {scores,chapter,mission,userid,gs.days,gs.country,gs.cursori,gs.cursorj};
   for (k=0;k<v.length;k++) out.writeInt(v[k]);
   byte[] data = bo.toByteArray();
   dropSave();
   RecordStore rs = RecordStore.openRecordStore(SAVE,true);
   rs.addRecord(data,0,data.length);
   rs.closeRecordStore();
  }
  catch (Exception e) {}
 }

 public void restore() {
  try {
   RecordStore rs = RecordStore.openRecordStore(SAVE,false);
   DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
   rs.closeRecordStore();
   int j,k;
   for (j=0;j<Level.SIZE;j++) {
    in.readFully(gw.lv.map[j]);
    in.readFully(gw.lv.flags[j]);
    in.readFully(gw.lv.resources[j]);
   }
   for (k=1;k<=resNum;k++) stock[k] = in.readInt();
   peopleNum = in.readInt();
   for (j=0;j<peopleNum;j++)
    for (k=0;k<10;k++) people[j][k] = in.readInt();
   GameScreen gs = gw.gs;
   scores = in.readInt();
   chapter = in.readInt();
   mission = in.readInt();
   userid = in.readInt();
   gs.days = in.readInt();
   gs.country = in.readInt();
   gs.cursori = in.readInt();
   gs.cursorj = in.readInt();
  }
  catch (Exception e) {}
 }
}
