/*
 * Represents one placed line: a node cell plus the blank cells it covers in one hex direction.
 * Building a Move at once animates its cells filled, marks the node done and records a segment
 * from the node to the last blank cell. MovesHistory tests these segments for crossings and calls
 * empty to animate a line away.
 */
package com.miriro.orixohex.components;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.miriro.orixohex.enums.HexDirection;
import com.miriro.orixohex.models.AbstractCell;
import com.miriro.orixohex.models.BlankCell;
import com.miriro.orixohex.models.NodeCell;

public class Move {

    private NodeCell nodeCell;
    private Array<BlankCell> blankCells = new Array<>();
    private Segment2D segment;

    private HexDirection hexDirection;

    public Move(NodeCell nodeCell, Array<BlankCell> blankCells, HexDirection hexDirection) {
        this.blankCells.addAll(blankCells);
        this.nodeCell = nodeCell;
        this.hexDirection = hexDirection;

        initMove();
    }

    /**
     * Expects the node cell first and only blank cells after it, or the casts fail.
     */
    public Move(Array<AbstractCell> cells, HexDirection hexDirection) {
        this.nodeCell = (NodeCell) cells.first();
        for(int i = 1; i < cells.size; i++)
            blankCells.add((BlankCell) cells.get(i));
        this.hexDirection = hexDirection;

        initMove();
    }

    /**
     * Needs at least one blank cell. With the node at (0,0) and the last cell at (30,0), the
     * scaled direction is (10,0), so the segment runs from (-10,0) to (40,0).
     */
    private void initMove() {
        fill();
        nodeCell.setDone(true);
        segment = new Segment2D(nodeCell.getX(),
                nodeCell.getY(),
                blankCells.peek().getX(),
                blankCells.peek().getY());

        // Extend the segment slightly past both ends
        Vector2 segmentDirection = new Vector2(segment.endPoint);
        segmentDirection.sub(segment.startPoint).nor().scl(10f);
        segment.startPoint.sub(segmentDirection);
        segment.endPoint.add(segmentDirection);
    }

    public void empty() {
        empty(0, blankCells.size * 0.06f);
    }
    public void fill() {
        fill(0, blankCells.size * 0.08f);
    }
    /**
     * Empties the last cell first. With 3 cells and the default total of 0.18, cells 0, 1 and 2
     * start at 0.12, 0.06 and 0, and the node is unmarked as done at 0.18.
     */
    public void empty(float delay, float totalDuration) {
        float dtPerCell = totalDuration / blankCells.size;
        for(BlankCell blankCell : blankCells)
            blankCell.empty(delay + dtPerCell * (blankCells.size - blankCells.indexOf(blankCell, true) - 1));
        getNodeCell().setDone(false, delay + totalDuration);
    }
    public void fill(float delay, float totalDuration) {
        float dtPerCell = totalDuration / blankCells.size;
        float index;
        for(BlankCell blankCell : blankCells) {
            index = blankCells.indexOf(blankCell, true);
            blankCell.fill(delay + index * dtPerCell, index);
        }
    }

    public float getDefaultEmptyAnimationTime() {
        return (blankCells.size - 1) * 0.06f;
    }

    public Array<BlankCell> getBlankCells() {
        return blankCells;
    }

    public NodeCell getNodeCell() {
        return nodeCell;
    }

    public Segment2D getSegment() {
        return segment;
    }

    /**
     * A move with several cells counts as finished once all but at most one are done, such as 3 of
     * 4. A single-cell move needs that one cell done.
     */
    public boolean isDoneAnimating() {
        int numberOfDone = 0;
        for(BlankCell blankCell : blankCells)
            if(blankCell.isDoneAnimating()) numberOfDone++;

        if(blankCells.size == 1) return numberOfDone == 1;
        return numberOfDone >= blankCells.size - 1;
    }
}
