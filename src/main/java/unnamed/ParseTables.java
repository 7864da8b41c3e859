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
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 24; x++) {
                if (x == 0 || y == 0 || x == 23 || y == 23) {
                    this.actionTable[y][x] = 18;
                    this.shiftTable[y][x] = 1;
                } else {
                    this.actionTable[y][x] = 23;
                }
            }
        }
        // An exit cell is floor, also where it breaks the wall.
        for (int i = 0; i < this.ruleTable.length; i++) {
            this.actionTable[this.ruleTable[i][1]][this.ruleTable[i][0]] = 23;
            this.shiftTable[this.ruleTable[i][1]][this.ruleTable[i][0]] = 2;
        }
    }
}
