/*
 * Scrolling text panel with a back label. Key presses set one scroll direction, each paint moves
 * the text 8 pixels that way while the key is held, and key releases stop it. paint draws the text
 * before it moves the offset, so its clamp uses the WrappedText.maxY left by that same draw, and
 * arrows show only where more text lies. The back key sets GameConfig.menuState to 1; this class
 * only writes that value.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InfoPanel {
    private String infoText = "示例游戏专业发行\n全国客服热线:\n000-00000000\n客户支持邮箱:\nsupport@publisher.example\n开发商:\n示例工作室";
    private int scrollOffset;
    private boolean scrollUp;
    private boolean scrollDown;
    /**
     * Two images from the loader; index 1 is drawn for the direction being held, index 0
     * otherwise.
     */
    Image[] arrowImages = new Image[2];

    public InfoPanel() {
        arrowImages = ImageLoader.loadImages(arrowImages, "/other/charstate/shangxia", ".png");
    }

    public final void paint(Graphics graphics) {
        PlayerMenuScreen.drawBackground(graphics);
        // Full-screen clip for the back label, set before the text clip narrows it.
        graphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        ImageLoader.drawOutlinedString(graphics, "返回", GameConfig.screenWidth - 6, GameConfig.screenHeight - 3, (byte) 40, 0, 16777215);
        // The text clip runs from y 6 to screenHeight minus 34, keeping the bottom strip for the
        // label and arrows.
        graphics.setClip(0, 6, GameConfig.screenWidth, GameConfig.screenHeight - 40);
        graphics.setColor(0);
        // Text starts at y 10 and moves up by scrollOffset.
        WrappedText.drawWrapped(graphics, this.infoText, GameConfig.screenWidth - 6, 5, 10 - this.scrollOffset,
                ImageLoader.lineHeight);
        if (this.scrollDown) {
            this.scrollOffset += 8;
        } else if (this.scrollUp) {
            this.scrollOffset -= 8;
        }
        if (this.scrollOffset < 0) {
            this.scrollOffset = 0;
        }
        // The largest offset is maxY - 10 + 5 * lineHeight - screenHeight; with maxY 400,
        // lineHeight 16 and height 320 that is 150.
        if (this.scrollOffset > WrappedText.maxY - 10 + ImageLoader.lineHeight - GameConfig.screenHeight + 4
                * ImageLoader.lineHeight) {
            this.scrollOffset = WrappedText.maxY - 10 + ImageLoader.lineHeight - GameConfig.screenHeight + 4
                    * ImageLoader.lineHeight;
        }
        // Same bound as above, so the down arrow appears only while more text remains below.
        if (this.scrollOffset < WrappedText.maxY - 10 + 4 * ImageLoader.lineHeight - GameConfig.screenHeight + ImageLoader.lineHeight) {
            if (!this.scrollDown) {
                // The image bottom sits at screenHeight - 5, and this clip keeps only the image's
                // lower half.
                graphics.setClip(GameConfig.screenWidth / 2, GameConfig.screenHeight - 5
                        - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(),
                        this.arrowImages[0].getHeight() / 2);
                graphics.drawImage(this.arrowImages[0], GameConfig.screenWidth / 2, GameConfig.screenHeight - 5, 36);
            } else {
                graphics.setClip(GameConfig.screenWidth / 2, GameConfig.screenHeight - 5
                        - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(),
                        this.arrowImages[0].getHeight() / 2);
                graphics.drawImage(this.arrowImages[1], GameConfig.screenWidth / 2, GameConfig.screenHeight - 5, 36);
            }
        }
        // The up arrow sits one image width left of centre.
        if (this.scrollOffset > 0) {
            if (!this.scrollUp) {
                // The image is drawn half its height lower than the down arrow, so the same clip
                // band shows its upper half.
                graphics.setClip(GameConfig.screenWidth / 2 - this.arrowImages[0].getWidth(), GameConfig.screenHeight
                        - 5 - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(),
                        this.arrowImages[0].getHeight() / 2);
                graphics.drawImage(this.arrowImages[0], GameConfig.screenWidth / 2 - this.arrowImages[0].getWidth(),
                        GameConfig.screenHeight - 5 + this.arrowImages[0].getHeight() / 2, 36);
                return;
            }
            graphics.setClip(GameConfig.screenWidth / 2 - this.arrowImages[0].getWidth(), GameConfig.screenHeight - 5
                    - this.arrowImages[0].getHeight() / 2, this.arrowImages[0].getWidth(),
                    this.arrowImages[0].getHeight() / 2);
            graphics.drawImage(this.arrowImages[1], GameConfig.screenWidth / 2 - this.arrowImages[0].getWidth(),
                    GameConfig.screenHeight - 5 + this.arrowImages[0].getHeight() / 2, 36);
        }
    }

    /**
     * A press sets exactly one direction and clears the other, so whichever of up or down was
     * pressed last wins.
     */
    public final void onKeyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                // right softkey / back
                GameConfig.menuState = 1;
                break;
            case -1:
            case 50: // key '2'
                this.scrollUp = true;
                this.scrollDown = false;
                break;
            case -2:
            case 56: // key '8'
                this.scrollUp = false;
                this.scrollDown = true;
        }
    }

    /**
     * A release clears only its own direction, so releasing up after down was pressed leaves down
     * scrolling.
     */
    public final void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case -1:
            case 50:
                if (this.scrollUp) {
                    this.scrollUp = false;
                }
                break;
            case -2:
            case 56:
                if (this.scrollDown) {
                    this.scrollDown = false;
                }
                break;
        }
    }
}
