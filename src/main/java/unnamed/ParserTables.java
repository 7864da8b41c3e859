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
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 24; x++) {
                if (x == 0 || y == 0 || x == 23 || y == 23) {
                    this.charClasses[y][x] = 18;
                    this.reduceTable[y][x] = 1;
                } else {
                    this.charClasses[y][x] = 23;
                }
            }
        }
        // An exit cell is floor, also where it breaks the wall.
        for (int i = 0; i < this.productionTable.length; i++) {
            this.charClasses[this.productionTable[i][1]][this.productionTable[i][0]] = 23;
            this.reduceTable[this.productionTable[i][1]][this.productionTable[i][0]] = 2;
        }
    }
}
