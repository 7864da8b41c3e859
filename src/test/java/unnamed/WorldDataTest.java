/*
 * Loads the collision grid, exit triggers and exit targets of each of the 22 levels, then
 * flood-fills the walkable cells from the new-game cell, passing through exits. The first test
 * checks that layers fit their grid and tile sheet, that every exit lands on a free cell, and that
 * levels from 6 on have encounter pools. It also checks that every level is reached, that the city
 * can be reached again from each arrival cell, and that each NPC has a reachable neighbour cell.
 * The second test checks that each quest has exactly one giver standing on a map, and that
 * something the player meets drops the quest's item.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import javax.imageio.ImageIO;
import org.junit.Test;

/** The 22 levels as MapLoader hands them to CityMapScreen, and the quests as QuestData holds them. */
public class WorldDataTest {
    /**
     * Indexed [level][y][x]: 0 is walkable, 2 is an exit, and walk treats any other value as
     * blocked.
     */
    private final int[][][] grids = new int[22][][];
    /**
     * Rows {x, y, id}; the id selects a row of targets by that row's first value.
     */
    private final int[][][] triggers = new int[22][][];
    /**
     * Rows {id, level, x, y, v}, where v must lie in 0..3.
     */
    private final int[][][] targets = new int[22][][];
    /**
     * String columns read here: 0 level, 3 x, 4 y, 8 giver code, and 10 a foe id when the row has
     * more than ten columns.
     */
    private final String[][] npcRows = new NpcTable().taskTable;
    /** The tile sheet map{n}.png of each level, as MapLoader.loadMapImage picks it. */
    private static final int[] SHEETS = {0, 2, 2, 2, 2, 2, 4, 1, 1, 3, 1, 1, 1, 4, 3, 1, 4, 4, 3, 3, 4, 1};

    /**
     * JUnit builds a new instance for each test method, so all 22 levels are loaded again for each
     * test.
     */
    public WorldDataTest() {
        for (int level = 0; level < 22; level++) {
            grids[level] = new MapLoader().loadCollision(level);
            triggers[level] = MapLoader.getExits(level);
            targets[level] = MapLoader.getExitTargets(level);
        }
    }

