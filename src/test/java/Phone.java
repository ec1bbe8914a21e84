import java.io.File;
import java.io.FileWriter;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real Global in MicroEmulator and drives it by keys and timer ticks. */
public class Phone
{
 public static final File HOME = new File(System.getProperty("user.home"));
 // A HiScoresURL where no server answers
 public static final String NO_SERVER = "http://localhost:1/none?gid=1";
 public Global g;
 public GameScreen gs;

 /** A fresh record store, then a start. */
 public static Phone fresh(String url) throws Exception {
  stop();
  delete(new File(HOME,".microemulator"));
  return new Phone(url);
 }

 /** Starts the MIDlet on the record store as it is; url is the JAD's HiScoresURL. */
 public Phone(String url) throws Exception {
  stop();
  HOME.mkdirs();
  File jad = new File(HOME,"test.jad");
  FileWriter w = new FileWriter(jad);
  w.write("MIDlet-Name: Island\nMIDlet-Vendor: Island\nMIDlet-Version: 1.0\nMIDlet-1: Island, , Global\n"
   +"HiScoresURL: "+url+"\n");
  w.close();
  Headless.main(new String[] {"--rms","file","--appclassloader","system","--propertiesjad",jad.getPath(),"Global"});
  g = (Global)MIDletBridge.getCurrentMIDlet();
  g.gt.cancel(); // the test runs the ticks
  gs = g.gs;
 }

 /** Ends the MIDlet that a test before left running, as the phone would. */
 public static void stop() {
  Object m = MIDletBridge.getCurrentMIDlet();
  if (m instanceof Global) ((Global)m).quit();
 }

 public static Phone fresh() throws Exception {
  return fresh(NO_SERVER);
 }

 static void delete(File f) {
  File[] in = f.listFiles();
  if (in != null) for (int i=0;i<in.length;i++) delete(in[i]);
  f.delete();
 }

 public void tick(int n) {
  for (int i=0;i<n;i++) g.gt.run();
 }

 /** Presses and releases a key, then one tick acts on it. */
 public void key(int code) {
  gs.keyPressed(code);
  gs.keyReleased(code);
  tick(1);
 }

 public void keys(String codes) {
  for (int i=0;i<codes.length();i++) key(codes.charAt(i));
 }

 /** From the start to the cover. */
 public void toCover() {
  g.gt.logotime -= 3000;
  tick(1);
  for (int i=0;i<100 && gs.mode != GameScreen.MD_COVER;i++) tick(1);
 }

 /** From the cover to the main menu. */
 public void toMenu() {
  toCover();
  key(GameScreen.KEY_LSK);
 }

 /** Selects menu item i (counted in the whole menu) and picks it. */
 public void pick(int i) {
  while (gs.selecteditem > i) key('2');
  while (gs.selecteditem < i) key('8');
  key('5');
 }

 /** A new game in the region, on its land view. */
 public void newGame(int region) {
  toMenu();
  pick(1);
  pick(region);
  key('5');
 }
}
