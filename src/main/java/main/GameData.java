/*
 * Constant game tables shared by implementing classes: an error message, per-level layout rows, an
 * ordering of level indices, blank per-level arrays, and the Chinese text shown for free mode, the
 * instructions and end quotes. As interface fields these are all implicitly public static final,
 * but only the references are fixed, so every element, including those of the blank arrays, can be
 * overwritten at run time. The blank arrays share the level count of 70 used by the layout and
 * ordering tables.
 */
package main;

public interface GameData {

    /**
     * Two lines that together say an exception occurred and the application will close.
     */
    String[] errorMessages = {"出现异常错误", "应用程序将关闭."};

    /**
     * One row per level, 70 rows, each made of four-int groups; most rows hold one group, some
     * hold two, and the fourth value of every group is 0.
     */
    int[][] levelLayouts = {
            new int[]{9, 4, 1, 0},
            new int[]{1, 11, 1, 0},
            new int[]{1, 13, 5, 0},
            new int[]{1, 12, 0, 0},
            new int[]{1, 5, 1, 0},
            new int[]{14, 11, 1, 0},
            new int[]{1, 0, 2, 0},
            new int[]{4, 1, 5, 0},
            new int[]{14, 2, 1, 0},
            new int[]{0, 1, 1, 0},
            new int[]{14, 3, 2, 0},
            new int[]{10, 0, 2, 0},
            new int[]{10, 4, 3, 0},
            new int[]{1, 14, 5, 0},
            new int[]{9, 5, 3, 0},
            new int[]{4, 10, 3, 0},
            new int[]{8, 0, 2, 0},
            new int[]{1, 2, 2, 0},
            new int[]{9, 6, 3, 0},
            new int[]{4, 2, 2, 0},
            new int[]{4, 11, 5, 0},
            new int[]{14, 5, 4, 0},
            new int[]{14, 8, 0, 0},
            new int[]{1, 8, 4, 0},
            new int[]{14, 6, 3, 0},
            new int[]{9, 8, 4, 0},
            new int[]{4, 13, 0, 0},
            new int[]{14, 7, 3, 0},
            new int[]{3, 10, 3, 0, 4, 12, 3, 0},
            new int[]{11, 0, 5, 0},
            new int[]{1, 7, 0, 0},
            new int[]{11, 1, 4, 0},
            new int[]{11, 2, 0, 0},
            new int[]{3, 1, 1, 0, 1, 10, 1, 0},
            new int[]{0, 0, 4, 0},
            new int[]{1, 4, 1, 0},
            new int[]{9, 3, 4, 0},
            new int[]{3, 2, 3, 0, 4, 3, 3, 0},
            new int[]{3, 3, 1, 0, 4, 4, 1, 0},
            new int[]{0, 4, 0, 0},
            new int[]{0, 5, 0, 0},
            new int[]{0, 6, 2, 0},
            new int[]{10, 1, 3, 0},
            new int[]{10, 2, 3, 0},
            new int[]{3, 4, 1, 0, 4, 5, 1, 0},
            new int[]{1, 1, 2, 0},
            new int[]{1, 6, 4, 0},
            new int[]{3, 5, 4, 0, 4, 6, 4, 0},
            new int[]{9, 1, 5, 0},
            new int[]{3, 6, 4, 0, 4, 7, 4, 0},
            new int[]{11, 3, 5, 0},
            new int[]{1, 3, 2, 0},
            new int[]{14, 0, 2, 0},
            new int[]{1, 9, 4, 0},
            new int[]{0, 8, 0, 0},
            new int[]{6, 1, 2, 0},
            new int[]{14, 10, 5, 0},
            new int[]{14, 1, 5, 0},
            new int[]{3, 7, 3, 0, 6, 0, 3, 0},
            new int[]{9, 2, 5, 0},
            new int[]{9, 7, 0, 0},
            new int[]{9, 0, 5, 0},
            new int[]{11, 6, 1, 0},
            new int[]{11, 7, 5, 0},
            new int[]{3, 8, 0, 0, 4, 8, 0, 0},
            new int[]{13, 0, 4, 0},
            new int[]{3, 9, 0, 0, 4, 9, 0, 0},
            new int[]{13, 1, 5, 0},
            new int[]{11, 9, 2, 0},
            new int[]{14, 13, 4, 0}
    };