    /**
     * Any NPC on the cell blocks it; the strings are parsed again on every call.
     */
    private boolean npcAt(int level, int x, int y) {
        for (int i = 0; i < npcRows.length; i++) {
            if (Integer.parseInt(npcRows[i][0]) == level && Integer.parseInt(npcRows[i][3]) == x
                    && Integer.parseInt(npcRows[i][4]) == y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two lookups: first the trigger at x,y, then the target whose id matches the trigger's third
     * value. For example, trigger {5, 3, 7} returns the target row that starts with 7. Returns
     * null when either lookup finds nothing.
     */
    private int[] target(int level, int x, int y) {
        for (int t = 0; t < triggers[level].length; t++) {
            if (triggers[level][t][0] == x && triggers[level][t][1] == y) {
                for (int k = 0; k < targets[level].length; k++) {
                    if (targets[level][k][0] == triggers[level][t][2]) {
                        return targets[level][k];
                    }
                }
            }
        }
        return null;
    }

    /** Cells {level, x, y} the player can walk to from the given cell, going through exits. */
    private Set<String> walk(int level, int x, int y) {
        // Cells are keyed as "level,x,y" strings. A cell is marked when it is taken off the queue,
        // so a cell queued twice is expanded only once.
        Set<String> seen = new HashSet<String>();
        ArrayDeque<int[]> todo = new ArrayDeque<int[]>();
        todo.add(new int[]{level, x, y});
        while (!todo.isEmpty()) {
            int[] c = todo.poll();
            if (!seen.add(c[0] + "," + c[1] + "," + c[2])) {
                continue;
            }
            int[][] grid = grids[c[0]];
            int[][] steps = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
            for (int s = 0; s < 4; s++) {
                int nx = c[1] + steps[s][0];
                int ny = c[2] + steps[s][1];
                // Width is taken from row 0, which is why the first test asserts that every row
                // has that width.
                if (ny < 0 || nx < 0 || ny >= grid.length || nx >= grid[0].length || npcAt(c[0], nx, ny)) {
                    continue;
                }
                if (grid[ny][nx] == 0) {
                    todo.add(new int[]{c[0], nx, ny});
                } else if (grid[ny][nx] == 2) {
                    int[] to = target(c[0], nx, ny);
                    todo.add(new int[]{to[1], to[2], to[3]});
                }
            }
        }
        return seen;
    }

    /**
     * The level is the text before the first comma of each key.
     */
    private static Set<Integer> levels(Set<String> cells) {
        Set<Integer> result = new HashSet<Integer>();
        for (String cell : cells) {
            result.add(Integer.valueOf(cell.substring(0, cell.indexOf(','))));
        }
        return result;
    }

    @Test
    public void everyLevelLoadsWithWorkingExitsAndIsReachableBothWays() throws Exception {
        for (int level = 0; level < 22; level++) {
            int[][][] layers = new MapLoader().loadLayers(level);
            int[][] grid = grids[level];
            BufferedImage sheet = ImageIO.read(getClass().getResource(
                    "/mappng/map" + SHEETS[level] + ".png"));
            // Counts the whole 16-pixel tiles in the sheet. For example, a 64×32 sheet holds 4×2 =
            // 8 tiles, so tile values up to 8 pass.
            int cells = (sheet.getWidth() / 16) * (sheet.getHeight() / 16);
            // All three layers must match the collision grid in height and in the width of every
            // row.
            for (int i = 0; i < 3; i++) {
                assertEquals("level " + level, grid.length, layers[i].length);
                for (int y = 0; y < grid.length; y++) {
                    assertEquals("level " + level, grid[0].length, layers[i][y].length);
                    assertEquals("level " + level, grid[0].length, grid[y].length);
                    for (int x = 0; x < grid[0].length; x++) {
                        assertTrue("level " + level + " tile beyond its sheet", layers[i][y][x] <= cells);
                    }
                }
            }
            for (int y = 0; y < grid.length; y++) {
                for (int x = 0; x < grid[0].length; x++) {
                    if (grid[y][x] == 2) {
                        int[] to = target(level, x, y);
                        assertNotNull("level " + level + " exit " + x + "," + y + " has no target", to);
                        assertTrue(to[1] >= 0 && to[1] < 22 && to[4] >= 0 && to[4] < 4);
                        // Target rows hold x before y, while the grid is indexed by y first, hence
                        // [to[3]][to[2]].
                        assertEquals("level " + level + " exit leads onto a blocked cell", 0, grids[to[1]][to[3]][to[2]]);
                        assertTrue(!npcAt(to[1], to[2], to[3]));
                    }
                }
            }
            int[] pool = MapLoader.getEncounterPool(level);
            // Levels 0–5 need no encounter pool. From level 6 on, each pool must hold at least one
            // monster id, and every id must lie in 0..7.
            if (level >= 6) {
                assertTrue("level " + level + " has no encounter pool", pool != null && pool.length > 0);
                for (int i = 0; i < pool.length; i++) {
                    assertTrue(pool[i] >= 0 && pool[i] <= 7);
                }
            }
        }
        // New game starts on level 0 at 18,10; every level is reached, and from every arrival cell
        // the city is reached again.
        Set<String> world = walk(0, 18, 10);
        // The walk from the start must touch all 22 levels.
        assertEquals(22, levels(world).size());
        for (int level = 0; level < 22; level++) {
            // Each exit target gets its own walk, so a level that can only be entered, with no way
            // back, fails here.
            for (int k = 0; k < targets[level].length; k++) {
                int[] to = targets[level][k];
                assertTrue("no way back to the city from level " + to[1], levels(walk(to[1], to[2], to[3])).contains(Integer.valueOf(0)));
            }
        }
        // Each NPC can be faced from a walkable neighbour cell.
        for (int i = 0; i < npcRows.length; i++) {
            int level = Integer.parseInt(npcRows[i][0]);
            int x = Integer.parseInt(npcRows[i][3]);
            int y = Integer.parseInt(npcRows[i][4]);
            // An NPC's own cell is blocked, so it counts as reachable when any of its four
            // neighbours is in the walk from the start.
            assertTrue("NPC row " + i + " cannot be reached", world.contains(level + "," + (x - 1) + "," + y)
                    || world.contains(level + "," + (x + 1) + "," + y) || world.contains(level + "," + x + "," + (y - 1))
                    || world.contains(level + "," + x + "," + (y + 1)));
        }
    }

    @Test
    public void everyQuestHasOneGiverAndItsItemCanBeWon() {
        GameHarness.start(); // resetAll touches ImageLoader, whose fonts need the phone
        PlayerStats.resetAll();
        QuestData quests = new QuestData();
        MonsterTable monsters = new MonsterTable();
        Set<Integer> foes = new HashSet<Integer>();
        // Foes are the monsters of every encounter pool, plus those named in column 10 of the NPC
        // rows.
        for (int level = 6; level < 22; level++) {
            int[] pool = MapLoader.getEncounterPool(level);
            for (int i = 0; i < pool.length; i++) {
                foes.add(Integer.valueOf(pool[i]));
            }
        }
        Set<Integer> codes = new HashSet<Integer>();
        for (int i = 0; i < npcRows.length; i++) {
            codes.add(Integer.valueOf(npcRows[i][8]));
            if (npcRows[i].length > 10) {
                foes.add(Integer.valueOf(npcRows[i][10]));
            }
        }
        for (int q = 0; q < QuestData.rewardTable.length; q++) {
            int givers = 0;
            // Giver codes 1..9 read the task lists at index code − 1. Each list is read from
            // position 1, and each entry equal to q counts as one giver.
            for (int code = 1; code <= 9; code++) {
                int[] tasks = quests.getNpcTasks(code - 1);
                for (int i = 1; i < tasks.length; i++) {
                    if (tasks[i] == q) {
                        givers++;
                        // A giver must appear in column 8 of some NPC row.
                        assertTrue("giver " + code + " stands nowhere", codes.contains(Integer.valueOf(code)));
                    }
                }
            }
            assertEquals("givers of quest " + q, 1, givers);
            boolean drops = false;
            for (Integer foe : foes) {
                int[] loot = monsters.findDrops(foe.intValue());
                // The drop list is read in steps of two; only its even positions are compared with
                // column 2 of the quest's reward row.
                for (int d = 0; loot != null && d < loot.length; d += 2) {
                    drops |= loot[d] == QuestData.getRewardRow(q)[2];
                }
            }
            assertTrue("nothing met drops the item of quest " + q, drops);
        }
    }
}
