package unnamed;

/**
 * Level 3 (客栈) as MapLoader reads it, drawn from tile sheet map2: a 24 by 24 floor of tile 26
 * walled round with tile 34. Its exit leads to level 0. Every grid is indexed [row][column].
 */
public final class StateTables {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] stateMap = new int[24][24];
    int[][] workBuffer = new int[24][24];
    int[][] lengthTable = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] pathTable = {{12, 23, 0}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] tailTable = {{0, 0, 20, 1, 1}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] sizes = new int[24][24];

    public StateTables() {
        MapLoader.buildWalledLevel(this.stateMap, this.sizes, this.pathTable, 26, 34);
    }
}
