/*
 * Holds two fixed integer tables, one of six-value monster rows and one of variable-length drop
 * rows, and looks rows up by the id in column 0. Both tables are filled once in the constructor
 * and not changed by any method here, so lookups need no other setup. findMonster hands back the
 * stored row itself, while findDrops builds a new array without the id column. Both print a
 * console message and return null when no row has the id.
 */
package unnamed;

public final class MonsterTable {
	/**
	 * Eleven rows of six ints. Column 0 is the lookup id, and column 1 repeats it in every row.
	 * Ids run 0 to 7 and then 100 to 102, so an id is not a row index.
	 */
	private int[][] monsters;
	/**
	 * Eleven rows whose ids match the monster ids in the same order. Rows are 11, 13 or 15 entries
	 * long, and column 1 is 0 in every row.
	 */
	private int[][] drops;

	public MonsterTable() {
		int[][] monsterRows = new int[11][];
		this.monsters = monsterRows;
		int[] monster0 = new int[6];
		monster0[0] = 0;
		monster0[1] = 0;
		monster0[2] = 200;
		monster0[3] = 12;
		monster0[4] = 3;
		monster0[5] = 10;
		monsterRows[0] = monster0;
		int[] monster1 = new int[6];
		monster1[0] = 1;
		monster1[1] = 1;
		monster1[2] = 300;
		monster1[3] = 15;
		monster1[4] = 4;
		monster1[5] = 50;
		monsterRows[1] = monster1;
		int[] monster2 = new int[6];
		monster2[0] = 2;
		monster2[1] = 2;
		monster2[2] = 400;
		monster2[3] = 18;
		monster2[4] = 5;
		monster2[5] = 100;
		monsterRows[2] = monster2;
		int[] monster3 = new int[6];
		monster3[0] = 3;
		monster3[1] = 3;
		monster3[2] = 2000;
		monster3[3] = 50;
		monster3[4] = 10;
		monster3[5] = 200;
		monsterRows[3] = monster3;
		int[] monster4 = new int[6];
		monster4[0] = 4;
		monster4[1] = 4;
		monster4[2] = 1500;
		monster4[3] = 40;
		monster4[4] = 6;
		monster4[5] = 300;
		monsterRows[4] = monster4;
		int[] monster5 = new int[6];
		monster5[0] = 5;
		monster5[1] = 5;
		monster5[2] = 4000;
		monster5[3] = 125;
		monster5[4] = 30;
		monster5[5] = 500;
		monsterRows[5] = monster5;
		int[] monster6 = new int[6];
		monster6[0] = 6;
		monster6[1] = 6;
		monster6[2] = 3000;
		monster6[3] = 100;
		monster6[4] = 20;
		monster6[5] = 400;
		monsterRows[6] = monster6;
		int[] monster7 = new int[6];
		monster7[0] = 7;
		monster7[1] = 7;
		monster7[2] = 5000;
		monster7[3] = 175;
		monster7[4] = 35;
		monster7[5] = 600;
		monsterRows[7] = monster7;
		int[] monster8 = new int[6];
		monster8[0] = 100;
		monster8[1] = 100;
		monster8[2] = 15000;
		monster8[3] = 250;
		monster8[4] = 75;
		monster8[5] = 700;
		monsterRows[8] = monster8;
		int[] monster9 = new int[6];
		monster9[0] = 101;
		monster9[1] = 101;
		monster9[2] = 25000;
		monster9[3] = 300;
		monster9[4] = 100;
		monster9[5] = 1000;
		monsterRows[9] = monster9;
		int[] monster10 = new int[6];
		monster10[0] = 102;
		monster10[1] = 102;
		monster10[2] = 100000;
		monster10[3] = 350;
		monster10[4] = 150;
		monster10[5] = 2000;
		monsterRows[10] = monster10;
		// Row lengths differ, so any reader must use each row's own length rather than a fixed
		// width.
		int[][] dropRows = new int[11][];
		this.drops = dropRows;
		int[] drop0 = new int[13];
		drop0[0] = 0;
		drop0[1] = 0;
		drop0[2] = 10;
		drop0[3] = 1;
		drop0[4] = 10;
		drop0[5] = 2;
		drop0[6] = 1;
		drop0[7] = 12;
		drop0[8] = 3;
		drop0[9] = 100;
		drop0[10] = 100;
		drop0[11] = 102;
		drop0[12] = 50;
		dropRows[0] = drop0;
		int[] drop1 = new int[11];
		drop1[0] = 1;
		drop1[1] = 0;
		drop1[2] = 20;
		drop1[3] = 1;
		drop1[4] = 10;
		drop1[5] = 2;
		drop1[6] = 5;
		drop1[7] = 101;
		drop1[8] = 20;
		drop1[9] = 104;
		drop1[10] = 50;
		dropRows[1] = drop1;
		int[] drop2 = new int[11];
		drop2[0] = 2;
		drop2[1] = 0;
		drop2[2] = 30;
		drop2[3] = 1;
		drop2[4] = 10;
		drop2[5] = 2;
		drop2[6] = 8;
		drop2[7] = 18;
		drop2[8] = 4;
		drop2[9] = 103;
		drop2[10] = 50;
		dropRows[2] = drop2;
		int[] drop3 = new int[11];
		drop3[0] = 3;
		drop3[1] = 0;
		drop3[2] = 15;
		drop3[3] = 2;
		drop3[4] = 20;
		drop3[5] = 29;
		drop3[6] = 1;
		drop3[7] = 5;
		drop3[8] = 3;
		drop3[9] = 105;
		drop3[10] = 10;
		dropRows[3] = drop3;
		int[] drop4 = new int[11];
		drop4[0] = 4;
		drop4[1] = 0;
		drop4[2] = 20;
		drop4[3] = 1;
		drop4[4] = 30;
		drop4[5] = 2;
		drop4[6] = 20;
		drop4[7] = 3;
		drop4[8] = 10;
		drop4[9] = 13;
		drop4[10] = 15;
		dropRows[4] = drop4;
		int[] drop5 = new int[13];
		drop5[0] = 5;
		drop5[1] = 0;
		drop5[2] = 20;
		drop5[3] = 3;
		drop5[4] = 3;
		drop5[5] = 37;
		drop5[6] = 1;
		drop5[7] = 26;
		drop5[8] = 1;
		drop5[9] = 5;
		drop5[10] = 1;
		drop5[11] = 107;
		drop5[12] = 20;
		dropRows[5] = drop5;
		int[] drop6 = new int[13];
		drop6[0] = 6;
		drop6[1] = 0;
		drop6[2] = 18;
		drop6[3] = 5;
		drop6[4] = 15;
		drop6[5] = 33;
		drop6[6] = 2;
		drop6[7] = 8;
		drop6[8] = 1;
		drop6[9] = 5;
		drop6[10] = 3;
		drop6[11] = 106;
		drop6[12] = 100;
		dropRows[6] = drop6;
		int[] drop7 = new int[13];
		drop7[0] = 7;
		drop7[1] = 0;
		drop7[2] = 22;
		drop7[3] = 4;
		drop7[4] = 5;
		drop7[5] = 39;
		drop7[6] = 1;
		drop7[7] = 10;
		drop7[8] = 2;
		drop7[9] = 9;
		drop7[10] = 1;
		drop7[11] = 108;
		drop7[12] = 100;
		dropRows[7] = drop7;
		int[] drop8 = new int[15];
		drop8[0] = 100;
		drop8[1] = 0;
		drop8[2] = 100;
		drop8[3] = 2;
		drop8[4] = 20;
		drop8[5] = 39;
		drop8[6] = 5;
		drop8[7] = 10;
		drop8[8] = 2;
		drop8[9] = 9;
		drop8[10] = 15;
		drop8[11] = 40;
		drop8[12] = 5;
		drop8[13] = 109;
		drop8[14] = 100;
		dropRows[8] = drop8;
		int[] drop9 = new int[15];
		drop9[0] = 101;
		drop9[1] = 0;
		drop9[2] = 100;
		drop9[3] = 3;
		drop9[4] = 20;
		drop9[5] = 33;
		drop9[6] = 5;
		drop9[7] = 10;
		drop9[8] = 6;
		drop9[9] = 9;
		drop9[10] = 20;
		drop9[11] = 41;
		drop9[12] = 5;
		drop9[13] = 110;
		drop9[14] = 100;
		dropRows[9] = drop9;
		int[] drop10 = new int[15];
		drop10[0] = 102;
		drop10[1] = 0;
		drop10[2] = 100;
		drop10[3] = 7;
		drop10[4] = 20;
		drop10[5] = 27;
		drop10[6] = 15;
		drop10[7] = 10;
		drop10[8] = 12;
		drop10[9] = 9;
		drop10[10] = 25;
		drop10[11] = 42;
		drop10[12] = 25;
		drop10[13] = 111;
		drop10[14] = 100;
		dropRows[10] = drop10;
	}

