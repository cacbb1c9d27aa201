/*
 * Starts the game only once: the first startApp builds a GameCanvas, shows it and runs it on its
 * own thread. pauseApp moves state 5, play, to 10, where touches offer resume or main menu.
 */
package newpackage;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class EasterEggFight extends MIDlet {

    public boolean gamestart;
    private GameCanvas gameCanvas;


    public void startApp() {
        try {
            // gamestart stops a later startApp, after a pause, from building a second canvas and
            // thread.
            if (gamestart == false) {
                gameCanvas = new GameCanvas(this);
                Display.getDisplay(this).setCurrent(gameCanvas);

                Thread t = new Thread(gameCanvas);
                t.start();
                gamestart = true;
            }

        } catch (Exception e) {
        }
    }

    protected void pauseApp() {
        try {
            if (GameState.state == 5) {
                GameState.state = 10;
            }
        } catch (Exception e) {
        }
    }

    protected void destroyApp(boolean unconditional) {
    }
}
