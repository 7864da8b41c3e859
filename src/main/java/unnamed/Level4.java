/*
 * Builds one level's map once per instance. The base grid is a literal, while the constructor
 * fills four more 24-by-24 grids and two short records by setting only the non-zero cells on
 * freshly zeroed rows. Every row is its own array, so a row changed at runtime affects no other
 * row or instance. Positions line up across layers; for instance, the action cells in row 3 are
 * also marked in the flag layer.
 */
package unnamed;

/**
 * Level 4 (民房一) as MapLoader reads it, drawn from tile sheet map2.
 * Map data: base tiles, an overlay, an action layer, a flag layer and two short records.
 */
public final class Level4 {
    /**
     * The outer index picks one of 24 rows as laid out here, the inner one of 24 columns. Stacked
     * cells often differ by 8, as 33, 3, 35 in row 5 over 41, 11, 43 in row 6.
     */
    int[][] tiles = new int[][] {
            { 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 49, 50, 51 },
            { 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 65, 66, 51 },
            { 13, 26, 26, 26, 25, 26, 26, 26, 26, 26, 21, 26, 21, 21, 21, 21, 21, 25, 26, 26, 26, 67, 68, 51 },
            { 26, 26, 26, 26, 25, 4, 26, 26, 26, 26, 26, 26, 14, 26, 26, 26, 21, 25, 26, 26, 26, 70, 71, 72 },
            { 26, 26, 26, 26, 25, 26, 26, 25, 26, 27, 26, 26, 26, 26, 25, 26, 27, 25, 26, 26, 26, 25, 6, 27 },
            { 21, 26, 26, 13, 25, 26, 21, 33, 3, 35, 26, 26, 26, 26, 33, 3, 35, 25, 6, 26, 6, 25, 26, 27 },
            { 4, 26, 26, 26, 25, 26, 26, 41, 11, 43, 26, 26, 26, 26, 41, 11, 43, 25, 26, 6, 26, 25, 6, 27 },
            { 21, 26, 26, 26, 25, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 25, 6, 26, 6, 33, 3, 35 },
            { 14, 26, 26, 13, 25, 26, 13, 26, 26, 26, 14, 26, 26, 21, 26, 26, 21, 25, 26, 26, 26, 6, 11, 27 },
            { 26, 26, 26, 26, 25, 26, 26, 26, 6, 26, 26, 26, 26, 26, 26, 26, 26, 25, 6, 26, 6, 26, 6, 27 },
            { 13, 26, 26, 26, 25, 26, 26, 26, 6, 26, 21, 26, 26, 13, 26, 26, 26, 33, 3, 3, 34, 34, 34, 35 },
            { 26, 26, 14, 26, 25, 14, 26, 6, 6, 13, 26, 6, 26, 6, 26, 21, 6, 26, 11, 11, 26, 26, 27, 26 },
            { 26, 26, 26, 26, 25, 26, 26, 6, 6, 6, 6, 6, 6, 6, 26, 6, 26, 6, 6, 6, 26, 26, 27, 26 },
            { 26, 26, 26, 13, 33, 34, 34, 3, 3, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 35, 21 },
            { 14, 26, 26, 26, 26, 26, 26, 11, 11, 26, 26, 26, 26, 26, 26, 21, 21, 21, 26, 6, 26, 26, 21, 21 },
            { 26, 26, 26, 4, 26, 26, 26, 26, 26, 26, 34, 34, 34, 34, 34, 21, 21, 21, 6, 6, 14, 21, 4, 21 },
            { 26, 26, 10, 33, 34, 34, 35, 26, 26, 26, 42, 42, 42, 42, 42, 21, 26, 26, 6, 26, 26, 26, 26, 26 },
            { 34, 34, 35, 49, 50, 50, 51, 6, 26, 6, 6, 26, 6, 6, 26, 6, 6, 26, 6, 6, 26, 26, 14, 21 },
            { 42, 42, 43, 41, 42, 42, 43, 6, 6, 26, 6, 6, 34, 34, 34, 34, 34, 34, 34, 6, 26, 26, 26, 21 },
            { 26, 6, 26, 6, 26, 6, 3, 26, 6, 6, 26, 6, 42, 42, 42, 42, 42, 42, 42, 6, 26, 26, 26, 21 },
            { 5, 6, 6, 34, 34, 6, 11, 25, 26, 6, 26, 6, 26, 6, 26, 6, 26, 6, 26, 6, 26, 26, 26, 21 },
            { 5, 28, 29, 5, 5, 6, 6, 25, 26, 26, 26, 26, 26, 26, 26, 26, 21, 26, 21, 21, 26, 26, 14, 21 },
            { 5, 36, 37, 5, 5, 26, 21, 33, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34, 34 },
            { 5, 44, 45, 46, 5, 26, 26, 41, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42 }
    };
    /**
     * Overlay grid, mostly zero; its non-zero cells come in vertical pairs whose lower value is
     * the upper plus 8, apart from lone 57, 58 and 59, 60 cells.
     */
    int[][] animTiles;
    /**
     * Only row 3 holds non-zero values.
     */
    int[][] actionTiles;
    /**
     * Holds 0 or 1 in every cell except a single 2.
     */
    int[][] walkableTiles;
    /**
     * One record of three values.
     */
    int[][] exitTiles;
    /**
     * One record of five values, the first and last left at 0.
     */
    int[][] entryTiles;
    int[] frameIndices = new int[] { 4, 5, 6 };

