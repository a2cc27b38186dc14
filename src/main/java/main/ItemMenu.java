/*
 * Builds one menu's rows from a fixed table of item ids, shows or hides rows from flags in the
 * canvas's saveData, moves a cursor over the shown rows, turns key presses into a screen code, and
 * draws the rows. The constructor creates the items, and updateState then sets which rows are
 * shown. handleKey's cursor loops and both paint methods rely on that visibility. Item id 11 is a
 * 0–5 value: it is stored in saveData[2] and also sent to the canvas as a percentage through
 * reportVolume.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class ItemMenu
{
    // Item ids shown by each menu
    private static int[][] MENU_ITEMS;
    private MenuItem[] items;
    /**
     * Sized for 10 rows in the constructor, so no menu row may list more than 10 ids. The longest
     * row has 8.
     */
    private boolean[] visible;
    private int cursor;
    private int itemCount;
    /**
     * Recounted only by menus 4 and 5 in updateState. Other menus keep the count they had, which
     * is 0 after construction.
     */
    private int visibleCount;
    private int menuId;
    private GameScreen canvas;

    public ItemMenu(GameScreen canvas, int menuId)
    {
        visible = new boolean[10];
        this.canvas = canvas;
        cursor = 0;
        initItems(menuId);
        this.menuId = menuId;
    }

    private void initItems(int menuId)
    {
        // menuId must index MENU_ITEMS (0 to 5). Menu 0 yields zero items.
        itemCount = MENU_ITEMS[menuId].length;
        items = new MenuItem[itemCount];

        for (int i = 0; i < itemCount; ++i)
        {
            int id = MENU_ITEMS[menuId][i];
            int value = 0;
            int maxValue = 0;

            switch (id)
            {
                // Id 11 is the only item built with a range: it starts at 5 of 5, and the canvas
                // is sent 100 percent at once.
                case 11:
                    maxValue = 5;
                    value = 5;
                    reportVolume(5, 5);
                    break;
                default:
                    break;
            }

            // All other ids get maxValue 0, which handleKey treats as an action item rather than
            // an adjustable one.
            items[i] = new MenuItem(id, 0, value, maxValue, 0, 0);
        }
    }

    private void reportVolume(int value, int maxValue)
    {
        // Integer percentage, e.g. value 3 of 5 gives 300 / 5 = 60. maxValue must be non-zero;
        // every call site passes id 11's maxValue.
        int percent = value * 100 / maxValue;
        canvas.setVolume(percent);
    }

    public final void updateState()
    {
        switch (menuId)
        {
            // Menu 4 recounts visibleCount from scratch and shows some ids only when the matching
            // saveData flag equals 1.
            case 4:
                visibleCount = 0;

                for (int i = 0; i < itemCount; ++i)
                {
                    if (items[i].getId() == 1)
                    {
                        if (canvas.saveData[230] == 1)
                        {
                            visible[i] = true;
                            ++visibleCount;
                        }
                        else
                        {
                            visible[i] = false;
                        }
                    }

                    if (items[i].getId() == 0)
                    {
                        visible[i] = true;
                        ++visibleCount;
                    }

                    // Id 2 is shown if any of saveData[4], [5] or [6] is 1. If none is, the loop
                    // runs out with slot == 3 and the row is hidden.
                    if (items[i].getId() == 2)
                    {
                        int slot;

                        for (slot = 0; slot < 3; ++slot)
                        {
                            if (canvas.saveData[slot + 4] == 1)
                            {
                                visible[i] = true;
                                ++visibleCount;
                                break;
                            }
                        }

                        if (slot == 3)
                        {
                            visible[i] = false;
                        }
                    }

                    // Ids 3 and 5 both depend on the same flag, saveData[3].
                    if (items[i].getId() == 3)
                    {
                        if (canvas.saveData[3] == 1)
                        {
                            visible[i] = true;
                            ++visibleCount;
                        }
                        else
                        {
                            visible[i] = false;
                        }
                    }

                    if (items[i].getId() == 4)
                    {
                        visible[i] = true;
                        ++visibleCount;
                    }

                    if (items[i].getId() == 5)
                    {
                        if (canvas.saveData[3] == 1)
                        {
                            visible[i] = true;
                            ++visibleCount;
                        }
                        else
                        {
                            visible[i] = false;
                        }
                    }

                    if (items[i].getId() == 6)
                    {
                        visible[i] = true;
                        ++visibleCount;
                    }

                    if (items[i].getId() == 7)
                    {
                        visible[i] = true;
                        ++visibleCount;
                    }

                    if (items[i].getId() == 10)
                    {
                        visible[i] = true;
                        ++visibleCount;
                    }
                }

                // In menu 4, row 0 holds id 1, which is hidden when saveData[230] is 0. The cursor
                // then starts on row 1 (id 0, always shown).
                if (canvas.saveData[230] == 0)
                {
                    cursor = 1;
                }
                else
                {
                    cursor = 0;
                }

                return;

            case 5:
                // Menu 5 ties ids 17, 18 and 19 to saveData[4], [5] and [6], the same flags that
                // unlock id 2 in menu 4.
                visibleCount = 0;

                for (int i = 0; i < itemCount; ++i)
                {
                    if (items[i].getId() == 17)
                    {
                        if (canvas.saveData[4] == 1)
                        {
                            visible[i] = true;
                            ++visibleCount;
                        }
                        else
                        {
                            visible[i] = false;
                        }
                    }

                    if (items[i].getId() == 18)
                    {
                        if (canvas.saveData[5] == 1)
                        {
                            visible[i] = true;
                            ++visibleCount;
                        }
                        else
                        {
                            visible[i] = false;
                        }
                    }

                    if (items[i].getId() == 19)
                    {
                        if (canvas.saveData[6] == 1)
                        {
                            visible[i] = true;
                            ++visibleCount;
                        }
                        else
                        {
                            visible[i] = false;
                        }
                    }
                }

                // Puts the cursor on the first unlocked row. If no flag is set, the cursor keeps
                // its previous value.
                if (canvas.saveData[4] == 1)
                {
                    cursor = 0;
                }
                else if (canvas.saveData[5] == 1)
                {
                    cursor = 1;
                }
                else if (canvas.saveData[6] == 1)
                {
                    cursor = 2;
                }

                return;

            default:
                // Every other menu shows all rows and reloads the volume item from saveData[2], so
                // the item matches the stored setting. visibleCount is not changed here.
                for (int i = 0; i < itemCount; ++i)
                {
                    if (items[i].getId() == 11)
                    {
                        items[i].setValue(canvas.saveData[2]);
                        reportVolume(items[i].getValue(), items[i].getMaxValue());
                    }

                    visible[i] = true;
                }

                return;
        }
    }

    // Keys 12/2 and 15/8 move the cursor, 13/4 and 14/6 change a value, 16/17/5 select
    public final int handleKey(int screen, int key)
    {
        // Any key that selects nothing returns the screen passed in, so the caller stays where it
        // is.
        int result = screen;

        if (key != 12 && key != 2)
        {
            if (key == 15 || key == 8)
            {
                while (true)
                {
                    ++this.cursor;
                    // Wraps forward, e.g. 3 items with cursor 2: 3 % 3 = 0. The loop repeats until
                    // it lands on a shown row, so at least one row must be visible.
                    this.cursor = (this.cursor + itemCount) % itemCount;

                    if (visible[this.cursor])
                    {
                        break;
                    }
                }
            }
        }
        else
        {
            while (true)
            {
                --this.cursor;
                // Wraps backward, e.g. cursor 0 with 3 items: (-1 + 3) % 3 = 2.
                this.cursor = (this.cursor + itemCount) % itemCount;

                if (visible[this.cursor])
                {
                    break;
                }
            }
        }

        // delta is -1 for keys 13/4 and +1 for 14/6. It is applied to the cursor's item through
        // step below.
        int delta = 0;

        if (key != 13 && key != 4)
        {
            if (key == 14 || key == 6)
            {
                delta = 1;
            }
        }
        else
        {
            delta = -1;
        }

        if (key == 16 || key == 17 || key == 5)
        {
            // maxValue 0 marks an action item: its id picks the screen code to return. Ids 13 and
            // 16 return -1, and ids 17 to 19 share 36.
            if (items[this.cursor].getMaxValue() == 0)
            {
                switch (items[this.cursor].getId())
                {
                    case 0:
                        result = 43;
                        break;
                    case 1:
                        result = 42;
                        break;
                    case 2:
                        result = 34;
                        break;
                    case 3:
                        result = 72;
                        break;
                    case 4:
                        result = 82;
                        break;
                    case 5:
                        result = 102;
                        break;
                    case 6:
                        result = 134;
                        break;
                    case 7:
                        result = 135;
                        break;
                    case 10:
                        result = 92;
                        break;
                    case 12:
                        result = 124;
                        break;
                    case 13:
                        result = -1;
                        break;
                    case 14:
                        // Id 14 returns 32 when the menu was opened from screen 83, otherwise 122.
                        if (screen == 83)
                        {
                            result = 32;
                        }
                        else
                        {
                            result = 122;
                        }
                        break;
                    case 15:
                        result = 1;
                        break;
                    case 16:
                        result = -1;
                        break;
                    case 17:
                    case 18:
                    case 19:
                        result = 36;
                        break;
                    default:
                        break;
                }
            }
            else
            {
                // Selecting an adjustable item steps it up by one, the same as the increase keys.
                delta = 1;
            }
        }

        // The left operand is read before step runs, so this compares the item's old value with
        // what step returns. On a change to id 11 the new value is saved to saveData[2] and sent
        // to the canvas. In every other case the item is reset to saveData[2].
        if (items[this.cursor].getValue() != items[this.cursor].step(delta))
        {
            if (items[this.cursor].getId() == 11)
            {
                canvas.saveData[2] = (byte)items[this.cursor].getValue();
                reportVolume(items[this.cursor].getValue(), items[this.cursor].getMaxValue());
            }
        }
        else
        {
            items[this.cursor].setValue(canvas.saveData[2]);
        }

        return result;
    }

    public final void setCursor(int cursor)
    {
        this.cursor = cursor;
    }

    public final int getCursor()
    {
        return cursor;
    }

    public final void paint(Graphics g, int x, int y, int height)
    {
        // Ignores its x, y and height arguments. It draws at x 144 with 16-pixel rows and moves
        // the list down 8 pixels per hidden row. For example, 8 items with 2 hidden start at 136 +
        // 32 / 2 = 152.
        paintItems(g, 144, 136 + ((itemCount - visibleCount) << 4) / 2, 16, 0);
    }

    public final void paintItems(Graphics g, int x, int y, int height, int spacing)
    {
        int row = 0;

        for (int i = 0; i < itemCount; ++i)
        {
            if (visible[i])
            {
                // The cursor row uses the next frame in FRAME_RECTS, its highlighted form.
                int frame = MenuItem.ITEM_FRAMES[items[i].getId()];

                if (i == cursor)
                {
                    ++frame;
                }

                // Only shown rows advance row, so hidden items leave no gap.
                canvas.drawSpriteRegion(g, 1, x, y + row * height, MenuItem.FRAME_RECTS[frame][0], MenuItem.FRAME_RECTS[frame][1], MenuItem.FRAME_RECTS[frame][2], MenuItem.FRAME_RECTS[frame][3]);

                int maxValue = items[i].getMaxValue();

                // Items with five steps show a bar of filled cells
                if (maxValue == 5)
                {
                    // The bar is a black 63×12 box with a white 61×10 inside. Red 11×8 cells are
                    // drawn every 12 pixels, so 5 cells end at x+68+2+4*12+11 = x+129, inside the
                    // white area that ends at x+130.
                    GameScreen.setRgb(g, 0, 0, 0);
                    g.fillRect(x + 68, y + row * height + 2, 63, 12);
                    GameScreen.setRgb(g, 255, 255, 255);
                    g.fillRect(x + 68 + 1, y + row * height + 2 + 1, 61, 10);
                    GameScreen.setRgb(g, 255, 0, 0);

                    // The cell count is read from saveData[2], not from the item's own value.
                    for (int cell = 0; cell < canvas.saveData[2]; ++cell)
                    {
                        g.fillRect(x + 68 + 2 + cell * 12, y + row * height + 2 + 2, 11, 8);
                    }
                }

                if (i == cursor)
                {
                    // The cursor mark is drawn 16 pixels left of the selected row.
                    canvas.drawMark(g, x - 16, y + row * height);
                }

                ++row;
            }
        }
    }

    public final int getEnabledCount()
    {
        return visibleCount;
    }

    static
    {
        // Row order sets both the screen order and the row index that updateState and setCursor
        // use.
        int[] empty = new int[0];
        MENU_ITEMS = new int[][]{empty, new int[]{11, 12, 14}, {1, 11, 10, 14}, {15, 16}, {1, 0, 3, 6, 4, 10, 7, 5}, {17, 18, 19}};
    }
}
