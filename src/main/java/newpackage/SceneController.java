/*
 * Turns touches and game ticks into changes on the shared GameCanvas and the static GameState.
 * onPointerEvent hit-tests the buttons of the current GameState.state, then switches state or sets
 * the canvas's movement and punch flags. updateGame runs one tick: it returns flagged eggs and
 * balls to their start, picks lanes and speeds, and scores collisions. The draw helpers place
 * images and glyphs. Positions use a normalized space where x and y run from -1 to 1 with y up.
 * toScreenX and toScreenY turn these into pixels, and hitTest compares pixel boxes.
 */
package newpackage;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneController {

    GameCanvas game;
    int menuIndex = 0;
    int idleTicks = 0;
    int pendingState = 0;
    int holdTicks = 0;
    /**
     * Sign, 1 or -1, of the 0.03 step that updateGame adds to game.pulse.
     */
    int direction = 1;
    boolean isDragging = false;
    boolean running = true;
    int frameTick = 0;
    /**
     * Pixel position of the last press during play, compared with the release to detect a swipe.
     * The swipe code then overwrites it with the launch point.
     */
    private float touchX, touchY;

    SceneController(GameCanvas game) {
        this.game = game;
    }

    /**
     * Centres the image on the pixel that matches normalized (x, y).
     */
    final void drawSprite(Graphics g, Image sprite, float x, float y) {
        g.drawImage(sprite, toScreenX(x), toScreenY(y),
                Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Rotates the sprite by angle through GameCanvas.rotateImage, then centres it like drawSprite.
     */
    final void drawScaledSprite(Graphics g, Image sprite, float x, float y, float angle) {

        g.drawImage(GameCanvas.rotateImage(sprite, angle), toScreenX(x),
                toScreenY(y), Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * The pointer phase: 0 records the touch point, 2 is the release that carries out a
     * choice. Touching a button only records menuChoice or menuIndex, so the last button touched
     * is what a release acts on. Always returns true.
     */
    public final boolean onPointerEvent(int phase, int x, int y) {

        switch (GameState.state) {
            case 2:
                // Menu buttons sit at x -0.4 and 0.4 and y 0.5, 0 and -0.5. Each is hit-tested
                // with half its image size plus 5 pixels, and a later match overwrites an earlier
                // one.
                if (hitTest(
                        toScreenX(-0.4f),
                        toScreenY(0.5f),
                        game.playImage.getWidth() / 2,
                        game.playImage.getHeight() / 2, x, y,
                        5.0f)) {
                    game.menuChoice = 1;
                }
                if (hitTest(
                        toScreenX(0.4f),
                        toScreenY(0.5f),
                        game.highscoreImage.getWidth() / 2,
                        game.highscoreImage.getHeight() / 2, x, y,
                        5.0f)) {
                    game.menuChoice = 2;
                }
                if (hitTest(
                        toScreenX(-0.4f),
                        toScreenY(0.0f),
                        game.soundImage1.getWidth() / 2,
                        game.soundImage1.getHeight() / 2, x, y,
                        5.0f)) {
                    game.menuChoice = 3;
                }

                if (hitTest(
                        toScreenX(0.4f),
                        toScreenY(0.0f),
                        game.helpButtonImage.getWidth() / 2,
                        game.helpButtonSelected.getHeight() / 2, x, y,
                        5.0f)) {
                    game.menuChoice = 4;
                }
                if (hitTest(
                        toScreenX(-0.4f),
                        toScreenY(-0.5f),
                        game.aboutUsText.getWidth() / 2,
                        game.aboutUsText.getHeight() / 2, x, y, 5.0f)) {
                    game.menuChoice = 5;
                }
                if (hitTest(
                        toScreenX(0.4f),
                        toScreenY(-0.5f),
                        game.exitImage.getWidth() / 2,
                        game.exitImage.getHeight() / 2, x, y, 5.0f)) {
                    game.menuChoice = 6;
                }

                // menuChoice is not cleared in this state, so a release that touches no button
                // repeats whatever choice was stored last.
                if (phase == 2) {
                    switch (game.menuChoice) {
                        case 1:
                            // A new game starts at score 0, stage 1 and level 1 before resetGame.
                            game.score = 0;
                            game.stage = 1;
                            game.level = 1;
                            GameState.state = 5;
                            game.resetGame();
                            break;

                        case 2:
                            GameState.state = 14;
                            break;

                        // Because this is a toggle, each further release while menuChoice stays 3
                        // flips sound again.
                        case 3:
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
                    }
                }
                break;

            case 7:
            case 9:
                // menuIndex 100 marks the back button as held; drawBackButton reads it to draw the
                // pressed image.
                game.menuIndex = 0;
                // The back button sits at (0.85, -0.85), the same point drawBackButton draws it.
                if (hitTest(toScreenX(0.85f),
                        toScreenY(-0.85f),
                        game.backButtonImage.getWidth() / 2,
                        game.backButtonImage.getHeight() / 2, x, y,
                        5.0f)) {
                    game.menuIndex = 100;
                }

                if (phase == 2) {
                    switch (game.menuIndex) {

                        case 100:
                            GameState.state = 2;
                            break;
                    }

                    // Clearing menuIndex after the release keeps drawBackButton from showing the
                    // pressed image afterwards.
                    game.menuIndex = 0;
                }
                break;
            // Play. The controls use no extra margin. facingLeft and facingRight exclude each
            // other, and either direction cancels a punch.
            case 5:
                // The move buttons are at the bottom left, at x -0.87 and -0.6. Punch is at (0.9,
                // -0.88) and pause at (0.9, 0.9). Each is tested on press and release alike.
                if (hitTest(
                        toScreenX(-0.87f),
                        toScreenY(-0.88f),
                        game.moveButtonImages[0].getWidth() / 2,
                        game.moveButtonImages[0].getHeight() / 2, x, y,
                        0.0f)) {
                    game.facingLeft = true;
                    game.facingRight = false;
                    game.punching = false;
                }
                if (hitTest(
                        toScreenX(-0.6f),
                        toScreenY(-0.88f),
                        game.moveButtonImages[1].getWidth() / 2,
                        game.moveButtonImages[1].getHeight() / 2, x, y,
                        0.0f)) {
                    game.facingRight = true;
                    game.facingLeft = false;
                    game.punching = false;
                }
                if (hitTest(
                        toScreenX(0.9f),
                        toScreenY(-0.88f),
                        game.shootImage.getWidth() / 2,
                        game.shootImage.getHeight() / 2, x, y,
                        0.0f)) {
                    game.punching = true;
                }
                if (hitTest(
                        toScreenX(0.9f),
                        toScreenY(0.9f),
                        game.pauseImage.getWidth() / 2,
                        game.pauseImage.getHeight() / 2, x, y, 0.0f)) {
                    // Touching pause only marks menuIndex; the state change to 10 happens on
                    // release below.
                    game.menuIndex = 100;
                }
                switch (phase) {
                    case 0:
                        // Records the press so the release can tell a swipe from a tap.
                        touchX = x;
                        touchY = y;
                        break;

                    case 2:

                        // the sound toggle reacts within 20 pixels of its centre, but not on the
                        // move buttons, which lie inside that circle
                        double soundX = toScreenX(-0.85f);
                        double soundY = toScreenY(-0.9f);
                        // With a 240x320 screen, the sound centre is at pixel (18, 304): 0.15
                        // times 120 and 1.9 times 160. A release at (30, 304) is 12 pixels away
                        // and toggles, unless it falls on a move button.
                        if ((float) Math.sqrt((soundX - x) * (soundX - x)
                                + (soundY - y) * (soundY - y)) < 20.0
                                && !hitTest(toScreenX(-0.87f), toScreenY(-0.88f),
                                        game.moveButtonImages[0].getWidth() / 2,
                                        game.moveButtonImages[0].getHeight() / 2, x, y, 0.0f)
                                && !hitTest(toScreenX(-0.6f), toScreenY(-0.88f),
                                        game.moveButtonImages[1].getWidth() / 2,
                                        game.moveButtonImages[1].getHeight() / 2, x, y, 0.0f)) {
                            GameState.soundOn = !GameState.soundOn;
                        }

                        // Releasing on pause goes to state 10, the pause screen.
                        if (hitTest(
                                toScreenX(0.9f),
                                toScreenY(0.9f),
                                game.pauseImage.getWidth() / 2,

                                game.pauseImage.getHeight() / 2, x, y, 0.0f)) {

                            GameState.state = 10;

                        }
                        // On release, the punch button is tested at x 0.87 rather than the 0.9
                        // used on press, and lifting off it ends the punch.
                        if (hitTest(
                                toScreenX(0.87f),
                                toScreenY(-0.88f),
                                game.shootImage.getWidth() / 2,

                                game.shootImage.getHeight() / 2, x, y, 0.0f)) {
                            game.punching = false;
                        } else if (game.projectile.y < -99.0f) {

                            // A swipe counts only when the release differs from the press in both
                            // x and y, and only while projectile.y is below -99.
                            if (touchX != x && touchY != y) {
                                // The launch point is the bottom centre. With a 240x320 screen it
                                // is (120, 304), and dx and dy below run from there to the release
                                // point.
                                touchX = GameState.screenWidth / 2f;
                                touchY = GameState.screenHeight * 0.95f;

                                // Screen y grows downward, so dy is positive when the release lies
                                // below the launch point.
                                double dy = -(touchY - y);
                                double dx = -(touchX - x);
                                // When dy is 0 the angle is plus or minus pi/2 by the sign of dx.
                                // A release straight to the right then gives sin 1 and cos about
                                // 0, so velocityX equals size and velocityY is near 0. Pi is added
                                // when dy is negative, which puts the arctangent into the right
                                // half-plane.
                                double angle = ((dy == 0) ? ((dx >= 0) ? 1.570796326794897 : -1.570796326794897) : (dy > 0) ? SplashScreen
                                        .atan(dx / dy) : SplashScreen.atan(dx / dy) + Math.PI);
                                // Both components scale hitboxes[startupStage].size, so the launch
                                // speed is the same in every direction.
                                float velocityX = (float) Math.sin(angle)
                                        * game.hitboxes[game.startupStage].size;
                                float velocityY = -(float) Math.cos(angle)
                                        * game.hitboxes[game.startupStage].size;
                                // Lifting projectile.y above -99 stops further swipes until it
                                // drops below -99 again.
                                game.projectile.y = -0.9f;

                            }
                        }
                        // Every release in play flips direction, whichever button was hit.
                        // updateGame sets it again once pulse passes its bounds.
                        if (direction == 1) {
                            direction = -1;
                            break;
                        } else {
                            direction = 1;
                        }
                        break;
                }

                break;

            case 8:
                // The left button at (-0.8, -0.8) returns to the menu on release.
                if (hitTest(
                        toScreenX(-0.8f),
                        toScreenY(-0.8f),
                        game.menuSelectImages[0].getWidth() / 2,
                        game.menuSelectImages[0].getHeight() / 2, x, y,
                        5.0f)) {
                    game.menuChoice = 1;
                }
                // The retry button restarts on any phase, press included. On a release, the switch
                // below then runs a second reset.
                if (hitTest(
                        toScreenX(0.8f),
                        toScreenY(-0.8f),
                        game.retryImages[0].getWidth() / 2,
                        game.retryImages[0].getHeight() / 2, x, y,
                        5.0f)) {
                    game.menuChoice = 2;
                    game.score = 0;
                    GameState.state = 5;
                    game.resetGame();
                }

                if (phase == 2) {

                    switch (game.menuChoice) {
                        case 1:

                            GameState.state = 2;

                            break;

                        case 2:

                            game.score = 0;
                            GameState.state = 5;
                            game.resetGame();
                            break;
                    }

                }
                break;

            case 10:
                // Each touch makes its own choice, so a release away from both buttons does
                // nothing.
                game.menuChoice = 0;
                // Main menu is at (-0.4, -0.4) and resume at (0.4, -0.4).
                if (hitTest(
                        toScreenX(-0.4f),
                        toScreenY(-0.4f),
                        game.mainMenuImage.getWidth() / 2,
                        game.mainMenuImage.getHeight() / 2, x, y, 5.0f)) {
                    game.menuChoice = 1;
                }

                if (hitTest(
                        toScreenX(0.4f),
                        toScreenY(-0.4f),
                        game.resumeImage.getWidth() / 2,
                        game.resumeImage.getHeight() / 2, x, y, 5.0f)) {
                    game.menuChoice = 2;
                }

                if (phase == 2) {
                    switch (game.menuChoice) {
                        case 1:
                            GameState.state = 2;
                            break;

                        case 2:
                            GameState.state = 5;
                            break;

                        case 3:
                            game.score = 0;
                            GameState.state = 5;
                            game.resetGame();
                            break;
                    }

                    // Clears the menuIndex 100 left by touching pause during play.
                    game.menuIndex = 0;
                }
                break;

            case 12:

                // Touching the left button calls exitApp straight away, on press, not on release.
                if (hitTest(
                        toScreenX(-0.8f),
                        toScreenY(-0.8f),
                        game.menuSelectImages[0].getWidth() / 2,
                        game.menuSelectImages[0].getHeight() / 2, x, y,
                        5.0f)) {
                    game.exitApp();
                    game.menuChoice = 1;
                }

                // The shift binds after the division, so the box is about the full image size plus
                // 5. For a 41-pixel-wide image, 41 / 2 is 20 and 20 << 1 is 40.
                if (hitTest(
                        toScreenX(0.8f),
                        toScreenY(-0.8f),
                        game.menuSelectImages[0].getWidth() / 2 << 1,
                        game.menuSelectImages[0].getHeight() / 2 << 1, x, y,
                        5.0f)) {
                    game.menuChoice = 100;
                }

                // A release whose stored choice is 100 returns to the menu.
                if (phase == 2) {
                    switch (game.menuChoice) {
                        case 100:
                            GameState.state = 2;
                            break;
                    }
                }
                break;
            case 14:
                // The same back-button handling as states 7 and 9.
                game.menuIndex = 0;
                if (hitTest(toScreenX(0.85f),
                        toScreenY(-0.85f),
                        game.backButtonImage.getWidth() / 2,
                        game.backButtonImage.getHeight() / 2, x, y, 5.0f)) {
                    game.menuIndex = 100;
                }

                if (phase == 2) {
                    switch (game.menuIndex) {

                        case 100:
                            GameState.state = 2;
                            break;
                    }

                    game.menuIndex = 0;
                }
                break;

            case 18:
                // Only a release on the centred button, with a 0.1-pixel margin, returns to the
                // menu and resets the game.
                if (hitTest(
                        toScreenX(0.0f),
                        toScreenY(-0.5f),
                        game.mainMenuImage.getWidth() / 2,
                        game.mainMenuImage.getHeight() / 2, x, y, 0.1f)) {
                    if (phase == 2) {
                        GameState.state = 2;
                        game.resetGame();
                    }
                }

                break;
        }

        return true;
    }

    /**
     * Advances the blast animation every second call. comboCount counts calls, and once it exceeds
     * 1 it resets and hitCount steps. hitCount rises by one up to a cap of 2, or wraps to 0 when
     * it already holds the last index. With 3 images it runs 0, 1, 2, 0. With 5 images it stops at
     * 2.
     */
    public final Image nextFrame() {

        if (game.comboCount > 1) {
            if (game.hitCount < game.blastImages.length - 1) {
                if (game.hitCount < 2) {
                    game.hitCount++;
                }
            } else {
                game.hitCount = 0;
            }
            game.comboCount = 0;
        }

        game.comboCount++;
        return game.blastImages[game.hitCount];
    }

    /**
     * Works like nextFrame, with bonus as the call counter and penalty as the index into
     * blastImages2.
     */
    public final Image nextSecondaryFrame() {

        if (game.bonus > 1) {
            if (game.penalty < game.blastImages2.length - 1) {
                if (game.penalty < 2) {
                    game.penalty++;
                }
            } else {
                game.penalty = 0;
            }
            game.bonus = 0;
        }

        game.bonus++;
        return game.blastImages2[game.penalty];
    }

    final void updateGame() {

        // Flags set by the last tick send the egg back to x -1.2 and the ball to x 1.2, just off
        // the left and right edges. The code below tests these exact constants with ==, so a lane
        // is picked only for an item that was just returned.
        if (game.kicking) {
            game.kicking = false;
            game.eggX = -1.2f;

        }

        if (game.kickedRight) {
            game.kickedRight = false;
            game.punching = false;
            game.eggX = -1.2f;

        }

        if (game.kickedLeft) {
            game.kickedLeft = false;
            game.punching = false;
            game.eggX = -1.2f;

        }

        if (game.punchedRight) {
            game.punchedRight = false;
            game.eggX = -1.2f;

        }

        if (game.collided) {
            game.collided = false;
            game.ballX = 1.2f;

        }

        if (game.hitRight) {
            game.hitRight = false;
            game.ballX = 1.2f;

        }

        if (game.collidedRight) {
            game.collidedRight = false;
            game.punching = false;
            game.ballX = 1.2f;

        }

        if (game.collidedLeft) {
            game.collidedLeft = false;
            game.punching = false;
            game.ballX = 1.2f;

        }

        Random random = new Random();

        // totalScore keeps the highest score reached.
        if (game.score > game.totalScore) {
            game.totalScore = game.score;
        }

        // Pulse swings between about -0.52 and 0.6 in steps of 0.03 per tick.
        if (game.pulse > 0.6f) {
            direction = -1;
        }
        if (game.pulse < -0.52f) {
            direction = 1;
        }

        // In stage 1, bounceLimit falls by 0.02 every tick.
        if (game.stage == 1) {
            game.bounceLimit -= 0.02f;
        }

        // In level 1, stage 1 draws a random lane 0, 1 or 2 for a returned egg. Lane 1 rides at y
        // -0.1 and the others at y -0.4.
        if (game.level == 1 && game.eggX == -1.2f) {

            if (game.stage == 1) {
                game.eggLane = Math.abs(random.nextInt(3));

            }

            switch (game.eggLane) {

                case 1:
                    game.eggY = -0.1f;
                    break;

                case 2:
                    game.eggY = -0.4f;
                    break;

                default:

                    game.eggY = -0.4f;
                    break;

            }
        }
        // Levels 3 and 6 fix the egg to lane 2, and levels 4 and 5 to lane 1.
        if ((game.level == 3 || game.level == 6) && game.eggX == -1.2f) {
            game.eggLane = 2;
            game.eggY = -0.4f;
        }
        if ((game.level == 4 || game.level == 5) && game.eggX == -1.2f) {
            game.eggLane = 1;
            game.eggY = -0.1f;
        }

        // In stage 1, a returned egg draws a new speed level from 0 to 2.
        if (game.eggX <= -1.2f) {

            if (game.stage == 1) {
                game.eggSpeedLevel = Math.abs(random.nextInt(3));
            }
        }

        // In level 2 the ball lane is picked the same way as the egg lane in level 1.
        if (game.level == 2 && game.ballX == 1.2f) {

            if (game.stage == 1) {
                game.ballLane = Math.abs(random.nextInt(3));

            }

            switch (game.ballLane) {

                case 1:
                    game.ballY = -0.1f;
                    break;

                case 2:
                    game.ballY = -0.4f;
                    break;

                default:

                    game.ballY = -0.4f;
                    break;

            }
        }

        // Levels 3 and 5 put the ball in lane 2 at y -0.4, whatever lane was drawn.
        if ((game.level == 3 || game.level == 5) && game.ballX == 1.2f) {
            if (game.stage == 1) {
                game.ballLane = Math.abs(random.nextInt(3));

            }
            game.ballLane = 2;
            game.ballY = -0.4f;

        }

        // Levels 4 and 6 put the ball in lane 1 at y -0.1.
        if ((game.level == 4 || game.level == 6) && game.ballX == 1.2f) {

            if (game.stage == 1) {
                game.ballLane = Math.abs(random.nextInt(3));
            }

            game.ballLane = 1;
            game.ballY = -0.1f;
        }

        if (game.ballX == 1.2f) {

            if (game.stage == 1) {
                game.ballSpeedLevel = Math.abs(random.nextInt(3));

            }
        }

        game.pulse += 0.03f * direction;

        // Touching the ball while not punching sets hitRight with no score loss; the facingRight
        // check below repeats the test and takes 5 points.
        if (hitTest(toScreenX(game.ballX), toScreenY(game.ballY),
                game.bunnyRightImages[1].getWidth() / 2, game.bunnyRightImages[1].getHeight() / 2,
                toScreenX(game.startX), toScreenY(game.bunnyY), 0f) && !(game.punching)) {

            game.hitRight = true;
        }

        // The egg reaching the bunny costs 5 within a wide 15-pixel margin, whether or not the
        // bunny is punching.
        if (hitTest(toScreenX(game.eggX), toScreenY(game.eggY),
                game.eggImages[0].getWidth() / 2, game.eggImages[0].getHeight() / 2,
                toScreenX(game.bunnyX), toScreenY(game.bunnyY), 15f)) {

            game.kicking = true;
            game.kickedRight = false;

            // Score never goes negative: the 5-point loss applies only when at least 5 remain, so
            // a score of 3 stays 3.
            if (game.score >= 5) {
                game.score -= 5;
            }

        }

        // While facing left, the ball reaching the bunny costs 5 and flags collided, which resets
        // the ball next tick.
        if ((game.facingLeft) && hitTest(toScreenX(game.ballX), toScreenY(game.ballY),
                game.eggImages[1].getWidth() / 2, game.eggImages[1].getHeight() / 2,
                toScreenX(game.bunnyX), toScreenY(game.bunnyY), 5f)) {

            game.collided = true;

            if (game.score >= 5) {
                game.score -= 5;
            }
        }

        if ((game.facingRight) && hitTest(toScreenX(game.ballX), toScreenY(game.ballY),
                game.bunnyRightImages[1].getWidth() / 2, game.bunnyRightImages[1].getHeight() / 2,
                toScreenX(game.startX), toScreenY(game.bunnyY), 0f) && !(game.punching)) {

            game.hitRight = true;

            if (game.score >= 5) {
                game.score -= 5;
            }

        }

        // A punch while facing right lands on a lane-1 ball with the bunnyRightImages[4] box, and
        // on other lanes with the [0] box. It earns 10 and clears the hitRight set above.
        if ((game.ballLane == 1) && (game.facingRight) && hitTest(toScreenX(game.ballX),
                toScreenY(game.ballY), game.bunnyRightImages[4].getWidth() / 2,
                game.bunnyRightImages[4].getHeight() / 2, toScreenX(game.bunnyX),
                toScreenY(game.bunnyY), 5f) && (game.punching)) {

            game.collidedRight = true;
            game.score += 10;
            game.hitRight = false;

        }

        if ((game.ballLane != 1) && (game.facingRight) && hitTest(toScreenX(game.ballX),
                toScreenY(game.ballY), game.bunnyRightImages[0].getWidth() / 2,
                game.bunnyRightImages[0].getHeight() / 2, toScreenX(game.bunnyX),
                toScreenY(game.bunnyY), 5f) && (game.punching)) {

            game.collidedLeft = true;
            game.score += 10;
            game.hitRight = false;

        }

        // A landing punch also passes the 15-pixel test above. With score 20 the tick ends at 25:
        // minus 5 there, plus 10 here. Clearing kicking leaves kickedRight to reset the egg.
        if ((game.eggLane == 1) && hitTest(toScreenX(game.eggX), toScreenY(game.eggY),
                game.bunnyImages[3].getWidth() / 2, game.bunnyImages[3].getHeight() / 2,
                toScreenX(game.bunnyX), toScreenY(game.bunnyY), 5f) && (game.punching)) {

            game.kickedRight = true;
            game.score += 10;
            game.kicking = false;
        }

        // An egg in lane 0 or 2 earns the same 10 and is flagged kickedLeft.
        if ((game.eggLane != 1) && hitTest(toScreenX(game.eggX), toScreenY(game.eggY),
                game.bunnyImages[3].getWidth() / 2, game.bunnyImages[3].getHeight() / 2,
                toScreenX(game.bunnyX), toScreenY(game.bunnyY), 5f) && (game.punching)) {

            game.kickedLeft = true;
            game.score += 10;

        }

        // Facing right while the egg reaches the bunny costs 5 and flags punchedRight, which
        // resets the egg next tick.
        if ((game.facingRight) && hitTest(toScreenX(game.eggX), toScreenY(game.eggY),
                game.bunnyRightImages[1].getWidth() / 2, game.bunnyRightImages[1].getHeight() / 2,
                toScreenX(game.bunnyX), toScreenY(game.bunnyY), 5f)) {

            game.punchedRight = true;

            if (game.score >= 5) {
                game.score -= 5;
            }
        }
    }

    final void drawBackButton(Graphics g) {
        if (game.menuIndex == 100) {
            drawSprite(g, game.backButtonSelected, 0.85f, -0.85f);
        } else {
            drawSprite(g, game.backButtonImage, 0.85f, -0.85f);
        }

    }

    /**
     * Returns true when point b lies inside the box centred on a, widened by margin on every side,
     * edges included. For a at (100, 100) with halfW 20, halfH 10 and margin 5, (125, 115) hits
     * and (126, 100) misses.
     */
    private static boolean hitTest(float ax, float ay, float halfW, float halfH,
            float bx, float by, float margin) {
        float dx = bx - ax;
        float dy = by - ay;
        return (Math.abs(dx) <= halfW + margin) && (Math.abs(dy) <= halfH + margin);
    }

    /**
     * Maps -1 to 0 and 1 to screenWidth. With width 240, x 0.4 gives 168.
     */
    private static int toScreenX(float x) {
        return (int) ((x + 1f) * GameState.screenWidth / 2f);
    }

    /**
     * Flips y, so 1 maps to the top row and -1 to screenHeight. With height 320, y -0.88 gives
     * 300, since 300.8 is truncated.
     */
    private static int toScreenY(float y) {
        return (int) ((1f - y) * GameState.screenHeight / 2f);
    }

    /**
     * Each glyph i is centred at startX plus i times scale, in normalized units.
     */
    final void drawTextImages(Graphics g, String text, float startX, float startY) {
        int imgWidth = game.fontChars[0].getWidth();
        float scale = imgWidth / GameState.screenWidth * 2.0f;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // The index is the character minus '/'. So '/' and '.' (index -1) both draw
            // fontChars[0], '0' draws fontChars[1], and characters outside the table are skipped.
            int index = ch - '/';
            if (index == -1) {
                drawSprite(g, game.fontChars[0], startX + i * scale, startY);
            }
            if (index >= 0 && index < game.fontChars.length) {
                drawSprite(g, game.fontChars[index], startX + i * scale, startY);
            }
        }
    }

    final void drawDigits(Graphics g, String text, int startX, int startY) {

        // Subtracting '0' takes '0' to '9' to indexes 0 to 9 and ':' to 10; other characters are
        // skipped.
        for (int i = 0; i < text.length(); i++) {
            int num = text.charAt(i);
            num -= '0';
            if (num >= 0 && num < 11) {
                // The anchor 0 draws glyphs top-left, stepping by the width of numberChars[0].
                // "12" at x 10 with 8-pixel glyphs puts the digits at x 10 and 18.
                g.drawImage(game.numberChars[num], startX + i * game.numberChars[0].getWidth(),
                        startY, 0);
            }
        }
    }

    public static int randomRange(int min, int max) {
        Random r = new Random();
        // the bounds are not used: the result is always 1 or 2
        return 1 + r.nextInt(2);
    }
}
