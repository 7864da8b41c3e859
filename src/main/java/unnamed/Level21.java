package unnamed;

/**
 * Level 21 (树林四) as MapLoader reads it, drawn from tile sheet map1: a 24 by 24 floor of tile 23
 * walled round with tile 18. Its exits lead to levels 10, 15. Every grid is indexed [row][column].
 */
public final class Level21 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] tiles = new int[24][24];
    int[][] overlay = new int[24][24];
    int[][] foreground = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] exits = {{0, 12, 0}, {12, 23, 1}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] exitTargets = {{0, 10, 22, 12, 2}, {1, 15, 12, 1, 1}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] collision = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] encounterPool = {1, 2, 3};

    public Level21() {
        // Exit (0, 12) on the left edge names target 0, which is level 10 at (22, 12) facing left.
        // Exit (12, 23) names target 1, which is level 15 at (12, 1) facing down.
        MapLoader.buildWalledLevel(this.tiles, this.collision, this.exits, 23, 18);
    }
}
