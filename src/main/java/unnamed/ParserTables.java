package unnamed;

/**
 * Level 15 (树林五) as MapLoader reads it, drawn from tile sheet map1: a 24 by 24 floor of tile 23
 * walled round with tile 18. Its exits lead to levels 12, 21. Every grid is indexed [row][column].
 */
public final class ParserTables {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] charClasses = new int[24][24];
    int[][] shiftTable = new int[24][24];
    int[][] gotoTable = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] productionTable = {{0, 12, 0}, {12, 0, 1}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] defaultArgs = {{0, 12, 22, 12, 2}, {1, 21, 12, 22, 0}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] reduceTable = new int[24][24];
    /** Encounter pool: MonsterTable ids. */
    int[] heights = {2, 3};

    public ParserTables() {
        MapLoader.buildWalledLevel(this.charClasses, this.reduceTable, this.productionTable, 23, 18);
    }
}
