package unnamed;

/**
 * The twelve quests: their live rows, which quest giver hands out which quest, and the quest texts,
 * which are made from the quest's own row and the item names in ItemTable.
 */
public final class QuestData {
    /**
     * One row per quest, built by PlayerStats.resetAll, row index = quest id: id, state (0 not
     * taken, 1 taken, 2 target reached, 3 done), target item id, current count, required count,
     * reward item id (0 = money), reward amount.
     */
    static int[][] rewardTable;
    static final int flagColumn = 1;
    static final int countColumn = 3;
    static final int requiredColumn = 4;
    static final int rewardItemColumn = 5;
    static final int rewardAmountColumn = 6;
    /** At most this many quests are taken at once; the size of PlayerStats.questIds. */
    static final int maxTakenQuests = 20;
    /** getTaskText index of the text shown in the task list's detail. */
    static final int descriptionIndex = 2;
    /**
     * Indexed by quest giver code - 1 (codes 1 to 9). Entry 0 holds the code and is not a quest;
     * the entries after it are the giver's quests in the order they are offered.
     */
    private int[][] npcTasks = {{1, 0, 4}, {2, 5}, {3, 1}, {4, 3, 7}, {5, 8}, {6, 2}, {7, 9}, {8, 6, 11}, {9, 10}};

    /** The row itself, not a copy, so writes to it change the quest. */
    static int[] getRewardRow(int questId) {
        return rewardTable[questId];
    }

    /** True when the quest log is full: maxTakenQuests quests are taken and not yet handed in. */
    static boolean isQuestLogFull() {
        int taken = 0;
        for (int i = 0; i < rewardTable.length; i++) {
            // States 1 and 2 both count. A quest that has reached its target keeps its place until
            // it is handed in (state 3).
            if (rewardTable[i][flagColumn] == 1 || rewardTable[i][flagColumn] == 2) {
                taken++;
            }
        }
        return taken >= maxTakenQuests;
    }

    int[] getNpcTasks(int giver) {
        // giver is the quest giver code minus 1. Index 3 gives {4, 3, 7}: code 4, offering quest 3
        // and then quest 7.
        return this.npcTasks[giver];
    }

    /**
     * index 1 is the title, 2 the offer (and the detail), 3 the text while the quest runs, 4 the
     * text on handing it in.
     */
    String getTaskText(int questId, int index) {
        int[] row = getRewardRow(questId);
        String target = ItemTable.findItem(row[2])[2];
        String reward = ItemTable.findItem(row[rewardItemColumn])[2] + "×" + row[rewardAmountColumn];
        // With target name N, count 3 and required 5, index 3 gives "目标:N 3/5". Any index other
        // than 1 to 3 gets the completion text.
        switch (index) {
            case 1:
                return target + "×" + row[requiredColumn];
            case 2:
                return "目标:" + target + "×" + row[requiredColumn] + ",报酬:" + reward;
            case 3:
                return "目标:" + target + " " + row[countColumn] + "/" + row[requiredColumn];
            default:
                return "任务完成,报酬:" + reward;
        }
    }
}
