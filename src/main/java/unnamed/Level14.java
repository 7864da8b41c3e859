/*
 * Holds one level's fixed map data as package-visible tables that other classes read directly.
 * tileTypes is filled by its initializer, and the constructor builds every other table row by row,
 * leaving each cell it does not set at Java's default of 0. The constructor reads no outside
 * state, so each new instance gets its own fully built arrays. Besides the 24-by-24 grids it holds
 * a 4-by-3 portal table, a 2-by-5 stage table and a three-entry encounter list, and nothing in
 * this class interprets any of the values.
 */
package unnamed;

/**
 * Level 14 (荒野三) as MapLoader reads it, drawn from tile sheet map3.
 * Holds the fixed map data as parallel tables; the four large tables are all 24 rows by 24
 * columns, so one row and column index addresses the same cell in each.
 */
public final class Level14 {
    /**
     * Indexed as tileTypes[row][column], and it is the only grid written out in full, so it holds
     * no default zeros. For example, the cell at row 2, column 22 reads 82 here, 0 in
     * tileDirections and tileFrames, and 2 in tileCollision. Row 12 holds 122 in all 24 columns.
     */
    int[][] tileTypes = new int[][]{
            {41, 42, 42, 42, 42, 43, 49, 51, 90, 90, 90, 18, 90, 90, 90, 18, 18, 113, 115, 13, 13, 120, 66, 67},
            {49, 50, 50, 50, 50, 51, 49, 51, 90, 90, 90, 90, 90, 90, 90, 18, 18, 121, 123, 13, 13, 73, 74, 75},
            {49, 50, 50, 50, 50, 51, 49, 51, 90, 90, 90, 90, 90, 90, 90, 18, 18, 121, 123, 13, 13, 81, 82, 83},
            {49, 50, 50, 65, 65, 51, 49, 51, 90, 90, 90, 90, 90, 90, 90, 18, 18, 121, 123, 13, 13, 89, 90, 91},
            {57, 58, 58, 65, 65, 59, 49, 51, 90, 90, 90, 18, 90, 90, 90, 18, 18, 121, 122, 21, 13, 97, 98, 99},
            {13, 13, 13, 65, 65, 13, 49, 51, 90, 90, 90, 18, 90, 90, 90, 18, 18, 121, 122, 21, 21, 105, 65, 107},
            {13, 13, 13, 121, 123, 13, 49, 51, 18, 90, 18, 18, 18, 90, 18, 18, 113, 122, 122, 115, 13, 18, 65, 18},
            {13, 13, 13, 121, 123, 13, 49, 51, 113, 114, 114, 114, 114, 114, 114, 114, 122, 122, 122, 122, 114, 114, 114, 115},
            {13, 13, 13, 121, 123, 13, 49, 51, 121, 122, 122, 130, 130, 130, 130, 130, 122, 122, 122, 122, 130, 130, 130, 131},
            {13, 13, 13, 121, 122, 115, 49, 51, 121, 122, 123, 21, 21, 13, 18, 18, 129, 122, 122, 131, 22, 22, 22, 18},
            {13, 13, 113, 122, 122, 123, 49, 51, 121, 122, 122, 115, 21, 13, 18, 18, 18, 121, 123, 18, 18, 18, 18, 18},
            {114, 114, 122, 122, 122, 122, 114, 114, 122, 122, 122, 122, 114, 114, 114, 114, 114, 122, 122, 114, 114, 114, 114, 114},
            {122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122, 122},
            {130, 130, 122, 122, 130, 130, 130, 130, 130, 130, 122, 122, 122, 130, 130, 130, 130, 130, 130, 130, 130, 130, 130, 130},
            {18, 18, 121, 123, 18, 18, 49, 51, 18, 18, 121, 122, 123, 13, 18, 13, 13, 18, 13, 13, 13, 18, 13, 13},
            {13, 13, 121, 123, 13, 13, 49, 51, 18, 18, 121, 122, 123, 13, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18},
            {13, 13, 121, 123, 13, 13, 49, 51, 18, 18, 121, 122, 123, 13, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18},
            {13, 13, 121, 123, 13, 13, 49, 51, 18, 18, 121, 122, 123, 13, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18},
            {18, 18, 121, 123, 18, 18, 49, 51, 18, 127, 121, 122, 122, 115, 13, 13, 13, 13, 13, 13, 18, 18, 18, 18},
            {114, 114, 122, 122, 114, 115, 49, 51, 18, 113, 122, 122, 122, 122, 114, 114, 114, 114, 115, 13, 13, 18, 18, 18},
            {130, 130, 122, 122, 130, 131, 49, 51, 18, 121, 122, 130, 122, 122, 130, 130, 122, 122, 123, 13, 18, 18, 18, 18},
            {13, 13, 121, 123, 18, 18, 49, 51, 18, 121, 123, 13, 121, 123, 13, 13, 121, 122, 123, 13, 18, 18, 18, 18},
            {13, 13, 121, 123, 18, 18, 49, 51, 18, 121, 123, 13, 129, 131, 13, 13, 121, 122, 123, 13, 18, 18, 18, 18},
            {18, 18, 129, 131, 18, 18, 49, 51, 18, 121, 123, 13, 21, 21, 13, 13, 121, 122, 123, 13, 18, 18, 18, 18}};
    /**
     * Row-major like tileTypes. Most cells are 0, and row 19 has no nonzero cell at all.
     */
    int[][] tileDirections;
    /**
     * Row-major. Row 0 is entirely 0, and the other nonzero cells form small repeating blocks of
     * values.
     */
    int[][] tileFrames;
    /**
     * Row-major. Every cell holds 0, 1 or 2, and exactly four cells hold 2; those four line up
     * with the rows of portalIds.
     */
    int[][] tileCollision;
    /**
     * Four rows of three entries. The first two entries of each row give the column and then the
     * row of a tileCollision cell holding 2.
     */
    int[][] portalIds;
    /**
     * Two rows of five entries. The first row has a 0 in its first slot because that slot is left
     * at its default.
     */
    int[][] stageLayouts;
    /**
     * Three fixed values, created fresh for each instance like the other tables.
     */
    int[] encounterPool;

