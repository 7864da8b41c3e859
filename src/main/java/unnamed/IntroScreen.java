/*
 * Shows the story intro over a background image and scrolls the wrapped text upward, a few pixels
 * per paint call. Key presses switch between normal speed, fast-forward and skip, and paint reads
 * those flags. Once the scroll passes WrappedText.maxY plus one line, GameConfig.menuState is set
 * to 23.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen {
    //剧情简介
    private String storyText = "      宋代初年,古天子蚩尤坟头的赤气日渐浓郁,各处妖魔的破坏活动也日愈加剧。神剑门韩俣在练习剑诀时受妖魔袭击不慎走火入魔而将镇门之宝贯日剑合二为一,为了寻求贯日剑的分开之法,韩俣开始了他斩妖除魔的传奇一生.";
    private int scrollOffset;
    private int frameCounter;
    private boolean fastForward;
    private Image background = ImageLoader.loadImage("/other/loadimg/3.png");
    private boolean skipRequested;
    

    public final void paint(Graphics g) {
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        g.drawImage(background, 0, 0, 20);
        //绘制提示文本
        g.setColor(0);
        // Anchor 40 is BOTTOM|RIGHT and 36 is BOTTOM|LEFT, so the two hints sit in the bottom
        // corners.
        ImageLoader.drawOutlinedString(g, "快进", GameConfig.screenWidth - 5,  GameConfig.screenHeight - 2, (byte) 40, 16777215, 0);
        ImageLoader.drawOutlinedString(g, "跳过", 5,  GameConfig.screenHeight - 2,  (byte) 36, 16777215, 0);
        // The clip leaves out the bottom 40 pixels so the scrolling text never covers the hints.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight - 40);
        //绘制剧情简介文本
        WrappedText.drawWrapped(g, storyText, GameConfig.screenWidth, 0, GameConfig.screenHeight - 40 - this.scrollOffset, ImageLoader.lineHeight);
        //计算文本滚动偏移量
        if (!this.fastForward) {
            // At normal speed the counter runs 0,1,2,3, so the text moves 4 pixels once every
            // fourth paint.
            if (this.frameCounter > 2) {
                this.scrollOffset += 4;
                this.frameCounter = 0;
            } else {
                ++this.frameCounter;
            }
        } else {
            // Fast-forward moves 8 pixels on every paint.
            this.scrollOffset += 8;
        }
    
        if (this.skipRequested) {
            this.scrollOffset = WrappedText.maxY + ImageLoader.lineHeight;
            GameConfig.menuState = 23;
        }
    
        //文本滚动结束
        if (this.scrollOffset >= WrappedText.maxY + ImageLoader.lineHeight) {
            this.scrollOffset = WrappedText.maxY + ImageLoader.lineHeight;
            GameConfig.menuState = 23;
        }   
   
    }

    
    /**
     * Holding confirm, 5 or the right soft key fast-forwards, and the left soft key skips.
     */
    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case -5: //确定键
            case 53: //五键
            case -7: //软键2
            this.fastForward = true;
            break;
            case -6: //软键1
            this.skipRequested = true; 
        }
    }

    
    /**
     * Releasing any of the four keys returns the scroll to normal speed.
     */
    public final void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case -5: //确定键
            case 53: //五键
            case -7: //软键2
            case -6: //软键1
            this.fastForward = false;
        }
    }
}
