/*
 * Loads a hexagon-grid puzzle level from a JSON file, turns its cells into pooled actors, links
 * each cell to its neighbours and lays the board out, centred and scaled, inside the parent.
 * loadLevel first clears and frees the previous board, then reads the level info and notifies
 * listeners, builds blank and node cells, fills a coordinate grid to set neighbours, positions the
 * cells, resolves solutions by id, then scales the board and pops it in. A single input listener
 * turns touch and drag into a node cell plus a direction, highlights the line that move would
 * cover, and records a Move on release when the line is valid. Each frame, act checks whether
 * every blank cell is filled and every move has finished animating, and fires onLevelComplete once
 * per load.
 */
package com.miriro.orixohex.controllers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Pool;
import com.miriro.orixohex.MyGame;
import com.miriro.orixohex.components.LevelInfo;
import com.miriro.orixohex.components.Move;
import com.miriro.orixohex.components.MovesHistory;
import com.miriro.orixohex.components.Solution;
import com.miriro.orixohex.enums.HexDirection;
import com.miriro.orixohex.enums.HexagonGridLayout;
import com.miriro.orixohex.managers.GlobalConstants;
import com.miriro.orixohex.models.AbstractCell;
import com.miriro.orixohex.models.BlankCell;
import com.miriro.orixohex.models.NodeCell;
import com.miriro.orixohex.screens.GameScreen;
import com.miriro.orixohex.utils.AppSpecificUtils;
import com.miriro.orixohex.utils.CommonUtils;
import com.miriro.orixohex.utils.HexagonUtils;

public class LevelController extends Group {
    /**
     * The following constants define the parameters of the grid of cells
     */
    // radius of a hexagon cell
    public static float HEX_RADIUS = 120;
    // height and width of the cell are constants for all cells sprites
    public static float HEX_WIDTH_POINTS = 2f * HEX_RADIUS;
    /**
     * Derived once when the class is initialised: with a radius of 120 this is about 207.8 across
     * the flat sides, against 240 point to point. These fields are static and not final, so
     * changing HEX_RADIUS later does not recompute them.
     */
    public static float HEX_WIDTH_SIDES = (float) (Math.sqrt(3) * HEX_RADIUS);
    // distances between two cells on the same line
    public static float DISTANCE_BETWEEN_CENTERS_POINTS = 0.75f * HEX_WIDTH_POINTS;
    /**
     * Along the pointed axis, neighbouring hexes interlock, so their centres are 0.75 × 240 = 180
     * apart. Along the flat axis they touch side to side, a full 207.8 apart.
     */
    public static float DISTANCE_BETWEEN_CENTERS_SIDES = HEX_WIDTH_SIDES;
    // Time of the pop animations (level pop in and pop out)
    public static float LEVEL_POP_IN_OUT_TIME = 1f;
    /**
     * Used by popOutLevelFast; both times are spread evenly over all cells.
     */
    public static float LEVEL_POP_IN_OUT_FAST_TIME = 0.5f;
    // Pool sizes
    public static int NODE_CELL_POOL_SIZE = 50;
    /**
     * Used both as the initial capacity and as the number of objects created up front. A level
     * with more cells than this makes its pool create extra objects on obtain.
     */
    public static int BLANK_CELL_POOL_SIZE = 300;

    /**
     * Keeps onLevelComplete to one call per load; clear() resets it.
     */
    private boolean levelCompleteSequenceOnGoing = false;
    /**
     * Set by the delayed callback in loadLevel after the pop-in, and reset by clear().
     */
    private boolean levelIsLoaded = false;

    private MyGame myGame;
    /**
     * listeners to the level events
     */
    private ObjectSet<LevelControllerEventListener> listeners;
    /**
     * Cells on the board
     */
    private Array<AbstractCell> allCells;
    /**
     * Node and blank cells are pool instances owned by this group until clear() frees them;
     * allCells holds the same objects, blanks first, then nodes.
     */
    private Array<NodeCell> nodeCells;
    private Array<BlankCell> blankCells;
    private Array<Solution> solutions;
    private MovesHistory movesHistory;

