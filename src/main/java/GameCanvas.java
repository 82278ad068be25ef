/*
 * Draws every screen of a state-driven game on a Nokia full-screen canvas and passes each key
 * press to the GameScreen logic object. paint draws into a private back buffer when the device
 * does not double-buffer, hands the Graphics to gameLogic.paint, and copies the buffer to the
 * screen; paintScene maps a state number to one painter method. Most fields are view state that
 * the logic writes and the painters read: menu indices, scroll offsets, step counters, flags for
 * dialog boxes, and the actors and positions on the map. Menu confirmations go through
 * confirmSelection to a GameScreen call and then either show a message or call finishAction, which
 * starts a two-second GameTimerTask and sets state 10. Map walking runs through tick, which turns
 * at tiles with resolveTile and moves the target one cell with moveStep; reachedTarget compares
 * the walker's pixels with that target.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/*
 * 本类负责显示游戏界面和处理游戏键盘输入
 * 本游戏的实现采用了状态机来控制游戏流程
 * GameScreen类主要负责实现游戏的逻辑功能，例如改变状态等
 * GameCanvas类主要是显示不同状态下的游戏界面
 * 手机不支持double buffer时，本类先绘制到backbuffer再复制到屏幕
 */
final class GameCanvas extends FullCanvas {

    // 主要游戏逻辑对象
    GameScreen gameLogic = null;

    // backbuffer绘制对象
    private Image backBuffer = null;

    // logo画面计时器
    Timer logoTimer = null;

    // 首次显示logo画面时启动计时器
    boolean firstLaunch = true;

    // logo画面的3张动画图片
    Image logoImage1, logoImage2, logoImage3;

    // 关于画面图片
    Image aboutImage;

    // 主菜单当前选项
    int menuIndex = 0;

    /**
     * When true, paintMenu draws hintText in a dialog box over the main menu.
     */
    boolean showHint = false;

    String hintText = "";

    int frameDelay = 0x14;

    /**
     * Top y that paintEndingA gives drawWrappedText for introText; lowering it moves the text up
     * through the 100x100 clip window.
     */
    int textScrollY;

    /**
     * Set on each paintEndingA call to the y just below the last wrapped line of introText. It is
     * the value drawWrappedText returns.
     */
    int textEndY;

    Timer dialogTimer = null;

    // 游戏简介文字
    String introText = "   飞刀大侠李寻欢的两个私生子罗飞和血彪，在李寻欢死后冲出江湖，两个少侠虽然是异母所生，却都继承了李寻欢风流倜傥、聪明过人的特点，不过他们不和，偏要争出谁是真正的小李飞刀……";

    Player bgmPlayer = null;

    // 以下变量用于开场掷骰子剧情
    CharacterData activeActor = null;

    /**
     * paintDice uses this as the top y of the scrolling hint text, not as an index.
     */
    int actorIndex;

    /**
     * paintDice cancels and clears this timer once the hint text has scrolled fully into its clip.
     */
    Timer chatTimer = null;

    /**
     * Even steps make playerA the speaker and odd steps make playerB the speaker. Steps 0 to 4
     * show the dice animation. When no hint box is shown the step also indexes dialogLines, so it
     * must stay between 0 and 6.
     */
    int scriptStep;

    /**
     * Half of this is taken off the screen height to place the hint box. For example, 40 centres
     * the box 20 pixels above the bottom edge.
     */
    int diceRollCount;

    /**
     * Clip window of the hint text in paintDice. The clip is 40 pixels wider than the wrap width
     * and 5 pixels shorter than clipHeight.
     */
    int clipX, clipY, clipWidth, clipHeight;

    // 开场剧情对话
    final String dialogLines[] = {
        "我是罗飞，小李飞刀的传人，你是谁？",
        "看你的笨蛋样，也是小李飞刀的传人？",
        "今天就和你较量较量，谁是真正的小李飞刀？",
        "好！就让你尝尝厉害(一道白光，刀已飞出)",
        "(叮！两把银色小刀已插入土里)我的刀快吧！",
        "快吗？ 不也被我的刀打下了地！哈哈！ ",
        "好！我们看谁的声望高？谁就是真正的小李飞刀！"
    };

    /**
     * When true, paintDice draws the scrolling hint box and returns without drawing a line of
     * dialogLines.
     */
    boolean showDialog = false;

    boolean showSpecial = false;

    // 以下变量用于养伤画面
    CharacterData meetActor = null;

    /**
     * Frame that paintDuel draws at npcX, npcY next to meetActor.
     */
    int npcSpriteFrame;

    /**
     * Map pixel coordinates; paintDuel subtracts the clamped view origin before drawing.
     */
    int npcX, npcY;

    Timer chatTimer2 = null;

    /**
     * When zero, paintDuel resets moodIndex to 0 on each paint.
     */
    int moodStep;

    /**
     * Index shared by moodOffsets, moodSprites and moodSpritesAlt. Values outside 0 to 12 skip the
     * mood drawing without an exception.
     */
    int moodIndex;

    /**
     * While moodDone is false, paintDuel shows the home-recovery dialog and an icon above
     * meetActor's head. While moodGainShown is true, it shows the stamina gain taken from
     * meetActor.lastEvent.
     */
    boolean moodDone, moodGainShown;

    byte moodFlag;

    /**
     * Screen y for each animation step when meetActor.type is 0. For other types only the
     * difference from the first entry (0xb7, which is 183) is used. Index 4 (141), for example,
     * lifts the sprite 42 pixels. Its 13 entries match the two sprite tables below.
     */
    final int moodOffsets[] = {0xb7, 0xab, 161, 151, 141, 151,
        161, 0xab, 0xb7, 176, 0xb7,
        0xb7, 0xb7
    };

    /**
     * Frame drawn at each mood step. It has the same 13 entries and order as moodOffsets, because
     * one index reads both.
     */
    int moodSprites[] = {ImageBank.frameTiLiTiao1, ImageBank.frameTiLiTiao0, ImageBank.frameTiLiTiao0, ImageBank.frameTiLiTiao0,
        ImageBank.frameTiLiTiao0, ImageBank.frameTiLiTiao3, ImageBank.frameTiLiTiao3, ImageBank.frameTiLiTiao3,
        ImageBank.frameTiLiTiao4, ImageBank.frameTiLiTiao4, ImageBank.frameTiLiTiao3, ImageBank.frameTiLiTiao0,
        ImageBank.frameTiLiTiao1};

    /**
     * Frames for the second figure, which is drawn only when meetActor.getActionCount() is above
     * 1. Compared with moodSprites it differs only in the middle steps.
     */
    int moodSpritesAlt[] = {ImageBank.frameTiLiTiao1, ImageBank.frameTiLiTiao0, ImageBank.frameTiLiTiao0, ImageBank.frameTiLiTiao0,
        ImageBank.frameTiLiTiao0, ImageBank.frameTiLiTiao5, ImageBank.frameTiLiTiao5, ImageBank.frameTiLiTiao5,
        ImageBank.frameTiLiTiao6, ImageBank.frameTiLiTiao6, ImageBank.frameTiLiTiao4, ImageBank.frameTiLiTiao0,
        ImageBank.frameTiLiTiao1};

    // 以下变量用于显示游戏菜单
    int menuState;

    /**
     * When true, paintItemMenu shows menuText in a dialog box. showMessage sets it;
     * chooseAskOrDonate clears it when it switches menus.
     */
    boolean showMenuMessage = false;

    String menuText = "";

    /**
     * Must stay above the MENU_ constants: static fields initialise in text order, so those
     * constants take 0 to 8 in the order declared. The values index menuTitles, menuItems and the
     * three menuBar arrays, so adding or moving a constant needs the same change in all five
     * arrays.
     */
    static int menuCounter = 0;

    // 菜单中的状态变量定义
    public static final int MENU_SYSTEM = menuCounter++;

    /**
     * Value 1. Confirming in this menu switches to MENU_ASK or MENU_DONATE rather than acting, and
     * finishAction maps it to result code 2.
     */
    public static final int MENU_TEMPLE = menuCounter++;

    public static final int MENU_ITEM = menuCounter++;

    /**
     * Value 3. paintItemMenu shows the fame counter for this menu as well as for MENU_ASK and
     * MENU_DONATE.
     */
    public static final int MENU_LEARN = menuCounter++;

    public static final int MENU_ASK = menuCounter++;

    public static final int MENU_DONATE = menuCounter++;

    public static final int MENU_SKILL = menuCounter++;

    public static final int MENU_GIFT = menuCounter++;

    /**
     * Value 8. Confirming calls deepenBond, whose failure codes map to messages the other way
     * round from learnSkill's.
     */
    public static final int MENU_BOND = menuCounter++;

    // 菜单当前选项
    int menuSelection;

    /**
     * Layout per menu, indexed by menuState. All five per-menu arrays hold nine entries, one per
     * MENU_ value.
     */
    final int menuBarX[] = {0x3f, 80, 70, 50, 60, 65, 70, 60, 66};

    /**
     * Passed with menuBarWidth and menuBarX to drawMenuItems, in that argument order, for the
     * current menuState.
     */
    final int menuBarY[] = {50, 60, 60, 60, 60, 60, 60, 60, 60};

    final int menuBarWidth[] = {17, 20, 20, 20, 20, 20, 20, 20, 20};

    /**
     * Title of each menu, drawn centred at y 30. paintItemMenu moves the system menu's title 7
     * pixels right.
     */
    final String menuTitles[] = {"系统菜单", "您来圣武堂是", "选择要使用物品", "  选择要学习技能", "选择索取的物品", "选择捐献的物品", "选择使用技能", "选择赠送物品", "选择深交方式"};

