package unnamed;

/**
 * Level 7 (树林一) as MapLoader reads it, drawn from tile sheet map1: a 24 by 24 floor of tile 23
 * walled round with tile 18. Its exits lead to levels 0, 8. Every grid is indexed [row][column].
 */
public final class ParseTables {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] actionTable = new int[24][24];
    int[][] emptyGrid = new int[24][24];
    int[][] gotoTable = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] ruleTable = {{12, 0, 0}, {22, 22, 1}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] stateIds = {{0, 0, 16, 32, 0}, {1, 8, 21, 22, 0}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] shiftTable = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] heights = {0, 1};

    public ParseTables() {
        MapLoader.buildWalledLevel(this.actionTable, this.shiftTable, this.ruleTable, 23, 18);
    }
}
