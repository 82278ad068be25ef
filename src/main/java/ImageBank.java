/*
 * Names image files and rectangles inside them, and loads those images lazily so that frame sizes
 * can be read. Three runs of counter-driven static constants index the tables. The img constants
 * index imagePaths and the images cache, and the frame constants index frameTable. Each frameTable
 * row points back to an image, either as a sub-rectangle or, with imageIdOffset added, as the
 * whole image. getFrameWidth and getFrameHeight read a row's stored size, or for whole-image rows
 * they call loadImage and ask the image itself. Static initialisers run in textual order, so each
 * constant is set before the table that uses it, and images is sized last.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Holds only static state and static methods; callers share the tables, and loadImage fills the
 * images cache in place.
 */
public final class ImageBank {
  /**
   * One slot per imagePaths entry, filled on first use by loadImage. It stays null until the
   * static block after mapTable sizes it.
   */
  static Image[] images = null;
  /**
   * Added to an image index in frameTable's first column to mark a whole-image row; getFrameWidth
   * and getFrameHeight test for it with >= and then subtract it. frameTable is built with the
   * value this field holds at class initialisation, so the lookups agree with those rows only
   * while it stays 1000, and image indices must stay below it; with 32 paths they do.
   */
  static short imageIdOffset = 1000;

  /**
   * Counts through imagePaths during class initialisation; each constant below takes the current
   * value and moves it on by one, so the constants must stay in the same order as imagePaths.
   */
  private static short constCounter = 0;

  // Indices into imagePaths; skipped counter steps belong to images that get no constant
  final static short imgLogoText = constCounter++;
  final static short imgDuChang = constCounter++;
  final static short imgYuanSu = constCounter++;
  final static short imgMainMenuWenZi = constCounter++;
  final static short imgMMHouse = constCounter++;
  final static short imgTianKong = constCounter++;
  final static short imgJuanLian = constCounter++;
  static {
    // Steps over index 7, "/MobileLogo.png", so imgBackGround gets 8, the index of its own path.
    constCounter++;
  }
  final static short imgBackGround = constCounter++;
  final static short imgCharMoving = constCounter++;
  final static short imgMM1 = constCounter++;
  final static short imgMM4 = constCounter++;
  final static short imgMM6 = constCounter++;
  final static short imgMM7 = constCounter++;
  final static short imgMM9 = constCounter++;
  final static short imgMM11 = constCounter++;
  final static short imgMM12 = constCounter++;
  final static short imgDuiDa = constCounter++;
  final static short imgGuoGuan = constCounter++;
  final static short imgHead = constCounter++;
  static {
    // Steps over index 20, "/Box.png", so imgChai gets 21.
    constCounter++;
  }
  final static short imgChai = constCounter++;
  final static short imgDuChangShuZi = constCounter++;
  final static short imgJinQianShuZi = constCounter++;
  final static short imgLaoBan = constCounter++;
  final static short imgRoadBlock = constCounter++;
  final static short imgShouZhi = constCounter++;
  final static short imgTiLiTiao = constCounter++;
  final static short imgTiShiKuang = constCounter++;
  final static short imgXinQing = constCounter++;
  /**
   * imgBaoShi is 30, the last named image.
   */
  final static short imgBaoShi = constCounter++;
  static {
    // Steps over index 31, "/BiWuTang.png"; the counter then stands at 32, the length of
    // imagePaths.
    constCounter++;
  }

