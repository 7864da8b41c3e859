/*
 * Paints the player's skills from PlayerStats' names, unlock flags and levels, with the cursor row
 * in gold, and draws an up/down arrow pair under them. keyPressed moves the cursor and sets a held
 * flag, and keyReleased clears that flag. So paint shows an arrow's pressed frame only between
 * those two calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Row 0 of the player menu: the player's four skills, each with its learned state and level. Up and
 * down move the cursor, with wrap; -7 closes the panel, and the menu then drops it.
 */
public final class SkillPanel {
    private Image cursorImage;
    private Image[] upDownImages;
    /**
     * Index into PlayerStats.skillNames, kept within 0..length-1 by the wrap in keyPressed.
     */
    private int cursor;
    private boolean upHeld;
    private boolean downHeld;
    public boolean active;

    public SkillPanel(Image arrow, Image[] upDown) {
        this.cursorImage = arrow;
        this.upDownImages = upDown;
        this.active = true;
    }

    public final void paint(Graphics g) {
        int x = 40;
        int y = 60;
        PlayerMenuScreen.drawBackground(g);
        ImageLoader.drawPanel(g, 3, 35, GameConfig.screenWidth - 6, 3);
        ImageLoader.drawOutlinedString(g, "技能", GameConfig.screenWidth / 2, 10, (byte) 17, 0, 0xffffff);
        // The arrow is placed 15 px left of the names on the same two-line spacing as the rows, so
        // row i lies at y + i * 2 * lineHeight.
        g.drawImage(this.cursorImage, x - 15, y + 5 + this.cursor * 2 * ImageLoader.lineHeight, 20);
        for (int i = 0; i < PlayerStats.skillNames.length; ++i) {
            // A skill not yet learned shows no level.
            String state = "未习得";
            if (PlayerStats.skillUnlocked[i]) {
                state = "等级:" + PlayerStats.skillLevels[i];
            }
            int color = 0xffffff;
            if (i == this.cursor) {
                color = 0xffcc00;
            }
            ImageLoader.drawOutlinedString(g, PlayerStats.skillNames[i], x, y + i * 2 * ImageLoader.lineHeight, (byte) 20, 0, color);
            ImageLoader.drawOutlinedString(g, state, x + 90, y + i * 2 * ImageLoader.lineHeight, (byte) 20, 0, color);
        }
        // The strip holds the up arrow over the down arrow; frame 1 is drawn while its key is held.
        int h = this.upDownImages[0].getHeight() / 2;
        // The clip is one arrow-height band. Drawn at the band's top, the up image shows only its
        // upper half.
        g.setClip(GameConfig.screenWidth / 2 - this.upDownImages[0].getWidth(), GameConfig.screenHeight - 10 - h, this.upDownImages[0].getWidth(), h);
        g.drawImage(this.upDownImages[this.upHeld ? 1 : 0], GameConfig.screenWidth / 2 - this.upDownImages[0].getWidth(), GameConfig.screenHeight - 10 - h, 20);
        g.setClip(GameConfig.screenWidth / 2, GameConfig.screenHeight - 10 - h, this.upDownImages[0].getWidth(), h);
        // This image is drawn h higher than its clip band, so only the strip's lower half, the
        // down arrow, lands inside it.
        g.drawImage(this.upDownImages[this.downHeld ? 1 : 0], GameConfig.screenWidth / 2, GameConfig.screenHeight - 10 - 2 * h, 20);
        // Restores the full-screen clip so that the soft keys drawn next are not cut to the arrow
        // box.
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        ImageLoader.drawSoftKeys(g, 9, GameConfig.screenHeight - 5, 0, "", "返回", 0, 16777215);
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // -1 and 50 (the '2' key) both move up; below, -2 and 56 ('8') move down.
            case -1:
            case 50:
                this.upHeld = true;
                --this.cursor;
                // Wraps around: with four names, up from 0 gives 3, and down from 3 gives 0.
                if (this.cursor < 0) {
                    this.cursor = PlayerStats.skillNames.length - 1;
                }
                break;
            case -2:
            case 56:
                this.downHeld = true;
                ++this.cursor;
                if (this.cursor > PlayerStats.skillNames.length - 1) {
                    this.cursor = 0;
                }
                break;
            case -7:
                this.active = false;
                break;
        }
    }

    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            case -1:
            case 50:
                // Only the highlight is cleared. The cursor moves once per press, not repeatedly
                // while a key is held.
                this.upHeld = false;
                break;
            case -2:
            case 56:
                this.downHeld = false;
                break;
        }
    }
}
