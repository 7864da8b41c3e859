package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Loads the per-level tables by level index 0 to 21. Each loader builds a fresh instance of the
 * level's data class and returns one of its arrays.
 */
public final class MapLoader {
    private int[][] grid;
    private Image mapImage;
    private int[][][] layers;

    /**
     * Returns the variant for a level; indexes outside 0 to 21 fall to the default of 1, the same
     * as most levels. Example: level 9 gives 3 and level 6 gives 2.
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
            default: return 1;
        }
    }

    /**
     * Returns three grids in a fixed order, layer 0 to 2, and keeps the same outer array in the
     * layers field until the next call replaces it.
     */
    public final int[][][] loadLayers(int level) {
        // A new outer array is made on every call, so a level outside 0 to 21 returns three null
        // layers rather than the previous level's.
        this.layers = new int[3][][];
        switch (level) {
            // Each line creates its own instance of the data class, so a level costs three
            // constructions here. The layers may come from different instances of the same class.
            case 0:
                this.layers[0] = new ParseTables3().charCategory;
                this.layers[1] = new ParseTables3().stateTable;
                this.layers[2] = new ParseTables3().nextStateTable;
                break;
            case 1:
                this.layers[0] = new TileTables().tileLayout;
                this.layers[1] = new TileTables().cellBuffer;
                this.layers[2] = new TileTables().stepMap;
                break;
            case 2:
                this.layers[0] = new TileMap().tiles;
                this.layers[1] = new TileMap().tileIds;
                this.layers[2] = new TileMap().tileOverlay;
                break;
            case 3:
                this.layers[0] = new StateTables().stateMap;
                this.layers[1] = new StateTables().workBuffer;
                this.layers[2] = new StateTables().lengthTable;
                break;
            case 4:
                this.layers[0] = new TileData2().tiles;
                this.layers[1] = new TileData2().animTiles;
                this.layers[2] = new TileData2().actionTiles;
                break;
            case 5:
                this.layers[0] = new ParseTables2().charClassMap;
                this.layers[1] = new ParseTables2().shiftTable;
                this.layers[2] = new ParseTables2().gotoTable;
                break;
            case 6:
                this.layers[0] = new MapStageData1().tiles;
                this.layers[1] = new MapStageData1().tileIds;
                this.layers[2] = new MapStageData1().tileFlags;
                break;
            case 7:
                this.layers[0] = new ParseTables().actionTable;
                this.layers[1] = new ParseTables().emptyGrid;
                this.layers[2] = new ParseTables().gotoTable;
                break;
            case 8:
                this.layers[0] = new TileData().tileTypes;
                this.layers[1] = new TileData().tileFlags;
                this.layers[2] = new TileData().moveCosts;
                break;
            case 9:
                this.layers[0] = new ParserTables3().charClassTable;
                this.layers[1] = new ParserTables3().shiftTable;
                this.layers[2] = new ParserTables3().gotoTable;
                break;
            case 10:
                this.layers[0] = new MapStageData4().tiles;
                this.layers[1] = new MapStageData4().tileIds;
                this.layers[2] = new MapStageData4().tileFlags;
                break;
            case 11:
                this.layers[0] = new TileData3().tileMap;
                this.layers[1] = new TileData3().scratchGrid;
                this.layers[2] = new TileData3().frameMap;
                break;
            case 12:
                this.layers[0] = new ParserTables4().actionTable;
                this.layers[1] = new ParserTables4().shiftTable;
                this.layers[2] = new ParserTables4().gotoTable;
                break;
            case 13:
                this.layers[0] = new AreaData().tiles;
                this.layers[1] = new AreaData().tileIds;
                this.layers[2] = new AreaData().tileFlags;
                break;
            case 14:
                this.layers[0] = new MapTables().tileTypes;
                this.layers[1] = new MapTables().tileDirections;
                this.layers[2] = new MapTables().tileFrames;
                break;
            case 15:
                this.layers[0] = new ParserTables().charClasses;
                this.layers[1] = new ParserTables().shiftTable;
                this.layers[2] = new ParserTables().gotoTable;
                break;
            case 16:
                this.layers[0] = new RegionTables().transitions;
                this.layers[1] = new RegionTables().actionTable;
                this.layers[2] = new RegionTables().gotoTable;
                break;
            case 17:
                this.layers[0] = new LevelMap().tiles;
                this.layers[1] = new LevelMap().tileIds;
                this.layers[2] = new LevelMap().tileFlags;
                break;
            case 18:
                this.layers[0] = new LookupTables().grid;
                this.layers[1] = new LookupTables().maskTable;
                this.layers[2] = new LookupTables().offsetTable;
                break;
            case 19:
                this.layers[0] = new ParserTables2().charClasses;
                this.layers[1] = new ParserTables2().shiftTable;
                this.layers[2] = new ParserTables2().gotoTable;
                break;
            case 20:
                this.layers[0] = new TileLookup().tileGrid;
                this.layers[1] = new TileLookup().neighborGrid;
                this.layers[2] = new TileLookup().scratchGrid;
                break;
            case 21:
                this.layers[0] = new StageLayoutData().charClassMap;
                this.layers[1] = new StageLayoutData().stageTable;
                this.layers[2] = new StageLayoutData().layoutTable;
                break;
        }
        // The field and the return value are the same array object, so changes made by the caller
        // are seen through the layers field.
        return this.layers;
    }

