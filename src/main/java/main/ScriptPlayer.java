/*
 * Plays a script of short[] commands against a table of up to 16 tracks. Each command starts with
 * its time and an opcode, followed by arguments. loadTable resets the player and copies track
 * presets, and the script is assigned through the public field. Each advance call runs the
 * commands due at the current time, then updates the active tracks: sprites move between points,
 * and timers wait for a signal value. It then jumps to a new time if one is pending. paint draws
 * the shown sprite tracks through the listener, and commands with opcode 32 are passed to the
 * listener's runCommand.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class ScriptPlayer
{
    // 16 tracks of 13 fields each
    private final int[][] table = new int[16][13];
    public short[][] script = null;
    public final short[] registers = new short[16];
    /**
     * Opcode 32 copies command[2] values, starting at index 3, into this buffer, so at most 16
     * fit.
     */
    private short[] buffer = new short[16];
    private int trackCount = 0;
    private int position = 0;
    private int currentTime = 0;
    /**
     * tick counts advance calls since loadTable, while currentTime follows script time, which can
     * jump. Moves are timed in ticks.
     */
    private int tick = 0;
    /**
     * Set from outside the class; timer tracks compare it with their awaited value on each
     * advance.
     */
    public int signal = 0;
    private boolean jumpPending;
    private int time = 0;
    private Renderable listener = null;

    public final void setListener(Renderable listener)
    {
        this.listener = listener;
    }

    public final void loadTable(int[][] tracks)
    {
        time = 0;
        jumpPending = false;
        trackCount = 0;
        position = 0;
        currentTime = 0;
        tick = 0;
        signal = 0;

        for (int track = 0; track < 16; ++track)
        {
            for (int field = 0; field < 13; ++field)
            {
                // All 16 rows are cleared, so tracks beyond the new preset count start from zeros.
                table[track][field] = 0;
            }
        }

        // Requires at most 16 presets, each with at most 13 values.
        trackCount = tracks.length;

        for (int track = 0; track < trackCount; ++track)
        {
            System.arraycopy(tracks[track], 0, table[track], 0, tracks[track].length);
        }
    }

    private boolean isFinished()
    {
        if (script == null)
        {
            return true;
        }
        else if (position >= script.length)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final boolean advance()
    {
        if (isFinished())
        {
            return false;
        }
        else
        {
            // Script time advances by one unless a command or timer sets a jump.
            time = currentTime + 1;

            short[] command;
            while (true)
            {
                command = null;

                // Run every command scheduled for the current time
                if (position < script.length)
                {
                    short[] next = script[position];

                    // Commands are taken in array order, and only while the next one's time equals
                    // currentTime exactly.
                    if (next[0] == currentTime)
                    {
                        ++position;
                        command = next;
                    }
                }

                if (command == null)
                {
                    break;
                }

                switch (command[1])
                {
                    // Opcode 1 defines a sprite: active flag, draw id and x, y from the command.
                    // Its frame counter restarts.
                    case 1:
                        int[] sprite = table[command[2]];
                        sprite[0] = 0;
                        sprite[1] = command[3];
                        sprite[2] = command[4];
                        sprite[3] = command[5];
                        sprite[4] = command[6];
                        sprite[5] = 0;

                        // Grows trackCount so the update loop and paint reach this track index.
                        if (trackCount <= command[2])
                        {
                            trackCount = command[2] + 1;
                        }
                        break;
                    // Opcode 2 defines a timer. Mode 0 also stores the signal to wait for and the
                    // time to jump to.
                    case 2:
                        int[] timer = table[command[2]];
                        timer[0] = 1;
                        timer[1] = command[3];
                        timer[2] = command[4];

                        switch (timer[2])
                        {
                            case 0:
                                timer[3] = command[5];
                                timer[4] = command[6];
                                break;
                            default:
                                break;
                        }

                        if (trackCount <= command[2])
                        {
                            trackCount = command[2] + 1;
                        }
                        break;
                    // Opcode 10 activates one track, and a sprite's frame counter restarts. Opcode
                    // 11 deactivates it.
                    case 10:
                        int[] shown = table[command[2]];
                        shown[1] = 1;

                        if (shown[0] == 0)
                        {
                            shown[5] = 0;
                        }
                        break;
                    case 11:
                        int[] hidden = table[command[2]];
                        hidden[1] = 0;
                        break;
                    // Opcodes 12 and 13 activate or deactivate every track whose kind equals
                    // command[2].
                    case 12:
                        for (int track = 0; track < trackCount; ++track)
                        {
                            if (table[track][0] == command[2])
                            {
                                table[track][1] = 1;
                            }
                        }
                        break;
                    case 13:
                        for (int track = 0; track < trackCount; ++track)
                        {
                            if (table[track][0] == command[2])
                            {
                                table[track][1] = 0;
                            }
                        }
                        break;
                    // Opcode 20 starts a move: mode, start x,y, end x,y, ending command[8] ticks
                    // after the current tick.
                    case 20:
                        int[] moving = table[command[2]];
                        moving[6] = command[3];
                        moving[7] = command[4];
                        moving[8] = command[5];
                        moving[9] = command[6];
                        moving[10] = command[7];
                        moving[11] = tick;
                        moving[12] = tick + command[8];
                        break;
                    case 31:
                        registers[command[2]] = command[3];
                        break;
                    // Opcode 30 jumps to a given time. Opcode 40 jumps past every command, so the
                    // seek reaches script.length and the script ends.
                    case 30:
                        time = command[2];
                        jumpPending = true;
                        break;
                    case 40:
                        time = Integer.MAX_VALUE;
                        jumpPending = true;
                        break;
                    case 32:
                        if (listener != null)
                        {
                            System.arraycopy(command, 3, buffer, 0, command[2]);
                            listener.runCommand(buffer);
                        }
                        break;
                    default:
                        break;
                }
            }

            // Update the active tracks
            for (int track = 0; track < trackCount; ++track)
            {
                if (table[track][1] == 1)
                {
                    switch (table[track][0])
                    {
                        case 0:
                            int[] sprite = table[track];
                            // A move started in this same call has elapsed 0, so the sprite begins
                            // exactly at its start point.
                            int elapsed = tick - sprite[11];
                            int duration = sprite[12] - sprite[11];
                            sprite[5]++;

                            switch (sprite[6])
                            {
                                case 1:
                                    // Linear move, e.g. 0 to 100 over 4 ticks: elapsed 1 gives 0 +
                                    // 100 * 1 / 4 = 25. The mode clears on the end tick, when
                                    // elapsed equals duration.
                                    sprite[3] = sprite[7] + (sprite[9] - sprite[7]) * elapsed / duration;
                                    sprite[4] = sprite[8] + (sprite[10] - sprite[8]) * elapsed / duration;

                                    if (tick == sprite[12])
                                    {
                                        sprite[6] = 0;
                                    }
                                    break;
                                case 2:
                                    // Halves the remaining distance each tick, e.g. 0 to 100:
                                    // elapsed 0, 1, 2 give 0, 50, 75. On the end tick it lands on
                                    // the target.
                                    sprite[3] = sprite[9] - (sprite[9] - sprite[7]) / (1 << elapsed);
                                    sprite[4] = sprite[10] - (sprite[10] - sprite[8]) / (1 << elapsed);

                                    if (tick == sprite[12])
                                    {
                                        sprite[3] = sprite[9];
                                        sprite[4] = sprite[10];
                                        sprite[6] = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            int[] timer = table[track];

                            switch (timer[2])
                            {
                                case 0:
                                    // A mode-0 timer fires on the first advance where signal
                                    // matches. It then deactivates itself, so it jumps only once.
                                    if (timer[3] == signal)
                                    {
                                        time = timer[4];
                                        jumpPending = true;
                                        timer[1] = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            // Move to the first command at or after the jump target
            if (jumpPending)
            {
                // The search starts at index 0, so both forward and backward jumps land on the
                // first command whose time is at least the target.
                int length = script.length;
                int index = 0;

                while (index < length && script[index][0] < time)
                {
                    index++;
                }

                position = index;
                jumpPending = false;
            }

            currentTime = time;
            tick++;
            // Returns false once the script has been consumed or was never set.
            return !isFinished();
        }
    }

    public final void paint(Graphics g)
    {
        if (listener != null)
        {
            // Walks tracks from last to first, so lower-index sprites are drawn later and appear
            // on top.
            for (int track = trackCount - 1; track >= 0; --track)
            {
                int[] sprite = table[track];

                if (sprite[0] == 0 && sprite[1] == 1)
                {
                    // The frame counter [5] is passed along with the draw id and position.
                    listener.drawRegion(g, sprite[2], sprite[3], sprite[4], sprite[5]);
                }
            }
        }
    }
}