    /**
     * Current highlighted Cells
     */
    private boolean validHighLight;
    /**
     * Holds the origin node first, then each unfilled cell along the drag direction.
     * validHighLight turns false when the walk runs off the board.
     */
    private Array<AbstractCell> highlightedCells = new Array<>();
    /**
     * A separate child actor so that hint animations run on their own action queue, apart from
     * this group's load actions.
     */
    private Actor hintExecutor;

    private final Pool<NodeCell> nodeCellsPool;
    private final Pool<BlankCell> blankCellsPool;
    private final Pool<Solution> solutionsPool;

    private final JsonReader jsonReader = new JsonReader();
    /**
     * A single instance, overwritten on every load; its previous id tells loadLevel whether the
     * same level is being reloaded.
     */
    private LevelInfo levelInfo;

    public LevelController(MyGame game) {
        listeners = new ObjectSet<>();
        this.myGame = game;
        this.setOrigin(Align.center);
        this.allCells = new Array<>();
        this.nodeCells = new Array<>();
        this.blankCells = new Array<>();
        this.solutions = new Array<>();
        this.movesHistory = new MovesHistory();
        this.hintExecutor = new Actor();

        // Each pooled cell is built with the game reference; obtain reuses freed cells, so
        // loadLevel resets id, coordinates, count and layout every time.
        this.nodeCellsPool = new Pool<NodeCell>(NODE_CELL_POOL_SIZE) {
            @Override
            protected NodeCell newObject() {
                return new NodeCell(game);
            }
        };
        this.blankCellsPool = new Pool<BlankCell>(BLANK_CELL_POOL_SIZE) {
            @Override
            protected BlankCell newObject() {
                return new BlankCell(game);
            }
        };
        this.solutionsPool = new Pool<Solution>(NODE_CELL_POOL_SIZE) {
            @Override
            protected Solution newObject() {
                return new Solution();
            }
        };
        // Pre-creating the objects keeps the first level loads from allocating cells one by one.
        this.nodeCellsPool.fill(NODE_CELL_POOL_SIZE);
        this.blankCellsPool.fill(BLANK_CELL_POOL_SIZE);
        this.solutionsPool.fill(NODE_CELL_POOL_SIZE);

        this.levelInfo = new LevelInfo();

        // The listener keeps one gesture's state in its own fields: the touched node and the
        // current direction, shared between touchDown, touchDragged and touchUp.
        this.addListener(new InputListener() {
            Vector2 touchVector = new Vector2();
            Vector2 dragVector = new Vector2();
            NodeCell touchedNodeCell;
            HexDirection currentDirection = HexDirection.NONE;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touchVector.set(x, y);
                // Each new press forgets the previous gesture.
                touchedNodeCell = null;
                currentDirection = HexDirection.NONE;

                // find the touched cell. break the loop and animate it if the fingers is inside its polygon
                for (NodeCell nodeCell : nodeCells) {
                    // Finished nodes cannot be picked, and the first node whose polygon holds the
                    // point wins.
                    if (!nodeCell.isDone() && Intersector.isPointInPolygon(nodeCell.getPolygonVectors(), touchVector)) {
                        touchedNodeCell = nodeCell;
                        touchedNodeCell.animateOnTouch();
                        // With direction NONE, only the origin node is highlighted.
                        updateHighlight(touchedNodeCell, currentDirection);
                        break;
                    }
                }
                // Returns true even when no node was hit, because scene2d only sends touchDragged
                // and touchUp to a listener that accepted touchDown.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A size of 1 means only the origin is highlighted (no direction yet), so no move
                // is recorded.
                if (validHighLight && highlightedCells.size > 1) {
                    // The Move is built from highlightedCells before clearHighlight below empties
                    // the array.
                    movesHistory.add(new Move(highlightedCells, currentDirection));
                    // In this tutorial level, only the first move is checked: if its node's count
                    // is below the largest count on the board, listeners are told. Example: counts
                    // 3, 2 and 1 with a first move on the 2-node gives 2 < 3, so
                    // onWrongMoveTutorialOrderLevel fires.
                    if (levelInfo.getLevelFilename().equals(GameScreen.TutorialState.TUTORIAL_3.getFilename())) {
                        int maxNodeCount = 0;
                        for (NodeCell cell : nodeCells) {
                            maxNodeCount = Math.max(maxNodeCount, cell.getCount());
                        }
                        if (movesHistory.size == 1) {
                            if (movesHistory.first().getNodeCell().getCount() < maxNodeCount) {
                                for (LevelControllerEventListener listener : listeners) {
                                    listener.onWrongMoveTutorialOrderLevel();
                                }
                            }
                        }
                    }
                }
                // Runs on every release, valid or not, so no highlight outlasts the gesture.
                clearHighlight();
                touchedNodeCell = null;
                currentDirection = HexDirection.NONE;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Drags are ignored when touchDown hit no node.
                if (touchedNodeCell != null) {
                    dragVector.set(x, y);
                    if (!Intersector.isPointInPolygon(touchedNodeCell.getPolygonVectors(), dragVector)) {
                        // Angle in degrees from the node's centre to the finger; the ranges below
                        // cover 0 up to 360.
                        float directionAngle = CommonUtils.computeAngleDeg(touchedNodeCell.getX(Align.center),
                                touchedNodeCell.getY(Align.center), dragVector.x, dragVector.y);
                        // Flat layout: six 60° sectors starting at 0°. Example: 100° falls in
                        // 60–120, giving TOP_FLAT. The "currentDirection !=" guards only skip a
                        // branch when the direction is already set; no other range holds the same
                        // angle, so the direction stays as it is.
                        if (levelInfo.getHexagonGridLayout() == HexagonGridLayout.FLAT) {
                            if (currentDirection != HexDirection.TOP_FLAT && directionAngle >= 60f && directionAngle < 120f) {
                                currentDirection = HexDirection.TOP_FLAT;
                            } else if (currentDirection != HexDirection.TOP_LEFT_FLAT && directionAngle >= 120f && directionAngle < 180f) {
                                currentDirection = HexDirection.TOP_LEFT_FLAT;
                            } else if (currentDirection != HexDirection.TOP_RIGHT_FLAT && directionAngle >= 0f && directionAngle < 60f) {
                                currentDirection = HexDirection.TOP_RIGHT_FLAT;
                            } else if (currentDirection != HexDirection.BOTTOM_FLAT && directionAngle >= 240f && directionAngle < 300f) {
                                currentDirection = HexDirection.BOTTOM_FLAT;
                            } else if (currentDirection != HexDirection.BOTTOM_LEFT_FLAT && directionAngle >= 180f && directionAngle < 240f) {
                                currentDirection = HexDirection.BOTTOM_LEFT_FLAT;
                            } else if (currentDirection != HexDirection.BOTTOM_RIGHT_FLAT && directionAngle >= 300f && directionAngle < 360f) {
                                currentDirection = HexDirection.BOTTOM_RIGHT_FLAT;
                            }
                        } else {
                            // Pointy layout: the sectors are shifted by 30°, so RIGHT_POINTY wraps
                            // around 0° (330 up to 30). Example: 45° gives TOP_RIGHT_POINTY.
                            if (currentDirection != HexDirection.RIGHT_POINTY && (directionAngle >= 330f || directionAngle < 30f)) {
                                currentDirection = HexDirection.RIGHT_POINTY;
                            } else if (currentDirection != HexDirection.TOP_LEFT_POINTY && directionAngle >= 90f && directionAngle < 150f) {
                                currentDirection = HexDirection.TOP_LEFT_POINTY;
                            } else if (currentDirection != HexDirection.TOP_RIGHT_POINTY && directionAngle >= 30f && directionAngle < 90f) {
                                currentDirection = HexDirection.TOP_RIGHT_POINTY;
                            } else if (currentDirection != HexDirection.LEFT_POINTY && directionAngle >= 150f && directionAngle < 210f) {
                                currentDirection = HexDirection.LEFT_POINTY;
                            } else if (currentDirection != HexDirection.BOTTOM_LEFT_POINTY && directionAngle >= 210f && directionAngle < 270f) {
                                currentDirection = HexDirection.BOTTOM_LEFT_POINTY;
                            } else if (currentDirection != HexDirection.BOTTOM_RIGHT_POINTY && directionAngle >= 270f && directionAngle < 330f) {
                                currentDirection = HexDirection.BOTTOM_RIGHT_POINTY;
                            }
                        }
                    } else {
                        // Moving back inside the origin's polygon cancels the direction.
                        currentDirection = HexDirection.NONE;
                    }
                    // Recomputed on every drag event, even when the direction has not changed.
                    updateHighlight(touchedNodeCell, currentDirection);
                }
            }
        });
    }

    /**
     * Load a level from a JSON file
     */
    public void loadLevel(String levelFilename) {
        // reset the board
        clear();

        // clear() has already emptied the board before this parse, so a missing or malformed file
        // throws with the board already emptied.
        JsonValue levelJson = jsonReader.parse(Gdx.files.internal("levelsInfo/levels/" + levelFilename + ".json"));

        // whether the same level is loaded again
        boolean sameLevelId = levelJson.getString("levelId").equals(levelInfo.getId());
        // Must come after the sameLevelId comparison above, since setId overwrites the id it
        // compares against.
        levelInfo.setLevelFilename(levelFilename);
        levelInfo.setId(levelJson.getString("levelId"));
        // The pack is looked up by the pack number from the file name, turned into a string key.
        levelInfo.setPackInfo(GlobalConstants.getInstance().packsInfo.get(String.valueOf(AppSpecificUtils.getPackFromLevelFileName(levelFilename))));
        // The gridLayout string must exactly match an enum constant name, or valueOf throws.
        levelInfo.setHexagonGridLayout(HexagonGridLayout.valueOf(levelJson.getString("gridLayout")));

        // Listeners get the level info before any cell exists.
        for (LevelControllerEventListener listener : listeners) {
            listener.onLevelInfoSet(levelInfo, sameLevelId);
        }

        // All three arrays are required, since the loops below read .child straight from each
        // result.
        JsonValue blankCellsJson = levelJson.get("blankCells");
        JsonValue nodeCellsJson = levelJson.get("nodeCells");
        JsonValue solutionsJson = levelJson.get("solutions");
        // retrieve blank cells
        for (JsonValue blankCellJson = blankCellsJson.child; blankCellJson != null; blankCellJson = blankCellJson.next) {
            // peek() is the cell just added, so each pooled cell is fully reset here.
            blankCells.add(blankCellsPool.obtain());
            blankCells.peek().setId(blankCellJson.getInt("id"));
            blankCells.peek().setSquareCoords(blankCellJson.getInt("x"), blankCellJson.getInt("y"));
            blankCells.peek().setLayout(levelInfo.getHexagonGridLayout());
        }
        // retrieve node cells
        for (JsonValue nodeCellJson = nodeCellsJson.child; nodeCellJson != null; nodeCellJson = nodeCellJson.next) {
            nodeCells.add(nodeCellsPool.obtain());
            nodeCells.peek().setId(nodeCellJson.getInt("id"));
            nodeCells.peek().setSquareCoords(nodeCellJson.getInt("x"), nodeCellJson.getInt("y"));
            nodeCells.peek().setCount(nodeCellJson.getInt("count"));
            nodeCells.peek().setLayout(levelInfo.getHexagonGridLayout());
        }
        // Blanks go in before nodes; the grid fill below relies on that order.
        allCells.addAll(blankCells);
        allCells.addAll(nodeCells);
        // add all cells to grid then set neighbours
        AbstractCell[][] allCellsGrid = new AbstractCell[getMaxGridX() + 1][getMaxGridY() + 1];
        // The grid is sized max + 1 on each axis, e.g. a largest x of 6 and y of 4 gives 7 × 5.
        // Empty slots stay null, and on a repeated coordinate the later cell (a node, over a
        // blank) wins.
        for (AbstractCell cell : allCells) {
            allCellsGrid[cell.getSquareCoords().x][cell.getSquareCoords().y] = cell;
        }
        // One point is reused for every neighbour lookup.
        GridPoint2 cellCoordinateResult = new GridPoint2();
        for (AbstractCell cell : allCells) {
            for (HexDirection direction : HexDirection.values()) {
                // skip version of directions that does not match the gridLayout
                if (direction != HexDirection.NONE && direction.getLayout() == levelInfo.getHexagonGridLayout()) {
                    // Only this layout's six directions are linked; NONE is skipped.
                    HexagonUtils.getNextCellCoordinate(direction, cell.getSquareCoords().x, cell.getSquareCoords().y, cellCoordinateResult);
                    // Coordinates off the grid leave that neighbour unset; empty slots inside it
                    // pass null.
                    if (cellCoordinateResult.x >= 0 && cellCoordinateResult.x < allCellsGrid.length
                            && cellCoordinateResult.y >= 0 && cellCoordinateResult.y < allCellsGrid[0].length) {
                        cell.setNeighbour(allCellsGrid[cellCoordinateResult.x][cellCoordinateResult.y], direction);
                    }
                }
            }
        }
        // Cell positions must exist before updateScaleAndPosition measures them.
        refreshAllCellsPositions();

        // retrieve solutions
        for (JsonValue solutionJson = solutionsJson.child; solutionJson != null; solutionJson = solutionJson.next) {
            HexDirection solutionDirection = HexDirection.valueOf(solutionJson.getString("direction"));
            // Stays null if no node has this nodeId.
            NodeCell solutionNodeCell = null;
            Array<BlankCell> solutionBlankCells = new Array<>();
            // find corresponding nodeCell and blankCells to build the solution
            for (NodeCell nodeCell : nodeCells) {
                if (nodeCell.getId() == solutionJson.getInt("nodeId")) {
                    solutionNodeCell = nodeCell;
                    break;
                }
            }
            // Blank ids with no matching cell are skipped; the rest keep the file's order.
            for (int blankCellId : solutionJson.get("blankCellIds").asIntArray()) {
                for (BlankCell blankCell : blankCells) {
                    if (blankCell.getId() == blankCellId) {
                        solutionBlankCells.add(blankCell);
                        break;
                    }
                }
            }
            solutions.add(solutionsPool.obtain());
            solutions.peek().set(solutionNodeCell, solutionBlankCells, solutionDirection);
        }

        // auto-adapt size
        updateScaleAndPosition();
        // add actors in random order
        popInLevel();
        // add hint executor to decouple animations. The hint can then be executed and the game can then continue
        this.addActor(hintExecutor);
        // notify that the level is loaded once the pop in animation is over
        this.addAction(Actions.sequence(
                Actions.delay(LEVEL_POP_IN_OUT_TIME + 0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1.3 s after loading (1 s of pop-in plus 0.3 s), once every cell has
                        // started its pop-in.
                        for (LevelControllerEventListener listener : listeners) {
                            listener.onLevelLoaded();
                            levelIsLoaded = true;
                        }
                    }
                })
        ));
        // Log the level start after 3 seconds
        this.addAction(Actions.sequence(
                Actions.delay(3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // clear() cancels this pending action if another level loads within 3 s.
                        myGame.firebaseServices.logLevelStart(levelInfo.getLevelFilename());
                    }
                })
        ));
    }

    public void popInLevel() {
        // The total time is split evenly, e.g. 40 cells gives 0.025 s each, so the last starts at
        // 0.975 s. With no cells the delay is infinite, but neither loop runs.
        float popDelay = LEVEL_POP_IN_OUT_TIME / allCells.size;
        float delayUntilNext = 0;
        // All blanks are added before any node, so nodes draw on top; the order within each kind
        // is random.
        blankCells.shuffle();
        for (BlankCell blankCell : blankCells) {
            this.addActor(blankCell);
            blankCell.popIn(delayUntilNext);
            delayUntilNext += popDelay;
        }
        nodeCells.shuffle();
        for (NodeCell nodeCell : nodeCells) {
            this.addActor(nodeCell);
            nodeCell.popIn(delayUntilNext);
            delayUntilNext += popDelay;
        }
    }

    public void popOutLevel() {
        popOutLevel(LEVEL_POP_IN_OUT_TIME);
    }

    public void popOutLevelFast() {
        popOutLevel(LEVEL_POP_IN_OUT_FAST_TIME);
    }

    private void popOutLevel(float time) {
        // Unlike pop-in, blanks and nodes are mixed here, and allCells itself is reordered by the
        // shuffle.
        float popDelay = time / allCells.size;
        float delayUntilNext = 0;
        allCells.shuffle();
        for (AbstractCell cell : allCells) {
            cell.popOut(delayUntilNext);
            delayUntilNext += popDelay;
        }
    }

    public void updateScaleAndPosition() {
        float maxX = Float.MIN_VALUE, maxY = Float.MIN_VALUE,
                minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;

        // A bounding box over each cell's left/bottom and right/top edges.
        for (AbstractCell cell : allCells) {
            minX = Math.min(minX, cell.getX());
            minY = Math.min(minY, cell.getY());
            maxX = Math.max(maxX, cell.getX(Align.right));
            maxY = Math.max(maxY, cell.getY(Align.top));
        }

        // The group takes the box's size, then the cells are shifted so the box starts at the
        // group's local origin.
        setSize(maxX - minX, maxY - minY);

        // fix cells to align with group position
        for (AbstractCell cell : allCells) {
            cell.setPosition(cell.getX() - minX, cell.getY() - minY);
        }

        // auto adapt and center level
        float levelWidth = getWidth();
        float levelHeight = getHeight();
        // Leaves 150 units of margin on each axis, so the group must already have a parent.
        // Example: parent 1080×1920, level 1500×1200 gives 0.62 and 1.475, so the scale is 0.62; a
        // smaller level is capped at 1 and never enlarged.
        float scaleFactorWidth = (getParent().getWidth() - 150f) / levelWidth;
        float scaleFactorHeight = (getParent().getHeight() - 150f) / levelHeight;
        float scaleFactor = Math.min(scaleFactorWidth, scaleFactorHeight);
        // Recomputed here because the size has just changed, so the scale is about the board's
        // centre.
        setOrigin(Align.center);
        setScale(Math.min(scaleFactor, 1f));
        setPosition(getParent().getWidth() / 2f, getParent().getHeight() / 2f, Align.center);
    }

    /**
     * update the current highlight from the origin NodeCell and input Vectors (from drag or touch)
     */
    public void updateHighlight(NodeCell origin, HexDirection direction) {
        // Any earlier highlight is cleared first, so callers never need to clear it themselves.
        clearHighlight();

        if (origin == null) {
            return;
        }

        // move only possible on full line. Otherwise grey
        validHighLight = true;
        // The origin is always first, which touchUp relies on through the size > 1 check.
        highlightedCells.add(origin);

        AbstractCell nextCell;
        int nodeCount = 0;
        // Walks neighbour by neighbour. Filled cells are passed over without counting, until
        // origin.getCount() unfilled cells are found. Example: count 2 with filled, empty, empty
        // ahead gives the origin plus two cells, valid. Hitting the board edge after one empty
        // marks everything highlighted so far as invalid. A count of 0 highlights only the origin.
        if (!direction.equals(HexDirection.NONE)) {
            nextCell = origin;
            while (nodeCount < origin.getCount()) {
                nextCell = nextCell.getNeighbour(direction);
                if (nextCell == null) {
                    validHighLight = false;
                    break;
                }
                if (!nextCell.isMathematicallyFilled()) {
                    nodeCount++;
                    highlightedCells.add(nextCell);
                }
            }
        } else {
            origin.highLight(validHighLight);
        }

        // Every highlighted cell shows the same valid or invalid state.
        for (AbstractCell cell : highlightedCells) {
            cell.highLight(validHighLight);
        }
    }

    /**
     * Clear the highlight.
     */
    public void clearHighlight() {
        for (AbstractCell cell : highlightedCells) {
            cell.clearHighlight();
        }
        // Emptied after un-highlighting, so the array no longer refers to these cells.
        highlightedCells.clear();
    }

    public void undoMove() {
        movesHistory.undo();
    }

    /**
     * Play the first solution that does not match the current moves as a hint
     */
    public boolean displayHint() {
        // Takes the first solution, in file order, whose node's recorded move differs from it;
        // returns false when every solution already matches.
        Solution hintSolution = null;
        for (Solution solution : solutions) {
            if (!solution.equalsMove(movesHistory.findMoveByNodeId(solution.getNode().getId()))) {
                hintSolution = solution;
                break;
            }
        }
        if (hintSolution != null) {
            // Input stays off until 0.05 s after the hint animation, which runs on hintExecutor so
            // this group's own actions are untouched.
            myGame.gameScreen.disableInputs();
            hintExecutor.addAction(Actions.sequence(
                    movesHistory.updateAndGetAnimationAction(hintSolution),
                    Actions.delay(0.05f, Actions.run(() -> myGame.gameScreen.enableInputs()))
            ));
            return true;
        }
        return false;
    }

    /**
     * Solved means every blank cell is filled; a level with no blanks counts as solved.
     */
    public boolean isSolved() {
        for (BlankCell blankCell : blankCells) {
            if (!blankCell.isMathematicallyFilled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Completion waits for every move's animation to finish, so the end sequence never cuts one
     * off.
     */
    public boolean isSolvedAndAllAnimationsDone() {
        for (Move move : movesHistory) {
            if (!move.isDoneAnimating()) {
                return false;
            }
        }
        return isSolved();
    }

    /**
     * Set the x and y position for every grid coordinate
     */
    private void refreshAllCellsPositions() {
        // Flat layout: columns are x × 180 apart, and odd columns sit half a cell height higher.
        // Example: (0,0) is centred at height h/2, and (1,0) at h. The pointy branch swaps the
        // roles: odd rows shift right by half a width.
        if (levelInfo.getHexagonGridLayout() == HexagonGridLayout.FLAT) {
            for (AbstractCell cell : allCells) {
                cell.setPosition(cell.getWidth() / 2f + (cell.getSquareCoords().x * DISTANCE_BETWEEN_CENTERS_POINTS),
                        ((cell.getSquareCoords().x % 2) + 1) * cell.getHeight() / 2f + (cell.getSquareCoords().y * DISTANCE_BETWEEN_CENTERS_SIDES),
                        Align.center);
            }
        } else {
            for (AbstractCell cell : allCells) {
                cell.setPosition(((cell.getSquareCoords().y % 2) + 1) * cell.getWidth() / 2f + (cell.getSquareCoords().x * DISTANCE_BETWEEN_CENTERS_SIDES),
                        cell.getHeight() / 2f + (cell.getSquareCoords().y * DISTANCE_BETWEEN_CENTERS_POINTS),
                        Align.center);
            }
        }
    }

    /**
     * find the biggest X value for the grid
     */
    public int getMaxGridX() {
        // Returns -1 when there are no cells, so the grid size of max + 1 becomes 0.
        int maxGridX = -1;
        for (AbstractCell cell : allCells) {
            maxGridX = Math.max(maxGridX, cell.getSquareCoords().x);
        }
        return maxGridX;
    }

    public int getMaxGridY() {
        int maxGridY = -1;
        for (AbstractCell cell : allCells) {
            maxGridY = Math.max(maxGridY, cell.getSquareCoords().y);
        }
        return maxGridY;
    }

    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    @Override
    public void clear() {
        // Removes every child, including hintExecutor, and cancels pending delayed actions such as
        // the load and log callbacks.
        clearChildren();
        clearActions();
        levelCompleteSequenceOnGoing = false;
        levelIsLoaded = false;
        // Each pooled object goes back to its pool before the arrays are emptied; allCells holds
        // the same objects, so it is only cleared.
        nodeCellsPool.freeAll(nodeCells);
        blankCellsPool.freeAll(blankCells);
        solutionsPool.freeAll(solutions);
        allCells.clear();
        nodeCells.clear();
        blankCells.clear();
        solutions.clear();
        movesHistory.clear();
        // Drops any queued hint actions.
        hintExecutor.clear();
    }

    public void addLevelControllerEventsListener(LevelControllerEventListener listener) {
        // An ObjectSet ignores a duplicate listener, and its iteration order is unspecified.
        listeners.add(listener);
    }

    @Override
    public void act(float delta) {
        // Children act first, so move animations advance before the completion check.
        super.act(delta);
        // Checked every frame; fires once until clear() resets the flag.
        if (!levelCompleteSequenceOnGoing && isSolvedAndAllAnimationsDone()) {
            levelCompleteSequenceOnGoing = true;
            for (LevelControllerEventListener listener : listeners) {
                listener.onLevelComplete();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Getters
     */
    public Array<AbstractCell> getAllCells() {
        return allCells;
    }

    public Array<Solution> getSolutions() {
        return solutions;
    }

    public MovesHistory getMovesHistory() {
        return movesHistory;
    }
}
