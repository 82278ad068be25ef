/**
 * Holds one character's live state (stats, board position, dice, counters and owned-item tallies)
 * and static tables of stats, names and event texts shared by every instance. The static block
 * fills the tables before any constructor runs, so the constructor can size the tally arrays from
 * the name tables. reset() then loads starting values for type 0 or type 1. The stat adders cap
 * only the top of each range. The dice, the action count and the walk frames depend on the owning
 * GameScreen's randomValue and month, and on the type.
 */
public final class CharacterData {
  static final byte[][] giftStats;
  static final String[] giftNames;
  static final byte[][] treasureStats;
  static final String[] treasureNames;
  static final short[][] skillStats;
  static final String[] skillNames;
  static final short[][] itemStats;
  static final String[] itemNames;
  static final short[] eventDeltas;
  static final String[] eventTexts;
  static final byte[][] bondStats;
  static final byte[] startValues;
  int type;
  short stamina;
  int fame;
  int force;
  int intellect;
  byte facing;
  byte col;
  byte row;
  byte status;
  byte diceFirst;
  byte diceSecond;
  /**
   * Twelve slots match the twelve startValues; reset copies exactly startValues.length entries
   * into it.
   */
  byte[] counters = new byte[12];
  boolean[] visited;
  int[] giftCounts;
  int[] treasureCounts;
  boolean[] skillLearned;
  int[] itemCounts;
  private GameScreen owner = null;
  boolean ended;
  int lastEvent;
  int selected;
  int counter;

  /**
   * The counting arrays are sized from the name tables, so adding a name grows its array;
   * treasureCounts follows treasureNames and skillLearned follows skillNames.
   */
  public CharacterData(int type, GameScreen owner) {
    // The constructor does not call reset, so stats and position stay at Java defaults until reset
    // runs.
    this.visited = new boolean[36];
    this.giftCounts = new int[giftNames.length];
    this.treasureCounts = new int[treasureNames.length];
    this.skillLearned = new boolean[skillNames.length];
    this.itemCounts = new int[itemNames.length];
    this.selected = -1;
    this.type = type;
    this.owner = owner;
    // Both dice start at 1, so getDiceTotal before any roll gives 1 or 2.
    this.diceFirst = 1;
    this.diceSecond = 1;
    this.ended = false;
  }

  /**
   * Type 0 gets a second action only while itemCounts[0] is non-zero; other types get one after
   * month 10.
   */
  public final int getActionCount() {
    if(this.type == 0) {
      if(this.itemCounts[0] != 0) {
        return 2;
      }

      return 1;
    } else {
      // The month test is strict: month 10 gives one action, month 11 gives two.
      return this.owner.month > 10?2:1;
    }
  }

  /**
   * Only the top is clamped: 980 + 50 gives 1000, but negative amounts can go below zero.
   * stamina is a short, so the sum is narrowed before the check.
   */
  public final void addStamina(int amount) {
    this.stamina += amount;
    if(this.stamina > 1000) {
      this.stamina = 1000;
    }
  }

  /**
   * Like addStamina, only the cap of 100 applies: 90 + 20 gives 100, while negative amounts are
   * not floored.
   */
  public final void addForce(int amount) {
    this.force += amount;
    if(this.force > 100) {
      this.force = 100;
    }
  }

  /**
   * Same upper cap of 100 as force, with no lower bound.
   */
  public final void addIntellect(int amount) {
    this.intellect += amount;
    if(this.intellect > 100) {
      this.intellect = 100;
    }

  }

  public final void rollDice() {
    // Each die takes its value from the owner's randomValue(0), cast to a byte.
    this.diceFirst = (byte)this.owner.randomValue(0);
    this.diceSecond = (byte)this.owner.randomValue(0);
  }

  public final byte getDiceTotal() {
    byte total = this.diceFirst;
    // The second die only counts when two actions are allowed, so type 0 with no itemCounts[0]
    // totals just diceFirst. Rolls of 3 and 4 give 7 with two actions and 3 with one.
    if(this.getActionCount() > 1) {
      total += this.diceSecond;
    }

    return total;
  }

  /**
   * Uses the facing argument, not the field, so callers can pick a frame for any direction.
   */
  public final short getWalkFrame(byte facing) {
    // Any facing other than 1, 2 or 3 falls through to the last entry.
    return this.type == 0?(facing == 1?ImageBank.frameCharMoving9:(facing == 2?ImageBank.frameCharMoving0:(facing == 3?ImageBank.frameCharMoving6:ImageBank.frameCharMoving3))):(facing == 1?ImageBank.frameCharMoving21:(facing == 2?ImageBank.frameCharMoving12:(facing == 3?ImageBank.frameCharMoving18:ImageBank.frameCharMoving15)));
  }

