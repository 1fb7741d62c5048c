/*
 * Mutable holder of a radius and four cradle coordinates, on top of ShapeEdge.
 */
package app.bottomappbar;

public final class BottomBarState extends app.shape.ShapeEdge implements Cloneable {
    public float fabRadius;
    public float cradleRight;
    public float cradleLeft;
    public float cradleTop;
    public float cradleBottom;
}
