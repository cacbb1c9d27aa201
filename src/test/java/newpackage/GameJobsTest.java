/*
 * Drives each job end to end through RunningGame, with keys and touches sent to one shared canvas
 * on the event thread and results read back from GameState, canvas fields and screen pixels. Each
 * test first brings the game to a known screen with toMainMenu or openMenuEntry. Touch points are
 * in -1..1 units with y up.
 */
package newpackage;

import static newpackage.RunningGame.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job the game offers, driven as the emulator drives it. */
public class GameJobsTest {

    static GameCanvas game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = start();
    }

    @Before
    public void soundOff() throws InterruptedException {
        // Each test starts with sound off, so openMenuEntry(3) below must turn it on.
        onEventThread(() -> GameState.soundOn = false);
    }

    @Test
    public void startShowsLogoThenSplashThenMenuAndResumeKeepsTheCanvas() throws Exception {
        // startColours holds the centre pixels seen during start, so logo, splash and menu
        // background must appear in that order.
        assertEquals(Arrays.asList(pixel(game.logoImage, 88, 110), pixel(game.splashImage, 88, 110),
                pixel(game.menuBgImage, 88, 110)), startColours);
        // Every Image field, and every element of each Image[] field, must be loaded.
        for (Field field : GameCanvas.class.getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getType() == Image.class) {
                assertNotNull(field.getName(), field.get(game));
            } else if (field.getType() == Image[].class) {
                for (Image image : (Image[]) field.get(game)) {
                    assertNotNull(field.getName(), image);
                }
            }
        }

        // A second startApp, as on resume, must keep the same canvas shown and leave exactly one
        // thread running GameCanvas.run.
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).startApp();
        awaitFrames(2);
        assertSame(game, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        int loops = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(GameCanvas.class.getName()) && frame.getMethodName().equals("run")) {
                    loops++;
                }
            }
        }
        assertEquals(1, loops);
    }

    @Test
    public void mainMenuKeysMoveTheHighlightWrapAndOpenTheEntry() throws Exception {
        toMainMenu();
        key(-5);
        awaitFrames(1);
        assertEquals(2, GameState.state);
        // Up from 0 wraps to 6 and down from 6 wraps to 1. Two ups from 1 then give 6 and 5.
        key(-1);
        assertEquals(6, game.menuChoice);
        key(-2);
        assertEquals(1, game.menuChoice);
        key(-1);
        key(-1);
        assertEquals(5, game.menuChoice);
        awaitFrames(1);
        // The highlighted About image must have its top-left corner at (-0.4, -0.5). On a 176 by
        // 220 screen that is pixel (52, 165).
        assertEquals(pixel(game.aboutUsTextSelected, 0, 0), screenPixel(screenX(-0.4f), screenY(-0.5f)));
        key(-5);
        assertEquals(9, GameState.state);
    }

    @Test
    public void mainMenuTouchHighlightsOnPressAndOpensOnRelease() throws Exception {
        toMainMenu();
        // A press on Help only highlights it (choice 4), and the release at the same point opens
        // it.
        press(0.4f, 0.0f);
        assertEquals(4, game.menuChoice);
        assertEquals(2, GameState.state);
        awaitFrames(1);
        assertEquals(pixel(game.helpButtonSelected, 0, 0), screenPixel(screenX(0.4f), screenY(0.0f)));
        release(0.4f, 0.0f);
        assertEquals(7, GameState.state);
    }

    @Test
    public void roundByKeysScoresPunchesLosesOnHitsAndEndsWhenTheClockRunsOut() throws Exception {
        // A fresh round starts at score 0 with 19 minutes, and its clock counts down within three
        // frames.
        openMenuEntry(1);
        assertEquals(5, GameState.state);
        assertEquals(0, game.score);
        assertEquals(19, game.minutes);
        int seconds = game.seconds;
        awaitFrames(3);
        assertTrue(game.seconds < seconds);
        await(() -> game.eggX > -1.2f);
        assertEquals(1.2f, game.ballX, 0);

        // Number keys 6 and 4 (codes 54 and 52) set the facing right and left.
        key(54);
        assertTrue(game.facingRight && !game.facingLeft);
        key(52);
        assertTrue(game.facingLeft && !game.facingRight);
        // keyPressed is sent alone so the punch stays held. While it is held the score reaches 10,
        // and after the release a hit brings it to 5.
        onEventThread(() -> game.keyPressed(53));
        assertTrue(game.punching);
        await(() -> game.score == 10);
        onEventThread(() -> game.keyReleased(53));
        assertFalse(game.punching);
        await(() -> game.score == 5);

        // toMainMenu set level 1, so running the clock out raises it to 2.
        runOutTheClock();
        assertEquals(2, game.level);
    }

    @Test
    public void roundByTouchMovesPunchesSwipesAndPauses() throws Exception {
        toMainMenu();
        // (-0.4, 0.5) is Play, the two bottom-left points set the facing, and holding (0.87,
        // -0.88) punches.
        tap(-0.4f, 0.5f);
        assertEquals(5, GameState.state);
        tap(-0.6f, -0.88f);
        assertTrue(game.facingRight && !game.facingLeft);
        tap(-0.87f, -0.88f);
        assertTrue(game.facingLeft && !game.facingRight);
        assertFalse(GameState.soundOn);
        press(0.87f, -0.88f);
        assertTrue(game.punching);
        release(0.87f, -0.88f);
        assertFalse(game.punching);

        // The shot launches once a run, and an earlier release during play may have launched it.
        onEventThread(() -> game.projectile.y = -100f);
        // A drag from the centre to (0.3, 0.2) launches the shot at y -0.9.
        press(0.0f, 0.0f);
        release(0.3f, 0.2f);
        assertEquals(-0.9f, game.projectile.y, 0);

        // The top-right corner pauses on release, not on press.
        press(0.9f, 0.9f);
        assertEquals(5, GameState.state);
        release(0.9f, 0.9f);
        assertEquals(10, GameState.state);
    }

    @Test
    public void pauseOpensFromEachSourceAndResumeKeepsTheRound() throws Exception {
        // Pausing with the back key freezes score and clock across three frames. The two-entry
        // pause menu wraps between 1 and 2, and select on 2 resumes.
        openMenuEntry(1);
        onEventThread(() -> game.score = 20);
        key(-7);
        assertEquals(10, GameState.state);
        int minutes = game.minutes;
        int seconds = game.seconds;
        awaitFrames(3);
        key(-1);
        assertEquals(2, game.menuChoice);
        key(-2);
        assertEquals(1, game.menuChoice);
        key(-2);
        assertEquals(2, game.menuChoice);
        key(-5);
        assertEquals(5, GameState.state);
        assertEquals(20, game.score);
        assertEquals(minutes, game.minutes);
        assertEquals(seconds, game.seconds);

        // The host's pauseApp also pauses the round. A tap at (0, 0.6) leaves it paused, and (0.4,
        // -0.4) resumes.
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).pauseApp();
        assertEquals(10, GameState.state);
        tap(0.0f, 0.6f);
        assertEquals(10, GameState.state);
        tap(0.4f, -0.4f);
        assertEquals(5, GameState.state);

        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Showing another screen pauses the round too, and (-0.4, -0.4) on the pause screen leads
        // to the main menu.
        display.setCurrent(new Form("away"));
        awaitState(10);
        display.setCurrent(game);
        tap(-0.4f, -0.4f);
        assertEquals(2, GameState.state);
    }

    @Test
    public void gameOverShowsTheScoreAndLeadsToTheMenuOrANewRound() throws Exception {
        openMenuEntry(1);
        // With two seconds left the round ends in game over, which must draw fontChars[4] with its
        // corner at (0.1, -0.299) for score 30.
        onEventThread(() -> {
            game.score = 30;
            game.minutes = 0;
            game.seconds = 2;
        });
        awaitState(8);
        awaitFrames(1);
        assertEquals(pixel(game.fontChars[4], 0, 0), screenPixel(screenX(0.1f), screenY(-0.299f)));
        key(-6);
        assertEquals(2, GameState.state);

        openMenuEntry(1);
        runOutTheClock();
        // On game over key -7 starts a new round at score 0 that keeps level 2, and the ball then
        // moves off 1.2.
        key(-7);
        assertEquals(5, GameState.state);
        assertEquals(0, game.score);
        assertEquals(2, game.level);
        await(() -> game.ballX < 1.2f);

        runOutTheClock();
        // By touch, (-0.8, -0.8) leads to the menu and (0.8, -0.8) to a new round. The state is
        // forced back to 8 in between.
        tap(-0.8f, -0.8f);
        assertEquals(2, GameState.state);
        onEventThread(() -> GameState.state = 8);
        tap(0.8f, -0.8f);
        assertEquals(5, GameState.state);
    }

    @Test
    public void highScoreShowsTheBestScoreOfTheRunAndGoesBack() throws Exception {
        // totalScore keeps the run's best, so one frame at 500 and then one at 0 leaves it at 500.
        openMenuEntry(1);
        onEventThread(() -> game.score = 500);
        awaitFrames(1);
        onEventThread(() -> game.score = 0);
        awaitFrames(1);
        assertEquals(500, game.totalScore);
        openMenuEntry(2);
        assertEquals(14, GameState.state);
        key(-7);
        assertEquals(2, GameState.state);
        openMenuEntry(2);
        tap(0.85f, -0.85f);
        assertEquals(2, GameState.state);
    }

    @Test
    public void soundTogglesFromMenuAndRoundAndDrivesTheMusic() throws Exception {
        // Entry 3 turns sound on and the menu shows soundImage1 at its box. Turning it off shows
        // soundImage2.
        openMenuEntry(3);
        assertTrue(GameState.soundOn);
        toMainMenu();
        awaitFrames(1);
        assertEquals(pixel(game.soundImage1, 0, 0), screenPixel(screenX(-0.4f), screenY(0.0f)));
        tap(-0.4f, 0.0f);
        assertFalse(GameState.soundOn);
        toMainMenu();
        awaitFrames(1);
        assertEquals(pixel(game.soundImage2, 0, 0), screenPixel(screenX(-0.4f), screenY(0.0f)));

        openMenuEntry(1);
        // In a round key -6 turns sound on and the music starts. Pausing leaves the player
        // prefetched, and resuming starts it again. Game over stops it and starts the game-over
        // player.
        key(-6);
        assertTrue(GameState.soundOn);
        awaitFrames(1);
        assertEquals(Player.STARTED, player("bgPlayer").getState());
        key(-7);
        awaitFrames(1);
        assertEquals(Player.PREFETCHED, player("bgPlayer").getState());
        key(-1);
        key(-5);
        awaitFrames(1);
        assertEquals(Player.STARTED, player("bgPlayer").getState());
        runOutTheClock();
        awaitFrames(1);
        assertEquals(Player.PREFETCHED, player("bgPlayer").getState());
        assertEquals(Player.STARTED, player("gameOverPlayer").getState());
        key(-6);
        openMenuEntry(1);
        key(-6);
        assertFalse(GameState.soundOn);
    }

    private static Player player(String name) throws Exception {
        Field field = GameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Player) field.get(game);
    }

    @Test
    public void helpAndAboutOpenAndGoBack() throws Exception {
        openMenuEntry(4);
        assertEquals(7, GameState.state);
        key(-7);
        assertEquals(2, GameState.state);
        openMenuEntry(5);
        assertEquals(9, GameState.state);
        // On the about screen the top-right press sets menuIndex to 100 before the release returns
        // to the menu.
        press(0.85f, -0.85f);
        assertEquals(100, game.menuIndex);
        release(0.85f, -0.85f);
        assertEquals(2, GameState.state);
    }

    @Test
    public void scoreStoreHoldsTheSlotsWrittenAtStartAndTheNextStartKeepsThem() throws Exception {
        // The store lives in memory for this JVM, and every slot must read 0 before the save. A
        // new GameCanvas built afterwards must leave slot 0 at 120.
        ScoreStore store = new ScoreStore();
        for (int i = 0; i < 3; i++) {
            assertEquals(0, store.loadScore(i));
        }
        store.saveScores(new int[] {120, 45, 7});
        assertEquals(45, store.loadScore(1));
        assertEquals(7, store.loadScore(2));
        onEventThread(() -> {
            new GameCanvas(MIDletBridge.getCurrentMIDlet());
            GameState.state = 2;
        });
        assertEquals(120, store.loadScore(0));
    }
}
