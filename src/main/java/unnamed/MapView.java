package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tile map viewport for a J2ME screen. Keeps an off-screen buffer one tile wider and taller than
 * the screen and, on scroll, shifts it and paints only the newly exposed column or row.
 */
public final class MapView {

	private Image mapImage;
	private Image viewBuffer = null;
	private Image scrollBuffer = null;
	private Graphics viewGraphics = null;
	private Graphics scrollGraphics = null;
	private int[][][] tileIndices = null;
	private ShortOffset[][] tileSlots = null;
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
	private int tileX = 0;
	private int tileY = 0;
	private int drawnTileX = 0;
	private int drawnTileY = 0;
	private int rightCol = 0;
	private int leftCol = 0;
	private int topRow = 0;
	private int bottomRow = 0;
	private int pixelX;
	private int drawnPixelX;
	private int pixelY;
	private int drawnPixelY;
	private int renderOffsetY;
	private int renderOffsetX;

	public MapView(Image img, int[][][] tileIndices, int colIndex, int rowCnt) {
		if (img == null) {
			mapImage = ImageLoader.loadImage("/map0.png");
		} else {
			mapImage = img;
		}
		// Map size comes from the first layer; every layer is assumed to have the same height and
		// width.
		mapWidth = (short) tileIndices[0][0].length;
		mapHeight = (short) tileIndices[0].length;
		viewCols = (short) (GameConfig.screenWidth / tileWidth);
		viewRows = (short) (GameConfig.screenHeight / tileHeight);
		// Centre the view on the requested column, then clamp so the view stays inside the map.
		// The right clamp runs first, so a map narrower than the screen ends at column 0.
		startCol = colIndex - viewCols / 2;
		if (startCol + viewCols > mapWidth) {
			startCol = mapWidth - viewCols;
		}
		if (startCol < 0) {
			startCol = 0;
		}
		startRow = rowCnt - viewRows / 2;
		// The row clamp keeps one extra row of margin at the bottom, unlike the column clamp.
		if (startRow > mapHeight - viewRows - 1) {
			startRow = mapHeight - viewRows - 1;
		}
		if (startRow < 0) {
			startRow = 0;
		}
		this.tileIndices = tileIndices;
		// Stored indices are 1-based with 0 meaning empty. After this shift, -1 marks an empty
		// cell. The caller's arrays are changed in place, so the same array must not be passed to
		// this constructor twice.
		for (int i = 0; i < this.tileIndices.length; i++) {
			for (int y = 0; y < mapHeight; y++) {
				for (int x = 0; x < mapWidth; x++) {
					this.tileIndices[i][y][x] = this.tileIndices[i][y][x] - 1;
				}
			}
		}
		// Tile sheet is cut row-major: with a 64x32 sheet and 16px tiles, index 5 maps to source
		// offset (16,16).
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
		// Both buffers are a tile larger than the screen so a partly scrolled edge tile still has
		// room to be drawn.
		if (viewBuffer == null) {
			viewBuffer = Image.createImage(GameConfig.screenWidth + tileWidth, GameConfig.screenHeight + tileHeight);
			viewGraphics = viewBuffer.getGraphics();
			scrollBuffer = Image.createImage(GameConfig.screenWidth + tileWidth, GameConfig.screenHeight + tileHeight);
			scrollGraphics = scrollBuffer.getGraphics();
			rebuildView();
		}
	}

