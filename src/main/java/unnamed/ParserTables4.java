package unnamed;

/**
 * Level 12 (树林七) as MapLoader reads it, drawn from tile sheet map1: a 24 by 24 floor of tile 23
 * walled round with tile 18. Its exits lead to levels 14, 15. Every grid is indexed [row][column].
 */
public final class ParserTables4 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] actionTable = new int[24][24];
    int[][] shiftTable = new int[24][24];
    int[][] gotoTable = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] ruleTable = {{0, 11, 0}, {23, 12, 1}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] extraTable = {{0, 14, 22, 3, 1}, {1, 15, 1, 12, 3}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] reduceTable = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] heights = {0, 2, 3};

    public ParserTables4() {
        MapLoader.buildWalledLevel(this.actionTable, this.reduceTable, this.ruleTable, 23, 18);
    }
}
