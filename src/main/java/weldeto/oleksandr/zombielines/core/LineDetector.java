/*
 * Measures the run of same-type units passing through one board cell, in one of four directions:
 * along either array index or along either diagonal. Each detect method walks outward from the
 * start cell on both sides. It stops at an empty cell, a unit of another type or the board edge.
 * It appends every matched position to the caller's list and returns true once the list holds five
 * or more. The board is read but never changed, so the methods can be called in any order.
 */
package weldeto.oleksandr.zombielines.core;

import android.util.Log;

import java.util.ArrayList;

public class LineDetector {


    /**
     * Holds a reference to the caller's board, indexed [h][v]; the loop limits assume 8 by 8.
     */
    private Node[][] field;
    private int hPosition;
    private int vPosition;
    /**
     * Always null; a null unit marks an empty cell, the same test as Node.isEmpty.
     */
    private Unit emptyField = null;
    private Unit unitType;

    public LineDetector(Node[][] field, int hPosition, int vPosition, Unit unitType) {
        this.field = field;
        this.hPosition = hPosition;
        this.vPosition = vPosition;
        this.unitType = unitType;
    }

    /**
     * Walks along the first array index, forward from the start cell itself and then backward from
     * the cell before it, so the start cell is counted once. The result counts entries already in
     * the list, so callers pass a new empty list. The list is filled even when false is returned.
     */
    public boolean detectHorizontalLine(ArrayList<Position> selectedNodes) {
        Unit currentNodeItem;
        for (int i = hPosition; i < 8; i++) {

            currentNodeItem = field[i][vPosition].getUnit();
            if (currentNodeItem == emptyField || !currentNodeItem.equals(unitType)) {
                break;
            }
            selectedNodes.add(new Position(i, vPosition));
        }
        for (int i = hPosition - 1; i >= 0; i--) {

            currentNodeItem = field[i][vPosition].getUnit();
            if (currentNodeItem == emptyField || !currentNodeItem.equals(unitType)) {
                break;
            }
            selectedNodes.add(new Position(i, vPosition));
        }

        return selectedNodes.size() >= 5;
    }

    /**
     * Follows the same scheme along the second array index, with the start cell counted by the
     * forward walk.
     */
    public boolean detectVerticalLine(ArrayList<Position> selectedNodes) {
        Unit currentNodeItem;

        for (int i = vPosition; i < 8; i++) {
            currentNodeItem = field[hPosition][i].getUnit();
            if (currentNodeItem == emptyField || !currentNodeItem.equals(unitType)) {
                break;
            }
            selectedNodes.add(new Position(hPosition, i));
        }

        for (int i = vPosition - 1; i >= 0; i--) {
            currentNodeItem = field[hPosition][i].getUnit();
            if (currentNodeItem == emptyField || !currentNodeItem.equals(unitType)) {
                break;
            }
            selectedNodes.add(new Position(hPosition, i));
        }

        return selectedNodes.size() >= 5;
    }

    /**
     * Walks (h+i, v-i) from i = 1, then (h-i, v+i) from i = 0, so only the second walk adds the
     * start cell. Example from (3,3), with matching units at (4,2), (5,1), (2,4) and (1,5): the
     * first walk adds two positions, the second adds (3,3), (2,4) and (1,5), making 5, so the
     * method returns true.
     */
    public boolean detectLeftRightDiagonalLine(ArrayList<Position> selectedNodes) {

        Unit currentNodeItem;
        for (int i = 1; i < 8; i++) {
            int horizontal = hPosition + i;
            int vertical = vPosition - i;

            // Both indices move here, one up and one down, so each is bounds-checked explicitly
            // instead of relying on a fixed loop limit.
            if (horizontal < 0 || vertical < 0 || horizontal > 7 || vertical > 7) {
                break;
            }

            Log.i("DIAGONAL", "UP CHECK HORIZONTAL = " + horizontal + "  VERTICAL =  " + vertical);

            currentNodeItem = field[horizontal][vertical].getUnit();
            if (currentNodeItem == emptyField || !currentNodeItem.equals(unitType)) {
                break;
            }
            selectedNodes.add(new Position(horizontal, vertical));
        }

        for (int i = 0; i < 8; i++) {
            int horizontal = hPosition - i;
            int vertical = vPosition + i;

            if (horizontal < 0 || vertical < 0 || horizontal > 7 || vertical > 7) {
                break;
            }
            currentNodeItem = field[horizontal][vertical].getUnit();
            if (currentNodeItem == emptyField || !currentNodeItem.equals(unitType)) {
                break;
            }
            selectedNodes.add(new Position(horizontal, vertical));
        }

        return selectedNodes.size() >= 5;
    }

    /**
     * Covers the other diagonal: (h-i, v-i) from i = 1, then (h+i, v+i) from i = 0, with the start
     * cell counted by the second walk.
     */
    public boolean detectRightLeftDiagonalLine(ArrayList<Position> selectedNodes) {

        Unit currentNodeItem;
        for (int i = 1; i < 8; i++) {
            int horizontal = hPosition - i;
            int vertical = vPosition - i;

            if (horizontal < 0 || vertical < 0 || horizontal > 7 || vertical > 7) {
                break;
            }

            Log.i("DIAGONAL", "UP CHECK HORIZONTAL = " + horizontal + "  VERTICAL =  " + vertical);

            currentNodeItem = field[horizontal][vertical].getUnit();
            if (currentNodeItem == emptyField || !currentNodeItem.equals(unitType)) {
                break;
            }
            selectedNodes.add(new Position(horizontal, vertical));
        }

        for (int i = 0; i < 8; i++) {
            int horizontal = hPosition + i;
            int vertical = vPosition + i;

            if (horizontal < 0 || vertical < 0 || horizontal > 7 || vertical > 7) {
                break;
            }
            currentNodeItem = field[horizontal][vertical].getUnit();
            if (currentNodeItem == emptyField || !currentNodeItem.equals(unitType)) {
                break;
            }
            selectedNodes.add(new Position(horizontal, vertical));
        }

        return selectedNodes.size() >= 5;
    }
}
