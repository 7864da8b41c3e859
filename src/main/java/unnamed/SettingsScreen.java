/*
 * Runs a settings screen whose only setting is the music volume, kept in the shared static
 * GameCanvas.musicVolume. A confirm key enters editing mode, and a left or right arrow then sets a
 * direction flag. Each paint call moves the volume by volumeStep while a flag is set and clamps it
 * to 0..100. Releasing the arrow, or leaving editing with the right soft key, passes the result to
 * MidiPlayer.setVolume. Outside editing, the right soft key sets GameConfig.menuState to 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SettingsScreen {
    /**
     * Replaced in the constructor by the array that ImageLoader.loadImages returns; paint only
     * reads index 0.
     */
    private Image[] arrowImages = new Image[2];
    /**
     * True from a confirm key until the right soft key; it gates the arrows, the volume changes,
     * the text colours and the soft key labels.
     */
    private boolean editing;
    /** 音量增加中 */
    private boolean increasing;
    /** 音量每帧变化量 */
    private int volumeStep;

    private boolean decreasing;

    /**
     * Frames since the last arrow press; once it passes 50, each frame adds one to volumeStep.
     */
    private int repeatCounter;

    public SettingsScreen() {

        arrowImages = ImageLoader.loadImages(arrowImages, "/other/charstate/zuoyou", ".png");
    }

    public final void paint(Graphics g) {
        PlayerMenuScreen.drawBackground(g);
        ImageLoader.drawOutlinedString(g, "设置", GameConfig.screenWidth / 2, 10, (byte) (Graphics.TOP | Graphics.HCENTER), 0x000000,
                0xffffff);
        /* 相对坐标Y轴修正值 */
        int adjustedY0 = 0;
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // 画分隔线
        ImageLoader.drawPanel(g, 3, 35, GameConfig.screenWidth - 6, 3);
        // 画音量调节箭头
        if (editing) {
            g.setClip(93 + 2 * ImageLoader.margin, adjustedY0 + GameConfig.screenHeight / 2, 9, 16);
            g.drawImage(arrowImages[0], 93 + 2 * ImageLoader.margin, adjustedY0 + GameConfig.screenHeight / 2,
                    Graphics.TOP | Graphics.LEFT);
            // 画音量加按钮的开关
            g.setClip(153 + 2 * ImageLoader.margin, adjustedY0 + GameConfig.screenHeight / 2, 9, 16);
            g.drawImage(arrowImages[0], 153 + 2 * ImageLoader.margin - 9,
                    adjustedY0 + GameConfig.screenHeight / 2, Graphics.TOP | Graphics.LEFT);
            // 按住方向键时调整音量
            if (increasing) {
                // The volume changes inside paint, so the rate is per frame and not per key event.
                GameCanvas.musicVolume += volumeStep;
                if (GameCanvas.musicVolume > 100) {
                    GameCanvas.musicVolume = 100;
                }
            }
            if (decreasing) {
                GameCanvas.musicVolume -= volumeStep;
                if (GameCanvas.musicVolume < 0) {
                    GameCanvas.musicVolume = 0;
                }
            }
            // After a press resets counter 0 and step 1, frames 1..52 each move the volume by 1
            // while the counter climbs to 51. From frame 52 the step grows by 1 per frame, to at
            // most 50. The counter keeps running while editing even with no key held.
            if (repeatCounter > 50) {
                volumeStep++;
                if (volumeStep > 50) {
                    volumeStep = 50;
                }
            } else {
                repeatCounter++;
            }
            // Restores the full clip so the text below is not cut to the arrow box.
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }
        if (!editing) {
            ImageLoader.drawOutlinedString(g, "音量", 35 + 2 * ImageLoader.margin - 2,
                    adjustedY0 + GameConfig.screenHeight / 2, (byte) (Graphics.TOP | Graphics.HCENTER), 0, 0xffffff);
        } else {
            ImageLoader.drawOutlinedString(g, "音量", 35 + 2 * ImageLoader.margin - 2,
                    adjustedY0 + GameConfig.screenHeight / 2, (byte) (Graphics.TOP | Graphics.HCENTER), 0, 0x646464);
        }
        if (!editing) {
            // 未修改时音量值为灰色
            ImageLoader.drawOutlinedString(g, String.valueOf(GameCanvas.musicVolume), 125 + 2 * ImageLoader.margin - 2,
                    adjustedY0 + GameConfig.screenHeight / 2, (byte) (Graphics.TOP | Graphics.HCENTER), 0, 0x646464);
        } else {
            // 修改时音量值为白色
            ImageLoader.drawOutlinedString(g, String.valueOf(GameCanvas.musicVolume), 125 + 2 * ImageLoader.margin - 2,
                    adjustedY0 + GameConfig.screenHeight / 2, (byte) (Graphics.TOP | Graphics.HCENTER), 0, 0xffffff);

        }

        if (!editing)
            ImageLoader.drawSoftKeys(g, 9, GameConfig.screenHeight - 5, 0, "修改", "返回", 0, 16777215);
        else {
            ImageLoader.drawSoftKeys(g, 9, GameConfig.screenHeight - 5, 0, "", "确定", 0, 16777215);

        }
    }

    /**
     * The negative codes are the handset's soft and arrow keys; 52, 53 and 54 are the character
     * codes of the digits 4, 5 and 6.
     */
    public final void handleKeyPressed(int keyCode) {
        switch (keyCode) {
        // 右软键
        case -7:
            if (editing) {
                editing = false;
                // A held arrow stops here, as its release is ignored once editing ends.
                increasing = false;
                decreasing = false;
                // Leaving editing applies the volume even when no arrow release did.
                MidiPlayer.setVolume(GameCanvas.musicVolume);
                break;
            }
            GameConfig.menuState = 1;
            break;
        // 左软键、确定键、数字键5
        case -6:
        case -5:
        case 53:
            // Pressing a confirm key while already editing changes nothing.
            editing = true;
            break;
        // 右方向键、数字键6
        case -4:
        case 54:

            // Arrows do nothing outside editing. A press cancels the opposite direction and
            // restarts the acceleration.
            if (editing) {
                increasing = true;
                decreasing = false;
                // 恢复渐改数据
                repeatCounter = 0;
                volumeStep = 1;
            }

            break;
        // 左方向键、数字键4
        case -3:
        case 52:
            if (editing) {
                // 恢复渐改数据
                repeatCounter = 0;
                volumeStep = 1;
                decreasing = true;
                increasing = false;
            }
            break;
        // 下方向键、数字键8
        case -2:
        case 56:
            if (editing) {
            } else {
            }

            break;
        // 上方向键、数字键2
        case -1:
        case 50:
            if (editing) {

            } else {
            }

            break;
        default:
            break;
        }
    }

    // 按键弹起事件
    public final void handleKeyReleased(int keyCode) {
        // Releases are ignored when not editing. Ending editing clears the increasing and
        // decreasing flags itself.
        if (editing) {
            // setVolume runs only when the matching flag was set, so releasing a key that was
            // pressed before editing began does nothing.
            switch (keyCode) {
            // 停止音量增加
            case -4:
            case 54:
                if (increasing == true) {
                    increasing = false;
                    // 应用新音量
                    MidiPlayer.setVolume(GameCanvas.musicVolume);
                }
                break;
            // 停止音量减小
            case -3:
            case 52:
                if (decreasing == true) {
                    decreasing = false;
                    // 应用新音量
                    MidiPlayer.setVolume(GameCanvas.musicVolume);
                }
                break;
            default:
                break;
            }
        }

    }
}
