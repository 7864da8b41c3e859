package unnamed;

/**
 * A plain mutable holder for a start and end row/column pair plus flags and depth.
 */
final class TokenSpan {
  /**
   * All fields start at 0 until they are set.
   */
  public int startRow, startCol, endRow, endCol;
  int flags, depth;
}
