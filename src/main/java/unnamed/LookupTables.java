package unnamed;

/**
 * Level 18 (荒野四) as MapLoader reads it, drawn from tile sheet map3: a 24 by 24 floor of tile 13
 * walled round with tile 51. Its exits lead to levels 16, 19. Every grid is indexed [row][column].
 */
public final class LookupTables {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] grid = new int[24][24];
    int[][] maskTable = new int[24][24];
    int[][] offsetTable = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] pairTable = {{12, 0, 0}, {0, 12, 1}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] tailTable = {{0, 16, 12, 22, 0}, {1, 19, 22, 12, 2}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] weights = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] heights = {5, 6, 7};

    public LookupTables() {
        MapLoader.buildWalledLevel(this.grid, this.weights, this.pairTable, 13, 51);
    }
}
