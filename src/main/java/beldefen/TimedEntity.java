/*
 * A subclass of Actor2 that stores a layer after the base constructor runs and then calls
 * initSize, which does nothing here.
 */
package beldefen;

public class TimedEntity extends Actor2 {
    public TimedEntity(BeldeFenCanvas canvas, int x, int y, int layer) {
        super(canvas, x, y);
        this.layer = layer;
        this.initSize();
    }

    public void initSize() {
    }
}
