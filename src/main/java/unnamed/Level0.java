package unnamed;

/**
 * Level 0 (凤阳城) as MapLoader reads it, drawn from tile sheet map0: a 34 by 34 floor of tile 1
 * walled round with tile 2. Its exits lead to levels 1, 2, 3, 5, 7, 20. Every grid is indexed
 * [row][column].
 */
public final class Level0 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] tiles = new int[34][34];
    int[][] overlay = new int[34][34];
    int[][] foreground = new int[34][34];
    /** One row per exit cell: x, y, target id. */
    int[][] exits = {{12, 0, 0}, {16, 0, 1}, {20, 0, 2}, {24, 0, 3}, {16, 33, 4}, {28, 19, 5}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] exitTargets = {{0, 1, 12, 22, 0}, {1, 2, 12, 22, 0}, {2, 3, 12, 22, 0}, {3, 5, 12, 22, 0}, {4, 7, 12, 1, 1}, {5, 20, 1, 22, 0}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] collision = new int[34][34];

    public Level0() {
        MapLoader.buildWalledLevel(this.tiles, this.collision, this.exits, 1, 2);
    }
}
