/*
 * Draws a six-row stats page: health and inner power as current/max, then four attributes, each a
 * base value plus a bonus from PlayerStats.totalStats. The constructor recomputes those bonuses
 * once, so paint shows them as they were when the panel was made, while current health and power
 * are read on every paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StatsPanel
{
   public StatsPanel()
   {
      PlayerStats.computeTotalStats();
   }

   public final void paint(Graphics g)
   {
      int startX = 30;
      int startY = 30;
      PlayerMenuScreen.drawBackground(g);
      g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      String label = null;
      String value = null;

      // Rows start at y 30 and are fontHeight + 10 apart, so a 12-pixel font puts them at 30, 52,
      // 74 and so on. totalStats slots 0 and 1 add to the maximums, and slots 2 to 5 add to the
      // attributes.
      for(int idx = 0; idx < 6; ++idx) {
         switch(idx) {
         case 0:
            label = "体力";
            value = String.valueOf(PlayerStats.getCurrentHp());
            break;
         case 1:
            label = "内力";
            value = String.valueOf(PlayerStats.getCurrentMp());
            break;
         case 2:
            label = "力量";
            value = String.valueOf(PlayerStats.baseStats[0] + PlayerStats.totalStats[2]);
            break;
         case 3:
            label = "防御";
            value = String.valueOf(PlayerStats.baseStats[1] + PlayerStats.totalStats[3]);
            break;
         case 4:
            label = "体魄";
            value = String.valueOf(PlayerStats.baseStats[2] + PlayerStats.totalStats[4]);
            break;
         case 5:
            label = "悟性";
            value = String.valueOf(PlayerStats.baseStats[3] + PlayerStats.totalStats[5]);
         }

         ImageLoader.drawOutlinedString(g, label, 30, 30 + idx * (ImageLoader.fontHeight + 10), (byte)20, 0, 16777215);
         if (idx < 2) {
            // Health and inner power are shown as current/max
            String maxStr;
            if (idx == 0) {
               maxStr = String.valueOf(PlayerStats.getMaxHp() + PlayerStats.totalStats[0]);
            } else {
               maxStr = String.valueOf(PlayerStats.getMaxMp() + PlayerStats.totalStats[1]);
            }

            // Values start 46 pixels right of the label in the first two rows and 50 in the rest,
            // all drawn in white (16777215).
            ImageLoader.drawOutlinedString(g, value + "/" + maxStr, 30 + 46, 30 + idx * (ImageLoader.fontHeight + 10), (byte)20, 0, 16777215);
         } else {
            ImageLoader.drawOutlinedString(g, value, 30 + 50, 30 + idx * (ImageLoader.fontHeight + 10), (byte)20, 0, 16777215);
         }
      }

      g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      ImageLoader.drawSoftKeys(g, 9, GameConfig.screenHeight - 3, 0, "", "返回", 0, 16777215);
   }
}
