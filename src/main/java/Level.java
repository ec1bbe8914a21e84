import java.util.Random;

public class Level
{
 public static final int SIZE = 64;
 // Tile values
 public static final byte GRASS = 1;
 public static final byte DESERT = 2;
 public static final byte WATER = 3;
 public static final byte FISH = 5;
 public static final byte ICE = 9;
 public static final byte TREE = 41;
 public static final byte ORE = 42;
 public static final byte ROCK = 43;
 public static final byte CASTLE = 60;

 // All indexed [j][i]: row j, column i
 public byte[][] map = new byte[SIZE][SIZE];
 public byte[][] flags = new byte[SIZE][SIZE];
 public byte[][] resources = new byte[SIZE][SIZE];
 public Random rnd = new Random();

 // Whether tile (j, i) lies in the diamond that the map shows
 public static boolean inside(int j, int i) {
  int z = Math.min(j,SIZE-1-j);
  return i >= 32-z && i <= 31+z;
 }

 public int rand(int n) {
  return (rnd.nextInt()&0x7fffffff)%n;
 }

 public void generate() {
  int i,j,k,n,ci,cj,r;
  byte s;

  // Water fills the diamond; the island is the part well inside its edge, with a ragged coast.
  for (j=0;j<SIZE;j++)
   for (i=0;i<SIZE;i++) {
    resources[j][i] = 0;
    if (!inside(j,i)) {
     flags[j][i] = 1;
     map[j][i] = WATER;
     continue;
    }
    flags[j][i] = 0;
    // e is the distance from the centre along the diamond's axes, 1..32.
    int e = (Math.abs(2*i-63)+Math.abs(2*j-63))>>1;
    map[j][i] = (e < 24-rand(4)) ? GRASS : WATER;
   }

  // Patches of desert, ice, lakes, forest and rocks
  for (n=0;n<40;n++) {
   ci = 12+rand(40);
   cj = 12+rand(40);
   k = rand(10);
   s = k < 4 ? TREE : k < 6 ? ORE : k == 6 ? DESERT : k == 7 ? ICE : k == 8 ? FISH : ROCK;
   r = 1+rand(2);
   for (j=cj-r;j<=cj+r;j++)
    for (i=ci-r;i<=ci+r;i++)
     if (map[j][i] == GRASS && rand(3) > 0) map[j][i] = s;
  }

  // Fish in the shallow water along the coast
  for (j=0;j<SIZE;j++)
   for (i=0;i<SIZE;i++)
    if (map[j][i] == WATER && flags[j][i] == 0 && rand(12) == 0) map[j][i] = FISH;

  // The castle with grass around it
  for (j=29;j<=35;j++)
   for (i=29;i<=35;i++) map[j][i] = GRASS;
  map[32][32] = CASTLE;
  flags[32][32] = 4;

  // Resources: kind in the top two bits, amount 1..63 in the low six
  for (j=0;j<SIZE;j++)
   for (i=0;i<SIZE;i++) {
    if (map[j][i] == FISH) resources[j][i] = (byte)(5+rand(20));
    else if (map[j][i] == ORE) resources[j][i] = (byte)(((1+rand(3))<<6)|(5+rand(30)));
   }
 }
}
