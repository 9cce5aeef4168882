/*
 * Holds a unit's numeric kind, 1 to 6 when spawned by LinesCore; equality compares only that kind.
 */
package weldeto.oleksandr.zombielines.core;

public class Unit {
    int type;


    public Unit(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        boolean sameUnitType = false;

        // A null argument gives false.
        if (other != null) {
            Unit u = (Unit) other;
            sameUnitType = (this.type == u.type);
        }

        return sameUnitType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
