package unnamed;

/**
 * Level 18 (荒野四) as MapLoader reads it, drawn from tile sheet map3: a 24 by 24 floor of tile 13
 * walled round with tile 51. Its exits lead to levels 16, 19. Every grid is indexed [row][column].
 */
public final class Level18 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] tiles = new int[24][24];
    int[][] overlay = new int[24][24];
    int[][] foreground = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] exits = {{12, 0, 0}, {0, 12, 1}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] exitTargets = {{0, 16, 12, 22, 0}, {1, 19, 22, 12, 2}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] collision = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] encounterPool = {5, 6, 7};

    public Level18() {
        // Exit {12, 0} on the top row lands at x 12, y 22 in level 16, facing up, one row above
        // Level16's exit {12, 23}.
        MapLoader.buildWalledLevel(this.tiles, this.collision, this.exits, 13, 51);
    }
}
