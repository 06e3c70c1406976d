/*
 * Drives the game's menu in a headless MicroEmulator. start resets the shared counters in options
 * and launches the MIDlet. shown polls the display until a screen of the wanted type appears.
 * select picks a menu item and fires the list's select command. press finds a screen command by
 * its label. The tests chain these helpers, then check the static fields in options and the texts
 * of the screens that come up.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Работы меню: MIDlet запускается в MicroEmulator (headless), пункты выбираются, как это делает хост
public class midletTest {
	/**
	 * Each test gets a fresh temporary folder, but only the file-store test points user.home at
	 * it.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	// Запуск MIDlet'а, как на новом телефоне; rms: "memory" или "file"
	static midlet start(String rms) throws Exception {
		// These fields are static and outlive a launch within the same JVM, so each start resets
		// them; any other values seen afterwards must come from the record store.
		options.wins = 0;
		options.losses = 0;
		options.sound = 1;
		Headless.main(new String[] {"--usesystemclassloader", "--rms", rms, "midlet"});
		midlet m = (midlet) MIDletBridge.getCurrentMIDlet();
		// start returns only once the main menu List is current, so callers can select at once.
		shown(m, List.class);
		return m;
	}

	// Ждет, пока хост покажет экран данного типа
	static Displayable shown(midlet m, Class type) throws Exception {
		Display display = Display.getDisplay(m);
		// Polls up to 100 times, 50 ms apart, for about five seconds in all, before the assert
		// below fails with the type name.
		for (int i = 0; i < 100 && !type.isInstance(display.getCurrent()); i++) {
			Thread.sleep(50);
		}
		assertTrue("экран " + type.getName(), type.isInstance(display.getCurrent()));
		return display.getCurrent();
	}

	static Displayable select(midlet m, int item, Class type) throws Exception {
		List menu = (List) shown(m, List.class);
		menu.setSelectedIndex(item, true);
		// The MIDlet's own listener is called directly, as the host does for a List pick; a null
		// type returns at once, for Выход, where no screen follows.
		m.commandAction(List.SELECT_COMMAND, menu);
		return type == null ? null : shown(m, type);
	}

	// Нажимает команду экрана по ее надписи
	static void press(Displayable screen, String label) throws Exception {
		// The command list is read by reflection with access checks turned off.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector list = (Vector) commands.invoke(screen);
		for (int i = 0; i < list.size(); i++) {
			Command command = (Command) list.elementAt(i);
			// The first command with a matching label is used, and the screen must be its own
			// CommandListener or the cast throws.
			if (command.getLabel().equals(label)) {
				((CommandListener) screen).commandAction(command, screen);
				return;
			}
		}
		fail("нет команды " + label);
	}

	@Test
	public void startShowsMenu() throws Exception {
		List menu = (List) Display.getDisplay(start("memory")).getCurrent();
		assertEquals("TVMania", menu.getTitle());
		assertEquals(7, menu.size());
		assertEquals("Выход", menu.getString(6));
	}

	@Test
	public void resultsShowCounts() throws Exception {
		midlet m = start("memory");
		options.wins = 3;
		options.losses = 4;
		Alert alert = (Alert) select(m, 2, Alert.class);
		assertEquals("Побед: 3\nПоражений: 4", alert.getString());
	}

	@Test
	public void settingsOkAppliesCancelKeeps() throws Exception {
		midlet m = start("memory");
		options.wins = 3;
		options.losses = 4;
		// The same choices are made twice: Отмена must keep sound 1 and counters 3 and 4, while OK
		// applies them, turning sound off and zeroing both counters.
		for (int i = 0; i < 2; i++) {
			optionsForm form = (optionsForm) select(m, 3, optionsForm.class);
			((ChoiceGroup) form.get(0)).setSelectedIndex(0, false);
			((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
			press(form, i == 0 ? "Отмена" : "OK");
			shown(m, List.class);
			assertEquals(i == 0 ? 1 : 0, options.sound);
			assertEquals(i == 0 ? 3 : 0, options.wins);
			assertEquals(i == 0 ? 4 : 0, options.losses);
		}
	}

	@Test
	public void helpShowsRulesAndReturns() throws Exception {
		midlet m = start("memory");
		errorForm form = (errorForm) select(m, 4, errorForm.class);
		assertEquals("Помощь", form.getTitle());
		assertTrue(((StringItem) form.get(0)).getText().startsWith("Правила игры TVMania:"));
		press(form, "OK");
		shown(m, List.class);
	}

	@Test
	public void aboutShowsNameVersionAuthor() throws Exception {
		Alert alert = (Alert) select(start("memory"), 5, Alert.class);
		assertEquals("TVMania\nv1.0\n(C) Nemo, nemo@mail.example", alert.getString());
	}

	@Test
	public void exitSavesAndNextStartResumes() throws Exception {
		// Redirects user.home so the file record store is written under the temporary folder,
		// which line-independent check below confirms by finding .microemulator there.
		System.setProperty("user.home", home.getRoot().getPath());
		midlet m = start("file");
		options.wins = 2;
		options.losses = 5;
		options.sound = 0;
		int[] field = {1, 2, 4, 0, 1, 2, 4, 0, 1, 2, 4, 0};
		System.arraycopy(field, 0, options.Field, 0, 12);
		select(m, 6, null);
		assertNotSame(m, MIDletBridge.getCurrentMIDlet());
		assertTrue(new File(home.getRoot(), ".microemulator").isDirectory());

		// start resets the counters to 0, 0 and 1, so 2, 5 and 0 can only come from the saved
		// record; item 0 then resumes the saved field.
		m = start("file");
		assertEquals(2, options.wins);
		assertEquals(5, options.losses);
		assertEquals(0, options.sound);
		select(m, 0, midletCanvas.class);
		assertArrayEquals(field, options.Field);
	}
}
