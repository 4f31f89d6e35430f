/*
 * Holds a tour number; toString shows value 3 as "Tour - 3".
 */
package talvator.VISCAcam;

public class Tour {
    private int value;

    public Tour(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "Tour - " + Integer.toString(value);
    }
}