	/**
	 * Linear scan in which the first row whose column 0 equals id wins. For example,
	 * findMonster(100) reaches row 8 and returns it with 15000 at index 2.
	 */
	public final int[] findMonster(int id) {
		for (int row = 0; row < this.monsters.length; row++) {
			if (this.monsters[row][0] == id) {
				// This is the table's own array, not a copy, so any write by the caller changes
				// what later lookups return.
				return this.monsters[row];
			}
		}
		// Reached only when no row matches. It prints a console message before returning null.
		System.out.println("查无此怪");
		return null;
	}

	// returns the drop entry without its leading id, or null when it has no drops
	public final int[] findDrops(int id) {
		// Stays null if the matched row has 3 or fewer entries. Every row here is longer than
		// that, so a known id always yields a copy.
		int[] result = null;
		for (int row = 0; row < this.drops.length; row++) {
			if (this.drops[row][0] == id) {
				if (this.drops[row].length > 3) {
					// One shorter than the row because index 0, the id, is dropped. For example,
					// id 1's 11-entry row gives 10 entries: result[0] is 0 from drop1[1] and
					// result[9] is 50 from drop1[10].
					result = new int[this.drops[row].length - 1];
					int i = 0;
					while (i < result.length) {
						result[i] = this.drops[row][i + 1];
						i++;
					}
				}
				// Returns on the first match, so a later row with the same id would never be read.
				return result;
			}
		}
		// An unknown id gets a message and null here, while a matched but short row returns null
		// silently at the earlier return.
		System.out.println("此怪无掉");
		return null;
	}
}
