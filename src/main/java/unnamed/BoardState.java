package unnamed;

final class BoardState {
	public boolean visible;
	public boolean finished;
	public boolean paused;
	/**
	 * Defaults to 6 unless changed.
	 */
	public int size = 6;
	public int row;
	public int score = 0;
	public int lives = 0;
	int speed;
	public boolean dirty;
	public int width;
	int offsetX;
	public int height;
	int offsetY;
}
