package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The saved game: one record per slot (record id slot + 1) in the record store "SaveStore". A
 * record holds what PlayerStats.resetAll resets, the flag PlayerStats.saveExists,
 * and GameCanvas.levelStats, the city and cell that Continue rebuilds the map from.
 */
final class SaveStore {

    /**
     * Restores slot's record. Returns false, changing nothing, when no record is stored, and false
     * when the record cannot be read.
     */
    static boolean loadGame(int slot) {
        try {
            // Passing true creates the store when it is absent, so a first load finds 0 records
            // and returns false.
            RecordStore rs = RecordStore.openRecordStore("SaveStore", true);
            byte[] data = null;
            // Record ids start at 1, so slot n is record n + 1. A count above slot is taken to
            // mean that record exists.
            if (rs.getNumRecords() > slot) {
                data = rs.getRecord(slot + 1);
            }
            // The store is closed before the bytes are parsed, so a failure while parsing leaves
            // no store open.
            rs.closeRecordStore();
            if (data == null) {
                return false;
            }

            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // Fields are read in exactly the order saveGame writes them. A change to either method
            // must be made in both, or every later field shifts.
            PlayerStats.saveExists = in.readBoolean();
            PlayerStats.level = in.readInt();
            PlayerStats.experience = in.readInt();
            // HP and MP are held in locals until the totals below are computed.
            int hp = in.readInt();
            int mp = in.readInt();
            PlayerStats.money = in.readInt();
            PlayerStats.skillPoints = in.readInt();
            PlayerStats.swordProgress = in.readInt();
            PlayerStats.currentStage = in.readInt();
            // These lengths are not stored in the record. The arrays in memory decide how many
            // values are read, so changing a length misreads records written before.
            for (int i = 0; i < PlayerStats.skillUnlocked.length; ++i) {
                PlayerStats.skillUnlocked[i] = in.readBoolean();
            }
            // This list and its order must match the one in saveGame.
            int[][] rows = new int[][]{PlayerStats.baseStats, PlayerStats.innerLevels, PlayerStats.equipIds, PlayerStats.skillLevels, PlayerStats.questIds, PlayerStats.shortcuts, PlayerStats.autoUse, GameCanvas.levelStats};
            for (int r = 0; r < rows.length; ++r) {
                for (int i = 0; i < rows[r].length; ++i) {
                    rows[r][i] = in.readInt();
                }
            }
            for (int r = 0; r < PlayerStats.bagSlots.length; ++r) {
                for (int i = 0; i < PlayerStats.bagSlots[r].length; ++i) {
                    PlayerStats.bagSlots[r][i] = in.readInt();
                }
            }
            // The quest table may not exist yet (resetAll builds it), so it is rebuilt row by row.
            int[][] table = new int[in.readInt()][];
            for (int r = 0; r < table.length; ++r) {
                table[r] = new int[in.readInt()];
                for (int i = 0; i < table[r].length; ++i) {
                    table[r][i] = in.readInt();
                }
            }
            QuestData.rewardTable = table;

            // HP and MP are clamped to the maximum of the loaded equipment and stats, so the totals
            // are computed before they are set, whatever the caller computed before loading.
            PlayerStats.computeTotalStats();
            // addHp takes a difference. With 80 current after the totals and 50 saved, it adds
            // -30.
            PlayerStats.addHp(hp - PlayerStats.getCurrentHp());
            PlayerStats.addMp(mp - PlayerStats.getCurrentMp());
            return true;
        } catch (Exception e) {
            GameCanvas.logException(e);
            return false;
        }
    }

    /**
     * Writes the state as it stands into slot's record, replacing any record already there.
     */
    static void saveGame(int slot) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(PlayerStats.saveExists);
            out.writeInt(PlayerStats.level);
            out.writeInt(PlayerStats.experience);
            // The current values are written, and loadGame reapplies them after it recomputes the
            // maxima.
            out.writeInt(PlayerStats.getCurrentHp());
            out.writeInt(PlayerStats.getCurrentMp());
            out.writeInt(PlayerStats.money);
            out.writeInt(PlayerStats.skillPoints);
            out.writeInt(PlayerStats.swordProgress);
            out.writeInt(PlayerStats.currentStage);
            for (int i = 0; i < PlayerStats.skillUnlocked.length; ++i) {
                out.writeBoolean(PlayerStats.skillUnlocked[i]);
            }
            int[][] rows = new int[][]{PlayerStats.baseStats, PlayerStats.innerLevels, PlayerStats.equipIds, PlayerStats.skillLevels, PlayerStats.questIds, PlayerStats.shortcuts, PlayerStats.autoUse, GameCanvas.levelStats};
            for (int r = 0; r < rows.length; ++r) {
                for (int i = 0; i < rows[r].length; ++i) {
                    out.writeInt(rows[r][i]);
                }
            }
            for (int r = 0; r < PlayerStats.bagSlots.length; ++r) {
                for (int i = 0; i < PlayerStats.bagSlots[r].length; ++i) {
                    out.writeInt(PlayerStats.bagSlots[r][i]);
                }
            }
            // Before the first new game (the first-run save) there is no quest table: 0 rows.
            int[][] table = QuestData.rewardTable;
            out.writeInt(table == null ? 0 : table.length);
            for (int r = 0; table != null && r < table.length; ++r) {
                // Each row carries its own length, so loadGame can rebuild rows of any width.
                out.writeInt(table[r].length);
                for (int i = 0; i < table[r].length; ++i) {
                    out.writeInt(table[r][i]);
                }
            }
            out.flush();
            byte[] data = bytes.toByteArray();

            RecordStore rs = RecordStore.openRecordStore("SaveStore", true);
            // addRecord takes the next free id, which is slot + 1 only when slot equals the record
            // count. Slots therefore have to be filled in order from 0.
            if (rs.getNumRecords() > slot) {
                rs.setRecord(slot + 1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no sign that nothing was written.
            GameCanvas.logException(e);
        }
    }

    /**
     * The first-run save of the default state, in slot 0.
     */
    static void saveGame() {
        // Slot 0 is record id 1.
        saveGame(0);
    }
}