  // Each row: image index, x, y, width, height; an image index >= imageIdOffset means the whole image
  static short[][] frameTable = {
      // 玩家
      { imgCharMoving, 0, 0, 26, 36 },
      { imgCharMoving, 208, 0, 26, 36 },
      { imgCharMoving, 234, 0, 26, 36 },
      { imgCharMoving, 26, 0, 26, 36 },
      { imgCharMoving, 104, 0, 26, 36 },
      { imgCharMoving, 130, 0, 26, 36 },
      { imgCharMoving, 52, 0, 26, 36 },
      { imgCharMoving, 156, 0, 26, 36 },
      { imgCharMoving, 182, 0, 26, 36 },
      { imgCharMoving, 78, 0, 26, 36 },
      { imgCharMoving, 260, 0, 26, 36 },
      { imgCharMoving, 286, 0, 26, 36 },
      { imgCharMoving, 312, 0, 26, 36 },
      { imgCharMoving, 520, 0, 26, 36 },
      { imgCharMoving, 546, 0, 26, 36 },
      { imgCharMoving, 338, 0, 26, 36 },
      { imgCharMoving, 416, 0, 26, 36 },
      { imgCharMoving, 442, 0, 26, 36 },
      { imgCharMoving, 364, 0, 26, 36 },
      { imgCharMoving, 468, 0, 26, 36 },
      { imgCharMoving, 494, 0, 26, 36 },
      { imgCharMoving, 390, 0, 26, 36 },
      { imgCharMoving, 572, 0, 26, 36 },
      { imgCharMoving, 598, 0, 26, 36 },
      // 警告和底图

      { imgBaoShi, 0, 0, 17, 17 },
      { imgBaoShi, 18, 0, 17, 17 },

      // 倒计时
      { imgDuChangShuZi, 0, 0, 5, 9 },
      { imgDuChangShuZi, 5, 0, 5, 9 },
      { imgDuChangShuZi, 10, 0, 5, 9 },
      { imgDuChangShuZi, 15, 0, 5, 9 },
      { imgDuChangShuZi, 20, 0, 5, 9 },
      { imgDuChangShuZi, 25, 0, 5, 9 },
      { imgDuChangShuZi, 30, 0, 5, 9 },
      { imgDuChangShuZi, 35, 0, 5, 9 },
      { imgDuChangShuZi, 40, 0, 5, 9 },
      { imgDuChangShuZi, 45, 0, 5, 9 },
      { imgDuChangShuZi, 0, 9, 5, 9 },
      { imgDuChangShuZi, 5, 9, 5, 9 },
      { imgDuChangShuZi, 10, 9, 5, 9 },
      { imgDuChangShuZi, 15, 9, 5, 9 },
      { imgDuChangShuZi, 20, 9, 5, 9 },
      { imgDuChangShuZi, 25, 9, 5, 9 },
      { imgDuChangShuZi, 30, 9, 5, 9 },
      { imgDuChangShuZi, 35, 9, 5, 9 },
      { imgDuChangShuZi, 40, 9, 5, 9 },
      { imgDuChangShuZi, 45, 9, 5, 9 },
      { imgDuiDa, 0, 0, 83, 52 },   // 游戏结束
      { imgDuiDa, 83, 0, 83, 52 },
      { imgDuiDa, 166, 0, 83, 52 },
      { imgDuiDa, 249, 0, 83, 52 },
      { imgGuoGuan, 0, 0, 87, 14 },   //  闯关成功
      { imgGuoGuan, 87, 0, 87, 14 },
      { imgHead, 0, 0, 53, 55 },   //  成功印章
      { imgHead, 61, 0, 47, 55 },
      { imgJinQianShuZi, 0, 0, 5, 9 },
      { imgJinQianShuZi, 5, 0, 5, 9 },
      { imgJinQianShuZi, 10, 0, 5, 9 },
      { imgJinQianShuZi, 15, 0, 5, 9 },
      { imgJinQianShuZi, 20, 0, 5, 9 },
      { imgJinQianShuZi, 25, 0, 5, 9 },
      { imgJinQianShuZi, 30, 0, 5, 9 },
      { imgJinQianShuZi, 35, 0, 5, 9 },
      { imgJinQianShuZi, 40, 0, 5, 9 },
      { imgJinQianShuZi, 45, 0, 5, 9 },
      { imgLaoBan, 0, 0, 26, 26 },   //  生命+
      { imgLaoBan, 26, 0, 26, 26 },   //  生命-
      { imgLaoBan, 52, 0, 92, 13 },   //  准备状态,选关
      { imgLaoBan, 52, 13, 102, 13 },
      { imgMainMenuWenZi, 0, 0, 55, 15 },   //  物品文字拜访
      { imgMainMenuWenZi, 56, 0, 56, 15 },
      { imgMainMenuWenZi, 112, 0, 56, 15 },
      { imgMainMenuWenZi, 169, 0, 55, 15 },
      { imgMainMenuWenZi, 226, 0, 55, 15 },
      { imgMainMenuWenZi, 280, 0, 55, 15 },
      { imgMainMenuWenZi, 335, 0, 57, 15 },
      { imgMainMenuWenZi, 392, 0, 54, 15 },
      { imgShouZhi, 0, 0, 19, 16 },
      { imgShouZhi, 19, 0, 19, 16 },
      { imgTiLiTiao, 51, 2, 19, 19 },
      { imgTiLiTiao, 25, 28, 19, 19 },
      { imgTiLiTiao, 51, 28, 19, 19 },
      { imgTiLiTiao, 77, 28, 19, 19 },
      { imgTiLiTiao, 25, 54, 19, 19 },
      { imgTiLiTiao, 51, 54, 19, 19 },
      { imgTiLiTiao, 77, 54, 19, 19 },
      { imgTiLiTiao, 0, 81, 94, 23 },
      { imgTiLiTiao, 0, 0, 0, 0 },
      { imgTiLiTiao, 0, 0, 0, 0 },
      { imgXinQing, 0, 0, 13, 13 },
      { imgXinQing, 13, 0, 13, 13 },
      { imgXinQing, 26, 0, 13, 13 },
      // 怪物
      { imgYuanSu, 156, 52, 26, 26 },
      { imgYuanSu, 104, 26, 26, 26 },
      { imgYuanSu, 103, 0, 26, 26 },
      { imgYuanSu, 157, 26, 26, 26 },
      { imgYuanSu, 55, 52, 19, 26 },
      { imgYuanSu, 52, 0, 52, 52 },
      { imgYuanSu, 52, 78, 26, 26 },
      { imgYuanSu, 130, 0, 26, 26 },
      { imgYuanSu, 156, 0, 26, 26 },
      { imgYuanSu, 104, 52, 26, 26 },
      { imgYuanSu, 156, 234, 26, 26 },
      { imgYuanSu, 0, 56, 52, 43 },
      { imgYuanSu, 2, 209, 49, 52 },
      { imgYuanSu, 3, 0, 49, 52 },
      { imgYuanSu, 130, 26, 26, 26 },
      { imgYuanSu, 130, 52, 26, 26 },
      { imgYuanSu, 52, 213, 52, 21 },
      { imgYuanSu, 52, 239, 52, 21 },
      { imgYuanSu, 3, 156, 122, 52 },
      { imgYuanSu, 80, 79, 24, 24 },
      { imgYuanSu, 156, 137, 26, 37 },     //  牌子静止
      { imgYuanSu, 0, 104, 130, 52 },       // 营业牌
      { imgYuanSu, 131, 81, 48, 47 },  // 公告板
      { imgYuanSu, 156, 182, 26, 26 }, // 公告板标识
      { imgYuanSu, 104, 78, 12, 13 }, // 载入中“。。。”
      { imgYuanSu, 117, 78, 12, 13 },
      { imgYuanSu, 104, 92, 13, 12 },
      { (short) (imageIdOffset + imgRoadBlock), 0, 0, 0, 0 },
      { (short) (imageIdOffset + imgLogoText), 0, 0, 0, 0 }, { (short) (imageIdOffset + imgTianKong), 0, 0, 0, 0 },
      { (short) (imageIdOffset + imgJuanLian), 0, 0, 0, 0 }, { (short) (imageIdOffset + imgBackGround), 0, 0, 0, 0 },
        { (short) (imageIdOffset + imgTiShiKuang), 0, 0, 0, 0 },
        { (short) (imageIdOffset + imgDuChang), 0, 0, 0, 0 }, { (short) (imageIdOffset + imgMMHouse), 0, 0, 0, 0 },
        { (short) (imageIdOffset + imgChai), 0, 0, 0, 0 },
        { (short) (imageIdOffset + imgMM1), 0, 0, 0, 0 }, { (short) (imageIdOffset + imgMM4), 0, 0, 0, 0 },
        { (short) (imageIdOffset + imgMM6), 0, 0, 0, 0 }, { (short) (imageIdOffset + imgMM7), 0, 0, 0, 0 },
        { (short) (imageIdOffset + imgMM9), 0, 0, 0, 0 }, { (short) (imageIdOffset + imgMM11), 0, 0, 0, 0 },
        { (short) (imageIdOffset + imgMM12), 0, 0, 0, 0 }
  };
  /**
   * This order is the index space for the img constants, the images cache and loadImage; inserting
   * or removing a path shifts every later index unless the constants above are stepped to match.
   * Each name goes unchanged to Image.createImage, which treats it as a resource name.
   */
  public static String[] imagePaths = { "/logotext.png", "/DuChang.png", "/YuanSu.png", "/MainMenuWenZi.png", // 3
      "/MMHouse.png",
      "/TianKong.png",
      "/JuanLian.png",
      "/MobileLogo.png", "/BackGround.png", "/CharMoving.png", "/MM1.png", "/MM4.png", "/MM6.png", "/MM7.png",
      "/MM9.png", "/MM11.png", "/MM12.png", "/DuiDa.png", "/GuoGuan.png",
      "/Head.png",
      "/Box.png",
      "/Chai.png", "/DuChangShuZi.png", "/JinQianShuZi.png", "/LaoBan.png", "/RoadBlock.png", "/ShouZhi.png",
      "/TiLiTiao.png", "/TiShiKuang.png", "/XinQing.png", "/BaoShi.png", "/BiWuTang.png" };

