package unnamed;

/**
 * Level 17 (山洞五) as MapLoader reads it, drawn from tile sheet map4: a 24 by 24 floor of tile 26
 * walled round with tile 34. Its exits lead to levels 4, 11, 16. Every grid is indexed
 * [row][column].
 */
public final class Level17 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] tiles = new int[24][24];
    int[][] overlay = new int[24][24];
    int[][] foreground = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] exits = {{23, 12, 0}, {22, 7, 1}, {1, 23, 2}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] exitTargets = {{0, 16, 1, 12, 3}, {1, 4, 22, 4, 1}, {2, 11, 22, 3, 1}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] collision = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] encounterPool = {4, 5, 6};

    public Level17() {
        // Exit {23, 12} and Level16's exit {0, 12} lead into each other, each landing one cell in
        // from the other's exit: x 1 here, x 22 there.
        MapLoader.buildWalledLevel(this.tiles, this.collision, this.exits, 26, 34);
    }
}
