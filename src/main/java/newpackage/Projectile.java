package newpackage;

/**
 * The shot a swipe launches. A y below -99 means it is not in flight, so a new one starts there
 * and a swipe may launch it.
 */
public final class Projectile {

    float y = -100.0f;

    Projectile(GameCanvas game) {
    }
}