  // Indices into frameTable; the number in a name is the frame's offset within its image's frames
  private static short hitCounter = 0;
  /**
   * Counts through frameTable rows in the same way. Each image's group of rows must be matched
   * here by one step per row, named or skipped, or every later frame constant points at the wrong
   * row. frameCharMoving0 is row 0.
   */
  final static short frameCharMoving0 = hitCounter++;
  static {
    // Steps over rows 1 and 2; this pattern names every third CharMoving row, 0 through 21.
    hitCounter += 2;
  }
  final static short frameCharMoving3 = hitCounter++;
  static {
    hitCounter += 2;
  }
  final static short frameCharMoving6 = hitCounter++;
  static {
    hitCounter += 2;
  }
  final static short frameCharMoving9 = hitCounter++;
  static {
    hitCounter += 2;
  }
  final static short frameCharMoving12 = hitCounter++;
  static {
    hitCounter += 2;
  }
  final static short frameCharMoving15 = hitCounter++;
  static {
    hitCounter += 2;
  }
  final static short frameCharMoving18 = hitCounter++;
  static {
    hitCounter += 2;
  }
  final static short frameCharMoving21 = hitCounter++;
  static {
    // Leaves the counter at 24, just past the 24 CharMoving rows, so frameBaoShi0 is 24 and
    // frameBaoShi1 is 25.
    hitCounter += 2;
  }
  final static short frameBaoShi0 = hitCounter++;
  final static short frameBaoShi1 = hitCounter++;
  /**
   * frameDuChangShuZi0 is 26, the first cell of the strip's top row at y 0.
   */
  final static short frameDuChangShuZi0 = hitCounter++;
  static {
    // Skips the other nine top-row cells, 27 to 35, so frameDuChangShuZi10 lands on 36, the first
    // cell of the row at y 9; selectFrameIndex adds a digit to one of these two.
    hitCounter += 9;
  }
  final static short frameDuChangShuZi10 = hitCounter++;
  static {
    // Skips rows 37 to 45, the rest of the second strip row, so frameDuiDa0 is 46.
    hitCounter += 9;
  }
  final static short frameDuiDa0 = hitCounter++;
  static {
    // Skips the other three DuiDa rows, 47 to 49, so frameGuoGuan0 is 50.
    hitCounter += 3;
  }
  final static short frameGuoGuan0 = hitCounter++;
  final static short frameGuoGuan1 = hitCounter++;
  final static short frameHead0 = hitCounter++;
  final static short frameHead1 = hitCounter++;
  /**
   * frameJinQianShuZi0 is 54; the next step skips its nine other cells, 55 to 63, so frameLaoBan0
   * is 64.
   */
  final static short frameJinQianShuZi0 = hitCounter++;
  static {
    hitCounter += 9;
  }
  final static short frameLaoBan0 = hitCounter++;
  final static short frameLaoBan1 = hitCounter++;
  final static short frameLaoBan2 = hitCounter++;
  final static short frameLaoBan3 = hitCounter++;
  /**
   * frameMainMenuWenZi0 is 68; the skips below leave rows 69, 73 and 75 unnamed, and the numbers
   * in the names follow those gaps.
   */
  final static short frameMainMenuWenZi0 = hitCounter++;
  static {
    hitCounter++;
  }
  final static short frameMainMenuWenZi2 = hitCounter++;
  final static short frameMainMenuWenZi3 = hitCounter++;
  final static short frameMainMenuWenZi4 = hitCounter++;
  static {
    hitCounter++;
  }
  final static short frameMainMenuWenZi6 = hitCounter++;
  static {
    hitCounter++;
  }
  /**
   * frameShouZhi0 is 76.
   */
  final static short frameShouZhi0 = hitCounter++;
  final static short frameShouZhi1 = hitCounter++;
  /**
   * frameTiLiTiao0 is 78 and frameTiLiTiao1 is 79, the base that adjustIndex adds to.
   */
  final static short frameTiLiTiao0 = hitCounter++;
  final static short frameTiLiTiao1 = hitCounter++;
  static {
    // Skips row 80, so frameTiLiTiao3 is 81; rows 86 and 87, frameTiLiTiao8 and 9, have zero width
    // and height.
    hitCounter++;
  }
  final static short frameTiLiTiao3 = hitCounter++;
  final static short frameTiLiTiao4 = hitCounter++;
  final static short frameTiLiTiao5 = hitCounter++;
  final static short frameTiLiTiao6 = hitCounter++;
  final static short frameTiLiTiao7 = hitCounter++;
  final static short frameTiLiTiao8 = hitCounter++;
  final static short frameTiLiTiao9 = hitCounter++;
  /**
   * frameXinQing0 is 88.
   */
  final static short frameXinQing0 = hitCounter++;
  final static short frameXinQing1 = hitCounter++;
  final static short frameXinQing2 = hitCounter++;
  /**
   * frameYuanSu0 is 91; the 27 YuanSu constants run through 117 with no gaps.
   */
  final static short frameYuanSu0 = hitCounter++;
  final static short frameYuanSu1 = hitCounter++;
  final static short frameYuanSu2 = hitCounter++;
  final static short frameYuanSu3 = hitCounter++;
  final static short frameYuanSu4 = hitCounter++;
  final static short frameYuanSu5 = hitCounter++;
  final static short frameYuanSu6 = hitCounter++;
  final static short frameYuanSu7 = hitCounter++;
  final static short frameYuanSu8 = hitCounter++;
  final static short frameYuanSu9 = hitCounter++;
  final static short frameYuanSu10 = hitCounter++;
  final static short frameYuanSu11 = hitCounter++;
  final static short frameYuanSu12 = hitCounter++;
  final static short frameYuanSu13 = hitCounter++;
  final static short frameYuanSu14 = hitCounter++;
  final static short frameYuanSu15 = hitCounter++;
  final static short frameYuanSu16 = hitCounter++;
  final static short frameYuanSu17 = hitCounter++;
  final static short frameYuanSu18 = hitCounter++;
  final static short frameYuanSu19 = hitCounter++;
  final static short frameYuanSu20 = hitCounter++;
  final static short frameYuanSu21 = hitCounter++;
  final static short frameYuanSu22 = hitCounter++;
  final static short frameYuanSu23 = hitCounter++;
  final static short frameYuanSu24 = hitCounter++;
  final static short frameYuanSu25 = hitCounter++;
  final static short frameYuanSu26 = hitCounter++;
  /**
   * From here each constant names a whole-image row, starting at 118; their order follows
   * frameTable's tail, not imagePaths.
   */
  final static short frameRoadBlock = hitCounter++;
  final static short frameLogoText = hitCounter++;
  final static short frameTianKong = hitCounter++;
  final static short frameJuanLian = hitCounter++;
  final static short frameBackGround = hitCounter++;
  final static short frameTiShiKuang = hitCounter++;
  final static short frameDuChang = hitCounter++;
  final static short frameMMHouse = hitCounter++;
  final static short frameChai = hitCounter++;
  final static short frameMM1 = hitCounter++;
  final static short frameMM4 = hitCounter++;
  final static short frameMM6 = hitCounter++;
  final static short frameMM7 = hitCounter++;
  final static short frameMM9 = hitCounter++;
  final static short frameMM11 = hitCounter++;
  /**
   * frameMM12 is 133, the last row; the counter ends at 134, the number of rows in frameTable.
   */
  final static short frameMM12 = hitCounter++;
   
