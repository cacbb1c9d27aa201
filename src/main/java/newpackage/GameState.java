package newpackage;

/**
 * State shared by the MIDlet, the canvas and the controller. state is the screen shown: 0 logo and
 * splash, 2 main menu, 5 play, 7 help, 8 game over, 9 about, 10 pause, 12 exit confirmation, 14
 * high score. The sizes are floats so that divisions by them keep their fraction.
 */
public final class GameState {

    static int state;
    static float screenWidth;
    static float screenHeight;
    static float clipWidth;
    static float clipHeight;
    static boolean soundOn;
}