	/**
	 * Draws one cell of the top layer over whatever gc holds, at its position relative to the
	 * current window and scroll offset. Cells outside the map or empty cells draw nothing.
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
		// Clip to one tile so drawing the whole sheet, shifted by the tile's source offset, shows
		// only that tile.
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
		MapView self = this;
		// Horizontal pixel shift since the last paint. With 16px tiles, moving from tile 3 px 4 to
		// tile 4 px 2 gives dx = 16 - 2 = 14.
		int dx = (self.tileX - self.drawnTileX) * self.tileWidth + (self.pixelX - self.drawnPixelX);
		if (self.drawnTileX != self.tileX || self.pixelX != self.drawnPixelX) {
			// column that became visible at the leading edge
			int edgeCol;
			if (dx > 0) {
				if (self.tileX - self.drawnTileX > 0) {
					self.rightCol = self.rightCol + (self.tileX - self.drawnTileX);
				}
				if (self.tileX - self.drawnTileX > 0) {
					self.leftCol = self.leftCol + (self.tileX - self.drawnTileX);
				}
				self.rightCol = Math.min(self.rightCol, mapWidth - 1);
				edgeCol = self.rightCol;
			} else {
				if (self.tileX - self.drawnTileX < 0) {
					self.leftCol = self.leftCol + (self.tileX - self.drawnTileX);
				}
				self.leftCol = Math.max(self.leftCol, 0);
				edgeCol = self.leftCol;
				self.rightCol = self.leftCol + self.viewCols;
			}
			self.scrollGraphics.setColor(0);
			self.scrollGraphics.setClip(0, 0, GameConfig.screenWidth + self.tileWidth, GameConfig.screenHeight + self.tileHeight);
			self.scrollGraphics.fillRect(0, 0, GameConfig.screenWidth + self.tileWidth, GameConfig.screenHeight + self.tileHeight);
			// Shift the previous frame left by dx into the scratch buffer, then paint the leading
			// column into the gap.
			self.scrollGraphics.drawImage(self.viewBuffer, -dx, 0, 20);
			// Row count is capped so rows below the map are not read; the inner check guards the
			// same bound.
			int lastRow = Math.min(self.bottomRow - self.topRow, mapHeight - self.topRow);
			for (int ci = 0; ci < self.tileIndices.length; ci++) {
				for (int ri = 0; ri <= lastRow; ri++) {
					if (ri + self.topRow <= mapHeight - 1) {
						if (self.tileIndices[ci][ri + self.topRow][edgeCol] != -1) {
							int idx = self.tileIndices[ci][ri + self.topRow][edgeCol];
							short ox = self.tileSlots[ci][idx].offsetX;
							short oy = self.tileSlots[ci][idx].offsetY;
							if (dx > 0) {
								self.scrollGraphics.setClip(self.tileWidth * self.viewCols - self.pixelX, ri * self.tileHeight - self.renderOffsetY, self.tileWidth, self.tileHeight);
								self.scrollGraphics.drawImage(self.mapImage, self.tileWidth * self.viewCols - self.pixelX - ox, ri * self.tileHeight - self.renderOffsetY - oy, 20);
							} else {
								self.scrollGraphics.setClip(-self.pixelX, ri * self.tileHeight - self.renderOffsetY, self.tileWidth, self.tileHeight);
								self.scrollGraphics.drawImage(self.mapImage, -self.pixelX - ox, ri * self.tileHeight - self.renderOffsetY - oy, 20);
							}
						}
					}
				}
			}
			// Record what is now drawn; handleKey refuses to move again until these match.
			self.drawnTileX = self.tileX;
			self.drawnPixelX = self.pixelX;
			self.viewGraphics.setColor(0);
			self.viewGraphics.setClip(0, 0, GameConfig.screenWidth + self.tileWidth, GameConfig.screenHeight + self.tileHeight);
			self.viewGraphics.fillRect(0, 0, GameConfig.screenWidth + self.tileWidth, GameConfig.screenHeight + self.tileHeight);
			// Copy the result back so viewBuffer always holds the current frame.
			self.viewGraphics.drawImage(self.scrollBuffer, 0, 0, 20);
		}
		// Uses tileWidth, not tileHeight, so this is only exact while tiles are square.
		dx = (self.tileY - self.drawnTileY) * self.tileWidth + (self.pixelY - self.drawnPixelY);
		if (self.drawnTileY != self.tileY || self.pixelY != self.drawnPixelY) {
			// row that became visible at the leading edge
			int edgeRow;
			if (dx > 0) {
				if (self.tileY - self.drawnTileY > 0) {
					self.bottomRow = self.bottomRow + (self.tileY - self.drawnTileY);
				}
				if (self.tileY - self.drawnTileY > 0) {
					self.topRow = self.topRow + (self.tileY - self.drawnTileY);
				}
				self.bottomRow = Math.min(self.bottomRow, mapHeight - 1);
				edgeRow = self.bottomRow;
			} else {
				if (self.tileY - self.drawnTileY < 0) {
					self.topRow = self.topRow + (self.tileY - self.drawnTileY);
				}
				self.topRow = Math.max(self.topRow, 0);
				edgeRow = self.topRow;
				// Add one partial row when the screen height is not a multiple of the tile height.
				self.bottomRow = self.topRow + self.viewRows + (GameConfig.screenHeight % self.tileHeight == 0 ? 0 : 1);
			}
			self.scrollGraphics.setColor(0);
			self.scrollGraphics.setClip(0, 0, GameConfig.screenWidth + self.tileWidth, GameConfig.screenHeight + self.tileHeight);
			self.scrollGraphics.fillRect(0, 0, GameConfig.screenWidth + self.tileWidth, GameConfig.screenHeight + self.tileHeight);
			self.scrollGraphics.drawImage(self.viewBuffer, 0, -dx, 20);
			int lastCol = Math.min(self.rightCol - self.leftCol, mapWidth - 1 - self.leftCol);
			for (int ci = 0; ci < self.tileIndices.length; ci++) {
				for (int ci2 = 0; ci2 <= lastCol; ci2++) {
					if (self.tileIndices[ci][edgeRow][ci2 + self.leftCol] != -1) {
						int idx = self.tileIndices[ci][edgeRow][ci2 + self.leftCol];
						short ox = self.tileSlots[ci][idx].offsetX;
						short oy = self.tileSlots[ci][idx].offsetY;
						if (dx > 0) {
							self.scrollGraphics.setClip(
								ci2 * self.tileWidth - self.renderOffsetX,
								self.tileHeight * (self.viewRows + (GameConfig.screenHeight % self.tileHeight == 0 ? 0 : 1)) - self.pixelY,
								self.tileWidth, self.tileHeight);
							self.scrollGraphics.drawImage(self.mapImage,
								ci2 * self.tileWidth - self.renderOffsetX - ox,
								self.tileHeight * (self.viewRows + (GameConfig.screenHeight % self.tileHeight == 0 ? 0 : 1)) - self.pixelY - oy,
								20);
						} else {
							self.scrollGraphics.setClip(ci2 * self.tileWidth - self.renderOffsetX, -self.pixelY, self.tileWidth, self.tileHeight);
							self.scrollGraphics.drawImage(self.mapImage, ci2 * self.tileWidth - self.renderOffsetX - ox, -self.pixelY - oy, 20);
						}
					}
				}
			}
			self.drawnTileY = self.tileY;
			self.drawnPixelY = self.pixelY;
			self.viewGraphics.setColor(0);
			self.viewGraphics.fillRect(0, 0, GameConfig.screenWidth + self.tileWidth, GameConfig.screenHeight + self.tileHeight);
			self.viewGraphics.setClip(0, 0, GameConfig.screenWidth + self.tileWidth, GameConfig.screenHeight + self.tileHeight);
			self.viewGraphics.drawImage(self.scrollBuffer, 0, 0, 20);
		}
		gc.drawImage(viewBuffer, 0, 0, 20);
	}

	/**
	 * Full redraw of every layer from startCol/startRow, setting the visible column and row window
	 * that paint later scrolls.
	 */
	private void rebuildView() {
		viewGraphics.setColor(0);
		viewGraphics.setClip(0, 0, GameConfig.screenWidth + tileWidth, GameConfig.screenHeight + tileHeight);
		viewGraphics.fillRect(0, 0, GameConfig.screenWidth + tileWidth, GameConfig.screenHeight + tileHeight);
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
	 * Accepts both the soft-key codes -3, -4, -1, -2 and the keypad codes 52, 54, 50, 56 for left,
	 * right, up and down. A move is ignored until the previous one has been painted.
	 */
	public final void handleKey(int key, int speed) {
		switch (key) {
			case -3:
			case 52:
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
				// Downward scroll is clamped so the last map row lines up with the screen bottom.
				if (offsetY - tileHeight + GameConfig.screenHeight < (mapHeight - 1) * tileHeight) {
					if (pixelY == drawnPixelY && tileY == drawnTileY) {
						offsetY += speed;
						if (offsetY - tileHeight + GameConfig.screenHeight >= (mapHeight - 1) * tileHeight) {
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
	 * Drops image and graphics references; the view cannot paint after this.
	 */
	public final void release() {
		mapImage = null;
		viewBuffer = null;
		scrollBuffer = null;
		viewGraphics = null;
		scrollGraphics = null;
	}
}
