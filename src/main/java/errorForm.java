/*
 * Shows text in a form with one OK command, and on any command returns the display to whichever
 * screen was current when the form was built.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class errorForm
	extends Form
	implements CommandListener {
	private Display dpy;

	private Displayable prev;

	private Command cmdOK;

	public errorForm(Display display, String title) {
		super(title);
		dpy = display;
		// The screen to return to is captured here, so the form must be built before the display
		// changes.
		prev = dpy.getCurrent();
		cmdOK = new Command("OK", Command.OK, 1);
		addCommand(cmdOK);
		setCommandListener(this);
	}

	public void show(String text) {
		append(text);
		dpy.setCurrent(this);
	}

	public void commandAction(Command command, Displayable displayable) {
		dpy.setCurrent(prev);
	}
}
