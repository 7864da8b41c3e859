package unnamed;

/**
 * One particle of a burst: it moves out from (x, y) along `angle` (degrees, 270 is up) by `spread`
 * pixels a frame, and its circle of `size` pixels shrinks by one every `lifeSpan` + 2 frames
 * (`age` counts them) until it is gone.
 */
final class Particle {
    int x;
    int y;
    int angle;
    int drift;
    int spread;
    int size;
    int age;
    /**
     * For example, lifeSpan 3 loses one pixel of size every 5 frames.
     */
    int lifeSpan;
}
