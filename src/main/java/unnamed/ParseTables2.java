package unnamed;

/**
 * Level 5 (民房一) as MapLoader reads it, drawn from tile sheet map2: a 24 by 24 floor of tile 26
 * walled round with tile 34. Its exit leads to level 0. Every grid is indexed [row][column].
 */
public final class ParseTables2 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] charClassMap = new int[24][24];
    int[][] shiftTable = new int[24][24];
    int[][] gotoTable = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] extraRules = {{12, 23, 0}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] tokenSets = {{0, 0, 24, 1, 1}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] initialState = new int[24][24];

    public ParseTables2() {
        MapLoader.buildWalledLevel(this.charClassMap, this.initialState, this.extraRules, 26, 34);
    }
}
