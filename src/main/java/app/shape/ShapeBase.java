package app.shape;

/** The common type of the shapes (ShapePoint...). */
public abstract class ShapeBase {
}
