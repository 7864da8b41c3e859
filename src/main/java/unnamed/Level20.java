/*
 * Holds one level's map as fixed integer tables. There is a 24 by 24 tileGrid set by its field
 * initializer, two more 24 by 24 grids (neighborGrid and flagGrid) and an all-zero scratchGrid
 * that the constructor fills in, plus small direction, offset and encounter tables. Nothing in the
 * class reads or changes the tables after construction; the fields are package-private, so other
 * classes in the package index them directly. The first two entries of each direction row match
 * the cells flagGrid marks 2, a link that holds only while both tables are edited together. Each
 * instance builds its own arrays, so changing one instance's rows leaves another's intact.
 */
package unnamed;

/**
 * Level 20 (山洞一) as MapLoader reads it, drawn from tile sheet map4.
 * Fixed lookup tables built once per instance; every table is plain int arrays with no bounds
 * checks of its own, so an index outside a row's length throws ArrayIndexOutOfBoundsException.
 */
public final class Level20 {

    /**
     * Exactly 24 rows of 24 entries, the same shape as neighborGrid, flagGrid and scratchGrid, so
     * one pair of indices addresses the same cell in all four. Entries of 49 and above appear only
     * in rows 1 to 3, columns 18 to 23; the cell [3][21] there holds 71 and is one of the three
     * cells flagGrid marks 2. Values 28 and 30 occur only at [23][1] and [23][2], the other two
     * cells marked 2.
     */
    int[][] tileGrid = new int[][]{
            {26, 21, 21, 21, 12, 21, 21, 21, 21, 21, 21, 25, 13, 21, 26, 21, 21, 21, 33, 34, 34, 34, 34, 35},
            {21, 26, 14, 21, 21, 26, 26, 21, 14, 21, 21, 25, 26, 6, 21, 26, 14, 21, 49, 50, 65, 66, 51, 51},
            {21, 21, 5, 26, 12, 6, 26, 26, 21, 26, 26, 25, 26, 14, 13, 21, 26, 26, 49, 50, 67, 68, 69, 51},
            {26, 14, 5, 26, 6, 6, 26, 26, 10, 26, 26, 33, 34, 9, 21, 26, 26, 26, 41, 42, 70, 71, 72, 43},
            {21, 26, 26, 21, 21, 21, 10, 34, 35, 26, 26, 41, 42, 33, 9, 21, 21, 21, 26, 26, 26, 21, 21, 21},
            {26, 12, 21, 21, 21, 10, 35, 42, 43, 21, 21, 26, 26, 41, 33, 34, 9, 4, 10, 26, 26, 26, 26, 21},
            {21, 26, 26, 10, 34, 35, 43, 5, 5, 21, 21, 21, 21, 21, 41, 42, 33, 34, 35, 26, 26, 26, 26, 26},
            {34, 34, 34, 35, 42, 43, 26, 6, 5, 26, 21, 21, 21, 21, 4, 21, 41, 42, 43, 26, 26, 26, 26, 4},
            {42, 42, 42, 43, 26, 26, 26, 26, 4, 26, 14, 26, 21, 21, 21, 13, 26, 26, 26, 21, 26, 21, 21, 21},
            {14, 26, 26, 26, 12, 26, 26, 14, 26, 26, 21, 21, 21, 21, 26, 21, 21, 21, 21, 26, 26, 26, 26, 26},
            {26, 21, 13, 26, 26, 26, 6, 5, 26, 21, 26, 26, 21, 26, 21, 26, 26, 26, 14, 6, 26, 26, 26, 21},
            {6, 21, 21, 21, 25, 26, 26, 26, 21, 21, 6, 13, 26, 21, 21, 25, 26, 26, 6, 6, 21, 13, 6, 21},
            {12, 21, 13, 4, 33, 3, 9, 26, 12, 5, 6, 6, 21, 5, 21, 25, 26, 5, 5, 5, 26, 6, 21, 21},
            {5, 21, 21, 21, 41, 11, 33, 34, 9, 26, 26, 21, 21, 21, 26, 33, 9, 26, 26, 21, 21, 21, 21, 13},
            {9, 14, 21, 21, 21, 26, 41, 42, 33, 9, 21, 26, 26, 13, 26, 41, 33, 34, 34, 34, 34, 25, 21, 21},
            {33, 34, 9, 21, 21, 21, 26, 21, 41, 33, 34, 34, 9, 26, 26, 21, 41, 42, 42, 42, 42, 33, 34, 34},
            {41, 42, 33, 34, 9, 21, 13, 26, 26, 41, 42, 42, 33, 34, 9, 26, 26, 21, 21, 21, 26, 41, 42, 42},
            {21, 26, 41, 42, 33, 34, 9, 4, 26, 6, 21, 26, 41, 42, 33, 34, 34, 34, 9, 21, 26, 12, 4, 21},
            {13, 21, 21, 21, 41, 42, 33, 34, 9, 26, 21, 21, 4, 26, 41, 42, 42, 42, 33, 34, 9, 21, 13, 4},
            {26, 12, 21, 13, 21, 21, 41, 42, 33, 34, 9, 26, 26, 26, 26, 26, 26, 26, 41, 42, 33, 34, 34, 34},
            {13, 21, 26, 21, 5, 5, 21, 13, 41, 42, 33, 34, 34, 9, 21, 21, 13, 26, 26, 21, 41, 42, 42, 42},
            {6, 21, 21, 26, 12, 21, 6, 6, 6, 26, 41, 42, 42, 33, 34, 3, 34, 34, 34, 9, 21, 26, 21, 21},
            {21, 26, 21, 21, 26, 26, 26, 26, 26, 21, 13, 21, 26, 41, 42, 11, 42, 42, 42, 33, 34, 34, 34, 34},
            {21, 28, 30, 26, 26, 26, 14, 26, 26, 12, 21, 26, 26, 26, 26, 26, 6, 26, 26, 41, 42, 42, 42, 42}};
    /**
     * Starts as 24 null rows; the constructor replaces every one with a 24-entry row, so any index
     * from 0 to 23 is usable afterwards. Most cells stay 0, and only the cells the constructor
     * names carry a value.
     */
    int[][] neighborGrid = new int[24][];
    /**
     * Null until the constructor runs, then 24 zero-filled rows of 24; nothing in this class
     * writes to it afterwards.
     */
    int[][] scratchGrid;
    /**
     * Starts as 24 null rows, each replaced in the constructor; entries are only 0, 1 or 2, with 2
     * at exactly three cells.
     */
    int[][] flagGrid = new int[24][];
    /**
     * Three rows of three entries each, filled near the end of the constructor.
     */
    int[][] directionGrid = new int[3][];
    /**
     * Two rows of five entries, the unset ones left at 0.
     */
    int[][] offsetGrid = new int[2][];
    /**
     * Null until the constructor's last step assigns it.
     */
    int[] encounterPool;