    /**
     * Builds every table except tileTypes. Each row is allocated at length 24 (or 3 or 5 for the
     * small tables) and only its nonzero cells are assigned, so an absent assignment means 0.
     */
    public Level14() {
        // The row each local array fills is set by the index in dirTable[...], not by the number
        // in the local's name: dirRow1 becomes row 0 and dirRow23 becomes row 22.
        int[][] dirTable = new int[24][];
        int[] dirRow1 = new int[24];
        dirRow1[5] = 72;
        dirRow1[9] = 24;
        dirRow1[12] = 32;
        dirRow1[17] = 71;
        dirRow1[20] = 36;
        dirTable[0] = dirRow1;
        int[] dirRow2 = new int[24];
        dirRow2[8] = 16;
        dirRow2[13] = 80;
        dirTable[1] = dirRow2;
        int[] dirRow3 = new int[24];
        dirRow3[4] = 8;
        dirRow3[17] = 80;
        dirRow3[19] = 8;
        dirTable[2] = dirRow3;
        int[] dirRow4 = new int[24];
        dirRow4[1] = 55;
        dirRow4[2] = 63;
        // The 2-by-2 block 116 117 over 124 125 at rows 3 and 4, columns 8 and 9, appears again at
        // rows 22 and 23, columns 20 and 21. Edits to one copy do not reach the other.
        dirRow4[8] = 116;
        dirRow4[9] = 117;
        dirRow4[20] = 16;
        dirRow4[23] = 7;
        dirTable[3] = dirRow4;
        int[] dirRow5 = new int[24];
        dirRow5[2] = 16;
        dirRow5[8] = 124;
        dirRow5[9] = 125;
        dirRow5[11] = 69;
        dirRow5[13] = 80;
        dirRow5[15] = 69;
        dirRow5[17] = 80;
        dirTable[4] = dirRow5;
        int[] dirRow6 = new int[24];
        dirRow6[0] = 16;
        dirRow6[5] = 32;
        dirRow6[13] = 16;
        dirRow6[15] = 36;
        dirRow6[20] = 7;
        dirTable[5] = dirRow6;
        int[] dirRow7 = new int[24];
        dirRow7[2] = 16;
        dirRow7[12] = 72;
        dirRow7[23] = 7;
        dirTable[6] = dirRow7;
        int[] dirRow8 = new int[24];
        // The run 132, 133, 108 across three adjacent columns also appears in row 11, columns 14
        // to 16, and in row 13, columns 4 to 6.
        dirRow8[12] = 132;
        dirRow8[13] = 133;
        dirRow8[14] = 108;
        dirRow8[19] = 36;
        dirRow8[21] = 72;
        dirTable[7] = dirRow8;
        int[] dirRow9 = new int[24];
        dirRow9[23] = 32;
        dirTable[8] = dirRow9;
        int[] dirRow10 = new int[24];
        dirRow10[8] = 32;
        dirRow10[11] = 32;
        dirRow10[13] = 71;
        dirRow10[16] = 69;
        dirRow10[18] = 16;
        dirTable[9] = dirRow10;
        int[] dirRow11 = new int[24];
        dirRow11[1] = 69;
        dirRow11[4] = 69;
        dirRow11[10] = 80;
        dirRow11[19] = 36;
        dirTable[10] = dirRow11;
        int[] dirRow12 = new int[24];
        dirRow12[2] = 32;
        dirRow12[13] = 16;
        dirRow12[14] = 132;
        dirRow12[15] = 133;
        dirRow12[16] = 108;
        dirTable[11] = dirRow12;
        int[] dirRow13 = new int[24];
        dirRow13[0] = 32;
        dirRow13[15] = 80;
        dirRow13[22] = 69;
        dirTable[12] = dirRow13;
        int[] dirRow14 = new int[24];
        dirRow14[4] = 132;
        dirRow14[5] = 133;
        dirRow14[6] = 108;
        dirRow14[17] = 8;
        dirTable[13] = dirRow14;
        int[] dirRow15 = new int[24];
        dirRow15[1] = 32;
        dirRow15[4] = 69;
        dirRow15[8] = 69;
        dirRow15[11] = 69;
        dirRow15[13] = 71;
        dirRow15[19] = 69;
        dirRow15[23] = 36;
        dirTable[14] = dirRow15;
        int[] dirRow16 = new int[24];
        dirRow16[8] = 36;
        dirRow16[10] = 71;
        dirRow16[16] = 24;
        dirTable[15] = dirRow16;
        int[] dirRow17 = new int[24];
        dirRow17[9] = 8;
        dirRow17[12] = 80;
        dirRow17[17] = 16;
        dirRow17[19] = 16;
        dirTable[16] = dirRow17;
        int[] dirRow18 = new int[24];
        dirRow18[4] = 80;
        dirRow18[9] = 36;
        dirRow18[15] = 69;
        dirRow18[18] = 8;
        dirRow18[23] = 24;
        dirTable[17] = dirRow18;
        int[] dirRow19 = new int[24];
        dirRow19[1] = 69;
        dirRow19[5] = 36;
        dirRow19[11] = 16;
        dirRow19[18] = 7;
        dirRow19[21] = 69;
        dirTable[18] = dirRow19;
        // Row 19 is allocated but left empty, so all of its 24 cells read 0. Any 24-wide row keeps
        // every column index valid.
        dirTable[19] = new int[24];
        int[] dirRow20 = new int[24];
        dirRow20[12] = 71;
        dirRow20[19] = 7;
        dirRow20[21] = 8;
        dirRow20[23] = 24;
        dirTable[20] = dirRow20;
        int[] dirRow21 = new int[24];
        dirRow21[0] = 16;
        dirRow21[5] = 80;
        dirRow21[9] = 69;
        dirRow21[14] = 69;
        dirTable[21] = dirRow21;
        int[] dirRow22 = new int[24];
        dirRow22[5] = 16;
        dirRow22[8] = 36;
        dirRow22[12] = 71;
        dirRow22[20] = 116;
        dirRow22[21] = 117;
        dirRow22[22] = 8;
        dirRow22[23] = 7;
        dirTable[22] = dirRow22;
        int[] dirRow23 = new int[24];
        dirRow23[1] = 72;
        dirRow23[3] = 69;
        dirRow23[9] = 71;
        dirRow23[15] = 80;
        dirRow23[17] = 69;
        dirRow23[20] = 124;
        dirRow23[21] = 125;
        dirTable[23] = dirRow23;
        // The table is published only after all 24 rows are filled, so tileDirections never holds
        // a partly built grid.
        tileDirections = dirTable;

        int[][] frameTable = new int[24][];
        // Row 0 of the frame grid is entirely 0. frameRow25 fills row 1, so local names again run
        // ahead of their row index.
        frameTable[0] = new int[24];
        int[] frameRow25 = new int[24];
        // Rows 1 and 2 hold the table's one 2-by-2 block, 39 40 over 47 48, in columns 1 and 2.
        // Every other nonzero frame cell belongs to a four-row, three-column block described
        // below.
        frameRow25[1] = 39;
        frameRow25[2] = 40;
        // Each three-column block reads 44 45 46, then 52 53 54, then 60 61 62, then 68 0 70 on
        // four consecutive rows. Here the block at columns 10 to 12 starts in row 1 and ends in
        // row 4, where the middle column stays 0.
        frameRow25[10] = 44;
        frameRow25[11] = 45;
        frameRow25[12] = 46;
        frameRow25[14] = 44;
        frameRow25[15] = 45;
        frameRow25[16] = 46;
        frameTable[1] = frameRow25;
        int[] frameRow26 = new int[24];
        frameRow26[1] = 47;
        frameRow26[2] = 48;
        frameRow26[10] = 52;
        frameRow26[11] = 53;
        frameRow26[12] = 54;
        frameRow26[14] = 52;
        frameRow26[15] = 53;
        frameRow26[16] = 54;
        frameTable[2] = frameRow26;
        int[] frameRow27 = new int[24];
        frameRow27[10] = 60;
        frameRow27[11] = 61;
        frameRow27[12] = 62;
        frameRow27[14] = 60;
        frameRow27[15] = 61;
        frameRow27[16] = 62;
        frameTable[3] = frameRow27;
        int[] frameRow28 = new int[24];
        frameRow28[10] = 68;
        frameRow28[12] = 70;
        frameRow28[14] = 68;
        frameRow28[16] = 70;
        frameTable[4] = frameRow28;
        int[] frameRow29 = new int[24];
        frameRow29[8] = 44;
        frameRow29[9] = 45;
        frameRow29[10] = 46;
        frameTable[5] = frameRow29;
        int[] frameRow30 = new int[24];
        frameRow30[8] = 52;
        frameRow30[9] = 53;
        frameRow30[10] = 54;
        frameRow30[15] = 44;
        frameRow30[16] = 45;
        frameRow30[17] = 46;
        frameTable[6] = frameRow30;
        int[] frameRow31 = new int[24];
        // Two blocks sit side by side at columns 0 to 2 and 3 to 5, so this row repeats the 44 45
        // 46 run twice. Rows 8 to 10 continue both blocks.
        frameRow31[0] = 44;
        frameRow31[1] = 45;
        frameRow31[2] = 46;
        frameRow31[3] = 44;
        frameRow31[4] = 45;
        frameRow31[5] = 46;
        frameRow31[8] = 60;
        frameRow31[9] = 61;
        frameRow31[10] = 62;
        frameRow31[15] = 52;
        frameRow31[16] = 53;
        frameRow31[17] = 54;
        frameTable[7] = frameRow31;
        int[] frameRow32 = new int[24];
        frameRow32[0] = 52;
        frameRow32[1] = 53;
        frameRow32[2] = 54;
        frameRow32[3] = 52;
        frameRow32[4] = 53;
        frameRow32[5] = 54;
        frameRow32[8] = 68;
        frameRow32[10] = 70;
        frameRow32[15] = 60;
        frameRow32[16] = 61;
        frameRow32[17] = 62;
        frameTable[8] = frameRow32;
        int[] frameRow33 = new int[24];
        frameRow33[0] = 60;
        frameRow33[1] = 61;
        frameRow33[2] = 62;
        frameRow33[3] = 60;
        frameRow33[4] = 61;
        frameRow33[5] = 62;
        frameRow33[15] = 68;
        frameRow33[17] = 70;
        // This block starts at columns 21 to 23 in row 9 and ends in row 12. It shares rows 11 and
        // 12 with the blocks starting there.
        frameRow33[21] = 44;
        frameRow33[22] = 45;
        frameRow33[23] = 46;
        frameTable[9] = frameRow33;
        int[] frameRow34 = new int[24];
        frameRow34[0] = 68;
        frameRow34[2] = 70;
        frameRow34[3] = 68;
        frameRow34[5] = 70;
        frameRow34[21] = 52;
        frameRow34[22] = 53;
        frameRow34[23] = 54;
        frameTable[10] = frameRow34;
        int[] frameRow35 = new int[24];
        // Four blocks start in this row, at columns 3, 7, 10 and 18. Columns 7 to 9 and 10 to 12
        // touch with no gap.
        frameRow35[3] = 44;
        frameRow35[4] = 45;
        frameRow35[5] = 46;
        frameRow35[7] = 44;
        frameRow35[8] = 45;
        frameRow35[9] = 46;
        frameRow35[10] = 44;
        frameRow35[11] = 45;
        frameRow35[12] = 46;
        frameRow35[18] = 44;
        frameRow35[19] = 45;
        frameRow35[20] = 46;
        frameRow35[21] = 60;
        frameRow35[22] = 61;
        frameRow35[23] = 62;
        frameTable[11] = frameRow35;
        int[] frameRow36 = new int[24];
        frameRow36[3] = 52;
        frameRow36[4] = 53;
        frameRow36[5] = 54;
        frameRow36[7] = 52;
        frameRow36[8] = 53;
        frameRow36[9] = 54;
        frameRow36[10] = 52;
        frameRow36[11] = 53;
        frameRow36[12] = 54;
        frameRow36[18] = 52;
        frameRow36[19] = 53;
        frameRow36[20] = 54;
        frameRow36[21] = 68;
        frameRow36[23] = 70;
        frameTable[12] = frameRow36;
        int[] frameRow37 = new int[24];
        frameRow37[3] = 60;
        frameRow37[4] = 61;
        frameRow37[5] = 62;
        frameRow37[7] = 60;
        frameRow37[8] = 61;
        frameRow37[9] = 62;
        frameRow37[10] = 60;
        frameRow37[11] = 61;
        frameRow37[12] = 62;
        frameRow37[18] = 60;
        frameRow37[19] = 61;
        frameRow37[20] = 62;
        frameTable[13] = frameRow37;
        int[] frameRow38 = new int[24];
        frameRow38[3] = 68;
        frameRow38[5] = 70;
        frameRow38[7] = 68;
        frameRow38[9] = 70;
        frameRow38[10] = 68;
        frameRow38[12] = 70;
        frameRow38[14] = 44;
        frameRow38[15] = 45;
        frameRow38[16] = 46;
        frameRow38[18] = 68;
        frameRow38[20] = 70;
        frameTable[14] = frameRow38;
        int[] frameRow39 = new int[24];
        frameRow39[0] = 44;
        frameRow39[1] = 45;
        frameRow39[2] = 46;
        frameRow39[14] = 52;
        frameRow39[15] = 53;
        frameRow39[16] = 54;
        frameRow39[20] = 44;
        frameRow39[21] = 45;
        frameRow39[22] = 46;
        frameTable[15] = frameRow39;
        int[] frameRow40 = new int[24];
        frameRow40[0] = 52;
        frameRow40[1] = 53;
        frameRow40[2] = 54;
        frameRow40[14] = 60;
        frameRow40[15] = 61;
        frameRow40[16] = 62;
        frameRow40[20] = 52;
        frameRow40[21] = 53;
        frameRow40[22] = 54;
        frameTable[16] = frameRow40;
        int[] frameRow41 = new int[24];
        frameRow41[0] = 60;
        frameRow41[1] = 61;
        frameRow41[2] = 62;
        frameRow41[14] = 68;
        frameRow41[16] = 70;
        frameRow41[20] = 60;
        frameRow41[21] = 61;
        frameRow41[22] = 62;
        frameTable[17] = frameRow41;
        int[] frameRow42 = new int[24];
        frameRow42[0] = 68;
        frameRow42[2] = 70;
        frameRow42[8] = 44;
        frameRow42[9] = 45;
        frameRow42[10] = 46;
        frameRow42[13] = 44;
        frameRow42[14] = 45;
        frameRow42[15] = 46;
        frameRow42[20] = 68;
        frameRow42[22] = 70;
        frameTable[18] = frameRow42;
        int[] frameRow43 = new int[24];
        frameRow43[8] = 52;
        frameRow43[9] = 53;
        frameRow43[10] = 54;
        frameRow43[13] = 52;
        frameRow43[14] = 53;
        frameRow43[15] = 54;
        frameTable[19] = frameRow43;
        int[] frameRow44 = new int[24];
        frameRow44[2] = 44;
        frameRow44[3] = 45;
        frameRow44[4] = 46;
        frameRow44[8] = 60;
        frameRow44[9] = 61;
        frameRow44[10] = 62;
        frameRow44[13] = 60;
        frameRow44[14] = 61;
        frameRow44[15] = 62;
        frameRow44[16] = 44;
        frameRow44[17] = 45;
        frameRow44[18] = 46;
        frameTable[20] = frameRow44;
        int[] frameRow45 = new int[24];
        frameRow45[2] = 52;
        frameRow45[3] = 53;
        frameRow45[4] = 54;
        frameRow45[8] = 68;
        frameRow45[10] = 70;
        frameRow45[13] = 68;
        frameRow45[15] = 70;
        frameRow45[16] = 52;
        frameRow45[17] = 53;
        frameRow45[18] = 54;
        frameTable[21] = frameRow45;
        int[] frameRow46 = new int[24];
        frameRow46[2] = 60;
        frameRow46[3] = 61;
        frameRow46[4] = 62;
        frameRow46[16] = 60;
        frameRow46[17] = 61;
        frameRow46[18] = 62;
        frameTable[22] = frameRow46;
        int[] frameRow47 = new int[24];
        // The last row closes the blocks that started in row 20, so every block in the table fits
        // within the 24 rows.
        frameRow47[2] = 68;
        frameRow47[4] = 70;
        frameRow47[16] = 68;
        frameRow47[18] = 70;
        frameTable[23] = frameRow47;
        tileFrames = frameTable;

        // Only 1 and 2 are ever stored, and every unassigned cell reads 0. The number in each
        // local's name is offset from its row, so collisionRow49 fills row 0.
        int[][] collisionTable = new int[24][];
        int[] collisionRow49 = new int[24];
        collisionRow49[5] = 1;
        collisionRow49[6] = 1;
        collisionRow49[7] = 1;
        collisionRow49[8] = 1;
        collisionRow49[17] = 1;
        collisionRow49[21] = 1;
        collisionTable[0] = collisionRow49;
        int[] collisionRow50 = new int[24];
        collisionRow50[5] = 1;
        collisionRow50[6] = 1;
        collisionRow50[7] = 1;
        collisionRow50[8] = 1;
        collisionRow50[21] = 1;
        collisionRow50[22] = 1;
        collisionRow50[23] = 1;
        collisionTable[1] = collisionRow50;
        int[] collisionRow51 = new int[24];
        collisionRow51[3] = 1;
        collisionRow51[4] = 1;
        collisionRow51[5] = 1;
        collisionRow51[8] = 1;
        collisionRow51[21] = 1;
        // One of the four cells set to 2. It is matched by portalIds row 3, {22, 2, 1}, read as
        // column 22, row 2.
        collisionRow51[22] = 2;
        collisionRow51[23] = 1;
        collisionTable[2] = collisionRow51;
        int[] collisionRow52 = new int[24];
        collisionRow52[2] = 1;
        collisionRow52[5] = 1;
        collisionRow52[8] = 1;
        collisionRow52[9] = 1;
        collisionRow52[21] = 1;
        collisionTable[3] = collisionRow52;
        int[] collisionRow53 = new int[24];
        collisionRow53[0] = 1;
        collisionRow53[1] = 1;
        collisionRow53[2] = 1;
        collisionRow53[5] = 1;
        collisionRow53[8] = 1;
        collisionRow53[9] = 1;
        collisionRow53[11] = 1;
        collisionRow53[15] = 1;
        collisionRow53[21] = 1;
        collisionRow53[23] = 1;
        collisionTable[4] = collisionRow53;
        int[] collisionRow54 = new int[24];
        collisionRow54[6] = 1;
        collisionRow54[7] = 1;
        collisionRow54[8] = 1;
        collisionRow54[9] = 1;
        collisionRow54[21] = 1;
        collisionRow54[23] = 1;
        collisionTable[5] = collisionRow54;
        int[] collisionRow55 = new int[24];
        collisionRow55[6] = 1;
        collisionRow55[7] = 1;
        collisionRow55[8] = 1;
        collisionRow55[9] = 1;
        collisionRow55[12] = 1;
        collisionRow55[21] = 1;
        collisionRow55[23] = 1;
        collisionTable[6] = collisionRow55;
        int[] collisionRow56 = new int[24];
        collisionRow56[6] = 1;
        collisionRow56[7] = 1;
        collisionRow56[12] = 1;
        collisionRow56[13] = 1;
        collisionRow56[14] = 1;
        collisionRow56[21] = 1;
        collisionTable[7] = collisionRow56;
        int[] collisionRow57 = new int[24];
        collisionRow57[6] = 1;
        collisionRow57[7] = 1;
        collisionRow57[9] = 1;
        collisionTable[8] = collisionRow57;
        int[] collisionRow58 = new int[24];
        collisionRow58[6] = 1;
        collisionRow58[7] = 1;
        collisionRow58[13] = 1;
        collisionRow58[16] = 1;
        collisionTable[9] = collisionRow58;
        int[] collisionRow59 = new int[24];
        collisionRow59[1] = 1;
        collisionRow59[4] = 1;
        collisionRow59[6] = 1;
        collisionRow59[7] = 1;
        collisionTable[10] = collisionRow59;
        int[] collisionRow60 = new int[24];
        // Column 0 of rows 11, 12 and 13 holds 2. These three cells are matched by portalIds rows
        // 0 to 2, whose middle entries are 11, 12 and 13.
        collisionRow60[0] = 2;
        collisionRow60[14] = 1;
        collisionRow60[15] = 1;
        collisionRow60[16] = 1;
        collisionTable[11] = collisionRow60;
        int[] collisionRow61 = new int[24];
        collisionRow61[0] = 2;
        collisionRow61[22] = 1;
        collisionTable[12] = collisionRow61;
        int[] collisionRow62 = new int[24];
        collisionRow62[0] = 2;
        collisionRow62[4] = 1;
        collisionRow62[5] = 1;
        collisionRow62[6] = 1;
        collisionTable[13] = collisionRow62;
        int[] collisionRow63 = new int[24];
        collisionRow63[4] = 1;
        collisionRow63[6] = 1;
        collisionRow63[7] = 1;
        collisionRow63[8] = 1;
        collisionRow63[11] = 1;
        collisionRow63[13] = 1;
        collisionRow63[19] = 1;
        collisionTable[14] = collisionRow63;
        int[] collisionRow64 = new int[24];
        collisionRow64[6] = 1;
        collisionRow64[7] = 1;
        collisionRow64[10] = 1;
        collisionTable[15] = collisionRow64;
        int[] collisionRow65 = new int[24];
        collisionRow65[6] = 1;
        collisionRow65[7] = 1;
        collisionTable[16] = collisionRow65;
        int[] collisionRow66 = new int[24];
        collisionRow66[6] = 1;
        collisionRow66[7] = 1;
        collisionRow66[15] = 1;
        collisionTable[17] = collisionRow66;
        int[] collisionRow67 = new int[24];
        collisionRow67[1] = 1;
        collisionRow67[6] = 1;
        collisionRow67[7] = 1;
        collisionRow67[21] = 1;
        collisionTable[18] = collisionRow67;
        int[] collisionRow68 = new int[24];
        collisionRow68[6] = 1;
        collisionRow68[7] = 1;
        collisionTable[19] = collisionRow68;
        int[] collisionRow69 = new int[24];
        collisionRow69[6] = 1;
        collisionRow69[7] = 1;
        collisionRow69[12] = 1;
        collisionTable[20] = collisionRow69;
        int[] collisionRow70 = new int[24];
        collisionRow70[6] = 1;
        collisionRow70[7] = 1;
        collisionRow70[9] = 1;
        collisionRow70[14] = 1;
        collisionTable[21] = collisionRow70;
        int[] collisionRow71 = new int[24];
        collisionRow71[6] = 1;
        collisionRow71[7] = 1;
        collisionRow71[12] = 1;
        collisionRow71[20] = 1;
        collisionRow71[21] = 1;
        collisionTable[22] = collisionRow71;
        int[] collisionRow72 = new int[24];
        collisionRow72[1] = 1;
        collisionRow72[3] = 1;
        collisionRow72[6] = 1;
        collisionRow72[7] = 1;
        collisionRow72[9] = 1;
        collisionRow72[17] = 1;
        collisionRow72[20] = 1;
        collisionRow72[21] = 1;
        collisionTable[23] = collisionRow72;
        tileCollision = collisionTable;

        // Rows 0 to 2 are built by setting only the middle entry, so they read {0, 11, 0}, {0, 12,
        // 0} and {0, 13, 0}. Row 3 is written out whole. Each row's third entry is 0 except for
        // row 3, where it is 1.
        int[][] portalTable = new int[4][];
        int[] portalRow74 = new int[3];
        portalRow74[1] = 11;
        portalTable[0] = portalRow74;
        int[] portalRow75 = new int[3];
        portalRow75[1] = 12;
        portalTable[1] = portalRow75;
        int[] portalRow76 = new int[3];
        portalRow76[1] = 13;
        portalTable[2] = portalRow76;
        // Adding a cell with value 2 to tileCollision without a matching row here, or the reverse,
        // would break the one-to-one pairing the two tables show now.
        portalTable[3] = new int[]{22, 2, 1};
        portalIds = portalTable;

        // Row 0 reads {0, 6, 22, 4, 1} once defaults are counted, and row 1 is written out as {1,
        // 12, 1, 11, 2}. Both rows have five entries, so any index from 0 to 4 is valid in either.
        int[][] stageTable = new int[2][];
        int[] stageRow78 = new int[5];
        stageRow78[1] = 6;
        stageRow78[2] = 22;
        stageRow78[3] = 4;
        stageRow78[4] = 1;
        stageTable[0] = stageRow78;
        stageTable[1] = new int[]{1, 12, 1, 11, 2};
        stageLayouts = stageTable;
        // Holds three values in this order, and its length of 3 bounds any index into it.
        encounterPool = new int[]{1, 4, 6};
    }
}
