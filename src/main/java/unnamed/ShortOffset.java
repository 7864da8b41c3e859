/*
 * Holds a short horizontal and vertical offset, both starting at zero.
 */
package unnamed;

final class ShortOffset {
	// 横向偏移值，纵向偏移值
	public short offsetX,offsetY;
	ShortOffset(MapView v){
		offsetX=0;
		offsetY=0;
	}
}
