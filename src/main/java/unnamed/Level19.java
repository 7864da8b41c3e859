package unnamed;

/**
 * Level 19 (荒野二) as MapLoader reads it, drawn from tile sheet map3: a 24 by 24 floor of tile 13
 * walled round with tile 51. Its exits lead to levels 9, 18. Every grid is indexed [row][column].
 */
public final class Level19 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] tiles = new int[24][24];
    int[][] overlay = new int[24][24];
    int[][] foreground = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] exits = {{23, 12, 0}, {0, 12, 1}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] exitTargets = {{0, 18, 1, 12, 3}, {1, 9, 1, 22, 0}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] collision = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] encounterPool = {4, 5, 7};

    public Level19() {
        // Exit (23, 12) on the right edge names target 0, which is level 18 at (1, 12) facing
        // right. Exit (0, 12) names target 1, which is level 9 at (1, 22) facing up.
        MapLoader.buildWalledLevel(this.tiles, this.collision, this.exits, 13, 51);
    }
}
