package unnamed;

/**
 * One action: parallel per-entry arrays of length size. values holds the frame index of each
 * entry.
 */
public class ShortTable {

    public short size;
    public short[] values;
    public short[] bases;
    public short[] extras;
    public boolean ready;

    /**
     * All three arrays get length size; a short size allows at most 32767 entries.
     */
    public ShortTable(short size) {
        this.size = size;
        values = new short[size];
        bases = new short[size];
        extras = new short[size];
    }
}
