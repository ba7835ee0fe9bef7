package at.cyvovio.video;

/**
 * A bandwidth interval in kbit/s that the stream-access server picks the stream quality from.
 */
public class LaolaStreamBandwidth {

    private int lower;
    private int upper;

    private LaolaStreamBandwidth(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public static LaolaStreamBandwidth getInterval(int lower, int upper) {
        return new LaolaStreamBandwidth(lower, upper);
    }

    public int getLower() {
        return lower;
    }

    public int getUpper() {
        return upper;
    }

}
