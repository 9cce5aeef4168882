/*
 * One board cell: the button that shows it, its grid coordinates fixed at construction, and the
 * unit it holds, with null meaning empty.
 */
package weldeto.oleksandr.zombielines.core;

import android.widget.Button;

public class Node {
    private Button button;
    private Unit unitInNode;
    private int hPosition;
    private int vPosition;

    public Node(Button button, int hPosition, int vPosition) {
        this.button = button;
        this.hPosition = hPosition;
        this.vPosition = vPosition;
    }

    public Unit getUnit() {
        return unitInNode;
    }

    /**
     * Only stores the unit; callers update the button's image themselves.
     */
    public void setUnit(Unit unitInNode) {
        this.unitInNode = unitInNode;
    }

    public boolean isEmpty() {
        return unitInNode == null;
    }

    public Button getButton() {
        return button;
    }

    public int gethPosition() {
        return hPosition;
    }

    public int getvPosition() {
        return vPosition;
    }
}
