package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Implements Runnable for the 50 ms repaint loop and CommandListener so every Form and TextBox it
 * shows reports back to commandAction. All drawing state lives in instance fields, because each
 * paint call redraws only the parts that the current screenState and menuState select.
 */
public final class CommunityCanvas extends Canvas implements Runnable, CommandListener
{

    /**
     * Banner image drawn at the top left; its height is the base offset for the info bar, login
     * panel and tab strip, and its width places the header title and version text.
     */
    private Image topBanner;
    /**
     * Screen handed back to the Display when the exit menu item is chosen.
     */
    private Displayable returnDisplayable;
    private MIDlet midlet;
    private Font smallFont;
    private Font titleFont;
    private Font normalFont;
    /**
     * Top-level paint mode: 0 redraws the whole main screen, 1 redraws only a marquee line, 2 runs
     * the popup, 3 shows the network overlay. Paint case 1 moves it to 4, where paint draws
     * nothing but the ticker and menu, and any key press sets it back to 0.
     */
    private byte screenState;
    private String version = "v1.0";
    /**
     * Shared canvas built by the first launch call; later launches reuse it with its first MIDlet,
     * tid and return screen.
     */
    private static CommunityCanvas instance;
    /**
     * Current animated height of the login or info panel. updatePanel grows it toward its full
     * height in menuState 0 and shrinks it to one small-font line in menuState 1.
     */
    private int panelHeight;
    private TextBox accountBox;
    private TextBox passwordBox;
    private Form registerForm;
    private Form activateForm;
    private Form resetForm;
    private TextField phoneField;
    private TextField passwordField;
    private TextField confirmField;
    private TextField nicknameField;
    private TextField accountField;
    private TextField activationField;
    private StringItem tipItem;
    private Command backCommand;
    private Command okCommand;
    private Command registerCommand;
    private Command recoverCommand;
    private Command getCodeCommand;
    private Command inputCodeCommand;
    private Command activateCommand;
    private Command answerCommand;
    /**
     * Vertical offset of the tab strip below the panel; drawTabs grows it in menuState 0 and
     * shrinks it in menuState 1 by a tenth of its full range per frame.
     */
    private int slideOffset;
    /**
     * Focus area on the main screen: 0 login panel, 1 info panel, 3 tab strip, 4 rows of the
     * current list. keyPressed moves between them; 3 and 4 are the states in which left and right
     * keys switch tabs.
     */
    private int menuState;
    /**
     * Five profile values read once from section s9 by drawInfoPanel and kept for later frames;
     * index 0 is shown as the nickname and index 4 as the level.
     */
    private String infoLines[];
    private String gameName;
    /**
     * List tab now shown, 0 to 4, computed in drawTabs from slideX divided by tabWidth once a
     * slide finishes. Tab 0 is the two-line comment list; tabs 1 to 4 are one-line lists titled
     * from tabNames.
     */
    private int tabIndex;
    /**
     * True while the tab strip slides toward sliderIndex; keyPressed returns early while it is
     * set, so focus cannot move mid-slide.
     */
    private boolean scrolling;
    /**
     * Scrollable text area for popup contents; set to null for the profile popup, which keyPressed
     * uses to tell that popup apart.
     */
    private TextPager panel;
    private Thread worker;
    private Thread repaintThread;
    boolean gameBeaten;
    private Timer timer;
    private ConnectionWatchdog timeoutTask;
    boolean loggedIn;
    private String networkTip = "\u60a8\u6240\u9700\u8981\u8bbf\u95ee\u7684\u6570\u636e\u9700\u8981\u901a\u8fc7\u8fde\u63a5\u7f51\u7edc\u83b7\u53d6\uff0c\u5efa\u8bae\u91c7\u7528\u79fb\u52a8\u68a6\u7f51(cmwap)\u8fde\u63a5\uff01";
    /**
     * Titles for list tabs 1 to 4, read as tabNames[tabIndex - 1]; tab 0 builds its title from
     * gameName instead.
     */
    private String tabNames[] = {
        "\u559c\u6b22\u672c\u4ea7\u54c1\u7684\u8fd8\u559c\u6b22", "\u793e\u533a\u6700\u9876\u4ea7\u54c1", "\u6700\u65b0\u4e0a\u67b6\u4ea7\u54c1", "\u793e\u533a\u63a8\u8350\u4ea7\u54c1"
    };
    private String commentTitle = "";
    /**
     * Four labels drawn across the profile popup; selectedSub indexes both this array and
     * profileTabKeys.
     */
    private String profileTabNames[] = {
        "\u8d44\u6599", "\u6d88\u606f", "\u6210\u5c31", "\u597d\u53cb"
    };
    /**
     * Section keys handed to client.loadSection: s1 to s5 feed the five list tabs through
     * commentKeys, and s6 to s9 feed the profile view through profileTabKeys.
     */
    private String lookupKey1 = "s1";
    private String lookupKey2 = "s2";
    private String lookupKey3 = "s3";
    private String lookupKey4 = "s4";
    private String lookupKey5 = "s5";
    private String lookupKey6 = "s6";
    private String lookupKey7 = "s7";
    private String lookupKey8 = "s8";
    private String lookupKey9 = "s9";
    /**
     * Every colour array below is replaced by parseColor in the constructor; if that block throws
     * part way, the rest keep these zero-filled arrays, which draw as black.
     */
    private int headerBgColor[] = new int[3];
    private int listBgColor[] = new int[3];
    private int tabColor[] = new int[3];
    private int titleBarColor[] = new int[3];
    private int contentBgColor[] = new int[3];
    private int borderColor[] = new int[3];
    private int inputFocusColor[] = new int[3];
    private int inputColor[] = new int[3];
    private int bottomBarColor[] = new int[3];
    private int highlightColor[] = new int[3];
    private int menuHighlightColor[] = new int[3];
    private int menuSelectedTextColor[] = new int[3];
    private int arrowColor[] = new int[3];
    private int arrowBgColor[] = new int[3];
    private int arrowBorderColor[] = new int[3];
    private int selectedTextColor[] = new int[3];
    private int normalTextColor[] = new int[3];
    private int textColor[] = new int[3];
    private int popupBgColor[] = new int[3];
    private int popupBorderColor[] = new int[3];
    private int profileBgColor[] = new int[3];
    private int scrollbarColor[] = new int[3];
    private int titleTextColor[] = new int[3];
    private int quoteColor[] = new int[3];
    private int menuTextColor[] = new int[3];
    private int dialogTextColor[] = new int[3];
    private int dialogFooterColor[] = new int[3];
    private int menuItemTextColor[] = new int[3];
    // Device key codes per key map; the index is chosen by the game type
    private final int keyMapSix[] = {
        -21, -6
    };
    private final int keyMapSeven[] = {
        -22, -7
    };
    private final int keyMapFive[] = {
        -20, -5
    };
    private final int keyMapThree[] = {
        -2, -3
    };
    private final int keyMapFour[] = {
        -5, -4
    };
    private final int keyMapOne[] = {
        -1, -1
    };
    private final int keyMapTwo[] = {
        -6, -2
    };
    /**
     * Column used in every key map below: the constructor chooses 0 for game type 0 and 1 for
     * types 1 and 2, and launch always passes type 2.
     */
    private int keyMapIndex = 1;
    /**
     * Set by navigate, the network-notice connect button and the friend invite; the end of paint
     * consumes it by starting one worker thread and then clearing it.
     */
    private boolean requestPending;
    boolean loggingIn;
    private int dotCount;
    /**
     * Time base for the overlay's two-second settle check. resetState sets it to 0, which makes
     * that check pass on the first frame in which the request is no longer busy.
     */
    long lastActionTime;
    private String loadingDots;
    /**
     * Result code shown by the overlay: 0 means the request is still running and shows animated
     * dots; each other value selects a message, and some (2, 12, 18, 33, 46) also trigger a
     * follow-up step.
     */
    int errorCode;
    private String registerTip = "\u4e3a\u4e86\u4fdd\u8bc1\u60a8\u80fd\u957f\u671f\u6709\u6548\u7684\u767b\u9646\uff0c\u5e76\u80fd\u53c2\u4e0e\u5b98\u65b9\u63d0\u4f9b\u7684(\u7528\u6237\u62bd\u5956,\u6e38\u620f\u6d88\u8d39\u4f18\u60e0,\u6210\u5c31\u79ef\u5206,\u73a9\u5bb6\u6392\u884c)\u7b49\u6d3b\u52a8\uff0c\u8bf7\u60a8\u4f7f\u7528\u771f\u5b9e\u7684\u624b\u673a\u53f7\u7801\u5e76\u5728\u6ce8\u518c\u5b8c\u6210\u540e\u70b9\u51fb\u201c\u6fc0\u6d3b\u201d\uff08\u77ed\u4fe1\u9a8c\u8bc1\uff09\u3002\u5982\u679c\u60a8\u4e00\u76f4\u672a\u5bf9\u8d26\u53f7\u8fdb\u884c\u6fc0\u6d3b\uff0c\u7cfb\u7edf\u5c06\u5728\u4e00\u5b9a\u65f6\u95f4\u540e\u5bf9\u8d26\u53f7\u8fdb\u884c\u6e05\u7406\uff0c\u611f\u8c22\u60a8\u7684\u7406\u89e3\u3002";
    private String recoverTip = "\u786e\u8ba4\u4ee5\u4e0b\u4fe1\u606f\u65e0\u8bef\u7684\u60c5\u51b5\u4e0b\u70b9\u51fb\u201c\u627e\u56de\u201d\uff0c\u7cfb\u7edf\u5c06\u4f1a\u901a\u8fc7\u7f51\u7edc\u63d0\u53d6\u51fa\u60a8\u5728\u6ce8\u518c\u65f6\u6240\u586b\u5199\u7684\u5bc6\u4fdd\u95ee\u9898\uff0c\u60a8\u5c06\u901a\u8fc7\u56de\u7b54\u5bc6\u4fdd\u95ee\u9898\u53bb\u9a8c\u8bc1\u60a8\u7684\u8d26\u53f7\u5408\u6cd5\u6027\u6765\u76f4\u63a5\u83b7\u53d6\u5bc6\u7801!";
    private String passwordProtectTip = "\u8bf7\u8bbe\u7f6e\u5bc6\u7801\u4fdd\u62a4\u529f\u80fd\uff0c\u8fd9\u5c06\u6709\u52a9\u4e8e\u60a8\u65e5\u540e\u8f7b\u677e\u627e\u56de\u5bc6\u7801\uff0c\u586b\u5199\u5b8c\u6bd5\u4e4b\u540e\u6309\u201c\u5b8c\u6210\u201d\u63d0\u4ea4\uff01";
    private String resetSmsTip = "\u786e\u8ba4\u4ee5\u4e0b\u4fe1\u606f\u65e0\u8bef\u7684\u60c5\u51b5\u4e0b\u70b9\u51fb\u201c\u627e\u56de\u201d\uff0c\u7cfb\u7edf\u5c06\u4f1a\u572810\u5206\u949f\u5185\u4ee5\u77ed\u4fe1\u7684\u5f62\u5f0f\u5c06\u5bc6\u7801\u53d1\u9001\u81f3\u4ee5\u4e0b\u8d26\u53f7\uff0c\u6ce8\u610f\u67e5\u6536\uff01";
    private String activateSmsTip = "\n\u70b9\u51fb\u786e\u5b9a\u4e4b\u540e\u7cfb\u7edf\u5c06\u572810\u5206\u949f\u5185\u53d1\u9001\u4e00\u6761\u6fc0\u6d3b\u7801\u5230\u6ce8\u518c\u624b\u673a\u53f7\u7801\u4e2d\uff01(\u8bf7\u6839\u636e\u63d0\u793a\u8fdb\u884c\u6fc0\u6d3b)\u6fc0\u6d3b\u7801\u6709\u6548\u671f\u4e3a3\u5929\uff0c\u8bf7\u5728\u6709\u6548\u671f\u5185\u5b8c\u6210\u6fc0\u6d3b\uff01";
    private String activateCodeTip = "\u5982\u679c\u60a8\u5df2\u7ecf\u6536\u5230\u77ed\u4fe1\u6fc0\u6d3b\u7801\uff0c\u8bf7\u5c066\u4f4d\u6fc0\u6d3b\u7801\u586b\u5199\u5230\u4ee5\u4e0b\u6587\u672c\u6846\u4e2d\uff0c\u5728\u786e\u8ba4\u65e0\u8bef\u540e\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u6fc0\u6d3b\u3002\u5982\u679c\u60a8\u8fd8\u6ca1\u6709\u6536\u5230\u6fc0\u6d3b\u7801\u53ef\u4ee5\u70b9\u51fb\u201c\u8fd4\u56de\u201d\uff0c\u7b49\u5f85\u6536\u5230\u6fc0\u6d3b\u7801\u4e4b\u540e\u91cd\u65b0\u70b9\u51fb\u201c\u6fc0\u6d3b\u201d-\u201c\u8f93\u5165\u6fc0\u6d3b\u7801\u201d\u6765\u91cd\u65b0\u586b\u5199\u6fc0\u6d3b\u7801";
    /**
     * Network helper; it also serves as the worker thread's Runnable and holds the parsed sections
     * that the loaders read through loadSection, selectSegment and getItemName.
     */
    GameNetwork client;
    byte gameType;
    String tid;
    private boolean activated;
    boolean needActivation;
    String activationCode = "";
    private int contentWidth;
    private int contentHeight;
    private String currentTab;
    /**
     * Rows for the profile popup's message, achievement and friend sub-tabs, rebuilt as 5 rows
     * each time that popup redraws.
     */
    private String listData[][][];
    private String detailText = "";
    /**
     * Section key per profile sub-tab, indexed by selectedSub; entry 0 is never loaded, because
     * sub-tab 0 draws infoLines instead.
     */
    private String profileTabKeys[] = {
        lookupKey9, lookupKey8, lookupKey7, lookupKey6
    };
    /**
     * Bracketed text built per row while column 2 is drawn, used to place later text on the same
     * row; one slot per row, so lists longer than 10 rows would overrun it.
     */
    private String rowSuffixes[] = new String[10];
    /**
     * Index of the first list row shown; changed only by the up and down keys in menuState 4 and
     * kept between 0 and scrollMax.
     */
    private int scrollTop;
    private int scrollMax;
    private int listMaxRows;
    private int pageRows;
    private int textScrollX = 0;
    private boolean textScrollBackFlag;
    /**
     * Popup step: 0 sizes it, 1 grows it, 2 draws its content, 3 runs gc, 4 is idle; keyPressed
     * sets it back to 2 to redraw after a change.
     */
    private byte subState;
    /**
     * Row whose name is highlighted, or -1 for none; on tab 0 it alternates with focusRow, so at
     * most one of the two is set.
     */
    private byte selectedRow;
    /**
     * Row whose second-line link (column 3 or the fixed invite link) is highlighted on tab 0, or
     * -1.
     */
    byte focusRow;
    /**
     * Rows actually drawn by the last drawCommentList call; the profile popup uses it to bound the
     * down key, and resets it to 0 before each redraw.
     */
    private byte rowCount;
    /**
     * Per-row marker set to the row index when the row's third sub-array has a non-empty first
     * entry, -1 otherwise; refilled with -1 whenever a list or popup is rebuilt.
     */
    private byte rowMarks[];
    private byte selectedTab;
    private String titleText;
    /**
     * Slide-up menu labels; the list starts with 4 entries and reloadPage swaps in a 5-entry list
     * once, so keyPressed checks the length to map a selection to its action.
     */
    private String menuItems[] = {
        "\u5237\u65b0", "\u7206\u673a", "\u63a8\u8350\u597d\u53cb", "\u9000\u51fa"
    };
    private boolean menuReady;
    private int menuSlideX;
    private int menuSlideY;
    private boolean menuExpanding;
    private boolean menuOpen;
    private byte menuSelection;
    /**
     * Focused field. In the login panel 0 is the online count, 1 account, 2 password and 3 onward
     * the bottom tabs (tab i is i + 3); in the info panel 0 is the count, 1 the info label and 2
     * the activate label.
     */
    private int focusField;
    private int selectedSub;
    String accountName = "";
    private String passwordText = "";
    /**
     * Credentials cached by the client at construction; updatePanel copies the non-empty entries
     * into accountName and passwordText once, then drops the array.
     */
    private String pendingFields[];
    private int infoBarHeight;
    private boolean drawnFlag;
    private int marqueeX;
    private boolean marqueeBack;
    private int onlineCountLoaded;
    private String onlineCountText;
    private int infoBarY;
    private String infoLineText;
    private String infoLabelText;
    private boolean slideDone;
    private boolean slideUp;
    /**
     * Section key for each of the five list tabs, indexed by tabIndex.
     */
    private String commentKeys[] = {
        lookupKey1, lookupKey2, lookupKey3, lookupKey4, lookupKey5
    };
    /**
     * One glyph per list tab drawn in the tab strip; the loops in drawTabs assume exactly five.
     */
    private char tabChars[] = {
        '\u8bc4', '\u559c', '\u9876', '\u65b0', '\u63a8'
    };
    /**
     * Rows of the current list tab from parseCommentFields: [row][0] holds the display columns and
     * [row][1..] the parsed item info, where [1][1] is the target id and [4][1] the reply id.
     */
    private String commentData[][][];
    private int commentY;
    /**
     * Tab at which the last slide settled; it becomes the start of the next slide and tells
     * drawTabs which direction to move.
     */
    private byte settledIndex;
    private int slideX;
    private int loadStage;
    private int lastTabIndex;
    private int tabWidth;
    private int contentTop;
    private int labelX;
    private int inputWidth;
    private int inputHeight;
    private int fieldSpacing;
    private int tabY;
    /**
     * Labels under the login fields; errorCode 34 replaces them with a 4-entry array, which makes
     * focusField 6 (show recovered password) reachable.
     */
    private String bottomTabs[] = {
        "\u767b\u9646", "\u6ce8\u518c", "\u5fd8\u8bb0"
    };
    /**
     * Parsed item info of the user profile; index 1 is sent as the user parameter in every web
     * link, and empty strings are filled in when it is still null.
     */
    private String userInfo[];
    /**
     * True from the moment a request is launched; while it is set, keys, pointer presses and the
     * menu are ignored and the overlay does not settle.
     */
    boolean busy;
    /**
     * Tab the strip is sliding to, kept in 0 to 4 by the left and right keys.
     */
    private int sliderIndex;
    private byte savedRow;
    private byte savedFocus;
    /**
     * 1 when the list scrolls (more rows than fit), 0 otherwise; subtracted in the last-row index
     * scrollMax + pageRows - scrollMode.
     */
    private byte scrollMode;
    /**
     * Direction of the last vertical move in menuState 4 (1 up, 0 down); on tab 0 the first press
     * after a direction change only swaps between a row name and its link.
     */
    private byte keyFlag;
    private String profileSubTabs[] = {
        "\u6211\u7684\u6d88\u606f", "\u6211\u7684\u6210\u5c31", "\u597d\u53cb\u4fe1\u606f"
    };
    private String profileReplyTabs[] = {
        "\u56de\u590d", "", ""
    };
    /**
     * Panel state (0 login or 1 info) that the up key returns to when leaving the tab strip.
     */
    private int previousState;
    /**
     * List row whose popup is open; openWebLink reads its ids for the download and add-friend
     * links.
     */
    private int selectedComment;
    /**
     * True when the chosen row has no target id; such rows open a local text popup instead of
     * sending a request.
     */
    private boolean isGuest;
    boolean votePending;
    private int popupWidth;
    private int popupMaxHeight;
    /**
     * Gradient base and frame colour of the popup, copied from popupBgColor and popupBorderColor
     * when a popup starts.
     */
    private int popupBgRgb[];
    private int popupBorderRgb[];
    private int popupCurWidth;
    private int popupCurHeight;
    private int popupX;
    private int popupY;
    private String popupTitle;
    private String popupLeftButton;
    private String popupRightButton;
    String recoveredPassword = "";
    /**
     * Login flag kept from navigate until the request starts, then copied into loggingIn.
     */
    private boolean pendingLogin;
    /**
     * Set on the first navigate; before that, navigate shows the network notice popup instead of
     * sending.
     */
    boolean networkNoticeShown;
    /**
     * Action number from the last navigate, handed to client.pendingAction when the request
     * starts; reloadPage reads it back to decide whether a detail popup opens.
     */
    private int nextStep;
    /**
     * currentTab saved by navigate; reloadPage restores it after the request so the popup title
     * matches.
     */
    private String prevTab;
    private String defaultTab;
    private ChoiceGroup recoverChoice;
    private Command recoverOkCommand;
    String securityQuestion = "";
    TextField questionField;
    TextField answerField;
    private Command answerOkCommand;
    private Command recoverFindCommand;
    private String bonusText = "\u5728\u73a9\u53cb\u793e\u533a\u5f97\u5230\u6210\u5c31+50\u7684\u5956\u52b1\uff0c\u6bcf\u6708\u6210\u5c31\u699c\u524d5\u540d\u8005\u5c06\u4f1a\u5f97\u5230\u60ca\u559c\u5956\u52b1\uff01";
    private Command uploadCommand;
    private Command registerGoCommand;
    private Command loginGoCommand;
    private TextField loginAccountField;
    private TextField loginPasswordField;
    private Command loginCommand;
    boolean uploaded;
    boolean registering;
    private Command sendCommand;
    private TextField friendPhoneField;
    private TextField friendMessageField;
    boolean inviting;