    public Level4() {
        // Each row below is a new zeroed array with only its non-zero cells assigned; reusing the
        // local variable after a row is stored leaves the stored row intact.
        int[][] grid = new int[24][];
        int[] row = new int[24];
        // Rows 0 and 1 carry no overlay.
        grid[0] = row;
        int[] secondRow = new int[24];
        grid[1] = secondRow;
        secondRow = new int[24];
        // 48 in row 2 over 56 in row 3, column 20, one of the plus-8 pairs.
        secondRow[20] = 48;
        grid[2] = secondRow;
        row = new int[24];
        row[20] = 56;
        grid[3] = row;
        row = new int[24];
        // Rows 4 and 5 form a 2-by-2 block, 31, 32 over 39, 40, at columns 0 and 1; the 59, 60 at
        // columns 5 and 6 has nothing beneath it.
        row[0] = 31;
        row[1] = 32;
        row[5] = 59;
        row[6] = 60;
        grid[4] = row;
        row = new int[24];
        row[0] = 39;
        row[1] = 40;
        grid[5] = row;
        // A new variable name takes over from here; the row-building pattern stays the same.
        int[] tileRow = new int[24];
        grid[6] = tileRow;
        tileRow = new int[24];
        // Lone 57, with no partner in the next row.
        tileRow[10] = 57;
        grid[7] = tileRow;
        tileRow = new int[24];
        tileRow[13] = 58;
        // Top half of a 15, 16 over 23, 24 pair that is finished in row 9 at the same columns.
        tileRow[15] = 15;
        tileRow[16] = 16;
        grid[8] = tileRow;
        tileRow = new int[24];
        // Row 9 opens two more pairs, 15, 16 at columns 0 and 1 and 31, 32 at columns 9 and 10,
        // whose lower halves are set in row 10.
        tileRow[0] = 15;
        tileRow[1] = 16;
        tileRow[6] = 57;
        tileRow[9] = 31;
        tileRow[10] = 32;
        tileRow[15] = 23;
        tileRow[16] = 24;
        grid[9] = tileRow;
        tileRow = new int[24];
        tileRow[0] = 23;
        tileRow[1] = 24;
        tileRow[9] = 39;
        tileRow[10] = 40;
        grid[10] = tileRow;
        tileRow = new int[24];
        // 59, 60 appears alone in rows 11 and 12, at columns 20 to 21 and 1 to 2.
        tileRow[20] = 59;
        tileRow[21] = 60;
        grid[11] = tileRow;
        tileRow = new int[24];
        tileRow[1] = 59;
        tileRow[2] = 60;
        grid[12] = tileRow;
        tileRow = new int[24];
        // Row 13 carries no overlay.
        grid[13] = tileRow;
        tileRow = new int[24];
        // 31, 32 here and 39, 40 in row 15 complete a block at columns 15 and 16.
        tileRow[15] = 31;
        tileRow[16] = 32;
        grid[14] = tileRow;
        tileRow = new int[24];
        // Columns 1 and 5 each start a 48 over 56 pair that ends in row 16.
        tileRow[1] = 48;
        tileRow[5] = 48;
        tileRow[15] = 39;
        tileRow[16] = 40;
        grid[15] = tileRow;
        tileRow = new int[24];
        tileRow[1] = 56;
        tileRow[5] = 56;
        grid[16] = tileRow;
        tileRow = new int[24];
        // The 15, 16 over 23, 24 pair at columns 20 and 21 spans rows 17 and 18.
        tileRow[20] = 15;
        tileRow[21] = 16;
        grid[17] = tileRow;
        tileRow = new int[24];
        tileRow[20] = 23;
        tileRow[21] = 24;
        grid[18] = tileRow;
        tileRow = new int[24];
        // The 48 over 56 pair at column 10 spans rows 19 and 20, and row 21 holds a lone 58.
        tileRow[10] = 48;
        grid[19] = tileRow;
        tileRow = new int[24];
        tileRow[10] = 56;
        grid[20] = tileRow;
        tileRow = new int[24];
        tileRow[8] = 58;
        grid[21] = tileRow;
        // The last two rows are blank, so all 24 rows are non-null.
        grid[22] = new int[24];
        grid[23] = new int[24];
        this.animTiles = grid;
        // Action grid: every row is allocated, yet only row 3 gets values.
        grid = new int[24][];
        grid[0] = new int[24];
        grid[1] = new int[24];
        grid[2] = new int[24];
        row = new int[24];
        // Two identical runs of 17, 18, 19 at columns 7 to 9 and 14 to 16, two rows above the 33,
        // 3, 35 runs of base row 5 in the same columns.
        row[7] = 17;
        row[8] = 18;
        row[9] = 19;
        row[14] = 17;
        row[15] = 18;
        row[16] = 19;
        grid[3] = row;
        grid[4] = new int[24];
        grid[5] = new int[24];
        grid[6] = new int[24];
        grid[7] = new int[24];
        grid[8] = new int[24];
        grid[9] = new int[24];
        grid[10] = new int[24];
        grid[11] = new int[24];
        grid[12] = new int[24];
        grid[13] = new int[24];
        grid[14] = new int[24];
        grid[15] = new int[24];
        grid[16] = new int[24];
        grid[17] = new int[24];
        grid[18] = new int[24];
        grid[19] = new int[24];
        grid[20] = new int[24];
        grid[21] = new int[24];
        grid[22] = new int[24];
        grid[23] = new int[24];
        this.actionTiles = grid;
        // Flag grid: cells are set to 1 or left at 0, apart from one 2 in row 3.
        grid = new int[24][];
        int[] flagRow = new int[24];
        // Row 0 stays all zero, though base row 0 is filled with 34.
        grid[0] = flagRow;
        flagRow = new int[24];
        // Columns 0 to 20 are set, exactly the 21 cells that hold 42 in base row 1; columns 21 to
        // 23 stay 0.
        flagRow[0] = 1;
        flagRow[1] = 1;
        flagRow[2] = 1;
        flagRow[3] = 1;
        flagRow[4] = 1;
        flagRow[5] = 1;
        flagRow[6] = 1;
        flagRow[7] = 1;
        flagRow[8] = 1;
        flagRow[9] = 1;
        flagRow[10] = 1;
        flagRow[11] = 1;
        flagRow[12] = 1;
        flagRow[13] = 1;
        flagRow[14] = 1;
        flagRow[15] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[18] = 1;
        flagRow[19] = 1;
        flagRow[20] = 1;
        grid[1] = flagRow;
        flagRow = new int[24];
        flagRow[4] = 1;
        flagRow[17] = 1;
        flagRow[20] = 1;
        grid[2] = flagRow;
        flagRow = new int[24];
        flagRow[4] = 1;
        flagRow[5] = 1;
        flagRow[7] = 1;
        flagRow[8] = 1;
        flagRow[9] = 1;
        flagRow[14] = 1;
        flagRow[15] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[20] = 1;
        flagRow[21] = 1;
        // The grid's only 2, at row 3, column 22, where the base tile is 71; the exit record below
        // names the same column and row.
        flagRow[22] = 2;
        flagRow[23] = 1;
        grid[3] = flagRow;
        flagRow = new int[24];
        flagRow[0] = 1;
        flagRow[1] = 1;
        flagRow[4] = 1;
        flagRow[5] = 1;
        flagRow[6] = 1;
        flagRow[7] = 1;
        flagRow[9] = 1;
        flagRow[14] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[21] = 1;
        grid[4] = flagRow;
        flagRow = new int[24];
        flagRow[0] = 1;
        flagRow[1] = 1;
        flagRow[4] = 1;
        flagRow[7] = 1;
        flagRow[9] = 1;
        flagRow[14] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[21] = 1;
        grid[5] = flagRow;
        flagRow = new int[24];
        flagRow[0] = 1;
        flagRow[4] = 1;
        flagRow[7] = 1;
        flagRow[9] = 1;
        flagRow[14] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[21] = 1;
        grid[6] = flagRow;
        flagRow = new int[24];
        flagRow[4] = 1;
        flagRow[10] = 1;
        flagRow[17] = 1;
        flagRow[21] = 1;
        flagRow[23] = 1;
        grid[7] = flagRow;
        flagRow = new int[24];
        flagRow[4] = 1;
        flagRow[13] = 1;
        flagRow[15] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[23] = 1;
        grid[8] = flagRow;
        flagRow = new int[24];
        flagRow[0] = 1;
        flagRow[1] = 1;
        flagRow[4] = 1;
        flagRow[6] = 1;
        flagRow[9] = 1;
        flagRow[10] = 1;
        flagRow[15] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[23] = 1;
        grid[9] = flagRow;
        flagRow = new int[24];
        flagRow[0] = 1;
        flagRow[1] = 1;
        flagRow[4] = 1;
        flagRow[9] = 1;
        flagRow[10] = 1;
        flagRow[17] = 1;
        flagRow[20] = 1;
        flagRow[21] = 1;
        flagRow[22] = 1;
        flagRow[23] = 1;
        grid[10] = flagRow;
        flagRow = new int[24];
        flagRow[4] = 1;
        flagRow[20] = 1;
        flagRow[21] = 1;
        flagRow[22] = 1;
        grid[11] = flagRow;
        flagRow = new int[24];
        flagRow[1] = 1;
        flagRow[2] = 1;
        flagRow[4] = 1;
        flagRow[22] = 1;
        grid[12] = flagRow;
        flagRow = new int[24];
        // Row 13 is flagged at columns 4 to 6 and 9 to 22; columns 7 and 8, which hold base tile
        // 3, stay 0 between the runs.
        flagRow[4] = 1;
        flagRow[5] = 1;
        flagRow[6] = 1;
        flagRow[9] = 1;
        flagRow[10] = 1;
        flagRow[11] = 1;
        flagRow[12] = 1;
        flagRow[13] = 1;
        flagRow[14] = 1;
        flagRow[15] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[18] = 1;
        flagRow[19] = 1;
        flagRow[20] = 1;
        flagRow[21] = 1;
        flagRow[22] = 1;
        grid[13] = flagRow;
        flagRow = new int[24];
        flagRow[15] = 1;
        flagRow[16] = 1;
        grid[14] = flagRow;
        flagRow = new int[24];
        flagRow[1] = 1;
        flagRow[3] = 1;
        flagRow[5] = 1;
        flagRow[10] = 1;
        flagRow[11] = 1;
        flagRow[12] = 1;
        flagRow[13] = 1;
        flagRow[14] = 1;
        flagRow[15] = 1;
        flagRow[16] = 1;
        flagRow[22] = 1;
        grid[15] = flagRow;
        flagRow = new int[24];
        flagRow[0] = 1;
        flagRow[1] = 1;
        flagRow[2] = 1;
        flagRow[3] = 1;
        flagRow[4] = 1;
        flagRow[5] = 1;
        flagRow[6] = 1;
        flagRow[10] = 1;
        flagRow[11] = 1;
        flagRow[12] = 1;
        flagRow[13] = 1;
        flagRow[14] = 1;
        grid[16] = flagRow;
        flagRow = new int[24];
        // Columns 0 to 6 are flagged here and in rows 16 and 18.
        flagRow[0] = 1;
        flagRow[1] = 1;
        flagRow[2] = 1;
        flagRow[3] = 1;
        flagRow[4] = 1;
        flagRow[5] = 1;
        flagRow[6] = 1;
        flagRow[20] = 1;
        flagRow[21] = 1;
        grid[17] = flagRow;
        flagRow = new int[24];
        flagRow[0] = 1;
        flagRow[1] = 1;
        flagRow[2] = 1;
        flagRow[3] = 1;
        flagRow[4] = 1;
        flagRow[5] = 1;
        flagRow[6] = 1;
        flagRow[12] = 1;
        flagRow[13] = 1;
        flagRow[14] = 1;
        flagRow[15] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[18] = 1;
        flagRow[20] = 1;
        flagRow[21] = 1;
        grid[18] = flagRow;
        flagRow = new int[24];
        flagRow[10] = 1;
        flagRow[12] = 1;
        flagRow[13] = 1;
        flagRow[14] = 1;
        flagRow[15] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[18] = 1;
        grid[19] = flagRow;
        flagRow = new int[24];
        flagRow[3] = 1;
        flagRow[4] = 1;
        flagRow[7] = 1;
        flagRow[10] = 1;
        grid[20] = flagRow;
        flagRow = new int[24];
        flagRow[7] = 1;
        flagRow[8] = 1;
        grid[21] = flagRow;
        flagRow = new int[24];
        // Columns 7 to 23 are flagged, matching the run that starts with 33 at column 7 of base
        // row 22.
        flagRow[7] = 1;
        flagRow[8] = 1;
        flagRow[9] = 1;
        flagRow[10] = 1;
        flagRow[11] = 1;
        flagRow[12] = 1;
        flagRow[13] = 1;
        flagRow[14] = 1;
        flagRow[15] = 1;
        flagRow[16] = 1;
        flagRow[17] = 1;
        flagRow[18] = 1;
        flagRow[19] = 1;
        flagRow[20] = 1;
        flagRow[21] = 1;
        flagRow[22] = 1;
        flagRow[23] = 1;
        grid[22] = flagRow;
        flagRow = new int[24];
        // Only column 7 is flagged, under that run's first cell; base row 23 has 41 there and 42
        // to its right.
        flagRow[7] = 1;
        grid[23] = flagRow;
        this.walkableTiles = grid;
        // Exit record: one row of 22, 3, 0; its first two values equal the column and row of the
        // lone 2 in the flag grid.
        grid = new int[1][];
        tileRow = new int[3];
        tileRow[0] = 22;
        tileRow[1] = 3;
        grid[0] = tileRow;
        this.exitTiles = grid;
        grid = new int[1][];
        // Entry record: one row of 0, 17, 22, 6, 0, with both ends left at their default zero.
        tileRow = new int[5];
        tileRow[1] = 17;
        tileRow[2] = 22;
        tileRow[3] = 6;
        grid[0] = tileRow;
        this.entryTiles = grid;
    }
}
