/*
 * Picks one level's data by its index, 0 to 21, and returns it as grids: three tile layers, a
 * collision grid, an exits table and its paired table, an encounter pool, a variant number and a
 * background image. Each lookup is a switch that builds a new LevelN object and reads one field
 * from it. For levels 4, 8, 11, 14 and 20 the fields have other names but fill the same slots. The
 * static lookups keep no state, while loadLayers, loadCollision and loadMapImage also store their
 * result in a field, replacing the previous level's. buildWalledLevel fills a square tile grid and
 * collision grid from an exits table.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapLoader {
    /**
     * Set only by loadCollision and overwritten on each call; stays null until the first call.
     */
    private int[][] grid;
    /**
     * Set only by loadMapImage and replaced on each call, so it holds the image of the last level
     * asked for.
     */
    private Image mapImage;
    /**
     * Set only by loadLayers; each call swaps in a new three-slot array rather than reusing the
     * old one.
     */
    private int[][][] layers;

    /**
     * Returns 1, 2 or 3. Every level whose background is map4.png gets 2, every level on map3.png
     * gets 3, and levels on map0, map1 or map2 get 1. For example, level 13 gives 2 and
     * loadMapImage(13) loads map4.png.
     */
    public static int getLevelVariant(int level) {
        switch (level) {
            case 0: return 1;
            case 1: return 1;
            case 2: return 1;
            case 3: return 1;
            case 4: return 1;
            case 5: return 1;
            case 6: return 2;
            case 7: return 1;
            case 8: return 1;
            case 9: return 3;
            case 10: return 1;
            case 11: return 1;
            case 12: return 1;
            case 13: return 2;
            case 14: return 3;
            case 15: return 1;
            case 16: return 2;
            case 17: return 2;
            case 18: return 3;
            case 19: return 3;
            case 20: return 2;
            case 21: return 1;
            // Indices outside 0 to 21, negatives included, fall back to 1 instead of failing.
            default: return 1;
        }
    }

    /**
     * Returns layer 0, layer 1 and layer 2 in that order. The slot is the only thing that says
     * which grid a caller gets, so a level whose fields are named differently, such as 8 or 20,
     * must still put its grids in the same positions.
     */
    public final int[][][] loadLayers(int level) {
        // A fresh array on every call. For an index outside 0 to 21 no case matches, and the
        // caller gets this array with all three slots null rather than an exception.
        this.layers = new int[3][][];
        switch (level) {
            case 0:
                // Each slot reads from its own new LevelN instance, so the three grids come from
                // three separate objects built in turn.
                this.layers[0] = new Level0().tiles;
                this.layers[1] = new Level0().overlay;
                this.layers[2] = new Level0().foreground;
                break;
            case 1:
                this.layers[0] = new Level1().tiles;
                this.layers[1] = new Level1().overlay;
                this.layers[2] = new Level1().foreground;
                break;
            case 2:
                this.layers[0] = new Level2().tiles;
                this.layers[1] = new Level2().overlay;
                this.layers[2] = new Level2().foreground;
                break;
            case 3:
                this.layers[0] = new Level3().tiles;
                this.layers[1] = new Level3().overlay;
                this.layers[2] = new Level3().foreground;
                break;
            case 4:
                this.layers[0] = new Level4().tiles;
                // For level 4, animTiles and actionTiles take the overlay and foreground slots
                // that other levels fill from overlay and foreground.
                this.layers[1] = new Level4().animTiles;
                this.layers[2] = new Level4().actionTiles;
                break;
            case 5:
                this.layers[0] = new Level5().tiles;
                this.layers[1] = new Level5().overlay;
                this.layers[2] = new Level5().foreground;
                break;
            case 6:
                this.layers[0] = new Level6().tiles;
                this.layers[1] = new Level6().overlay;
                this.layers[2] = new Level6().foreground;
                break;
            case 7:
                this.layers[0] = new Level7().tiles;
                this.layers[1] = new Level7().overlay;
                this.layers[2] = new Level7().foreground;
                break;
            case 8:
                // Level 8 supplies tileTypes, tileFlags and moveCosts as layers 0, 1 and 2.
                this.layers[0] = new Level8().tileTypes;
                this.layers[1] = new Level8().tileFlags;
                this.layers[2] = new Level8().moveCosts;
                break;
            case 9:
                this.layers[0] = new Level9().tiles;
                this.layers[1] = new Level9().overlay;
                this.layers[2] = new Level9().foreground;
                break;
            case 10:
                this.layers[0] = new Level10().tiles;
                this.layers[1] = new Level10().overlay;
                this.layers[2] = new Level10().foreground;
                break;
            case 11:
                this.layers[0] = new Level11().tileMap;
                this.layers[1] = new Level11().scratchGrid;
                this.layers[2] = new Level11().frameMap;
                break;
            case 12:
                this.layers[0] = new Level12().tiles;
                this.layers[1] = new Level12().overlay;
                this.layers[2] = new Level12().foreground;
                break;
            case 13:
                this.layers[0] = new Level13().tiles;
                this.layers[1] = new Level13().overlay;
                this.layers[2] = new Level13().foreground;
                break;
            case 14:
                this.layers[0] = new Level14().tileTypes;
                this.layers[1] = new Level14().tileDirections;
                this.layers[2] = new Level14().tileFrames;
                break;
            case 15:
                this.layers[0] = new Level15().tiles;
                this.layers[1] = new Level15().overlay;
                this.layers[2] = new Level15().foreground;
                break;
            case 16:
                this.layers[0] = new Level16().tiles;
                this.layers[1] = new Level16().overlay;
                this.layers[2] = new Level16().foreground;
                break;
            case 17:
                this.layers[0] = new Level17().tiles;
                this.layers[1] = new Level17().overlay;
                this.layers[2] = new Level17().foreground;
                break;
            case 18:
                this.layers[0] = new Level18().tiles;
                this.layers[1] = new Level18().overlay;
                this.layers[2] = new Level18().foreground;
                break;
            case 19:
                this.layers[0] = new Level19().tiles;
                this.layers[1] = new Level19().overlay;
                this.layers[2] = new Level19().foreground;
                break;
            case 20:
                this.layers[0] = new Level20().tileGrid;
                this.layers[1] = new Level20().neighborGrid;
                this.layers[2] = new Level20().scratchGrid;
                break;
            case 21:
                this.layers[0] = new Level21().tiles;
                this.layers[1] = new Level21().overlay;
                this.layers[2] = new Level21().foreground;
                break;
        }
        // Returned by reference, so changes a caller makes to these grids also show in the field.
        return this.layers;
    }

    // Maps a level index to the number of its background image.
    public final Image loadMapImage(int level) {
        // The parameter is reused to hold the image number. For example, level 6 becomes 4 and
        // loads "/mappng/map4.png". An index with no case keeps its own value, so 25 asks for
        // "/mappng/map25.png".
        switch (level) {
            case 0: level = 0; break;
            case 1: level = 2; break;
            case 2: level = 2; break;
            case 3: level = 2; break;
            case 4: level = 2; break;
            case 5: level = 2; break;
            case 6: level = 4; break;
            case 7: level = 1; break;
            case 8: level = 1; break;
            case 9: level = 3; break;
            case 10: level = 1; break;
            case 11: level = 1; break;
            case 12: level = 1; break;
            case 13: level = 4; break;
            case 14: level = 3; break;
            case 15: level = 1; break;
            case 16: level = 4; break;
            case 17: level = 4; break;
            case 18: level = 3; break;
            case 19: level = 3; break;
            case 20: level = 4; break;
            case 21: level = 1; break;
        }
        // Whatever ImageLoader.loadImage returns, a missing file included, is stored and returned
        // as is.
        this.mapImage = ImageLoader.loadImage("/mappng/map" + level + ".png");
        return this.mapImage;
    }

    /**
     * Returns the level's exits table. Levels 4, 8, 11, 14 and 20 read exitTiles, transitions,
     * directions, portalIds and directionGrid instead. Any index outside 0 to 21 leaves the table
     * null.
     */
    public static int[][] getExits(int level) {
        // Stays null when no case matches. That null is what the caller receives for an unknown
        // level.
        int[][] map = null;
        switch (level) {
            case 0: map = new Level0().exits; break;
            case 1: map = new Level1().exits; break;
            case 2: map = new Level2().exits; break;
            case 3: map = new Level3().exits; break;
            case 4: map = new Level4().exitTiles; break;
            case 5: map = new Level5().exits; break;
            case 6: map = new Level6().exits; break;
            case 7: map = new Level7().exits; break;
            case 8: map = new Level8().transitions; break;
            case 9: map = new Level9().exits; break;
            case 10: map = new Level10().exits; break;
            case 11: map = new Level11().directions; break;
            case 12: map = new Level12().exits; break;
            case 13: map = new Level13().exits; break;
            case 14: map = new Level14().portalIds; break;
            case 15: map = new Level15().exits; break;
            case 16: map = new Level16().exits; break;
            case 17: map = new Level17().exits; break;
            case 18: map = new Level18().exits; break;
            case 19: map = new Level19().exits; break;
            case 20: map = new Level20().directionGrid; break;
            case 21: map = new Level21().exits; break;
        }
        // Both branches return map, so the result is null exactly when no case matched or the
        // chosen field itself is null.
        if (map == null) return null;
        return map;
    }

    /**
     * Same index range and null result as getExits, but reads a different field from the same
     * data class.
     */
    public static int[][] getExitTargets(int level) {
        // Stays null for an index outside 0 to 21, the same as in getExits.
        int[][] map = null;
        switch (level) {
            case 0: map = new Level0().exitTargets; break;
            case 1: map = new Level1().exitTargets; break;
            case 2: map = new Level2().exitTargets; break;
            case 3: map = new Level3().exitTargets; break;
            case 4: map = new Level4().entryTiles; break;
            case 5: map = new Level5().exitTargets; break;
            case 6: map = new Level6().exitTargets; break;
            case 7: map = new Level7().exitTargets; break;
            // Level 8 pairs its transitions with spawnRows, and level 20 pairs directionGrid with
            // offsetGrid. Each row of one is matched with the row in the same position of the
            // other.
            case 8: map = new Level8().spawnRows; break;
            case 9: map = new Level9().exitTargets; break;
            case 10: map = new Level10().exitTargets; break;
            case 11: map = new Level11().spawnTable; break;
            case 12: map = new Level12().exitTargets; break;
            case 13: map = new Level13().exitTargets; break;
            case 14: map = new Level14().stageLayouts; break;
            case 15: map = new Level15().exitTargets; break;
            case 16: map = new Level16().exitTargets; break;
            case 17: map = new Level17().exitTargets; break;
            case 18: map = new Level18().exitTargets; break;
            case 19: map = new Level19().exitTargets; break;
            case 20: map = new Level20().offsetGrid; break;
            case 21: map = new Level21().exitTargets; break;
        }
        // The null case passes straight through to the caller, who has to check for it.
        if (map == null) return null;
        return map;
    }

    /**
     * Stores the chosen grid in the grid field and returns it. For an unknown index no case runs,
     * so the field keeps the previous level's grid, and that old grid is what gets returned.
     */
    public final int[][] loadCollision(int level) {
        switch (level) {
            case 0: this.grid = new Level0().collision; break;
            case 1: this.grid = new Level1().collision; break;
            case 2: this.grid = new Level2().collision; break;
            case 3: this.grid = new Level3().collision; break;
            case 4: this.grid = new Level4().walkableTiles; break;
            case 5: this.grid = new Level5().collision; break;
            case 6: this.grid = new Level6().collision; break;
            case 7: this.grid = new Level7().collision; break;
            case 8: this.grid = new Level8().passable; break;
            case 9: this.grid = new Level9().collision; break;
            case 10: this.grid = new Level10().collision; break;
            case 11: this.grid = new Level11().passFlags; break;
            case 12: this.grid = new Level12().collision; break;
            case 13: this.grid = new Level13().collision; break;
            case 14: this.grid = new Level14().tileCollision; break;
            case 15: this.grid = new Level15().collision; break;
            case 16: this.grid = new Level16().collision; break;
            case 17: this.grid = new Level17().collision; break;
            case 18: this.grid = new Level18().collision; break;
            case 19: this.grid = new Level19().collision; break;
            case 20: this.grid = new Level20().flagGrid; break;
            case 21: this.grid = new Level21().collision; break;
        }
        // Returns the field, not a copy, so it shares one array with the level object that made
        // it.
        return this.grid;
    }

    /**
     * Returns the level's encounter pool (MonsterTable ids). Only levels 6 to 21, where encounters
     * happen, have one; levels 0 to 5 and any other index return null.
     */
    public static int[] getEncounterPool(int level) {
        // The switch has no cases for 0 to 5, so those indices leave map null.
        int[] map = null;
        switch (level) {
            case 6: map = new Level6().encounterPool; break;
            case 7: map = new Level7().encounterPool; break;
            case 8: map = new Level8().encounterPool; break;
            case 9: map = new Level9().encounterPool; break;
            case 10: map = new Level10().encounterPool; break;
            case 11: map = new Level11().encounterPool; break;
            case 12: map = new Level12().encounterPool; break;
            case 13: map = new Level13().encounterPool; break;
            case 14: map = new Level14().encounterPool; break;
            case 15: map = new Level15().encounterPool; break;
            case 16: map = new Level16().encounterPool; break;
            case 17: map = new Level17().encounterPool; break;
            case 18: map = new Level18().encounterPool; break;
            case 19: map = new Level19().encounterPool; break;
            case 20: map = new Level20().encounterPool; break;
            case 21: map = new Level21().encounterPool; break;
        }
        // No null check is done here, so a null field on a LevelN object comes back as null, the
        // same as a level without a pool.
        return map;
    }

    /**
     * Lays out a plain level: a floor of one tile walled round with another. Each exit cell
     * (x, y, target id) is floor, also where it breaks the wall, and 2 in the collision grid.
     */
    static void buildWalledLevel(int[][] tiles, int[][] collision, int[][] exits, int floor, int wall) {
        // The grid is taken as square: its width is read from the row count. Every row of tiles
        // and collision must hold at least that many entries, or indexing throws.
        int size = tiles.length;
        // Fills row by row, so the first index is y and the second is x. Each exit is indexed the
        // same way below.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // A cell is wall when it lies in the outer ring. For size 5 that makes 16 wall
                // cells and 9 floor cells, since any cell with x or y equal to 0 or 4 counts.
                boolean edge = x == 0 || y == 0 || x == size - 1 || y == size - 1;
                tiles[y][x] = edge ? wall : floor;
                collision[y][x] = edge ? 1 : 0;
            }
        }
        // Runs after the fill so that each exit overwrites whatever the ring put there. An empty
        // exits array leaves the walls unbroken.
        for (int i = 0; i < exits.length; i++) {
            // Column 0 of the exit row is x and column 1 is y. An exit at (0, 2) turns tiles[2][0]
            // from wall to floor.
            tiles[exits[i][1]][exits[i][0]] = floor;
            // Marks the cell with 2, not the 0 of plain floor, so collision can tell an exit apart
            // from open ground. Any third column in the row is not read here.
            collision[exits[i][1]][exits[i][0]] = 2;
        }
    }
}
