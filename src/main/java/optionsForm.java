/*
 * Builds a settings form with two single-entry checkboxes, move sound and clearing results, and
 * applies them on OK. The sound box sets options.sound to 1 or 0, and a ticked clear box zeroes
 * options.wins and options.losses. OK and Cancel both return to the screen that was current when
 * the form was built.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class optionsForm
	extends Form
	implements CommandListener {
	private midlet midlet;

	private Display dpy;

	private Displayable prev;

	private Command cmdCancel;

	private Command cmdOK;

	private ChoiceGroup inputSound;

	private ChoiceGroup clearCount;

	public optionsForm(midlet midlet) {
		super("Настройки");
		this.midlet = midlet;
		dpy = Display.getDisplay(midlet);
		prev = dpy.getCurrent();
		cmdCancel = new Command("Отмена", Command.CANCEL, 0);
		cmdOK = new Command("OK", Command.OK, 1);
		inputSound = new ChoiceGroup("", Choice.MULTIPLE);
		inputSound.append("Сигнал хода", null);
		if (options.sound != 0) {
			inputSound.setSelectedIndex(0, true);
		} else {
			inputSound.setSelectedIndex(0, false);
		}

		clearCount = new ChoiceGroup("", Choice.MULTIPLE);
		clearCount.append("Очистить результаты", null);
		// The clear box starts unticked on every new form, so results are cleared only when it is
		// ticked before this OK.
		clearCount.setSelectedIndex(0, false);

		append(inputSound);
		append(clearCount);

		addCommand(cmdCancel);
		addCommand(cmdOK);

		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == cmdCancel) {
			dpy.setCurrent(prev);
		} else if (command == cmdOK) {
			// Поддержка звука
			if (inputSound.isSelected(0)) {
				options.sound = 1;
			} else {
				options.sound = 0;
			}

			// Очистка результатов
			if (clearCount.isSelected(0)) {
				options.wins = 0;
				options.losses = 0;
			}
	    
			dpy.setCurrent(prev);
		}
	}
}
