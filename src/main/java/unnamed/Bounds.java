/*
 * Groups six integer fields: two named origin, two size, two frame.
 */
package unnamed;

final class Bounds {

    public int originX;
	public int originY;
	int width;
	int height;
	int frameX;
	int frameY;

}