    /**
     * Items of each menu. The index of the selected item is the byte passed to GameScreen calls
     * such as askItem, giveGift and useSkill, so the order of the items sets which object is acted
     * on.
     */
    final String menuItems[][] = {{"存储游戏", "读取游戏", "返回游戏", "回主菜单", "游戏攻略"}, {"索取", "赠送"}, {"花酒", "人参"}, {"碧玉引送", "移花接木", "含沙射影", "九九归一"}, {"飞速丹", "花酒", "人参"}, {"金条", "陶瓷", "珍珠"}, {"碧玉引送", "移花接木", "含沙射影", "九九归一"}, {"胭脂", "耳环", "金钗"}, {"称兄道弟", "同甘共苦"}};

    // 以下变量控制行动结果的显示
    int resultCode;

    /**
     * When true, paintChase draws the dice animation in paintPlayer instead of the walkers. tick
     * sets it when gameLogic.samePosition() holds at the end of a walk.
     */
    boolean resultShown;

    long resultTimeout;

    long resultStartTime;

    /**
     * paintBubble uses it with playerActor.type to choose which portrait speaks for result codes 8
     * and 9.
     */
    boolean playerWon;

    /**
     * startResult sets it when it schedules the two-second result task.
     */
    boolean pendingResult;

    // 剩余行走格数
    int tickCounter;

    /**
     * Walker on the map screen. Its type selects the board and its walk frames, and tick writes
     * its facing after each step.
     */
    CharacterData playerActor;

    CharacterData partnerActor;

    /**
     * Pixel position of the walking figure. paintChase centres the camera on it by clamping.
     */
    int partnerX, partnerY;

    /**
     * Pixel position at which the current one-cell step ends. moveStep moves it one cell and
     * reachedTarget compares partnerX and partnerY with it.
     */
    int moveTargetX, moveTargetY;

    /**
     * Grid coordinates of the walk. Each moveStep changes one of them by one, and tick passes them
     * to resolveTile.
     */
    short stepX, stepY;

    /**
     * Direction codes as used by moveStep: 1 is up, 2 down, 3 left and 4 right. Any other value
     * does not move.
     */
    byte moveDirection;

    /**
     * Animation counter. Taken modulo 3 it picks the walking frame and modulo 4 the dice frame.
     */
    int animFrame;

    /**
     * Created by startResult. tick cancels it when the walk ends away from the other actor.
     */
    Timer moveTimer = null;

    /**
     * View origin computed on each paintChase and used by paintNpc and paintPlayer.
     */
    int cameraX, cameraY;

    /**
     * Extra sprite that paintNpc draws at spriteX, spriteY in map pixels.
     */
    int spriteA, spriteX, spriteY;

    /**
     * Player that playMusic passes to gameLogic.stopPlayer.
     */
    Player soundPlayer = null;

    /**
     * Actor shown by paintMeet. When its selected field is not -1, that value is drawn as a frame
     * above its head.
     */
    CharacterData otherActor = null;

    /**
     * Extra sprite drawn by paintMeet, placed in map pixels like the actor.
     */
    int effectSprite, effectX, effectY;

    /**
     * Text that paintMeet shows in the dialog box.
     */
    String effectText;

    Timer effectTimer = null;

    // 交往画面中当前人物
    int selectedIndex;

    // 交往画面中当前选项
    int cursorIndex;

    /**
     * When true, paintChat draws the current storyDialogs page beside the portrait.
     */
    boolean showReadText;

    /**
     * storyLine picks one of the three conversations for selectedIndex and storyPage picks a line
     * in it. Conversations have two to four lines, so the highest valid page depends on the entry.
     */
    int storyLine, storyPage;

    /**
     * Twelve people, each with three conversations of two to four lines, indexed as
     * [selectedIndex][storyLine][storyPage].
     */
    static final String storyDialogs[][][] = {
        {
            {"立敏：你来是来找我吗？风流英俊的罗飞！", "罗飞：是啊，想找你聊天，敏妹？有时间吗？"},
            {"罗飞：你长的很美，但是不俗气，我老想起你。", "立敏：你不要胡说八道!不理你了。"},
            {"罗飞：我们出去散步吧，外边的空气清新。", "立敏：好的，我想去看荷花，好吗？"}
        },
        {
            {"赵菲菲：我想和你学武功，可以教我吗。啊飞？", "罗飞：好啊，明天五更吧，将军园不见不散！"},
            {"赵菲菲：我的武功有长进吗，阿飞？", "罗飞：你是我见过最聪明的女孩，学的很快！", "赵菲菲：真的吗，晚上请你在杏花村酒楼喝酒！", "罗飞：好的，知我者菲菲，不醉不归！"},
            {"罗飞：杏花酒酒真是清爽可口，提神养生。", "赵菲菲：那是当然了，我也喜欢喝！", "罗飞：你真是个女酒鬼，喝的那么多！", "赵菲菲：不看是谁的徒弟，小飞刀罗飞的徒弟。"}
        },
        {
            {"玉亭：你来做什么？又来捣乱来了？", "罗飞：哪敢！你这么美丽动人，我来看你。", "玉亭：少贫嘴，看来你最近有长进。"},
            {"玉亭：你总是这么调皮贫嘴，不过讨人喜欢！", "罗飞：那是，我是英俊潇洒的小李飞刀吗！"},
            {"罗飞：姐姐什么时候嫁人啊？", "玉亭：你希望我嫁出去吗，不理你了！"}
        },
        {
            {"冷雪：你看我的刺绣好看吗？我花了很长时间！", "罗飞：我看看，真的，只有你能绣出这样好的？", "冷雪：喜欢吗，你让我高兴就送给你！"},
            {"冷雪：你最近在做什么？好久没来了。", "罗飞：我苦练功夫呢，今天想讨你的刺绣。", "冷雪：你这么喜欢就给你一件，不许给别人！"},
            {"罗飞：晚上有庙会，我们去看花灯吧", "惜春：太好了，一直没人陪我去。", "罗飞：今天不是有我吗，你去准备一下吧。", "冷雪：嗯（在镜前，梳妆打扮，更加漂亮了）"}
        },
        {
            {"流星：罗飞好久没来了，我们去喝两杯去。", "罗飞：好！老地方，玉春楼！"},
            {"罗飞：玉春楼，就是好地方！", "流星：哈哈，不错，有美酒，有美女看！", "罗飞：喝酒没美人陪怎么行，春花，秋月", "流星：春花，秋月过来，我们划拳。"},
            {"流星：你的武功怎么样了，阿飞我们切磋一下。", "罗飞：好，有流星剑陪我过招，过瘾痛快。"}
        },
        {
            {"罗飞：今天妹妹很忙吗？", "冰月：还好，过来和我聊天吧，我很无聊！"},
            {"冰月：你喜欢什么样的女孩？坦白说！", "罗飞：我也不知道，不过我挺喜欢你的！"},
            {"冰月：你总是花言巧语，让人家开心！", "罗飞：不是的，你长的漂亮又贤惠，都喜欢你！"}
        },
        {
            {"罗飞：我准备去皇宫，偷点东西来玩玩！", "霜梅：你胆子太大了，不想要命了吗？"},
            {"霜梅:到皇宫，遇到危险了吗，你真吓死我了！", "罗飞:没有什么危险，那些护卫没我轻功好！"},
            {"霜梅：你武功好，我就送你本书吧。", "罗飞：太好了，我会细细的读，下次讨教。"}
        },
        {
            {"蓝梦：你武功如此了得，为什么不考个武官。", "罗飞：我无心做官，只想行侠仗义！"},
            {"罗飞：蓝梦，你虽然是女流，但是有理想！", "蓝梦：我虽然有理想，但是社会不允许啊。"},
            {"蓝梦：我只能弹琴消遣，不如男儿自在！", "罗飞：蓝梦，你不要这么想，可以行侠仗义。"}
        },
        {
            {"刘小瑞：阿飞你最近好吗，好久没有和我玩了。", "罗飞：小瑞，我有事情，不要生气了啊。"},
            {"刘小瑞：你最近说有事，找其她女孩子去了吧！", "罗飞：让你猜对了，找她们询问采花贼的事情。", "刘小瑞：我害怕，你要保护我啊！", "罗飞：没事了，不要怕了，那采花贼被我杀了！"},
            {"罗飞：晚上睡的安稳吗，有我在没事的。", "刘小瑞：有你我就不怕了，你是我心中的英雄。"}
        },
        {
            {"阿虎：啊飞，林子打猎去，那里有灵气飞狐。", "罗飞：好提议，我也听说了，我们马上动身。"},
            {"罗飞：近来你的内力深进了不少，比试一下。", "阿虎：那里那里，和你相比还是稍逊一筹。"},
            {"阿虎：穿杨箭直穿飞狐咽喉，飞狐无声倒地。", "罗飞：好身手，看我的(一道白光一飞狐倒地)", "阿虎：啊飞，你的飞刀果然厉害,佩服佩服！"}
        },
        {
            {"花仙子:给你尝尝我做的桂花糕！", "罗飞：真好吃，你怎么不吃，都快让我吃完了。", "花仙子：我怕增肥，我是专门给你做的。"},
            {"花仙子：我喜欢鱼自由自在的游来游去。", "罗飞：是呀！她们很自由！", "花仙子：我要是能像这鱼一样就好了。", "罗飞：那怎么行，它们自由，但是没你漂亮。"},
            {"花仙子：这几天血彪也不知在干些什么。", "罗飞：去了赌场，欠了赌债，躲了吧！"}
        },
        {
            {"小蕊：我家又建造花园了，你怎么不去帮忙？", "罗飞：是的，我马上就去。"},
            {"罗飞：你家的酒真好喝，是什么酒。", "小蕊：是我家的家酿，别人是很难喝到的。"},
            {"罗飞：好漂亮的花园啊，比皇宫的都有风味！", "小蕊：你少来了，那比的了皇宫！"}
        }
    };