    /**
     * The body relies on the field initializers, which Java runs first: tileGrid and the outer
     * arrays of neighborGrid, flagGrid, directionGrid and offsetGrid already exist when it begins
     * storing rows into them, and without them each row store would throw NullPointerException.
     * Each row is built as a local array and stored only after its cells are set.
     */
    public Level20() {

        // new int[24] is all zeros, so only the indices assigned below differ from 0. Non-zero
        // values come either in adjacent column pairs or singly: 15,16 in columns 16 and 17 of
        // this row sit above 23,24 in the same columns of row 1, forming a 2x2 block whose entries
        // rise by 1 across and by 8 down.
        int[] neighborRow0 = new int[24];
        neighborRow0[4] = 57;
        neighborRow0[5] = 58;
        neighborRow0[16] = 15;
        neighborRow0[17] = 16;
        neighborGrid[0] = neighborRow0;
        int[] neighborRow1 = new int[24];
        // Another 2x2 block: 15,16 at columns 1 and 2 here, with 23,24 below them in row 2.
        neighborRow1[1] = 15;
        neighborRow1[2] = 16;
        neighborRow1[6] = 48;
        // Single values (47, 48, 55, 56, 57, 58) stand alone with no paired neighbour; this 47 at
        // column 9 has no matching flag, since flagGrid[1][9] stays 0.
        neighborRow1[9] = 47;
        // 31,32 here and 39,40 at the same columns of row 2 form a second kind of 2x2 block, again
        // rising by 1 across and 8 down.
        neighborRow1[12] = 31;
        neighborRow1[13] = 32;
        neighborRow1[16] = 23;
        neighborRow1[17] = 24;
        neighborGrid[1] = neighborRow1;
        int[] neighborRow2 = new int[24];
        neighborRow2[1] = 23;
        neighborRow2[2] = 24;
        neighborRow2[3] = 55;
        neighborRow2[6] = 56;
        neighborRow2[12] = 39;
        neighborRow2[13] = 40;
        neighborGrid[2] = neighborRow2;
        int[] neighborRow3 = new int[24];
        // Row 3 sets a single cell, column 15.
        neighborRow3[15] = 48;
        neighborGrid[3] = neighborRow3;
        int[] neighborRow4 = new int[24];
        // 31,32 at columns 0 and 1 sit above 39,40 in row 5.
        neighborRow4[0] = 31;
        neighborRow4[1] = 32;
        neighborRow4[15] = 56;
        neighborRow4[23] = 58;
        neighborGrid[4] = neighborRow4;
        int[] neighborRow5 = new int[24];
        neighborRow5[0] = 39;
        neighborRow5[1] = 40;
        // 59,60 come as an adjacent pair with no block row beneath: row 6 holds 58 and 0 in
        // columns 2 and 3. The same lone pair appears in rows 7, 17, 18 and 21.
        neighborRow5[2] = 59;
        neighborRow5[3] = 60;
        neighborRow5[10] = 47;
        neighborRow5[12] = 48;
        neighborRow5[19] = 47;
        neighborGrid[5] = neighborRow5;
        int[] neighborRow6 = new int[24];
        neighborRow6[2] = 58;
        // 15,16 at columns 8 and 9, with 23,24 below in row 7.
        neighborRow6[8] = 15;
        neighborRow6[9] = 16;
        neighborRow6[12] = 56;
        neighborRow6[22] = 47;
        neighborGrid[6] = neighborRow6;
        int[] neighborRow7 = new int[24];
        neighborRow7[8] = 23;
        neighborRow7[9] = 24;
        neighborRow7[14] = 59;
        neighborRow7[15] = 60;
        neighborGrid[7] = neighborRow7;
        int[] neighborRow8 = new int[24];
        neighborRow8[4] = 58;
        neighborRow8[19] = 55;
        // 15,16 at columns 21 and 22, with 23,24 below in row 9; flagGrid marks all four of these
        // cells 1.
        neighborRow8[21] = 15;
        neighborRow8[22] = 16;
        neighborGrid[8] = neighborRow8;
        int[] neighborRow9 = new int[24];
        neighborRow9[0] = 58;
        // Columns 2 and 9 hold 55 here, yet flagGrid[9][2] and flagGrid[9][9] stay 0, so a
        // non-zero entry in this grid does not imply a flag.
        neighborRow9[2] = 55;
        neighborRow9[9] = 55;
        neighborRow9[21] = 23;
        neighborRow9[22] = 24;
        neighborGrid[9] = neighborRow9;
        int[] neighborRow10 = new int[24];
        neighborRow10[0] = 48;
        // 31,32 at columns 11 and 12, with 39,40 below in row 11.
        neighborRow10[11] = 31;
        neighborRow10[12] = 32;
        neighborGrid[10] = neighborRow10;
        int[] neighborRow11 = new int[24];
        neighborRow11[0] = 56;
        neighborRow11[11] = 39;
        neighborRow11[12] = 40;
        neighborRow11[16] = 55;
        neighborRow11[22] = 47;
        neighborGrid[11] = neighborRow11;
        int[] neighborRow12 = new int[24];
        neighborRow12[7] = 47;
        neighborRow12[14] = 48;
        // 15,16 at columns 18 and 19 over 23,24 in row 13.
        neighborRow12[18] = 15;
        neighborRow12[19] = 16;
        neighborGrid[12] = neighborRow12;
        int[] neighborRow13 = new int[24];
        // 15,16 at columns 1 and 2 over 23,24 in row 14.
        neighborRow13[1] = 15;
        neighborRow13[2] = 16;
        neighborRow13[13] = 58;
        neighborRow13[14] = 56;
        neighborRow13[18] = 23;
        neighborRow13[19] = 24;
        neighborRow13[22] = 48;
        neighborGrid[13] = neighborRow13;
        int[] neighborRow14 = new int[24];
        neighborRow14[1] = 23;
        neighborRow14[2] = 24;
        neighborRow14[4] = 47;
        neighborRow14[10] = 57;
        neighborRow14[22] = 56;
        neighborRow14[23] = 58;
        neighborGrid[14] = neighborRow14;
        int[] neighborRow15 = new int[24];
        neighborRow15[7] = 58;
        neighborRow15[13] = 47;
        neighborGrid[15] = neighborRow15;
        int[] neighborRow16 = new int[24];
        neighborRow16[5] = 47;
        neighborRow16[16] = 55;
        neighborRow16[20] = 58;
        neighborGrid[16] = neighborRow16;
        int[] neighborRow17 = new int[24];
        neighborRow17[0] = 57;
        neighborRow17[10] = 59;
        neighborRow17[11] = 60;
        neighborGrid[17] = neighborRow17;
        int[] neighborRow18 = new int[24];
        neighborRow18[0] = 58;
        neighborRow18[2] = 59;
        neighborRow18[3] = 60;
        neighborRow18[21] = 57;
        neighborGrid[18] = neighborRow18;
        int[] neighborRow19 = new int[24];
        // 31,32 at columns 3 and 4 over 39,40 in row 20.
        neighborRow19[3] = 31;
        neighborRow19[4] = 32;
        neighborRow19[11] = 55;
        neighborRow19[17] = 58;
        neighborGrid[19] = neighborRow19;
        int[] neighborRow20 = new int[24];
        neighborRow20[3] = 39;
        neighborRow20[4] = 40;
        neighborRow20[6] = 48;
        neighborRow20[7] = 58;
        neighborRow20[14] = 47;
        neighborGrid[20] = neighborRow20;
        int[] neighborRow21 = new int[24];
        neighborRow21[2] = 55;
        neighborRow21[6] = 56;
        neighborRow21[7] = 58;
        neighborRow21[9] = 57;
        neighborRow21[22] = 59;
        neighborRow21[23] = 60;
        neighborGrid[21] = neighborRow21;
        int[] neighborRow22 = new int[24];
        neighborRow22[0] = 48;
        neighborRow22[4] = 47;
        neighborRow22[12] = 58;
        neighborGrid[22] = neighborRow22;
        int[] neighborRow23 = new int[24];
        neighborRow23[0] = 56;
        neighborRow23[6] = 47;
        neighborRow23[13] = 55;
        neighborRow23[18] = 57;
        // After this line every neighborGrid row is non-null.
        neighborGrid[23] = neighborRow23;


        // Each new int[24] is a separate array, so writing through one row never shows up in
        // another; a single shared row object would tie all 24 rows together.
        scratchGrid = new int[][]{
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24],
                new int[24]
        };
        // Flag rows follow the same pattern: a zero-filled row with listed cells raised to 1, or
        // to 2 at the three special cells. Every tileGrid cell that holds 25, such as column 11 of
        // this row and of rows 1 and 2, is set to 1 here.
        int[] flagRow0 = new int[24];
        flagRow0[4] = 1;
        flagRow0[5] = 1;
        flagRow0[11] = 1;
        flagRow0[16] = 1;
        flagRow0[17] = 1;
        flagRow0[18] = 1;
        flagRow0[19] = 1;
        flagRow0[20] = 1;
        flagRow0[21] = 1;
        flagRow0[22] = 1;
        flagRow0[23] = 1;
        // Row 0 flags columns 4, 5, 16 and 17, the four cells where neighborGrid row 0 is
        // non-zero, as well as column 11 and columns 18 to 23.
        flagGrid[0] = flagRow0;
        int[] flagRow1 = new int[24];
        flagRow1[1] = 1;
        flagRow1[2] = 1;
        flagRow1[6] = 1;
        flagRow1[11] = 1;
        flagRow1[12] = 1;
        flagRow1[13] = 1;
        flagRow1[16] = 1;
        flagRow1[17] = 1;
        flagRow1[18] = 1;
        flagGrid[1] = flagRow1;
        int[] flagRow2 = new int[24];
        flagRow2[1] = 1;
        flagRow2[2] = 1;
        flagRow2[6] = 1;
        flagRow2[11] = 1;
        flagRow2[12] = 1;
        flagRow2[13] = 1;
        flagRow2[18] = 1;
        flagRow2[20] = 1;
        flagRow2[21] = 1;
        flagRow2[22] = 1;
        flagGrid[2] = flagRow2;
        int[] flagRow3 = new int[24];
        flagRow3[8] = 1;
        flagRow3[11] = 1;
        flagRow3[12] = 1;
        flagRow3[13] = 1;
        flagRow3[15] = 1;
        flagRow3[18] = 1;
        flagRow3[19] = 1;
        flagRow3[20] = 1;
        // One of the three cells set to 2; tileGrid[3][21] holds 71, and directionGrid[2] begins
        // 21, 3, matching this cell when read as column then row.
        flagRow3[21] = 2;
        flagRow3[22] = 1;
        flagRow3[23] = 1;
        flagGrid[3] = flagRow3;
        int[] flagRow4 = new int[24];
        flagRow4[0] = 1;
        flagRow4[1] = 1;
        flagRow4[6] = 1;
        flagRow4[7] = 1;
        flagRow4[8] = 1;
        flagRow4[11] = 1;
        flagRow4[12] = 1;
        flagRow4[13] = 1;
        flagRow4[14] = 1;
        flagRow4[15] = 1;
        flagRow4[23] = 1;
        flagGrid[4] = flagRow4;
        int[] flagRow5 = new int[24];
        flagRow5[0] = 1;
        flagRow5[1] = 1;
        flagRow5[2] = 1;
        flagRow5[3] = 1;
        flagRow5[5] = 1;
        flagRow5[6] = 1;
        flagRow5[7] = 1;
        flagRow5[8] = 1;
        flagRow5[12] = 1;
        flagRow5[13] = 1;
        flagRow5[14] = 1;
        flagRow5[15] = 1;
        flagRow5[16] = 1;
        flagRow5[18] = 1;
        flagGrid[5] = flagRow5;
        int[] flagRow6 = new int[24];
        flagRow6[2] = 1;
        flagRow6[3] = 1;
        flagRow6[4] = 1;
        flagRow6[5] = 1;
        flagRow6[6] = 1;
        flagRow6[8] = 1;
        flagRow6[9] = 1;
        flagRow6[12] = 1;
        flagRow6[14] = 1;
        flagRow6[15] = 1;
        flagRow6[16] = 1;
        flagRow6[17] = 1;
        flagRow6[18] = 1;
        flagGrid[6] = flagRow6;
        int[] flagRow7 = new int[24];
        flagRow7[0] = 1;
        flagRow7[1] = 1;
        flagRow7[2] = 1;
        flagRow7[3] = 1;
        flagRow7[4] = 1;
        flagRow7[5] = 1;
        flagRow7[8] = 1;
        flagRow7[9] = 1;
        flagRow7[14] = 1;
        flagRow7[15] = 1;
        flagRow7[16] = 1;
        flagRow7[17] = 1;
        flagRow7[18] = 1;
        flagGrid[7] = flagRow7;
        int[] flagRow8 = new int[24];
        flagRow8[0] = 1;
        flagRow8[1] = 1;
        flagRow8[2] = 1;
        flagRow8[3] = 1;
        flagRow8[4] = 1;
        flagRow8[21] = 1;
        flagRow8[22] = 1;
        flagGrid[8] = flagRow8;
        int[] flagRow9 = new int[24];
        flagRow9[0] = 1;
        flagRow9[21] = 1;
        flagRow9[22] = 1;
        flagGrid[9] = flagRow9;
        int[] flagRow10 = new int[24];
        flagRow10[0] = 1;
        flagRow10[4] = 1;
        flagRow10[11] = 1;
        flagRow10[12] = 1;
        flagGrid[10] = flagRow10;
        int[] flagRow11 = new int[24];
        flagRow11[0] = 1;
        flagRow11[4] = 1;
        flagRow11[11] = 1;
        flagRow11[12] = 1;
        flagRow11[15] = 1;
        flagGrid[11] = flagRow11;
        int[] flagRow12 = new int[24];
        flagRow12[4] = 1;
        flagRow12[6] = 1;
        flagRow12[14] = 1;
        flagRow12[15] = 1;
        flagRow12[18] = 1;
        flagRow12[19] = 1;
        flagGrid[12] = flagRow12;
        int[] flagRow13 = new int[24];
        flagRow13[1] = 1;
        flagRow13[2] = 1;
        flagRow13[4] = 1;
        flagRow13[6] = 1;
        flagRow13[7] = 1;
        flagRow13[8] = 1;
        flagRow13[13] = 1;
        flagRow13[14] = 1;
        flagRow13[15] = 1;
        flagRow13[16] = 1;
        flagRow13[18] = 1;
        flagRow13[19] = 1;
        flagRow13[22] = 1;
        flagGrid[13] = flagRow13;
        int[] flagRow14 = new int[24];
        flagRow14[0] = 1;
        flagRow14[1] = 1;
        flagRow14[2] = 1;
        flagRow14[6] = 1;
        flagRow14[7] = 1;
        flagRow14[8] = 1;
        flagRow14[9] = 1;
        flagRow14[10] = 1;
        flagRow14[15] = 1;
        flagRow14[16] = 1;
        flagRow14[17] = 1;
        flagRow14[18] = 1;
        flagRow14[19] = 1;
        flagRow14[20] = 1;
        flagRow14[21] = 1;
        flagRow14[22] = 1;
        flagRow14[23] = 1;
        flagGrid[14] = flagRow14;
        int[] flagRow15 = new int[24];
        flagRow15[0] = 1;
        flagRow15[1] = 1;
        flagRow15[2] = 1;
        flagRow15[7] = 1;
        flagRow15[8] = 1;
        flagRow15[9] = 1;
        flagRow15[10] = 1;
        flagRow15[11] = 1;
        flagRow15[12] = 1;
        flagRow15[16] = 1;
        flagRow15[17] = 1;
        flagRow15[18] = 1;
        flagRow15[19] = 1;
        flagRow15[20] = 1;
        flagRow15[21] = 1;
        flagRow15[22] = 1;
        flagRow15[23] = 1;
        flagGrid[15] = flagRow15;
        int[] flagRow16 = new int[24];
        flagRow16[0] = 1;
        flagRow16[1] = 1;
        flagRow16[2] = 1;
        flagRow16[3] = 1;
        flagRow16[4] = 1;
        flagRow16[9] = 1;
        flagRow16[10] = 1;
        flagRow16[11] = 1;
        flagRow16[12] = 1;
        flagRow16[13] = 1;
        flagRow16[14] = 1;
        flagRow16[20] = 1;
        flagRow16[21] = 1;
        flagRow16[22] = 1;
        flagRow16[23] = 1;
        flagGrid[16] = flagRow16;
        int[] flagRow17 = new int[24];
        flagRow17[0] = 1;
        flagRow17[2] = 1;
        flagRow17[3] = 1;
        flagRow17[4] = 1;
        flagRow17[5] = 1;
        flagRow17[6] = 1;
        flagRow17[10] = 1;
        flagRow17[11] = 1;
        flagRow17[12] = 1;
        flagRow17[13] = 1;
        flagRow17[14] = 1;
        flagRow17[15] = 1;
        flagRow17[16] = 1;
        flagRow17[17] = 1;
        flagRow17[18] = 1;
        flagGrid[17] = flagRow17;
        int[] flagRow18 = new int[24];
        flagRow18[0] = 1;
        flagRow18[2] = 1;
        flagRow18[3] = 1;
        flagRow18[4] = 1;
        flagRow18[5] = 1;
        flagRow18[6] = 1;
        flagRow18[7] = 1;
        flagRow18[8] = 1;
        flagRow18[14] = 1;
        flagRow18[15] = 1;
        flagRow18[16] = 1;
        flagRow18[17] = 1;
        flagRow18[18] = 1;
        flagRow18[19] = 1;
        flagRow18[20] = 1;
        flagRow18[21] = 1;
        flagGrid[18] = flagRow18;
        int[] flagRow19 = new int[24];
        flagRow19[3] = 1;
        flagRow19[4] = 1;
        flagRow19[6] = 1;
        flagRow19[7] = 1;
        flagRow19[8] = 1;
        flagRow19[9] = 1;
        flagRow19[10] = 1;
        flagRow19[17] = 1;
        flagRow19[18] = 1;
        flagRow19[19] = 1;
        flagRow19[20] = 1;
        flagRow19[21] = 1;
        flagRow19[22] = 1;
        flagRow19[23] = 1;
        flagGrid[19] = flagRow19;
        int[] flagRow20 = new int[24];
        flagRow20[3] = 1;
        flagRow20[4] = 1;
        flagRow20[6] = 1;
        flagRow20[7] = 1;
        flagRow20[8] = 1;
        flagRow20[9] = 1;
        flagRow20[10] = 1;
        flagRow20[11] = 1;
        flagRow20[12] = 1;
        flagRow20[13] = 1;
        flagRow20[20] = 1;
        flagRow20[21] = 1;
        flagRow20[22] = 1;
        flagRow20[23] = 1;
        flagGrid[20] = flagRow20;
        int[] flagRow21 = new int[24];
        flagRow21[6] = 1;
        flagRow21[7] = 1;
        flagRow21[9] = 1;
        flagRow21[10] = 1;
        flagRow21[11] = 1;
        flagRow21[12] = 1;
        flagRow21[13] = 1;
        flagRow21[14] = 1;
        flagRow21[16] = 1;
        flagRow21[17] = 1;
        flagRow21[18] = 1;
        flagRow21[19] = 1;
        flagRow21[22] = 1;
        flagRow21[23] = 1;
        flagGrid[21] = flagRow21;
        int[] flagRow22 = new int[24];
        flagRow22[0] = 1;
        flagRow22[12] = 1;
        flagRow22[13] = 1;
        flagRow22[14] = 1;
        flagRow22[16] = 1;
        flagRow22[17] = 1;
        flagRow22[18] = 1;
        flagRow22[19] = 1;
        flagRow22[20] = 1;
        flagRow22[21] = 1;
        flagRow22[22] = 1;
        flagRow22[23] = 1;
        flagGrid[22] = flagRow22;
        int[] flagRow23 = new int[24];
        flagRow23[0] = 1;
        // Columns 1 and 2 of the last row are the other two cells set to 2; tileGrid has 28 and 30
        // there, and directionGrid rows 0 and 1 begin 1,23 and 2,23.
        flagRow23[1] = 2;
        flagRow23[2] = 2;
        flagRow23[18] = 1;
        flagRow23[19] = 1;
        flagRow23[20] = 1;
        flagRow23[21] = 1;
        flagRow23[22] = 1;
        flagRow23[23] = 1;
        // After this line every flagGrid row is non-null.
        flagGrid[23] = flagRow23;
        // The first two entries of each direction row give, as column then row, one of the three
        // cells flagGrid marks 2: {1,23} is flagGrid[23][1], {2,23} is flagGrid[23][2], and {21,3}
        // is flagGrid[3][21]. The third entries are 0, 0 and 1.
        directionGrid[0] = new int[]{
                1, 23, 0};
        directionGrid[1] = new int[]{
                2, 23, 0};
        directionGrid[2] = new int[]{
                21, 3, 1};
        // Only indices 2 to 4 are set, so this row reads {0, 0, 27, 19, 2}.
        int[] offsetRow0 = new int[5];
        offsetRow0[2] = 27;
        offsetRow0[3] = 19;
        offsetRow0[4] = 2;
        offsetGrid[0] = offsetRow0;
        // Indices 0 to 3 are set and index 4 stays 0, giving {1, 6, 1, 22, 0}.
        int[] offsetRow1 = new int[5];
        offsetRow1[0] = 1;
        offsetRow1[1] = 6;
        offsetRow1[2] = 1;
        offsetRow1[3] = 22;
        offsetGrid[1] = offsetRow1;
        // Two entries, so only indices 0 and 1 are valid; any other index throws
        // ArrayIndexOutOfBoundsException.
        encounterPool = new int[]{
                1, 4};
    }

}
