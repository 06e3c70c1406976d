import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Работы игрового экрана и правило соседей; запуск и выбор пунктов меню - как в midletTest
public class midletCanvasTest {
	// Возможные значения клетки: 0 - пусто, 1 - синий, 2 - зеленый, 4 - красный
	static void assertGameField() {
		// A game field is exactly 12 cells, each 0, 1, 2 or 4.
		assertEquals(12, options.Field.length);
		for (int k = 0; k < 12; k++) {
			int v = options.Field[k];
			assertTrue("клетка " + k + " = " + v, v == 0 || v == 1 || v == 2 || v == 4);
		}
	}

	static midletCanvas newGame() throws Exception {
		return (midletCanvas) midletTest.select(midletTest.start("memory"), 1, midletCanvas.class);
	}

	// Пересчет поля после хода в клетку (x,y)
	static int[] analysis(midletCanvas canvas, int[] field, int x, int y) {
		// canvas.analysis works in place on the static options.Field, so the returned array is
		// that same field and the next call overwrites it.
		System.arraycopy(field, 0, options.Field, 0, 12);
		canvas.analysis(x, y);
		return options.Field;
	}

	// Новая игра (пункт 1) и Продолжить игру без сохранения (пункт 0) заполняют новое поле
	@Test
	public void newGameAndContinueWithoutSaveFillField() throws Exception {
		// Item 1 on the first pass, then item 0. Each pass restarts on empty memory storage, so
		// Continue has no saved game to resume.
		for (int item = 1; item >= 0; item--) {
			midlet m = midletTest.start("memory");
			// 9 is not a legal cell value, so assertGameField passes only if every cell was
			// refilled.
			java.util.Arrays.fill(options.Field, 9);
			midletTest.select(m, item, midletCanvas.class);
			assertGameField();
			assertFalse(midlet.game_is_over);
		}
	}

	@Test
	public void moveWithKeys() throws Exception {
		midletCanvas canvas = newGame();
		System.arraycopy(new int[] {2, 0, 4, 0, 1, 2, 0, 2, 4, 1, 2, 2}, 0, options.Field, 0, 12);
		// After '5' the cursor must be at (1,1) with sCursor 1 before the move key '3' is checked
		// against the expected field.
		canvas.keyPressed('5');
		assertEquals(1, midletCanvas.cursorX);
		assertEquals(1, midletCanvas.cursorY);
		assertEquals(1, midletCanvas.sCursor);
		canvas.keyPressed('3');
		assertArrayEquals(new int[] {2, 0, 0, 0, 2, 2, 0, 2, 0, 0, 2, 2}, options.Field);
	}

	@Test
	public void winAndLose() throws Exception {
		// The first field must end in a win after keys '5','3', the second, all red, in a loss
		// after '5','1'.
		int[][] fields = {{1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2}, {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4}};
		char[] keys = {'3', '1'};
		String[] texts = {"Поздравляю, Вы выиграли!", "Вы проиграли :-("};
		for (int i = 0; i < 2; i++) {
			midletCanvas canvas = newGame();
			midlet m = (midlet) MIDletBridge.getCurrentMIDlet();
			System.arraycopy(fields[i], 0, options.Field, 0, 12);
			canvas.keyPressed('5');
			canvas.keyPressed(keys[i]);
			assertEquals(texts[i], ((Alert) midletTest.shown(m, Alert.class)).getString());
			// Only the counter matching the alert may grow, since start resets both to 0.
			assertEquals(i == 0 ? 1 : 0, options.wins);
			assertEquals(i == 0 ? 0 : 1, options.losses);
			assertGameField();
			// A finished game leaves a fresh field rather than the played one.
			assertFalse(java.util.Arrays.equals(fields[i], options.Field));
		}
	}

	@Test
	public void gameScreenCommands() throws Exception {
		midletCanvas canvas = newGame();
		midlet m = (midlet) MIDletBridge.getCurrentMIDlet();
		midletTest.press(canvas, "Меню");
		midletTest.shown(m, List.class);

		canvas = (midletCanvas) midletTest.select(m, 0, midletCanvas.class);
		int[] field = {4, 2, 1, 0, 4, 2, 1, 0, 4, 2, 1, 0};
		System.arraycopy(field, 0, options.Field, 0, 12);
		// Exit must save the field before the MIDlet goes away.
		midletTest.press(canvas, "Выход");
		assertNotSame(m, MIDletBridge.getCurrentMIDlet());
		// Reading the options back into the static field proves the saved copy holds the exact
		// cells.
		new options(3, 4).read();
		assertArrayEquals(field, options.Field);
	}

	@Test
	public void neighboursWrapAtEdgesAndCorners() throws Exception {
		midletCanvas canvas = newGame();
		// У каждой синей клетки ровно два синих соседа, и все - через край поля
		int[] corners = {1, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0};
		assertArrayEquals(corners, analysis(canvas, corners, 1, 2));
		// The same rule must hold for a second layout that also wraps across the corners.
		corners = new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1};
		assertArrayEquals(corners, analysis(canvas, corners, 1, 2));
	}

	@Test
	public void switchOnAndOffRules() throws Exception {
		midletCanvas canvas = newGame();
		// Пустая клетка с ровно тремя пустыми соседями включается, с четырьмя или одним - нет
		int[] field = analysis(canvas, new int[] {0, 0, 0, 4, 0, 4, 4, 0, 4, 4, 4, 4}, 1, 3);
		for (int k = 0; k < 3; k++) {
			assertTrue(field[k] == 1 || field[k] == 2 || field[k] == 4);
		}
		assertEquals(0, field[4]);
		assertEquals(0, field[7]);

		// Горит при 2..4 соседях своего цвета: синие с четырьмя остаются, зеленые с одним гаснут
		field = analysis(canvas, new int[] {1, 1, 1, 1, 1, 0, 0, 0, 0, 2, 2, 0}, 0, 2);
		for (int k = 0; k < 5; k++) {
			assertEquals(1, field[k]);
		}
		assertEquals(0, field[9]);
		assertEquals(0, field[10]);

		// С пятью соседями гаснут все, кроме клетки хода
		field = analysis(canvas, new int[] {1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0}, 0, 0);
		assertArrayEquals(new int[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, field);
	}
}
