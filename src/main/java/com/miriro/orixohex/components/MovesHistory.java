/*
 * Keeps the placed moves in the order they were made and decides which ones must be taken back
 * when a new solution is applied. updateAndGetAnimationAction collects the conflicting moves and
 * every later move whose segment crosses them. It returns a sequence that empties those moves,
 * waits, then appends a Move for the solution. undo takes back only the last move.
 */
package com.miriro.orixohex.components;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedSet;
import com.miriro.orixohex.models.BlankCell;

public class MovesHistory extends Array<Move> {

    private boolean undoOccurred = false;

    public MovesHistory() {}

    /**
     * Returns the first move whose node id matches, or null if there is none.
     */
    public Move findMoveByNodeId(int nodeId) {
        for(Move move : this) {
            if(move.getNodeCell().getId() == nodeId) return move;
        }
        return null;
    }

    /**
     * Each list is built pivot first, so reversing it empties the newest dependants first, and the
     * OrderedSet keeps each move once. Nothing changes until the returned action runs. The new
     * Move, whose constructor fills its cells, is added only after the removal delay plus the fade
     * time.
     */
    public Action updateAndGetAnimationAction(Solution solution) {

        Array<Move> movesToRemove = new Array<>();
        // If the node already has a move and is done, that move and the moves depending on it are removed.
        if(findMoveByNodeId(solution.getNode().getId()) != null && solution.getNode().isDone()) {
            movesToRemove.addAll(getMovesToRemove(solution.getNode().getId()));
        }

        Move targetMove;
        for(BlankCell blankCell : solution.getBlankCells()) {
            targetMove = null;
            // If found, grab this move so that you can remove it at the end of the loop.
            for(Move move : this) {
                for(BlankCell cellOfMove : move.getBlankCells()) {
                    if(cellOfMove.getId() == blankCell.getId() && cellOfMove.isMathematicallyFilled())
                        targetMove = move;
                }
            }
            if(targetMove != null)
                movesToRemove.addAll(getMovesToRemove(targetMove));
        }
        movesToRemove.reverse();

        OrderedSet<Move> moves = new OrderedSet<>();
        moves.addAll(movesToRemove); // ordered and without duplicates
        SequenceAction animate = new SequenceAction();
        if(moves.size != 0) {
            animate.addAction(getRemovalAction(moves.orderedItems()));
            animate.addAction(Actions.delay(getRemovalDuration(moves.orderedItems())
                    + BlankCell.FILLING_FADE_TIME));
        }

        animate.addAction(Actions.run(() -> this.add(
                new Move(solution.getNode(), solution.getBlankCells(), solution.getDirection()))));

        return animate;
    }

    /**
     * Empties the last move with its default timing and records that an undo happened.
     */
    public void undo() {
        if(size != 0) {
            System.out.println("UNDOING MOVE");
            removeMove(this.peek());
            undoOccurred = true;
        }
        else System.out.println("NOTHING TO UNDO");
    }

    private Array<Move> getMovesToRemove(int nodeId) {
        return getMovesToRemove(findMoveByNodeId(nodeId));
    }

    /**
     * Scans only moves after the pivot's index. A later move that crosses any move already
     * collected is added with its own dependants through recursion, so the result can hold
     * duplicates, which the caller drops.
     */
    private Array<Move> getMovesToRemove(Move pivotMove) {

        Array<Move> movesToRemove = new Array<>();
        movesToRemove.add(pivotMove);
        for(int i = indexOf(movesToRemove.peek(), true) + 1; i < size; i++) {
            for(Move move_i : movesToRemove) {
                // A later move whose segment crosses one being removed has to be removed too.
                if(Intersector.intersectSegments(
                        move_i.getSegment().startPoint,
                        move_i.getSegment().endPoint,
                        get(i).getSegment().startPoint,
                        get(i).getSegment().endPoint, new Vector2())) {
                    movesToRemove.addAll(getMovesToRemove(get(i)));
                    break;
                }
            }
        }

        return movesToRemove;
    }

    /**
     * The slot length is computed when the action runs. For moves of 3 and 2 cells the duration is
     * 0.12 + 0.06 = 0.18, so each gets 0.09: the first starts at 0 and the second at 0.09.
     */
    private Action getRemovalAction(Array<Move> movesToRemove) {
        return Actions.run(() -> {
            float dtPerCell = getRemovalDuration(movesToRemove) / movesToRemove.size;
            for(int i = 0; i < movesToRemove.size; i++)
                removeMove(movesToRemove.get(i), i * dtPerCell, dtPerCell);
        });
    }

    private void removeMove(Move move) {
        removeValue(move, true);
        move.empty();
    }

    private void removeMove(Move move, float delay, float dtPerCell) {
        removeValue(move, true);
        move.empty(delay, dtPerCell);
    }

    /**
     * Sums each move's default empty time and caps the total at 1.2 seconds, since it feeds
     * Actions.delay.
     */
    private float getRemovalDuration(Array<Move> movesToRemove) {
        float timeToEmptyMoves = 0;
        for(Move move : movesToRemove)
            timeToEmptyMoves += move.getDefaultEmptyAnimationTime();

        return Math.min(timeToEmptyMoves, 1.2f);
    }
}