    // Splits a nine-digit "RRRGGGBBB" string into RGB components clamped to 255
    private static int[] parseColor(String code)
    {
        int value = Integer.parseInt(code);
        int rgb[] = new int[3];
        rgb[0] = value / 1000000 >= 255 ? 255 : value / 1000000;
        rgb[1] = value / 1000 % 1000 >= 255 ? 255 : value / 1000 % 1000;
        rgb[2] = value % 1000 >= 255 ? 255 : value % 1000;
        return rgb;
    }

    /**
     * Sets up commands, fonts, colours and the two credential text boxes; the lists and forms that
     * depend on network data are built later, when paint and the key handlers need them.
     */
    private CommunityCanvas(MIDlet midlet, Displayable returnDisplayable, String gameName, int gameType, String tid, boolean gameBeaten)
    {
        setFullScreenMode(true);
        menuSelection = -1;
        marqueeBack = false;
        this.gameBeaten = gameBeaten;
        this.gameType = (byte)gameType;
        // Any other game type keeps the default key map column 1.
        if(gameType == 0)
            keyMapIndex = 0;
        else
        if(gameType == 1 || gameType == 2)
            keyMapIndex = 1;
        loggedIn = false;
        panel = new TextPager();
        titleText = "\u793e\u533a";
        userInfo = null;
        currentTab = "";
        inviting = false;
        this.tid = tid;
        // GameNetwork is created first so pendingFields can be read; if anything in this block
        // throws, the colour assignments after that point are skipped.
        try
        {
            client = new GameNetwork(this);
            pendingFields = client.cachedFields;
            menuSelectedTextColor = parseColor("255255000");
            headerBgColor = parseColor("000130000");
            listBgColor = parseColor("255255255");
            tabColor = parseColor("255255255");
            titleBarColor = parseColor("142208059");
            contentBgColor = parseColor("255255255");
            borderColor = parseColor("000000000");
            inputFocusColor = parseColor("255255153");
            inputColor = parseColor("255255255");
            bottomBarColor = parseColor("000130000");
            highlightColor = parseColor("255255153");
            menuHighlightColor = parseColor("000255000");
            arrowColor = parseColor("255000000");
            arrowBgColor = parseColor("000000000");
            arrowBorderColor = parseColor("255000000");
            selectedTextColor = parseColor("255000000");
            normalTextColor = parseColor("037170037");
            textColor = parseColor("000000000");
            popupBgColor = parseColor("013003188");
            popupBorderColor = parseColor("216216216");
            profileBgColor = parseColor("255255255");
            scrollbarColor = parseColor("128121253");
            titleTextColor = parseColor("255255255");
            quoteColor = parseColor("000000000");
            menuTextColor = parseColor("255255255");
            dialogTextColor = parseColor("255255255");
            dialogFooterColor = parseColor("255255255");
            menuItemTextColor = parseColor("255255255");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        this.returnDisplayable = returnDisplayable;
        this.midlet = midlet;
        screenState = 0;
        panelHeight = 0;
        focusField = 1;
        passwordBox = null;
        accountBox = null;
        backCommand = null;
        okCommand = null;
        registerForm = null;
        passwordField = null;
        phoneField = null;
        menuState = 0;
        slideOffset = 0;
        tabIndex = 0;
        slideX = 0;
        selectedRow = -1;
        focusRow = -1;
        this.gameName = gameName;
        scrolling = false;
        // Commands are compared by identity in commandAction, so each must be created once and
        // reused on every form that offers it.
        registerCommand = new Command("\u6ce8\u518c", Command.OK, 0);
        backCommand = new Command("\u8fd4\u56de", Command.BACK, 0);
        okCommand = new Command("\u786e\u5b9a", Command.OK, 0);
        recoverCommand = new Command("\u627e\u56de", Command.OK, 0);
        // Constraint 3 is TextField.PHONENUMBER and 0x10000 is TextField.PASSWORD. The account is
        // limited to 11 characters, and the password box to the 20 that registration allows.
        accountBox = new TextBox("\u8bf7\u8f93\u5165\u8d26\u53f7", "", 11, 3);
        passwordBox = new TextBox("\u8bf7\u8f93\u5165\u5bc6\u7801", "", 20, 0x10000);
        // Font.getFont(face, style, size) with face 0 = FACE_SYSTEM; small is underlined (4) at
        // SIZE_SMALL (8), normal is plain (0) at SIZE_SMALL, and the title is bold (1) at
        // SIZE_MEDIUM (0).
        smallFont = Font.getFont(0, 4, 8);
        normalFont = Font.getFont(0, 0, 8);
        titleFont = Font.getFont(0, 1, 0);
        votePending = false;
        // The SMS password-reset form is built once here and reused by commandAction whenever the
        // second recovery choice is picked.
        StringItem item = new StringItem("\u6e29\u99a8\u63d0\u793a\n", resetSmsTip);
        resetForm = new Form("\u91cd\u83b7\u5bc6\u7801");
        accountField = new TextField("\u60a8\u7684\u8d26\u53f7\uff1a", "", 11, 3);
        resetForm.append(item);
        resetForm.append(accountField);
        loggingIn = false;
        needActivation = false;
        activated = false;
        // Clears the loading dots, the settle clock and errorCode so the overlay starts in the
        // in-progress state.
        resetState();
        menuReady = false;
        defaultTab = "\u793e\u533a";
        titleText = defaultTab;
        try
        {
            // If the image cannot be loaded, the error is printed and topBanner stays null.
            topBanner = Image.createImage("/top_01.png");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Leaves every field at its default; launch never uses this constructor.
     */
    public CommunityCanvas()
    {
    }

    /**
     * The gameType and gameBeaten arguments are not used. The instance is always built with type 2
     * and gameBeaten false, and only the first call's MIDlet, tid and return screen are kept.
     */
    public static void launch(MIDlet midlet, Displayable displayable, String gameName, int gameType, String tid, boolean gameBeaten)
    {
        // JAD or manifest property; when set, it can replace the canvas entirely.
        String url = midlet.getAppProperty("URL");
        if(instance == null)
            instance = new CommunityCanvas(midlet, displayable, gameName, 2, tid, false);
        // The app-property address is opened in the platform browser instead of the canvas only
        // when it is set, not blank, not one of the two fixed community addresses, and no record
        // store exists yet for this tid.
        if(url != null && !instance.hasRecordStore() && !url.trim().equals("http://community.example") && !url.trim().equals("http://community0.example") && !url.trim().equals(""))
        {
            try
            {
                midlet.platformRequest(url);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return;
        }
        // The repaint thread is started by the first launch that reaches here. run() never ends,
        // so later launches keep that one 50 ms repaint loop.
        Display.getDisplay(midlet).setCurrent(instance);
        if(instance.repaintThread == null)
        {
            instance.repaintThread = new Thread(instance);
            instance.repaintThread.start();
        }
    }

    /**
     * Probes for the store named tid + "wan.ko" (for tid "12" that is "12wan.ko") without creating
     * it; any RecordStoreException, including not found, yields false. A null tid makes the name
     * "nullwan.ko".
     */
    private boolean hasRecordStore()
    {
        try
        {
            // The store that is opened is closed again at once, so its open count is unchanged.
            RecordStore.openRecordStore((new StringBuffer(String.valueOf(tid))).append("wan.ko").toString(), false).closeRecordStore();
            return true;
        }
        catch(RecordStoreFullException e) { }
        catch(RecordStoreNotFoundException e) { }
        catch(RecordStoreException e) { }
        return false;
    }

    /**
     * Called at construction and whenever a request starts, so every overlay begins with errorCode
     * 0 and no dots.
     */
    private void resetState()
    {
        dotCount = 0;
        loadingDots = "";
        lastActionTime = 0L;
        errorCode = 0;
    }

    /**
     * Draw order per frame: the online-count ticker, the body for screenState, the menu on top,
     * and finally the start of any pending request, so the overlay state it sets shows on the next
     * frame.
     */
    protected final void paint(Graphics g)
    {
        // The ticker is drawn only in the two panel states outside the popup and overlay;
        // otherwise its scroll position is reset to 0 so it restarts from the left.
        if(menuState != 1 && menuState != 0 || screenState == 2 || 3 == screenState)
            marqueeX = 0;
        else
            drawInfoTicker(g);
        switch(screenState)
        {
        // Clearing onlineCountLoaded makes the next ticker draw reload the count from section s0.
        // drawTabs clears the screen in the panel states, so it must run before the panel and
        // header.
        case 0:
            onlineCountLoaded = 0;
            drawTabs(g);
            updatePanel(g);
            drawHeader(g);
            break;

        case 1:
        {
            // This state redraws only the marquee text each frame, on top of the last full frame.
            // drawText mode 1 returns the overflow width, so text that fits, or a state with no
            // marquee, gives 0 and parks the screen in state 4.
            int len = 0;
            if(menuState == 3)
            {
                g.setColor(titleBarColor[0], titleBarColor[1], titleBarColor[2]);
                g.fillRect(0, commentY, getWidth(), smallFont.getHeight() - 1);
                len = drawText(g, commentTitle, 0, commentY, getWidth(), false, "\u3010", "\u3011", 1, normalFont, quoteColor);
            } else
            if(menuState == 1 && infoLineText != null)
            {
                g.setColor(listBgColor[0], listBgColor[1], listBgColor[2]);
                int barWidth = getWidth() - normalFont.stringWidth(infoLabelText) - 20;
                g.fillRect(0, infoBarY, barWidth + 16, panelHeight - 2);
                len = drawText(g, infoLineText, 0, infoBarY, getWidth() - normalFont.stringWidth(infoLabelText) - 15, false, "", "", 1, normalFont, textColor);
            }
            if(len == 0)
                screenState = 4;
            break;
        }

        // Popup sequence driven one step per frame by subState: size and set it up, grow it, draw
        // its content, then gc and idle.
        case 2:
            switch(subState)
            {
            case 0:
            {
                // Popup size by screen width: under 176 px it is 100 by 100, under 190 px 170 wide
                // by 185 tall, otherwise 200 by 240; a 176 px screen gets 170 by 185.
                if(getWidth() < 176)
                {
                    contentWidth = 100;
                    contentHeight = 100;
                } else
                if(getWidth() < 190)
                {
                    contentHeight = 185;
                    contentWidth = 170;
                } else
                {
                    contentHeight = 240;
                    contentWidth = 200;
                }
                // The popup title is the tab string that opened it; the left button label also
                // becomes titleText, which openWebLink compares to choose the left-button action.
                popupTitle = currentTab;
                popupWidth = contentWidth;
                popupMaxHeight = contentHeight;
                popupBgRgb = popupBgColor;
                popupX = 0;
                popupY = 0;
                popupBorderRgb = popupBorderColor;
                popupCurWidth = 0;
                popupCurHeight = 0;
                // The profile popup gets the edit label, the network-notice popup gets the connect
                // label and networkTip as its body, and any other popup uses defaultTab, which
                // navigate or the row handlers set beforehand.
                String leftButton;
                if(currentTab.equals("\u4e2a\u4eba\u4e2d\u5fc3"))
                    leftButton = "\u4fee\u6539";
                else
                if(currentTab.equals("\u7f51\u7edc\u8fde\u63a5"))
                {
                    detailText = networkTip;
                    leftButton = "\u8fde\u63a5";
                } else
                {
                    leftButton = defaultTab;
                }
                titleText = leftButton;
                popupLeftButton = titleText;
                popupRightButton = "\u8fd4\u56de";
                subState++;
                rowMarks = null;
                // rowMarks holds one entry per list row: 10, for the longest list (the comment
                // and product lists drawn again when the popup closes), of which the profile
                // view's listData uses 5.
                rowMarks = new byte[10];
                selectedTab = 0;
                rowCount = 0;
                // When the row was not a guest, the last server response text replaces the body
                // set above.
                String response = client.getLastResponse();
                if(!isGuest && response != null && !response.equals(""))
                    detailText = response;
                break;
            }

            // popupVisibleStep returns true only on the frame the popup reaches full size; only
            // then is the content area set up, so the TextPager gets its final bounds.
            case 1:
                if(popupVisibleStep(g))
                {
                    subState++;
                    // Clears the row markers so drawCommentList starts with none set.
                    for(int i = 0; i < rowMarks.length; i++)
                        rowMarks[i] = -1;

                    if(currentTab.equals("\u4e2a\u4eba\u4e2d\u5fc3"))
                    {
                        panel = null;
                    } else
                    {
                        // For the message and achievement sub-tabs, the body is the chosen row's
                        // first two columns joined by a full-width colon; selectedRow must be a
                        // valid row here.
                        if((currentTab.equals(profileSubTabs[0]) || currentTab.equals(profileSubTabs[1])) && listData != null)
                            detailText = (new StringBuffer(String.valueOf(listData[selectedRow][0][0]))).append("\uff1a").append(listData[selectedRow][0][1]).toString();
                        // The text area sits inside the popup below the title line and above the
                        // button footer, leaving 7 px on the left.
                        panel = new TextPager();
                        panel.setBounds(popupX + 7, popupY + smallFont.getHeight() + 1, contentWidth - 10, contentHeight - normalFont.getHeight() - 6);
                        panel.setText(detailText, normalFont, client.picture);
                    }
                }
                scrolling = false;
                break;

            // Content is drawn once; subState moves to 3 at once, so later frames skip it until a
            // key sets subState back to 2.
            case 2:
                subState++;
                popupVisibleStep(g);
                if(currentTab.equals("\u4e2a\u4eba\u4e2d\u5fc3"))
                {
                    g.setFont(normalFont);
                    g.setColor(profileBgColor[0], profileBgColor[1], profileBgColor[2]);
                    g.fillRect(popupX - 1, popupY + smallFont.getHeight() + 1, popupWidth - 2, smallFont.getHeight() + 3);
                    g.setColor(10724002);
                    g.drawLine(popupX - 1, popupY + (smallFont.getHeight() << 1) + 3, popupWidth + popupX - 4, popupY + (smallFont.getHeight() << 1) + 3);
                    // Each label is drawn with a "|" after it, and label i starts at popupX + 2 +
                    // i times (width of label-plus-bar + 2); the highlight uses the same x but
                    // only the label's own width.
                    for(int i = 0; i < profileTabNames.length; i++)
                    {
                        if(selectedTab == i)
                        {
                            g.setColor(highlightColor[0], highlightColor[1], highlightColor[2]);
                            g.fillRect(popupX + 2 + i * (smallFont.stringWidth((new StringBuffer(String.valueOf(profileTabNames[i]))).append("|").toString()) + 2), popupY + smallFont.getHeight() + 2, smallFont.stringWidth(profileTabNames[i]), smallFont.getHeight());
                            g.setColor(selectedTextColor[0], selectedTextColor[1], selectedTextColor[2]);
                        } else
                        {
                            g.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
                        }
                        g.drawString((new StringBuffer(String.valueOf(profileTabNames[i]))).append("|").toString(), popupX + 2 + i * (smallFont.stringWidth((new StringBuffer(String.valueOf(profileTabNames[i]))).append("|").toString()) + 2), popupY + smallFont.getHeight() + 2, 0);
                    }
                    // A fresh 5-row array is filled each redraw so rows from the previous sub-tab
                    // do not remain.
                    listData = null;
                    listData = new String[5][3][4];
                    g.setFont(smallFont);
                    // Sub-tab 0 shows the five cached profile lines; sub-tabs 1 to 3 load their
                    // section and draw a one-line list below the label row.
                    if(selectedSub != 0)
                    {
                        listData = parseCommentFields(client, listData, profileTabKeys[selectedSub]);
                        drawCommentList(g, listData, popupX, popupY + (smallFont.getHeight() << 1), contentWidth, false, "", "");
                        break;
                    }
                    drawProfile(g, infoLines, 2);
                    break;
                }
                // The network notice shows only the text area; the profile lines from the server
                // response are used for non-guest rows on tab 0 and for the friend sub-tab.
                if(currentTab.equals("\u7f51\u7edc\u8fde\u63a5"))
                {
                    panel.paint(g, textColor, scrollbarColor);
                    break;
                }
                // On tab 0 a non-guest row opened outside the message and achievement sub-tabs
                // shows the five profile lines from the server response; otherwise the wrapped
                // text in the pager is shown.
                if(tabIndex == 0)
                {
                    if(!isGuest && !currentTab.equals(profileSubTabs[0]) && !currentTab.equals(profileSubTabs[1]))
                    {
                        drawProfile(g, client.parseLastResponse(), 1);
                        break;
                    }
                    panel.paint(g, textColor, scrollbarColor);
                    break;
                }
                if(currentTab.equals(profileSubTabs[2]))
                {
                    drawProfile(g, client.parseLastResponse(), 1);
                    break;
                }
                panel.paint(g, textColor, scrollbarColor);
                break;

            // Runs gc once after the content is drawn, then moves to the idle step 4.
            case 3:
                subState++;
                System.gc();
                break;

            default:
                break;
            }
            break;

        case 3:
        {
            // msg stays empty for codes that act instead of showing text (2 reloads the page, 33
            // opens the answer form).
            String msg = "";
            switch(errorCode)
            {
            case 1:
                if(loggingIn)
                    msg = "\u5bc6\u7801\u6216\u8d26\u53f7\u9519\u8bef";
                else
                    msg = "\u6570\u636e\u83b7\u53d6\u51fa\u9519";
                break;

            // Request done: reloadPage redraws the main screen and may go straight to a detail
            // popup.
            case 2:
                reloadPage(g);
                break;

            case 3:
                msg = "\u7f51\u7edc\u6570\u636e\u51fa\u9519";
                break;

            case 4:
                msg = "\u8bf7\u4f7f\u7528\u624b\u673a\u8fde\u63a5\u7f51\u7edc";
                break;

            case 5:
                msg = "\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a";
                break;

            case 6:
                msg = "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6";
                break;

            case 7:
                msg = "\u9009\u9879\u5fc5\u987b\u586b\u5199\u5b8c\u6574";
                break;

            case 8:
                msg = "\u5bc6\u7801\u786e\u8ba4\u4e0d\u4e00\u81f4";
                break;

            case 9:
                msg = "\u624b\u673a\u53f7\u4e0d\u7b26\u5408\u89c4\u5219";
                break;

            case 10:
                msg = "\u672c\u624b\u673a\u53f7\u5df2\u88ab\u6ce8\u518c\u8fc7";
                break;

            case 11:
                msg = "\u624b\u673a\u6ce8\u518c\u5931\u8d25";
                break;

            case 12:
                msg = "\u624b\u673a\u6ce8\u518c\u6210\u529f";
                break;

            case 13:
                msg = "\u4e0d\u5b58\u5728\u6b64\u624b\u673a\u53f7\u7801";
                break;

            case 14:
                msg = "\u6b64\u624b\u673a\u53f7\u5df2\u6fc0\u6d3b\u8fc7";
                break;

            case 15:
                msg = "\u64cd\u4f5c\u9519\u8bef";
                break;

            case 16:
                msg = "\u6bcf\u5929\u53ea\u80fd\u7533\u8bf7\u4e09\u6b21";
                break;

            case 17:
                msg = "\u8bf730\u79d2\u4e4b\u540e\u518d\u8bf7\u6c42";
                break;

            case 18:
                msg = "\u7533\u8bf7\u6210\u529f\u6ce8\u610f\u67e5\u6536\u77ed\u4fe1";
                break;

            case 19:
                msg = "\u624b\u673a\u53f7\u65e0\u6548";
                break;

            case 20:
                msg = "\u64cd\u4f5c\u6210\u529f\u6ce8\u610f\u67e5\u6536\u77ed\u4fe1";
                break;

            case 21:
                msg = "\u8d85\u51fa\u5f53\u5929\u627e\u56de\u6b21\u6570";
                break;

            case 22:
                msg = "\u8f93\u5165\u7684\u53c2\u6570\u9519\u8bef";
                break;

            case 23:
                msg = "\u6fc0\u6d3b\u7801\u65e0\u6548";
                break;

            case 24:
                msg = "\u7cfb\u7edf\u9519\u8bef";
                break;

            case 25:
                msg = "\u8d26\u53f7\u6210\u529f\u6fc0\u6d3b";
                needActivation = false;
                activated = true;
                break;

            case 26:
                msg = "\u5bc6\u4fdd\u63d0\u4ea4\u6210\u529f";
                break;

            case 27:
                msg = "\u53c2\u6570\u4e0d\u5168";
                break;

            case 28:
                msg = "\u5bc6\u4fdd\u63d0\u4ea4\u5931\u8d25";
                break;

            case 29:
                msg = "\u6b64\u624b\u673a\u53f7\u6ca1\u6709\u627e\u5230";
                break;

            case 30:
                msg = "\u6ca1\u6709\u8f93\u5165\u624b\u673a\u53f7";
                break;

            case 31:
                msg = "\u60a8\u6ca1\u6709\u8bbe\u7f6e\u5bc6\u7801\u95ee\u9898";
                break;

            case 32:
                msg = "\u7b54\u6848\u9519\u8bef\uff01";
                break;

            // resetToCommunity takes the canvas out of the overlay; the form built here asks for
            // the answer to securityQuestion, and its command is handled as answerOkCommand.
            case 33:
            {
                resetToCommunity();
                Form form = new Form("\u627e\u56de\u5bc6\u7801");
                StringItem item = new StringItem("\u8bf7\u56de\u7b54\u4ee5\u4e0b\u95ee\u9898\n", securityQuestion);
                answerOkCommand = null;
                answerField = null;
                answerOkCommand = new Command("\u5b8c\u6210", Command.OK, 0);
                answerField = new TextField("\u5bc6\u4fdd\u7b54\u6848\uff1a", "", 40, 0);
                form.append(item);
                form.append(answerField);
                form.addCommand(backCommand);
                form.addCommand(answerOkCommand);
                Display.getDisplay(midlet).setCurrent(form);
                form.setCommandListener(this);
                break;
            }

            // A fourth bottom tab is added so the recovered password can be shown through
            // focusField 6.
            case 34:
                bottomTabs = null;
                bottomTabs = (new String[] {
                    "\u767b\u9646", "\u6ce8\u518c", "\u5fd8\u8bb0", "\u67e5\u770b"
                });
                msg = "\u5bc6\u7801\u627e\u5230\u70b9\u51fb\u201c\u67e5\u770b\u201d";
                break;

            case 35:
                msg = "\u6635\u79f0,\u5bc6\u7801\u957f\u5ea6\u987b\u5927\u4e8e1";
                break;

            case 40:
                msg = "\u597d\u53cb\u63a8\u8350\u6210\u529f";
                break;

            case 41:
                msg = "\u597d\u53cb\u63a8\u8350\u5931\u8d25";
                break;

            case 42:
                msg = "\u6570\u636e\u5e93\u64cd\u4f5c\u9519\u8bef";
                break;

            case 43:
                msg = "\u77ed\u4fe1\u627e\u56de\u5931\u8d25";
                break;

            case 44:
                msg = "\u6fc0\u6d3b\u7801\u7533\u8bf7\u5931\u8d25";
                break;

            case 45:
                msg = "\u6570\u636e\u5e93\u64cd\u4f5c\u9519\u8bef";
                break;

            case 46:
                msg = "\u7206\u673a\u6210\u5c31\u4e0a\u4f20\u6210\u529f";
                break;

            case 47:
                msg = "\u7528\u6237ID\u9519\u8bef";
                break;

            case 48:
                msg = "TID\u9519\u8bef";
                break;

            case 49:
                msg = "\u6570\u636e\u5e93\u9519\u8bef";
                break;

            // errorCode 0 (still running) and any unlisted code show a progress message chosen by
            // whether a login or an invite is in progress.
            default:
                if(loggingIn)
                    msg = "\u767b\u9646\u9a8c\u8bc1\u4e2d";
                else
                if(inviting)
                    msg = "\u4fe1\u606f\u53d1\u9001\u4e2d";
                else
                    msg = "\u6570\u636e\u83b7\u53d6\u4e2d";
                break;
            }
            // The overlay settles only when the request is no longer busy and is not an invite;
            // the watchdog and its timer are cancelled at once so they do not fire afterwards.
            if(!busy && !inviting)
            {
                if(timeoutTask != null)
                {
                    timeoutTask.cancel();
                    timer.cancel();
                }
                // After two seconds past lastActionTime the overlay closes; code 18 continues to
                // the activation-code form, 12 to the security-question form, and 46 to the page
                // reload.
                if(System.currentTimeMillis() - lastActionTime > 2000L)
                {
                    activationField = null;
                    activateCommand = null;
                    resetToCommunity();
                    // The activation field and command are cleared just above, so showActivateForm
                    // rebuilds them.
                    if(errorCode == 18)
                    {
                        showActivateForm();
                    } else
                    if(errorCode == 12)
                    {
                        checkLogin();
                        Form form = new Form("\u8bbe\u7f6e\u5bc6\u4fdd\u529f\u80fd");
                        StringItem item = new StringItem((new StringBuffer(String.valueOf(nicknameField.getString()))).append("\uff0c\u6b22\u8fce\u60a8\uff01\n").toString(), passwordProtectTip);
                        answerCommand = null;
                        questionField = null;
                        answerField = null;
                        answerCommand = new Command("\u5b8c\u6210", Command.OK, 0);
                        questionField = new TextField("\u5bc6\u4fdd\u95ee\u9898\uff08\u957f\u5ea6\u5927\u4e8e1\u4f4d\uff09", "\u6211\u7684\u540d\u5b57\u662f\uff1f", 40, 0);
                        answerField = new TextField("\u5bc6\u4fdd\u7b54\u6848\uff08\u957f\u5ea6\u5927\u4e8e1\u4f4d\uff09", "", 40, 0);
                        form.append(item);
                        form.append(questionField);
                        form.append(answerField);
                        form.addCommand(backCommand);
                        form.addCommand(answerCommand);
                        Display.getDisplay(midlet).setCurrent(form);
                        form.setCommandListener(this);
                    } else
                    if(errorCode == 46)
                    {
                        reloadPage(g);
                    }
                }
            }
            // The black box starts at the centred message's left edge and is as wide as the
            // message plus "...", so the dots drawn after it stay inside the box.
            g.setColor(0);
            g.setFont(normalFont);
            g.fillRect((getWidth() - normalFont.stringWidth(msg)) / 2, getHeight() / 2, normalFont.stringWidth((new StringBuffer(String.valueOf(msg))).append("...").toString()), normalFont.getHeight());
            g.setColor(0xffffff);
            g.drawString(msg, getWidth() / 2 - normalFont.stringWidth(msg) / 2, getHeight() / 2, 0);
            // The dots cycle every four frames: dotCount 0, 1 and 2 each add one dot (up to
            // "..."), and at 3 they are cleared and the count restarts.
            if(errorCode == 0)
            {
                g.drawString(loadingDots, getWidth() / 2 + normalFont.stringWidth(msg) / 2, getHeight() / 2, 0);
                if(dotCount <= 2)
                {
                    loadingDots = (new StringBuffer(String.valueOf(loadingDots))).append(".").toString();
                    dotCount++;
                } else
                {
                    loadingDots = "";
                    dotCount = 0;
                }
            }
            break;
        }

        default:
            break;
        }
        drawMenu(g);
        // Starting the request here, at the end of paint, lets the event handlers only set flags;
        // everything runs on the paint thread in order, and a new Timer and watchdog are made per
        // request.
        if(requestPending)
        {
            screenState = 3;
            busy = true;
            loggingIn = pendingLogin;
            timer = null;
            timeoutTask = null;
            // Each request gets a new Timer and watchdog. Both are cancelled once the overlay
            // settles, or in reloadPage.
            timer = new Timer();
            timeoutTask = new ConnectionWatchdog();
            timeoutTask.game = this;
            // An invite is not marked busy and gets a 10-second watchdog; other requests are busy,
            // get 35 seconds, and pass tid and the stored action step to the client before the
            // thread starts.
            if(inviting)
            {
                busy = false;
                timer.schedule(timeoutTask, 10000L);
            } else
            {
                needActivation = false;
                timer.schedule(timeoutTask, 35000L);
                client.terminalId = tid;
                client.pendingAction = nextStep;
            }
            resetState();
            worker = null;
            worker = new Thread(client);
            worker.start();
            requestPending = false;
        }
    }

    /**
     * Only after a login request that succeeded: focus moves to the info panel, and section s0
     * segment 1 item 0 equal to "1" marks the account as activated. Otherwise a separate 5-second
     * ConnectionWatchdog is scheduled and needActivation is set.
     */
    private void checkLogin()
    {
        if(loggingIn && loggedIn)
        {
            focusField = 1;
            menuState = 1;
            client.loadSection("s0");
            client.selectSegment(1);
            if(client.getItemName(0).equals("1"))
            {
                needActivation = false;
                activated = true;
                return;
            }
            // This Timer is local, so only the watchdog it runs can end it.
            Timer activationTimer = new Timer();
            ConnectionWatchdog task = new ConnectionWatchdog();
            task.game = this;
            activationTimer.schedule(task, 5000L);
            needActivation = true;
            activated = false;
        }
    }

    /**
     * Called when the overlay shows code 2 or 46. It needs timer and timeoutTask from the request
     * start in paint, because it cancels both before redrawing the main screen.
     */
    private void reloadPage(Graphics g)
    {
        checkLogin();
        timeoutTask.cancel();
        timer.cancel();
        titleText = defaultTab;
        // Restores the tab that was current when navigate ran, so a follow-up popup shows the
        // right title.
        currentTab = prevTab;
        menuSelection = -1;
        resetMenuState();
        loadStage = 0;
        drawTabs(g);
        drawHeader(g);
        if(slideUp)
            drawInfoPanel(g, topBanner.getHeight() + infoBarHeight);
        else
            drawLoginFields(g);
        // The first reload after a request swaps in the 5-item menu; later reloads see length 5
        // and keep it.
        if(menuItems.length == 4)
        {
            menuItems = null;
            menuItems = (new String[] {
                "\u5237\u65b0", "\u53d1\u8868\u8bc4\u8bba", "\u7206\u673a", "\u63a8\u8350\u597d\u53cb", "\u9000\u51fa"
            });
        }
        // Actions 3 and 6 fetch details for a row, so the popup reopens from subState 0 to show
        // them; every other action returns to the main screen.
        switch(client.pendingAction)
        {
        case 3:
        case 6:
            screenState = 2;
            subState = 0;
            return;

        default:
            screenState = 0;
            return;
        }
    }

    /**
     * Returns the title and menu to their defaults and the screen to state 0, and zeroes
     * lastActionTime so a later overlay can settle without waiting.
     */
    private void resetToCommunity()
    {
        defaultTab = "\u793e\u533a";
        titleText = defaultTab;
        menuSelection = -1;
        resetMenuState();
        loadStage = 0;
        screenState = 0;
        lastActionTime = 0L;
    }

    /**
     * The field accepts at most 6 characters, and commandAction sends the code only when it is
     * exactly 6 after trimming; otherwise the form stays open.
     */
    private void showActivateForm()
    {
        Form activateCodeForm = new Form("\u586b\u5199\u6fc0\u6d3b\u7801");
        activationField = null;
        activateCommand = null;
        StringItem item = new StringItem("\u6e29\u99a8\u63d0\u793a\n", activateCodeTip);
        activationField = new TextField("\u8f93\u5165\u60a8\u6536\u5230\u7684\u6fc0\u6d3b\u7801(\u5171\u4e3a6\u4f4d)", "", 6, 0);
        activateCommand = new Command("\u786e\u5b9a", Command.OK, 0);
        activateCodeForm.append(item);
        activateCodeForm.append(activationField);
        activateCodeForm.addCommand(activateCommand);
        activateCodeForm.addCommand(backCommand);
        activateCodeForm.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(activateCodeForm);
    }

    /**
     * Draws five fixed labels, each followed by values[i], on consecutive lines starting
     * lineOffset lines below the popup top; values needs at least five entries, and each line is
     * cut to the popup width by drawText mode 0.
     */
    private void drawProfile(Graphics g, String values[], int lineOffset)
    {
        String tag[] = {
            "\u6635\u79f0\uff1a", "\u7b7e\u540d\uff1a", "\u6027\u522b\uff1a", "\u5730\u533a\uff1a", "\u7b49\u7ea7\uff1a"
        };
        g.setFont(normalFont);
        g.setColor(textColor[0], textColor[1], textColor[2]);
        for(int i = 0; i < tag.length; i++)
            drawText(g, (new StringBuffer(String.valueOf(tag[i]))).append(values[i]).toString(), popupX + 5, popupY + normalFont.getHeight() * lineOffset + 3 + i * normalFont.getHeight(), popupWidth - 15, false, "", "", 0, normalFont, textColor);

    }

    /**
     * Draws rows scrollTop onward of data inside the area below y and updates the scroll bounds
     * the key handler uses. Rows whose first column is null, "" or "0" count as empty and take no
     * text. The result is always null.
     */
    private String drawCommentList(Graphics g, String data[][][], int x, int y,
            int maxRight, boolean twoLines, String prefix, String suffix)
    {
        int drawn = 0;
        int nonEmptyCount = 0;
        // Counts the non-empty rows; the scroll range and the last selectable row are based on
        // this count, not on data.length.
        for(int i = 0; i < data.length; i++)
            if(data[i][0][0] != null && !data[i][0][0].equals("") && !data[i][0][0].equals("0"))
                nonEmptyCount++;

        // The bottom bar takes one small-font line. Tab 0 rows are two lines tall, and other rows
        // one line plus 2 px.
        int footerHeight = smallFont.getHeight();
        int rowHeight;
        if(twoLines)
            rowHeight = smallFont.getHeight() << 1;
        else
            rowHeight = smallFont.getHeight() + 2;
        // Example: screen height 208, y 60 and font height 14 with two-line rows give (208 - 60 -
        // 14) / 28 = 4 visible rows; with 7 non-empty rows scrollMax is 3 and the thumb is (208 -
        // 60 - 14) / 4 = 33 px tall.
        listMaxRows = (getHeight() - y - footerHeight) / rowHeight;
        scrollMax = nonEmptyCount - listMaxRows;
        g.setColor(scrollbarColor[0], scrollbarColor[1], scrollbarColor[2]);
        // When everything fits, pageRows is the last non-empty index and scrollMax is 0, so
        // scrollMax + pageRows - scrollMode is the last non-empty row in both cases (6 in the
        // example above, with pageRows 4 and scrollMode 1).
        if(scrollMax > 0)
        {
            pageRows = listMaxRows;
            scrollMode = 1;
            int thumbHeight = (getHeight() - y - smallFont.getHeight()) / (scrollMax + 1);
            g.fillRect(getWidth() - 3, y + scrollTop * thumbHeight + 2, 3, thumbHeight);
        } else
        {
            pageRows = nonEmptyCount - 1;
            scrollMax = 0;
            scrollMode = 0;
        }
        for(int i = 0; i < rowSuffixes.length; i++)
            rowSuffixes[i] = "";

        // listMaxRows turns from a count into the exclusive end index of the drawn rows, capped at
        // data.length.
        listMaxRows += scrollTop;
        if(listMaxRows > data.length)
            listMaxRows = data.length;
        int friendLinkDrawn = 0;
        for(int row = scrollTop; row < listMaxRows; row++)
        {
            g.setFont(smallFont);
            // The highlight covers only the first column's text width on the row's first line.
            if(selectedRow == row)
            {
                if(twoLines)
                {
                    g.setColor(highlightColor[0], highlightColor[1], highlightColor[2]);
                    g.fillRect(x, (y + 2 + (smallFont.getHeight() << 1) * row) - (scrollTop * smallFont.getHeight() << 1), smallFont.stringWidth(data[row][0][0]), smallFont.getHeight());
                    g.setColor(selectedTextColor[0], selectedTextColor[1], selectedTextColor[2]);
                } else
                {
                    g.setColor(highlightColor[0], highlightColor[1], highlightColor[2]);
                    g.fillRect(x, (y + 2 + smallFont.getHeight() * row) - scrollTop * smallFont.getHeight(), smallFont.stringWidth(data[row][0][0]), smallFont.getHeight());
                    g.setColor(selectedTextColor[0], selectedTextColor[1], selectedTextColor[2]);
                }
            } else
            {
                g.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
            }
            // Column 0 is drawn in the small font and column 1 after it through drawText mode 0
            // with the prefix, which cuts it to the remaining width.
            if(data[row][0][0] != null)
            {
                if(!data[row][0][0].equals("") && !data[row][0][0].equals("0"))
                {
                    if(twoLines)
                    {
                        g.drawString(data[row][0][0], x, (y + 2 + (smallFont.getHeight() << 1) * row) - (scrollTop * smallFont.getHeight() << 1), 0);
                        drawText(g, data[row][0][1], x + normalFont.stringWidth(data[row][0][0]) + 2, (y + 2 + (smallFont.getHeight() << 1) * row) - (scrollTop * smallFont.getHeight() << 1), maxRight - x - normalFont.stringWidth(data[row][0][0]) - 10, true, prefix, suffix, 0, normalFont, textColor);
                    } else
                    {
                        g.drawString(data[row][0][0], x, (y + 2 + smallFont.getHeight() * row) - scrollTop * smallFont.getHeight(), 0);
                        drawText(g, data[row][0][1], x + normalFont.stringWidth(data[row][0][0]) + 2, (y + 2 + smallFont.getHeight() * row) - scrollTop * smallFont.getHeight(), maxRight - x - normalFont.stringWidth(data[row][0][0]) - 10, true, prefix, suffix, 0, normalFont, textColor);
                    }
                    drawn = 1;
                    rowCount++;
                }
                // A row gets a marker when its third sub-array has a non-empty first entry and a
                // non-null second one.
                if(data[row][2][0] != null && data[row][2][1] != null && !data[row][2][0].equals(""))
                    rowMarks[row] = (byte)row;
            }
            // Until a non-empty row is drawn, the no-records text is drawn at the top of the list
            // area.
            if(drawn == 0)
                g.drawString("\u65e0\u6700\u65b0\u8bb0\u5f55", x, y + 3, 0);
            g.setFont(normalFont);
            // The loop stops at column 3, so with four columns it visits only column 2, whose text
            // goes on the second line in two-line mode or after column 0 otherwise.
            for(int col = 2; col < data[row][0].length && col != 3; col++)
            {
                if(data[row][0][col] != null && !data[row][0][col].equals("") && !data[row][0][col].equals("0"))
                {
                    int reservedWidth = 0;
                    if(tabIndex == 0 && col == 1 && col + 1 < data[row][0].length)
                        reservedWidth = normalFont.stringWidth((new StringBuffer(String.valueOf(data[row][0][col + 1]))).append("(...)").toString());
                    int textX;
                    if(twoLines)
                        textX = x + smallFont.stringWidth(rowSuffixes[row]);
                    else
                        textX = x + smallFont.stringWidth(data[row][0][0]) + smallFont.stringWidth(rowSuffixes[row]);
                    int textY;
                    if(twoLines)
                        textY = ((y + 2 + (smallFont.getHeight() * row << 1)) - (scrollTop * smallFont.getHeight() << 1)) + smallFont.getHeight();
                    else
                        textY = (y + 2 + smallFont.getHeight() * row) - scrollTop * smallFont.getHeight();
                    int shownLen = drawText(g, (new StringBuffer(String.valueOf(prefix))).append(data[row][0][col]).toString(), textX, textY, maxRight - textX - reservedWidth - 30, true, "", suffix, 0, normalFont, textColor);
                    // drawText returns the number of characters drawn (0 when it draws the text
                    // whole on tabs 2 and 3, or nothing). That many minus the prefix's chars
                    // become the bracketed suffix for the next column's x offset, with "..." added
                    // when the text was cut short.
                    if(shownLen - prefix.length() == data[row][0][col].length())
                        rowSuffixes[row] = (new StringBuffer(String.valueOf(rowSuffixes[row]))).append("(").append(data[row][0][col].substring(0, shownLen - prefix.length())).append(")").toString();
                    else
                        rowSuffixes[row] = (new StringBuffer(String.valueOf(rowSuffixes[row]))).append("(").append(data[row][0][col].substring(0, shownLen - prefix.length())).append("...)").toString();
                }
            }

            // On tab 0 the second line ends with column 3 when it is non-empty, drawn plain on row
            // 0 and in parentheses 5 px further right on later rows, and highlighted when focusRow
            // is this row.
            if(data[row][0].length == 4)
            {
                if(!data[row][0][3].equals("") && tabIndex == 0)
                {
                    String leftSpace = "";
                    String rightSpace = "";
                    int leftOffset = 0;
                    // Row 0 keeps its link text unbracketed.
                    if(row != 0)
                    {
                        leftSpace = "(";
                        rightSpace = ")";
                        leftOffset = 5;
                    }
                    int colors[];
                    if(focusRow == row)
                    {
                        g.setColor(highlightColor[0], highlightColor[1], highlightColor[2]);
                        g.fillRect(x + smallFont.stringWidth(rowSuffixes[row]) + leftOffset, ((y + 2 + (smallFont.getHeight() * row << 1)) - (scrollTop * smallFont.getHeight() << 1)) + smallFont.getHeight(), smallFont.stringWidth((new StringBuffer(String.valueOf(leftSpace))).append(data[row][0][3]).append(rightSpace).toString()), smallFont.getHeight());
                        colors = selectedTextColor;
                    } else
                    {
                        colors = normalTextColor;
                    }
                    g.setColor(colors[0], colors[1], colors[2]);
                    g.setFont(smallFont);
                    g.drawString((new StringBuffer(String.valueOf(leftSpace))).append(data[row][0][3]).append(rightSpace).toString(), x + smallFont.stringWidth(rowSuffixes[row]) + leftOffset, ((y + 2 + (smallFont.getHeight() * row << 1)) - (scrollTop * smallFont.getHeight() << 1)) + smallFont.getHeight(), 0);
                } else
                if(tabIndex == 0 && friendLinkDrawn == 0 && !currentTab.equals("\u4e2a\u4eba\u4e2d\u5fc3"))
                {
                    // Only the first tab 0 row without a column 3 value gets the fixed invite
                    // link, and not in the profile popup; friendLinkDrawn stops it repeating on
                    // later rows.
                    friendLinkDrawn = 1;
                    int colors[];
                    if(focusRow == row)
                    {
                        g.setColor(highlightColor[0], highlightColor[1], highlightColor[2]);
                        g.fillRect(x + smallFont.stringWidth(rowSuffixes[row]), ((y + 2 + (smallFont.getHeight() * row << 1)) - (scrollTop * smallFont.getHeight() << 1)) + smallFont.getHeight(), smallFont.stringWidth("\u63a8\u8350\u597d\u53cb"), smallFont.getHeight());
                        colors = selectedTextColor;
                    } else
                    {
                        colors = normalTextColor;
                    }
                    drawText(g, "\u63a8\u8350\u597d\u53cb", x + smallFont.stringWidth(rowSuffixes[row]), ((y + 2 + (smallFont.getHeight() * row << 1)) - (scrollTop * smallFont.getHeight() << 1)) + smallFont.getHeight(), maxRight - smallFont.stringWidth(rowSuffixes[row]) - 10, true, "", "", 0, smallFont, colors);
                }
            }
        }

        return null;
    }

    /**
     * Returns how many characters it drew (mode 0), the overflow width (mode 1) or 0. A width of 0
     * or less draws nothing. Widths are estimated as character count times the width of one wide
     * glyph, not measured per character.
     */
    private int drawText(Graphics g, String s, int x, int y, int width, boolean withSuffix, String prefix, String suffix, int mode, Font displayFont, int colors[])
    {
        if(width <= 0)
            return 0;
        g.setFont(displayFont);
        g.setColor(colors[0], colors[1], colors[2]);
        // On list tabs 2 and 3 outside the popup, text without the bracket prefix is drawn whole
        // with no cutting or prefix and returns 0.
        if(tabIndex != 2 && tabIndex != 3 || screenState == 2 || prefix.equals("\u3010"))
        {
            // Example: with a 12 px glyph, 8 characters estimate 96 px; at width 60 mode 0 keeps
            // 60 / 12 = 5 characters, draws them, then draws the four-dot marker plus suffix after
            // the fifth character.
            int charWidth = displayFont.stringWidth("\u6977");
            int textLen = s.length() * charWidth;
            // Mode 0 never draws the prefix; only the suffix follows the text, after the marker
            // when cut or alone when withSuffix is set.
            if(mode == 0)
            {
                int subLen;
                if(width - textLen < 0)
                    subLen = width / charWidth;
                else
                    subLen = s.length();
                if(subLen != s.length())
                    g.drawString((new StringBuffer("....")).append(suffix).toString(), x + displayFont.substringWidth(s, 0, subLen), y, 0);
                else
                if(withSuffix)
                    g.drawString(suffix, x + displayFont.substringWidth(s, 0, subLen), y, 0);
                g.drawSubstring(s, 0, subLen, x, y, 0);
                return subLen;
            }
            if(mode == 1)
            {
                // Marquee: scroll back and forth over the overflowing width
                int overflow;
                // Overflow leaves one glyph of margin: 10 characters of 12 px in width 100 give
                // 120 - (100 - 12) = 32 px of travel.
                if(width - textLen < 0)
                    overflow = textLen - (width - charWidth);
                else
                    overflow = 0;
                String full = (new StringBuffer(String.valueOf(prefix))).append(s).append(suffix).toString();
                // Only the characters that can reach the visible width are drawn one by one,
                // shifted left by textScrollX; if all fit, the whole string is drawn once.
                int visible = (width + charWidth + textScrollX) / charWidth;
                if(visible <= full.length())
                {
                    for(int i = 0; i < visible; i++)
                        g.drawSubstring(full, i, 1, (x - textScrollX) + charWidth * i, y, 0);

                } else
                {
                    g.drawString(full, x - textScrollX, y, 0);
                }
                // textScrollX moves 1 px per call toward the overflow and back to 0, using the
                // shared textScrollBackFlag, so only one marquee at a time scrolls correctly;
                // callers reset both when the list or keys change.
                if(overflow != 0)
                    if(!textScrollBackFlag)
                    {
                        textScrollX++;
                        if(textScrollX >= overflow)
                            textScrollBackFlag = true;
                    } else
                    if(textScrollBackFlag)
                    {
                        textScrollX--;
                        if(textScrollX <= 0)
                            textScrollBackFlag = false;
                    }
                return overflow;
            }
            // Mode 2 and other modes draw prefix, text and suffix whole.
            g.drawString((new StringBuffer(String.valueOf(prefix))).append(s).append(suffix).toString(), x, y, 0);
            return 0;
        }
        g.drawString(s, x, y, 0);
        return 0;
    }

    /**
     * Fills each row from the segment with the same index in the loaded section: row[0][col] is
     * item name col, and row[1], row[2], and so on are replaced by parseItemInfo(0),
     * parseItemInfo(1), and so on, so their lengths come from the parser. The array is changed in
     * place and also returned.
     */
    private static String[][][] parseCommentFields(GameNetwork network, String data[][][], String section)
    {
        network.loadSection(section);
        for(int row = 0; row < data.length; row++)
        {
            network.selectSegment(row);
            // Only as many item names as row[0] has slots are read, four in every caller.
            for(int col = 0; col < data[row][0].length; col++)
                data[row][0][col] = network.getItemName(col);
            for(int col = 1; col < data[row].length; col++)
                data[row][col] = network.parseItemInfo(col - 1);
        }
        return data;
    }

    private void drawHeader(Graphics g)
    {
        String s = "\u73a9\u53cb\u793e\u533a";
        // The version string is drawn right after the title, which is drawn with its left edge 5
        // px right of the banner image.
        int versionX = topBanner.getWidth() + 7 + titleFont.stringWidth(s);
        g.setFont(titleFont);
        g.setColor(headerBgColor[0], headerBgColor[1], headerBgColor[2]);
        g.fillRect(0, 0, getWidth(), topBanner.getHeight() + 4);
        g.drawImage(topBanner, 2, 2, 0);
        g.setColor(titleTextColor[0], titleTextColor[1], titleTextColor[2]);
        g.drawString(s, topBanner.getWidth() + 5, 8, 0);
        g.setFont(normalFont);
        g.setColor(bottomBarColor[0], bottomBarColor[1], bottomBarColor[2]);
        g.fillRect(0, getHeight() - smallFont.getHeight(), getWidth(), smallFont.getHeight());
        g.setColor(titleTextColor[0], titleTextColor[1], titleTextColor[2]);
        g.drawString(version, versionX, 13, 0);
    }

    /**
     * Skipped while busy or in a popup. The closed menu shows only its two corner labels; when
     * open it either draws the items (menuReady) or animates the panel growing or shrinking from
     * the bottom-left corner.
     */
    private void drawMenu(Graphics g)
    {
        if(!busy && 2 != screenState)
        {
            g.setFont(smallFont);
            String s = "\u83dc\u5355";
            g.setColor(menuTextColor[0], menuTextColor[1], menuTextColor[2]);
            g.drawString(s, 0, getHeight() - smallFont.getHeight(), 0);
            // The right label offers closing while the menu is open and the default title
            // otherwise; its x uses the left label's width.
            String right;
            if(menuOpen)
                right = "\u8fd4\u56de";
            else
                right = "\u793e\u533a";
            g.drawString(right, getWidth() - smallFont.stringWidth(s) - 5, getHeight() - smallFont.getHeight(), 0);
            if(menuOpen)
            {
                int len = menuItems.length;
                g.setFont(normalFont);
                g.setColor(bottomBarColor[0], bottomBarColor[1], bottomBarColor[2]);
                // Items are stacked from one line above the bottom bar upward; each row is one
                // small-font line tall and as wide as the widest fixed label.
                if(menuReady)
                {
                    g.fillRect(0, getHeight() - smallFont.getHeight() * (len + 1), smallFont.stringWidth("\u63a8\u8350\u597d\u53cb") + 5, smallFont.getHeight() * len);
                    for(int i = 0; i < len; i++)
                    {
                        int h = getHeight() - smallFont.getHeight() * (len + 1) + smallFont.getHeight() * i;
                        if(menuSelection == i)
                        {
                            g.setColor(menuHighlightColor[0], menuHighlightColor[1], menuHighlightColor[2]);
                            g.fillRect(0, h, smallFont.stringWidth("\u63a8\u8350\u597d\u53cb"), smallFont.getHeight());
                            g.setColor(menuSelectedTextColor[0], menuSelectedTextColor[1], menuSelectedTextColor[2]);
                        } else
                        {
                            g.setColor(menuItemTextColor[0], menuItemTextColor[1], menuItemTextColor[2]);
                        }
                        g.drawString(menuItems[i], 0, h, 0);
                    }

                    return;
                }
                // Opening adds half the full height per frame: 4 items at 14 px give a target of
                // 56, reached after two frames (28, 56), when menuReady is set.
                int targetH = smallFont.getHeight() * len;
                // menuReady must be false here, or the item drawing above would have returned.
                if(menuExpanding)
                {
                    if(menuSlideY < targetH)
                        menuSlideY += targetH / 2;
                    if(menuSlideY >= targetH)
                    {
                        menuSlideY = targetH;
                        menuReady = true;
                    }
                } else
                {
                    // While closing, the main screen is redrawn under the shrinking panel, and the
                    // width and height each shrink by a third per frame.
                    drawTabs(g);
                    updatePanel(g);
                    drawHeader(g);
                    g.setColor(bottomBarColor[0], bottomBarColor[1], bottomBarColor[2]);
                    if(menuSlideX > 0)
                        menuSlideX -= smallFont.stringWidth("\u63a8\u8350\u597d\u53cb") / 3;
                    if(menuSlideY > 0)
                        menuSlideY -= targetH / 3;
                    // The close finishes only when both sizes reach 0; menuReady is set again so
                    // the next open starts from a known state.
                    if(menuSlideX <= 0 && menuSlideY <= 0)
                    {
                        menuSlideY = 0;
                        menuSlideX = 0;
                        menuOpen = false;
                        menuReady = true;
                    }
                }
                g.fillRect(0, getHeight() - menuSlideY, menuSlideX, menuSlideY);
            }
        }
    }

    /**
     * Only the height animates on open; the width is set to full at once.
     */
    private void openMenu()
    {
        menuSlideY = 0;
        menuSlideX = smallFont.stringWidth("\u63a8\u8350\u597d\u53cb") + 5;
        menuExpanding = true;
        menuReady = false;
    }

    /**
     * Starts the close animation; menuOpen stays true until drawMenu finishes shrinking the panel.
     */
    private void closeMenu()
    {
        menuExpanding = false;
        menuReady = false;
    }

    /**
     * Closes the menu at once, with no animation.
     */
    private void resetMenuState()
    {
        menuExpanding = false;
        menuSlideY = 0;
        menuSlideX = 0;
        menuOpen = false;
    }

    /**
     * Animates and draws the panel under the header for the panel states, and draws the panel once
     * for the list states. The return value is always false.
     */
    private boolean updatePanel(Graphics g)
    {
        int y = topBanner.getHeight() + infoBarHeight;
        contentTop = y + 5;
        int maxHeight = smallFont.getHeight() * 3 + 17;
        // Cached credentials are applied on the first frame only; empty entries keep the current
        // text.
        if(pendingFields != null)
        {
            if(!pendingFields[0].equals(""))
                accountName = pendingFields[0];
            if(!pendingFields[1].equals(""))
                passwordText = pendingFields[1];
            pendingFields = null;
        }
        switch(menuState)
        {
        case 0:
        {
            // Grows by a quarter of the full height per frame, then clamps: with a 14 px font the
            // full height is 59, the steps run 14, 28, 42, 56, 70, and the next frame clamps to 59
            // and draws the fields.
            int current;
            if(panelHeight < maxHeight)
            {
                panelHeight += maxHeight / 4;
                current = panelHeight;
            } else
            {
                panelHeight = maxHeight;
                current = maxHeight;
            }
            // Until the panel reaches full size only its background is filled; the fields appear
            // on the frame it clamps.
            if(maxHeight != current)
            {
                g.setColor(listBgColor[0], listBgColor[1], listBgColor[2]);
                g.fillRect(0, y, getWidth(), panelHeight);
                break;
            }
            drawLoginFields(g);
            break;
        }

        // Shrinks by the same quarter steps until the height is at most one line plus 6, then
        // fixes it at one line plus 5. current is set to the full height only to reuse the
        // "finished" test below.
        case 1:
        {
            int current;
            if(panelHeight > smallFont.getHeight() + 6)
            {
                panelHeight -= maxHeight / 4;
                current = panelHeight;
            } else
            {
                panelHeight = smallFont.getHeight() + 5;
                current = maxHeight;
            }
            if(maxHeight != current)
            {
                g.setColor(listBgColor[0], listBgColor[1], listBgColor[2]);
                g.fillRect(0, y, getWidth(), panelHeight);
                break;
            }
            drawInfoPanel(g, y);
            break;
        }

        // In the list states the panel is drawn once after focus enters the list. drawnFlag is
        // cleared again by enterTabStrip and by the down key.
        case 3:
            // Returning from the info panel redraws it; returning from the login panel redraws the
            // login fields.
            if(!drawnFlag && previousState == 1)
            {
                drawInfoPanel(g, y);
                drawnFlag = true;
                break;
            }
            if(!drawnFlag)
            {
                drawLoginFields(g);
                drawnFlag = true;
            }
            break;

        default:
            break;
        }
        return false;
    }

    /**
     * Draws the online-count line under the banner and scrolls it left and back when it is wider
     * than the screen; infoBarHeight is set here, so other layouts depend on this running first.
     */
    private void drawInfoTicker(Graphics g)
    {
        g.setColor(listBgColor[0], listBgColor[1], listBgColor[2]);
        g.fillRect(0, topBanner.getHeight() + 4, getWidth(), infoBarHeight + 1);
        g.setFont(normalFont);
        g.setColor(textColor[0], textColor[1], textColor[2]);
        // The count is read from section s0, segment 2, item 0, once per main-screen redraw (paint
        // case 0 clears the flag).
        if(onlineCountLoaded == 0)
        {
            onlineCountLoaded = 1;
            client.loadSection("s0");
            client.selectSegment(2);
            onlineCountText = client.getItemName(0);
        }
        int pos = topBanner.getHeight() + 5;
        int prefixWidth = normalFont.stringWidth("\u73b0\u5728\u6709");
        // A count of "0" is shown as "??".
        if(onlineCountText.equals("0"))
            onlineCountText = "??";
        g.setColor(textColor[0], textColor[1], textColor[2]);
        String s1 = (new StringBuffer("\u73b0\u5728\u6709")).append(onlineCountText).append("\u4f4d\u771f\u5b9e\u73a9\u53cb\u5728\u966a\u4f60\u4e00\u8d77\u73a9\uff01").toString();
        infoBarHeight = smallFont.getHeight() + 5;
        g.drawString(s1, marqueeX, pos, 0);
        g.setFont(smallFont);
        // When the count is focused it is highlighted and the line stops scrolling at x 0 so the
        // highlight stays in view.
        if(focusField == 0)
        {
            g.setColor(highlightColor[0], highlightColor[1], highlightColor[2]);
            g.fillRect(prefixWidth + marqueeX, pos, normalFont.stringWidth(onlineCountText), normalFont.getHeight());
            g.setColor(selectedTextColor[0], selectedTextColor[1], selectedTextColor[2]);
        } else
        {
            g.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
        }
        g.drawString(onlineCountText, prefixWidth + marqueeX, pos, 0);
        if(focusField == 0)
        {
            marqueeX = 0;
            return;
        }
        // dx is how far the text overhangs the screen; marqueeX runs 1 px per frame from 0 down to
        // -dx and back, turning at each end.
        int dx = normalFont.stringWidth(s1) - getWidth();
        if(dx > 0)
        {
            if(marqueeBack)
            {
                if(marqueeX > -dx)
                {
                    marqueeX--;
                    return;
                }
                marqueeBack = false;
                return;
            }
            if(marqueeX < 0)
            {
                marqueeX++;
                return;
            }
            marqueeBack = true;
        }
    }

    /**
     * Draws the logged-in panel: the nickname-and-level line as a marquee on the left, and the
     * info label, plus the activate label when the account is not activated, right-aligned on the
     * same line. The texts are stored so paint case 1 can redraw the marquee alone.
     */
    private void drawInfoPanel(Graphics g, int start)
    {
        String s = "\u4fe1\u606f";
        String s1 = "";
        String levelLabel = "\u7b49\u7ea7\uff1a";
        // The activate label exists only before activation; it also shifts the info label left by
        // its width.
        if(!activated)
            s1 = "\u6fc0\u6d3b";
        // Profile values are read from section s9 segment 0 once and kept in infoLines for every
        // later frame.
        if(infoLines == null)
        {
            String lines[] = new String[5];
            client.loadSection(lookupKey9);
            client.selectSegment(0);
            lines[0] = client.getItemName(0);
            lines[1] = client.getItemName(1);
            lines[2] = client.getItemName(2);
            lines[3] = client.getItemName(3);
            lines[4] = client.getItemName(4);
            userInfo = client.parseItemInfo(0);
            infoLines = lines;
        }
        // Assumes at least five entries in infoLines.
        String nickname = infoLines[0];
        String level = infoLines[4];
        infoBarY = start + 4;
        drawInfoTicker(g);
        g.setColor(listBgColor[0], listBgColor[1], listBgColor[2]);
        g.fillRect(0, start, getWidth(), panelHeight);
        // Focus 1 highlights the info label and focus 2 the activate label, and only while focus
        // is in the info panel.
        if(focusField == 1 && menuState == 1)
        {
            g.setColor(highlightColor[0], highlightColor[1], highlightColor[2]);
            g.fillRect(getWidth() - smallFont.stringWidth((new StringBuffer(String.valueOf(s))).append(s1).toString()) - 5, infoBarY, smallFont.stringWidth(s), smallFont.getHeight());
            g.setColor(selectedTextColor[0], selectedTextColor[1], selectedTextColor[2]);
        } else
        {
            g.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
        }
        g.setFont(smallFont);
        g.drawString(s, getWidth() - smallFont.stringWidth((new StringBuffer(String.valueOf(s))).append(s1).toString()) - 5, infoBarY, 0);
        if(!activated)
        {
            if(focusField == 2 && menuState == 1)
            {
                g.setColor(highlightColor[0], highlightColor[1], highlightColor[2]);
                g.fillRect(getWidth() - smallFont.stringWidth(s1) - 2, infoBarY, smallFont.stringWidth(s1), smallFont.getHeight());
                g.setColor(selectedTextColor[0], selectedTextColor[1], selectedTextColor[2]);
            } else
            {
                g.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
            }
            g.setFont(smallFont);
            g.drawString(s1, getWidth() - smallFont.stringWidth(s1) - 2, infoBarY, 0);
        }
        g.setFont(normalFont);
        // The label text is measured so the marquee width stops 15 px short of the right-aligned
        // labels.
        infoLineText = (new StringBuffer(String.valueOf(nickname))).append(levelLabel).append(level).toString().trim();
        infoLabelText = (new StringBuffer(String.valueOf(s1))).append(s).toString();
        drawText(g, infoLineText, 0, infoBarY, getWidth() - normalFont.stringWidth(infoLabelText) - 15, false, "", "", 1, normalFont, textColor);
    }

    /**
     * Clears and lays out the area below the panel: the tab-strip band, title band and content
     * band move with slideOffset, then the tab glyphs are drawn and the current tab's list is
     * loaded or drawn.
     */
    private void drawTabs(Graphics g)
    {
        // Full slide distance is three small-font lines plus 18 px, and each frame moves a tenth
        // of it.
        int tempHeight = smallFont.getHeight() * 3 + 18;
        int y = topBanner.getHeight() + infoBarHeight + 2;
        switch(menuState)
        {
        // Login state: the strip slides down to make room for the full login panel; slideUp false
        // tells later code to redraw the login fields.
        case 0:
            if(slideOffset < tempHeight)
            {
                slideOffset += tempHeight / 10;
            } else
            {
                slideOffset = tempHeight;
                slideDone = true;
                slideUp = false;
            }
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(tabColor[0], tabColor[1], tabColor[2]);
            g.fillRect(0, y + 5 + slideOffset, getWidth(), smallFont.getHeight());
            break;

        // Info state: the strip slides up to one line below the shorter info panel; slideUp true
        // tells later code to redraw the info panel.
        case 1:
        {
            int minHeight = smallFont.getHeight();
            if(slideOffset > minHeight)
            {
                slideOffset -= tempHeight / 10;
            } else
            {
                slideOffset = minHeight;
                slideDone = true;
                slideUp = true;
            }
            g.setColor(0xffffff);
            g.fillRect(0, 0, getWidth(), getHeight());
            break;
        }

        default:
            break;
        }
        g.setColor(tabColor[0], tabColor[1], tabColor[2]);
        g.fillRect(0, y + 2 + slideOffset, getWidth(), smallFont.getHeight() + 3);
        g.setColor(titleBarColor[0], titleBarColor[1], titleBarColor[2]);
        g.fillRect(0, y + 5 + slideOffset + smallFont.getHeight(), getWidth(), smallFont.getHeight());
        g.setColor(contentBgColor[0], contentBgColor[1], contentBgColor[2]);
        g.fillRect(0, y + 5 + slideOffset + (smallFont.getHeight() << 1) + 1, getWidth(), getHeight() - (y + slideOffset));
        g.setColor(0xffffff);
        g.drawLine(0, y - infoBarHeight, getWidth(), y - infoBarHeight);
        g.drawLine(0, y + 4 + slideOffset, getWidth(), y + 4 + slideOffset);
        g.drawLine(0, y + 5 + slideOffset + smallFont.getHeight(), getWidth(), y + 5 + slideOffset + smallFont.getHeight());
        g.drawLine(0, y + 5 + (smallFont.getHeight() << 1) + slideOffset, getWidth(), y + 5 + (smallFont.getHeight() << 1) + slideOffset);
        // Tab 0 scrolled to the top gets an extra divider four lines below the strip.
        if(tabIndex == 0 && scrollTop == 0)
            g.drawLine(0, y + 5 + (smallFont.getHeight() << 2) + slideOffset, getWidth(), y + 5 + (smallFont.getHeight() << 2) + slideOffset);
        int stripY = y + 5 + slideOffset;
        int target = sliderIndex;
        g.setFont(normalFont);
        g.setColor(0xffffff);
        g.drawLine(0, stripY + smallFont.getHeight(), getWidth(), stripY + smallFont.getHeight());
        // Each tab cell is a font-height square plus 10 px of spacing, and stripX centres one
        // cell. Tab i sits at stripX + 4 + i * tabWidth + slideX, so slideX = -(i * tabWidth)
        // brings tab i to the centre.
        tabWidth = smallFont.getHeight() + 10;
        int stripX = (getWidth() - tabWidth) / 2;
        boolean slideFinished;
        switch(menuState)
        {
        case 3:
        case 4:
            // In the tab and list states the centred tab is filled with the arrow colour and
            // boxed, and the arrows show only toward tabs that exist (left when target > 0, right
            // when target < 4).
            for(int i = 0; i < 5; i++)
            {
                if(slideX == -(i * tabWidth))
                    g.setColor(arrowColor[0], arrowColor[1], arrowColor[2]);
                else
                    g.setColor(arrowBgColor[0], arrowBgColor[1], arrowBgColor[2]);
                g.fillRect(stripX + 4 + tabWidth * i + slideX, stripY, smallFont.getHeight(), smallFont.getHeight());
                if(slideX == -(i * tabWidth))
                {
                    g.setColor(arrowColor[0], arrowColor[1], arrowColor[2]);
                    for(int j = 0; j < 3; j++)
                    {
                        if(target > 0)
                            g.drawLine(stripX + j, stripY - j + smallFont.getHeight() / 2, stripX + j, stripY + j + smallFont.getHeight() / 2);
                        if(target < 4)
                            g.drawLine(stripX + 6 + j + smallFont.getHeight(), stripY + 2 - j + smallFont.getHeight() / 2, stripX + 6 + j + smallFont.getHeight(), stripY - 2 + j + smallFont.getHeight() / 2);
                    }

                    g.setColor(arrowBorderColor[0], arrowBorderColor[1], arrowBorderColor[2]);
                    g.drawRect(stripX + 4, stripY, smallFont.getHeight(), smallFont.getHeight());
                }
                g.setColor(0xffffff);
                g.drawChar(tabChars[i], stripX + 6 + tabWidth * i + slideX, stripY, 0);
            }

            // The slide moves a quarter cell per frame and snaps when it reaches or passes the
            // target: with a 24 px cell, tab 0 to 1 runs 0, -6, -12, -18, -24, and the next frame
            // settles. slideFinished is true only on that settling frame.
            if(scrolling)
            {
                // A target below the settled tab means moving right, so slideX increases.
                if(settledIndex > target)
                {
                    if(slideX < -(target * tabWidth))
                    {
                        slideX += tabWidth / 4;
                        slideFinished = false;
                        break;
                    }
                    settledIndex = (byte)target;
                    scrolling = false;
                    slideX = -(target * tabWidth);
                    slideFinished = true;
                    break;
                }
                if(slideX > -(target * tabWidth))
                {
                    slideX -= tabWidth / 4;
                    slideFinished = false;
                    break;
                }
                settledIndex = (byte)target;
                scrolling = false;
                slideX = -(target * tabWidth);
                slideFinished = true;
                break;
            }
            slideFinished = false;
            break;

        default:
            for(int i = 0; i < 5; i++)
            {
                g.setColor(arrowBgColor[0], arrowBgColor[1], arrowBgColor[2]);
                g.fillRect(stripX + 4 + tabWidth * i + slideX, stripY, smallFont.getHeight(), smallFont.getHeight());
                g.setColor(0xffffff);
                g.drawChar(tabChars[i], stripX + 6 + tabWidth * i + slideX, stripY, 0);
            }

            slideFinished = false;
            break;
        }
        // The tab index comes from the settled offset; a changed tab resets loadStage, so its list
        // is loaded on this frame's pass below.
        if(slideFinished)
        {
            try
            {
                tabIndex = Math.abs(slideX) / tabWidth;
                if(tabIndex != lastTabIndex)
                {
                    loadStage = 0;
                    lastTabIndex = tabIndex;
                }
            }
            catch(Exception e) { }
        }
        // Stage 0 loads data and returns without drawing the list; stage 1 draws it on this and
        // every later frame until the tab changes again.
        switch(loadStage)
        {
        case 0:
        {
            // Row markers and list data are rebuilt for each tab load.
            rowMarks = null;
            rowMarks = new byte[10];
            commentData = null;
            for(int i = 0; i < rowMarks.length; i++)
                rowMarks[i] = -1;

            String rows[][][];
            // Tab 0 is read into 7 rows and the others into 10; rowSuffixes and rowMarks have 10
            // slots, which covers both.
            if(tabIndex == 0)
                rows = new String[7][5][4];
            else
                rows = new String[10][4][4];
            try
            {
                commentData = parseCommentFields(client, rows, commentKeys[tabIndex]);
            }
            catch(Exception e)
            {
                // If parsing fails, the exception text is added to the title, and the title is
                // then overwritten just below. The list is drawn empty.
                commentTitle = (new StringBuffer(String.valueOf(commentTitle))).append(e).toString();
                commentData = new String[0][][];
            }
            // Tab 0's title is built from gameName, and the others come from tabNames, shifted by
            // one.
            if(tabIndex == 0)
                commentTitle = (new StringBuffer("\u5bf9\u300a")).append(gameName).append("\u300b\u7684\u8bc4\u8bba").toString();
            else
                commentTitle = tabNames[tabIndex - 1];
            loadStage++;
            return;
        }

        case 1:
        {
            g.setColor(0);
            g.setFont(normalFont);
            // The title sits one line below the top of the tab strip and is drawn whole (mode 2)
            // between bracket marks.
            commentY = y + 6 + smallFont.getHeight() + slideOffset;
            drawText(g, commentTitle, 0, commentY, getWidth(), false, "\u3010", "\u3011", 2, normalFont, quoteColor);
            boolean twoLines;
            String prefix;
            if(tabIndex == 0)
            {
                twoLines = true;
                prefix = "\u8bf4";
            } else
            {
                twoLines = false;
                prefix = "";
            }
            // The list starts two lines below the strip and stops 15 px short of the right edge,
            // leaving room for the scroll bar.
            drawCommentList(g, commentData, 0, y + 6 + (smallFont.getHeight() << 1) + slideOffset - 2, getWidth() - 15, twoLines, prefix, "");
            // In the panel states the screen goes idle (state 1) only after the slide finishes; in
            // the list states the panel is redrawn over the list and the screen goes idle at once.
            if(menuState != 3 && menuState != 4 || scrolling)
            {
                if(slideDone)
                {
                    slideDone = false;
                    screenState = 1;
                }
            } else
            {
                if(slideUp)
                    drawInfoPanel(g, topBanner.getHeight() + infoBarHeight);
                else
                    drawLoginFields(g);
                screenState = 1;
            }
            // Restarts the shared marquee from the left for the new frame's text.
            textScrollBackFlag = false;
            textScrollX = 0;
            System.gc();
            break;
        }

        default:
            break;
        }
    }

    /**
     * Returns list selection to the first row with no link focus and scroll at the top; used when
     * leaving a list for another tab.
     */
    private void resetSelection()
    {
        selectedSub = 0;
        selectedRow = 0;
        focusRow = -1;
        savedFocus = -1;
        savedRow = 0;
        scrollTop = 0;
    }

    /**
     * Draws the account and password boxes and the bottom tabs; the positions computed here
     * (labelX, inputWidth, inputHeight, fieldSpacing, tabY) are the same ones pointerPressed
     * hit-tests.
     */
    private void drawLoginFields(Graphics g)
    {
        String s = "\u8d26\u53f7";
        String s1 = "\u5bc6\u7801";
        drawInfoTicker(g);
        // Boxes start 10 px after the account label and are as wide as twelve '8' characters in
        // the small font.
        labelX = 10 + smallFont.stringWidth(s);
        inputWidth = smallFont.stringWidth("888888888888");
        inputHeight = smallFont.getHeight();
        fieldSpacing = smallFont.getHeight() + 10;
        g.setColor(listBgColor[0], listBgColor[1], listBgColor[2]);
        g.fillRect(0, contentTop, getWidth(), panelHeight);
        g.setFont(normalFont);
        g.setColor(textColor[0], textColor[1], textColor[2]);
        g.drawString(s, 5, contentTop + 5, 0);
        g.drawString(s1, 5, contentTop + fieldSpacing, 0);
        g.setFont(smallFont);
        if(focusField == 1)
            g.setColor(inputFocusColor[0], inputFocusColor[1], inputFocusColor[2]);
        else
            g.setColor(inputColor[0], inputColor[1], inputColor[2]);
        g.fillRect(labelX, contentTop + 5, inputWidth, inputHeight);
        if(focusField == 2)
            g.setColor(inputFocusColor[0], inputFocusColor[1], inputFocusColor[2]);
        else
            g.setColor(inputColor[0], inputColor[1], inputColor[2]);
        g.fillRect(labelX, contentTop + fieldSpacing, inputWidth, inputHeight);
        g.setColor(borderColor[0], borderColor[1], borderColor[2]);
        g.drawRect(labelX, contentTop + 5, inputWidth, inputHeight);
        g.drawRect(labelX, contentTop + fieldSpacing, inputWidth, inputHeight);
        g.setColor(0);
        g.setFont(normalFont);
        g.drawString(accountName, labelX + 2, contentTop + 6, 0);
        // The password is shown as six asterisks whatever its length.
        if(!passwordText.equals("") && passwordText != null)
            g.drawString("******", labelX + 2, contentTop + fieldSpacing + 1, 0);
        g.setFont(smallFont);
        tabY = contentTop + fieldSpacing + smallFont.getHeight() + 5;
        // Bottom tab i sits at 10 + (its own width + 5) * i; pointerPressed uses the same formula,
        // so the hit boxes line up with the drawn labels.
        for(int i = 0; i < bottomTabs.length; i++)
        {
            if(focusField == i + 3)
            {
                g.setColor(highlightColor[0], highlightColor[1], highlightColor[2]);
                g.fillRect(10 + (smallFont.stringWidth(bottomTabs[i]) + 5) * i, tabY, smallFont.stringWidth(bottomTabs[i]), smallFont.getHeight());
                g.setColor(selectedTextColor[0], selectedTextColor[1], selectedTextColor[2]);
            } else
            {
                g.setColor(normalTextColor[0], normalTextColor[1], normalTextColor[2]);
            }
            g.drawString(bottomTabs[i], 10 + (smallFont.stringWidth(bottomTabs[i]) + 5) * i, tabY, 0);
        }

    }

    /**
     * With the menu open outside a popup it only resets the selection to the first item; otherwise
     * it closes the popup or menu and returns to the main screen, clearing list selection after
     * the profile popup or its sub-tabs.
     */
    private void handleMenuBack()
    {
        if(menuOpen && screenState != 2)
        {
            menuSelection = 0;
        } else
        {
            menuSelection = -1;
            screenState = 0;
            defaultTab = "\u793e\u533a";
            titleText = defaultTab;
            resetMenuState();
            if(currentTab.equals("\u4e2a\u4eba\u4e2d\u5fc3") || currentTab.equals(profileSubTabs[0]) || currentTab.equals(profileSubTabs[1]) || currentTab.equals(profileSubTabs[2]))
            {
                selectedRow = -1;
                focusRow = -1;
            }
        }
        // Runs on every back action: the saved and current tab strings and the client's picture
        // are cleared.
        prevTab = "";
        currentTab = "";
        client.picture = null;
    }

    /**
     * Called with every translated key before other handling, and directly with 8 for a menu item.
     * Key 6 runs the popup's left-button link chosen by titleText, key 7 closes the menu or opens
     * the community page, and key 8 opens the game's comment page.
     */
    private void openWebLink(int key)
    {
        if(userInfo == null)
        {
            userInfo = new String[2];
            userInfo[1] = "";
            userInfo[0] = "";
        }
        // Every link starts from the first host in client.hosts with userInfo[1] as the user
        // parameter; userInfo is given empty strings first when it is still null.
        String mainUrl = (new StringBuffer("http://")).append(client.hosts[0]).append("/zj.aspx?user=").append(userInfo[1]).toString();
        switch(key)
        {
        // With the default title outside a popup, none of the inner labels match and the method
        // returns, so the left soft key on the main screen opens nothing here.
        case 6:
        {
            String url;
            // The edit label, or the default title inside a popup, opens the user's own page with
            // an empty id.
            if(!titleText.equals("\u4fee\u6539") && (!titleText.equals("\u793e\u533a") || screenState != 2))
            {
                if(titleText.equals("\u4e0b\u8f7d"))
                {
                    url = (new StringBuffer(String.valueOf(mainUrl))).append("&page=/g/dp.aspx&cs=gid&dy=").append(commentData[selectedComment][1][1]).toString();
                } else
                if(titleText.equals("\u52a0\u4e3a\u597d\u53cb"))
                {
                    url = (new StringBuffer(String.valueOf(mainUrl))).append("&page=/user/goodf.aspx&cs=user&dy=").append(commentData[selectedComment][1][1]).toString();
                } else
                {
                    if(!titleText.equals(profileReplyTabs[0]))
                    {
                        // The connect label comes from the network notice; pressing it sets
                        // requestPending so the step stored by navigate is sent.
                        if(titleText.equals("\u8fde\u63a5"))
                            requestPending = true;
                        return;
                    }
                    url = (new StringBuffer(String.valueOf(mainUrl))).append("&page=/user/show.aspx&cs=sid&dy=").append(listData[selectedRow][1][1]).toString();
                }
            } else
            {
                url = (new StringBuffer(String.valueOf(mainUrl))).append("&page=logdo.aspx&cs=uid&dy=").toString();
            }
            // After handing the link to the platform, the thread sleeps for one second; failures
            // are printed and ignored.
            try
            {
                midlet.platformRequest(url);
                Thread.sleep(1000L);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            break;
        }

        // closeMenu leaves menuOpen set, so this branch sets the selection back to the first item
        // and drawMenu finishes the close.
        case 7:
            if(menuOpen)
            {
                closeMenu();
                if(!menuOpen)
                {
                    menuSelection = -1;
                    screenState = 0;
                    defaultTab = "\u793e\u533a";
                    return;
                }
                menuSelection = 0;
                return;
            }
            // Outside the menu and popup, the right soft key opens the app's URL property, or a
            // default page for this user when the property is missing or equals the fixed default
            // address.
            if(titleText.equals("\u793e\u533a") && screenState != 2)
            {
                String appProperty = midlet.getAppProperty("URL");
                String homeUrl = (new StringBuffer("http://community.example/zj.aspx?user=")).append(userInfo[1]).append("&page=logdo.aspx&cs=user&dy=").toString();
                String target;
                if(appProperty == null)
                    target = homeUrl;
                else
                if(appProperty.equals("http://community.example"))
                    target = homeUrl;
                else
                    target = appProperty;
                try
                {
                    midlet.platformRequest(target);
                    Thread.sleep(1000L);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                return;
            }
            break;

        // The game id is item 0 of section s0, segment 0, the same source the rating link uses.
        case 8:
        {
            client.loadSection("s0");
            client.selectSegment(0);
            String gid = client.getItemName(0);
            String url = (new StringBuffer(String.valueOf(mainUrl))).append("&page=/g/pl.aspx&cs=gid&dy=").append(gid).toString();
            try
            {
                midlet.platformRequest(url);
                Thread.sleep(1000L);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            break;
        }

        default:
            break;
        }
    }

    public final void keyPressed(int keyCode)
    {
        // Translate soft and direction key codes into the internal key numbers 1..7
        int key = keyCode == keyMapSix[keyMapIndex] ? 6
                : keyCode == keyMapSeven[keyMapIndex] ? 7
                : keyCode == keyMapFive[keyMapIndex] ? 5
                : keyCode == keyMapThree[keyMapIndex] ? 3
                : keyCode == keyMapFour[keyMapIndex] ? 4
                : keyCode == keyMapOne[keyMapIndex] ? 1
                : keyCode == keyMapTwo[keyMapIndex] ? 2 : keyCode;
        // Any key restarts the marquee from the left.
        textScrollX = 0;
        // Keys are ignored while the popup is still growing, while codes 18, 12 or 33 wait for
        // their follow-up form, during an invite, and while a request is busy.
        if(screenState == 2 && subState < 2)
            return;
        if(errorCode == 18 || errorCode == 12 || errorCode == 33 || inviting)
            return;
        if(busy)
            return;
        // The soft-key links run before menu handling, so the left soft key both runs the popup's
        // left action and toggles the menu below.
        openWebLink(key);
        if(scrolling)
            return;
        // Leaving states 1, 3 or 4 for 0 makes the next frame redraw the whole main screen.
        if(screenState != 2)
            screenState = 0;
        boolean menuHandled;
        switch(key)
        {
        // Key codes 50, 52, 53, 54 and 56 are Canvas.KEY_NUM2, KEY_NUM4, KEY_NUM5, KEY_NUM6 and
        // KEY_NUM8, so the number pad mirrors the direction keys.
        case 1:
        case 50:
            if(menuOpen && menuReady)
            {
                if(menuSelection > 0)
                    menuSelection--;
                menuHandled = true;
                break;
            }
            menuHandled = menuOpen;
            break;

        case 2:
        case 56:
            if(menuOpen && menuReady)
            {
                int itemCount = menuItems.length;
                if(menuSelection < itemCount - 1)
                    menuSelection++;
                menuHandled = true;
                break;
            }
            menuHandled = menuOpen;
            break;

        // Item 0 refreshes (action 0 when logged in, 1 otherwise). With 4 items, 1 to 3 are the
        // game-beaten form, the friend form and exit; with 5 items, the comment page comes first
        // and the rest shift down by one.
        case 5:
        case 53:
            if(menuOpen && menuReady)
            {
                if(menuSelection == 0)
                {
                    if(loggedIn)
                        navigate(false, 0);
                    else
                        navigate(false, 1);
                } else
                if(menuSelection == 1)
                {
                    if(menuItems.length == 4)
                        showGameBeatenForm();
                    else
                        openWebLink(8);
                } else
                if(menuSelection == 2)
                {
                    if(menuItems.length == 4)
                        showFriendForm();
                    else
                        showGameBeatenForm();
                } else
                if(menuSelection == 3)
                {
                    // Exit closes the menu instantly and shows the game's own screen; the repaint
                    // thread keeps running.
                    if(menuItems.length == 4)
                    {
                        resetMenuState();
                        Display.getDisplay(midlet).setCurrent(returnDisplayable);
                        Thread.yield();
                    } else
                    {
                        showFriendForm();
                    }
                } else
                if(menuSelection == 4 && menuItems.length == 5)
                {
                    resetMenuState();
                    Display.getDisplay(midlet).setCurrent(returnDisplayable);
                    Thread.yield();
                }
                menuHandled = true;
                break;
            }
            menuHandled = menuOpen;
            break;

        // The left soft key toggles the menu outside popups and always resets the selection and
        // title.
        case 6:
            if(screenState != 2)
            {
                if(!menuExpanding)
                {
                    openMenu();
                    menuOpen = true;
                } else
                {
                    closeMenu();
                }
                menuSelection = 0;
                defaultTab = "\u793e\u533a";
                titleText = defaultTab;
            }
            menuHandled = menuOpen;
            break;

        case 7:
            handleMenuBack();
            menuHandled = menuOpen;
            break;

        default:
            menuHandled = menuOpen;
            break;
        }
        // While the menu is open it takes every key.
        if(menuHandled)
            return;
        // Popup keys: the pager scrolls and redraws. Because a non-null pager sets subState to 2
        // first, the row and sub-tab moves below apply only to the profile popup, where the pager
        // is null.
        if(screenState == 2)
        {
            if(panel != null)
            {
                subState = 2;
                panel.scroll(key);
            }
            if(subState == 4)
            {
                switch(key)
                {
                case 1:
                case 50:
                    if(selectedRow > 0)
                    {
                        selectedRow--;
                        subState = 2;
                        rowCount = 0;
                        return;
                    }
                    // Up from the first row with no link focused returns focus to the sub-tab
                    // labels.
                    if(focusRow == -1)
                    {
                        selectedRow = -1;
                        focusRow = -1;
                        selectedTab = (byte)selectedSub;
                        subState = 2;
                        rowCount = 0;
                        return;
                    }
                    break;

                case 2:
                case 56:
                    // Down is bounded by the rows drawn last frame; selectedTab -1 marks that
                    // focus has left the labels, which blocks left and right.
                    if(selectedRow < rowCount - 1 && rowCount > 0 && focusRow == -1)
                    {
                        selectedRow++;
                        subState = 2;
                        rowCount = 0;
                        selectedTab = -1;
                    }
                    break;

                case 3:
                case 52:
                    // Left and right change sub-tab only while the labels are focused, and
                    // selectedSub stays within profileTabNames.
                    if(selectedSub > 0 && selectedTab >= 0)
                    {
                        selectedSub--;
                        subState = 2;
                        selectedTab = (byte)selectedSub;
                        selectedRow = -1;
                        rowCount = 0;
                        return;
                    }
                    break;

                case 4:
                case 54:
                    if(selectedSub < profileTabNames.length - 1 && selectedTab >= 0)
                    {
                        selectedSub++;
                        subState = 2;
                        selectedTab = (byte)selectedSub;
                        selectedRow = -1;
                        rowCount = 0;
                        return;
                    }
                    break;

                case 5:
                case 53:
                    // Rows are counted only by drawCommentList, which runs only for sub-tabs 1 to
                    // 3, so selectedSub - 1 is 0 to 2 here. The row's [1][1] id becomes the
                    // request target: sub-tab 2 sends action 3, and sub-tabs 1 and 3 send action
                    // 6.
                    if(selectedRow >= 0 && selectedRow < rowCount)
                    {
                        currentTab = profileSubTabs[selectedSub - 1];
                        subState = 0;
                        client.targetId = listData[selectedRow][1][1];
                        defaultTab = profileReplyTabs[selectedSub - 1];
                        if(selectedSub == 2)
                        {
                            navigate(false, 3);
                            return;
                        }
                        if(selectedSub != 3 && selectedSub != 1)
                            break;
                        navigate(false, 6);
                        return;
                    }
                    break;

                default:
                    break;
                }
            }
            return;
        }
        // Main-screen keys; what they move depends on menuState.
        switch(key)
        {
        case 1:
        case 50:
            if(1 == menuState)
            {
                if(focusField > 0)
                {
                    focusField--;
                    return;
                }
                break;
            }
            if(menuState == 0)
            {
                if(focusField > 0)
                {
                    focusField--;
                    return;
                }
                break;
            }
            // Up from the tab strip returns to the panel: the login panel focuses its last bottom
            // tab (bottomTabs.length + 2), and the info panel focuses the info label when
            // activated or the activate label otherwise.
            if(menuState == 3)
            {
                if(!scrolling)
                {
                    menuState = previousState;
                    if(previousState == 0)
                    {
                        focusField = bottomTabs.length + 2;
                        return;
                    }
                    if(activated)
                    {
                        focusField = 1;
                        return;
                    }
                    focusField = 2;
                    return;
                }
                break;
            }
            // Up in a list. On tab 0 focus alternates between a row's name (selectedRow) and a
            // link line (focusRow), with savedRow and savedFocus keeping the other while it is
            // cleared. Other tabs force keyFlag to 1 so each press moves up a row, and leaving row
            // 0 returns to the tab strip.
            if(menuState == 4)
            {
                if(tabIndex != 0)
                    keyFlag = 1;
                if(selectedRow > 0 && tabIndex == 0)
                {
                    savedRow = selectedRow;
                    selectedRow = -1;
                    if(focusRow == -1)
                        focusRow = savedFocus;
                    if(focusRow <= scrollTop && keyFlag != 0 && scrollTop > 0)
                        scrollTop--;
                    if(focusRow > 0 && keyFlag != 0)
                        focusRow--;
                } else
                if(focusRow >= 0 || tabIndex != 0)
                {
                    savedFocus = focusRow;
                    focusRow = -1;
                    if(selectedRow == -1)
                        selectedRow = savedRow;
                    if(selectedRow <= scrollTop && savedFocus != scrollMax + pageRows - scrollMode && keyFlag != 0 && scrollTop > 0)
                        scrollTop--;
                    if(selectedRow > 0 && savedFocus != scrollMax + pageRows - scrollMode && keyFlag != 0)
                        selectedRow--;
                    else
                    if(tabIndex != 0 && keyFlag != 0)
                    {
                        menuState = 3;
                        selectedRow = -1;
                        focusRow = -1;
                    }
                } else
                {
                    menuState = 3;
                    selectedRow = -1;
                    focusRow = -1;
                }
                // Records the direction so a following down press first swaps back rather than
                // stepping.
                keyFlag = 1;
                return;
            }
            break;

        // Down moves focus forward: through the login fields and bottom tabs, through the info
        // labels, from the strip into the list, and through rows, scrolling when the selection
        // passes the visible page.
        case 2:
        case 56:
            if(menuState == 0)
            {
                if(focusField < bottomTabs.length + 2)
                {
                    focusField++;
                } else
                {
                    previousState = menuState;
                    menuState = 3;
                    focusField = -1;
                    sliderIndex = settledIndex;
                    drawnFlag = false;
                }
            } else
            if(menuState == 1)
            {
                if(!activated)
                {
                    if(focusField < 2)
                        focusField++;
                    else
                        enterTabStrip();
                } else
                if(focusField < 1)
                    focusField++;
                else
                    enterTabStrip();
            } else
            if(menuState == 3)
            {
                // Entering the list starts at row 0 with no link focus.
                if(!scrolling)
                {
                    menuState = 4;
                    selectedSub = 0;
                    selectedRow = 0;
                    focusRow = -1;
                    savedFocus = -1;
                    savedRow = 0;
                }
            } else
            if(menuState == 4)
            {
                // On tabs other than 0 keyFlag is forced to 0, so every down press steps a row.
                if(tabIndex != 0)
                    keyFlag = 0;
                // scrollMax + pageRows - scrollMode is the last non-empty row, for example 6 for 7
                // rows with 4 visible; focus stops there and only swaps between name and link.
                if(focusRow < 0 && tabIndex == 0 || focusRow >= scrollMax + pageRows - scrollMode)
                {
                    if(selectedRow >= 0 && tabIndex == 0)
                    {
                        savedRow = selectedRow;
                        selectedRow = -1;
                        if(focusRow == -1)
                            focusRow = savedFocus;
                        if(focusRow >= pageRows - 1 && keyFlag != 1)
                        {
                            if(focusRow < scrollMax + pageRows - scrollMode)
                                focusRow++;
                        } else
                        if(focusRow < pageRows && keyFlag != 1)
                            focusRow++;
                    }
                } else
                {
                    savedFocus = focusRow;
                    focusRow = -1;
                    if(selectedRow == -1)
                        selectedRow = savedRow;
                    if(selectedRow >= pageRows - 1 && keyFlag != 1)
                    {
                        if(scrollTop < scrollMax)
                            scrollTop++;
                        if(selectedRow < scrollMax + pageRows - scrollMode)
                            selectedRow++;
                    } else
                    if(selectedRow < pageRows && keyFlag != 1)
                        selectedRow++;
                }
            }
            // Records the down direction for the next up press.
            keyFlag = 0;
            break;

        // Left and right start a slide to the neighbouring tab within 0 to 4; from a list the
        // selection is reset first, and drawTabs animates the slide on later frames.
        case 3:
        case 52:
            if(1 != menuState && (menuState == 3 || menuState == 4) && !scrolling)
            {
                if(menuState == 4)
                    resetSelection();
                if(sliderIndex > 0)
                {
                    scrolling = true;
                    sliderIndex--;
                    return;
                }
            }
            break;

        case 4:
        case 54:
            if(menuState != 1 && (menuState == 3 || menuState == 4) && !scrolling)
            {
                if(menuState == 4)
                    resetSelection();
                if(sliderIndex < 4)
                {
                    scrolling = true;
                    sliderIndex++;
                    return;
                }
            }
            break;

        case 5:
        case 53:
            if(menuState == 0)
            {
                // Login panel select: 0 refresh, 1 and 2 open the account or password TextBox, 3
                // logs in with the entered text, 4 opens registration, 5 offers recovery methods,
                // 6 shows the recovered password.
                switch(focusField)
                {
                case 0:
                    if(loggedIn)
                        navigate(false, 0);
                    else
                        navigate(false, 1);
                    break;

                // Adding a command a screen already has does nothing, so the same TextBox can be
                // reopened without duplicate commands.
                case 1:
                    accountBox.addCommand(backCommand);
                    accountBox.addCommand(okCommand);
                    accountBox.setCommandListener(this);
                    Display.getDisplay(midlet).setCurrent(accountBox);
                    break;

                case 2:
                    passwordBox.addCommand(backCommand);
                    passwordBox.addCommand(okCommand);
                    passwordBox.setCommandListener(this);
                    Display.getDisplay(midlet).setCurrent(passwordBox);
                    break;

                // The credentials are sent as entered; an empty account or password is not checked
                // here.
                case 3:
                    client.loginName = accountName;
                    client.loginPassword = passwordText;
                    navigate(true, 0);
                    break;

                case 4:
                    showRegisterForm();
                    break;

                // ChoiceGroup type 1 is Choice.EXCLUSIVE, so exactly one method is chosen;
                // recoverOkCommand reads the index.
                case 5:
                {
                    Form form = new Form("\u627e\u56de\u5bc6\u7801");
                    recoverChoice = null;
                    recoverOkCommand = null;
                    recoverOkCommand = new Command("\u786e\u5b9a", Command.OK, 0);
                    recoverChoice = new ChoiceGroup("\u8bf7\u9009\u62e9\u627e\u56de\u5bc6\u7801\u7684\u65b9\u5f0f", 1);
                    recoverChoice.append("\u901a\u8fc7\u56de\u7b54\u95ee\u9898\u76f4\u63a5\u83b7\u53d6", null);
                    recoverChoice.append("\u901a\u8fc7\u624b\u673a\u77ed\u4fe1\u83b7\u53d6", null);
                    form.append(recoverChoice);
                    form.addCommand(backCommand);
                    form.addCommand(recoverOkCommand);
                    Display.getDisplay(midlet).setCurrent(form);
                    form.setCommandListener(this);
                    break;
                }

                // This tab exists only after code 34 has added the fourth bottom label.
                case 6:
                {
                    Form form = new Form("\u67e5\u770b\u5bc6\u7801");
                    form.append(new StringItem("\u767b\u9646\u65f6\u8bf7\u91cd\u65b0\u8f93\u5165\u4ee5\u4e0b\u8d26\u53f7\u548c\u5bc6\u7801\uff1a\n", (new StringBuffer("\u8d26\u53f7\uff1a")).append(accountName).append("\n\u5bc6\u7801\uff1a").append(recoveredPassword).toString()));
                    form.addCommand(backCommand);
                    form.setCommandListener(this);
                    Display.getDisplay(midlet).setCurrent(form);
                    break;
                }

                default:
                    break;
                }
                return;
            }
            // Info panel select: 0 refresh, 1 opens the profile popup from subState 0 with sub-tab
            // 0, 2 opens the activation form for accountName.
            if(menuState == 1)
            {
                switch(focusField)
                {
                case 0:
                    if(loggedIn)
                        navigate(false, 0);
                    else
                        navigate(false, 1);
                    break;

                case 1:
                    screenState = 2;
                    subState = 0;
                    selectedSub = 0;
                    currentTab = "\u4e2a\u4eba\u4e2d\u5fc3";
                    break;

                // The two commands either request a code (action 11) or go straight to entering
                // one.
                case 2:
                    activateForm = null;
                    tipItem = null;
                    getCodeCommand = null;
                    inputCodeCommand = null;
                    getCodeCommand = new Command("\u83b7\u53d6\u6fc0\u6d3b\u7801", Command.OK, 1);
                    inputCodeCommand = new Command("\u8f93\u5165\u6fc0\u6d3b\u7801", Command.OK, 1);
                    tipItem = new StringItem("\u6b22\u8fce\u60a8\u6fc0\u6d3b\uff01(\u672c\u8fc7\u7a0b\u5b8c\u5168\u514d\u8d39)", "");
                    activateForm = new Form("\u83b7\u53d6\u6fc0\u6d3b\u7801");
                    tipItem.setText((new StringBuffer("\n\u60a8\u6ce8\u518c\u7684\u624b\u673a\u53f7\u7801\uff1a")).append(accountName).append(activateSmsTip).toString());
                    activateForm.addCommand(getCodeCommand);
                    activateForm.addCommand(inputCodeCommand);
                    activateForm.addCommand(backCommand);
                    activateForm.append(tipItem);
                    activateForm.setCommandListener(this);
                    Display.getDisplay(midlet).setCurrent(activateForm);
                    break;

                default:
                    break;
                }
                return;
            }
            // List select. A focused link is handled first and a selected row after it; on tab 0
            // only one of focusRow and selectedRow is set at a time.
            if(menuState == 4)
            {
                byte row = selectedRow;
                byte link = focusRow;
                if(link <= scrollMax + pageRows - scrollMode && link > -1)
                {
                    // Link 0 on tab 0 rates the game: with a game id of "0" it sends action 1 and
                    // marks votePending, otherwise it sends action 18 with the game and user ids.
                    if(link == 0 && tabIndex == 0)
                    {
                        client.loadSection("s0");
                        client.selectSegment(0);
                        String gid = client.getItemName(0);
                        if(userInfo == null)
                        {
                            userInfo = new String[2];
                            userInfo[1] = "";
                            userInfo[0] = "";
                        }
                        client.setGameAndUser(gid, userInfo[1]);
                        if(gid.equals("0"))
                        {
                            navigate(false, 1);
                            votePending = true;
                            return;
                        }
                        votePending = false;
                        navigate(false, 18);
                        return;
                    }
                    if(link == 1 && tabIndex == 0)
                    {
                        showFriendForm();
                        return;
                    }
                    // Other links open the reply page for the comment id in row [4][1].
                    try
                    {
                        if(userInfo == null)
                        {
                            userInfo = new String[2];
                            userInfo[1] = "";
                            userInfo[0] = "";
                        }
                        midlet.platformRequest((new StringBuffer("http://")).append(client.hosts[0]).append("/zj.aspx?user=").append(userInfo[1]).append("&page=/g/replay.aspx&cs=cid&dy=").append(commentData[link][4][1]).toString());
                        Thread.sleep(1000L);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                // A row opens a popup titled with its first column; a row without a [1][1] id is
                // treated as a guest.
                if(row <= scrollMax + pageRows - scrollMode && row > -1)
                {
                    selectedComment = row;
                    subState = 0;
                    selectedSub = 0;
                    currentTab = commentData[row][0][0];
                    isGuest = false;
                    if(commentData[row][1][1] == null)
                        isGuest = true;
                    else
                    if(commentData[row][1][1].equals(""))
                        isGuest = true;
                    // On tab 0, rows 0 and 1 carry fixed actions (game rating 7 or refresh) rather
                    // than user entries.
                    if(row == 1 && tabIndex == 0)
                    {
                        if(!loggedIn)
                        {
                            navigate(false, 1);
                            return;
                        }
                        navigate(false, 0);
                    } else
                    if(row == 0 && tabIndex == 0)
                    {
                        client.loadSection("s0");
                        client.selectSegment(0);
                        String gid = client.getItemName(0);
                        if(userInfo == null)
                        {
                            userInfo = new String[2];
                            userInfo[1] = "";
                            userInfo[0] = "";
                        }
                        client.setGameAndUser(gid, userInfo[1]);
                        if(!gid.equals("0"))
                        {
                            votePending = false;
                            navigate(false, 7);
                            return;
                        }
                        navigate(false, 1);
                        votePending = true;
                    } else
                    {
                        // Guest rows show a fixed text popup without any request; busy is cleared
                        // so keys work at once.
                        if(isGuest)
                        {
                            busy = false;
                            if(tabIndex == 0)
                                detailText = "\u6b64\u7528\u6237\u4e3a\u6e38\u5ba2\u8eab\u4efd\uff0c\u6682\u65f6\u65e0\u6cd5\u67e5\u770b\u5176\u4fe1\u606f";
                            else
                                detailText = "\u672c\u6e38\u620f\u6682\u65e0\u76f8\u5173\u4ecb\u7ecd";
                            screenState = 2;
                            return;
                        }
                        client.targetId = commentData[row][1][1];
                        // Other tabs fetch product details (action 3) with the download label; tab
                        // 0 fetches user info (action 6) with the add-friend label.
                        if(tabIndex != 0)
                        {
                            navigate(false, 3);
                            defaultTab = "\u4e0b\u8f7d";
                            return;
                        }
                        currentTab = "\u7528\u6237\u4fe1\u606f";
                        defaultTab = "\u52a0\u4e3a\u597d\u53cb";
                        navigate(false, 6);
                    }
                }
                return;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Remembers the panel to return to, and starts the strip at the settled tab so no slide runs.
     */
    private void enterTabStrip()
    {
        previousState = menuState;
        menuState = 3;
        focusField = -1;
        sliderIndex = settledIndex;
        drawnFlag = false;
    }

    /**
     * Draws the popup frame at its current size, centred on screen, with a gradient header band
     * and underlines for the footer buttons, then grows it by a third of its target size. Returns
     * true only once it exceeds the target, after clamping it to target plus 1 and drawing the
     * title and buttons.
     */
    private boolean popupVisibleStep(Graphics g)
    {
        g.setColor(popupBorderRgb[0], popupBorderRgb[1], popupBorderRgb[2]);
        g.setFont(normalFont);
        popupX = (getWidth() - popupCurWidth) / 2 + 3;
        popupY = (getHeight() - popupCurHeight) / 2;
        int footerY = popupY + popupCurHeight - normalFont.getHeight() - 2;
        g.fillRect(popupX - 3, popupY + 2, popupCurWidth, popupCurHeight - 2);
        // Each stripe lightens every channel by 4 per pixel step, clamped at 255, over the header
        // band and below the button labels.
        for(int i = 0; i < normalFont.getHeight() + 13; i += 2)
        {
            g.setColor(popupBgRgb[0] + (i << 2) >= 255 ? 255 : popupBgRgb[0] + (i << 2), popupBgRgb[1] + (i << 2) >= 255 ? 255 : popupBgRgb[1] + (i << 2), popupBgRgb[2] + (i << 2) >= 255 ? 255 : popupBgRgb[2] + (i << 2));
            g.drawRect(popupX - 3, popupY, popupCurWidth, popupCurHeight);
            g.drawLine(popupX - 3, popupY + i / 2, getWidth() / 2 + popupCurWidth / 2, popupY + i / 2);
            int lineY = footerY + i / 2;
            if(!popupLeftButton.equals(""))
                g.drawLine(popupX, lineY, popupX + normalFont.stringWidth(popupLeftButton), lineY);
            if(!popupRightButton.equals(""))
                g.drawLine(popupX + popupCurWidth - normalFont.stringWidth(popupRightButton) - 6, lineY, popupX + popupCurWidth - 6, lineY);
        }

        // For a 170 by 185 popup the width runs 56, 112, 168, 224 and the height 61, 122, 183,
        // 244, so the fourth call returns true.
        if(popupCurWidth < popupWidth || popupCurHeight < popupMaxHeight)
        {
            popupCurWidth += popupWidth / 3;
            popupCurHeight += popupMaxHeight / 3;
        }
        if(popupCurWidth <= popupWidth && popupCurHeight <= popupMaxHeight)
            return false;
        popupCurWidth = popupWidth + 1;
        popupCurHeight = popupMaxHeight + 1;
        g.setFont(normalFont);
        drawText(g, popupTitle, popupX, popupY, popupCurWidth - 10, false, "", "", 0, normalFont, dialogTextColor);
        g.setColor(dialogFooterColor[0], dialogFooterColor[1], dialogFooterColor[2]);
        g.drawString(popupLeftButton, popupX, footerY, 0);
        g.drawString(popupRightButton, popupX + popupCurWidth - normalFont.stringWidth(popupRightButton) - 6, footerY, 0);
        return true;
    }

    /**
     * The fields are built once and reused, so the user's entries remain when the form is
     * reopened; commandAction reads them for action 2.
     */
    private void showRegisterForm()
    {
        if(phoneField == null || passwordField == null || confirmField == null || nicknameField == null)
        {
            phoneField = new TextField("\u6ce8\u518c\u624b\u673a\u53f7(\u957f\u5ea6\u7b49\u4e8e11\u4f4d)", "", 11, 3);
            passwordField = new TextField("\u6ce8\u518c\u5bc6\u7801(\u957f\u5ea6\u5927\u4e8e1\u4f4d)", "", 20, 0x10000);
            confirmField = new TextField("\u518d\u6b21\u786e\u8ba4\u5bc6\u7801", "", 20, 0x10000);
            nicknameField = new TextField("\u60a8\u7684\u6635\u79f0(\u957f\u5ea6\u5927\u4e8e1\u4f4d)", "", 6, 0);
            registerForm = new Form("\u6ce8\u518c\u8d26\u53f7");
            StringItem item = new StringItem("\u6e29\u99a8\u63d0\u793a\n", registerTip);
            registerForm.append(item);
            registerForm.append(nicknameField);
            registerForm.append(phoneField);
            registerForm.append(passwordField);
            registerForm.append(confirmField);
        }
        // Re-adding the same commands has no effect, so reopening does not duplicate them.
        registerForm.addCommand(registerCommand);
        registerForm.addCommand(backCommand);
        registerForm.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(registerForm);
    }

    /**
     * Stores the request for the next paint. The very first call instead opens the network notice
     * popup, and its connect button sets requestPending later with the step stored here.
     */
    private void navigate(boolean login, int step)
    {
        pendingLogin = login;
        nextStep = step;
        prevTab = currentTab;
        titleText = defaultTab;
        // The first request shows the network notice before anything is sent
        if(!networkNoticeShown)
        {
            currentTab = "\u7f51\u7edc\u8fde\u63a5";
            networkNoticeShown = true;
            screenState = 2;
            subState = 0;
            return;
        }
        // The request starts at the end of the next paint, which calls run in order with event
        // handling.
        requestPending = true;
    }

    /**
     * Never returns; at 50 ms per frame the animations step about 20 times a second.
     */
    public final void run()
    {
        do
            try
            {
                repaint();
                Thread.sleep(50L);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        while(true);
    }

    public final void pointerDragged(int x, int y)
    {
    }

    /**
     * Moves focus to the info panel and clears list selection; savedFocus ends as 0.
     */
    private void focusInfoPanel()
    {
        screenState = 0;
        focusRow = -1;
        savedFocus = -1;
        savedRow = 0;
        savedFocus = 0;
        selectedRow = -1;
        previousState = 1;
        menuState = 1;
    }

    /**
     * Touch input mirrors the keys: the same guards apply, and taps set focus and state fields or
     * run the same actions as the soft keys.
     */
    public final void pointerPressed(int x, int y)
    {
        if(screenState == 2 && subState < 2)
            return;
        if(errorCode == 18 || errorCode == 12 || errorCode == 33 || inviting)
            return;
        if(busy)
            return;
        textScrollX = 0;
        // Outside popups, taps select menu items, focus the panel fields, or toggle the menu from
        // the left label.
        if(screenState != 2)
        {
            if(menuOpen && menuReady)
            {
                int itemCount = menuItems.length;
                for(int i = 0; i < itemCount; i++)
                {
                    // A tap only selects the item; running it still needs the select key.
                    if(hitTest(x, y, 0, getHeight() - smallFont.getHeight() * (itemCount + 1) + smallFont.getHeight() * i, smallFont.stringWidth(menuItems[i]), smallFont.getHeight()))
                    {
                        menuSelection = (byte)i;
                        screenState = 0;
                    }
                }

                if(hitTest(x, y, getWidth() - smallFont.stringWidth("\u793e\u533a") - 5, getHeight() - smallFont.getHeight(), smallFont.stringWidth("\u793e\u533a"), smallFont.getHeight()))
                    openWebLink(7);
            } else
            {
                // The info panel's labels are hit-tested at their right-aligned positions, and the
                // login panel's at the positions drawLoginFields stored.
                if(slideUp)
                {
                    if(hitTest(x, y, getWidth() - smallFont.stringWidth("\u4fe1\u606f") - 5, infoBarY + 7, smallFont.stringWidth("\u4fe1\u606f"), smallFont.getHeight()))
                    {
                        if(!activated)
                            focusField = 2;
                        else
                            focusField = 1;
                        focusInfoPanel();
                    } else
                    if(!activated && hitTest(x, y, getWidth() - smallFont.stringWidth("\u4fe1\u606f\u6fc0\u6d3b") - 5, infoBarY + 7, smallFont.stringWidth("\u4fe1\u606f\u6fc0\u6d3b"), smallFont.getHeight()))
                    {
                        focusField = 1;
                        focusInfoPanel();
                    }
                } else
                if(!slideUp)
                {
                    if(hitTest(x, y, labelX, contentTop + 5, inputWidth, inputHeight))
                    {
                        focusField = 1;
                        focusLoginPanel();
                    }
                    if(hitTest(x, y, labelX, contentTop + fieldSpacing, inputWidth, inputHeight))
                    {
                        focusField = 2;
                        focusLoginPanel();
                    }
                    for(int i = 0; i < bottomTabs.length; i++)
                        if(hitTest(x, y, 10 + (smallFont.stringWidth(bottomTabs[i]) + 5) * i, tabY, smallFont.stringWidth(bottomTabs[i]), smallFont.getHeight()))
                        {
                            focusField = i + 3;
                            focusLoginPanel();
                        }

                }
                if(hitTest(x, y, getWidth() - smallFont.stringWidth("\u793e\u533a") - 5, getHeight() - smallFont.getHeight(), smallFont.stringWidth("\u793e\u533a"), smallFont.getHeight()))
                    openWebLink(7);
            }
            // The menu label toggles the menu the same way as the left soft key.
            if(hitTest(x, y, 0, getHeight() - smallFont.getHeight(), smallFont.stringWidth("\u83dc\u5355"), smallFont.getHeight()))
            {
                if(!menuExpanding)
                {
                    openMenu();
                    menuOpen = true;
                } else
                {
                    closeMenu();
                }
                menuSelection = 0;
                defaultTab = "\u793e\u533a";
                titleText = defaultTab;
                screenState = 0;
                return;
            }
        } else
        if(screenState == 2)
        {
            // Each footer hit box has its button label's width. The left one runs the left
            // soft-key action and the right one closes the popup.
            int buttonY = popupY + popupCurHeight - normalFont.getHeight();
            if(hitTest(x, y, popupX, buttonY, normalFont.stringWidth(popupLeftButton), normalFont.getHeight()))
            {
                openWebLink(6);
                return;
            }
            if(hitTest(x, y, popupX + popupCurWidth - normalFont.stringWidth(popupRightButton) - 6, buttonY, normalFont.stringWidth(popupRightButton), normalFont.getHeight()))
                handleMenuBack();
        }
    }

    /**
     * Moves focus back to the login panel and clears list selection and scroll; keyFlag 1 makes
     * the next down press swap before stepping.
     */
    private void focusLoginPanel()
    {
        focusRow = -1;
        keyFlag = 1;
        scrollTop = 0;
        screenState = 0;
        savedFocus = -1;
        savedRow = 0;
        savedFocus = 0;
        menuState = 0;
        selectedRow = -1;
    }

    /**
     * Edges are inclusive: x 10 with width 20 accepts 10 to 30.
     */
    private static boolean hitTest(int tx, int ty, int x, int y, int width, int height)
    {
        return tx >= x && tx <= x + width && ty >= y && ty <= y + height;
    }

    public final void pointerReleased(int x, int y)
    {
    }

    /**
     * Shows the game-beaten status. Once client.lastStatus is "1" with a record store present,
     * uploaded stays true for the rest of the session and the flag gameBeaten is cleared.
     */
    private void showGameBeatenForm()
    {
        resetMenuState();
        menuSlideY = 0;
        menuSlideX = 0;
        Form beatenForm = new Form("\u7206\u673a");
        beatenForm.addCommand(backCommand);
        boolean hasRecord = instance.hasRecordStore();
        if(client.lastStatus.equals("1") && hasRecord)
            uploaded = true;
        StringItem item;
        if(uploaded)
        {
            item = new StringItem("", (new StringBuffer("\u8be5\u6e38\u620f\u7206\u673a\u6210\u5c31\u60a8\u5df2\u7ecf\u4e0a\u4f20\uff01\u60a8\u5df2")).append(bonusText).toString());
            gameBeaten = false;
        } else
        {
            item = new StringItem("", (new StringBuffer("\u60a8\u5c1a\u672a\u5c06\u8be5\u6e38\u620f\u7206\u673a\uff0c\u7ee7\u7eed\u52a0\u6cb9\u54e6\uff01\u7206\u673a\u540e\u53ef\u4ee5\u4e0a\u4f20\u60a8\u7684\u7206\u673a\u6210\u5c31\uff0c\u60a8\u5c06")).append(bonusText).toString());
        }
        // Upload is offered only when the gameBeaten flag is set, or when the record store exists
        // and the status is "0". Otherwise the form only shows the info text.
        if(!gameBeaten && (!hasRecord || !client.lastStatus.equals("0")))
        {
            beatenForm.append(item);
            Display.getDisplay(midlet).setCurrent(beatenForm);
            beatenForm.setCommandListener(this);
            return;
        }
        String name = "";
        if(infoLines != null)
            name = (new StringBuffer(String.valueOf(infoLines[0]))).append("\uff01").toString();
        beatenForm.append(new StringItem("", (new StringBuffer(String.valueOf(name))).append("\u606d\u559c\u60a8\uff0c\u60a8\u5df2\u5c06\u3010").append(gameName).append("\u3011\u6e38\u620f\u6210\u529f\u7206\u673a\uff01\u70b9\u51fb\u786e\u5b9a").append("\u4e0a\u4f20\u4f60\u7684\u7206\u673a\u6210\u5c31\uff0c\u60a8\u5c06").append(bonusText).toString()));
        // Logged-in users get an upload command (action 17); others get login and register
        // commands, which lead to the login form or the register form.
        if(loggedIn)
        {
            uploadCommand = null;
            uploadCommand = new Command("\u4e0a\u4f20", Command.OK, 0);
            beatenForm.addCommand(uploadCommand);
        } else
        {
            registerGoCommand = null;
            loginGoCommand = null;
            registerGoCommand = new Command("\u6ce8\u518c", Command.OK, 0);
            loginGoCommand = new Command("\u767b\u9646", Command.OK, 0);
            beatenForm.addCommand(loginGoCommand);
            beatenForm.addCommand(registerGoCommand);
        }
        Display.getDisplay(midlet).setCurrent(beatenForm);
        beatenForm.setCommandListener(this);
    }

    /**
     * Fields are rebuilt on each visit, so the phone number starts empty and the message resets to
     * the default text naming gameName.
     */
    private void showFriendForm()
    {
        resetMenuState();
        menuSlideY = 0;
        menuSlideX = 0;
        Form recommendForm = new Form("\u63a8\u8350\u597d\u53cb");
        friendPhoneField = new TextField("\u597d\u53cb\u624b\u673a\u53f7(\u957f\u5ea6\u7b49\u4e8e11\u4f4d)", "", 11, 3);
        friendMessageField = new TextField("\u7ed9\u597d\u53cb\u7684\u7559\u8a00(\u957f\u5ea6\u5927\u4e8e1\u4f4d)", (new StringBuffer(String.valueOf(gameName))).append("\u8fd9\u4e2a\u6e38\u620f\u5f88\u597d\u73a9\u8036\uff0c\u6211\u4eec\u4e00\u8d77\u6765\u73a9\u5427\uff0c\u4f60\u53ef\u4ee5\u624b\u673a\u8bbf\u95eehttp://community.example\u4e0b\u8f7d\uff01").toString(), 100, 0);
        sendCommand = new Command("\u53d1\u9001", Command.OK, 0);
        recommendForm.append(friendPhoneField);
        recommendForm.append(friendMessageField);
        recommendForm.addCommand(backCommand);
        recommendForm.addCommand(sendCommand);
        Display.getDisplay(midlet).setCurrent(recommendForm);
        recommendForm.setCommandListener(this);
    }

    /**
     * Dispatches by command identity; each branch stores input in fields or on the client, then
     * either opens another form or returns to the canvas, with navigate queuing the request for
     * the next paint.
     */
    public final void commandAction(Command command, Displayable displayable)
    {
        // Back clears errorCode, which releases the key guard held for codes 12, 18 and 33, and
        // drops the security-question fields.
        if(command == backCommand)
        {
            errorCode = 0;
            answerCommand = null;
            answerField = null;
            questionField = null;
            registering = false;
            restoreCanvas();
            return;
        }
        // Empty TextBox text leaves the stored account or password unchanged.
        if(command == okCommand)
        {
            if(!accountBox.getString().equals(""))
                accountName = accountBox.getString();
            if(!passwordBox.getString().equals(""))
                passwordText = passwordBox.getString();
            restoreCanvas();
            return;
        }
        // Passwords and nickname are URL-encoded as UTF-8 before sending; the phone number is sent
        // as typed. If UTF-8 is unsupported the exception is ignored and the client keeps its
        // earlier values.
        if(command == registerCommand)
        {
            client.registerName = phoneField.getString();
            try
            {
                client.registerPassword = UrlEncoder.encode(passwordField.getString(), "UTF-8");
                client.passwordConfirm = UrlEncoder.encode(confirmField.getString(), "UTF-8");
                client.nickname = UrlEncoder.encode(nicknameField.getString(), "UTF-8");
            }
            catch(UnsupportedEncodingException e) { }
            navigate(false, 2);
            restoreCanvas();
            return;
        }
        // The reset request (action 13) is sent only for an 11-character account; otherwise the
        // form stays open.
        if(command == recoverCommand)
        {
            accountName = accountField.getString().trim();
            if(accountName.length() == 11)
            {
                navigate(false, 13);
                restoreCanvas();
            }
            return;
        }
        if(command == getCodeCommand)
        {
            navigate(false, 11);
            restoreCanvas();
            return;
        }
        if(command == inputCodeCommand)
        {
            showActivateForm();
            return;
        }
        // Only an exactly 6-character code is sent (action 12).
        if(command == activateCommand)
        {
            activationCode = activationField.getString().trim();
            if(activationCode.length() == 6)
            {
                navigate(false, 12);
                restoreCanvas();
            }
            return;
        }
        // Both the question and the answer must be longer than one character before action 15 is
        // sent.
        if(command == answerCommand)
        {
            if(questionField.getString().length() > 1 && answerField.getString().length() > 1)
            {
                navigate(false, 15);
                restoreCanvas();
            }
            return;
        }
        // Choice 0 asks for the phone number to fetch the security question (action 14 via
        // recoverFindCommand); choice 1 opens the SMS reset form prefilled with accountName.
        if(command == recoverOkCommand)
        {
            int selectedIndex = recoverChoice.getSelectedIndex();
            if(selectedIndex == 0)
            {
                Form form = new Form("\u91cd\u83b7\u5bc6\u7801");
                StringItem item = new StringItem("\u6e29\u99a8\u63d0\u793a\n", recoverTip);
                recoverFindCommand = null;
                answerField = null;
                recoverFindCommand = new Command("\u627e\u56de", Command.OK, 0);
                answerField = new TextField("\u60a8\u6ce8\u518c\u7684\u624b\u673a\u53f7", "", 11, 0);
                answerField.setString(accountName);
                form.append(item);
                form.append(answerField);
                form.addCommand(backCommand);
                form.addCommand(recoverFindCommand);
                Display.getDisplay(midlet).setCurrent(form);
                form.setCommandListener(this);
                return;
            }
            if(selectedIndex == 1)
            {
                accountField.setString(accountName);
                resetForm.addCommand(backCommand);
                resetForm.addCommand(recoverCommand);
                resetForm.setCommandListener(this);
                Display.getDisplay(midlet).setCurrent(resetForm);
            }
            return;
        }
        // client.answer is set after navigate, which is in time because navigate only sets
        // requestPending and the request starts in a later paint.
        if(command == answerOkCommand)
        {
            navigate(false, 16);
            client.answer = answerField.getString();
            restoreCanvas();
            return;
        }
        // The untrimmed text must be 11 characters; the trimmed text is then stored as the
        // account.
        if(command == recoverFindCommand)
        {
            if(answerField.getString().length() == 11)
            {
                accountName = answerField.getString().trim();
                navigate(false, 14);
                restoreCanvas();
            }
            return;
        }
        // An invite skips navigate and the network notice, and sets requestPending directly once
        // the phone has 11 characters and the message more than one.
        if(command == sendCommand)
        {
            String phone = friendPhoneField.getString().trim();
            String message = friendMessageField.getString().trim();
            if(message.length() > 1 && phone.length() == 11)
            {
                // inviting makes paint give the request a 10-second watchdog and keeps the key
                // guard on for its duration.
                inviting = true;
                requestPending = true;
                client.invitePhone = phone;
                client.inviteMessage = message;
                restoreCanvas();
            }
            return;
        }
        if(command == uploadCommand)
        {
            navigate(false, 17);
            restoreCanvas();
            return;
        }
        // Both game-beaten form buttons set registering before switching forms.
        if(command == registerGoCommand)
        {
            registering = true;
            showRegisterForm();
            return;
        }
        // The login form's password field uses constraint 0, so its text is shown while typed.
        if(command == loginGoCommand)
        {
            registering = true;
            resetMenuState();
            loginAccountField = null;
            loginPasswordField = null;
            loginCommand = null;
            menuSlideY = 0;
            menuSlideX = 0;
            Form form = new Form("\u7528\u6237\u767b\u9646");
            loginAccountField = new TextField("\u8f93\u5165\u4f60\u7684\u8d26\u53f7", "", 11, 3);
            loginPasswordField = new TextField("\u8f93\u5165\u4f60\u5bc6\u7801", "", 20, 0);
            loginCommand = new Command("\u767b\u9646", Command.OK, 0);
            form.append(loginAccountField);
            form.append(loginPasswordField);
            form.addCommand(loginCommand);
            form.addCommand(backCommand);
            Display.getDisplay(midlet).setCurrent(form);
            form.setCommandListener(this);
            return;
        }
        // Requires an 11-character account and a password of at least 2 characters; otherwise the
        // form stays open. Both are stored locally and on the client before a login request
        // (action 0).
        if(command == loginCommand)
        {
            String accName = loginAccountField.getString().trim();
            String pass = loginPasswordField.getString().trim();
            if(accName.length() != 11 || pass.length() < 2)
                return;
            accountName = accName;
            client.loginName = accName;
            passwordText = pass;
            client.loginPassword = pass;
            navigate(true, 0);
            selectedComment = 5;
            restoreCanvas();
        }
    }

    /**
     * Full-screen mode is set again each time the canvas returns from a form.
     */
    private void restoreCanvas()
    {
        Display.getDisplay(midlet).setCurrent(this);
        setFullScreenMode(true);
    }

}
