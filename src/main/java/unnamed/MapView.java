/*
 * Renders a scrolling, multi-layer tile map from one tileset image, using two off-screen buffers
 * one tile larger than the screen. The constructor shifts the tile indices so that -1 means empty
 * and builds a table of each tile's source offsets. It then picks a start cell centred on the
 * given column and row and draws the first view. handleKey() only changes the requested scroll
 * position. paint() compares that position with the last drawn one, moves the buffered picture by
 * the pixel difference, and draws just the newly exposed column or row. Calls after release()
 * fail, because the images and graphics are dropped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapView {

	private Image mapImage;
	private Image viewBuffer = null;
	private Image scrollBuffer = null;
	private Graphics viewGraphics = null;
	private Graphics scrollGraphics = null;
	/**
	 * Indexed as [layer][row][column]; after construction, -1 marks an empty cell and any other
	 * value selects an entry in tileSlots.
	 */
	private int[][][] tileIndices = null;
	private ShortOffset[][] tileSlots = null;
	/**
	 * Static, so the most recently built MapView sets the size used by every instance.
	 */
	public static short mapWidth;
	public static short mapHeight;
	public int tileWidth = 16;
	public int tileHeight = 16;
	private short viewRows = 0;
	private short viewCols = 0;
	private int startCol = 0;
	private int startRow = 0;
	public int offsetX = 0;
	public int offsetY = 0;
	/**
	 * tileX/pixelX hold the requested scroll position, while drawnTileX/drawnPixelX hold what the
	 * buffers show; handleKey() waits until paint() has made them equal.
	 */
	private int tileX = 0;
	private int tileY = 0;
	private int drawnTileX = 0;
	private int drawnTileY = 0;
	/**
	 * Map columns and rows now held in viewBuffer; paint() moves them as the view scrolls.
	 */
	private int rightCol = 0;
	private int leftCol = 0;
	private int topRow = 0;
	private int bottomRow = 0;
	private int pixelX;
	private int drawnPixelX;
	private int pixelY;
	private int drawnPixelY;
	/**
	 * Sub-tile scroll offsets used to place freshly drawn edge tiles in line with the shifted
	 * buffer.
	 */
	private int renderOffsetY;
	private int renderOffsetX;

	public MapView(Image img, int[][][] tileIndices, int colIndex, int rowCnt) {
		if (img == null) {
			mapImage = ImageLoader.loadImage("/map0.png");
		} else {
			mapImage = img;
		}
		mapWidth = (short) tileIndices[0][0].length;
		mapHeight = (short) tileIndices[0].length;
		viewCols = (short) (GameConfig.screenWidth / tileWidth);
		viewRows = (short) (GameConfig.screenHeight / tileHeight);
		// Centres the view on colIndex and clamps it to the map: with a 176-pixel screen, viewCols
		// is 11, so colIndex 3 gives 3 - 5 = -2, which is clamped to 0.
		startCol = colIndex - viewCols / 2;
		if (startCol + viewCols > mapWidth) {
			startCol = mapWidth - viewCols;
		}
		if (startCol < 0) {
			startCol = 0;
		}
		startRow = rowCnt - viewRows / 2;
		// Rows keep one spare row at the bottom, so the largest startRow is mapHeight - viewRows -
		// 1.
		if (startRow > mapHeight - viewRows - 1) {
			startRow = mapHeight - viewRows - 1;
		}
		if (startRow < 0) {
			startRow = 0;
		}
		this.tileIndices = tileIndices;
		// Indices are shifted in the caller's own array, turning 0 into -1 for empty cells;
		// passing the same array to a second MapView shifts them again.
		for (int i = 0; i < this.tileIndices.length; i++) {
			for (int y = 0; y < mapHeight; y++) {
				for (int x = 0; x < mapWidth; x++) {
					this.tileIndices[i][y][x] = this.tileIndices[i][y][x] - 1;
				}
			}
		}
		// Tiles are numbered row by row across the tileset: in a 128-pixel-wide image (8 columns),
		// index 10 maps to source offset (32, 16).
		int mapCols = this.mapImage.getWidth() / tileWidth;
		int mapRows = this.mapImage.getHeight() / tileHeight;
		int total = mapCols * mapRows;
		tileSlots = new ShortOffset[this.tileIndices.length][total];
		for (int i = 0; i < tileSlots.length; i++) {
			for (int y = 0; y < tileSlots[i].length; y++) {
				tileSlots[i][y] = new ShortOffset(this);
			}
		}
		for (int i = 0; i < tileSlots.length; i++) {
			int index = 0;
			for (int r = 0; r < mapRows; r++) {
				for (int c = 0; c < mapCols; c++) {
					tileSlots[i][index].offsetX = (short) (c * tileWidth);
					tileSlots[i][index].offsetY = (short) (r * tileHeight);
					index++;
				}
			}
		}
		offsetX = startCol * tileWidth;
		tileX = offsetX / tileWidth;
		drawnTileX = tileX;
		offsetY = startRow * tileHeight;
		tileY = startRow;
		drawnTileY = startRow;
		if (viewBuffer == null) {
			// Both buffers are one tile wider and taller than the screen, so a partly scrolled
			// edge tile still fits.
			viewBuffer = Image.createImage(GameConfig.screenWidth + tileWidth, GameConfig.screenHeight + tileHeight);
			viewGraphics = viewBuffer.getGraphics();
			scrollBuffer = Image.createImage(GameConfig.screenWidth + tileWidth, GameConfig.screenHeight + tileHeight);
			scrollGraphics = scrollBuffer.getGraphics();
			rebuildView();
		}
	}

	/**
	 * Draws one cell of the top layer straight to gc, placed relative to leftCol/topRow and the
	 * current sub-tile offsets; cells outside the map or empty are skipped.
	 */
	public final void drawCell(Graphics gc, int mapX, int mapY) {
		if (mapX < 0 || mapY < 0 || mapY > mapHeight - 1 || mapX > mapWidth - 1) {
			return;
		}
		// Always uses last layer (tileIndices.length - 1)
		int layer = tileIndices.length - 1;
		if (tileIndices[layer][mapY][mapX] == -1) {
			return;
		}
		int tileIdx = tileIndices[layer][mapY][mapX];
		short srcX = tileSlots[layer][tileIdx].offsetX;
		short srcY = tileSlots[layer][tileIdx].offsetY;
		// Clipping to one tile and drawing the whole tileset shifted by the tile's source offset
		// leaves only that tile visible.
		gc.setClip(
			(mapX - leftCol) * tileWidth - renderOffsetX,
			(mapY - topRow) * tileHeight - renderOffsetY,
			tileWidth, tileHeight);
		gc.drawImage(mapImage,
			(mapX - leftCol) * tileWidth - srcX - renderOffsetX,
			(mapY - topRow) * tileHeight - srcY - renderOffsetY,
			20);
	}

	public final void paint(Graphics gc) {
		gc.setColor(0);
		gc.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		gc.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// Pixel distance since the last paint: moving from tile 2, pixel 12 to tile 3, pixel 4
		// gives 16 + (4 - 12) = 8, so the picture moves 8 pixels left.
		int dx = (this.tileX - this.drawnTileX) * this.tileWidth + (this.pixelX - this.drawnPixelX);
		if (this.drawnTileX != this.tileX || this.pixelX != this.drawnPixelX) {
			// column that became visible at the leading edge
			int edgeCol;
			if (dx > 0) {
				if (this.tileX - this.drawnTileX > 0) {
					this.rightCol = this.rightCol + (this.tileX - this.drawnTileX);
				}
				if (this.tileX - this.drawnTileX > 0) {
					this.leftCol = this.leftCol + (this.tileX - this.drawnTileX);
				}
				this.rightCol = Math.min(this.rightCol, mapWidth - 1);
				edgeCol = this.rightCol;
			} else {
				if (this.tileX - this.drawnTileX < 0) {
					this.leftCol = this.leftCol + (this.tileX - this.drawnTileX);
				}
				this.leftCol = Math.max(this.leftCol, 0);
				edgeCol = this.leftCol;
				// Scrolling left resets rightCol from leftCol, so the visible span stays viewCols
				// wide.
				this.rightCol = this.leftCol + this.viewCols;
			}
			this.scrollGraphics.setColor(0);
			this.scrollGraphics.setClip(0, 0, GameConfig.screenWidth + this.tileWidth, GameConfig.screenHeight + this.tileHeight);
			this.scrollGraphics.fillRect(0, 0, GameConfig.screenWidth + this.tileWidth, GameConfig.screenHeight + this.tileHeight);
			// The old picture is copied into the second buffer rather than onto itself, since MIDP
			// drawImage rejects drawing an image into its own Graphics.
			this.scrollGraphics.drawImage(this.viewBuffer, -dx, 0, 20);
			int lastRow = Math.min(this.bottomRow - this.topRow, mapHeight - this.topRow);
			for (int ci = 0; ci < this.tileIndices.length; ci++) {
				for (int ri = 0; ri <= lastRow; ri++) {
					if (ri + this.topRow <= mapHeight - 1) {
						if (this.tileIndices[ci][ri + this.topRow][edgeCol] != -1) {
							int idx = this.tileIndices[ci][ri + this.topRow][edgeCol];
							short ox = this.tileSlots[ci][idx].offsetX;
							short oy = this.tileSlots[ci][idx].offsetY;
							if (dx > 0) {
								// The new right-hand column is drawn just past the shifted
								// picture, at viewCols tiles minus the sub-tile offset.
								this.scrollGraphics.setClip(this.tileWidth * this.viewCols - this.pixelX, ri * this.tileHeight - this.renderOffsetY, this.tileWidth, this.tileHeight);
								this.scrollGraphics.drawImage(this.mapImage, this.tileWidth * this.viewCols - this.pixelX - ox, ri * this.tileHeight - this.renderOffsetY - oy, 20);
							} else {
								this.scrollGraphics.setClip(-this.pixelX, ri * this.tileHeight - this.renderOffsetY, this.tileWidth, this.tileHeight);
								this.scrollGraphics.drawImage(this.mapImage, -this.pixelX - ox, ri * this.tileHeight - this.renderOffsetY - oy, 20);
							}
						}
					}
				}
			}
			// Recording the drawn position here lets handleKey() accept the next horizontal move.
			this.drawnTileX = this.tileX;
			this.drawnPixelX = this.pixelX;
			this.viewGraphics.setColor(0);
			this.viewGraphics.setClip(0, 0, GameConfig.screenWidth + this.tileWidth, GameConfig.screenHeight + this.tileHeight);
			this.viewGraphics.fillRect(0, 0, GameConfig.screenWidth + this.tileWidth, GameConfig.screenHeight + this.tileHeight);
			this.viewGraphics.drawImage(this.scrollBuffer, 0, 0, 20);
		}
		dx = (this.tileY - this.drawnTileY) * this.tileWidth + (this.pixelY - this.drawnPixelY);
		if (this.drawnTileY != this.tileY || this.pixelY != this.drawnPixelY) {
			// row that became visible at the leading edge
			int edgeRow;
			if (dx > 0) {
				if (this.tileY - this.drawnTileY > 0) {
					this.bottomRow = this.bottomRow + (this.tileY - this.drawnTileY);
				}
				if (this.tileY - this.drawnTileY > 0) {
					this.topRow = this.topRow + (this.tileY - this.drawnTileY);
				}
				this.bottomRow = Math.min(this.bottomRow, mapHeight - 1);
				edgeRow = this.bottomRow;
			} else {
				if (this.tileY - this.drawnTileY < 0) {
					this.topRow = this.topRow + (this.tileY - this.drawnTileY);
				}
				this.topRow = Math.max(this.topRow, 0);
				edgeRow = this.topRow;
				// Adds one row when the screen height is not a multiple of the tile height, so the
				// partial bottom row is covered.
				this.bottomRow = this.topRow + this.viewRows + (GameConfig.screenHeight % this.tileHeight == 0 ? 0 : 1);
			}
			this.scrollGraphics.setColor(0);
			this.scrollGraphics.setClip(0, 0, GameConfig.screenWidth + this.tileWidth, GameConfig.screenHeight + this.tileHeight);
			this.scrollGraphics.fillRect(0, 0, GameConfig.screenWidth + this.tileWidth, GameConfig.screenHeight + this.tileHeight);
			// Same copy-and-shift as the horizontal pass, applied vertically to the picture the
			// horizontal pass has just updated.
			this.scrollGraphics.drawImage(this.viewBuffer, 0, -dx, 20);
			// Limits the row of tiles to the map's last column, so the edge row is never read past
			// mapWidth - 1.
			int lastCol = Math.min(this.rightCol - this.leftCol, mapWidth - 1 - this.leftCol);
			for (int ci = 0; ci < this.tileIndices.length; ci++) {
				for (int ci2 = 0; ci2 <= lastCol; ci2++) {
					if (this.tileIndices[ci][edgeRow][ci2 + this.leftCol] != -1) {
						int idx = this.tileIndices[ci][edgeRow][ci2 + this.leftCol];
						short ox = this.tileSlots[ci][idx].offsetX;
						short oy = this.tileSlots[ci][idx].offsetY;
						if (dx > 0) {
							this.scrollGraphics.setClip(
								ci2 * this.tileWidth - this.renderOffsetX,
								this.tileHeight * (this.viewRows + (GameConfig.screenHeight % this.tileHeight == 0 ? 0 : 1)) - this.pixelY,
								this.tileWidth, this.tileHeight);
							this.scrollGraphics.drawImage(this.mapImage,
								ci2 * this.tileWidth - this.renderOffsetX - ox,
								this.tileHeight * (this.viewRows + (GameConfig.screenHeight % this.tileHeight == 0 ? 0 : 1)) - this.pixelY - oy,
								20);
						} else {
							this.scrollGraphics.setClip(ci2 * this.tileWidth - this.renderOffsetX, -this.pixelY, this.tileWidth, this.tileHeight);
							this.scrollGraphics.drawImage(this.mapImage, ci2 * this.tileWidth - this.renderOffsetX - ox, -this.pixelY - oy, 20);
						}
					}
				}
			}
			this.drawnTileY = this.tileY;
			this.drawnPixelY = this.pixelY;
			this.viewGraphics.setColor(0);
			this.viewGraphics.fillRect(0, 0, GameConfig.screenWidth + this.tileWidth, GameConfig.screenHeight + this.tileHeight);
			this.viewGraphics.setClip(0, 0, GameConfig.screenWidth + this.tileWidth, GameConfig.screenHeight + this.tileHeight);
			this.viewGraphics.drawImage(this.scrollBuffer, 0, 0, 20);
		}
		// gc receives the top-left screen-sized part of the buffer; the extra tile of width and
		// height is cut off by the clip set above.
		gc.drawImage(viewBuffer, 0, 0, 20);
	}

	/**
	 * Clears viewBuffer and draws every layer for the start view, setting leftCol, rightCol,
	 * topRow and bottomRow to match it.
	 */
	private void rebuildView() {
		viewGraphics.setColor(0);
		viewGraphics.setClip(0, 0, GameConfig.screenWidth + tileWidth, GameConfig.screenHeight + tileHeight);
		viewGraphics.fillRect(0, 0, GameConfig.screenWidth + tileWidth, GameConfig.screenHeight + tileHeight);
		// Counts stop one short of the map edge, so r + startRow and c + startCol stay inside the
		// map, and the check below guards them again.
		int visRows = Math.min(mapHeight - startRow - 1, viewRows + (GameConfig.screenHeight % tileHeight == 0 ? 0 : 1));
		int visCols = Math.min(mapWidth - startCol - 1, viewCols);
		leftCol = startCol;
		rightCol = startCol + visCols;
		topRow = startRow;
		bottomRow = startRow + visRows;
		for (int i = 0; i < tileIndices.length; i++) {
			for (int r = 0; r <= visRows; r++) {
				for (int c = 0; c <= visCols; c++) {
					if (r + startRow <= mapHeight - 1 && c + startCol <= mapWidth - 1) {
						if (tileIndices[i][r + startRow][c + startCol] != -1) {
							int idx = tileIndices[i][r + startRow][c + startCol];
							short ox = tileSlots[i][idx].offsetX;
							short oy = tileSlots[i][idx].offsetY;
							viewGraphics.setClip(c * tileWidth, r * tileHeight, tileWidth, tileHeight);
							viewGraphics.drawImage(mapImage, c * tileWidth - ox, r * tileHeight - oy, 20);
						}
					}
				}
			}
		}
	}

	/**
	 * Among the cases, 52, 54, 50 and 56 are the codes of the 4, 6, 2 and 8 number keys; other
	 * keys change nothing.
	 */
	public final void handleKey(int key, int speed) {
		switch (key) {
			case -3:
			case 52:
				// Left scrolling is clamped at 0: with offsetX 40 and speed 6 the result is 34,
				// giving tileX 2 and pixelX 2.
				if (offsetX > 0 && pixelX == drawnPixelX && tileX == drawnTileX) {
					offsetX = Math.max(offsetX - speed, 0);
					tileX = offsetX / tileWidth;
					pixelX = offsetX % tileWidth;
					renderOffsetX = pixelX;
					return;
				}
				return;
			case -4:
			case 54:
				// Right scrolling is allowed while the last visible column lies before the map's
				// last column; the new offset is not clamped here.
				if (offsetX + (viewCols - 1) * tileWidth < (mapWidth - 1) * tileWidth) {
					if (pixelX == drawnPixelX && tileX == drawnTileX) {
						offsetX += speed;
						tileX = offsetX / tileWidth;
						pixelX = offsetX % tileWidth;
						renderOffsetX = pixelX;
						return;
					}
				}
				return;
			case -1:
			case 50:
				if (offsetY > 0 && pixelY == drawnPixelY && tileY == drawnTileY) {
					offsetY = Math.max(offsetY - speed, 0);
					tileY = offsetY / tileHeight;
					pixelY = offsetY % tileHeight;
					renderOffsetY = pixelY;
					return;
				}
				return;
			case -2:
			case 56:
				if (offsetY - tileHeight + GameConfig.screenHeight < (mapHeight - 1) * tileHeight) {
					if (pixelY == drawnPixelY && tileY == drawnTileY) {
						offsetY += speed;
						if (offsetY - tileHeight + GameConfig.screenHeight >= (mapHeight - 1) * tileHeight) {
							// Downward scrolling is clamped so the screen's bottom edge meets the
							// map's bottom: with 30 rows and a 208-pixel screen, the largest
							// offsetY is 480 - 208 = 272.
							offsetY = (mapHeight - 1) * tileHeight + tileHeight - GameConfig.screenHeight;
						}
						tileY = offsetY / tileHeight;
						pixelY = offsetY % tileHeight;
						renderOffsetY = pixelY;
						return;
					}
				}
				return;
			default:
				return;
		}
	}

	/**
	 * Only the images and graphics are dropped; paint() or drawCell() after this throws
	 * NullPointerException.
	 */
	public final void release() {
		mapImage = null;
		viewBuffer = null;
		scrollBuffer = null;
		viewGraphics = null;
		scrollGraphics = null;
	}
}
