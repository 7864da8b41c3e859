package unnamed;

/**
 * Level 5 (民房一) as MapLoader reads it, drawn from tile sheet map2: a 24 by 24 floor of tile 26
 * walled round with tile 34. Its exit leads to level 0. Every grid is indexed [row][column].
 */
public final class Level5 {
    /** The base layer; the two layers above it stay empty (0). */
    int[][] tiles = new int[24][24];
    int[][] overlay = new int[24][24];
    int[][] foreground = new int[24][24];
    /** One row per exit cell: x, y, target id. */
    int[][] exits = {{12, 23, 0}};
    /** One row per target: id, level, x, y, facing (0 up, 1 down, 2 left, 3 right). */
    int[][] exitTargets = {{0, 0, 24, 1, 1}};
    /** Collision: 0 walkable, 1 wall, 2 exit. */
    int[][] collision = new int[24][24];

    public Level5() {
        // Field initializers have already run here, so exits holds its one row, x 12, y 23 on the
        // bottom edge, when the grids are filled in place.
        MapLoader.buildWalledLevel(this.tiles, this.collision, this.exits, 26, 34);
    }
}