    /**
     * A permutation of 0 to 69: each value appears exactly once, so every entry is a valid row
     * index into levelLayouts; for example, position 0 holds 9, which selects the row {0, 1, 1,
     * 0}.
     */
    int[] shuffleOrder = {
            9, 23, 44, 43, 42, 27, 57, 65, 30, 11,
            45, 7, 19, 10, 35, 61, 52, 6, 39, 33,
            29, 16, 17, 37, 62, 53, 40, 31, 51, 46,
            38, 54, 58, 64, 41, 50, 47, 66, 63, 49,
            24, 12, 48, 4, 67, 69, 68, 15, 1, 26,
            3, 59, 56, 0, 20, 36, 2, 13, 8, 21,
            5, 14, 28, 34, 60, 22, 18, 32, 55, 25
    };

    /**
     * Starts as all zeros; its length of 70 matches one slot per level.
     */
    int[] practiceOrder = new int[70];
    /**
     * Starts with all 70 entries null.
     */
    String[] levelTitles = new String[70];
    /**
     * 70 rows of three null strings, one row per level.
     */
    String[][] levelDescriptions = new String[70][3];

    /**
     * 140 zeroed entries, twice the per-level count used by the arrays above.
     */
    int[] previewOffsets = new int[140];

    /**
     * Text lines alternate with empty strings, which leave blank lines between the nine entries;
     * the passage describes free mode as an unrestricted space.
     */
    String[] freedomText = {
            "这里是无拘无束，自由做",
            "",
            "主的空间，没有人能阻拦",
            "",
            "你的自由发挥，你完全可",
            "",
            "以随心所欲地畅游在梦想", "",
            "的世界里。"
    };

    /**
     * Three pages of instruction lines: the first explains moving the red object to solve each
     * scene, the second covers the evaluation and free mode unlocked after clearing every level,
     * and the third lists the arrow, confirm and number keys. Some entries hold only trailing
     * punctuation, so they take a line of their own.
     */
    String[][] instructionText = {
            {
                    "根据游戏问题的画面场景",
                    "移动红色对象来完成游戏",
                    "问题。",
                    "",
                    "但也有可能出现其他情况",
                    "，总之一切根据问题场景",
                    "来选择合适的行为。",
                    "",
                    "画面场景没有明确的说明",
                    "，应该如何处置？这需要",
                    "你自己分析，而且要把握"
            },
            {
                    "好时机和分寸哦!",
                    "",
                    "当完成“新游戏”全部关",
                    "卡后，会对你个性做出综",
                    "合评价，并且激活自由模",
                    "式。当再次挑战并且挑战",
                    "失败后，游戏记录将清空", "。",
                    "在自由模式中，玩家可通",
                    "过上下左右键来选择游戏",
                    "中出现的题目。"
            },
            {
                    "上方向键：向上移动",
                    "下方向键：向下移动",
                    "左方向键：向左移动",
                    "右方向键：向右移动",
                    "",
                    "确定键：欲确定时按下", "。",
                    "数字键：要求输入数字", "时使用。"
            }
    };

    /**
     * Ten short quotes, each one to three lines long.
     */
    String[][] quoteText = {
            {
                    "不要迷恋哥，",
                    "哥只是个传说！"
            },
            {
                    "信春哥,",
                    "不挂科。"
            },
            {
                    "我不是随便的人，",
                    "我随便起来不是人，",
                    "是神。"
            },
            {
                    "做对，容易。",
                    "做错，容易。",
                    "全做对，不容易。"
            },
            {
                    "其实你是一个天才，",
                    "只可惜天妒英才。"
            },
            {
                    "老虎不发威,",
                    "你当我是病猫。"
            },
            {
                    "你OUT了！"
            },
            {
                    "你妈妈喊你回家",
                    "吃饭！"
            },
            {
                    "你是出来打酱油",
                    "的吧？"
            },
            {
                    "用一个字形容你",
                    "|囧"
            }
    };

}
