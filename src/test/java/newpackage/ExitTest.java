/*
 * Checks the exit confirmation screen, which is menu entry 6. The back key and a top-right tap
 * return to the menu. The confirm key, a top-left press and the back key on the main menu each end
 * the MIDlet, and the game is started again after each one.
 */
package newpackage;

import static newpackage.RunningGame.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so this job runs in a JVM of its own and starts the game anew. */
public class ExitTest {

    @Test
    public void exitAsksFirstAndEachWayOutEndsTheMidlet() throws Exception {
        start();
        openMenuEntry(6);
        assertEquals(12, GameState.state);
        key(-7);
        assertEquals(2, GameState.state);
        openMenuEntry(6);
        tap(0.8f, -0.8f);
        assertEquals(2, GameState.state);

        openMenuEntry(6);
        endsTheMidlet(() -> key(-6));
        openMenuEntry(6);
        endsTheMidlet(() -> press(-0.8f, -0.8f));
        toMainMenu();
        endsTheMidlet(() -> key(-7));
    }

    /**
     * Waits until the bridge reports another MIDlet and checks the canvas is gone, then clears
     * canvas so start launches a fresh game for the next step.
     */
    private static void endsTheMidlet(Action action) throws Exception {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        action.run();
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(canvas, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        canvas = null;
        start();
    }

    interface Action {
        void run() throws Exception;
    }
}