  /**
   * Holds 156 rows of six shorts, numbered in the inline labels. The second column is a YuanSu
   * frame index in each row; the first column sometimes repeats it and otherwise holds 0, 80 or a
   * small number. Nothing in this class reads the table.
   */
  final static short[][] mapTable = {
      // ----幕布左上角

      /*  0 */{ 80, frameYuanSu14, 102, 26, 2, 0 },
      /*  1 */{ 80, frameYuanSu14, 258, 26, 8, 0 },
      /*  2 */{ 80, frameYuanSu15, 414, 208, 13, 6 },
      /*  3 */{ 80, frameYuanSu15, 414, 468, 13, 16 },
      /*  4 */{ 80, frameYuanSu15, 24, 338, 0, 11 },

      /*  5 */{ 80, frameYuanSu15, 23, 442, 0, 15 },          
      /*  6 */{ 80, frameYuanSu14, 102, 234, 2, 8 },
      /*  7 */{ 80, frameYuanSu15, 362, 286, 13, 9 },

      // ----排头兵

      /*  8 */{ frameYuanSu4, frameYuanSu4, 236, 79, 7, 0 },
      /*  9 */{ frameYuanSu4, frameYuanSu4, 180, 236, 5, 8 },
      /* 10 */{ frameYuanSu4, frameYuanSu4, 262, 286, 8, 8 },
      /* 11 */{ frameYuanSu4, frameYuanSu4, 367, 340, 13, 11 },
      /* 12 */{ frameYuanSu4, frameYuanSu4, 76, 416, 0, 14 },

      // ----棒小子

      /* 13 */{ frameYuanSu3, frameYuanSu3, 74, 26, 1, 0 },
      /* 14 */{ frameYuanSu3, frameYuanSu3, 361, 26, 12, 0 },
      /* 15 */{ frameYuanSu3, frameYuanSu3, 309, 234, 10, 8 },
      /* 16 */{ frameYuanSu3, frameYuanSu3, 361, 416, 13, 14 },
      /* 17 */{ frameYuanSu3, frameYuanSu3, 152, 468, 4, 17 },
      /* 18 */{ frameYuanSu3, frameYuanSu3, 282, 468, 9, 17 },
      /* 19 */{ frameYuanSu3, frameYuanSu3, 76, 234, 1, 8 },

      // ----小辫儿

      /* 20 */{ frameYuanSu6, frameYuanSu6, 414, 260, 13, 8 },
      /* 21 */{ frameYuanSu6, frameYuanSu6, 24, 260, 0, 8 },
           

      // ----大绕

      /* 22 */{ frameYuanSu7, frameYuanSu7, 22, 182, 0, 5 },
      /* 23 */{ frameYuanSu7, frameYuanSu7, 180, 521, 5, 17 },
           
      /* 24 */{ frameYuanSu8, frameYuanSu8, 414, 442, 13, 15 },
      /* 25 */{ frameYuanSu8, frameYuanSu8, 77, 156, 0, 4 },

      // ----大牙

      /* 26 */{ frameYuanSu2, frameYuanSu2, 206, 26, 6, 0 },
      /* 27 */{ frameYuanSu2, frameYuanSu2, 128, 521, 3, 17 },
      /* 28 */{ frameYuanSu2, frameYuanSu2, 24, 286, 0, 9 },
      /* 29 */{ frameYuanSu2, frameYuanSu2, 361, 130, 13, 3 },
           
      // ----二辫儿

      /* 30 */{ frameYuanSu1, frameYuanSu1, 413, 312, 13, 10 },
      /* 31 */{ frameYuanSu1, frameYuanSu1, 75, 312, 0, 10 }, 
      /* 32 */{ frameYuanSu1, frameYuanSu1, 75, 130, 0, 3 },

      // ----改行

      /* 33 */{ frameYuanSu9, frameYuanSu9, 50, 52, 0, 0 },
      /* 34 */{ frameYuanSu9, frameYuanSu9, 180, 52, 5, 0 },
      /* 35 */{ frameYuanSu9, frameYuanSu9, 388, 52, 13, 0 },
      /* 36 */{ frameYuanSu9, frameYuanSu9, 50, 495, 0, 17 },
      /* 37 */{ frameYuanSu9, frameYuanSu9, 258, 495, 8, 17 },
      /* 38 */{ frameYuanSu9, frameYuanSu9, 388, 495, 13, 17 },

      // ----翻盖的了板凳

      /* 39 */{ frameYuanSu5, frameYuanSu5, 205, 206, 7, 8 },

      // ----橡皮

      /* 40 */{ frameYuanSu0, frameYuanSu0, 415, 234, 13, 7 },
      /* 41 */{ frameYuanSu0, frameYuanSu0, 362, 520, 12, 17 },           
      /* 42 */{ frameYuanSu0, frameYuanSu0, 25, 468, 0, 16 },
      /* 43 */{ frameYuanSu0, frameYuanSu0, 335, 78, 11, 0 },
      /* 44 */{ frameYuanSu0, frameYuanSu0, 152, 285, 4, 8 },

      // ----中间的凳儿

      /* 45 */{ 70, frameYuanSu10, 128, 286, 3, 8 },
      /* 46 */{ 71, frameYuanSu10, 284, 286, 9, 8 },  
      //----冲国旗  

      /* 47 */{ 51, frameYuanSu11, 125, 9, 4, 0 },
      /* 48 */{ 52, frameYuanSu11, 283, 9, 10, 0 },
      /* 49 */{ 53, frameYuanSu11, 334, 217, 12, 8 },
      /* 50 */{ 54, frameYuanSu11, 76, 450, 2, 17 },
      /* 51 */{ 55, frameYuanSu11, 204, 450, 7, 17 }, 
      /* 52 */{ 56, frameYuanSu11, 310, 450, 11, 17 },

      // ----古怪

      /* 53 */{ 57, frameYuanSu12, 0, 77, 0, 2 },
      /* 54 */{ 58, frameYuanSu12, 0, 207, 0, 7 },
      /* 55 */{ 59, frameYuanSu12, 0, 362, 0, 13 },
      /* 56 */{ 61, frameYuanSu12, 337, 154, 13, 5 },
      //----小鼻涕

      /* 57 */{ 60, frameYuanSu13, 413, 79, 13, 2 },
      /* 58 */{ 62, frameYuanSu13, 413, 363, 13, 13 },

      // ----路障的鹿角
      
      /* 59 */{ 0, frameYuanSu21, 75, 81, 0, 0 },
      /* 60 */{ 0, frameYuanSu21, 228, 396, 0, 0 },
      
      // ----路障的标杆

      /* 61 */{ 0, frameYuanSu18, 79, 182, 0, 0 },
      /* 62 */{ 0, frameYuanSu18, 235, 312, 0, 0 },
      
      //------路障的外框
      /* 63 */{ 0, frameYuanSu19, 0, 4, 0, 0 },
      /* 64 */{ 0, frameYuanSu19, 27, 27, 0, 0 },
      /* 65 */{ 0, frameYuanSu19, 27, 135, 0, 0 },
      /* 66 */{ 0, frameYuanSu19, 0, 181, 0, 0 },
      /* 67 */{ 0, frameYuanSu19, 0, 288, 0, 0 },
      /* 68 */{ 0, frameYuanSu19, 0, 420, 0, 0 },
      /* 69 */{ 0, frameYuanSu19, 26, 497, 0, 0 },
      /* 70 */{ 0, frameYuanSu19, 0, 546, 0, 0 },
      /* 71 */{ 0, frameYuanSu19, 77, 524, 0, 0 },
      /* 72 */{ 0, frameYuanSu19, 127, 548, 0, 0 },
      /* 73 */{ 0, frameYuanSu19, 183, 549, 0, 0 },
      /* 74 */{ 0, frameYuanSu19, 260, 524, 0, 0 },
      /* 75 */{ 0, frameYuanSu19, 286, 550, 0, 0 },
      /* 76 */{ 0, frameYuanSu19, 310, 550, 0, 0 },
      /* 77 */{ 0, frameYuanSu19, 364, 549, 0, 0 },
      /* 78 */{ 0, frameYuanSu19, 386, 549, 0, 0 },
      /* 79 */{ 0, frameYuanSu19, 443, 549, 0, 0 },
      /* 80 */{ 0, frameYuanSu19, 414, 498, 0, 0 },
      /* 81 */{ 0, frameYuanSu19, 442, 472, 0, 0 },
      /* 82 */{ 0, frameYuanSu19, 442, 339, 0, 0 },
      /* 83 */{ 0, frameYuanSu19, 442, 311, 0, 0 },
      /* 84 */{ 0, frameYuanSu19, 443, 238, 0, 0 },
      /* 85 */{ 0, frameYuanSu19, 416, 133, 0, 0 },
      /* 86 */{ 0, frameYuanSu19, 442, 55, 0, 0 },
      /* 87 */{ 0, frameYuanSu19, 389, 29, 0, 0 },
      /* 88 */{ 0, frameYuanSu19, 361, 5, 0, 0 },
      /* 89 */{ 0, frameYuanSu19, 333, 6, 0, 0 },
      /* 90 */{ 0, frameYuanSu19, 209, 2, 0, 0 },
      /* 91 */{ 0, frameYuanSu19, 78, 2, 0, 0 },
      /* 92 */{ 0, frameYuanSu19, 211, 81, 0, 0 },

      /* 93 */{ 0, frameYuanSu19, 261, 81, 0, 0 },
      /* 94 */{ 0, frameYuanSu19, 311, 81, 0, 0 },
      /* 95 */{ 0, frameYuanSu19, 364, 81, 0, 0 },
      /* 96 */{ 0, frameYuanSu19, 337, 106, 0, 0 },
      /* 97 */{ 0, frameYuanSu19, 157, 161, 0, 0 },
      /* 98 */{ 0, frameYuanSu19, 182, 162, 0, 0 },
      /* 99 */{ 0, frameYuanSu19, 182, 213, 0, 0 },
      /*100 */{ 0, frameYuanSu19, 311, 211, 0, 0 },
      /*101 */{ 0, frameYuanSu19, 78, 290, 0, 0 },
      /*102 */{ 0, frameYuanSu19, 236, 290, 0, 0 },
      /*103 */{ 0, frameYuanSu19, 334, 290, 0, 0 },
      /*104 */{ 0, frameYuanSu19, 156, 315, 0, 0 },
      /*105 */{ 0, frameYuanSu19, 233, 316, 0, 0 },
      /*106 */{ 0, frameYuanSu19, 363, 316, 0, 0 },
      /*107 */{ 0, frameYuanSu19, 77, 340, 0, 0 },
      /*108 */{ 0, frameYuanSu19, 209, 340, 0, 0 },
      /*109 */{ 0, frameYuanSu19, 313, 365, 0, 0 },
      /*110 */{ 0, frameYuanSu19, 78, 389, 0, 0 },
      /*111 */{ 0, frameYuanSu19, 158, 392, 0, 0 },
      /*112 */{ 0, frameYuanSu19, 365, 393, 0, 0 },
      /*113 */{ 0, frameYuanSu19, 102, 418, 0, 0 },
      /*114 */{ 0, frameYuanSu19, 207, 421, 0, 0 },
      /*115 */{ 0, frameYuanSu19, 131, 470, 0, 0 },

      //------路障的内内框

      /*116 */{ 0, frameYuanSu20, 0, 36, 0, 0 },
      /*117 */{ 0, frameYuanSu20, 0, 138, 0, 0 },
      /*118 */{ 0, frameYuanSu20, 0, 319, 0, 0 },
      /*119 */{ 0, frameYuanSu20, 0, 450, 0, 0 },
      /*120 */{ 0, frameYuanSu20, 0, 502, 0, 0 },
      /*121 */{ 0, frameYuanSu20, 100, 529, 0, 0 },
      /*122 */{ 0, frameYuanSu20, 205, 531, 0, 0 },
      /*123 */{ 0, frameYuanSu20, 230, 531, 0, 0 },
      /*124 */{ 0, frameYuanSu20, 334, 528, 0, 0 },
      /*125 */{ 0, frameYuanSu20, 410, 532, 0, 0 },
      /*126 */{ 0, frameYuanSu20, 439, 505, 0, 0 },
      /*127 */{ 0, frameYuanSu20, 439, 424, 0, 0 },
      /*128 */{ 0, frameYuanSu20, 440, 271, 0, 0 },
      /*129 */{ 0, frameYuanSu20, 440, 166, 0, 0 },
      /*130 */{ 0, frameYuanSu20, 439, 133, 0, 0 },
      /*131 */{ 0, frameYuanSu20, 230, 12, 0, 0 },
      /*132 */{ 0, frameYuanSu20, 176, 12, 0, 0 },
      /*133 */{ 0, frameYuanSu20, 48, 11, 0, 0 },
      /*134 */{ 0, frameYuanSu20, 205, 113, 0, 0 },
      /*135 */{ 0, frameYuanSu20, 308, 114, 0, 0 },
      /*136 */{ 0, frameYuanSu20, 106, 141, 0, 0 },
      /*137 */{ 0, frameYuanSu20, 133, 141, 0, 0 },
      /*138 */{ 0, frameYuanSu20, 231, 167, 0, 0 },
      /*139 */{ 0, frameYuanSu20, 258, 167, 0, 0 },
      /*140 */{ 0, frameYuanSu20, 257, 221, 0, 0 },
      /*141 */{ 0, frameYuanSu20, 178, 294, 0, 0 },
      /*142 */{ 0, frameYuanSu20, 204, 294, 0, 0 },
      /*143 */{ 0, frameYuanSu20, 103, 324, 0, 0 },
      /*144 */{ 0, frameYuanSu20, 128, 324, 0, 0 },
      /*145 */{ 0, frameYuanSu20, 334, 348, 0, 0 },
      /*146 */{ 0, frameYuanSu20, 127, 374, 0, 0 },
      /*147 */{ 0, frameYuanSu20, 307, 406, 0, 0 },
      /*148 */{ 0, frameYuanSu20, 258, 429, 0, 0 },

      /*149 */{ 0, frameYuanSu22, 26, 527, 0, 0 },    // 左下角白块
      /*150 */{ 0, frameYuanSu22, 412, 2, 0, 0 },
      /*151 */{ 0, frameYuanSu22, 259, 105, 0, 0 },
      /*152 */{ 0, frameYuanSu22, 110, 184, 0, 0 },
      /*153 */{ 0, frameYuanSu22, 267, 315, 0, 0 },
      /*154 */{ 0, frameYuanSu22, 77, 367, 0, 0 },
      /*155 */{ 0, frameYuanSu22, 153, 422, 0, 0 }

  };

