package unnamed;

/**
 * Level 19 (荒野二) as MapLoader reads it, drawn from tile sheet map3: a 24 by 24 floor of tile 13
 * walled round with tile 51. Its exits lead to levels 9, 18. Every grid is indexed [row][column].
 */
public final class ParserTables2 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] charClasses = new int[24][24];
    int[][] shiftTable = new int[24][24];
    int[][] gotoTable = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] charClassMap = {{23, 12, 0}, {0, 12, 1}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] startStates = {{0, 18, 1, 12, 3}, {1, 9, 1, 22, 0}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] acceptFlags = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] heights = {4, 5, 7};

    public ParserTables2() {
        MapLoader.buildWalledLevel(this.charClasses, this.acceptFlags, this.charClassMap, 13, 51);
    }
}
