/*
 * Callback interface: implementers receive one x, y point per onPoint call.
 */
package unnamed;

public interface PointListener {
    public void onPoint(int x, int y);
}
