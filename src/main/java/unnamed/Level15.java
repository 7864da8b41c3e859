package unnamed;

/**
 * Level 15 (树林五) as MapLoader reads it, drawn from tile sheet map1: a 24 by 24 floor of tile 23
 * walled round with tile 18. Its exits lead to levels 12, 21. Every grid is indexed [row][column].
 */
public final class Level15 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] tiles = new int[24][24];
    int[][] overlay = new int[24][24];
    int[][] foreground = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] exits = {{0, 12, 0}, {12, 0, 1}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] exitTargets = {{0, 12, 22, 12, 2}, {1, 21, 12, 22, 0}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] collision = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] encounterPool = {2, 3};

    public Level15() {
        // Exit {0, 12} lands at x 22, y 12 in level 12, one cell in from Level12's exit {23, 12},
        // which returns here at x 1, y 12.
        MapLoader.buildWalledLevel(this.tiles, this.collision, this.exits, 23, 18);
    }
}
