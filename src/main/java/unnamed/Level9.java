/*
 * Holds the data for one 24 by 24 tile map: a base grid written in full, three sparse per-cell
 * layers (overlay, foreground and collision), two small exit tables and a list of four encounter
 * numbers. Java runs the base grid's field initializer first, before the constructor body. The
 * constructor then fills the other fields in a fixed order, using one scoped block per table. All
 * fields are package-private and not final, with no accessors, so any code in the package can read
 * or replace them after construction.
 */
package unnamed;

/**
 * Level 9 (荒野一) as MapLoader reads it, drawn from tile sheet map3. Each instance builds its own
 * arrays, so changing one instance's tables does not affect another's.
 */
public final class Level9 {
/**
 * Base layer given as 24 row literals, so every cell is spelled out instead of being left at a
 * default. It is assigned as part of creating the instance, before any of the constructor's blocks
 * run.
 */
int[][] tiles = {
{13,13,13,13,13,13,18,26,26,26,13,13,13,13,19,122,17,49,50,51,120,66,66,67},
{127,127,26,13,13,13,19,122,122,122,25,26,26,13,19,122,17,49,50,51,73,74,74,75},
{13,27,1,25,127,26,19,122,9,11,1,122,122,25,27,122,17,49,50,51,81,82,82,83},
{19,1,122,122,122,122,122,9,18,18,10,11,122,122,1,122,17,49,50,51,89,90,90,91},
{19,122,9,11,9,10,10,13,13,13,13,90,10,10,10,10,18,49,50,51,97,65,65,99},
{19,122,17,18,13,13,13,13,13,90,13,13,13,13,13,13,13,49,50,51,105,65,65,107},
{19,122,17,13,13,41,42,42,42,42,42,42,42,42,42,42,42,63,50,51,13,19,122,17},
{19,122,25,13,13,49,50,50,50,50,50,50,50,50,50,50,50,50,50,51,13,19,122,17},
{19,122,122,25,13,49,50,50,50,50,50,50,50,50,50,50,50,50,50,51,13,19,122,17},
{13,10,11,122,17,49,50,50,50,50,50,50,50,50,50,50,50,50,50,51,13,19,1,17},
{127,127,19,122,17,49,50,50,50,50,50,50,50,50,50,50,50,50,50,51,13,19,122,17},
{127,127,27,122,17,57,58,58,58,58,58,58,58,58,58,58,58,58,58,59,13,19,122,17},
{13,19,1,122,17,13,13,13,13,13,13,13,13,13,13,127,13,13,127,127,90,27,122,17},
{127,19,122,9,18,13,127,13,13,26,26,26,26,26,26,13,13,13,13,13,19,1,122,17},
{127,19,122,25,18,13,13,13,27,122,122,122,1,122,122,25,13,13,13,13,19,122,9,13},
{127,19,122,122,17,13,13,19,122,1,9,10,10,11,122,122,17,18,13,13,19,122,17,13},
{127,127,19,122,17,13,13,19,122,122,17,127,13,18,19,122,17,13,127,13,19,122,17,13},
{18,18,27,122,17,13,127,13,19,122,17,127,13,13,19,122,25,13,13,13,19,122,17,13},
{13,19,122,122,17,13,13,13,19,122,17,13,13,13,19,122,122,13,127,127,27,122,17,13},
{13,27,122,9,18,13,13,13,19,122,17,13,127,13,13,11,122,25,26,19,122,122,17,13},
{19,1,122,25,26,26,13,127,27,122,17,127,127,127,127,19,122,122,122,27,122,9,13,13},
{19,122,122,122,122,122,25,27,122,122,17,13,13,13,127,127,10,11,1,122,122,17,13,13},
{127,10,10,10,11,1,122,122,122,9,18,13,13,90,90,90,18,10,10,10,10,13,13,13},
{13,127,13,13,10,10,10,10,10,2,18,13,13,90,90,90,13,13,13,13,13,13,13,13}
};
/**
 * Sparse layer of the same 24 by 24 shape. Cells the constructor does not assign keep Java's
 * default 0. For example, overlay[0][8] is 32, while overlay[0][0] through overlay[0][7] are all
 * 0.
 */
int[][] overlay;
/**
 * Same 24 by 24 shape as overlay, and empty cells are also 0. Row 23 has no assignments, so
 * every lookup in that row gives 0.
 */
int[][] foreground;
/**
 * Same shape as overlay. Each cell is 0 unless assigned, and assigned cells hold 1 except for two
 * in row 2. Unlike foreground, the last row here does have marked cells, at columns 0, 7, 8, 13
 * and 21.
 */
int[][] collision;
/**
 * Two entries of three ints each. The constructor sets only the first two slots of each, so the
 * third stays 0. The pairs it sets are 21, 2 and 22, 2, which match the two collision cells at row
 * 2 that hold 2.
 */
int[][] exits;
/**
 * A single entry of five ints whose first slot is never assigned, so its contents are 0, 14, 1,
 * 14, 3.
 */
int[][] exitTargets;
/**
 * Four values, 4 through 7, set as the constructor's last step.
 */
int[] encounterPool;

/**
 * Takes no arguments and fills overlay, foreground, collision, exits, exitTargets and
 * encounterPool in that order. Each table is built inside its own brace block, so every block can
 * declare a local named data. That local's scope ends with its block, which leaves the field as
 * the only reference to the built array. No block reads another table, so the order only decides
 * when each field is assigned.
 */
public Level9() {
{
// Only the outer array is allocated here, so every row is null until its own new int[24] line.
// Each row must therefore be allocated before any of its cells is written, or the write throws
// NullPointerException.
int[][] data = new int[24][];
// A fresh int[24] is all zeros, so only nonzero cells need a line. Row 0 ends with nonzero values
// at columns 8, 11, 12 and 16 only.
data[0] = new int[24];
data[0][8] = 32;
data[0][11] = 39;
data[0][12] = 40;
data[0][16] = 7;
data[1] = new int[24];
data[1][0] = 71;
data[1][1] = 8;
data[1][11] = 47;
data[1][12] = 48;
data[1][16] = 36;
data[2] = new int[24];
data[2][2] = 8;
data[2][3] = 68;
data[2][4] = 69;
data[2][5] = 70;
data[2][9] = 32;
data[2][16] = 36;
data[3] = new int[24];
data[3][0] = 16;
data[3][11] = 7;
data[3][16] = 36;
data[4] = new int[24];
data[4][0] = 32;
data[4][2] = 7;
data[4][6] = 68;
data[4][7] = 69;
data[4][8] = 70;
data[4][16] = 7;
data[5] = new int[24];
data[5][0] = 16;
data[5][6] = 8;
data[5][7] = 36;
data[5][8] = 36;
data[5][9] = 36;
data[5][10] = 71;
data[5][11] = 24;
data[5][12] = 36;
data[5][13] = 68;
data[5][14] = 69;
data[5][15] = 70;
data[5][16] = 36;
data[6] = new int[24];
data[6][0] = 7;
data[6][20] = 36;
data[6][23] = 8;
data[7] = new int[24];
data[7][0] = 32;
data[7][2] = 7;
data[7][20] = 71;
data[7][23] = 72;
data[8] = new int[24];
data[8][11] = 132;
data[8][12] = 133;
data[8][13] = 108;
data[8][20] = 24;
data[9] = new int[24];
data[9][4] = 118;
data[9][20] = 8;
data[9][23] = 8;
data[10] = new int[24];
data[10][0] = 68;
data[10][1] = 69;
data[10][2] = 70;
data[10][4] = 36;
data[10][23] = 36;
data[11] = new int[24];
data[11][1] = 7;
data[11][21] = 80;
data[12] = new int[24];
data[12][0] = 116;
data[12][1] = 117;
data[12][3] = 7;
data[12][7] = 71;
data[12][8] = 36;
data[12][10] = 24;
data[12][11] = 36;
data[12][12] = 71;
data[12][13] = 24;
data[12][15] = 24;
data[12][16] = 36;
data[12][17] = 24;
data[12][18] = 68;
data[12][19] = 69;
data[12][20] = 70;
data[12][21] = 80;
data[13] = new int[24];
data[13][0] = 124;
data[13][1] = 125;
data[13][4] = 68;
data[13][5] = 69;
data[13][6] = 70;
data[13][9] = 118;
data[13][12] = 16;
data[13][14] = 118;
data[13][15] = 7;
data[13][17] = 36;
data[14] = new int[24];
data[14][5] = 39;
data[14][6] = 40;
data[14][8] = 16;
data[14][16] = 116;
data[14][17] = 117;
data[14][19] = 39;
data[14][20] = 40;
data[15] = new int[24];
data[15][0] = 71;
data[15][4] = 32;
data[15][5] = 47;
data[15][6] = 48;
data[15][7] = 24;
data[15][10] = 32;
data[15][16] = 124;
data[15][17] = 125;
data[15][19] = 47;
data[15][20] = 48;
data[16] = new int[24];
data[16][4] = 72;
data[16][10] = 80;
data[16][11] = 68;
data[16][12] = 69;
data[16][13] = 70;
data[16][16] = 32;
data[16][20] = 80;
data[17] = new int[24];
data[17][0] = 68;
data[17][1] = 69;
data[17][2] = 70;
data[17][4] = 32;
data[17][10] = 39;
data[17][11] = 40;
data[17][13] = 32;
data[17][14] = 32;
data[17][20] = 80;
data[17][23] = 118;
data[18] = new int[24];
data[18][0] = 116;
data[18][1] = 117;
data[18][10] = 47;
data[18][11] = 48;
data[18][14] = 80;
data[18][17] = 68;
data[18][18] = 69;
data[18][19] = 70;
data[18][22] = 8;
data[19] = new int[24];
data[19][0] = 124;
data[19][1] = 125;
data[19][3] = 32;
data[19][6] = 68;
data[19][7] = 69;
data[19][8] = 70;
data[19][10] = 80;
data[19][15] = 16;
data[20] = new int[24];
data[20][4] = 7;
data[20][10] = 39;
data[20][11] = 40;
data[20][15] = 80;
data[20][19] = 16;
data[21] = new int[24];
data[21][6] = 24;
data[21][10] = 47;
data[21][11] = 48;
data[21][14] = 39;
data[21][15] = 40;
data[21][17] = 16;
data[22] = new int[24];
data[22][0] = 8;
data[22][1] = 68;
data[22][2] = 69;
data[22][3] = 70;
data[22][10] = 8;
data[22][11] = 80;
data[22][14] = 47;
data[22][15] = 48;
data[22][16] = 72;
data[22][18] = 24;
data[22][19] = 8;
data[22][20] = 32;
data[22][21] = 68;
data[22][22] = 69;
data[22][23] = 70;
data[23] = new int[24];
data[23][0] = 71;
data[23][1] = 8;
data[23][2] = 8;
data[23][5] = 8;
data[23][7] = 72;
data[23][8] = 71;
data[23][12] = 32;
data[23][13] = 118;
data[23][21] = 71;
data[23][22] = 8;
// The field is set only after all 24 rows are allocated, so it is never assigned a table that
// still has null rows.
overlay = data;
}
{
// The row and column sizes match overlay, so the same index pair is valid for both tables.
int[][] data = new int[24][];
data[0] = new int[24];
data[0][3] = 52;
data[0][4] = 53;
data[0][5] = 54;
data[1] = new int[24];
data[1][3] = 60;
data[1][4] = 61;
data[1][5] = 62;
data[1][6] = 44;
data[1][7] = 45;
data[1][8] = 46;
data[2] = new int[24];
data[2][6] = 52;
data[2][7] = 53;
data[2][8] = 54;
data[2][13] = 44;
data[2][14] = 45;
data[2][15] = 46;
data[3] = new int[24];
data[3][6] = 60;
data[3][7] = 61;
data[3][8] = 62;
data[3][13] = 52;
data[3][14] = 53;
data[3][15] = 54;
data[4] = new int[24];
data[4][3] = 77;
data[4][4] = 78;
data[4][5] = 79;
data[4][13] = 60;
data[4][14] = 61;
data[4][15] = 62;
data[5] = new int[24];
data[5][2] = 84;
data[5][3] = 85;
data[5][4] = 86;
data[5][5] = 87;
data[5][6] = 88;
data[6] = new int[24];
data[6][2] = 92;
data[6][3] = 93;
data[6][4] = 94;
data[6][5] = 95;
data[6][6] = 96;
data[7] = new int[24];
data[7][0] = 44;
data[7][1] = 45;
data[7][2] = 100;
data[7][3] = 101;
data[7][4] = 102;
data[7][5] = 103;
data[7][6] = 104;
data[8] = new int[24];
data[8][0] = 52;
data[8][1] = 53;
data[8][2] = 54;
data[8][3] = 109;
data[8][4] = 110;
data[8][5] = 111;
data[8][8] = 77;
data[8][9] = 78;
data[8][10] = 79;
data[8][13] = 77;
data[8][14] = 78;
data[8][15] = 79;
data[9] = new int[24];
data[9][0] = 60;
data[9][1] = 61;
data[9][2] = 62;
data[9][7] = 84;
data[9][8] = 85;
data[9][9] = 86;
data[9][10] = 87;
data[9][11] = 88;
data[9][12] = 84;
data[9][13] = 85;
data[9][14] = 86;
data[9][15] = 87;
data[9][16] = 88;
data[9][18] = 44;
data[9][19] = 45;
data[9][20] = 46;
data[10] = new int[24];
data[10][4] = 44;
data[10][5] = 45;
data[10][6] = 46;
data[10][7] = 92;
data[10][8] = 93;
data[10][9] = 94;
data[10][10] = 95;
data[10][11] = 96;
data[10][12] = 92;
data[10][13] = 93;
data[10][14] = 94;
data[10][15] = 95;
data[10][16] = 96;
data[10][18] = 52;
data[10][19] = 53;
data[10][20] = 54;
data[11] = new int[24];
data[11][4] = 52;
data[11][5] = 53;
data[11][6] = 54;
data[11][7] = 100;
data[11][8] = 101;
data[11][9] = 102;
data[11][10] = 103;
data[11][11] = 104;
data[11][12] = 100;
data[11][13] = 101;
data[11][14] = 102;
data[11][15] = 103;
data[11][16] = 104;
data[11][18] = 60;
data[11][19] = 61;
data[11][20] = 62;
data[12] = new int[24];
data[12][4] = 60;
data[12][5] = 61;
data[12][6] = 62;
data[12][8] = 109;
data[12][9] = 110;
data[12][10] = 111;
data[12][13] = 109;
data[12][14] = 110;
data[12][15] = 111;
data[12][22] = 77;
data[12][23] = 78;
data[13] = new int[24];
data[13][11] = 44;
data[13][12] = 45;
data[13][13] = 46;
data[13][21] = 84;
data[13][22] = 85;
data[13][23] = 86;
data[14] = new int[24];
data[14][0] = 44;
data[14][1] = 45;
data[14][2] = 46;
data[14][11] = 52;
data[14][12] = 53;
data[14][13] = 54;
data[14][21] = 92;
data[14][22] = 93;
data[14][23] = 94;
data[15] = new int[24];
data[15][0] = 52;
data[15][1] = 53;
data[15][2] = 54;
data[15][11] = 60;
data[15][12] = 61;
data[15][13] = 62;
data[15][17] = 44;
data[15][18] = 45;
data[15][19] = 46;
data[15][21] = 100;
data[15][22] = 101;
data[15][23] = 102;
data[16] = new int[24];
data[16][0] = 60;
data[16][1] = 61;
data[16][2] = 62;
data[16][6] = 44;
data[16][7] = 45;
data[16][8] = 46;
data[16][17] = 52;
data[16][18] = 53;
data[16][19] = 54;
data[16][22] = 109;
data[16][23] = 110;
data[17] = new int[24];
data[17][6] = 52;
data[17][7] = 53;
data[17][8] = 54;
data[17][17] = 60;
data[17][18] = 61;
data[17][19] = 62;
data[18] = new int[24];
data[18][6] = 60;
data[18][7] = 61;
data[18][8] = 62;
data[18][12] = 77;
data[18][13] = 78;
data[18][14] = 79;
data[19] = new int[24];
data[19][1] = 44;
data[19][2] = 45;
data[19][3] = 46;
data[19][11] = 84;
data[19][12] = 85;
data[19][13] = 86;
data[19][14] = 87;
data[19][15] = 88;
data[19][21] = 44;
data[19][22] = 45;
data[19][23] = 46;
data[20] = new int[24];
data[20][1] = 52;
data[20][2] = 53;
data[20][3] = 54;
data[20][11] = 92;
data[20][12] = 93;
data[20][13] = 94;
data[20][14] = 95;
data[20][15] = 96;
data[20][21] = 52;
data[20][22] = 53;
data[20][23] = 54;
data[21] = new int[24];
data[21][1] = 60;
data[21][2] = 61;
data[21][3] = 62;
data[21][11] = 100;
data[21][12] = 101;
data[21][13] = 102;
data[21][14] = 103;
data[21][15] = 104;
data[21][21] = 60;
data[21][22] = 61;
data[21][23] = 62;
data[22] = new int[24];
data[22][12] = 109;
data[22][13] = 110;
data[22][14] = 111;
data[23] = new int[24];
// Row 23 is allocated but never written, which keeps the table 24 rows deep with no null row.
foreground = data;
}
{
// The row and column sizes match overlay and foreground.
int[][] data = new int[24][];
data[0] = new int[24];
data[0][11] = 1;
data[0][12] = 1;
data[0][17] = 1;
data[0][19] = 1;
data[1] = new int[24];
data[1][0] = 1;
data[1][11] = 1;
data[1][12] = 1;
data[1][17] = 1;
data[1][19] = 1;
data[2] = new int[24];
data[2][4] = 1;
data[2][17] = 1;
data[2][19] = 1;
data[2][20] = 1;
// These two adjacent cells, columns 21 and 22 of row 2, are the only ones in this table set to 2
// instead of 1.
data[2][21] = 2;
data[2][22] = 2;
data[2][23] = 1;
data[3] = new int[24];
data[3][17] = 1;
data[3][19] = 1;
data[3][20] = 1;
data[3][23] = 1;
data[4] = new int[24];
data[4][7] = 1;
data[4][17] = 1;
data[4][20] = 1;
data[4][23] = 1;
data[5] = new int[24];
data[5][10] = 1;
data[5][14] = 1;
data[5][17] = 1;
data[5][20] = 1;
data[5][23] = 1;
data[6] = new int[24];
data[6][5] = 1;
data[6][6] = 1;
data[6][7] = 1;
data[6][8] = 1;
data[6][9] = 1;
data[6][10] = 1;
data[6][11] = 1;
data[6][12] = 1;
data[6][13] = 1;
data[6][14] = 1;
data[6][15] = 1;
data[6][16] = 1;
data[6][17] = 1;
data[6][19] = 1;
data[7] = new int[24];
data[7][5] = 1;
data[7][19] = 1;
data[7][20] = 1;
data[7][23] = 1;
data[8] = new int[24];
data[8][5] = 1;
data[8][19] = 1;
data[9] = new int[24];
data[9][4] = 1;
data[9][5] = 1;
data[9][19] = 1;
data[10] = new int[24];
data[10][1] = 1;
data[10][5] = 1;
data[10][19] = 1;
data[11] = new int[24];
data[11][5] = 1;
data[11][6] = 1;
data[11][7] = 1;
data[11][8] = 1;
data[11][9] = 1;
data[11][10] = 1;
data[11][11] = 1;
data[11][12] = 1;
data[11][13] = 1;
data[11][14] = 1;
data[11][15] = 1;
data[11][16] = 1;
data[11][17] = 1;
data[11][18] = 1;
data[11][19] = 1;
data[12] = new int[24];
data[12][0] = 1;
data[12][1] = 1;
data[12][7] = 1;
data[12][12] = 1;
data[12][19] = 1;
data[13] = new int[24];
data[13][0] = 1;
data[13][1] = 1;
data[13][5] = 1;
data[13][9] = 1;
data[13][14] = 1;
data[14] = new int[24];
data[14][5] = 1;
data[14][6] = 1;
data[14][16] = 1;
data[14][17] = 1;
data[14][19] = 1;
data[14][20] = 1;
data[15] = new int[24];
data[15][5] = 1;
data[15][6] = 1;
data[15][16] = 1;
data[15][17] = 1;
data[15][19] = 1;
data[15][20] = 1;
data[16] = new int[24];
data[16][4] = 1;
data[16][12] = 1;
data[17] = new int[24];
data[17][1] = 1;
data[17][10] = 1;
data[17][11] = 1;
data[17][23] = 1;
data[18] = new int[24];
data[18][0] = 1;
data[18][1] = 1;
data[18][10] = 1;
data[18][11] = 1;
data[18][18] = 1;
data[19] = new int[24];
data[19][0] = 1;
data[19][1] = 1;
data[19][7] = 1;
data[20] = new int[24];
data[20][10] = 1;
data[20][11] = 1;
data[21] = new int[24];
data[21][10] = 1;
data[21][11] = 1;
data[21][14] = 1;
data[21][15] = 1;
data[22] = new int[24];
data[22][2] = 1;
data[22][14] = 1;
data[22][15] = 1;
data[22][16] = 1;
data[22][22] = 1;
data[23] = new int[24];
data[23][0] = 1;
data[23][7] = 1;
data[23][8] = 1;
data[23][13] = 1;
data[23][21] = 1;
// As with overlay, the field is assigned only once every row exists.
collision = data;
}
{
// These rows are 3 long, not 24, so this table does not share the per-cell shape of the layers
// above. An index pair that is valid for overlay is mostly out of range here; for example,
// exits[0][5] throws ArrayIndexOutOfBoundsException.
int[][] data = new int[2][];
data[0] = new int[3];
data[0][0] = 21;
data[0][1] = 2;
data[1] = new int[3];
data[1][0] = 22;
data[1][1] = 2;
exits = data;
}
{
// With an outer length of 1, only exitTargets[0] exists, and exitTargets[1] would throw
// ArrayIndexOutOfBoundsException.
int[][] data = new int[1][];
data[0] = new int[5];
data[0][1] = 14;
data[0][2] = 1;
data[0][3] = 14;
data[0][4] = 3;
exitTargets = data;
}
// Being an array literal, its length is fixed at 4 by the values listed, and it is assigned
// directly with no local.
encounterPool = new int[]{4,5,6,7};
}
}
