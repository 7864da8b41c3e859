/*
 * Integer trigonometry on whole degrees, returning sine and cosine scaled by 1024 from a
 * quarter-wave table, plus a shared random-range helper and integer scaling.
 */
package unnamed;

import java.util.Random;

public final class TrigUtil {
   // sine of 0..90 degrees, scaled by 1024
   private static int[] sineTable = new int[]{0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 417, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 936, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024};
   /**
    * One Random shared by all callers of randomInRange.
    */
   private static Random random = new Random();

   static {
      // unused table, kept as built
      short[] tangentTable = {17, 35, 53, 71, 89, 107, 125, 143, 162, 180, 199, 217, 236, 255, 274, 293, 313, 332, 352, 372,
            393, 413, 434, 455, 477, 499, 521, 544, 567, 591, 615, 639, 664, 690, 717, 743, 771, 800, 829, 859, 890,
            922, 954, 988, 1024};
   }

   public static final int randomInRange(int base, int range) {
      // For range above 0 the result lies in base..base+range inclusive: with range 3, nextInt() %
      // 4 falls in -3..3 and Math.abs folds it to 0..3. A range of 0 or below returns base.
      return base + (range > 0 ? Math.abs(random.nextInt() % (range + 1)) : 0);
   }

   public static final int proportion(int value, int divisor, int multiplier) {
      // Multiplies before dividing so small ratios keep precision: proportion(7, 2, 3) is 21 / 2 =
      // 10, where 7 / 2 * 3 would give 9. Division truncates toward zero, and a divisor of 0
      // throws ArithmeticException.
      return value * multiplier / divisor;
   }

   public static final int sin(int degrees) {
      // Java's % keeps the dividend's sign, so -30 stays -30 and is shifted to 330.
      if ((degrees %= 360) < 0) {
         degrees += 360;
      }

      // Mirrors the 0..90 table into the other quadrants: 150 reads sineTable[30] = 512, 210 gives
      // -512, and 300 gives -sineTable[60] = -887.
      return degrees <= 90 ? sineTable[degrees] : (degrees <= 180 ? sineTable[180 - degrees] : (degrees <= 270 ? -sineTable[degrees - 180] : -sineTable[360 - degrees]));
   }

   public static final int cos(int degrees) {
      // Shifts by 90 degrees, so cos(0) = sin(90) = 1024.
      return sin(degrees + 90);
   }
}
