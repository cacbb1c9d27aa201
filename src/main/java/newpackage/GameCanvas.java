/*
 * Runs a full-screen game canvas: it loads every sprite and font strip at construction, keeps the
 * game's changing state in package-visible fields, and maps key and pointer input to screen
 * changes stored in GameState.state. When run() is handed to a thread it asks for a repaint about
 * every 25 ms. Each paint() draws the screen chosen by GameState.state, and during play it also
 * moves the egg and ball, animates the bunny, counts down the clock and then calls
 * SceneController.updateGame. SceneController is built with this canvas and reads these fields
 * through its game reference, so field names and values form a shared contract between the two.
 * resetGame must run before each round to restore positions, flags and the clock, and the two MIDI
 * players are started and stopped from paint according to the current state.
 */
package newpackage;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Held only so exitApp can call notifyDestroyed on it.
     */
    private MIDlet midlet;
    /**
     * Receives pointer events, holds the direction that handleActionKey flips, and supplies every
     * drawing helper used in paint.
     */
    private SceneController controller;
    /**
     * Must exist before loadImages runs, because loadImages reads the three saved score slots
     * through it and may seed them.
     */
    private ScoreStore storage;
    /**
     * Selection on the four-entry menu of state 3, wrapping between 1 and 4. During play, paint
     * treats the value 100 as highlighting the pause button. Every -7 key press sets it back to 1.
     */
    int menuIndex;
    /**
     * Filled from the three ScoreStore slots at the end of loadImages.
     */
    private int[] highScores;
    /**
     * Eleven equal-width cells cut from fontstrip.png in loadImages.
     */
    Image[] fontChars;
    /**
     * Picked again with SceneController.randomRange(1, 3) each time a kick or collision overlay is
     * drawn. In levels 3 to 6 the value 1 advances the egg and any other value advances the ball.
     */
    int attackState;
    /**
     * Play backgrounds, chosen by level in paint: bgImage for levels 1 and 4, bgImage1 for 2 and
     * 5, bgImage2 for 3 and 6.
     */
    Image bgImage;
    Image bgImage1;
    Image bgImage2;
    Image helpImage;
    Image aboutImage;
    Image menuBgImage;
    Image yesSelectedImage;
    Image yesImage;
    Image noImage;
    Image noSelectedImage;
    Image textImage;
    Image splashImage;
    Image shootImage;
    Image backButtonImage;
    Image backButtonSelected;
    Image playImage;
    Image playSelectedImage;
    Image helpButtonImage;
    Image helpButtonSelected;
    Image exitImage;
    Image exitSelected;
    Image soundImage3;
    Image soundImage1;
    Image soundImage2;
    Image soundImage4;
    Image gameOverImage;
    Image[] menuSelectImages;
    Image[] retryImages;
    Image scoreImage;
    Image scoreTextImage;
    Image pauseImage;
    Image pauseSelected;
    Image gamePausedImage;
    Image mainMenuImage;
    Image mainMenuSelected;
    Image resumeImage;
    Image resumeSelected;
    private Player bgPlayer;
    private Player gameOverPlayer;
    /**
     * Restored by resetGame together with bounceLimit and bounceStart.
     */
    float pulse;
    float bounceLimit;
    /**
     * paint clears wasHit and puts this back to -1.2 once it reaches 1.0.
     */
    float bounceStart;
    /**
     * Round counter read by resetGame. Any value of 6 or more is set back to 1 there, and the
     * values 1 to 5 reset the clock.
     */
    int stage;
    boolean fired;
    Image highscoreImage;
    Image highscoreSelected;
    Image aboutUsText;
    Image aboutUsTextSelected;
    Image logoImage;
    Image highscoreText;
    private int dialogIndex;
    int score;
    int totalScore;
    Projectile projectile;
    /**
     * Stays 0 unless loadImages runs to its end, where it becomes 2. It therefore shows whether
     * all resources and scores loaded without an exception.
     */
    int startupStage;
    /**
     * Three Hitbox instances with fixed float arguments, created in loadImages.
     */
    Hitbox[] hitboxes;
    private float timer;
    Image[] moveButtonImages;
    /**
     * While either flag is set, the matching move button is drawn at 70% size. facingRight also
     * selects the right-facing sprite set in paint.
     */
    boolean facingRight;
    boolean facingLeft;
    private Image fontStripWide;
    /**
     * Eleven cells cut from fontstripw.png in loadImages.
     */
    Image[] numberChars;
    /**
     * Countdown clock shown as MM:SS during play. paint decrements seconds once per painted frame,
     * so the clock counts frames, not wall-clock seconds.
     */
    int seconds;
    int minutes;
    boolean punching;
    boolean wasHit;
    boolean landed;
    Image timeImage;
    Image[] bunnyImages;
    /**
     * Idle counter for the left-facing sprite set, stored as a float but stepped by whole units.
     */
    float animFrame;
    Image[] eggImages;
    /**
     * Egg position in the coordinates passed to drawSprite. The egg enters at -1.2 and moves
     * right.
     */
    float eggX;
    float eggY;
    /**
     * Ball position. The ball enters at 1.2 and moves left.
     */
    float ballX;
    float ballY;
    Image[] blastImages;
    Image[] blastImages2;
    int comboCount;
    int hitCount;
    boolean collided;
    boolean hitRight;
    int bonus;
    int penalty;
    Image[] bunnyRightImages;
    int animTick;
    boolean kicking;
    boolean kickedRight;
    boolean collidedRight;
    boolean collidedLeft;
    /**
     * resetGame sets both lanes to 1. While punching, lane 1 picks the punch frame for the current
     * facing and any other value picks the alternative frame.
     */
    int eggLane;
    int ballLane;
    /**
     * For the egg, 1 moves it 0.06 per frame and 2 or 3 move it 0.02. For the ball, 1 moves it
     * 0.02 and 2 or 3 move it 0.03. Any other value leaves the object still.
     */
    int eggSpeedLevel;
    int ballSpeedLevel;
    boolean kickedLeft;
    boolean punchedRight;
    /**
     * Spin counters that select the last argument passed to drawScaledSprite for the egg and the
     * ball.
     */
    int eggFrame;
    int ballFrame;
    /**
     * Kept within 1 to 6, because paint wraps 7 or more back to 1. Level 1 shows only the egg,
     * level 2 only the ball, and levels 3 to 6 show both.
     */
    int level;
    /**
     * Shared cursor for the main menu (1 to 6), the pause dialog (1 main menu, 2 resume), and the
     * game-over and exit screens. resetGame sets it to 0, so no entry is highlighted until a key
     * moves it.
     */
    int menuChoice;
    /**
     * Bunny position, where all bunny frames and overlays are drawn.
     */
    float bunnyX;
    float bunnyY;
    float startX;
    /**
     * Shadow position, which stays fixed for the whole round.
     */
    float shadowX;
    float shadowY;

    /**
     * Sets default field values, then builds the controller, storage, images and the two MIDI
     * players in that order. Every failure is swallowed, so a partly built canvas is possible, and
     * startupStage tells whether loading finished.
     */
    public GameCanvas(MIDlet midlet) {
        controller = null;
        menuIndex = 1;
        pulse = 0.0F;
        bounceLimit = 1.1F;
        bounceStart = -1.2F;
        stage = 1;
        fired = false;
        dialogIndex = 0;
        score = 0;
        totalScore = 0;
        startupStage = 0;
        timer = 0.0F;
        // These clock values apply only until resetGame runs at the end of a complete loadImages,
        // which sets seconds to 60.
        seconds = 59;
        minutes = 19;
        eggX = -1.2F;
        eggY = -0.1F;
        ballX = 1.2F;
        ballY = -0.4F;
        level = 1;
        this.midlet = midlet;
        // Full-screen mode is set before the size is read, so GameState receives the enlarged
        // drawing area rather than the normal one.
        setFullScreenMode(true);
        GameState.screenWidth = getWidth();
        GameState.screenHeight = getHeight();
        GameState.clipWidth = GameState.screenWidth;
        GameState.clipHeight = GameState.screenHeight;
        // State 0 is the logo and splash sequence that paint steps through.
        GameState.state = 0;
        try {
            controller = new SceneController(this);
            storage = new ScoreStore();
            // Runs after storage exists, because loading ends by reading the score slots.
            loadImages();
            try {
                // If either player cannot be created, its field stays null. The music methods
                // catch the exceptions that follow, so sound then simply stays silent.
                bgPlayer = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
                gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gover.mid"), "audio/midi");
            } catch (MediaException ex) {
            } catch (IOException ex) {
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Loads every resource through loadImage, which returns null for a missing or unreadable file
     * instead of throwing, so a bad image only leaves its own field null. Any other exception
     * stops loading at that point, which leaves later fields unset and startupStage at 0.
     */
    private void loadImages() {
        try {
            // Left-facing set. Frames 0 and 1 alternate while idle, 2 and 3 are chosen while
            // punching according to eggLane, and 4 is drawn under collision overlays.
            bunnyImages = new Image[5];
            bunnyImages[0] = loadImage("bunny0.png");
            bunnyImages[1] = loadImage("bunny1.png");
            bunnyImages[2] = loadImage("kick.png");
            bunnyImages[3] = loadImage("hand.png");
            bunnyImages[4] = loadImage("collide.png");
            // Right-facing set. Frames 0 and 4 are chosen while punching according to ballLane, 1
            // and 2 alternate while idle, and 3 sits under kick and collision overlays.
            bunnyRightImages = new Image[5];
            bunnyRightImages[0] = loadImage("bunnyright.png");
            bunnyRightImages[1] = loadImage("bunnyright1.png");
            bunnyRightImages[2] = loadImage("bunnyright2.png");
            bunnyRightImages[3] = loadImage("collideRight.png");
            bunnyRightImages[4] = loadImage("bunnyrightpunch.png");
            blastImages = new Image[2];
            blastImages[0] = loadImage("blast0.png");
            blastImages[1] = loadImage("blast1.png");
            blastImages2 = new Image[2];
            blastImages2[0] = loadImage("blast2.png");
            blastImages2[1] = loadImage("blast3.png");
            // Index 0 is drawn at eggX, index 1 at ballX and index 2 at shadowX.
            eggImages = new Image[3];
            eggImages[0] = loadImage("egg0.png");
            eggImages[1] = loadImage("egg1.png");
            eggImages[2] = loadImage("shadow.png");
            fontStripWide = loadImage("fontstripw.png");
            // Integer division drops leftover columns. For example, a 115-pixel strip gives
            // 10-pixel cells and its last 5 columns are never used.
            int charWidth = fontStripWide.getWidth() / 11;
            int height = fontStripWide.getHeight();
            numberChars = new Image[11];
            for (int i = 0; i < 11; i++) {
                numberChars[i] = Image.createImage(fontStripWide, i * charWidth, 0, charWidth, height, 0);
            }
            moveButtonImages = new Image[2];
            moveButtonImages[0] = loadImage("moveleft.png");
            moveButtonImages[1] = loadImage("moveright.png");
            highscoreImage = loadImage("highscore.png");
            highscoreSelected = loadImage("highscore1.png");
            aboutUsText = loadImage("aboutUsText.png");
            aboutUsTextSelected = loadImage("aboutUsText1.png");
            highscoreText = loadImage("highscoreText.png");
            noImage = loadImage("no.png");
            noSelectedImage = loadImage("no1.png");
            yesImage = loadImage("yes.png");
            yesSelectedImage = loadImage("yes1.png");
            textImage = loadImage("text.png");
            menuSelectImages = new Image[2];
            menuSelectImages[1] = loadImage("menu_select.png");
            menuSelectImages[0] = loadImage("menu_unselect.png");
            retryImages = new Image[2];
            retryImages[1] = loadImage("retry_select.png");
            retryImages[0] = loadImage("retry_unselect.png");
            gameOverImage = loadImage("game_over.png");
            scoreImage = loadImage("score.png");
            scoreTextImage = loadImage("scoretext.png");
            timeImage = loadImage("time.png");
            soundImage3 = loadImage("sound3.png");
            soundImage2 = loadImage("sound2.png");
            soundImage1 = loadImage("sound1.png");
            soundImage4 = loadImage("sound4.png");
            playImage = loadImage("play.png");
            playSelectedImage = loadImage("play1.png");
            helpButtonImage = loadImage("help.png");
            helpButtonSelected = loadImage("help1.png");
            shootImage = loadImage("shoot2.png");
            pauseImage = loadImage("Pause.png");
            pauseSelected = loadImage("Pause1.png");
            gamePausedImage = loadImage("game_paused.png");
            loadImage("retry.png");
            loadImage("retry1.png");
            resumeImage = loadImage("resume.png");
            resumeSelected = loadImage("resume1.png");
            mainMenuImage = loadImage("main_menu.png");
            mainMenuSelected = loadImage("main_menu1.png");
            exitImage = loadImage("exit.png");
            exitSelected = loadImage("exit1.png");
            new SplashScreen();
            loadImage("exit.png");
            menuBgImage = loadImage("manu-bg.jpg");
            logoImage = loadImage("logo.jpg");
            splashImage = loadImage("splash.jpg");
            bgImage = loadImage("bg.jpg");
            bgImage1 = loadImage("bg1.jpg");
            bgImage2 = loadImage("bg2.jpg");
            helpImage = loadImage("helpimg.jpg");
            aboutImage = loadImage("aboutUsImage.jpg");
            loadImage("Pause.png");
            backButtonImage = loadImage("backbutton.png");
            backButtonSelected = loadImage("backbutton1.png");
            fontChars = new Image[11];
            Image fontStrip = loadImage("fontstrip.png");
            for (int i = 0; i < fontChars.length; i++) {
                // The offset is computed as i times width before dividing by 11, so leftover
                // pixels spread between the cells. For a 115-pixel strip, cell 1 starts at 10 and
                // cell 10 at 104, and each cell is 10 wide.
                fontChars[i] = Image.createImage(fontStrip, i * fontStrip.getWidth() / fontChars.length, 0, fontStrip.getWidth() / fontChars.length, fontStrip.getHeight(), 0);
            }
            projectile = new Projectile(this);
            hitboxes = new Hitbox[3];
            hitboxes[0] = new Hitbox(0.2F, -0.1F, -0.28F, 0.1F);
            hitboxes[1] = new Hitbox(0.14F, 0.15F, -0.01F, 0.11F);
            hitboxes[2] = new Hitbox(0.08F, 0.4F, 0.3F, 0.12F);
            highScores = new int[3];
            // A zero in slot 0 is taken as an empty store, and all three slots are written as
            // zeros before reading. A non-zero first score leaves the store as it is.
            if (storage.loadScore(0) == 0) {
                int[] zeros = new int[3];
                for (int i = 0; i < zeros.length; i++) {
                    zeros[i] = 0;
                }
                storage.saveScores(zeros);
            }
            for (int i = 0; i < highScores.length; i++) {
                highScores[i] = storage.loadScore(i);
            }
            // Reached only when nothing above threw.
            startupStage = 2;
            // Prepares positions and the clock for the first round.
            resetGame();
        } catch (Exception ex) {
        }
    }

    /**
     * Restores per-round state: positions, sprite and spin counters, lanes and speeds, every
     * contact flag, a left facing and the clock. Score, level and stage are not changed here.
     * Because this method reads level and stage, callers such as the menu's play entry must set
     * those first.
     */
    final void resetGame() {
        shadowX = 0.1F;
        shadowY = -0.54F;
        startX = -0.1F;
        bunnyX = 0.1F;
        bunnyY = -0.25F;
        menuChoice = 0;
        ballFrame = 0;
        eggFrame = 0;
        ballLane = 1;
        eggLane = 1;
        eggSpeedLevel = 1;
        ballSpeedLevel = 1;
        animTick = 0;
        collided = false;
        hitRight = false;
        punchedRight = false;
        kickedLeft = false;
        kicking = false;
        kickedRight = false;
        collidedRight = false;
        collidedLeft = false;
        bonus = 0;
        penalty = 0;
        comboCount = 0;
        hitCount = 0;
        eggX = -1.2F;
        // eggY depends on the level: levels 1, 4 and 5 use -0.1, and levels 3 and 6 use -0.4.
        // Level 2 keeps whatever eggY held before and draws no egg.
        if (level == 1 || level == 4 || level == 5) {
            eggY = -0.1F;
        }
        if (level == 3 || level == 6) {
            eggY = -0.4F;
        }
        ballX = 1.2F;
        // ballY is -0.4 for levels 2, 3 and 5 and -0.1 for levels 4 and 6. Level 1 keeps the
        // previous value and draws no ball.
        if (level == 2 || level == 3 || level == 5 || level == 5) {
            ballY = -0.4F;
        }
        if (level == 4 || level == 6) {
            ballY = -0.1F;
        }
        animFrame = 0.0F;
        landed = false;
        wasHit = false;
        // Stages 6 and up restart at 1, so for positive stages the switch below sees only 1 to 5.
        // A stage of 0 or less matches no case and leaves the clock unchanged.
        if (stage >= 6) {
            stage = 1;
        }
        // With minutes at 19 and seconds at 60, paint's countdown runs 1199 frames before game
        // over. Nineteen passes of 60 frames bring minutes to 0 with seconds back at 60, and 59
        // more frames reach 0:01.
        switch (stage % 7) {
            case 1:
                minutes = 19;
                seconds = 60;
                break;
            case 2:
                minutes = 19;
                seconds = 60;
                break;
            case 3:
                minutes = 19;
                seconds = 60;
                break;
            case 4:
                minutes = 19;
                seconds = 60;
                break;
            case 5:
                minutes = 19;
                seconds = 60;
                break;
            case 6:
                minutes = 19;
                seconds = 60;
                break;
            default:
                break;
        }
        punching = false;
        // Left is the default facing, so the left move button starts shrunk and the left sprite
        // set is used.
        facingRight = false;
        facingLeft = true;
        timer = 0.0F;
        fired = false;
        bounceLimit = 1.2F;
        // -1.2 is also the value paint restores once bounceStart passes 1.0.
        bounceStart = -1.2F;
        pulse = 0.0F;
    }

    /**
     * paint calls this on every play frame, so it must do little when the tune is already running.
     * It does nothing while GameState.soundOn is false, and any media error is swallowed.
     */
    public final void playBgMusic() {
        try {
            if (GameState.soundOn) {
                // A prefetched player is closed and rebuilt from the resource so play restarts from
                // the beginning. A started player is left alone, so calling this every frame does
                // not restart the tune.
                if (bgPlayer != null && bgPlayer.getState() == Player.PREFETCHED) {
                    bgPlayer.deallocate();
                    bgPlayer.close();
                    bgPlayer = Manager.createPlayer(getClass().getResourceAsStream("/bg.mid"), "audio/midi");
                }
                if (bgPlayer.getState() != Player.STARTED) {
                    bgPlayer.start();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * paint calls this on every frame of the pause, game-over and state-18 screens. Any exception,
     * including one from a null player, is swallowed.
     */
    public final void stopBgMusic() {
        try {
            bgPlayer.stop();
        } catch (Exception ex) {
        }
    }

    public final void stopMusicAtEnd() {
        try {
            ((Player) null).stop();
        } catch (Exception ex) {
        }
    }

    public final void stopMusicAtStart() {
        try {
            ((Player) null).stop();
        } catch (Exception ex) {
        }
    }

    /**
     * Follows the same restart rule as playBgMusic, but for the game-over tune. paint calls it on
     * every frame of state 8.
     */
    public final void playGameOverMusic() {
        try {
            if (GameState.soundOn) {
                if (gameOverPlayer != null && gameOverPlayer.getState() == Player.PREFETCHED) {
                    gameOverPlayer.deallocate();
                    gameOverPlayer.close();
                    gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gover.mid"), "audio/midi");
                }
                if (gameOverPlayer.getState() != Player.STARTED) {
                    gameOverPlayer.start();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * paint calls this on every frame of the pause and state-18 screens. Exceptions are swallowed
     * as in stopBgMusic.
     */
    public final void stopGameOverMusic() {
        try {
            gameOverPlayer.stop();
        } catch (Exception ex) {
        }
    }

    /**
     * Pointer press, drag and release reach the controller as event codes 0, 1 and 2, with the
     * same coordinates.
     */
    public final void pointerPressed(int x, int y) {
        controller.onPointerEvent(0, x, y);
    }

    protected final void pointerDragged(int x, int y) {
        controller.onPointerEvent(1, x, y);
    }

    public final void pointerReleased(int x, int y) {
        controller.onPointerEvent(2, x, y);
    }

    /**
     * Only play mode reacts to held keys, and each repeat event flips controller.direction again.
     */
    protected final void keyRepeated(int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (GameState.state == 5) {
            handleActionKey(gameAction);
        }
    }

    /**
     * Releasing any key ends a punch. The game action result is not used.
     */
    protected final void keyReleased(int keyCode) {
        punching = false;
        getGameAction(keyCode);
    }

    /**
     * Works in two passes. The first switch acts on the raw key code and may change
     * GameState.state. The second switch then acts on the game action for whatever state is
     * current after the first, so a key that enters play is also offered to handleActionKey in the
     * same call.
     */
    protected final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        // soft keys, then numeric keys falling through to the matching direction keys
        switch (keyCode) {
            // Key code -7 returns most screens to the main menu (state 2). It exits when pressed
            // on the menu itself, pauses during play, and restarts a round from game over with the
            // score cleared.
            case -7:
                switch (GameState.state) {
                    case 2:
                        exitApp();
                        break;
                    case 3:
                    case 4:
                    case 7:
                    case 9:
                        GameState.state = 2;
                        break;
                    case 5:
                        GameState.state = 10;
                        break;
                    // Only score is cleared here. level was already advanced when the round ended,
                    // so the new round uses the next level's layout.
                    case 8:
                        score = 0;
                        GameState.state = 5;
                        resetGame();
                        break;
                    case 12:
                        GameState.state = 2;
                        break;
                    case 13:
                        GameState.state = 2;
                        break;
                    case 14:
                        GameState.state = 2;
                        break;
                    // Unlike the other returns to the menu, this one also resets the round.
                    case 18:
                        GameState.state = 2;
                        resetGame();
                        break;
                    default:
                        break;
                }
                // Runs after every -7 press, whatever the state.
                menuIndex = 1;
                break;
            // Key code -6 toggles sound during play, leaves game over for the menu, and confirms
            // the exit on state 12.
            case -6:
                switch (GameState.state) {
                    case 5:
                        GameState.soundOn = !GameState.soundOn;
                        break;
                    case 8:
                        GameState.state = 2;
                        break;
                    case 12:
                        exitApp();
                        break;
                    default:
                        break;
                }
                break;
            case KEY_NUM5:
                punching = true;
            case -5:
                punching = true;
                break;
            case KEY_NUM6:
                // facingRight and facingLeft are always set opposite to each other by these keys.
                facingRight = true;
                facingLeft = false;
                punching = false;
            case -4:
                facingRight = true;
                facingLeft = false;
                punching = false;
                break;
            case KEY_NUM4:
                facingLeft = true;
                facingRight = false;
                punching = false;
            case -3:
                facingLeft = true;
                facingRight = false;
                punching = false;
                break;
            // This key only ends a punch and does not change the facing.
            case KEY_NUM2:
                punching = false;
                break;
            default:
                break;
        }
        switch (GameState.state) {
            // Main menu: UP and DOWN wrap menuChoice between 1 and 6. Starting from 0 after
            // resetGame, UP gives 6 and DOWN gives 1.
            case 2:
                switch (gameAction) {
                    case UP:
                        menuChoice--;
                        if (menuChoice <= 0) {
                            menuChoice = 6;
                        }
                        break;
                    case DOWN:
                        menuChoice++;
                        if (menuChoice > 6) {
                            menuChoice = 1;
                        }
                        break;
                    case FIRE:
                        switch (menuChoice) {
                            // score, stage and level are reset before resetGame, because resetGame
                            // reads level and stage to place the objects and set the clock.
                            case 1:
                                score = 0;
                                stage = 1;
                                level = 1;
                                GameState.state = 5;
                                resetGame();
                                break;
                            case 2:
                                GameState.state = 14;
                                break;
                            case 3:
                                // Toggled in place. paint picks the other sound button image on
                                // the next frame.
                                GameState.soundOn = !GameState.soundOn;
                                break;
                            case 4:
                                GameState.state = 7;
                                break;
                            case 5:
                                GameState.state = 9;
                                break;
                            case 6:
                                GameState.state = 12;
                                break;
                            default:
                                break;
                        }
                        // menuChoice is left as it is, so the same entry is still selected on
                        // return to the menu.
                        menuIndex = 1;
                        break;
                    default:
                        break;
                }
                break;

            // All four entries lead to play without a reset, and menuIndex returns to 1 either
            // way.
            case 3:
                switch (gameAction) {
                    case UP:
                        menuIndex--;
                        if (menuIndex <= 0) {
                            menuIndex = 4;
                        }
                        break;
                    case DOWN:
                        menuIndex++;
                        if (menuIndex > 4) {
                            menuIndex = 1;
                        }
                        break;
                    case FIRE:
                        switch (menuIndex) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                GameState.state = 5;
                                menuIndex = 1;
                                break;
                            default:
                                menuIndex = 1;
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;

            case 5:
                this.handleActionKey(gameAction);
                break;

            // Pause dialog: entry 1 returns to the main menu, and entry 2 resumes play without
            // resetGame, so positions and the clock carry on from where they stopped.
            case 10:
                switch (gameAction) {
                    case UP:
                        menuChoice--;
                        if (menuChoice <= 0) {
                            menuChoice = 2;
                        }
                        break;
                    case DOWN:
                        menuChoice++;
                        if (menuChoice > 2) {
                            menuChoice = 1;
                        }
                        break;
                    case FIRE:
                        switch (menuChoice) {
                            case 1:
                                GameState.state = 2;
                                menuChoice = 1;
                                break;
                            case 2:
                                GameState.state = 5;
                                menuChoice = 1;
                                break;
                            default:
                                menuChoice = 1;
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;

            // dialogIndex starts at 0, so the first DOWN selects 1 and the first UP selects 2.
            // Both entries start a fresh round with resetGame.
            case 13:
                switch (gameAction) {
                    case UP:
                        dialogIndex--;
                        if (dialogIndex <= 0) {
                            dialogIndex = 2;
                        }
                        break;
                    case DOWN:
                        dialogIndex++;
                        if (dialogIndex > 2) {
                            dialogIndex = 1;
                        }
                        break;
                    case FIRE:
                        switch (dialogIndex) {
                            case 1:
                                GameState.state = 5;
                                resetGame();
                                break;
                            case 2:
                                GameState.state = 5;
                                resetGame();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * RIGHT and FIRE flip controller.direction between 1 and -1. keyRepeated also calls this
     * during play, so holding the key keeps flipping it.
     */
    private void handleActionKey(int gameAction) {
        switch (gameAction) {
            default:
                break;

            case -5:
            case RIGHT:
            case FIRE:
                if (controller.direction == 1) {
                    controller.direction = -1;
                } else {
                    controller.direction = 1;
                }
                break;
        }
    }

    /**
     * Clears to black, then draws the screen for GameState.state. Play mode (5) also advances
     * counters, moves the egg and ball, runs the countdown and handles music. It then calls
     * controller.updateGame, so game logic runs once per painted frame. A garbage collection is
     * requested at the end of every paint.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        SceneController controller = this.controller;
        Graphics graphics1 = graphics;
        SceneController scene = controller;
        switch (GameState.state) {
            // The controller's menuIndex serves as a frame counter here. Values below 25 after the
            // increment show the logo, 25 to 50 show the splash, and the first value above 50
            // switches to the main menu without drawing.
            case 0:
                scene.menuIndex++;
                if (scene.menuIndex > 50) {
                    GameState.state = 2;
                    break;
                }
                if (scene.menuIndex < 25) {
                    scene.drawSprite(graphics1, scene.game.logoImage, 0.0F, 0.0F);
                    break;
                }
                scene.drawSprite(graphics1, scene.game.splashImage, 0.0F, 0.0F);
                break;
            case 2: {
                Graphics graphics2 = graphics1;
                SceneController scene2 = scene;
                scene.drawSprite(graphics2, scene2.game.menuBgImage, 0.0F, 0.0F);
                // Only the entry equal to menuChoice is drawn with its selected image, and 0
                // highlights none.
                if (scene2.game.menuChoice == 1) {
                    scene2.drawSprite(graphics2, scene2.game.playSelectedImage, -0.4F, 0.5F);
                } else {
                    scene2.drawSprite(graphics2, scene2.game.playImage, -0.4F, 0.5F);
                }
                if (scene2.game.menuChoice == 2) {
                    scene2.drawSprite(graphics2, scene2.game.highscoreSelected, 0.4F, 0.5F);
                } else {
                    scene2.drawSprite(graphics2, scene2.game.highscoreImage, 0.4F, 0.5F);
                }
                // The sound entry has four images: selected or not, each with sound on or off.
                if (scene2.game.menuChoice == 3) {
                    if (GameState.soundOn) {
                        scene2.drawSprite(graphics2, scene2.game.soundImage3, -0.4F, 0.0F);
                    } else {
                        scene2.drawSprite(graphics2, scene2.game.soundImage4, -0.4F, 0.0F);
                    }
                } else if (GameState.soundOn) {
                    scene2.drawSprite(graphics2, scene2.game.soundImage1, -0.4F, 0.0F);
                } else if (!GameState.soundOn) {
                    scene2.drawSprite(graphics2, scene2.game.soundImage2, -0.4F, 0.0F);
                }
                if (scene2.game.menuChoice == 4) {
                    scene2.drawSprite(graphics2, scene2.game.helpButtonSelected, 0.4F, 0.0F);
                } else {
                    scene2.drawSprite(graphics2, scene2.game.helpButtonImage, 0.4F, 0.0F);
                }
                if (scene2.game.menuChoice == 5) {
                    scene2.drawSprite(graphics2, scene2.game.aboutUsTextSelected, -0.4F, -0.5F);
                } else {
                    scene2.drawSprite(graphics2, scene2.game.aboutUsText, -0.4F, -0.5F);
                }
                if (scene2.game.menuChoice == 6) {
                    scene2.drawSprite(graphics2, scene2.game.exitSelected, 0.4F, -0.5F);
                } else {
                    scene2.drawSprite(graphics2, scene2.game.exitImage, 0.4F, -0.5F);
                }
                break;
            }
            case 3:
                scene.drawBackButton(graphics1);
                break;
            case 5: {
                Graphics graphics3 = graphics1;
                SceneController scene3 = scene;

                // idleTicks cycles 0, 1, up to 11 and back to 0, because the value 11 is above 10
                // and resets.
                if (scene.idleTicks > 10) {
                    scene3.idleTicks = 0;
                } else {
                    scene3.idleTicks++;
                }
                // Levels wrap after 6, so the switch below only sees 1 to 6 and its default is not
                // reached from here.
                if (scene3.game.level >= 7) {
                    scene3.game.level = 1;
                }
                switch (scene3.game.level % 8) {
                    case 1:
                        scene3.drawSprite(graphics3, scene3.game.bgImage, 0.0F, 0.0F);
                        break;

                    case 2:
                        scene3.drawSprite(graphics3, scene3.game.bgImage1, 0.0F, 0.0F);
                        break;

                    case 3:
                        scene3.drawSprite(graphics3, scene3.game.bgImage2, 0.0F, 0.0F);
                        break;

                    case 4:
                        scene3.drawSprite(graphics3, scene3.game.bgImage, 0.0F, 0.0F);
                        break;

                    case 5:
                        scene3.drawSprite(graphics3, scene3.game.bgImage1, 0.0F, 0.0F);
                        break;

                    case 6:
                        scene3.drawSprite(graphics3, scene3.game.bgImage2, 0.0F, 0.0F);
                        break;

                    default:
                        scene3.drawSprite(graphics3, scene3.game.bgImage2, 0.0F, 0.0F);
                        break;
                }

                // Sprite choice is a priority chain: right-side collision first, then the
                // right-facing set, then hitRight, collision and punch, and finally the left set's
                // idle animation. Each branch that draws a kick or collision overlay also picks a
                // new attackState.
                if (scene3.game.collidedRight) {
                    scene3.drawSprite(graphics3, scene3.game.bunnyRightImages[3], scene3.game.bunnyX, scene3.game.bunnyY);
                    scene3.drawSprite(graphics3, scene3.nextSecondaryFrame(), scene3.game.bunnyX, scene3.game.bunnyY);
                    scene3.game.attackState = SceneController.randomRange(1, 3);
                } else if (scene3.game.facingRight) {
                    if (scene3.game.punching) {
                        if (scene3.game.ballLane == 1) {
                            scene3.drawSprite(graphics3, scene3.game.bunnyRightImages[4], scene3.game.bunnyX, scene3.game.bunnyY);
                        } else {
                            scene3.drawSprite(graphics3, scene3.game.bunnyRightImages[0], scene3.game.bunnyX, scene3.game.bunnyY);
                        }
                    } else if (scene3.game.kickedRight) {
                        scene3.drawSprite(graphics3, scene3.game.bunnyRightImages[3], scene3.game.bunnyX, scene3.game.bunnyY);
                        scene3.drawSprite(graphics3, scene3.nextFrame(), scene3.game.bunnyX, scene3.game.bunnyY);
                        scene3.game.attackState = SceneController.randomRange(1, 3);
                    } else if (scene3.game.animTick < 8) {
                        scene3.game.animTick++;
                        scene3.drawSprite(graphics3, scene3.game.bunnyRightImages[1], scene3.game.bunnyX, scene3.game.bunnyY);
                    } else if (scene3.game.animTick > 4) {
                        scene3.game.animTick = 0;
                        scene3.drawSprite(graphics3, scene3.game.bunnyRightImages[2], scene3.game.bunnyX, scene3.game.bunnyY);
                    }
                } else if (scene3.game.hitRight) {
                    scene3.drawSprite(graphics3, scene3.game.bunnyImages[4], scene3.game.bunnyX, scene3.game.bunnyY);
                    scene3.drawSprite(graphics3, scene3.nextSecondaryFrame(), scene3.game.bunnyX, scene3.game.bunnyY);
                    scene3.game.attackState = SceneController.randomRange(1, 3);
                } else if (scene3.game.collided) {
                    scene3.drawSprite(graphics3, scene3.game.bunnyImages[4], scene3.game.bunnyX, scene3.game.bunnyY);
                    scene3.drawSprite(graphics3, scene3.nextFrame(), scene3.game.bunnyX, scene3.game.bunnyY);
                    scene3.game.attackState = SceneController.randomRange(1, 3);
                } else if (scene3.game.punching) {
                    if (scene3.game.eggLane == 1) {
                        scene3.drawSprite(graphics3, scene3.game.bunnyImages[3], scene3.game.bunnyX, scene3.game.bunnyY);
                    } else {
                        scene3.drawSprite(graphics3, scene3.game.bunnyImages[2], scene3.game.bunnyX, scene3.game.bunnyY);
                    }
                } else if (scene3.game.animFrame < 8.0F) {
                    scene3.game.animFrame++;
                    scene3.drawSprite(graphics3, scene3.game.bunnyImages[0], scene3.game.bunnyX, scene3.game.bunnyY);
                } else if (scene3.game.animFrame > 4.0F) {
                    scene3.game.animFrame = 0.0F;
                    scene3.drawSprite(graphics3, scene3.game.bunnyImages[1], scene3.game.bunnyX, scene3.game.bunnyY);
                }
                // These overlays are drawn on top of whatever sprite the chain chose, and they can
                // stack with it.
                if (scene3.game.kicking || scene3.game.kickedLeft) {
                    scene3.drawSprite(graphics3, scene3.nextFrame(), scene3.game.bunnyX, scene3.game.bunnyY);
                    scene3.game.attackState = SceneController.randomRange(1, 3);
                }
                if (scene3.game.collidedLeft || scene3.game.punchedRight) {
                    scene3.drawSprite(graphics3, scene3.nextSecondaryFrame(), scene3.game.bunnyX, scene3.game.bunnyY);
                    scene3.game.attackState = SceneController.randomRange(1, 3);
                }
                // The shadow is drawn before the egg and ball, so they appear over it.
                scene3.drawSprite(graphics3, scene3.game.eggImages[2], scene3.game.shadowX, scene3.game.shadowY);

                // Level 1 moves the egg every frame and wraps it back to -1.2 once it passes 1.2.
                // At speed 1 (0.06 a frame), one crossing of 2.4 takes about 40 frames.
                if (scene3.game.level == 1) {
                    if (scene3.game.eggX <= 1.2F) {
                        switch (scene3.game.eggSpeedLevel) {
                            case 1:
                                scene3.game.eggX += 0.06F;
                                break;
                            case 2:
                                scene3.game.eggX += 0.02F;
                                break;
                            case 3:
                                scene3.game.eggX += 0.02F;
                                break;
                        }
                    } else {
                        scene3.game.eggX = -1.2F;
                    }
                }
                // Levels 3 to 6 move only one object per frame, chosen by attackState: 1 moves the
                // egg and any other value moves the ball. This block does not wrap either object
                // once it leaves the range.
                switch (scene3.game.attackState) {
                    case 1:
                        if (scene3.game.level != 3 && scene3.game.level != 4 && scene3.game.level != 5 && scene3.game.level != 6 || !(scene3.game.eggX <= 1.2F)) {
                            break;
                        }
                        switch (scene3.game.eggSpeedLevel) {
                            case 1:
                                scene3.game.eggX += 0.06F;
                                break;
                            case 2:
                                scene3.game.eggX += 0.02F;
                                break;
                            case 3:
                                scene3.game.eggX += 0.02F;
                                break;
                        }
                        break;
                    case 2:
                        if (scene3.game.level != 3 && scene3.game.level != 4 && scene3.game.level != 5 && scene3.game.level != 6 || !(scene3.game.ballX >= -1.2F)) {
                            break;
                        }
                        switch (scene3.game.ballSpeedLevel) {
                            case 1:
                                scene3.game.ballX -= 0.02F;
                                break;
                            case 2:
                                scene3.game.ballX -= 0.03F;
                                break;
                            case 3:
                                scene3.game.ballX -= 0.03F;
                                break;
                        }
                        break;
                    default:
                        if (scene3.game.level != 3 && scene3.game.level != 4 && scene3.game.level != 5 && scene3.game.level != 6 || !(scene3.game.ballX >= -1.2F)) {
                            break;
                        }
                        switch (scene3.game.ballSpeedLevel) {
                            case 1:
                                scene3.game.ballX -= 0.02F;
                                break;
                            case 2:
                                scene3.game.ballX -= 0.03F;
                                break;
                            case 3:
                                scene3.game.ballX -= 0.03F;
                                break;
                        }
                        break;
                }

                // eggFrame runs 1 to 15 on the first pass, then 2 to 15 on every later pass,
                // because 15 is set to 1 before the increment. Each step raises drawScaledSprite's
                // last argument by 15, from 30 up to 225.
                if (scene3.game.level == 1 || scene3.game.level == 3 || scene3.game.level == 4 || scene3.game.level == 5 || scene3.game.level == 6) {
                    if (scene3.game.eggFrame >= 15) {
                        scene3.game.eggFrame = 1;
                    }
                    scene3.game.eggFrame++;
                    switch (scene3.game.eggFrame % 16) {
                        case 1:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 0.0F);
                            break;
                        case 2:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 30.0F);
                            break;
                        case 3:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 45.0F);
                            break;
                        case 4:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 60.0F);
                            break;
                        case 5:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 75.0F);
                            break;
                        case 6:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 90.0F);
                            break;
                        case 7:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 105.0F);
                            break;
                        case 8:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 120.0F);
                            break;
                        case 9:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 135.0F);
                            break;
                        case 10:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 150.0F);
                            break;
                        case 11:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 165.0F);
                            break;
                        case 12:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 180.0F);
                            break;
                        case 13:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 195.0F);
                            break;
                        case 14:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 210.0F);
                            break;
                        case 15:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[0], scene3.game.eggX, scene3.game.eggY, 225.0F);
                            break;
                    }
                }
                // Level 2 moves the ball left and wraps it to 1.2 once it passes -1.2. At speed 1
                // (0.02 a frame), a crossing takes about 120 frames.
                if (scene3.game.level == 2) {
                    if (scene3.game.ballX >= -1.2F) {
                        switch (scene3.game.ballSpeedLevel) {
                            case 1:
                                scene3.game.ballX -= 0.02F;
                                break;
                            case 2:
                                scene3.game.ballX -= 0.03F;
                                break;
                            case 3:
                                scene3.game.ballX -= 0.03F;
                                break;
                        }
                    } else {
                        scene3.game.ballX = 1.2F;
                    }
                }

                // Uses the same counter scheme as the egg, with ballFrame and negative values from
                // -30 to -225.
                if (scene3.game.level == 2 || scene3.game.level == 3 || scene3.game.level == 4 || scene3.game.level == 5 || scene3.game.level == 6) {
                    if (scene3.game.ballFrame >= 15) {
                        scene3.game.ballFrame = 1;
                    }
                    scene3.game.ballFrame++;
                    switch (scene3.game.ballFrame % 16) {
                        case 1:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, 0.0F);
                            break;
                        case 2:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -30.0F);
                            break;
                        case 3:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -45.0F);
                            break;
                        case 4:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -60.0F);
                            break;
                        case 5:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -75.0F);
                            break;
                        case 6:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -90.0F);
                            break;
                        case 7:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -105.0F);
                            break;
                        case 8:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -120.0F);
                            break;
                        case 9:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -135.0F);
                            break;
                        case 10:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -150.0F);
                            break;
                        case 11:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -165.0F);
                            break;
                        case 12:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -180.0F);
                            break;
                        case 13:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -195.0F);
                            break;
                        case 14:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -210.0F);
                            break;
                        case 15:
                            scene3.drawScaledSprite(graphics3, scene3.game.eggImages[1], scene3.game.ballX, scene3.game.ballY, -225.0F);
                            break;
                    }
                }
                // scoreImage is placed by raw pixel offset, not through drawSprite.
                graphics3.drawImage(scene3.game.scoreImage, 0, -8, 0);
                scene3.drawSprite(graphics3, scene3.game.scoreTextImage, -0.76F, 0.91F);
                scene3.drawTextImages(graphics3, new StringBuffer().append(scene3.game.score).toString(), -0.5F, 0.91F);
                scene3.drawSprite(graphics3, scene3.game.timeImage, 0.1F, 0.91F);
                // Minutes below 10 get a leading 0 and seconds below 10 get ':0', so 9 minutes 5
                // seconds shows as 09:05. The text is placed at five times the left move button's
                // width across and its height divided by 3.45 down. A 40 by 69 button gives (200,
                // 20).
                if (scene3.game.minutes >= 10) {
                    if (scene3.game.seconds >= 10) {
                        scene3.drawDigits(graphics3, new StringBuffer().append(scene3.game.minutes).append(":").append(scene3.game.seconds).toString(), (int) (scene3.game.moveButtonImages[0].getWidth() / 2.0F * 10.0), (int) (scene3.game.moveButtonImages[0].getHeight() / 3.45F));
                    }
                    if (scene3.game.minutes >= 10 && scene3.game.seconds >= 10) {
                        scene3.drawDigits(graphics3, new StringBuffer().append(scene3.game.minutes).append(":").append(scene3.game.seconds).toString(), (int) (scene3.game.moveButtonImages[0].getWidth() / 2.0F * 10.0), (int) (scene3.game.moveButtonImages[0].getHeight() / 3.45F));
                    }
                    if (scene3.game.seconds < 10) {
                        scene3.drawDigits(graphics3, new StringBuffer().append(scene3.game.minutes).append(":0").append(scene3.game.seconds).toString(), (int) (scene3.game.moveButtonImages[0].getWidth() / 2.0F * 10.0), (int) (scene3.game.moveButtonImages[0].getHeight() / 3.45F));
                    }
                } else {
                    if (scene3.game.seconds >= 10) {
                        scene3.drawDigits(graphics3, new StringBuffer("0").append(scene3.game.minutes).append(":").append(scene3.game.seconds).toString(), (int) (scene3.game.moveButtonImages[0].getWidth() / 2.0F * 10.0), (int) (scene3.game.moveButtonImages[0].getHeight() / 3.45F));
                    }
                    if (scene3.game.seconds < 10) {
                        scene3.drawDigits(graphics3, new StringBuffer("0").append(scene3.game.minutes).append(":0").append(scene3.game.seconds).toString(), (int) (scene3.game.moveButtonImages[0].getWidth() / 2.0F * 10.0), (int) (scene3.game.moveButtonImages[0].getHeight() / 3.45F));
                    }

                }
                // One tick per painted frame. When seconds reaches 0, a minute is taken off and
                // seconds restart at 60.
                scene3.game.seconds--;
                if (scene3.game.seconds == 0) {
                    scene3.game.minutes--;
                    scene3.game.seconds = 60;
                    if (scene3.game.seconds == 0) {
                        scene3.game.minutes--;
                    }
                }
                // The round ends at 0:01, not 0:00. State 8 is the game-over screen, and level
                // advances so the next round, a retry included, uses the next layout.
                if (scene3.game.minutes == 0 && scene3.game.seconds == 1) {
                    GameState.state = 8;
                    scene3.game.level++;
                }
                // Called on each frame while still in play. playBgMusic starts the player only
                // when it is not already running.
                if (GameState.state == 5) {
                    scene3.game.playBgMusic();
                    scene3.game.stopMusicAtEnd();
                    scene3.game.stopMusicAtStart();
                }
                // scaleImage builds a new 70% image on every frame for whichever direction flag is
                // set.
                if (scene3.game.facingLeft) {
                    scene3.drawSprite(graphics3, scaleImage(scene3.game.moveButtonImages[0], 0.7, 0.7), -0.87F, -0.88F);
                } else {
                    scene3.drawSprite(graphics3, scene3.game.moveButtonImages[0], -0.87F, -0.88F);
                }
                if (scene3.game.facingRight) {
                    scene3.drawSprite(graphics3, scaleImage(scene3.game.moveButtonImages[1], 0.7, 0.7), -0.6F, -0.88F);
                } else {
                    scene3.drawSprite(graphics3, scene3.game.moveButtonImages[1], -0.6F, -0.88F);
                }
                // While the controller reports running, frameTick cycles 0 to 14 and the drag flag
                // is cleared each frame.
                if (scene3.running) {
                    scene3.frameTick++;
                    if (scene3.frameTick >= 15) {
                        scene3.frameTick = 0;
                    }
                    scene3.isDragging = false;
                }
                // holdTicks counts 0 to 5. On the frame it is 5, it resets and pendingState rises,
                // so pendingState goes up once every 6 frames. Once pendingState passes 5, it is
                // set back to 0 on the next frame.
                if (scene3.pendingState > 5) {
                    scene3.pendingState = 0;
                } else if (scene3.holdTicks < 5) {
                    scene3.holdTicks++;
                } else {
                    scene3.holdTicks = 0;
                    scene3.pendingState++;
                }
                if (scene3.game.bounceStart >= 1.0) {
                    scene3.game.wasHit = false;
                    scene3.game.bounceStart = -1.2F;
                }
                // menuIndex 100 marks the pause button as highlighted.
                if (scene3.game.menuIndex == 100) {
                    scene3.drawSprite(graphics3, scene3.game.pauseSelected, 0.88F, 0.9F);
                } else {
                    scene3.drawSprite(graphics3, scene3.game.pauseImage, 0.88F, 0.9F);
                }
                scene3.drawSprite(graphics3, scene3.game.shootImage, 0.86F, -0.88F);
                scene3.game.stopMusicAtEnd();
                // Game logic runs after drawing, so each frame shows the result of the previous
                // update.
                scene3.updateGame();
                break;
            }

            case 7: {
                Graphics graphics4 = graphics1;
                SceneController scene4 = scene;
                scene.drawSprite(graphics4, scene4.game.menuBgImage, 0.0F, 0.0F);
                graphics4.drawImage(scene4.game.helpImage, 0, 0, 0);
                scene.drawBackButton(graphics1);
                break;
            }
            // Game over: each frame starts the game-over tune and stops the background one. The
            // retry image is always drawn selected, while the menu image follows menuChoice 1.
            case 8: {
                Graphics graphics5 = graphics1;
                SceneController scene5 = scene;
                scene.game.playGameOverMusic();
                scene5.game.stopBgMusic();
                scene5.game.stopMusicAtEnd();
                scene5.game.stopMusicAtStart();
                graphics5.drawImage(scene5.game.menuBgImage, 0, 0, 0);
                scene5.drawSprite(graphics5, scene5.game.gameOverImage, 0.0F, 0.2F);
                scene5.drawSprite(graphics5, scene5.game.scoreTextImage, -0.15F, -0.296F);
                scene5.drawTextImages(graphics5, new StringBuffer().append(scene5.game.score).toString(), 0.1F, -0.299F);
                if (scene5.game.menuChoice == 1) {
                    scene5.drawSprite(graphics5, scene5.game.menuSelectImages[1], -0.8F, -0.8F);
                } else {
                    scene5.drawSprite(graphics5, scene5.game.menuSelectImages[0], -0.8F, -0.8F);
                }
                scene5.drawSprite(graphics5, scene5.game.retryImages[1], 0.8F, -0.8F);
                break;
            }
            case 9: {
                Graphics graphics6 = graphics1;
                SceneController scene6 = scene;
                scene6.drawSprite(graphics6, scene6.game.menuBgImage, 0.0F, 0.0F);
                scene6.drawSprite(graphics6, scene6.game.aboutImage, 0.0F, 0.0F);
                scene6.drawBackButton(graphics6);
                break;
            }
            // Paused: all music is stopped every frame. menuChoice 1 or 2 highlights main menu or
            // resume, matching the choices handled in keyPressed.
            case 10: {
                Graphics graphics7 = graphics1;
                SceneController scene7 = scene;
                scene7.drawSprite(graphics7, scene7.game.menuBgImage, 0.0F, 0.0F);
                scene7.game.stopBgMusic();
                scene7.game.stopMusicAtEnd();
                scene7.game.stopMusicAtStart();
                scene7.game.stopGameOverMusic();
                scene7.drawSprite(graphics7, scene7.game.gamePausedImage, 0.0F, 0.2F);

                if (scene7.game.menuChoice == 1) {
                    scene7.drawSprite(graphics7, scene7.game.mainMenuSelected, -0.4F, -0.4F);
                } else {
                    scene7.drawSprite(graphics7, scene7.game.mainMenuImage, -0.4F, -0.4F);
                }
                if (scene7.game.menuChoice == 2) {
                    scene7.drawSprite(graphics7, scene7.game.resumeSelected, 0.4F, -0.4F);
                } else {
                    scene7.drawSprite(graphics7, scene7.game.resumeImage, 0.4F, -0.4F);
                }
                break;
            }
            // Exit confirmation: yes is highlighted for menuChoice 1 and no for 100. The keys that
            // act here are -6, which exits, and -7, which returns to the menu.
            case 12: {
                Graphics graphics8 = graphics1;
                SceneController scene8 = scene;
                scene8.drawSprite(graphics8, scene8.game.menuBgImage, 0.0F, 0.0F);
                if (scene8.game.menuChoice == 1) {
                    scene8.drawSprite(graphics8, scene8.game.yesSelectedImage, -0.8F, -0.8F);
                } else {
                    scene8.drawSprite(graphics8, scene8.game.yesImage, -0.8F, -0.8F);
                }
                if (scene8.game.menuChoice == 100) {
                    scene8.drawSprite(graphics8, scene8.game.noSelectedImage, 0.8F, -0.8F);
                } else {
                    scene8.drawSprite(graphics8, scene8.game.noImage, 0.8F, -0.8F);
                }
                scene8.drawSprite(graphics8, scene8.game.textImage, 0.0F, 0.0F);
                break;
            }
            case 14: {
                SceneController scene9 = scene;
                Graphics graphics9 = graphics1;
                scene9.drawSprite(graphics9, scene9.game.menuBgImage, 0.0F, 0.0F);
                scene9.drawSprite(graphics9, scene9.game.highscoreText, 0.0F, 0.6F);
                // Totals of 100 or more are shifted left by 0.1 to make room for the extra digit.
                if (scene9.game.totalScore >= 100) {
                    scene9.drawTextImages(graphics9, new StringBuffer().append(scene9.game.totalScore).toString(), -0.1F, -0.13F);
                } else {
                    scene9.drawTextImages(graphics9, new StringBuffer().append(scene9.game.totalScore).toString(), 0.0F, -0.13F);
                }
                scene9.drawBackButton(graphics9);
                break;
            }
            // Stops all music and shows the main menu image. Pressing -7 here goes to the menu and
            // resets the round.
            case 18: {
                SceneController scene11 = scene;
                Graphics graphics11 = graphics1;
                scene11.game.stopBgMusic();
                scene11.game.stopMusicAtEnd();
                scene11.game.stopMusicAtStart();
                scene11.game.stopGameOverMusic();
                scene11.drawSprite(graphics11, scene11.game.menuBgImage, 0.0F, 0.0F);
                scene11.drawSprite(graphics11, scene11.game.mainMenuImage, 0.0F, -0.5F);
                break;
            }
            default:
                break;
        }

        Runtime.getRuntime().gc();
    }

    /**
     * Loops until interrupted: each pass sleeps 25 ms, asks for a repaint and requests garbage
     * collection. repaint only queues a paint, so paint can run less often than once per pass.
     * Because all per-frame logic lives in paint, game speed and the countdown follow the actual
     * paint rate.
     */
    public final void run() {
        try {
            while (true) {
                Thread.sleep(25L);
                repaint();
                Runtime.getRuntime().gc();
            }
        } catch (InterruptedException ex) {
        }
    }

    private static Image loadImage(String fileName) {
        try {
            // The '/' prefix looks the name up from the root of the application's resources. Any
            // failure, whether a missing file or bad data, returns null instead of throwing.
            return Image.createImage(new StringBuffer("/").append(fileName).toString());
        } catch (Exception ex) {
            return null;
        }
    }

    // Always scales to 70% of the original size, whatever factors are passed.
    public static Image scaleImage(Image image, double scaleX, double scaleY) {
        int width = image.getWidth();
        int height = image.getHeight();
        // An image under 2 pixels wide or high gives a new size of 0, and the divisions below then
        // throw ArithmeticException.
        int newWidth = (int) (0.699999988079071 * width);
        int newHeight = (int) (0.699999988079071 * height);
        int[] src = new int[height * width];
        image.getRGB(src, 0, width, 0, 0, width, height);
        int[] dst = new int[newWidth * newHeight];
        // Nearest-neighbour sampling with integer steps and remainder accumulators, so no floating
        // point is used per pixel.
        int gapRow = height / newHeight * width - width;
        int remRow = height % newHeight;
        int stepX = width / newWidth;
        int remCol = width % newWidth;
        int dstIndex = 0;
        int srcIndex = 0;
        int rowAcc = 0;
        // For width 10: newWidth is 6, stepX is 1 and remCol is 4. The accumulator goes 4, 8→2,
        // 6→0, 4, 8→2, 6→0, adding one extra step at each wrap, so source columns 0, 1, 3, 5, 6
        // and 8 are taken and srcIndex ends at 10, the start of the next row.
        for (int dy = newHeight; dy > 0; dy--) {
            int colAcc = 0;
            for (int dx = newWidth; dx > 0; dx--) {
                dst[dstIndex++] = src[srcIndex];
                srcIndex += stepX;
                if ((colAcc += remCol) >= newWidth) {
                    colAcc -= newWidth;
                    srcIndex++;
                }
            }
            // Each row pass advances exactly width. gapRow then skips the rest of the whole-row
            // step height/newHeight, and rowAcc adds one more row whenever the height remainder
            // overflows.
            srcIndex += gapRow;
            if ((rowAcc += remRow) >= newHeight) {
                rowAcc -= newHeight;
                srcIndex += width;
            }
        }
        // Alpha is kept because the processAlpha argument is true.
        return Image.createRGBImage(dst, newWidth, newHeight, true);
    }

    // Rotates about the image centre using 8-bit fixed-point sine and cosine.
    public static Image rotateImage(Image image, float angle) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] src = new int[width * height];
        image.getRGB(src, 0, width, 0, 0, width, height);
        int[] dst = new int[width * height];
        double radians = (angle * Math.PI) / 180.0D;
        float sinValue = (float) Math.sin(radians);
        float cosValue = (float) Math.cos(radians);
        int sinFixed = (int) (256.0F * sinValue);
        int cosFixed = (int) (256.0F * cosValue);
        // Each destination pixel is mapped back to a source pixel, so every output pixel receives
        // a value and none are left empty.
        int yStart = -(height >> 1);
        for (int y = 0; y < height; y++) {
            int xStart = -(width >> 1);
            for (int x = 0; x < width; x++) {
                // Products are in units of 1/256, and >> 8 scales them back, rounding toward
                // negative infinity for negative values. At 90 degrees, cosFixed is 0 and sinFixed
                // is 256, so rx equals the row offset and ry the negated column offset.
                int rx = ((xStart * cosFixed) + (yStart * sinFixed)) >> 8;
                int ry = ((-xStart * sinFixed) + (yStart * cosFixed)) >> 8;
                int sx = rx + (width >> 1);
                int sy = ry + (height >> 1);
                // Source coordinates outside the image are clamped to the nearest edge, so corners
                // left uncovered by the rotation repeat edge pixels. The output keeps the input's
                // size, so parts of a non-square image turned out of the frame are lost.
                if (sx < 0) {
                    sx = 0;
                }
                if (sy < 0) {
                    sy = 0;
                }
                if (sx > width - 1) {
                    sx = width - 1;
                }
                if (sy > height - 1) {
                    sy = height - 1;
                }
                dst[x + y * width] = src[sx + sy * width];
                xStart++;
            }
            yStart++;
        }
        return Image.createRGBImage(dst, width, height, true);
    }

    /**
     * When the canvas is hidden during play, it switches to the pause screen, whose paint stops
     * all music. showNotify does not switch back, so the player resumes from the pause dialog.
     */
    protected final void hideNotify() {
        if (GameState.state == 5) {
            GameState.state = 10;
        }
    }

    protected final void showNotify() {
    }

    /**
     * Ends the MIDlet at once through notifyDestroyed. It is reached from -7 on the main menu and
     * from -6 on the exit confirmation screen.
     */
    final void exitApp() {
        midlet.notifyDestroyed();
    }
}
