package weldeto.oleksandr.zombielines.core;

/**
 * One cell's place on the field, indexed as field[h][v].
 */
public class Position {
    private int hPosition;
    private int vPosition;

    public Position(int hPosition, int vPosition) {
        this.hPosition = hPosition;
        this.vPosition = vPosition;
    }

    public int gethPosition() {
        return hPosition;
    }

    public int getvPosition() {
        return vPosition;
    }
}
