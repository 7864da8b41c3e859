/*
 * Mutable record of one displayed number: its value, position, drift flags, speed with a cap of 6,
 * and tick counters.
 */
package unnamed;

final class DamageText {
	public boolean rising;
	public boolean driftLeft;
	public boolean driftRight;
	public int maxSpeed = 6;
	public int frame;
	public int value = 0;
	public int ticks = 0;
	int speed;
	public boolean critical;
	public int width;
	int x;
	public int startY;
	int y;
}
