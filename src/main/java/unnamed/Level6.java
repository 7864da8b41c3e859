package unnamed;

/**
 * Level 6 (山洞四) as MapLoader reads it, drawn from tile sheet map4: a 24 by 24 floor of tile 26
 * walled round with tile 34. Its exits lead to levels 13, 14, 20. Every grid is indexed
 * [row][column].
 */
public final class Level6 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] tiles = new int[24][24];
    int[][] overlay = new int[24][24];
    int[][] foreground = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] exits = {{22, 3, 0}, {1, 23, 1}, {0, 12, 2}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] exitTargets = {{0, 14, 1, 12, 3}, {1, 20, 21, 4, 1}, {2, 13, 22, 12, 2}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] collision = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] encounterPool = {1, 4};

    public Level6() {
        // Exits and targets are matched by id. The exit at x 0, y 12 names id 2, which sends the
        // player to level 13 at x 22, y 12 facing left (2).
        MapLoader.buildWalledLevel(this.tiles, this.collision, this.exits, 26, 34);
    }
}
