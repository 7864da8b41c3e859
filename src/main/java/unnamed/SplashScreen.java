/*
 * Start-up canvas showing a centred image on white with a shadowed text line, plus a frame counter
 * that hands over to the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas {
    Image bg;
    int w;
    int h;
    int bgcolor;
    int ticks;

    public void paint(Graphics g) {
        // 创建图像
        this.w = this.getWidth();
        this.h = this.getHeight();
        try {
            // The image is loaded on every paint; a failed load leaves bg unchanged, null at
            // first, so only the fill and text are drawn.
            this.bg = Image.createImage("/agrj_gedjc.png");
        } catch (Exception e) {
        }
        // 画背景

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.w, this.h);
        if (bg != null)
            g.drawImage(bg, this.w / 2, this.h / 2, Graphics.HCENTER | Graphics.VCENTER);

        // 文字带阴影
        g.setColor(0x00000000);
        g.drawString("portal.example", this.w / 2, this.h - 5, Graphics.BOTTOM | Graphics.HCENTER);

        g.setColor(0x00FFFFFF);
        g.drawString("portal.example", this.w / 2 + 1, this.h - 4, Graphics.BOTTOM | Graphics.HCENTER);

    }

    /**
     * Called every frame while menuState is 0; after a short hold the main menu takes over.
     */
    public void update() {
        // With frameDelay 30, the 50th call gives 50 × 30 = 1500 and sets menuState to 1.
        if (++this.ticks * GameConfig.frameDelay >= 1500L) {
            GameConfig.menuState = 1;
        }
    }
}
