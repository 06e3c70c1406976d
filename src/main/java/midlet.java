/*
 * Runs the game's main menu: it builds an icon list, reads settings on start and sends each menu
 * choice to the game canvas, a statistics alert, the settings form, a help screen, an about alert
 * or exit. The static game_is_over flag, which other classes share, decides whether picking
 * continue starts a fresh game, and settings are written and closed on destroy.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class midlet extends MIDlet implements CommandListener{
    private Display display;
    private List main;
    private options settings;
    private String[] menu = new String[] {
        "Продолжить игру",
        "Новая игра",
        "Результаты",
        "Настройки",
        "Помощь",
        "О программе",
        "Выход"};
    private Image[] icons = {
        null,null,null,null,null,null,null
    };

    public midlet() {
        display=Display.getDisplay(this);

        settings=new options(midletCanvas.sizeX,midletCanvas.sizeY);

        // Loads /icons/1.png to /icons/7.png into slots 0 to 6; a missing or unreadable image
        // leaves its slot null.
        for (int i=1; i<8; i++) {
            try {
                icons[i-1]=Image.createImage("/icons/"+i+".png");
            } catch(IOException e){
            }
        }
        main = new List(gameName,Choice.IMPLICIT,menu,icons);
        main.setCommandListener(this);
    }

    protected void startApp() {
        // Each start clears the game-over flag before the settings are loaded and the menu is
        // shown.
        game_is_over=false;

        settings.read();

        display.setCurrent(main);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean cond) {
        // Settings are written before they are closed, and only then is the platform told the
        // MIDlet is done.
        settings.write();
        settings.close();
        notifyDestroyed();
    }

    public void exitMIDlet() {
        this.destroyApp(true);
    }

    public static String gameName="TVMania";
    public static boolean game_is_over=true;

    public void commandAction(Command command, Displayable displayable) {
       if (command==List.SELECT_COMMAND) {
           midletCanvas canvas;
           switch (main.getSelectedIndex()) {
               case 1:
               // Both continue (0) and new game (1) open a new canvas; newGame runs when new game
               // is picked or game_is_over is set, so continue after a finished game still starts
               // a fresh one.
               case 0:
                    canvas = new midletCanvas(this);

                    if ((main.getSelectedIndex()==1) || game_is_over) {
                        canvas.newGame();
                    }

                    game_is_over=false;
                    display.setCurrent(canvas);
               break;

               case 2:
                    // Shows the win and loss counts kept as static fields of options; once the
                    // alert is dismissed, the menu, which is still current, comes back.
                    display.setCurrent(new Alert(menu[2],"Побед: "+options.wins+"\nПоражений: "+options.losses,null,AlertType.INFO),display.getCurrent());
               break;

               case 3:
                   optionsForm options_form = new optionsForm(this);
                   display.setCurrent(options_form);
               break;

               case 4: {StringBuffer alert_buffer = new StringBuffer();
                    alert_buffer.append("Правила игры ").append(gameName).append(":\n");
                    alert_buffer.append("Вы - телеман и перед Вами телевизоры. Каждый телевизор может работать с красными, синими и зелеными программами.\n");
                    alert_buffer.append("Избавьтесь от пустых экранов и \"плохих\" (красных) программ, и заполните все телевизоры \"хорошими\" (синими и зелеными), чтобы выиграть.\n");
                    alert_buffer.append("Выберите переключаемый телевизор джойстиком или клавишами 1..9,*,0,#. Переключите телевизор на нужную программу (или между состояниями \"включено\" и \"выключено\") джойстиком или клавишами.\n");
                    alert_buffer.append("Табло внизу справа показывает, какая программа сейчас включена на выбранном телевизоре. Также это видно по фону рисунка в телевизоре.\n");
                    alert_buffer.append("Только кажется, что нет строгой закономерности в поведении телевизоров - она есть! Проверьте себя, как быстро Вы сумеете ее уловить.");
            
                    // The help text is shown through errorForm, with the help menu entry as its
                    // title.
                    errorForm ef = new errorForm(display,menu[4]);
                    ef.show(alert_buffer.toString());
                }
               break;

               case 5: {StringBuffer about_buffer = new StringBuffer(100);

                        display.setCurrent(new Alert(menu[5],about_buffer.append(gameName).append("\nv1.0\n(C) Nemo, nemo@mail.example").toString(),null,AlertType.INFO),display.getCurrent());
               }
               break;

               case 6:
                    // The title changes first, so the list shows a closing message while the
                    // settings are saved.
                    main.setTitle("Завершение...");
                    exitMIDlet();
               break;

               default:
           }
       }
    }
}
