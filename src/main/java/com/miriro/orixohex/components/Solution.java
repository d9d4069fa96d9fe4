/*
 * Poolable holder for a candidate move: node, direction and covered blank cells, which
 * MovesHistory turns into a Move.
 */
package com.miriro.orixohex.components;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.miriro.orixohex.enums.HexDirection;
import com.miriro.orixohex.models.BlankCell;
import com.miriro.orixohex.models.NodeCell;

public class Solution implements Pool.Poolable {
    private NodeCell nodeCell;
    private HexDirection hexDirection;
    private Array<BlankCell> blankCells = new Array<>();

    public Solution() {}

    /**
     * Appends to blankCells instead of replacing them, so the instance must be reset, as the pool
     * does on free, before it is reused.
     */
    public void set(NodeCell nodeCell, Array<BlankCell> blankCells, HexDirection hexDirection) {
        this.nodeCell = nodeCell;
        this.blankCells.addAll(blankCells);
        this.hexDirection = hexDirection;
    }

    public NodeCell getNode() {
        return nodeCell;
    }
    public Array<BlankCell> getBlankCells() {
        return blankCells;
    }
    public HexDirection getDirection() {return hexDirection;}

    /**
     * Compares only blank-cell ids, position by position over this solution's cells; node and
     * direction are ignored.
     */
    public boolean equalsMove(Move otherMove) {
        if(otherMove == null) return false;

        for(int i = 0; i < blankCells.size; i++) {
            if(otherMove.getBlankCells().get(i).getId() != blankCells.get(i).getId()) return false;
        }
        return true;
    }

    @Override
    public void reset() {
        this.nodeCell = null;
        this.blankCells.clear();
        this.hexDirection = null;
    }
}