    // 人物关系表的滚动位置
    int bottomBarIndex;

    /**
     * Eight pages, so helpPage runs from 0 to 7. paintGuide shows helpPage + 1 as the page number.
     */
    final String helpTexts[] = {
        "游戏过程中，你要成为真正的小李飞刀，就要提高声望，即提高其他人对你的友好度。",
        "如果没有在规定的时间内取得大多数人的支持，那么血彪就会成为真正的小李飞刀。",
        "罗飞和血彪每行动一次，一天就算过去。每月你可以看到你的支持率。",
        "在游戏中，如果你送给其他人礼物就会提高1点友好度。你可以选一个彩票号码，你可能得到大奖。",
        "你行走江湖时，会遇到一些事情，可能会得物品，可以赠送给其他人，增加友好度。",
        "调情，以一定机率增加友好度一点，不是每次都能增加。到圣武堂可索取和捐献物品，索取消耗你的名声点数",
        "捐献可以增加你的名声点。你可以去风神帮挑战，以提高你的武功和内力。游戏中很多地方是需要体力的，",
        "所以你要时常保持自己的体力充沛。在亭子和住所恢复体力，也可以购买一些恢复性物品来恢复体力。"
    };

    int helpPage;

    String prizeLine1 = "", prizeLine2 = "", prizeLine3 = "";

    int prizeFrame;

    Timer prizeTimer = null;

    /**
     * Shared clock of the six reels. Reel i shows step spinPos + spinSpeeds[i], clamped to 0 to
     * 12. At spinPos 5, reel 0 is on step 5 while reel 4 (-3) is on step 2. Each reel shows its
     * result digit once it reaches step 12, so spinPos 17 lands all six.
     */
    int spinPos;

    /**
     * Set once the draw has run. It hides the soft-key hints and switches the two text lines.
     */
    boolean prizeDrawn;

    /**
     * Result digits counted from 1: digit d shows frame frameTiLiTiao1 + d - 1.
     */
    int prizeDigits[] = {1, 2, 3, 4, 5, 6};

    /**
     * Left x of each of the six reels, 20 pixels apart.
     */
    final int prizeX[] = {20, 40, 60, 80, 100, 0x78};

    /**
     * Vertical offset from y 120 at each reel step. It rises to -40 at step 4, falls back, and
     * dips once more at step 9 before it settles.
     */
    final int spinOffsets[] = {0, -12, -20, -30, -40, -32, -20, -12, 0, -7, 0, 0, 0};

    /**
     * Holds per-reel delays rather than speeds: each value is added to spinPos, so more negative
     * values make a reel start and land later.
     */
    int spinSpeeds[] = {0, -4, -2, -1, -3, -5};

    final int spinLength = spinOffsets.length;

    /**
     * Rolling frame for each reel step, indexed like spinOffsets. Step 12 is never read, because
     * the result digit replaces it there.
     */
    int spinSprites[] = {ImageBank.frameTiLiTiao1, ImageBank.frameTiLiTiao0, ImageBank.frameTiLiTiao0, ImageBank.frameTiLiTiao0,
        ImageBank.frameTiLiTiao0, ImageBank.frameTiLiTiao3, ImageBank.frameTiLiTiao3, ImageBank.frameTiLiTiao3,
        ImageBank.frameTiLiTiao4, ImageBank.frameTiLiTiao4, ImageBank.frameTiLiTiao3, ImageBank.frameTiLiTiao0,
        ImageBank.frameTiLiTiao1};

    /**
     * Entry i holds the selected state of number i + 1. paintNumberSelect reads entries 5 to 35,
     * so the array needs at least 36 entries.
     */
    boolean numberPressed[];

    /**
     * When true, paintNumberSelect shows numberText in a dialog box.
     */
    boolean showNumberText = false;

    String numberText = "";

    // 选择号码界面的当前行列
    int numberRow, numberCol;

    final short numberSprite = ImageBank.frameDuChang;

    /**
     * Drawn 25 pixels apart below the ending text. The last entry is the continue prompt.
     */
    final String endingLines[] = {"", "", "", "按中间确认键继续"};

    /**
     * Scroll of the ending text: the text starts at y 80 - endingScroll.
     */
    int endingScroll;

    Timer endingTimer = null;

    /**
     * Recomputed on each paintEnding as the y of the last line of endingLines.
     */
    int endingHeight;

    /**
     * Screen size is read once in the constructor. The cell size is the road-block frame, which
     * all map coordinates use.
     */
    int screenWidth, screenHeight, cellWidth, cellHeight;

    /**
     * Empty override of the Canvas callback for when the canvas leaves the screen.
     */
    public final void hideNotify() {
    }

    // 保存最后一次操作键
    int lastKey;

