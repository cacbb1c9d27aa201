package newpackage;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Starts the MIDlet in-process as the host does and drives its canvas on the emulator's event
 * thread, where the host delivers keys and touches and where paint runs.
 */
final class RunningGame {

    static GameCanvas canvas;
    /** The centre colours the screen showed, in order, while the game started. */
    static final List<Integer> startColours = new ArrayList<Integer>();

    static GameCanvas start() throws Exception {
        if (canvas == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                    "newpackage.EasterEggFight"});
            long end = System.currentTimeMillis() + 30000;
            while (GameState.state != 2 && System.currentTimeMillis() < end) {
                int colour = screenPixel(88, 110);
                // The screen is white until the first paint, and the frame that leaves the splash
                // draws nothing on the black it is cleared to.
                if (colour != 0xFFFFFF && colour != 0 && (startColours.isEmpty()
                        || startColours.get(startColours.size() - 1) != colour)) {
                    startColours.add(colour);
                }
                Thread.sleep(5);
            }
            canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            await(() -> screenPixel(88, 110) == pixel(canvas.menuBgImage, 88, 110));
            startColours.add(screenPixel(88, 110));
        }
        return canvas;
    }

    interface Condition {
        boolean holds() throws InterruptedException;
    }

    static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    static void awaitState(int state) throws InterruptedException {
        await(() -> GameState.state == state);
    }

    /** Waits until the game has painted the given number of further frames. */
    static void awaitFrames(int frames) throws InterruptedException {
        for (int i = 0; i < frames + 1; i++) {
            onEventThread(() -> canvas.repaint());
        }
    }

    static void onEventThread(Runnable action) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        assertTrue("event thread stuck", done.await(30, TimeUnit.SECONDS));
    }

    static void key(int keyCode) throws InterruptedException {
        onEventThread(() -> canvas.keyPressed(keyCode));
        onEventThread(() -> canvas.keyReleased(keyCode));
    }

    static void press(float x, float y) throws InterruptedException {
        onEventThread(() -> canvas.pointerPressed(screenX(x), screenY(y)));
    }

    static void release(float x, float y) throws InterruptedException {
        onEventThread(() -> canvas.pointerReleased(screenX(x), screenY(y)));
    }

    static void tap(float x, float y) throws InterruptedException {
        press(x, y);
        release(x, y);
    }

    static int screenX(float x) {
        return (int) ((x + 1f) * GameState.screenWidth / 2f);
    }

    static int screenY(float y) {
        return (int) ((1f - y) * GameState.screenHeight / 2f);
    }

    /** Reads the emulator's screen on the event thread, between two paints. */
    static int screenPixel(int x, int y) throws InterruptedException {
        int[] colour = {0xFFFFFF};
        onEventThread(() -> {
            Image screen = ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage();
            if (screen != null) {
                colour[0] = pixel(screen, x, y);
            }
        });
        return colour[0];
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Sets the clock of the round in play to its last seconds and waits for the game over. */
    static void runOutTheClock() throws InterruptedException {
        onEventThread(() -> {
            canvas.minutes = 0;
            canvas.seconds = 3;
        });
        awaitState(8);
    }

    /** Brings the game to the main menu with nothing highlighted, as after the start. */
    static void toMainMenu() throws InterruptedException {
        onEventThread(() -> {
            GameState.state = 2;
            canvas.menuChoice = 0;
            canvas.level = 1;
        });
    }

    /** Opens the main menu entry at the given place in its order: 1 Play to 6 Exit. */
    static void openMenuEntry(int entry) throws InterruptedException {
        toMainMenu();
        for (int i = 0; i < entry; i++) {
            key(-2);
        }
        key(-5);
    }
}
