package newpackage;

/**
 * A target box. Only size is read: the swipe in SceneController uses it as the shot's speed.
 */
public final class Hitbox {

    float size;

    Hitbox(float size, float x, float y, float height) {
        this.size = size;
    }
}
