package unnamed;

/**
 * Position with a timer and flags for finished and active.
 */
public final class TimedPoint {
	int posX;       // X坐标
	int posY;       // Y坐标
	int timer;      // 计时
	boolean finished;  // 是否结束
	
	public boolean active;  // 是否处于激活状态
}
