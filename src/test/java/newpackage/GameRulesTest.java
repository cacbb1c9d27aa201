/*
 * Checks single rules by calling canvas and controller methods directly on the event thread, so no
 * frame runs between steps. The controller comes from GameCanvas's private controller field, and
 * paint draws into an off-screen 176 by 220 image. Each block leaves state at 14, the high-score
 * screen, rather than in a round.
 */
package newpackage;

import static newpackage.RunningGame.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, each checked on the event thread between two paints. */
public class GameRulesTest {

    static GameCanvas game;
    /**
     * scene is the canvas's own controller, so its updates act on the same game fields.
     */
    static SceneController scene;

    @BeforeClass
    public static void startGame() throws Exception {
        game = start();
        Field field = GameCanvas.class.getDeclaredField("controller");
        field.setAccessible(true);
        scene = (SceneController) field.get(game);
    }

    @Test
    public void punchesScoreTenAndHitsTakeFiveButNeverBelowZero() throws Exception {
        int[] scores = new int[5];
        onEventThread(() -> {
            GameState.state = 14;
            game.resetGame();
            game.eggX = game.bunnyX;
            game.eggY = -0.1f;
            game.punching = true;
            game.score = 5;
            scene.updateGame();
            scores[0] = game.score;
            scores[1] = game.kicking ? 1 : 0;

            game.resetGame();
            game.eggX = game.bunnyX;
            game.score = 7;
            scene.updateGame();
            scores[2] = game.score;
            game.resetGame();
            game.eggX = game.bunnyX;
            game.score = 3;
            scene.updateGame();
            scores[3] = game.score;

            // A draw of 0 sends the egg low, as 2 does, so the same kick meets it.
            game.resetGame();
            game.eggLane = 0;
            game.eggX = game.bunnyX;
            game.eggY = -0.4f;
            game.punching = true;
            game.score = 5;
            scene.updateGame();
            scores[4] = game.score;
        });
        assertArrayEquals(new int[] {10, 0, 2, 3, 10}, scores);
    }

    @Test
    public void clockRollsOverEachMinuteAndItsRunOutRaisesTheLevelWhichWrapsAfterSix() throws Exception {
        int[] seen = new int[5];
        onEventThread(() -> {
            Graphics g = Image.createImage(176, 220).getGraphics();
            GameState.state = 5;
            game.level = 6;
            game.minutes = 5;
            game.seconds = 1;
            game.paint(g);
            seen[0] = game.minutes;
            seen[1] = game.seconds;
            game.minutes = 0;
            game.seconds = 2;
            game.paint(g);
            seen[2] = GameState.state;
            seen[3] = game.level;
            GameState.state = 5;
            game.paint(g);
            seen[4] = game.level;
            GameState.state = 14;
        });
        assertArrayEquals(new int[] {4, 60, 8, 7, 1}, seen);
    }

    @Test
    public void touchBoxesAreInclusiveWithTheirMarginAndYPointsUp() throws Exception {
        int[] choices = new int[3];
        onEventThread(() -> {
            GameState.state = 2;
            // This point is the Play image's centre plus half its width plus a 5-pixel margin.
            // That pixel still picks Play, while one more picks nothing. y -0.5 lies below the
            // centre, on About (5).
            int x = screenX(-0.4f) + game.playImage.getWidth() / 2 + 5;
            int y = screenY(0.5f);
            game.menuChoice = 0;
            game.pointerPressed(x, y);
            choices[0] = game.menuChoice;
            game.menuChoice = 0;
            game.pointerPressed(x + 1, y);
            choices[1] = game.menuChoice;
            game.pointerPressed(screenX(-0.4f), screenY(-0.5f));
            choices[2] = game.menuChoice;
            GameState.state = 14;
        });
        assertEquals(1, choices[0]);
        assertEquals(0, choices[1]);
        assertEquals(5, choices[2]);
    }

    @Test
    public void scoreGlyphsStandOneGlyphApart() throws Exception {
        int[] lit = new int[2];
        onEventThread(() -> {
            Image image = Image.createImage(176, 220);
            Graphics g = image.getGraphics();
            g.setColor(0);
            g.fillRect(0, 0, 176, 220);
            // On a black image one row must light exactly three font widths and five digit widths,
            // so the glyphs stand side by side, one width apart.
            scene.drawTextImages(g, "888", 0.0f, 0.0f);
            scene.drawDigits(g, "19:60", 0, 150);
            lit[0] = litPixels(image, screenY(0.0f));
            lit[1] = litPixels(image, 155);
        });
        assertEquals(3 * game.fontChars[0].getWidth(), lit[0]);
        assertEquals(5 * game.numberChars[0].getWidth(), lit[1]);
    }

    /**
     * Counts the pixels in the row whose colour, with alpha dropped, is not black.
     */
    private static int litPixels(Image image, int row) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            if (pixel(image, x, row) != 0) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void spritesScaleToSeventyPercentAndRotateAboutTheirCentre() throws Exception {
        int[] marked = new int[100 * 50];
        marked[10 * 100 + 80] = 0xFFFF0000;
        Image image = Image.createRGBImage(marked, 100, 50, true);
        // A 100 by 50 image comes out 69 by 34, just under seventy percent of each side.
        Image scaled = GameCanvas.scaleImage(image, 0.5, 0.5);
        assertEquals(69, scaled.getWidth());
        assertEquals(34, scaled.getHeight());

        int[] square = new int[9];
        square[1] = 0xFFFF0000;
        // The top-middle red pixel of a 3 by 3 image turns 90 degrees about the centre to the
        // right-middle place, index 5.
        Image turned = GameCanvas.rotateImage(Image.createRGBImage(square, 3, 3, true), 90.0f);
        int[] rgb = new int[9];
        turned.getRGB(rgb, 0, 3, 0, 0, 3, 3);
        assertEquals(0xFFFF0000, rgb[5]);
        assertEquals(0, rgb[1]);
    }

    @Test
    public void blastFramesShowEachImageForTwoCallsAndWrap() throws Exception {
        int[] frames = new int[6];
        onEventThread(() -> {
            GameState.state = 14;
            // With both counts zero, each blast image is returned for two calls, and the pattern
            // is back at image 0 after four calls.
            game.comboCount = 0;
            game.hitCount = 0;
            for (int i = 0; i < frames.length; i++) {
                frames[i] = scene.nextFrame() == game.blastImages[0] ? 0 : 1;
            }
        });
        assertArrayEquals(new int[] {0, 0, 1, 1, 0, 0}, frames);
    }
}