  static {
    // Runs after imagePaths is assigned, because initialisers go in textual order, and gives the
    // cache one null slot per path, 32 in all.
    images = new Image[imagePaths.length];
  }

  // 得到image的宽
  public static final int getFrameWidth(int index) throws Exception {
    // Takes a stored width for a sub-rectangle row, or the loaded image's width for a whole-image
    // row. Example: frameBaoShi0 (24) has the row {30, 0, 0, 17, 17} and returns 17 without
    // loading anything; frameBackGround (122) has the first value 1008, so loadImage(8) runs and
    // returns the width of "/BackGround.png". An index out of range throws
    // ArrayIndexOutOfBoundsException, and a failed load throws the Exception from loadImage.
    short tmpIndex;
    if ((tmpIndex = frameTable[index][0]) >= imageIdOffset) {
      // Subtracting the offset recovers the imagePaths index; the first such call for an image
      // reads the file, so asking for a size can cost a load.
      return loadImage(tmpIndex - imageIdOffset).getWidth();
    }
    else {
      // Column 3 is the width; rows 86 and 87 give 0.
      return frameTable[index][3];
    }
  }

  // 得到Frame的高
  public static final int getFrameHeight(int index) throws Exception {
    // Mirrors getFrameWidth, using column 4 and getHeight. Example: frameGuoGuan0 (50) has the row
    // {18, 0, 0, 87, 14} and returns 14; frameLogoText (119) has the first value 1000, so
    // "/logotext.png" is loaded and its height returned.
    short tmpIndex;
    if ((tmpIndex = frameTable[index][0]) >= imageIdOffset) {
      return loadImage(tmpIndex - imageIdOffset).getHeight();
    }
    else {
      return frameTable[index][4];
    }
  }

