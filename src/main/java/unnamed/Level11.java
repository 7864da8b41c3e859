/*
 * Holds one area's static tables and nothing else. The constructor builds each table once and
 * stores it in a package-private field for other code to read directly, since the class has no
 * methods. tileMap is written out cell by cell. frameMap and passFlags are built row by row from
 * zeroed arrays with only a few cells set. directions, spawnTable and encounterPool are short
 * fixed records of 3, 5 and 3 ints.
 */
package unnamed;

/**
 * Level 11 (树林六) as MapLoader reads it, drawn from tile sheet map1.
 * Static map data for one 24 by 24 area; every grid built here is indexed as [row][column], with
 * rows running top to bottom.
 */
public final class Level11 {
    /**
     * Every cell holds an explicit id; the values here run from 9 to 62, and 23 fills most of the
     * grid.
     */
    int[][] tileMap;
    /**
     * All zero except in rows 4, 5, 10, 11, 16 to 19 and 23, and the only nonzero values used are
     * 4, 5, 6, 12, 13 and 14.
     */
    int[][] frameMap;
    /**
     * Each cell holds 0, 1 or 2; a 2 appears only at row 2 column 22 and at row 23 columns 0 to 2.
     */
    int[][] passFlags;
    /**
     * Four rows of three ints, with every value between 0 and 23.
     */
    int[][] directions;
    /**
     * Two rows of five ints; the first entry of each row equals that row's index.
     */
    int[][] spawnTable;
    /**
     * A single row of three ints, not a grid like the fields above.
     */
    int[] encounterPool;
    /**
     * Has the same 24 by 24 shape as the other grids. It is allocated as zeros by its field
     * initializer, which runs before the constructor body.
     */
    int[][] scratchGrid = {new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24], new int[24]};
    
    public Level11() {
        // Rows 6, 12 and 18 each break a run of 10s with a 9, 23, 11 triple, for example at row 6
        // columns 13 to 15. In passFlags, the middle column of each triple stays 0 in that row and
        // the row below, while the cells around it are 1.
        this.tileMap = new int[][]{
                new int[]{41, 37, 43, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 41, 42, 43},
                new int[]{18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 49, 50, 51},
                new int[]{23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 57, 58, 59},
                new int[]{23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24, 24, 24},
                new int[]{23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24, 24, 24, 24, 24, 23, 23, 23, 24, 24, 24},
                new int[]{23, 23, 23, 23, 23, 23, 20, 21, 22, 23, 23, 23, 23, 17, 18, 19, 23, 23, 23, 24, 24, 24, 24, 26},
                new int[]{10, 10, 10, 10, 10, 10, 28, 29, 30, 10, 10, 10, 10, 9, 23, 11, 10, 10, 23, 23, 23, 23, 23, 23},
                new int[]{18, 18, 18, 18, 18, 18, 36, 37, 38, 18, 18, 18, 18, 17, 23, 19, 18, 18, 23, 23, 23, 23, 23, 23},
                new int[]{23, 23, 23, 23, 23, 23, 44, 45, 46, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23},
                new int[]{23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23},
                new int[]{23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24, 24, 24, 24, 24, 24},
                new int[]{23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 20, 21, 22, 23, 23, 23, 23, 17, 18, 19, 23, 23},
                new int[]{23, 23, 23, 23, 10, 10, 10, 10, 10, 10, 10, 10, 28, 29, 30, 10, 10, 10, 10, 9, 23, 11, 10, 10},
                new int[]{23, 23, 23, 23, 18, 18, 18, 18, 18, 18, 18, 18, 36, 37, 38, 18, 18, 18, 18, 17, 23, 19, 18, 18},
                new int[]{23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 44, 45, 46, 23, 23, 23, 23, 23, 23, 23, 23, 23},
                new int[]{23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23},
                new int[]{23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 24, 24, 24, 24, 24, 24, 24, 23, 23, 23},
                new int[]{23, 23, 23, 23, 23, 20, 21, 22, 23, 23, 23, 23, 23, 23, 23, 17, 18, 19, 23, 23, 23, 23, 23, 23},
                new int[]{10, 10, 10, 10, 10, 28, 29, 30, 10, 10, 10, 10, 10, 10, 10, 9, 23, 11, 10, 23, 23, 23, 23, 23},
                new int[]{18, 18, 18, 18, 18, 36, 37, 38, 18, 18, 18, 18, 18, 18, 18, 17, 23, 19, 18, 23, 23, 23, 23, 23},
                new int[]{23, 23, 23, 23, 23, 44, 45, 46, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 26, 36},
                new int[]{52, 53, 54, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 26, 26, 44},
                new int[]{60, 61, 62, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 26, 23, 26, 26, 26},
                new int[]{60, 61, 62, 23, 23, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26, 26}};
        // Rows with nothing set still get a fresh int[24], so every row is non-null and 24 long,
        // like tileMap. Each 4, 5, 6 run sits directly above a 20, 21, 22 run in tileMap, and each
        // 12, 13, 14 run sits above a 28, 29, 30 run. For example, frames[4] columns 6 to 8 lie
        // over tileMap row 5 columns 6 to 8. Row 23 holds 4 at column 5, 5 at columns 6 to 18, 6
        // at column 19, then 4, 5, 5, 6 at columns 20 to 23.
        int[][] frames = new int[24][]; frames[0] = new int[24]; frames[1] = new int[24]; frames[2] = new int[24]; frames[3] = new int[24]; int[] frameRow4 = new int[24]; frameRow4[6] = 4; frameRow4[7] = 5; frameRow4[8] = 6; frames[4] = frameRow4; int[] frameRow5 = new int[24]; frameRow5[6] = 12; frameRow5[7] = 13; frameRow5[8] = 14; frames[5] = frameRow5; frames[6] = new int[24]; frames[7] = new int[24]; frames[8] = new int[24]; frames[9] = new int[24]; int[] frameRow10 = new int[24]; frameRow10[12] = 4; frameRow10[13] = 5; frameRow10[14] = 6; frames[10] = frameRow10; int[] frameRow11 = new int[24]; frameRow11[12] = 12; frameRow11[13] = 13; frameRow11[14] = 14; frames[11] = frameRow11; frames[12] = new int[24]; frames[13] = new int[24]; frames[14] = new int[24]; frames[15] = new int[24]; int[] frameRow16 = new int[24]; frameRow16[5] = 4; frameRow16[6] = 5; frameRow16[7] = 6; frameRow16[23] = 4; frames[16] = frameRow16; int[] frameRow17 = new int[24]; frameRow17[5] = 12; frameRow17[6] = 13; frameRow17[7] = 14; frameRow17[23] = 12; frames[17] = frameRow17; int[] frameRow18 = new int[24]; frameRow18[23] = 12; frames[18] = frameRow18; int[] frameRow19 = new int[24]; frameRow19[23] = 12; frames[19] = frameRow19; frames[20] = new int[24]; frames[21] = new int[24]; frames[22] = new int[24]; int[] frameRow23 = new int[24]; frameRow23[5] = 4; frameRow23[6] = 5; frameRow23[7] = 5; frameRow23[8] = 5; frameRow23[9] = 5; frameRow23[10] = 5; frameRow23[11] = 5; frameRow23[12] = 5; frameRow23[13] = 5; frameRow23[14] = 5; frameRow23[15] = 5; frameRow23[16] = 5; frameRow23[17] = 5; frameRow23[18] = 5; frameRow23[19] = 6; frameRow23[20] = 4; frameRow23[21] = 5; frameRow23[22] = 5; frameRow23[23] = 6; frames[23] = frameRow23;
        this.frameMap = frames;
        // Built the same way, so unset cells stay 0 and every row is 24 long. Row 1 is 1 in every
        // column except 22, and row 2 has 1, 2, 1 at columns 21 to 23, so column 22 is the only
        // cell in that corner of rows 1 and 2 that is not 1. In rows 6 and 7 the 1s stop at column
        // 17, which leaves columns 18 to 23 at 0. In rows 12 and 13 they start at column 4.
        int[][] flags = new int[24][]; flags[0] = new int[24]; int[] flagRow1 = new int[24]; flagRow1[0] = 1; flagRow1[1] = 1; flagRow1[2] = 1; flagRow1[3] = 1; flagRow1[4] = 1; flagRow1[5] = 1; flagRow1[6] = 1; flagRow1[7] = 1; flagRow1[8] = 1; flagRow1[9] = 1; flagRow1[10] = 1; flagRow1[11] = 1; flagRow1[12] = 1; flagRow1[13] = 1; flagRow1[14] = 1; flagRow1[15] = 1; flagRow1[16] = 1; flagRow1[17] = 1; flagRow1[18] = 1; flagRow1[19] = 1; flagRow1[20] = 1; flagRow1[21] = 1; flagRow1[23] = 1; flags[1] = flagRow1; int[] flagRow2 = new int[24]; flagRow2[21] = 1; flagRow2[22] = 2; flagRow2[23] = 1; flags[2] = flagRow2; flags[3] = new int[24]; flags[4] = new int[24]; int[] flagRow5 = new int[24]; flagRow5[13] = 1; flagRow5[14] = 1; flagRow5[15] = 1; flags[5] = flagRow5; int[] flagRow6 = new int[24]; flagRow6[0] = 1; flagRow6[1] = 1; flagRow6[2] = 1; flagRow6[3] = 1; flagRow6[4] = 1; flagRow6[5] = 1; flagRow6[6] = 1; flagRow6[7] = 1; flagRow6[8] = 1; flagRow6[9] = 1; flagRow6[10] = 1; flagRow6[11] = 1; flagRow6[12] = 1; flagRow6[13] = 1; flagRow6[15] = 1; flagRow6[16] = 1; flagRow6[17] = 1; flags[6] = flagRow6; int[] flagRow7 = new int[24]; flagRow7[0] = 1; flagRow7[1] = 1; flagRow7[2] = 1; flagRow7[3] = 1; flagRow7[4] = 1; flagRow7[5] = 1; flagRow7[6] = 1; flagRow7[7] = 1; flagRow7[8] = 1; flagRow7[9] = 1; flagRow7[10] = 1; flagRow7[11] = 1; flagRow7[12] = 1; flagRow7[13] = 1; flagRow7[15] = 1; flagRow7[16] = 1; flagRow7[17] = 1; flags[7] = flagRow7; int[] flagRow8 = new int[24]; flagRow8[6] = 1; flagRow8[7] = 1; flagRow8[8] = 1; flags[8] = flagRow8; flags[9] = new int[24]; flags[10] = new int[24]; int[] flagRow11 = new int[24]; flagRow11[19] = 1; flagRow11[20] = 1; flagRow11[21] = 1; flags[11] = flagRow11; int[] flagRow12 = new int[24]; flagRow12[4] = 1; flagRow12[5] = 1; flagRow12[6] = 1; flagRow12[7] = 1; flagRow12[8] = 1; flagRow12[9] = 1; flagRow12[10] = 1; flagRow12[11] = 1; flagRow12[12] = 1; flagRow12[13] = 1; flagRow12[14] = 1; flagRow12[15] = 1; flagRow12[16] = 1; flagRow12[17] = 1; flagRow12[18] = 1; flagRow12[19] = 1; flagRow12[21] = 1; flagRow12[22] = 1; flagRow12[23] = 1; flags[12] = flagRow12; int[] flagRow13 = new int[24]; flagRow13[4] = 1; flagRow13[5] = 1; flagRow13[6] = 1; flagRow13[7] = 1; flagRow13[8] = 1; flagRow13[9] = 1; flagRow13[10] = 1; flagRow13[11] = 1; flagRow13[12] = 1; flagRow13[13] = 1; flagRow13[14] = 1; flagRow13[15] = 1; flagRow13[16] = 1; flagRow13[17] = 1; flagRow13[18] = 1; flagRow13[19] = 1; flagRow13[21] = 1; flagRow13[22] = 1; flagRow13[23] = 1; flags[13] = flagRow13; int[] flagRow14 = new int[24]; flagRow14[12] = 1; flagRow14[13] = 1; flagRow14[14] = 1; flags[14] = flagRow14; flags[15] = new int[24]; flags[16] = new int[24]; int[] flagRow17 = new int[24]; flagRow17[15] = 1; flagRow17[16] = 1; flagRow17[17] = 1; flagRow17[23] = 1; flags[17] = flagRow17; int[] flagRow18 = new int[24]; flagRow18[0] = 1; flagRow18[1] = 1; flagRow18[2] = 1; flagRow18[3] = 1; flagRow18[4] = 1; flagRow18[5] = 1; flagRow18[6] = 1; flagRow18[7] = 1; flagRow18[8] = 1; flagRow18[9] = 1; flagRow18[10] = 1; flagRow18[11] = 1; flagRow18[12] = 1; flagRow18[13] = 1; flagRow18[14] = 1; flagRow18[15] = 1; flagRow18[17] = 1; flagRow18[18] = 1; flagRow18[23] = 1; flags[18] = flagRow18; int[] flagRow19 = new int[24]; flagRow19[0] = 1; flagRow19[1] = 1; flagRow19[2] = 1; flagRow19[3] = 1; flagRow19[4] = 1; flagRow19[5] = 1; flagRow19[6] = 1; flagRow19[7] = 1; flagRow19[8] = 1; flagRow19[9] = 1; flagRow19[10] = 1; flagRow19[11] = 1; flagRow19[12] = 1; flagRow19[13] = 1; flagRow19[14] = 1; flagRow19[15] = 1; flagRow19[17] = 1; flagRow19[18] = 1; flagRow19[23] = 1; flags[19] = flagRow19; int[] flagRow20 = new int[24]; flagRow20[5] = 1; flagRow20[6] = 1; flagRow20[7] = 1; flagRow20[23] = 1; flags[20] = flagRow20; int[] flagRow21 = new int[24]; flagRow21[23] = 1; flags[21] = flagRow21; flags[22] = new int[24]; int[] flagRow23 = new int[24]; flagRow23[0] = 2; flagRow23[1] = 2; flagRow23[2] = 2; flags[23] = flagRow23;
        this.passFlags = flags;
        // Slots that are not assigned keep Java's default of 0, so the first three rows read {0,
        // 23, 0}, {1, 23, 0} and {2, 23, 0}.
        int[][] dirs = new int[4][];
        int[] dirRow0 = new int[3]; dirRow0[1] = 23; dirs[0] = dirRow0;
        int[] dirRow1 = new int[3]; dirRow1[0] = 1; dirRow1[1] = 23; dirs[1] = dirRow1;
        int[] dirRow2 = new int[3]; dirRow2[0] = 2; dirRow2[1] = 23; dirs[2] = dirRow2;
        // The only row written as a literal, and the only one whose last entry is nonzero.
        dirs[3] = new int[]{22, 2, 1};
        this.directions = dirs;
        // Counting the unset slots as 0, the two rows read {0, 10, 3, 5, 1} and {1, 17, 1, 22, 0}.
        int[][] spawns = new int[2][];
        int[] spawnRow0 = new int[5]; spawnRow0[1] = 10; spawnRow0[2] = 3; spawnRow0[3] = 5; spawnRow0[4] = 1; spawns[0] = spawnRow0;
        int[] spawnRow1 = new int[5]; spawnRow1[0] = 1; spawnRow1[1] = 17; spawnRow1[2] = 1; spawnRow1[3] = 22; spawns[1] = spawnRow1;
        this.spawnTable = spawns;
        // Index 0 keeps its default, so the array stored in encounterPool reads {0, 2, 3}.
        int[] offsetValues = new int[3]; offsetValues[1] = 2; offsetValues[2] = 3;
        this.encounterPool = offsetValues;
    }
}
