/*
 * Checks the start sequence and the menus by driving a real Global through Phone: the logos, the
 * cover, help, the options, About and Exit. The last test builds Strings and GameScreen directly,
 * with no MIDlet, and checks that both locales have every menu key and enough entries in each
 * array.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest
{
 @Test
 public void startShowsLogosCoverAndMenuWithoutContinue() throws Exception {
  Phone p = Phone.fresh();
  assertEquals(GameScreen.MD_PFLOGO,p.gs.mode);
  // Moves the logo's start time back 3 s, so the next tick leaves the first logo.
  p.g.gt.logotime -= 3000;
  p.tick(1);
  assertEquals(GameScreen.MD_LOGO,p.gs.mode);
  int y = p.gs.logoy;
  p.tick(1);
  // Each tick moves the logo up until it rests at 0 on the cover.
  assertTrue(p.gs.logoy < y);
  p.toCover();
  assertEquals(0,p.gs.logoy);
  p.key(GameScreen.KEY_LSK);
  assertEquals(GameScreen.MD_MENU,p.gs.mode);
  assertEquals(1,p.gs.menui0);
  // With no save, selection starts on item 1, and '2' cannot move above it.
  assertEquals(1,p.gs.selecteditem);
  p.key('2');
  assertEquals(1,p.gs.selecteditem);
  int c = p.g.gt.cnt;
  p.tick(1);
  // The counter wraps at 8: after 7 the next tick gives 0.
  assertEquals((c+1)&7,p.g.gt.cnt);
 }

 @Test
 public void helpScrollsAndReturnsWhereItCameFrom() throws Exception {
  Phone p = Phone.fresh();
  p.toCover();
  p.key(GameScreen.KEY_RSK);
  assertEquals(GameScreen.MD_HELP,p.gs.mode);
  p.key('8');
  p.key('8');
  // Each '8' scrolls down by one font height (fnsh), and each '2' scrolls back up by one.
  assertEquals(-2*p.gs.fnsh,p.gs.helpy);
  p.key('2');
  assertEquals(-p.gs.fnsh,p.gs.helpy);
  p.key('5');
  assertEquals(GameScreen.MD_COVER,p.gs.mode);
  // lastmode records where help was opened from, so that '5' returns to the cover.
  assertEquals(GameScreen.MD_COVER,p.g.gt.lastmode);
  p.key(GameScreen.KEY_LSK);
  p.pick(2);
  assertEquals(GameScreen.MD_HELP,p.gs.mode);
  p.key(GameScreen.KEY_LSK);
  assertEquals(GameScreen.MD_MENU,p.gs.mode);
  // Leaving help opened from the menu keeps item 2 selected.
  assertEquals(2,p.gs.selecteditem);
 }

 @Test
 public void optionsToggleSoundVibrationAndLanguage() throws Exception {
  Phone p = Phone.fresh();
  p.toMenu();
  p.pick(3);
  assertEquals(GameScreen.MM_OPTIONS,p.gs.menumode);
  p.key('5');
  assertTrue(p.gs.sound);
  // Item 0 of the options toggles sound, which starts or stops the theme player.
  assertEquals(Player.STARTED,p.gs.themeSnd.getState());
  p.key('5');
  assertFalse(p.gs.sound);
  assertTrue(p.gs.themeSnd.getState() != Player.STARTED);
  p.pick(1);
  assertTrue(p.gs.vibration);
  p.pick(2);
  // Option 2 switches locale; in locale 1, keys map to translated text, and in locale 0 a key maps
  // to itself.
  assertEquals(1,p.g.st.locint);
  assertEquals("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438",p.g.st.get(p.gs.menutitle));
  assertEquals("\u0421\u043a\u043b\u0430\u0434",p.g.st.get("\u4ed3\u5e93"));
  p.key('5');
  assertEquals(0,p.g.st.locint);
  assertEquals("\u4ed3\u5e93",p.g.st.get("\u4ed3\u5e93"));
  p.key('4');
  assertEquals(GameScreen.MM_MAIN,p.gs.menumode);
  // '4' leaves the options and returns to the main menu with item 3 still selected.
  assertEquals(3,p.gs.selecteditem);
  // A phone that could not make the MIDI player: with the sound on, the menu still opens.
  p.gs.themeSnd = null;
  p.pick(3);
  p.key('5');
  assertTrue(p.gs.sound);
  p.key('4');
  // Item 5 (About) shows the logo again; the steps that follow return to the cover and then the
  // menu.
  p.pick(5);
  p.toCover();
  p.key(GameScreen.KEY_LSK);
  assertEquals(GameScreen.MD_MENU,p.gs.mode);
 }

 @Test
 public void aboutShowsTheLogoThenTheCover() throws Exception {
  Phone p = Phone.fresh();
  p.toMenu();
  p.pick(5);
  assertEquals(GameScreen.MD_LOGO,p.gs.mode);
  p.toCover();
  assertEquals(GameScreen.MD_COVER,p.gs.mode);
 }

 @Test
 public void exitEndsTheMidlet() throws Exception {
  Phone p = Phone.fresh();
  p.toMenu();
  p.pick(6);
  // After Exit, the emulator's current MIDlet is no longer g.
  assertNotSame(p.g,org.microemu.MIDletBridge.getCurrentMIDlet());
 }

 @Test
 public void everyKeyAndArrayHasBothLocales() {
  Strings st = new Strings();
  GameScreen gs = new GameScreen();
  for (int m=0;m<gs.menu.length;m++)
   for (int i=0;i<gs.menu[m].length;i++)
    if (m != GameScreen.MM_OPTIONS || i != 2) assertNotNull(gs.menu[m][i],st.ru.get(gs.menu[m][i]));
  assertEquals(GameScreen.buildsNum,st.builddescr[0].length);
  assertEquals(GameScreen.buildsNum,st.builddescr[1].length);
  assertEquals(Game.MISSIONS,st.mission[1].length);
  assertEquals(5,st.earthQuake[1].length);
 }
}