    /**
     * The last key is kept in lastKey before the logic runs.
     */
    public final void keyPressed(int keyValue) {
        lastKey = keyValue;
        try {
            // Exceptions from the game logic are printed and caught here, so a failing key handler
            // does not leave this callback with an exception.
            gameLogic.processKey(keyValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 游戏介绍画面的当前页
    int lastState = -1;

    // 掷骰子动画帧
    int spriteStep = 0;

    /**
     * The backBuffer is created only when the platform does not double-buffer, and paint draws
     * into it only when it is not null.
     */
    GameCanvas() throws Exception {
        System.out.print(isDoubleBuffered());

        if (!isDoubleBuffered()) {
            // 不支持double buffer时创建backbuffer
            backBuffer = Image.createImage(getWidth(), this.getHeight());
        }

        screenWidth = getWidth();

        screenHeight = getHeight();

        // Map cells take the size of the road-block frame. A cell centre is 50 + col * cellWidth +
        // cellWidth / 2 across and 52 + row * cellHeight + cellHeight / 2 down.
        cellWidth = ImageBank.getFrameWidth(ImageBank.frameRoadBlock);
        cellHeight = ImageBank.getFrameHeight(ImageBank.frameRoadBlock);
    }

    // 在paint中打印游戏界面
    public final void paint(Graphics canvas) {
        // Prints the heap in use, total minus free, on each paint.
        System.out.println("mery=" + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));

        Graphics g = canvas;
        // With a back buffer, the whole frame is drawn off-screen and copied at the end, so the
        // screen never shows a half-drawn frame.
        if (backBuffer != null) {
            // 获得backbuffer的画笔
            g = backBuffer.getGraphics();
        }
        try {
            // On an exception the state becomes 18, which paintScene treats as draw nothing. Later
            // frames stay blank instead of failing again.
            gameLogic.paint(g);
        } catch (Exception ex) {
            String test = "Exception started from NokiaCanvas paint";
            test = test + ex.toString();
            gameLogic.setState(18);
        }
        // True only when the back buffer was used, so on double-buffered devices nothing is
        // copied.
        if (g != canvas) {
            // backbuffer 内容 draw到屏幕
            canvas.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }

    // 自动换行绘制字符串，返回最后一行之下的y坐标
    public static final int drawWrappedText(Graphics g, String str, Font font, int color, int span,
            int x, int y, int w) {
        // Greedy wrap. The current line grows one character at a time while font.stringWidth stays
        // within w. When it overflows, the line is drawn without its last character and the next
        // line starts at that character. With 12-pixel characters and w 100, eight characters (96)
        // fit and the ninth starts a new line.
        int lineY = y;
        int text_i0 = 0;
        int text_i = 1;
        int text_len;
        // An empty string draws nothing and returns 0, not y. Callers that use the result get 0 in
        // that case.
        if ((text_len = str.length()) == 0) {
            return 0;
        }
        // 设置画笔颜色
        g.setColor(color);
        for (;;) {
            // 逐字加长当前行，直到超过宽度
            String temp = str.substring(text_i0, text_i);
            if (font.stringWidth(temp) <= w) {
                // The whole tail of the text fits: it is drawn and the y below it is returned.
                // span is added only between lines, never after the last one.
                if (text_i == text_len) {
                    g.drawString(temp, x, lineY, Graphics.TOP | Graphics.LEFT);
                    return lineY + font.getHeight();
                }
                text_i++;
                continue;
            }
            // 输出
            g.drawString(str.substring(text_i0, text_i - 1), x, lineY,
                    Graphics.TOP | Graphics.LEFT);

            // 行距
            lineY = lineY + span + font.getHeight();
            // The next line starts at the character that did not fit. text_i keeps its value, so
            // the next loop tests that character alone first.
            text_i0 = text_i - 1;
        }
    }

    // 按帧表绘制精灵，锚点按帧的宽高自行计算
    public final void drawSprite(Graphics g, int ids, int cx, int cy, int anchor)
            throws Exception {
        // Each frameTable row holds the source image id, then the source x, y, width and height.
        // Ids at or above imageIdOffset stand for a whole image, which is drawn with the given
        // anchor as is.
        short imageId = ImageBank.frameTable[ids][0];
        if (imageId >= ImageBank.imageIdOffset) {
            // 整张图片直接绘制
            g.drawImage(ImageBank.loadImage(imageId
                    - ImageBank.imageIdOffset), cx, cy, anchor);
            return;
        }

        short x1 = ImageBank.frameTable[ids][1];
        short y1 = ImageBank.frameTable[ids][2];
        short w = ImageBank.frameTable[ids][3];
        short h = ImageBank.frameTable[ids][4];
        int cx1;
        int cy1;
        // 重新计算锚点
        if ((anchor & Graphics.LEFT) != 0) {
            cx1 = cx;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            cx1 = cx - w;
        } else {
            cx1 = cx - w / 2;
        }
        // TOP wins over BOTTOM, and any other anchor, including VCENTER, centres vertically.
        // BOTTOM|VCENTER therefore centres horizontally and aligns the bottom edge.
        if ((anchor & Graphics.TOP) != 0) {
            cy1 = cy;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            cy1 = cy - h;
        } else {
            cy1 = cy - h / 2;
        }

        // 设置剪切区域
        g.setClip(cx1, cy1, w, h);

        // The image is shifted by the frame's source offset, so the clipped rectangle shows
        // exactly that frame at (cx1, cy1).
        g.drawImage(ImageBank.loadImage(imageId), cx1 - x1, cy1 - y1,
                Graphics.LEFT | Graphics.TOP);
        // 恢复剪切区域
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // 游戏logo画面
    private int animTick;

    /**
     * Draws the house backdrop, a 36-pixel coloured band at the top, and the logo text over the
     * band.
     */
    final void paintLogo(Graphics g) throws Exception {
        int logoY = 0;

        drawSprite(g, ImageBank.frameMMHouse, 0, 24, Graphics.TOP | Graphics.LEFT);

        g.setColor(0x664b);
        g.fillRect(0, 0, screenWidth, 36);

        g.setColor(0xcefd01);
        drawSprite(g, ImageBank.frameLogoText, 0, 0,
                Graphics.TOP | Graphics.LEFT);
        // The three logo images are loaded on the first paint. A failed load is ignored, and the
        // images stay null until state 2 clears them.
        if (logoImage1 == null) {
            try {
                logoImage1 = Image.createImage("/logo1.png");
                logoImage2 = Image.createImage("/logo2.png");
                logoImage3 = Image.createImage("/logo3.png");
            } catch (Exception ex) {
            }
        }

        // Six-tick cycle: ticks 0 and 1 show image 1, 2 and 3 image 2, 4 and 5 image 3, so each
        // image stays for two frames.
        if (animTick % 6 == 4 || animTick % 6 == 5) {
            g.drawImage(logoImage3, 12, 12, 0);
        } else if (animTick % 6 == 2 || animTick % 6 == 3) {
            g.drawImage(logoImage2, 12, 12, 0);
        } else {
            g.drawImage(logoImage1, 12, 12, 0);
        }

        animTick++;
        // Asking for a repaint from inside paint keeps the logo animating at the rate at which the
        // platform services paints.
        repaint();
        // Only the first logo frame starts the timer. After 4000 ms it runs a GameTimerTask on
        // gameLogic, which is stored in gameLogic.task.
        if (firstLaunch) {
            firstLaunch = false;
            logoTimer = new Timer();
            gameLogic.task = new GameTimerTask(gameLogic);
            logoTimer.schedule(gameLogic.task, 4000);
        }
    }

    // 显示主菜单
    final void paintMenu(Graphics g) throws Exception {
        // Each row holds the gem x, the centre y and the label frame. Labels are drawn 25 pixels
        // right of their gem, and menuIndex must stay between 0 and 4.
        int ids[][] = {
            {52, 30, ImageBank.frameMainMenuWenZi0},
            {73, 54, ImageBank.frameMainMenuWenZi2},
            {82, 82, ImageBank.frameMainMenuWenZi3},
            {73, 107, ImageBank.frameMainMenuWenZi4},
            {52, 135, ImageBank.frameMainMenuWenZi6}
        };

        drawSprite(g, ImageBank.frameBackGround, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameChai, 10, 65, Graphics.TOP | Graphics.LEFT);
        for (int id = 0; id < ids.length; id++) {
            drawSprite(g, ids[id][2], ids[id][0] + 25, ids[id][1],
                    Graphics.VCENTER | Graphics.LEFT);
            drawSprite(g, ImageBank.frameBaoShi0, ids[id][0], ids[id][1], Graphics.VCENTER | Graphics.LEFT);
        }
        // Every gem is first drawn unselected, then the lit gem is drawn over the one at
        // menuIndex.
        drawSprite(g, ImageBank.frameBaoShi1, ids[menuIndex][0], ids[menuIndex][1], Graphics.VCENTER | Graphics.LEFT);
        if (showHint) {
            gameLogic.drawDialog(g, hintText, gameLogic.currentPlayer);
        }
    }

    // 显示血彪信息
    final void paintStatusMain(Graphics g) throws Exception {
        // 初始化背景颜色
        g.setColor(0x000000);
        // Clears a fixed 176x220 area whatever the screen size. 0x14 is TOP|LEFT.
        g.fillRect(0, 0, 176, 220);
        // 显示角色头像
        drawSprite(g, ImageBank.frameHead0, 11, 16, Graphics.TOP | Graphics.LEFT);

        // 显示角色属性
        g.setColor(0xffffff);
        g.drawString("武力: " + gameLogic.playerB.force, 0x55, 22, 0x14);
        g.drawString("智力: " + gameLogic.playerB.intellect, 0x55, 54, 0x14);
        g.drawString("血彪，争强好斗", 33, 118, 0x14);
        g.drawString("嗜赌如命，好色", 32, 138, 0x14);
        g.drawString("但是为人正直。", 32, 158, 0x14);
    }

    // 罗飞信息画面的菜单
    String menuLabels[] = {"血彪信息", "物品", "宝物", "退出"};

    int ruleIndex;

    // 显示罗飞属性及菜单
    final void paintStatusAttr(Graphics g) throws Exception {
        // 初始化背景颜色
        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 220);
        // 显示角色头像
        drawSprite(g, ImageBank.frameHead1, 11, 16, Graphics.TOP | Graphics.LEFT);

        g.setColor(0xffffff);
        g.drawString("体力: " + gameLogic.playerA.stamina, 0x54, 21, 0x14);
        g.drawString("武力: " + gameLogic.playerA.force, 0x55, 51, 0x14);
        g.drawString("智力: " + gameLogic.playerA.intellect, 0x55, 83, 0x14);
        int y = 0, index = 0;
        int w = 0;

        // -1 is passed as the menu number and ruleIndex as the selected row of the four labels.
        gameLogic.drawMenuItems(g, -1, this.menuLabels, ruleIndex, 112, 20, 0x38);
    }

    // 显示游戏介绍和操作说明
    final void paintIntro(Graphics g) throws Exception {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        drawSprite(g, ImageBank.frameYuanSu17, screenWidth, screenHeight + 3, Graphics.BOTTOM | Graphics.RIGHT);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xffffff);

        int index = 30;
        int rowHeight = 0;
        rowHeight = g.getFont().getHeight();
        // -1 shows the story page and 1 the controls page. Any other value leaves only the
        // background and corner sprite.
        if (lastState == -1) {
            g.drawString("游戏介绍", screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
            g.drawString("飞刀大侠李寻欢的两个", 10, index, Graphics.TOP | Graphics.LEFT); index += rowHeight;
            g.drawString("私生子罗飞和血彪，在", 10, index, Graphics.TOP | Graphics.LEFT); index += rowHeight;
            g.drawString("李寻欢死后冲出江湖，", 10, index, Graphics.TOP | Graphics.LEFT); index += rowHeight;
            g.drawString("两个少侠虽然是异母所", 10, index, Graphics.TOP | Graphics.LEFT); index += rowHeight;
            g.drawString("生，却都继承了李寻欢", 10, index, Graphics.TOP | Graphics.LEFT); index += rowHeight;
            g.drawString("风流倜傥、聪明过人的", 10, index, Graphics.TOP | Graphics.LEFT); index += rowHeight;
            g.drawString(" 特点，不过他们不和，", 10, index, Graphics.TOP | Graphics.LEFT); index += rowHeight;
            g.drawString("偏要争出谁是真正的小", 10, index, Graphics.TOP | Graphics.LEFT); index += rowHeight;
            g.drawString("李飞刀……", 10, index, Graphics.TOP | Graphics.LEFT);
            // drawSprite resolves BOTTOM|VCENTER to a horizontally centred sprite on the bottom
            // edge.
            drawSprite(g, ImageBank.frameYuanSu25, getWidth() >> 1, getHeight(),
                    Graphics.BOTTOM | Graphics.VCENTER);
        }

        if (lastState == 1) {
            g.drawString("操作说明", screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
            g.drawString("确定键/5键:掷骰子", 10, index, Graphics.TOP | Graphics.LEFT);
            index += rowHeight;
            g.drawString("右功能键:呼出菜单", 10, index, Graphics.TOP | Graphics.LEFT);
            index += rowHeight;
            g.drawString("左功能键:主角信息", 10, index, Graphics.TOP | Graphics.LEFT);
            index += rowHeight;
            g.drawString("上键/2键:向上选择", 10, index, Graphics.TOP | Graphics.LEFT);
            index += rowHeight;
            g.drawString("下键/8键:向下选择", 10, index, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, ImageBank.frameYuanSu24, getWidth() >> 1, getHeight(),
                    Graphics.BOTTOM | Graphics.VCENTER);
        }

    }

    // 显示游戏关于对话框
    final void paintAbout(Graphics g) throws Exception {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());

        // about.png is loaded once and kept. A load failure propagates to paint, which switches to
        // state 18.
        if (aboutImage == null) {
            aboutImage = Image.createImage("/about.png");
        }
        g.drawImage(aboutImage, 0, 0, 0);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    // 滚动显示故事简介
    final void paintEndingA(Graphics g) throws Exception {
        paintBackground(g);

        drawSprite(g, ImageBank.frameYuanSu25, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu26, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

        // Limits the intro text to a 100x100 window from (42, 30), so text scrolled above or below
        // it is cut off.
        g.setClip(42, 30, 100, 100);
        g.setColor(0, 0, 0);
        textEndY = drawWrappedText(g, introText, g.getFont(), 0x000000,
                2, 42, textScrollY,
                100);
        // Restores the full-screen clip for whatever is drawn after this painter.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // 显示游戏攻略画面
    final void paintGuide(Graphics g) throws Exception {
        int index = 0;
        int rowHeight = 0;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        drawSprite(g, ImageBank.frameBackGround, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu24, 5, 0, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu25, 5, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu17, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0xffffff);

        g.drawString("游戏攻略", screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
        g.drawString("" + (helpPage + 1) + " 页",
                screenWidth / 2, screenHeight - 3,
                Graphics.BOTTOM | Graphics.HCENTER);
        // Starts at x 20 with width screenWidth - 40, which leaves equal 20-pixel margins, with 6
        // extra pixels between lines.
        drawWrappedText(g, helpTexts[helpPage], g.getFont(), 0xffffff, 6,
                20, 45,
                screenWidth - 40);
    }

    // 显示罗飞的物品数量
    final void paintRelations(Graphics g) throws Exception {
        int index = 0;
        int rowHeight = 0;

        // Draws the backdrop with the sky frame before the list.
        gameLogic.drawFooter(ImageBank.frameTianKong, g);
        g.setColor(0, 0, 0);
        CharacterData data = gameLogic.playerA;
        int index1 = 30;
        // Rows are 19 pixels apart from y 30. giftCounts and treasureCounts need at least as many
        // entries as their name arrays.
        for (int gift = 0; gift < CharacterData.giftNames.length; gift++) {
            String s = CharacterData.giftNames[gift];
            g.drawString(s + "(" + data.giftCounts[gift] + "个)", 60,
                    index1, Graphics.TOP | Graphics.LEFT);
            index1 += 19;
        }
        for (int treasure = 0; treasure < CharacterData.treasureNames.length; treasure++) {
            String s1 = CharacterData.treasureNames[treasure];
            g.drawString(s1 + "(" + data.treasureCounts[treasure] + "个)", 60,
                    index1, Graphics.TOP | Graphics.LEFT);
            index1 += 19;
        }
    }

    // 显示开场掷骰子和剧情对话画面
    final void paintDice(Graphics g) throws Exception {
        // The speaker index is set here as a side effect that drawDialog later reads.
        gameLogic.currentPlayer = ((scriptStep % 2) == 0) ? 0 : 1;
        activeActor = (scriptStep % 2 == 0) ? gameLogic.playerA : gameLogic.playerB;
        // Pixel centre of the actor's cell: with col 3 and cellWidth 16, 50 + 48 + 8 = 106.
        // The view origin from clampX and clampY is subtracted to get screen positions.
        int actorX = 50 + activeActor.col * cellWidth + (cellWidth / 2);
        int actorY = 52 + activeActor.row * cellHeight + (cellHeight / 2);
        int viewX = gameLogic.clampX(actorX, screenWidth);
        int viewY = gameLogic.clampY(actorY, screenHeight);

        gameLogic.drawPlayerBoard(g, activeActor.type, false, viewX, viewY);
        short ids = activeActor.getWalkFrame(activeActor.facing);
        // For steps 0 to 4 the four dice frames cycle, and spriteStep advances once per paint.
        // Later steps show the actor standing in its facing direction.
        if (scriptStep <= 4) {
            // 前几步显示掷骰子动画
            drawSprite(g, ImageBank.frameDuiDa0 + spriteStep % 4, actorX - viewX, actorY - viewY + 4, Graphics.BOTTOM | Graphics.HCENTER);
            spriteStep++;
        } else {
            drawSprite(g, ids, actorX - viewX, actorY - viewY + 4, Graphics.BOTTOM | Graphics.HCENTER);
        }
        // 显示操作提示框
        if (showDialog) {
            drawSprite(g, ImageBank.frameTiShiKuang, screenWidth / 2,
                    screenHeight - diceRollCount / 2, Graphics.HCENTER | Graphics.VCENTER);
            // drawWrappedText is the only drawing under this clip before the method returns.
            g.setClip(clipX, clipY, clipWidth + 40, clipHeight - 5);
            g.setColor(0, 0, 0);
            int testY = drawWrappedText(g, "确定键投掷骰子确定行动点，左功能键进入主角信息，右功能键进入系统，系统中游戏攻略可以帮助玩家更好的进行游戏。",
                    g.getFont(), 0x000000, 2, clipX, actorIndex, clipWidth);
            // 文字滚动到底后停止滚动计时器
            if (testY <= clipY + clipHeight) {
                if (chatTimer != null) {
                    chatTimer.cancel();
                }
                chatTimer = null;
            }
            return;
        }
        // dialogLines has seven entries, so this needs scriptStep between 0 and 6.
        gameLogic.drawDialog(g, dialogLines[scriptStep], gameLogic.currentPlayer);
    }

    // 显示选择号码界面
    final void paintNumberSelect(Graphics g) throws Exception {
        // 选择号码界面的文字“请选择号码”
        String chars[] = {"请", "选", "择", "号", "码"};
        // Draws the type-0 board with -1 as the view position, then the curtain, the number board
        // and the curtain again on top.
        gameLogic.drawPlayerBoard(g, 0, false, -1, -1);
        drawSprite(g, ImageBank.frameJuanLian, 0, 0, Graphics.TOP | Graphics.LEFT);

        drawSprite(g, numberSprite, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        drawSprite(g, ImageBank.frameJuanLian, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xff0000);   // 红色
        // The five prompt characters are drawn 19 pixels apart in red at y 130.
        for (int j = 0; j < chars.length; j++) {
            g.drawString(chars[j], 4 + j * 19, 130, Graphics.TOP | Graphics.LEFT);
        }
        // 显示号码，前五个不显示
        for (byte index = 5; index < 9 * 4; index++) {
            // index + 1 is the number shown, so numbers 6 to 36 appear, each with its own selected
            // state.
            drawNumberPair(g, (byte) (index + 1), numberPressed[index]);
        }

        // Cursor centre from the grid origin (10, 138) plus half a 19-pixel cell. Column 2, row 1
        // gives (57, 166).
        int dx = 10 + numberCol * 19 + 9;
        int dy1 = 138 + numberRow * 19 + 9;
        drawSprite(g, ImageBank.frameShouZhi1, dx, dy1, Graphics.VCENTER | Graphics.HCENTER);
        if (showNumberText) {
            gameLogic.drawDialog(g, numberText, gameLogic.currentPlayer);
        }

    }

    // 绘制一个两位数号码，每行9个
    private void drawNumberPair(Graphics g, byte number, boolean selected) throws Exception {
        // Nine numbers per row in 19-pixel cells. For 23, the row is 2 and the column 4, so the
        // tens digit is drawn at (80, 170) and the units digit 6 pixels right at (86, 170).
        final int unit = number % 10, tens = number / 10;
        int rowY = (number - 1) / 9;
        int drawX = 4 + ((number - 1) % 9) * 19;
        int y = 132 + rowY * 19;
        drawSprite(g, ImageBank.selectFrameIndex(unit, selected), drawX + 6, y,
                Graphics.TOP | Graphics.LEFT);

        drawSprite(g, ImageBank.selectFrameIndex(tens, selected), drawX, y,
                Graphics.TOP | Graphics.LEFT);
    }

    // 显示各人物的感情进度条
    final void paintBars(Graphics g) throws Exception {
        gameLogic.drawFooter(ImageBank.frameBackGround, g);
        // Shows nine rows from bottomBarIndex, so displayNames and counters need bottomBarIndex +
        // 9 entries.
        for (int i = 0; i < 9; i++) {
            int id = i + bottomBarIndex;
            String s = GameScreen.displayNames[id];
            g.setColor(0xff);
            g.drawString(s, 33, (7 + i * 20), Graphics.LEFT | Graphics.TOP);
            int value = 0;
            // Works out to 9 + 20 * i, so the bar sits 2 pixels below its name row.
            int barY = (7 + i * 20 - 5) + 7;
            g.setColor(0xffffff);
            g.drawRect(84, barY, 70, 9);
            g.setColor(0x000000);
            g.fillRect(84 + 1, barY + 1, 70 - 2, 9 - 2);

            g.setColor(0xff0000);
            // The counter is read as a percent of the 68 inner pixels, so 50 fills 34.
            g.fillRect(84 + 1, barY + 1, gameLogic.playerA.counters[id] * (70 - 2) / 100, 9 - 2);
            // The up arrow is hidden at the first scroll position and the down arrow at position
            // 3. They are drawn again on every row of the loop.
            if (bottomBarIndex != 0) {
                drawSprite(g, ImageBank.frameYuanSu24, 80, 180, Graphics.LEFT | Graphics.TOP);
            }
            if (bottomBarIndex != 3) {
                drawSprite(g, ImageBank.frameYuanSu25, 80, 194, Graphics.LEFT | Graphics.TOP);
            }
        }

    }

    // 显示地图事件画面
    final void paintMeet(Graphics g) throws Exception {
        // Same cell-centre rule as paintDice, with the view origin clamped around the actor.
        int actorX = 50 + otherActor.col * cellWidth + (cellWidth / 2);
        int actorY = 52 + otherActor.row * cellHeight + (cellHeight / 2);
        int viewX = gameLogic.clampX(actorX, screenWidth);
        int viewY = gameLogic.clampY(actorY, screenHeight);
        gameLogic.drawPlayerBoard(g, otherActor.type, false, viewX, viewY);
        short anim = otherActor.getWalkFrame(otherActor.facing);
        drawSprite(g, anim, actorX - viewX, actorY - viewY + 4,
                Graphics.BOTTOM | Graphics.HCENTER);

        drawSprite(g, effectSprite, effectX - viewX, effectY - viewY + 4,
                Graphics.BOTTOM | Graphics.HCENTER);
        gameLogic.drawDialog(g, effectText, gameLogic.currentPlayer);
        // selected is used as a frame id and drawn just above the height of the walk frame.
        if (otherActor.selected != -1) {
            // 在人物头顶显示图标
            drawSprite(g, otherActor.selected, actorX - viewX, actorY - viewY
                    - ImageBank.getFrameHeight(anim), Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    // 显示人物在地图上行走的画面
    final void paintChase(Graphics g) throws Exception {
        // The camera follows the walker and is clamped to the board.
        cameraX = gameLogic.clampX(partnerX, screenWidth);
        cameraY = gameLogic.clampY(partnerY, screenHeight);
        gameLogic.drawPlayerBoard(g, playerActor.type, true, cameraX, cameraY);
        // While resultShown is set, the dice animation replaces both walkers.
        if (resultShown) {
            paintPlayer(g);
        } else {
            paintNpc(g);
        }
        // Result code 0 means no bubble. Other codes are drawn on top of the board.
        if (resultCode != 0) {
            paintBubble(g);
        }
    }

    // 显示行动结果
    private void paintBubble(Graphics g) throws Exception {
        String msg = "";
        int drawIndex = 0;
        short left = 0;
        short right = 0;
        // Codes 1 to 4 pick two of the four frames: codes 3 and 4 take the second left frame, and
        // even codes take the second right frame. For example, code 4 draws frameLaoBan1 and
        // frameLaoBan3.
        if (resultCode == 1 || resultCode == 3 || resultCode == 2 ||
                resultCode == 4) {
            switch (resultCode) {
            case 1:
                left = ImageBank.frameLaoBan0;
                right = ImageBank.frameLaoBan2;
                break;
            case 2:
                left = ImageBank.frameLaoBan0;
                right = ImageBank.frameLaoBan3;
                break;
            case 3:
                left = ImageBank.frameLaoBan1;
                right = ImageBank.frameLaoBan2;
                break;
            case 4:
                left = ImageBank.frameLaoBan1;
                right = ImageBank.frameLaoBan3;
                break;
            default:
                break;
            }

            drawSprite(g, left, 46, 72, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, right, 73, 78, Graphics.TOP | Graphics.LEFT);
            return;
        }
        if (resultCode == 5) {
            // Reads the person from gameLogic.slot and the amount from gameLogic.lastChange.
            int subjectIndex = gameLogic.slot;
            String subject = GameScreen.names[subjectIndex];
            msg = subject +
                    "和罗飞相处融洽，对罗飞的感情增加了" +
                    gameLogic.lastChange + "度";
            gameLogic.drawDialog(g, msg, gameLogic.currentPlayer);
            return;
        } else if (resultCode == 6) {
            msg = "罗飞查看自己的声望和地位";
            gameLogic.drawDialog(g, msg, gameLogic.currentPlayer);
            return;
        } else if (resultCode == 7) {
            msg = "我会努力的，我的幸运数字是 " +
                    gameLogic.playerA.counter;
            gameLogic.drawDialog(g, msg, gameLogic.currentPlayer);
            return;
        } else if (resultCode == 9) {
            // Portrait 0 speaks when the player won as type 0 or lost as type 1. Code 8 inverts
            // this test, so its line always comes from the other side.
            drawIndex = (playerWon && playerActor.type == 0) ||
                    (!playerWon && playerActor.type == 1) ? 0 : 1;
            msg = "下次再来和我比试吧";
            gameLogic.drawDialog(g, msg, drawIndex);
            return;
        } else if (resultCode == 8) {
            drawIndex = (!playerWon && playerActor.type == 0) ||
                    (playerWon && playerActor.type == 1) ? 0 : 1;
            msg = "下次我一定胜你，让你心服口服";
            gameLogic.drawDialog(g, msg, drawIndex);
            return;
        }
    }

    // 显示行走中的人物
    private void paintNpc(Graphics g) throws Exception {
        // Map pixel positions minus the camera. The extra 4 pixels lower the feet into the cell.
        drawSprite(g, spriteA, spriteX - cameraX, spriteY - cameraY + 4,
                    Graphics.BOTTOM | Graphics.HCENTER);

        // Each direction has three consecutive walking frames starting at getWalkFrame(direction).
        drawSprite(g, playerActor.getWalkFrame(moveDirection) + animFrame % 3,
                    partnerX - cameraX, partnerY - cameraY + 4,
                    Graphics.BOTTOM | Graphics.HCENTER);
    }

    // 显示掷骰子动画
    private void paintPlayer(Graphics g) throws Exception {
        // Unlike the walkers, the dice is drawn without the 4-pixel drop.
        int pFrame = animFrame % 4;
        drawSprite(g, ImageBank.frameDuiDa0 + pFrame,
                    partnerX - cameraX, partnerY - cameraY,
                    Graphics.BOTTOM | Graphics.HCENTER);
    }

    // 显示在家养伤画面
    final void paintDuel(Graphics g) throws Exception {
        int actorX = 50 + meetActor.col * cellWidth + (cellWidth / 2);
        int actorY = 52 + meetActor.row * cellHeight + (cellHeight / 2);
        int viewX = gameLogic.clampX(actorX, screenWidth);
        int viewY = gameLogic.clampY(actorY, screenHeight);
        gameLogic.drawPlayerBoard(g, meetActor.type, false, viewX, viewY);

        short anim = meetActor.getWalkFrame(meetActor.facing);
        drawSprite(g, anim, actorX - viewX, actorY - viewY + 4,
                    Graphics.BOTTOM | Graphics.HCENTER);
        drawSprite(g, npcSpriteFrame,
                    npcX - viewX, npcY - viewY + 4,
                    Graphics.BOTTOM | Graphics.HCENTER);
        // moodStep 0 restarts the mood animation from its first frame.
        if (moodStep == 0) {
            moodIndex = 0;
        }

        if (moodIndex < moodOffsets.length && moodIndex >= 0) {
            int drawY, drawX1, drawX2;
            // For type 0 the table gives fixed screen positions at x 67 and 45. Other types are
            // placed relative to the actor: at index 4, 42 pixels above actorY - viewY - 20.
            drawY = (meetActor.type == 0) ? moodOffsets[moodIndex] :
                    (actorY - viewY - 20 +
                    (moodOffsets[moodIndex] - moodOffsets[0]));
            drawX1 = (meetActor.type == 0) ? 67 : (actorX - viewX - 30);
            drawX2 = (meetActor.type == 0) ? 45 : (actorX - viewX - 60);

            drawSprite(g, moodSprites[moodIndex],
                        drawX1, drawY,
                        Graphics.TOP | Graphics.LEFT);
            if (meetActor.getActionCount() > 1) {
                drawSprite(g, moodSpritesAlt[moodIndex], drawX2, drawY,
                            Graphics.TOP | Graphics.LEFT);
            }
        }
        // The calendar is shown only on the type-0 board.
        if (meetActor.type == 0) {
            gameLogic.drawCalendar(g);
        }
        if (!moodDone) {
            gameLogic.drawDialog(g, "在家养伤", gameLogic.currentPlayer);
            drawSprite(g, ImageBank.frameXinQing0, actorX - viewX, actorY - viewY
                        - ImageBank.getFrameHeight(anim),
                        Graphics.BOTTOM | Graphics.HCENTER);
        }
        if (moodGainShown) {
            gameLogic.drawDialog(g, "体力增加" +
                    meetActor.lastEvent + "点",
                    gameLogic.currentPlayer);
        }
    }

    // 显示各种选择菜单
    final void paintItemMenu(Graphics g) throws Exception {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        gameLogic.drawFooter(ImageBank.frameTianKong, g);
        g.setColor(0, 0, 0);
        // 0x11 is TOP|HCENTER.
        if (menuState == 0) {
            g.drawString(menuTitles[menuState], screenWidth / 2 + 7, 30, 0x11);
        } else {
            g.drawString(menuTitles[menuState], screenWidth / 2, 30, 0x11);
        }
        // menuState indexes all five per-menu arrays, so it must be between 0 and 8.
        gameLogic.drawMenuItems(g, menuState, menuItems[menuState], menuSelection, menuBarY[
                                menuState], menuBarWidth[menuState], menuBarX[menuState]);
        if (showMenuMessage) {
            gameLogic.drawDialog(g, menuText, gameLogic.currentPlayer);
        }
        // The fame points are shown in menus where fame decides success.
        if ((menuState == MENU_ASK || menuState == MENU_DONATE ||
                menuState == MENU_LEARN)) {
            g.drawString("名声：" + gameLogic.playerA.fame + "点", 5, 2,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    // 根据当前菜单执行所选操作
    final void confirmSelection() {
        // Only one branch runs. A menuState outside the nine MENU_ values does nothing.
        if (menuState == MENU_ITEM) {
            useItem();
        } else if (menuState == MENU_SYSTEM) {
            saveOrLoad();
        } else if (menuState == MENU_TEMPLE) {
            chooseAskOrDonate();
        } else if (menuState == MENU_ASK) {
            askItem();
        } else if (menuState == MENU_DONATE) {
            donateTreasure();
        } else if (menuState == MENU_LEARN) {
            learnSkill();
        } else if (menuState == MENU_SKILL) {
            useSkill();
        } else if (menuState == MENU_GIFT) {
            giveGift();
        } else if (menuState == MENU_BOND) {
            deepenBond();
        }
    }

    /**
     * 使用花酒或人参
     */
    private void useItem() {
        // Selection 0 (花酒) is item 1, any other (人参) item 2. On failure the menu stays open with
        // a message; success goes to state 6.
        byte itemIndex = (menuSelection == 0) ? (byte) 1 : 2;
        if (!gameLogic.useItem(itemIndex)) {
            menuText = (menuSelection == 0) ? "没有食物" : "没有人参";
            showMenuMessage = true;
            repaint();
            return;
        }
        // State 6 is the home-recovery screen drawn by paintDuel.
        gameLogic.setState(6);
    }

    /**
     * 系统菜单：保存、读取游戏进度等
     */
    private void saveOrLoad() {
        // Selection order follows menuItems[MENU_SYSTEM]: save, load, return, main menu, guide.
        switch (menuSelection) {
        case 0:
            // The message box is shown whether the save works or not, and the menu stays open.
            showMenuMessage = true;
            if (gameLogic.saveGame()) {
                menuText = "游戏进度成功保存";
            } else {
                menuText = "无法保存游戏进度";
            }
            repaint();
            return;
        case 1:
            // A successful load changes no state here, and failure shows a message.
            if (!gameLogic.loadGame()) {
                showMenuMessage = true;
                menuText = "没有游戏进度可以读取";
                repaint();
                return;
            }
            break;
        case 2:
            gameLogic.setState(6);
            return;

        case 3:
            // State 2 is the main menu, where paintScene also frees the logo images.
            gameLogic.setState(2);
            return;

        case 4:
            // State 21 is the guide screen drawn by paintGuide.
            gameLogic.setState(21);
            break;

        default:
            break;
        }
    }

    /**
     * 提示用户操作结果
     */
    private void showMessage(String s) {
        // Shows the text in the menu's dialog box and keeps the menu open.
        menuText = s;
        showMenuMessage = true;
        repaint();
    }

    /**
     * 切换到索取或捐献菜单
     */
    private void chooseAskOrDonate() {
        switch (menuSelection) {
        case 0:
            menuState = MENU_ASK;
            break;

        case 1:
            menuState = MENU_DONATE;
            break;

        default:
            break;
        }

        // The selection is reset because the new menu has different items. The old message is
        // hidden.
        menuSelection = 0;
        showMenuMessage = false;
        repaint();
    }

    /**
     * 索取物品
     */
    private void askItem() {
        if (!gameLogic.askItem((byte) menuSelection)) {
            // The reason is told apart after the failed call: item 0 already held gives the
            // duplicate message, and every other failure is blamed on fame.
            if (menuSelection == 0 && gameLogic.playerA.itemCounts[0] > 0) {
                menuText = "已有飞速丹，不能再索取";
            } else {
                menuText = "名声不够高, 无法取得该物品";
            }
            showMenuMessage = true;
            repaint();
            return;
        }
        showMessage("索取成功, 可以继续索取其它物品或退出");
    }

    /**
     * 捐献物品
     */
    private void donateTreasure() {
        // Both outcomes keep the menu open so more can be given.
        if (!gameLogic.donateTreasure((byte) menuSelection)) {
            showMessage("没有该物品, 无法给予");
            return;
        }

        showMessage("成功给予，可以继续给予其它东西或退出");
    }

    /**
     * 学习技能
     */
    private void learnSkill() {
        // Code 1 means not enough fame and 2 means already learned. Any other code counts as
        // learned, and the menu stays open.
        int message = gameLogic.learnSkill((byte) menuSelection);

        if (message == 2 || message == 1) {
            showMessage((message == 1) ? "名声不够, 水平无法达到" : "已经学会此技能");
        } else {
            showMessage("你已学会，可以学习其他");
        }
    }

    /**
     * 使用技能
     */
    private void useSkill() {
        // Code 1 means the skill is not known and 2 means too little stamina. Any other code ends
        // the action.
        int code = gameLogic.useSkill((byte) menuSelection);
        if (code == 1 || code == 2) {
            showMessage((code == 1) ? "您还不会该技能" : "体力不够，您不能用该技能");
            return;
        }

        this.finishAction();
    }

    /**
     * 赠送物品
     */
    private void giveGift() {
        // On success the action ends through finishAction and shows the result screen.
        if (!gameLogic.giveGift((byte) menuSelection)) {
            showMessage("没有该物品, 无法赠送");
            return;
        }

        this.finishAction();
    }

    /**
     * 选择深交方式
     */
    private void deepenBond() {
        // The mapping is the reverse of learnSkill's: here 2 means too little stamina and 1 too
        // little friendship.
        int message = gameLogic.deepenBond((byte) menuSelection);

        if (message == 2 || message == 1) {
            showMessage((message == 2) ? "体力不足,无法使用" : "友好度不够,无法使用");
            return;
        }
        this.finishAction();
    }

    /**
     * 根据当前菜单显示对应的行动结果
     */
    final void finishAction() {
        // Maps the menu to a result code: MENU_LEARN gives 4, MENU_TEMPLE 2, MENU_SKILL, MENU_GIFT
        // and MENU_BOND 5, and every other menu 0. From the three callers above the code is always
        // 5.
        int code = 0;
        if (menuState == MENU_LEARN) {
            code = 4;
        } else if (menuState == MENU_TEMPLE) {
            code = 2;
        } else if (menuState == MENU_SKILL
                || menuState == MENU_GIFT
                || menuState == MENU_BOND) {
            code = 5;
        }

        startResult(code);
        // Sets the state field directly rather than through setState. State 10 is the map screen,
        // where paintChase draws the result bubble.
        gameLogic.state = 10;
        repaint();
    }

    // 显示行动结果，2秒后由计时任务继续
    public final void startResult(int code) {
        // A new Timer and GameTimerTask are made on every call. The task fires once after 2000 ms
        // and is stored in gameLogic.task.
        this.resultCode = code;
        moveTimer = new Timer();
        pendingResult = true;
        gameLogic.task = new GameTimerTask(gameLogic);
        moveTimer.schedule(gameLogic.task, 2000);
    }

    // 按行走方向前进一个格子
    final void moveStep() {
        // Moves the target by one whole cell in pixels and the grid position by one, in the same
        // direction.
        int i = moveDirection;
        switch (i) {
        case 1:
            moveTargetY -= cellHeight;
            stepY--;
            return;

        case 2:
            moveTargetY += cellHeight;
            stepY++;
            return;

        case 3:
            moveTargetX -= cellWidth;
            stepX--;
            return;

        case 4:
            moveTargetX += cellWidth;
            stepX++;
            break;

        default:
            break;
        }
    }

    // 是否已走到目标格子
    final boolean reachedTarget() {
        // Uses <= or >= so a walker that passes the target in one move still counts as arrived.
        // Unknown directions return false.
        boolean col = false;
        switch (this.moveDirection) {
        case 1:
            if (partnerY <= moveTargetY) {
                col = true;
            }
            break;

        case 2:
            if (partnerY >= moveTargetY) {
                col = true;
            }
            break;

        case 3:
            if (partnerX <= moveTargetX) {
                col = true;
            }
            break;

        case 4:
            if (partnerX >= moveTargetX) {
                col = true;
            }
            break;

        default:
            break;
        }
        return col;
    }

    // 人物移动一个格子
    final void tick() {
        // Called once per cell. The counter holds the cells left to walk.
        tickCounter--;

        // 走的格数为零则触发格子事件
        if (tickCounter == 0) {
            // When the walk ends on the other actor's position, the dice result is shown and
            // moveTimer keeps running.
            if (gameLogic.samePosition()) {
                this.resultShown = true;
                resultTimeout = 0;
                repaint();
                return;
            }

            // Otherwise the timer is stopped before the tile's event runs, so no further ticks
            // arrive.
            moveTimer.cancel();
            moveTimer = null;
            gameLogic.handleTileEvent();
            return;
        }

        // 根据停留位置改变行走方向
        moveDirection = gameLogic.resolveTile(stepX, stepY, moveDirection, false);
        // 人物移动一个格子
        moveStep();
        // facing picks the walking frames.
        playerActor.facing = moveDirection;
    }

    // 处理音效播放器
    final void playMusic() {
        // Only stops soundPlayer, through gameLogic.stopPlayer.
        gameLogic.stopPlayer(soundPlayer);
    }

    // 游戏结局画面
    final void paintEnding(Graphics g) throws Exception {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        paintBackground(g);

        short ids;
        String writer;
        // Outcome 1 shows the Luo Fei ending, and any other value the Xue Biao ending.
        if (gameLogic.outcome == 1) {
            ids = ImageBank.frameGuoGuan0;
            writer = "罗飞努力有效，赢得了众人尊敬，人们称他为飞刀侠，但他认识到名声并不重要，能和自己爱的人在一起，过幸福的生活才重要，他消失了。";
        } else {
            ids = ImageBank.frameGuoGuan1;
            writer = "血彪赢了，他成为了顶顶大名的飞刀侠，他依然过着花天酒地的生活，依然保持了李寻欢的生活作风，也依然行侠仗义。";
        }
        drawSprite(g, ids, screenWidth / 2, 60, Graphics.BOTTOM | Graphics.HCENTER);

        // The ending text scrolls in a 98x50 window from (41, 80). The clip is not reset, so the
        // lines below are also visible only inside this window.
        g.setClip(41, 80, 98, 50);
        g.setColor(0, 0, 0);
        int crop = drawWrappedText(g, writer, g.getFont(), 0x000000,
                2, 41, 80 - endingScroll,
                98);

        // 结局文字下方每隔25像素画一行endingLines
        for (int line = 0; line < endingLines.length; line++) {
            // crop is the y below the wrapped text, so the extra lines follow it and scroll with
            // it.
            g.drawString(endingLines[line], 41, crop + 50 + line * 25, Graphics.TOP | Graphics.LEFT);
        }

        // Top y of the last extra line: with four lines it is crop + 125, so a crop of 200 gives
        // 325.
        endingHeight = crop + (endingLines.length - 1) * 25 + 50;
    }

    // 摇奖界面
    final void paintSlot(Graphics g) throws Exception {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        gameLogic.drawPlayerBoard(g, 0, false, -1, -1);
        drawSprite(g, ImageBank.frameDuChang, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        drawSprite(g, ImageBank.frameTiShiKuang, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

        // 未开奖时显示左右软键
        if (!prizeDrawn) {
            int h = ImageBank.getFrameHeight(ImageBank.frameYuanSu16);
            int w = ImageBank.getFrameWidth(ImageBank.frameYuanSu17);
            int h1 = ImageBank.getFrameHeight(ImageBank.frameYuanSu17);
            drawSprite(g, ImageBank.frameYuanSu16, 0, screenHeight - h, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, ImageBank.frameYuanSu17, screenWidth - w, screenHeight - h1, Graphics.TOP | Graphics.LEFT);
        }

        if (!prizeDrawn) {
            g.drawString(prizeLine1, 13, 153, 0x14);
            g.drawString(prizeLine2, 13, 170, 0x14);
        } else {
            g.drawString("开奖啦 ！ ", 13, 153, 0x14);
            g.drawString(prizeLine3, 13, 170, 0x14);
        }

        // 六个数字按各自的延迟转动，转到最后一帧时显示结果数字
        for (int index = 0; index < 6; index++) {
            int index1;
            // A reel whose delay puts it below step 0 waits at step 0, and one past the end stays
            // on the last step.
            if ((index1 = spinPos + spinSpeeds[index]) < 0) {
                index1 = 0;
            }
            if (index1 >= spinLength) {
                index1 = spinLength - 1;
            }
            int frame;
            // The last step shows the result digit: digit d uses frame frameTiLiTiao1 + d - 1.
            if (index1 == spinLength - 1) {
                frame = ImageBank.frameTiLiTiao1 + (prizeDigits[index] - 1);
            } else {
                frame = spinSprites[index1];
            }
            drawSprite(g, frame, prizeX[index], 120 + spinOffsets[index1], Graphics.TOP | Graphics.LEFT);
        }
    }

    // 显示每月支持率
    final void paintSummary(Graphics g) throws Exception {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        drawSprite(g, ImageBank.frameBackGround, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameTiShiKuang, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        int h = ImageBank.getFrameHeight(ImageBank.frameYuanSu16);
        int w = ImageBank.getFrameWidth(ImageBank.frameYuanSu17);
        int h1 = ImageBank.getFrameHeight(ImageBank.frameYuanSu17);
        drawSprite(g, ImageBank.frameYuanSu16, 0, screenHeight - h, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu17, screenWidth - w, screenHeight - h1, Graphics.TOP | Graphics.LEFT);

        int index = 0;
        drawSprite(g, ImageBank.frameHead1, 11, 12, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameHead0, screenWidth - 11, 12, Graphics.TOP | Graphics.RIGHT);
        // Shows the month before gameLogic.month.
        int monthNum = gameLogic.month - 1;
        g.drawString("" + monthNum + "月众人支持率是", 10, 156, 0x14);
        g.drawString("罗飞", 12, 79, 0x14);
        g.drawString("血彪", 12, 103, 0x14);
        int v1 = gameLogic.sumStats(0);
        int v2 = gameLogic.sumStats(1);
        g.setColor(0, 0, 0);
        g.fillRect(49, 81, 100, 7);
        g.fillRect(49, 106, 100, 7);
        g.setColor(255, 0, 0);
        // Each total is scaled from 1200 to a 100-pixel bar, so 600 fills 50 pixels. Red is drawn
        // for player 0 and blue for player 1.
        g.fillRect(49, 81, v1 * 100 / 1200, 7);
        g.setColor(0, 0, 0xff);
        g.fillRect(49, 106, v2 * 100 / 1200, 7);
    }

    // 与人物交往画面
    final void paintChat(Graphics g) throws Exception {
        drawSprite(g, ImageBank.frameMMHouse, 0, 0, Graphics.TOP | Graphics.LEFT);
        // selectedIndex also picks the name, the bar value and the story lines.
        drawSprite(g, GameScreen.playerIds[selectedIndex], 56, 14, Graphics.TOP | Graphics.LEFT);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        String menuItems[] = {"调情", "讨好", "发镖", "深交", "退出"};

        int index = 0;
        int rowHeight = 0;
        g.setColor(0xffffff);
        // White strip behind the five 17-pixel rows, each of which is then covered by a 34-pixel
        // green box.
        g.fillRect(5, 22, 26, 17 * menuItems.length);

        for (int index1 = 0; index1 < menuItems.length; index1++) {
            g.setColor(0x00ff00);
            g.fillRect(5, 22 + 17 * index1, 34, 16);
            g.setColor(0x000000);
            g.drawString(menuItems[index1], 7, 22 + 17 * index1,
                    Graphics.TOP | Graphics.LEFT);
        }

        drawSprite(g, ImageBank.frameHead1, 7, 149, Graphics.TOP | Graphics.LEFT);

        g.setColor(0x00ff00);
        g.fillRect(0, 0, 50, 18);
        g.setColor(0x000000);
        g.drawString(GameScreen.names[selectedIndex], 3, 1, Graphics.TOP | Graphics.LEFT);

        g.setColor(0x00ff00);
        g.fillRect(50, 0, 36, 18);
        g.setColor(0x000000);
        g.drawString("感情", 50 + 2, 1, Graphics.TOP | Graphics.LEFT);

        paintBar(g);
        paintMood(g);

        if (showReadText) {
            int maxWidth = ImageBank.getFrameWidth(ImageBank.frameHead1);
            int frameHeight = ImageBank.getFrameHeight(ImageBank.frameHead1);

            // Placed right of the portrait frame, with wrap width screenWidth - maxWidth - 15, so
            // the text ends 5 pixels from the right edge.
            drawWrappedText(g,
                    storyDialogs[selectedIndex][storyLine][storyPage],
                    g.getFont(),
                    0x000000,
                    2,
                    maxWidth + 10,
                    screenHeight - frameHeight - 8,
                    screenWidth - maxWidth - 15);
        }
    }

    // 绘制交往菜单的选择光标
    private void paintMood(Graphics g) throws Exception {
        final int spanY = 17;
        // The cursor sits 5 pixels below the top of the row at 22 + 17 * cursorIndex, so
        // cursorIndex must stay between 0 and 4.
        int y4 = 27 + cursorIndex * spanY;
        drawSprite(g, ImageBank.frameShouZhi1, 22, y4, Graphics.TOP | Graphics.LEFT);
    }

    // 绘制当前人物的感情进度条
    private void paintBar(Graphics g) {
        // Same bar as paintBars at (99, 2) but with a blue background: a counter of 25 fills 17 of
        // 68 inner pixels.
        final int BAR_WIDTH = 70;
        final int BAR_HEIGHT = 9;
        int x, y;
        x = 99;
        y = 2;
        g.setColor(0xffffff);
        g.drawRect(x, y, BAR_WIDTH, BAR_HEIGHT);

        g.setColor(0xff);
        g.fillRect(x + 1, y + 1, BAR_WIDTH - 2, BAR_HEIGHT - 2);

        // 进度条红色条显示
        g.setColor(0xff0000);
        g.fillRect(x + 1, y + 1,
                gameLogic.playerA.counters[selectedIndex] * (BAR_WIDTH - 2) / 100,
                BAR_HEIGHT - 2);
    }

    /**
     * 根据相应状态进行界面显示
     */
    public final void paintScene(int state, Graphics g) throws Exception {
        switch (state) {
        // State 18 draws nothing. paint switches to it after a painting exception.
        case 18:
            return;
        case 1:
            paintLogo(g);
            return;
        case 2:
            // The first main-menu frame drops the logo images and asks for garbage collection. The
            // null check keeps this from running again.
            if (this.logoImage1 != null) {
                logoImage1 = null;
                logoImage2 = null;
                logoImage3 = null;
                System.gc();
            }
            paintMenu(g);
            return;
        case 3:
            paintAbout(g);
            return;
        case 21:
            paintGuide(g);
            return;
        case 19:
            paintDice(g);
            return;
        case 5:
            paintIntro(g);
            return;
        case 10:
            paintChase(g);
            return;
        case 11:
            paintMeet(g);
            return;
        case 4:
            paintEndingA(g);
            return;
        case 6:
            paintDuel(g);
            return;
        case 7:
            paintItemMenu(g);
            return;
        case 8:
            paintStatusAttr(g);
            return;
        case 9:
            paintStatusMain(g);
            return;
        case 12:
            paintBars(g);
            return;
        case 15:
            paintSummary(g);
            return;
        case 14:
            paintChat(g);
            return;
        case 13:
            paintNumberSelect(g);
            return;
        case 16:
            paintSlot(g);
            return;
        case 20:
            paintRelations(g);
            return;
        case 17:
            paintEnding(g);
            return;
        // Any state without a case draws nothing.
        default:
            break;
        }
    }

    // 显示游戏背景图案
    final void paintBackground(Graphics g) throws Exception {
        // A cyan base fill, then sky, scenery and ground sprites layered in this order.
        g.setColor(0xd4fffd);   // 底层青色
        g.fillRect(0, 0, screenWidth, screenHeight);

        drawSprite(g, ImageBank.frameTianKong, 0, 0, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu21, 22, 17, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu20, 30, 157, Graphics.TOP | Graphics.LEFT);

        final int h1 = ImageBank.getFrameWidth(ImageBank.frameYuanSu18);
        // Five ground tiles are laid side by side along the bottom edge, each one frame width
        // apart.
        for (int index = 0; index < 5; index++) {
            drawSprite(g, ImageBank.frameYuanSu18,
                    index * h1,
                    screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }
        drawSprite(g, ImageBank.frameYuanSu14, 90, 182, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu22, 145, 159, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu19, 60, 158, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu19, -12, 161, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu15, 12, 150, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu19, 0, 186, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, ImageBank.frameYuanSu12, 112, 155, Graphics.TOP | Graphics.LEFT);
    }
}
