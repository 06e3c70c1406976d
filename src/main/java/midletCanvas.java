/*
 * Runs a colour variant of a cellular-automaton game on a 3-column by 4-row board that wraps at
 * its edges. Keys move a cursor or open a small colour menu drawn inside the chosen cell. A
 * confirmed choice goes through move(), which sets the cell. Then analysis() computes the next
 * generation and count() scores it and decides win or loss. Board values live in the shared
 * options.Field and picture names in scrImages. paint() draws the whole screen once after each new
 * game and afterwards only the part named by mode, so mode changes are paired with a synchronous
 * repaintNow().
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class midletCanvas extends Canvas implements CommandListener {
	private midlet app;

	private Display dpy;

	private Displayable prev;

	/**
	 * While true, the next paint() draws the whole screen (background, all cells, counter, score
	 * row, cursor) and then clears it; newGame() sets it again.
	 */
	private boolean first = true;

	/**
	 * Board origin, set in the first full paint() to centre the grid of 44×34-pixel slots (a 40×30
	 * picture plus a 4-pixel gap); zero until then.
	 */
	private int topBoard;

	private int leftBoard;

	/**
	 * Top of the 10-pixel counter bar, 14 pixels above the board.
	 */
	private int topCount;

	/**
	 * Top of the win/loss row, 4 pixels below the last board row.
	 */
	private int topWin;

	// Режимы: выбор клетки, окно выбора цвета, перерисовка клетки, обновление индикатора
	private static final int MODE_SELECT = 0;

	private static final int MODE_MENU = 1;

	private static final int MODE_MOVE = 3;

	private static final int MODE_COUNT = 4;

	/**
	 * Chooses what an incremental paint() draws; MODE_MOVE and MODE_COUNT drop back to MODE_SELECT
	 * once painted, while MODE_MENU stays until move() replaces it.
	 */
	private int mode = MODE_SELECT;

	private wavPlayer pl = null;

	public static int cursorX = 0;

	public static int cursorY = 0;

	/**
	 * Cell where the cursor frame was last drawn; paint() redraws the cursor only when these
	 * differ from cursorX/cursorY.
	 */
	public static int oldX = 1;

	public static int oldY = 0;

	/**
	 * Highlighted menu entry: 0 red (value 4), 1 blue (1), 2 green (2), 3 the bottom bar that
	 * toggles the cell (value 0).
	 */
	public static int sCursor = 2;

	/**
	 * Score from the last count(); maxCount is the best cnt recorded while first was false.
	 */
	public static int cnt = 0;

	public static int maxCount = 0;

	/**
	 * Cell (i, j) lives at index j * sizeX + i in options.Field, scrImages and Temp.
	 */
	public static final int sizeX = 3;

	public static final int sizeY = 4;

	public static final int imgSizeX = 40;

	public static final int imgSizeY = 30;

	private static final int maxpicture = 7; // Число изображений каждого цвета

	private static final int cursorColor = 0x333333;

	private int steps = 0;

	private int mx, my; // Координаты перерисовываемой клетки

	private Image img = null;

	private random Rand = new random();

	private Command cmdBack = new Command("Меню", Command.BACK, 1);

	private Command cmdExit = new Command("Выход", Command.EXIT, 2);

	/**
	 * Resource name, without slash and .png, of the picture shown in each cell.
	 */
	private static String[] scrImages;

	// Новое состояние поля
	private int[] Temp;

	// Признак нажатия клавиши
	private boolean inPress = false;

	/**
	 * options.Field must already be allocated, because each cell's picture name is built from it;
	 * picture numbers are drawn anew, so a restored board keeps its colours but may get other
	 * pictures. prev keeps the screen shown before this canvas, for commandAction().
	 */
	public midletCanvas(midlet app) {
		super();
		this.app = app;
		dpy = Display.getDisplay(app);
		prev = dpy.getCurrent();
		addCommand(cmdBack);
		addCommand(cmdExit);
		setCommandListener(this);
		setFullScreenMode(true);

		scrImages = new String[sizeX * sizeY];
		// Имена изображений для каждого поля
		for (int j = 0; j < sizeY; j++) {
			for (int i = 0; i < sizeX; i++) {
				scrImages[j * sizeX + i] = getImageName(options.Field[j * sizeX + i]);
			}
		}
		Temp = new int[sizeX * sizeY];
	}

	/**
	 * Maps a cell value to a picture name: 1, 2 and 4 get the prefix b, g or r plus a number
	 * zero-padded below 10 (7 gives b07); any other value, 0 and 3 included, gives "void".
	 */
	private String getImageName(int n) {
		String prefix;

		switch (n) {
		// blue
		case 1 : {
			prefix = "b";
			break;
		}
			// green
		case 2 : {
			prefix = "g";
			break;
		}
			// red
		case 4 : {
			prefix = "r";
			break;
		}
			// void
		default :
			return "void";
		}

		// Номер изображения 1-maxpicture
		int number = 1 + Rand.get(maxpicture);
		return prefix + (number < 10 ? "0" : "") + number;
	}

	// Новая игра
	public void newGame() {
	    // Заполним поле
	    // Возможные значения: 0 - пусто, 1 - синий, 2 - зеленый, 4 - красный
        for (int j = 0; j < sizeY; j++) {
          for (int i = 0; i <sizeX; i++) {
            // Заполнения для поля (j,i)
            int button = Rand.get(4);
            // A draw of 3 is turned into 4, so the stored codes stay 0, 1, 2 and 4.
            if(button==3) button ++;
    
            String image = getImageName(button);
            options.Field[j * sizeX + i] = button;

            // Изображение для слота (i,j)
            scrImages[j * sizeX + i] = image;
          }
        }
        
        // Resets the cursor to (0,0) with oldX set apart from it, the menu highlight to green, the
        // score, and first so the next paint() redraws everything; maxCount, wins and losses are
        // kept.
        cursorX = 0;
        oldX = 1;
        cursorY = 0;
        oldY = 0;
        sCursor = 2;
        cnt = 0;
        steps = 0;
        first = true;        
        
	}

	// Метод получения изображения по его имени в ресурсах
	private Image getImageByName(String name) {
		Image img = null;

		// Loads "/name.png" from the application resources on every call, without caching; a
		// missing resource gives null instead of an exception.
		try {
			name = "/" + name + ".png";
			img = Image.createImage(name);
		} catch (IOException e) {
			img = null;
		}

		return img;
	}

	private Image getImage(int i, int j) {
		int n = j * sizeX + i;
		return getImageByName(scrImages[n]);
	}

	/**
	 * The red bar is as wide as the board, 3 * 40 + 4 * 3 = 132 pixels; the green part is
	 * proportional to cnt / maxCount and the text cnt/maxCount is built from per-digit images 10
	 * pixels apart.
	 */
	private void drawCount(Graphics g) {
		int width = sizeX * imgSizeX + 4 * sizeX;

		// Расчет ширины полосы из значения cnt
		int pwidth = 0;

		// maxCount is 0 until the first record, so this guard avoids dividing by zero and leaves
		// the bar all red.
		if (maxCount > 0) {
			pwidth = (cnt * width) / maxCount;
		}

		// Рисуем полосу
		// Фон
		g.setColor(255, 0, 0);
		g.fillRect(leftBoard, topCount, width, 10);

		if (pwidth > 0) {
			// count() repaints with the new cnt before it raises maxCount, so cnt can exceed
			// maxCount here and the fill is clamped; cnt 5 with maxCount 10 gives 66 pixels.
			if (pwidth > width) {
				pwidth = width;
			}

			// Значение
			g.setColor(0, 255, 0);
			g.fillRect(leftBoard, topCount, pwidth, 10);
		}

		// Выведем значение
		String str_cnt = Integer.toString(cnt);
		String str_mcnt = Integer.toString(maxCount);
		int len = str_cnt.length() + str_mcnt.length() + 1;
		// Centres the text: cnt 5 and maxCount 12 make 4 glyphs, so xpos = (132 - 40) / 2 = 46.
		int xpos = (width - len * 10) / 2;

		for (int j = 0; j < str_cnt.length(); j++, xpos += 10) {
			g.drawImage(getImageByName(str_cnt.substring(j, j + 1)), leftBoard + xpos, topCount, Graphics.LEFT | Graphics.TOP);
		}

		g.drawImage(getImageByName("slash"), leftBoard + xpos, topCount, Graphics.LEFT | Graphics.TOP);
		xpos += 10;

		for (int j = 0; j < str_mcnt.length(); j++, xpos += 10) {
			g.drawImage(getImageByName(str_mcnt.substring(j, j + 1)), leftBoard + xpos, topCount, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Draws the win image at x 2, the win digits from x 12, then the lose image and the loss
	 * digits, with each glyph 10 pixels wide.
	 */
	private void drawWin(Graphics g) {
		int xpos = 2;
		String str_win = Integer.toString(options.wins);
		String str_lose = Integer.toString(options.losses);

		g.drawImage(getImageByName("win"), leftBoard + xpos, topWin, Graphics.LEFT | Graphics.TOP);
		xpos = 12;

		for (int j = 0; j < str_win.length(); j++, xpos += 10) {
			g.drawImage(getImageByName(str_win.substring(j, j + 1)), leftBoard + xpos, topWin, Graphics.LEFT | Graphics.TOP);
		}

		g.drawImage(getImageByName("lose"), leftBoard + xpos, topWin, Graphics.LEFT | Graphics.TOP);
		xpos += 10;

		for (int j = 0; j < str_lose.length(); j++, xpos += 10) {
			g.drawImage(getImageByName(str_lose.substring(j, j + 1)), leftBoard + xpos, topWin, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * Shows a small icon of cell (i, j)'s colour on the win/loss row at leftBoard + 120 + 12 - 40
	 * = leftBoard + 92, so it follows the cursor cell or the cell just redrawn.
	 */
	private void putButtons(Graphics g, int i, int j) {
		String img_id;

		switch (options.Field[j * sizeX + i]) {
		case 1 : {
			img_id = "b1";
			break;
		}
		case 2 : {
			img_id = "g1";
			break;
		}
		case 4 : {
			img_id = "r1";
			break;
		}
		default :
			img_id = "v1";
		}

		int xpos = 12;
		g.drawImage(getImageByName(img_id), leftBoard + 120 + xpos - imgSizeX, topWin, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Draws the colour menu over the cursor cell: the inner area is 36×26, so each square is 36 /
	 * 3 - 2 = 10 pixels (red, blue, green on top), with a yellow toggle bar 3 * 10 + 4 = 34 wide
	 * below; sCursor picks the entry that gets the double frame.
	 */
	private void drawSelectWin(Graphics g) {
		// Управляющее окно
		int left, top, w, h;

		// Same slot as the board cell, 1 pixel in; the popup covers that cell until move()
		// repaints it in MODE_MOVE.
		left = leftBoard + cursorX * imgSizeX + cursorX * 4 + 1;
		top = topBoard + cursorY * imgSizeY + cursorY * 4 + 1;
		w = imgSizeX;
		h = imgSizeY;

		// Фон
		g.setColor(0x808080);
		g.fillRect(left, top, w, h);

		// Рамка
		g.setColor(0, 0, 0);
		g.drawRect(left, top, w, h);

		g.setColor(192, 192, 192);
		g.drawRect(left + 1, top + 1, w - 2, h - 2);

		left += 3;
		top += 2;
		w -= 4;
		h -= 4;

		// Ячейки для шариков красного, синего и зеленого цветов
		int chw, y1, y2;	// ширина ячейки, верхний и нижний ряды

		chw = w / 3 - 2;
		y1 = top + 1;
		y2 = y1 + chw + 2;

		// 1 Red
		g.setColor(255, 0, 0);
		g.fillRect(left, y1, chw, chw);
		g.drawImage(getImageByName("1"), left, y1, Graphics.LEFT | Graphics.TOP);

		// 2 Blue
		g.setColor(0, 0, 255);
		g.fillRect(left + chw + 2, y1, chw, chw);
		g.drawImage(getImageByName("2"), left + chw + 2, y1, Graphics.LEFT | Graphics.TOP);

		// 3 Green
		g.setColor(0, 255, 0);
		g.fillRect(left + 2 * (chw + 2), y1, chw, chw);
		g.drawImage(getImageByName("3"), left + 2 * (chw + 2), y1, Graphics.LEFT | Graphics.TOP);

		// 0 Yellow - "Исчезновение"
		g.setColor(255, 255, 0);
		g.fillRect(left, y2, 3 * chw + 4, chw);
		g.drawImage(getImageByName("win"), left, y2, Graphics.LEFT | Graphics.TOP);
		g.drawImage(getImageByName("0"), left + chw + 2, y2, Graphics.LEFT | Graphics.TOP);
		g.drawImage(getImageByName("lose"), left + 2 * (chw + 2), y2, Graphics.LEFT | Graphics.TOP);

		// Курсор выбора
		g.setColor(cursorColor);

		switch (sCursor) {
		case 0 : {
			g.drawRect(left, y1, chw, chw);
			g.drawRect(left + 1, y1 + 1, chw - 2, chw - 2);
			break;
		}

		case 1 : {
			g.drawRect(left + chw + 2, y1, chw, chw);
			g.drawRect(left + chw + 3, y1 + 1, chw - 2, chw - 2);
			break;
		}

		case 2 : {
			g.drawRect(left + 2 * (chw + 2), y1, chw, chw);
			g.drawRect(left + 2 * (chw + 2) + 1, y1 + 1, chw - 2, chw - 2);
			break;
		}

		case 3 : {
			g.drawRect(left, y2, 3 * chw + 4, chw);
			g.drawRect(left + 1, y2 + 1, 3 * chw + 2, chw - 2);
			break;
		}
		}
	}

	/**
	 * Erases the old frame by redrawing cell (oldX, oldY)'s picture over it, then moves old to the
	 * cursor and draws a two-line frame inside the new cell; updating oldX/oldY here stops paint()
	 * from redrawing an unmoved cursor.
	 */
	private void drawCursor(Graphics g) {
		// Нарисовать курсор
		g.setColor(cursorColor);

		g.drawImage(getImage(oldX, oldY), (leftBoard + oldX * imgSizeX + 4 * oldX) + 2, (topBoard + oldY
				* imgSizeY + 4 * oldY) + 2, Graphics.LEFT | Graphics.TOP);

		oldX = cursorX;
		oldY = cursorY;

		g.drawRect(leftBoard + oldX * imgSizeX + 4 * oldX + 2 + 1, topBoard + oldY * imgSizeY + 4 * oldY + 2
				+ 1, imgSizeX - 3, imgSizeY - 3);
		g.drawRect(leftBoard + oldX * imgSizeX + 4 * oldX + 2 + 2, topBoard + oldY * imgSizeY + 4 * oldY + 2
				+ 2, imgSizeX - 5, imgSizeY - 5);
		putButtons(g, oldX, oldY);
	}

	/**
	 * Nothing is cleared between calls, so after the full draw each mode step must overdraw
	 * exactly what it changes.
	 */
	protected void paint(Graphics g) {
		if (first) {
			// Фон
			colorGradient widgetGradient = new colorGradient(g, getWidth(), getHeight());
			widgetGradient.draw(0x00FF, 0xFF0000, 0, getHeight() / 2);
			widgetGradient.draw(0xFF0000, 0x00FF00, getHeight() / 2, getHeight());
			// Centres the board: on a 176×208 screen, leftBoard = (176 - 132) / 2 = 22 and
			// topBoard = (208 - 136) / 2 = 36.
			topBoard = (getHeight() - (imgSizeY + 4) * sizeY) / 2;
			leftBoard = (getWidth() - (imgSizeX + 4) * sizeX) / 2;
			img = getImageByName("tv");

			for (int i = 0; i < sizeY; i++) {
				for (int j = 0; j < sizeX; j++) {
					g.drawImage(img, leftBoard + j * imgSizeX + 4 * j, topBoard + i * imgSizeY + 4 * i,
							Graphics.LEFT | Graphics.TOP);
					g.drawImage(getImageByName(scrImages[i * sizeX + j]), (leftBoard + j * imgSizeX + 4 * j)
							+ 2, (topBoard + i * imgSizeY + 4 * i + 2), Graphics.LEFT | Graphics.TOP);
				}
			}

			// Индикатор
			// Высота прямоугольника 10

			topCount = topBoard - 14;
			drawCount(g);

			// Выигрыши/проигрыши			
			topWin = topBoard + sizeY * imgSizeY + 4 * sizeY + 4;
			drawWin(g);

			drawCursor(g);
			first = false;
		}

		// Returns early so the cursor frame is not drawn over the menu.
		if (mode == MODE_MENU) {
			drawSelectWin(g);
			return;
		}

		// Redraws only cell (mx, my) from its scrImages name; analysis() relies on one such paint
		// per cell.
		if (mode == MODE_MOVE) {
			g.drawImage(getImage(mx, my), (leftBoard + mx * imgSizeX + 4 * mx) + 2, (topBoard + my * imgSizeY + 4
					* my)
					+ 2, Graphics.LEFT | Graphics.TOP);
			putButtons(g, mx, my);
			mode = MODE_SELECT;
			return;
		}

		// The MODE_MOVE paints may have covered the cursor frame, so it is restored along with the
		// counter.
		if (mode == MODE_COUNT) {
			drawCount(g);
			// Обновить табло
			mode = MODE_SELECT;
			drawCursor(g);
			return;
		}

		// Перерисовать курсор
		if ((oldX != cursorX) || (oldY != cursorY)) {
			drawCursor(g);
		}
	}

	private void message(String text) {
		dpy.setCurrent(new Alert(midlet.gameName, text, null, AlertType.INFO), dpy.getCurrent());
	}

	/**
	 * serviceRepaints() waits for the pending paint, so the mode and mx/my set just before are
	 * painted before the caller changes them; otherwise repaint requests could merge and only the
	 * last cell would be drawn.
	 */
	private void repaintNow() {
		repaint();
		serviceRepaints();
	}

	/**
	 * With no menu open, the key names cell (i, j), whose colour is highlighted before the menu
	 * opens; with the menu open, the key names entry cr and value mv, which are applied at the
	 * cursor cell, not at (i, j).
	 */
	private void keyPressed(int i, int j, int cr, int mv) {
		if (mode == MODE_SELECT) {
			cursorX = i;
			cursorY = j;
			putSCursor();
			mode = MODE_MENU;
			repaintNow();
		} else {
			sCursor = cr;
			repaintNow();
			move(mv, cursorX, cursorY);
		}
	}

	/**
	 * Only when options.sound is positive; the previous player is stopped and dropped before a new
	 * one starts.
	 */
	private void play(String file) {
		// Если разрешено со звуком
		if (options.sound > 0) {
			if (pl != null) {
				pl.stop();
				pl = null;
			}

			pl = new wavPlayer("audio/" + file);

			if (pl != null) {
				pl.start();
			}
		}
	}

	/**
	 * Inverse of the FIRE mapping: value 4 gives entry 0, 1 gives 1, 2 gives 2, anything else
	 * gives the toggle entry 3.
	 */
	private void putSCursor() {
		// Поставить курсор на цвет данной клетки
		switch (options.Field[cursorY * sizeX + cursorX]) {
		case 1 : {
			sCursor = 1;
			break;
		}
		case 2 : {
			sCursor = 2;
			break;
		}
		case 4 : {
			sCursor = 0;
			break;
		}
		default :
			sCursor = 3;
			break;
		}
	}

	/**
	 * While inPress is set, any press that arrives during handling of an earlier one, its repaints
	 * and move() included, is dropped rather than queued.
	 */
	public void keyPressed(int keyCode) {
		// Разобраться с нажатой клавишей

		if (inPress == false) {
			inPress = true;

			// Digit keys follow the board layout (1-9 for rows 0-2, * 0 # for row 3); in the menu
			// they pick by column: 1/4/7 red, 2/5/8 blue, 3/6/9 green, * 0 # toggle.
			switch (keyCode) {
			// '*' - сменить заполнение
			case '*' :
				keyPressed(0, sizeY - 1, 3, 0);
				break;

			// '0' - сменить заполнение
			case '0' :
				keyPressed(1, sizeY - 1, 3, 0);
				break;

			// '#' - сменить заполнение
			case '#' :
				keyPressed(2, sizeY - 1, 3, 0);
				break;

			// '1' - красный
			case '1' :
				keyPressed(0, 0, 0, 4);
				break;

			// '2' - синий
			case '2' :
				keyPressed(1, 0, 1, 1);
				break;

			// '3' - зеленый
			case '3' :
				keyPressed(2, 0, 2, 2);
				break;

			// '4' - красный
			case '4' :
				keyPressed(0, 1, 0, 4);
				break;

			// '5' - синий
			case '5' :
				keyPressed(1, 1, 1, 1);
				break;

			// '6' - зеленый
			case '6' :
				keyPressed(2, 1, 2, 2);
				break;

			// '7' - красный
			case '7' :
				keyPressed(0, 2, 0, 4);
				break;

			// '8' - синий
			case '8' :
				keyPressed(1, 2, 1, 1);
				break;

			// '9' - зеленый
			case '9' :
				keyPressed(2, 2, 2, 2);
				break;

			// Нажатие клавиши
			default :

				// In selection mode the arrows move the cursor and wrap at the edges; in the menu
				// they step sCursor around entries 0 to 3.
				switch (getGameAction(keyCode)) {
				case Canvas.UP :
					if (mode == MODE_SELECT) {
						if (cursorY > 0) {
							cursorY--;
						} else {
							cursorY = sizeY - 1;
						}
					} // Перемещение по меню выбора
					else if (mode == MODE_MENU)
						if (sCursor == 0)
							sCursor = 3;
						else
							sCursor--;

					repaintNow();
					break;

				case Canvas.LEFT :
					if (mode == MODE_SELECT) {
						if (cursorX > 0) {
							cursorX--;
						} else {
							cursorX = sizeX - 1;
						}
					} else if (mode == MODE_MENU)
						if (sCursor == 0)
							sCursor = 3;
						else
							sCursor--;

					repaintNow();
					break;

				case Canvas.RIGHT :
					if (mode == MODE_SELECT) {
						if (cursorX < sizeX - 1) {
							cursorX++;
						} else {
							cursorX = 0;
						}
					} else if (mode == MODE_MENU)
						if (sCursor == 3)
							sCursor = 0;
						else
							sCursor++;
					repaintNow();
					break;

				case Canvas.DOWN :
					if (mode == MODE_SELECT) {
						if (cursorY < sizeY - 1) {
							cursorY++;
						} else {
							cursorY = 0;
						}
					} else if (mode == MODE_MENU)
						if (sCursor == 3)
							sCursor = 0;
						else
							sCursor++;
					repaintNow();
					break;

				case Canvas.FIRE :
					
				  if (midlet.game_is_over) {
						message("Вы не в игре");
						break;
					}					    

					if (mode == MODE_SELECT) {
						// Поставить курсор меню на цвет выбранной клетки
						putSCursor();
						mode = MODE_MENU;
						repaintNow();
					} else if (mode == MODE_MENU) {
										
						// Заполнить клетку выбранным цветом
						int mv = 0;

						switch (sCursor) {
						case 0 : {
							mv = 4;
							break;
						}

						case 1 : {
							mv = 1;
							break;
						}

						case 2 : {
							mv = 2;
							break;
						}

						case 3 : {
							mv = 0;
							break;
						}
						}

						move(mv, cursorX, cursorY);
					}

					break;
				}
			}

			inPress = false;
		}
	}

	/**
	 * cnt sums cell values below 4, so blue adds 1, green 2, red and empty 0; goodCells counts
	 * blue and green cells. For example, 3 blue, 2 green and 4 red give cnt 7 and goodCells 5.
	 */
	public void count() {
		// Посчитать фигуры
		int goodCells = 0;

		// Инициализация 
		cnt = 0;
		for (int j = 0; j < sizeY; j++) {
			for (int i = 0; i < sizeX; i++) {
				int s = options.Field[j * sizeX + i];

				if (s < 4) {
					cnt += s;
				}
				
				if (s > 0 && s < 4) {
					goodCells++;
				}
			}
		}
		
		steps++;
		mode = MODE_COUNT;
		repaintNow();

		// Fewer than two blue or green cells is a loss; newGame() sets first, so the next paint()
		// redraws the whole board.
		if (cnt == 0 || goodCells < 2) {
			play("lose.wav");
			message("Вы проиграли :-(");
			options.losses++;
			newGame();
		} else if (first == false) {
			if (cnt > maxCount) {
				maxCount = cnt;
				// Новый рекорд - обновить индикатор
				mode = MODE_COUNT;
				repaintNow();
			}

			// A win needs all 12 cells blue or green.
			if (goodCells == sizeX * sizeY) {
				play("win.wav");
				message("Поздравляю, Вы выиграли!");
				options.wins++;
				newGame();
			}
		}
	}

	/**
	 * 1 if cell k holds exactly value s, else 0.
	 */
	private int nfilled(int s, int k) {
		return (options.Field[k] == s ? 1 : 0);
	}

	// Число соседей цвета s (поле замкнуто по краям)
	private int nears(int s, int i, int j) {
		// Every cell has eight neighbours because both axes wrap. For index 0, left is 0 + 3 - 1 =
		// 2, up is 0 + 3 * 3 = 9 and upper-left is 11. With s == 0, empty neighbours are counted.
		int index = j * sizeX + i;
		int neighbours = 0;
		int neighbour;

		//  Слева
		if (index % sizeX == 0) {
			neighbour = index + sizeX - 1;
		} else {
			neighbour = index - 1;
		}

		neighbours += nfilled(s, neighbour);

		//  Справа
		if ((index + 1) % sizeX == 0) {
			neighbour = index - sizeX + 1;
		} else {
			neighbour = index + 1;
		}

		neighbours += nfilled(s, neighbour);

		//  Вверх ^
		if (index < sizeX) {
			neighbour = index + (sizeY - 1) * sizeX;
		} else {
			neighbour = index - sizeX;
		}

		neighbours += nfilled(s, neighbour);

		//  Вниз v
		if (index < (sizeY - 1) * sizeX) {
			neighbour = index + sizeX;
		} else {
			neighbour = index - (sizeY - 1) * sizeX;
		}

		neighbours += nfilled(s, neighbour);

		// Левый верхний
		if (index < sizeX) {
			if (index == 0) {
				neighbour = sizeX * (sizeY - 1) + sizeX - 1;
			} else {
				neighbour = sizeX * (sizeY - 1) + index - 1;
			}
		} else if (index % sizeX == 0) {
			neighbour = index - 1;
		} else {
			neighbour = index - sizeX - 1;
		}

		neighbours += nfilled(s, neighbour);

		// Правый верхний
		if (index < sizeX) {
			if (index == sizeX - 1) {
				neighbour = sizeX * (sizeY - 1);
			} else {
				neighbour = sizeX * (sizeY - 1) + index + 1;
			}
		} else if ((index + 1) % sizeX == 0) {
			// Right column below the top row: index - 2 * sizeX + 1 is the left end of the row
			// above (5 gives 0).
			neighbour = index - sizeX * 2 + 1;
		} else {
			neighbour = index - sizeX + 1;
		}

		neighbours += nfilled(s, neighbour);

		// Левый нижний
		if (index % sizeX == 0) {

			if (index == (sizeY - 1) * sizeX) {
				neighbour = sizeX - 1;
			} else {

				// Left column above the bottom row: index + 2 * sizeX - 1 is the right end of the
				// next row (0 gives 5).
				neighbour = index + sizeX * 2 - 1;
			}
		} else if (index > (sizeY - 1) * sizeX) {

			neighbour = index - (sizeY - 1) * sizeX - 1;
		} else {

			neighbour = index + sizeX - 1;
		}

		neighbours += nfilled(s, neighbour);

		// Правый нижний
		if ((index + 1) % sizeX == 0) {

			if (index == sizeX * sizeY - 1) {
				neighbour = 0;
			} else {
				neighbour = index + 1;
			}
		} else if (index >= (sizeY - 1) * sizeX) {

			neighbour = index - (sizeY - 1) * sizeX + 1;
		} else {

			neighbour = index + sizeX + 1;
		}

		neighbours += nfilled(s, neighbour);

		return neighbours;
	}

	private int filled(int i, int j) {
		return (options.Field[j * sizeX + i] == 0 ? 0 : 1);
	}

	/**
	 * Builds the next generation in Temp while reading only the old Field, which is replaced after
	 * the full pass. An empty cell with exactly 3 empty neighbours gets a random colour. A
	 * coloured cell with 2 to 4 neighbours of its own colour keeps its value and picture, and any
	 * other cell empties. Cell (x, y), just set by the player, is exempt.
	 */
	public void analysis(int x, int y) {
		// Пересчитать соседние клетки

		for (int j = 0; j < sizeY; j++) {
			for (int i = 0; i < sizeX; i++) {
				int neighbours = nears(options.Field[j * sizeX + i], i, j);
				String image;

				if (filled(i, j) == 0) {
					// Заполнения для поля (j,i)
					if (neighbours == 3) {
						int button = 1 + Rand.get(3);
						if(button==3) button ++;
						Temp[j * sizeX + i] = button;
						image = getImageName(Temp[j * sizeX + i]);
					} else {
						Temp[j * sizeX + i] = 0;
						image = "void";
					}
				} else {
					if ((neighbours > 1)&&(neighbours < 5)) {
						image = scrImages[j * sizeX + i];
						Temp[j * sizeX + i] = options.Field[j * sizeX + i];
					} else {
						// клетка пустеет
						Temp[j * sizeX + i] = 0;
						image = "void";
					}
				}
	
				if (i == x && j == y) {
					Temp[j * sizeX + i] = options.Field[j * sizeX + i];
					image = scrImages[j * sizeX + i];
				}
				scrImages[j * sizeX + i] = image;

				// Перерисовать клетку
				mode = MODE_MOVE;
				this.mx = i;
				this.my = j;
				// One synchronous paint per cell, so the board is redrawn cell by cell from the
				// new scrImages while Field still holds old values.
				repaintNow();
			}
		}

		for (int j = 0; j < sizeY; j++) {
			for (int i = 0; i < sizeX; i++) {
				options.Field[j * sizeX + i] = Temp[j * sizeX + i];
			}
		}
	}

	/**
	 * Any command returns to the screen that was current when this canvas was built; cmdExit also
	 * asks the midlet to exit.
	 */
	public void commandAction(Command command, Displayable displayable) {
		dpy.setCurrent(prev);

		if (command == cmdExit) {
			app.exitMIDlet();
		}
	}

	/**
	 * s of 1, 2 or 4 sets that colour, while s of 0 fills an empty cell with a random colour or
	 * empties a filled one. Field must be set before analysis() reads it, and count() must follow
	 * analysis() so it scores the new generation.
	 */
	public void move(int s, int i, int j) {
		int index = j * sizeX + i;
		int filler = options.Field[index];

		if (s == 0) {
			// Пустая клетка заполняется случайным цветом, заполненная очищается
			if (filler == 0) {
				int button = 1 + Rand.get(3);

				if (button == 3) {
					button++;
				}
				filler = button;
			} else {
				filler = 0;
			}
		} else {
			filler = s;
		}

		String image = getImageName(filler);
		options.Field[index] = filler;
		scrImages[index] = image;

		// Перерисовать клетку
		mode = MODE_MOVE;
		this.mx = i;
		this.my = j;
		repaintNow();
		analysis(i, j);
		play("step.wav");
		count();
	}
}