  public final void reset() {
    int i;
    // Only types 0 and 1 are handled. Type 1 leaves stamina, fame and all owned tallies as they
    // were, and any other type changes nothing.
    if(this.type == 0) {
      this.force = 50;
      this.intellect = 50;
      this.stamina = 100;
      this.fame = 2000;
      this.status = 0;
      this.col = 3;
      this.row = 8;
      this.facing = 4;

      for(i = 0; i < startValues.length; ++i) {
        this.counters[i] = startValues[i];
      }

      for(i = 0; i < 36; ++i) {
        this.visited[i] = false;
      }

      for(i = 0; i < giftNames.length; ++i) {
        this.giftCounts[i] = 0;
      }

      for(i = 0; i < treasureNames.length; ++i) {
        this.treasureCounts[i] = 0;
      }

      for(i = 0; i < skillNames.length; ++i) {
        this.skillLearned[i] = false;
      }

      for(i = 0; i < itemNames.length; ++i) {
        this.itemCounts[i] = 0;
      }
    } else if(this.type == 1) {
      this.force = 50;
      this.intellect = 50;
      this.status = 0;
      this.col = 13;
      this.row = 3;
      this.facing = 1;

      for(i = 0; i < startValues.length; ++i) {
        // Type 1 counters mirror the start table around 100, so a start value of 60 becomes 40.
        this.counters[i] = (byte)(100 - startValues[i]);
      }

      for(i = 0; i < 36; ++i) {
        this.visited[i] = false;
      }
    }

  }

  public final void applyPenalty() {
    this.status = 2;
    // Floored at 0, so stamina 20 becomes 0, not -10.
    this.stamina -= 30;
    if(this.stamina < 0) {
      this.stamina = 0;
    }

    // Type 0 returns to its reset square (3, 8), while type 1 goes to (9, 8) rather than its reset
    // square (13, 3).
    if(this.type == 0) {
      this.col = 3;
      this.row = 8;
      this.facing = 4;
    } else {
      this.col = 9;
      this.row = 8;
      this.facing = 4;
    }

  }

  static {
    byte[] row0 = new byte[]{1, 40};
    byte[] row1 = new byte[]{1, 30};
    byte[] row2 = new byte[]{2, 20};
    giftStats = new byte[][]{row0, row1, row2};
    giftNames = new String[]{"胭脂", "耳环", "金钗"};
    // Reassigning row0 to row2 makes new arrays, so giftStats keeps the rows it already holds.
    row0 = new byte[]{20, 30};
    row1 = new byte[]{40, 30};
    row2 = new byte[]{60, 20};
    treasureStats = new byte[][]{row0, row1, row2};
    treasureNames = new String[]{"字画", "陶瓷", "珍珠"};
    short[] skillRow0 = new short[]{500, 1, 20};
    short[] skillRow1 = new short[]{800, 2, 25};
    short[] skillRow2 = new short[]{1200, 2, 30};
    short[] skillRow3 = new short[]{1500, 4, 40};
    skillStats = new short[][]{skillRow0, skillRow1, skillRow2, skillRow3};
    skillNames = new String[]{"碧玉引送", "移花接木", "含沙射影", "九九归一"};
    short[] itemRow0 = new short[]{1000, 0};
    short[] itemRow1 = new short[]{10, 10};
    short[] itemRow2 = new short[]{40, 50};
    itemStats = new short[][]{itemRow0, itemRow1, itemRow2};
    itemNames = new String[]{"飞速丹", "花酒", "人参"};
    // eventDeltas[i] is the fame change that pairs with eventTexts[i]. Both have 14 entries in the
    // same order.
    short[] deltas = new short[14];
    deltas[0] = 20;
    deltas[1] = 50;
    // The byte and short temporaries only carry values, and byte values widen to short when
    // stored.
    short loss = -70;
    deltas[2] = loss;
    short hungerLoss = -20;
    deltas[3] = hungerLoss;
    byte thiefGain = 40;
    deltas[4] = thiefGain;
    loss = -30;
    deltas[5] = loss;
    loss = -40;
    deltas[6] = loss;
    byte ransomGain = 70;
    deltas[7] = ransomGain;
    byte theftGain = 30;
    deltas[8] = theftGain;
    byte reliefGain = 70;
    deltas[9] = reliefGain;
    loss = -50;
    deltas[10] = loss;
    loss = -40;
    deltas[11] = loss;
    byte captureGain = 120;
    deltas[12] = captureGain;
    short slanderLoss = -50;
    deltas[13] = slanderLoss;
    eventDeltas = deltas;
    String[] texts = new String[14];
    texts[0] = "路见不平,拔刀相助,名气提高20。";
    texts[1] = "遇到抢劫,斩杀~~名气提高50。";
    texts[2] = "路见不平,不于理睬,名气降低70。";
    texts[3] = "饿了没有钱赊帐,名气降低20。";
    texts[4] = "抓住小偷,进行教育,名气提高40。";
    texts[5] = "喝酒醉如烂泥,名气降低30。";
    texts[6] = "进入春楼,消遣~~名气降低40。";
    texts[7] = "在春楼为少女赎身,名气提高70。";
    texts[8] = "深夜进入贪官府内偷取银子,名气提高30。";
    texts[9] = "拯救灾民,名气提高70。";
    texts[10] = "进入赌场,输了飞走,名气降低50。";
    texts[11] = "在皇宫捣乱,名气降低40。";
    texts[12] = "捉拿江洋大盗,名气提高120。";
    texts[13] = "被诬陷为采花贼,名气降低50。";
    eventTexts = texts;
    row0 = new byte[]{1, 60, 20};
    row1 = new byte[]{2, 90, 40};
    // Each bond row holds three byte values, and there are two rows.
    bondStats = new byte[][]{row0, row1};
    String[] bondNames = new String[]{"称兄道弟", "同甘共苦"};
    // One value per counters slot. reset copies these for type 0 and mirrors them for type 1.
    byte[] values = new byte[]{60, 50, 30, 30, 30, 30, 50, 40, 60, 20, 50, 20};
    startValues = values;
  }
}
