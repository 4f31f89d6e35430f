/*
 * Holds a preset number set at construction and shows it as "Preset - 3" for number 3.
 */
package talvator.VISCAcam;

public class Preset {

    private int number;

    public Preset(int inNumber) {
        number = inNumber;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "Preset - " + Integer.toString(number);
    }
}
