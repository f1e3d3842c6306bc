/*
 * Represents a shape as a single point, its two float coordinates held in one Pair2.
 */
package app.shape;

import app.util.Pair2;

public final class ShapePoint extends ShapeBase {

    public final Pair2 point;

    public ShapePoint(float x, float y) {
        this.point = new Pair2(x, y);
    }

}
