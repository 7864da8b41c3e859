package unnamed;

/**
 * One scenery decoration of the battle ground: `row` is its x on the map, `column` its y, and
 * `type` the index of its picture in the scene's tile images.
 */
final class Cell {
    /**
     * The type field is used as an index into the tile images, so it must lie within their count.
     */
    int row;
    int column;
    int type;
}