  // 载入Image
  public static final Image loadImage(int index) throws Exception {
    // The null check sits outside the try, so an index outside 0..31 throws
    // ArrayIndexOutOfBoundsException unwrapped. A filled slot is returned at once, so a
    // successfully loaded image is not read again; nothing in this class clears a slot.
    if (images[index] == null) {
      try {
        // Image.createImage(String) loads the named resource and throws IOException if it is
        // missing or cannot be decoded.
        images[index] = Image.createImage(imagePaths[index]);
      }
      catch (IOException ex) {
        // Leaves the slot empty so that a later call tries the file again instead of returning a
        // cached null.
        images[index] = null;
        // The new Exception replaces the IOException, so callers get only its message, which
        // carries the index, the path, the free heap and the cause's own text.
        throw new Exception("IOException. Can't create Image " + index + " from file " + imagePaths[index] + "  Free memory is "
            + Runtime.getRuntime().freeMemory() + "  " + ex.getMessage() + " " + ex.toString());
      }
      catch (Exception ex) {
        // Any other Exception, such as a NullPointerException for a null path, gets the same
        // handling, but its message keeps only the path.
        images[index] = null;
        throw new Exception("Exception. Can't create Image object from file " + imagePaths[index]);
      }
    }
    // Returns the image cached in this call or an earlier one.
    return images[index];
  }

  /**
   * Maps a TiLiTiao cell number counted from 0 to a frameTable row as index - 1 + 79, so 0 gives
   * 78 (frameTiLiTiao0), 1 gives 79 and 9 gives 87. Nothing bounds index: 10 gives 88, which is
   * frameXinQing0.
   */
  public static final int adjustIndex(int index) {
    return index - 1 + frameTiLiTiao1;
  }

  /**
   * Picks a countdown digit cell: taken selects the second strip row, and digit is the cell
   * within it. digit in 0..9 stays inside one row. Example: digit 3 gives 39 when taken is true,
   * and 29 when false.
   */
  public static final short selectFrameIndex(int digit, boolean taken) throws Exception {
    // taken only chooses the base, 36 or 26, and the digit is added unchecked, so digit 10 with
    // taken false gives 36, the same row as digit 0 with taken true.
    if (taken) {
      return (short) (frameDuChangShuZi10 + digit);
    }
    else {
      return (short) (frameDuChangShuZi0 + digit);
    }
  }
}
