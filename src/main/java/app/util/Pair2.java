package app.util;

/** Two floats kept together, first then second (an x, y point). */
public final class Pair2 {
    public final float first;
    public final float second;

    public Pair2(float first, float second) {
        this.first = first;
        this.second = second;
    }
}