    // Maps a level index to the number of its background image.
    public final Image loadMapImage(int level) {
        // The level parameter is reused to hold the image number. A level outside 0 to 21 is left
        // as it is and used directly in the path.
        switch (level) {
            // Several levels share one image. Example: levels 6, 13, 16, 17 and 20 all load map4.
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
        // Example: level 9 becomes image 3, giving the path "/mappng/map3.png". The image is also
        // kept in mapImage until the next call.
        this.mapImage = ImageLoader.loadImage("/mappng/map" + level + ".png");
        return this.mapImage;
    }

    /**
     * Returns one grid for levels 0 to 21 and null for any other index. It is static, so it does
     * not touch the instance fields.
     */
    public static int[][] getTileMap(int level) {
        int[][] map = null;
        switch (level) {
            case 0: map = new ParseTables3().ruleTable; break;
            case 1: map = new TileTables().pieceTable; break;
            case 2: map = new TileMap().itemTable; break;
            case 3: map = new StateTables().pathTable; break;
            case 4: map = new TileData2().exitTiles; break;
            case 5: map = new ParseTables2().extraRules; break;
            case 6: map = new MapStageData1().moveCosts; break;
            case 7: map = new ParseTables().ruleTable; break;
            case 8: map = new TileData().transitions; break;
            case 9: map = new ParserTables3().ruleTable; break;
            case 10: map = new MapStageData4().moveCosts; break;
            case 11: map = new TileData3().directions; break;
            case 12: map = new ParserTables4().ruleTable; break;
            case 13: map = new AreaData().moveCosts; break;
            case 14: map = new MapTables().portalIds; break;
            case 15: map = new ParserTables().productionTable; break;
            case 16: map = new RegionTables().productionInfo; break;
            case 17: map = new LevelMap().moveCosts; break;
            case 18: map = new LookupTables().pairTable; break;
            case 19: map = new ParserTables2().charClassMap; break;
            case 20: map = new TileLookup().directionGrid; break;
            case 21: map = new StageLayoutData().stageLayouts; break;
        }
        // Both branches return the same value, so a level without a case yields null.
        if (map == null) return null;
        return map;
    }

    /**
     * Same index range and null result as getTileMap, but reads a different field from the same
     * data class.
     */
    public static int[][] getAttributeMap(int level) {
        int[][] map = null;
        switch (level) {
            case 0: map = new ParseTables3().ruleLengthTable; break;
            case 1: map = new TileTables().passableMap; break;
            case 2: map = new TileMap().rewardTable; break;
            case 3: map = new StateTables().tailTable; break;
            case 4: map = new TileData2().entryTiles; break;
            case 5: map = new ParseTables2().tokenSets; break;
            case 6: map = new MapStageData1().spawnTable; break;
            case 7: map = new ParseTables().stateIds; break;
            case 8: map = new TileData().spawnRows; break;
            case 9: map = new ParserTables3().recoveryTable; break;
            case 10: map = new MapStageData4().spawnTable; break;
            case 11: map = new TileData3().spawnTable; break;
            case 12: map = new ParserTables4().extraTable; break;
            case 13: map = new AreaData().spawnTable; break;
            case 14: map = new MapTables().stageLayouts; break;
            case 15: map = new ParserTables().defaultArgs; break;
            case 16: map = new RegionTables().tokenInfo; break;
            case 17: map = new LevelMap().spawnTable; break;
            case 18: map = new LookupTables().tailTable; break;
            case 19: map = new ParserTables2().startStates; break;
            case 20: map = new TileLookup().offsetGrid; break;
            case 21: map = new StageLayoutData().layoutInfo; break;
        }
        if (map == null) return null;
        return map;
    }

    /**
     * Unlike loadLayers, nothing is reset before the switch. A level outside 0 to 21 returns
     * whatever grid the last valid call stored, or null if none was loaded yet.
     */
    public final int[][] loadGrid(int level) {
        switch (level) {
            case 0: this.grid = new ParseTables3().flagTable; break;
            case 1: this.grid = new TileTables().warps; break;
            case 2: this.grid = new TileMap().levelIds; break;
            case 3: this.grid = new StateTables().sizes; break;
            case 4: this.grid = new TileData2().walkableTiles; break;
            case 5: this.grid = new ParseTables2().initialState; break;
            case 6: this.grid = new MapStageData1().passable; break;
            case 7: this.grid = new ParseTables().shiftTable; break;
            case 8: this.grid = new TileData().passable; break;
            case 9: this.grid = new ParserTables3().reduceFlagTable; break;
            case 10: this.grid = new MapStageData4().passable; break;
            case 11: this.grid = new TileData3().passFlags; break;
            case 12: this.grid = new ParserTables4().reduceTable; break;
            case 13: this.grid = new AreaData().passable; break;
            case 14: this.grid = new MapTables().tileCollision; break;
            case 15: this.grid = new ParserTables().reduceTable; break;
            case 16: this.grid = new RegionTables().expectTable; break;
            case 17: this.grid = new LevelMap().levels; break;
            case 18: this.grid = new LookupTables().weights; break;
            case 19: this.grid = new ParserTables2().acceptFlags; break;
            case 20: this.grid = new TileLookup().flagGrid; break;
            case 21: this.grid = new StageLayoutData().stageGrid; break;
        }
        // The returned array is the one held in grid, so edits by the caller affect later returns
        // for an unmatched level.
        return this.grid;
    }

    /**
     * Returns the level's encounter pool (MonsterTable ids). Only levels 6 to 21, where encounters
     * happen, have one; levels 0 to 5 and any other index return null.
     */
    public static int[] getHeightMap(int level) {
        int[] map = null;
        switch (level) {
            case 6: map = new MapStageData1().heights; break;
            case 7: map = new ParseTables().heights; break;
            case 8: map = new TileData().sizes; break;
            case 9: map = new ParserTables3().startStates; break;
            case 10: map = new MapStageData4().heights; break;
            case 11: map = new TileData3().offsets; break;
            case 12: map = new ParserTables4().heights; break;
            case 13: map = new AreaData().heights; break;
            case 14: map = new MapTables().levelIndexes; break;
            case 15: map = new ParserTables().heights; break;
            case 16: map = new RegionTables().heights; break;
            case 17: map = new LevelMap().heights; break;
            case 18: map = new LookupTables().heights; break;
            case 19: map = new ParserTables2().heights; break;
            case 20: map = new TileLookup().sizeTable; break;
            case 21: map = new StageLayoutData().heights; break;
        }
        return map;
    }

    /**
     * Lays out a plain level: a floor of one tile walled round with another. Each exit cell
     * (x, y, target id) is floor, also where it breaks the wall, and 2 in the collision grid.
     */
    static void buildWalledLevel(int[][] tiles, int[][] collision, int[][] exits, int floor, int wall) {
        int size = tiles.length;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean edge = x == 0 || y == 0 || x == size - 1 || y == size - 1;
                tiles[y][x] = edge ? wall : floor;
                collision[y][x] = edge ? 1 : 0;
            }
        }
        for (int i = 0; i < exits.length; i++) {
            tiles[exits[i][1]][exits[i][0]] = floor;
            collision[exits[i][1]][exits[i][0]] = 2;
        }
    }
}
