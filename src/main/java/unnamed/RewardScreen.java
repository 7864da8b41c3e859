/*
 * Lists six rewards, shows the description of the chosen one, and on a second confirm starts a
 * VerifyThread carrying that reward's message and marks the screen busy. The static state field
 * links the two: while busy, keyPressed ignores keys until state becomes 2, which cancels, or 3,
 * which grants the selected reward through PlayerStats, and both return state to 0. paint switches
 * between the list and the detail view according to showingDetail.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 奖励兑换界面。
 * 支持选择奖励项、查看描述并发送兑换请求。
 */
public final class RewardScreen {
    private Canvas canvas; // 画布
    private Image arrowImage; // 箭头图片
    private int selectedIndex; // 选中项索引
    private boolean showingDetail; // 显示详情
    /**
     * Candidate items for the random equipment reward, indexed by a random value between 0 and 7.
     */
    private int[] itemIds = new int[]{26, 27, 32, 33, 38, 39, 42, 43}; // 装备奖励
    /**
     * rewardNames, rewardDescriptions and rewardMessages are parallel arrays: index i in each
     * refers to the same reward, so all three must keep six entries in the same order.
     */
    private String[] rewardMessages; // 发送的兑换指令
    private String[] rewardNames =
            {"红蓝药各10个", "5个赤霄果", "剑技点100点", "游戏币5000", "人物升1级", "随机1件高级装备"}; // 奖励名称数组；
    private String[] rewardDescriptions; // 奖励描述数组
    private boolean busy; // 发送中..
    /**
     * Package-visible and static, so it can be set from outside this instance; keyPressed acts on
     * 2 and 3 only while busy.
     */
    static byte state = 0; // 验证状态

    public RewardScreen(Canvas canvas) {
        // Any exception while building the arrays or loading the arrow is logged and swallowed,
        // and fields assigned after the failure stay null.
        try {
            rewardDescriptions = new String[]{
                    "    获得10个跌打酒和10个灵蛇汁,请保证自己身上同类物品不超过99个且身上物品总数不超过20个.",
                    "    获得5个赤霄果,请保证自己身上同类物品不超过99个且身上物品总数不超过20个.",
                    "    获得人物剑技点100点.",
                    "    获得游戏币5000.",
                    "    人物等级提升1级,满级100级.",
                    "    随机获得1件高级装备,请保证自己身上的物品不超过20个."
            };
            rewardMessages = new String[]{
                    "获赠红蓝药各10个",
                    "获赠5个赤霄果",
                    "获赠剑技点100点",
                    "获赠游戏币5000",
                    "人物等级提升1级",
                    "获赠随机1件高级装备"
            };
            this.canvas = canvas;
            arrowImage = ImageLoader.loadImage("/other/charstate/arrow.png");
        } catch (Exception exception) {
            GameCanvas.logException(exception);
        }
    }

    /**
     * 绘制奖励选择或奖励详情界面。
     */
    public final void paint(Graphics g) {
        PlayerMenuScreen.drawBackground(g);
        if (!showingDetail) {
            g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            g.setColor(0);
            int textBaseX = GameConfig.screenWidth / 2;
            // Rows are centred on the middle of the screen at y = H/2 - (3 - i) * (lineHeight + 5)
            // for six names; with lineHeight 12, row 0 sits 51 pixels above the middle and row 5
            // sits 34 below it.
            for (int i = 0; i < rewardNames.length; ++i) {
                g.drawString(rewardNames[i],
                        (textBaseX - 3 * ImageLoader.charWidth),
                        (0 + GameConfig.screenHeight / 2) - (rewardNames.length / 2 - i) * (ImageLoader.lineHeight + 5),
                        20);
            }
            ImageLoader.drawSoftKeys(g, 10, GameConfig.screenHeight - 10, 0, "确定", "返回");
            // The arrow uses the same row formula plus 4 and sits left of the text column,
            // separated by its own width plus 2 pixels.
            g.drawImage(arrowImage, (textBaseX - 3 * ImageLoader.charWidth) - arrowImage.getWidth() - 2, 0 + GameConfig.screenHeight / 2 + 4 - (rewardNames.length / 2 - selectedIndex) * (ImageLoader.lineHeight + 5), 20);
            return;
        }
        if (showingDetail) {
            g.setColor(0);
            WrappedText.drawWrapped(g, rewardDescriptions[selectedIndex], GameConfig.screenWidth - 20, 10, GameConfig.screenHeight / 2 - ImageLoader.lineHeight, ImageLoader.lineHeight);
            ImageLoader.drawSoftKeys(g, 10, GameConfig.screenHeight - 10, 0, "发送", "返回");
        }
    }

    /**
     * 处理方向键选择及兑换确认操作。
     */
    public final void keyPressed(int key) {
        // State 2 while busy cancels the pending request; the key is not consumed and goes on to
        // the normal handling below.
        if (RewardScreen.state == 2 && busy) {
            RewardScreen.state = 0;
            busy = false;
            showingDetail = false;
        }
        // State 3 while busy grants the reward for the current selectedIndex and then clears the
        // request; the key itself is consumed.
        if (RewardScreen.state == 3 && busy) {
            switch (selectedIndex) {
                case 0: {
                    int i = 0;
                    while (i < 10) {
                        PlayerStats.addItem(1);
                        PlayerStats.addItem(5);
                        ++i;
                    }
                    break;
                }
                case 1: {
                    int i = 0;
                    while (i < 5) {
                        PlayerStats.addItem(10);
                        ++i;
                    }
                    break;
                }
                case 2:
                    PlayerStats.skillPoints += 100;
                    break;
                case 3:
                    // This reward is described as 5000 game coins, and it is credited through
                    // PlayerStats.money.
                    PlayerStats.money += 5000;
                    break;
                case 4: {
                    PlayerStats.experience += PlayerStats.expNeeded;
                    PlayerStats.levelUp();
                    break;
                }
                case 5: {
                    int rand = TrigUtil.randomInRange(0, itemIds.length - 1);
                    PlayerStats.addItem(itemIds[rand]);
                }
            }
            RewardScreen.state = 0;
            busy = false;
            showingDetail = false;
            return;
        }
        // Any other state while busy means the request is still pending, so every key is ignored.
        if (busy) {
            return;
        }
        switch (key) {
            case -7: {
                if (!showingDetail) {
                    GameConfig.menuState = 23;
                    return;
                }
                showingDetail = false;
                return;
            }
            case -6: 
            case -5: 
            case 53: {
                // The first confirm opens the detail view, and a second confirm from that view
                // sends the request.
                if (!showingDetail) {
                    showingDetail = true;
                    return;
                }
                if (busy) {
                    return;
                }
                // busy and state are set before the thread starts, so a quick reply from the
                // thread cannot be overwritten by this reset.
                busy = true;
                RewardScreen.state = 0;
                new VerifyThread(canvas, rewardMessages[selectedIndex]).start();
                showingDetail = false;
                return;
            }
            case -2: 
            case 56: {
                // Up and down move the selection only in list view, wrapping across the six rows.
                if (showingDetail) {
                    return;
                }
                ++selectedIndex;
                if (selectedIndex <= rewardNames.length - 1) {
                    return;
                }
                selectedIndex = 0;
                return;
            }
            case -1: 
            case 50: {
                if (showingDetail) {
                    return;
                }
                --selectedIndex;
                if (selectedIndex >= 0) {
                    return;
                }
                selectedIndex = rewardNames.length - 1;
            }
        }
    }

    public final void release() {
        arrowImage = null;
    }
}
