package unnamed;

/**
 * Level 1 (道具店) as MapLoader reads it, drawn from tile sheet map2: a 24 by 24 floor of tile 26
 * walled round with tile 34. Its exit leads to level 0. Every grid is indexed [row][column].
 */
public final class TileTables {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] tileLayout = new int[24][24];
    int[][] cellBuffer = new int[24][24];
    int[][] stepMap = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] pieceTable = {{12, 23, 0}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] passableMap = {{0, 0, 12, 1, 1}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] warps = new int[24][24];

    public TileTables() {
        MapLoader.buildWalledLevel(this.tileLayout, this.warps, this.pieceTable, 26, 34);
    }
}
