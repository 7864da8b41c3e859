package unnamed;

/**
 * One flying dandelion seed of the main menu: startRow is its radius, startCol its angle in
 * degrees, endRow its speed, endCol its frame, and flags and depth its x and y.
 * A plain mutable holder for a start and end row/column pair plus flags and depth.
 */
final class Petal {
  /**
   * All fields start at 0 until they are set.
   */
  public int startRow, startCol, endRow, endCol;
  /**
   * Unlike the four public fields above, these two are package-private.
   */
  int flags, depth;
}
