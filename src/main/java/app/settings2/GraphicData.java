/*
 * Value object holding a color, a byte count, a spacing flag and a mutable factor that starts at
 * 0. All four fields take part in equals and hashCode. Changing factor after storing the object in
 * a hash set or map therefore breaks lookups.
 */
package app.settings2;

public final class GraphicData {

    public float factor;
    public final long bytesCount;
    public final int color;
    public final boolean spacing;

    public GraphicData(int color, long bytesCount, boolean spacing) {
        this.bytesCount = bytesCount;
        this.color = color;
        this.spacing = spacing;
        this.factor = 0.0f;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof GraphicData)) {
            return false;
        }
        GraphicData graphicData = (GraphicData) other;
        if (this.bytesCount != graphicData.bytesCount) {
            return false;
        }
        if (this.color != graphicData.color) {
            return false;
        }
        if (this.spacing != graphicData.spacing) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN, and 0.0f as different from -0.0f, unlike ==.
        return Float.compare(this.factor, graphicData.factor) == 0;
    }

    @Override
    public final int hashCode() {
        // Example: bytesCount 10, color 2, spacing true, factor 0.0f gives ((10*31+2)*31+1)*31 + 0
        // = 299863.
        return Float.floatToIntBits(this.factor) + ((((Long.hashCode(this.bytesCount) * 31) + this.color) * 31) + (this.spacing ? 1 : 0)) * 31;
    }

    @Override
    public final String toString() {
        return "GraphicData(bytesCount=" + this.bytesCount + ", color=" + this.color + ", spacing=" + this.spacing + ", factor=" + this.factor + ")";
    }
}
