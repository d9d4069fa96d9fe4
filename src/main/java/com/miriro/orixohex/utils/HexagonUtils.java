/*
 * Finds the grid coordinate of the neighbouring hex cell in a given direction, for both
 * flat-topped and pointy-topped layouts. The caller passes the GridPoint2 out, which is
 * overwritten and returned.
 */
package com.miriro.orixohex.utils;

import com.badlogic.gdx.math.GridPoint2;
import com.miriro.orixohex.enums.HexDirection;

public class HexagonUtils {

    public static GridPoint2 getNextCellCoordinate(HexDirection hexDirection, int row, int col, GridPoint2 out) {
        switch (hexDirection) {
            case TOP_FLAT:
                return out.set(row, col + 1);
            case TOP_LEFT_FLAT:
                // In flat layouts the diagonal steps change row, and the column shift depends on
                // row parity. For example, TOP_LEFT_FLAT from (3,5) gives (2,6), while from (2,5)
                // it gives (1,5).
                return out.set(row - 1, row % 2 == 1 ? col + 1 : col);
            case TOP_RIGHT_FLAT:
                return out.set(row + 1, row % 2 == 1 ? col + 1 : col);
            case BOTTOM_FLAT:
                return out.set(row, col - 1);
            case BOTTOM_LEFT_FLAT:
                return out.set(row - 1, row % 2 == 0 ? col - 1 : col);
            case BOTTOM_RIGHT_FLAT:
                return out.set(row + 1, row % 2 == 0 ? col - 1 : col);
            case LEFT_POINTY:
                return out.set(row - 1, col);
            case TOP_LEFT_POINTY:
                // In pointy layouts, column parity decides whether the row shifts on diagonal
                // steps.
                return out.set(col % 2 == 0 ? row - 1 : row, col + 1);
            case BOTTOM_LEFT_POINTY:
                return out.set(col % 2 == 0 ? row - 1 : row, col - 1);
            case RIGHT_POINTY:
                return out.set(row + 1, col);
            case TOP_RIGHT_POINTY:
                return out.set(col % 2 == 1 ? row + 1 : row, col + 1);
            case BOTTOM_RIGHT_POINTY:
                return out.set(col % 2 == 1 ? row + 1 : row, col - 1);
        }
        // Reached only for a HexDirection constant not listed above. A null direction throws in
        // the switch before this line.
        System.out.println("No direction was provided, returning original value.");
        return out.set(row, col);
    }
}
