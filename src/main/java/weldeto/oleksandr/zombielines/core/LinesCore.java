/*
 * Runs one game of lines on an 8 by 8 board of buttons. A first tap on an occupied cell selects it
 * and starts a repeating shake, and a second tap on an empty cell moves the unit there. After each
 * move or spawn, LineDetector looks for runs of five or more through the changed cell. Each run
 * found adds score, reports to AchievementManager, shows an explosion and is emptied a second
 * later, followed by two new units. A move that makes no run spawns two units straight away. A
 * full board ends the game and returns to the main menu with the score.
 */
package weldeto.oleksandr.zombielines.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import weldeto.oleksandr.zombielines.R;
import weldeto.oleksandr.zombielines.activity.MainMenuActivity;
import weldeto.oleksandr.zombielines.util.AppMethods;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LinesCore extends Thread {

    private static final String LINES_CORE_TAG = "LINES_CORE_TAG";

    private static final Unit emptyField = null;
    /**
     * Static, so every LinesCore instance shares one board; each constructor refills all 64 cells.
     */
    private static Node[][] field = new Node[8][8];
    /**
     * Index 0 is the empty-cell image and indices 1 to 6 are the unit types, so at least seven
     * drawables are needed. The field is static because getDrawableUnit is static.
     */
    private static Drawable[] units;


    /**
     * True between the first and second tap of a move; meanwhile firstButton holds the selected
     * view id.
     */
    private boolean isActive = false;
    private long score = 0;
    private long firstButton;
    private long secondButton;

    /**
     * Maps each button's view id to its cell. The ids must differ, because a repeated id lets the
     * later cell replace the earlier one.
     */
    private Map<Long, Node> buttonIdWithNode = new HashMap<>();
    private TextView scoreView;

    /**
     * The repeating shake of the selected button; it is cancelled on the second tap.
     */
    private Subscription animationSubscription;

    private GifDrawable explosionGif;
    private GifDrawable emersionGif;

    private Activity activity;
    private AchievementManager achievementManager;


    public LinesCore(ArrayList<Button> buttons, Drawable[] units, TextView scoreView, Activity activity) {

        this.scoreView = scoreView;
        LinesCore.units = units;
        this.activity = activity;

        achievementManager = new AchievementManager(this.activity);

        this.scoreView.setText("0");

        // If loading throws, the stack trace is printed and the gif fields stay null.
        try {
            explosionGif = new GifDrawable(activity.getResources(), R.drawable.explosion_animation);
            emersionGif = new GifDrawable(activity.getResources(), R.drawable.emersion_animation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Buttons are taken row by row: index i * 8 + j goes to field[i][j], so button 10 becomes
        // field[1][2]. The list therefore needs 64 entries.
        for (int i = 0, buttonsIndex = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++, buttonsIndex++) {
                field[i][j] = new Node(buttons.get(buttonsIndex), i, j);
                buttonIdWithNode.put((long) buttons.get(buttonsIndex).getId(), field[i][j]);

                buttons.get(buttonsIndex).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (!isActive) {
                            firstButton = view.getId();
                            // A tap on an empty cell is ignored, so a move can only start from a
                            // unit.
                            if (buttonIdWithNode.get(firstButton).isEmpty()) {
                                return;
                            } else {
                                isActive = true;

                                // The shake starts at once, and with a 701 ms period against a 700
                                // ms Tada it restarts just after each one ends. Ticks are produced
                                // on a new thread, while the animation plays on the main thread.
                                animationSubscription = Observable.interval(0, 701, TimeUnit.MILLISECONDS)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Long>() {
                                            @Override
                                            public void call(Long aLong) {
                                                YoYo.with(Techniques.Tada)
                                                        .duration(700)
                                                        .playOn(view);
                                            }
                                        });
                                Log.i(LINES_CORE_TAG, "Button Active");
                            }
                        } else {

                            secondButton = view.getId();
                            // Cancelled before any other check, so the shake stops on every second
                            // tap, including a repeat tap on the same button.
                            animationSubscription.unsubscribe();

                            // Tapping the selected button again only cancels the selection.
                            if (firstButton == secondButton) {
                                Log.i(LINES_CORE_TAG, "Button equals");

                                isActive = false;

                                return;
                            }

                            int hPositionToPick = buttonIdWithNode.get(firstButton).gethPosition();
                            int vPositionToPick = buttonIdWithNode.get(firstButton).getvPosition();
                            int vDestination = buttonIdWithNode.get(secondButton).getvPosition();
                            int hDestination = buttonIdWithNode.get(secondButton).gethPosition();


                            String positions = "v to pick " + Integer.toString(vPositionToPick)
                                    + " h to pick " + Integer.toString(hPositionToPick)
                                    + " v dest " + Integer.toString(vDestination)
                                    + " h dest " + Integer.toString(hDestination);

                            Log.i(LINES_CORE_TAG, positions);


                            // If the destination holds a unit, pickUnit does nothing, and the
                            // selection is still cleared below.
                            pickUnit(hDestination, vDestination, hPositionToPick, vPositionToPick);

                            isActive = false;

                            Log.i(LINES_CORE_TAG, "isPut");
                        }
                    }
                });
            }
        }
    }

    /** Hands the game to a recreated activity, whose score view then shows the score. */
    public void setActivity(Activity activity, TextView scoreView) {
        this.activity = activity;
        this.scoreView = scoreView;
        achievementManager.setActivity(activity);
        scoreView.setText(Long.toString(score));
    }

    /**
     * Places the four opening units; each later turn adds two.
     */
    @Override
    public void run() {
        nextTurn(4);
        Log.i(LINES_CORE_TAG, "start");
    }


    /**
     * Moves only onto an empty cell. If the move makes no line, two units spawn now and the bell
     * plays. If it does make a line, each clearNodes call schedules its own two units after its
     * delay. Either way, a move adds two units per run it completes, or two if it completes none.
     */
    public void pickUnit(int hPositionDestination, int vPositionDestination, int hPositionUnitToSet, int vPositionUnitToSet) {

        if (field[hPositionDestination][vPositionDestination].getUnit() == emptyField) {
            boolean isLineDetected = putUnit(hPositionDestination, vPositionDestination, field[hPositionUnitToSet][vPositionUnitToSet].getUnit(), hPositionUnitToSet, vPositionUnitToSet);

            if (!isLineDetected) {
                nextTurn(2);
                AppMethods.playBellSound(activity);
            }
        }

    }

    /**
     * The source cell is drawn and marked empty before the destination is filled and drawn with
     * the unit's image. Detection then runs at the destination.
     */
    private boolean putUnit(int hPosition, int vPosition, Unit unitType, int hPositionUnitToSet, int vPositionUnitToSet) {

        if (field[hPosition][vPosition].getUnit() == emptyField) {
            field[hPositionUnitToSet][vPositionUnitToSet].getButton().setBackground(getDrawableUnit(0));
            field[hPositionUnitToSet][vPositionUnitToSet].setUnit(emptyField);
            field[hPosition][vPosition].setUnit(unitType);
            field[hPosition][vPosition].getButton().setBackground(getDrawableUnit(unitType.getType()));

        }

        return detectLine(hPosition, vPosition, unitType);

    }


    /**
     * The four directions are checked one after another on the board as it stands, because
     * clearNodes empties cells only after a delay. A move that completes two crossing runs
     * therefore scores both, puts the moved cell in both lists and triggers two separate
     * nextTurn(2) calls.
     */
    private boolean detectLine(int hPosition, int vPosition, Unit unitType) {


        LineDetector lineDetector = new LineDetector(field, hPosition, vPosition, unitType);

        ArrayList<Position> selectedHorizontalNodes = new ArrayList<>();
        boolean isDetectedHorizontal = lineDetector.detectHorizontalLine(selectedHorizontalNodes);
        if (isDetectedHorizontal) {
            // Score is added before clearing. clearNodes still finds the unit type in the listed
            // cells, because they stay occupied until the delayed clear.
            setScore(selectedHorizontalNodes.size());
            clearNodes(selectedHorizontalNodes);
        }

        ArrayList<Position> selectedVerticalNodes = new ArrayList<>();
        boolean isDetectedVertical = lineDetector.detectVerticalLine(selectedVerticalNodes);
        if (isDetectedVertical) {
            setScore(selectedVerticalNodes.size());
            clearNodes(selectedVerticalNodes);
        }

        ArrayList<Position> selectedDiagonalLeftRightNodes = new ArrayList<>();
        boolean isDetectedLeftRightDiagonal = lineDetector.detectLeftRightDiagonalLine(selectedDiagonalLeftRightNodes);
        if (isDetectedLeftRightDiagonal) {
            setScore(selectedDiagonalLeftRightNodes.size());
            clearNodes(selectedDiagonalLeftRightNodes);
        }

        ArrayList<Position> selectedRightLeftDiagonalNodes = new ArrayList<>();
        boolean isDetectedRightLeftDiagonal = lineDetector.detectRightLeftDiagonalLine(selectedRightLeftDiagonalNodes);
        if (isDetectedRightLeftDiagonal) {
            setScore(selectedRightLeftDiagonalNodes.size());
            clearNodes(selectedRightLeftDiagonalNodes);
        }
        return isDetectedHorizontal || isDetectedVertical || isDetectedLeftRightDiagonal || isDetectedRightLeftDiagonal;
    }

    private void clearNodes(final ArrayList<Position> positionsToClear) {

        // Every listed cell holds a unit of the run's type and stays filled until the delayed
        // clear, so reading the first one is enough.
        int type = field[positionsToClear.get(0).gethPosition()][positionsToClear.get(0).getvPosition()].getUnit().type;
        achievementManager.setLinesDestroyAndCheckAchievement(type);


        for (Position position : positionsToClear) {
            field[position.gethPosition()][position.getvPosition()].getButton().setBackground(explosionGif);
        }

        // The Handler binds to the calling thread's looper. After 1000 ms the cells are drawn and
        // marked empty, and then two units spawn. The cells stay occupied during the explosion, so
        // no spawn picked in the meantime lands on them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                for (Position position : positionsToClear) {
                    field[position.gethPosition()][position.getvPosition()].getButton().setBackground(LinesCore.getDrawableUnit(0));
                    field[position.gethPosition()][position.getvPosition()].setUnit(emptyField);

                }

                nextTurn(2);

            }
        }, 1000);
        AppMethods.playCrowSound(activity);

    }

    /**
     * Points depend only on run length: 5 cells give 200 * 5 = 1000, 6 give 1800, 7 give 4200 and
     * 8 give 8000. A detected run has 5 to 8 cells, so the default branch adds nothing. The new
     * total still goes to the achievement check and the score view.
     */
    private void setScore(int countUnits) {

        switch (countUnits) {
            case 8:
                score += 1000 * countUnits;
                break;
            case 7:
                score += 600 * countUnits;
                break;
            case 6:
                score += 300 * countUnits;
                break;
            case 5:
                score += 200 * countUnits;
                break;
            default:
                break;
        }

        achievementManager.setScoreAndCheckAchievement(score);
        scoreView.setText(Long.toString(score));
    }

    /**
     * Picks unitesCount distinct empty cells and shows the emersion gif there at once. 300 ms
     * later, on the main thread, it fills each picked cell that is still empty with a random type
     * from 1 to 6 and runs line detection there. The picked cells are not marked while waiting, so
     * a player move into one of them takes the cell.
     */
    private void nextTurn(int unitesCount) {
        final ArrayList<Integer> hPositions = new ArrayList<>();
        final ArrayList<Integer> vPositions = new ArrayList<>();


        // Ends the game up front if the board is already full.
        checkIsEnd();

        for (int i = 0; i < unitesCount; i++) {
            // Retries random cells until one is accepted, leaving early if the board is full.
            while (true) {
                if (checkIsEnd()) {
                    break;
                }
                Log.i("NEXT TURN", "in for size" + field.length);
                int hPosition = (int) (Math.random() * 8);
                int vPosition = (int) (Math.random() * 8);

                if (isPositionsEmpty(hPosition, vPosition, hPositions, vPositions)) {

                    hPositions.add(hPosition);
                    vPositions.add(vPosition);
                    field[hPosition][vPosition].getButton().setBackground(emersionGif);
                    break;
                } else {
                    if (countUnits() == 64) {
                        break;
                    }
                }
            }
        }

        Log.i("NEXT TURN", "starting observation positions size = " + hPositions.size());
        Observable<Long> timerObservable = Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
        timerObservable.subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                Log.i("NEXT TURN", "in observation ");
                for (int i = 0; i < vPositions.size(); i++) {
                    Log.i("NEXT TURN", "in for observation");
                    // A unit that the player moved here in the meantime keeps its cell.
                    if (!field[hPositions.get(i)][vPositions.get(i)].isEmpty()) {
                        continue;
                    }

                    // (int) (Math.random() * 6) ranges from 0 to 5, so types run from 1 to 6,
                    // matching the drawables chosen by getDrawableUnit.
                    Unit unitType = new Unit((int) (Math.random() * 6) + 1);

                    field[hPositions.get(i)][vPositions.get(i)].getButton().setBackground(getDrawableUnit(unitType.getType()));
                    field[hPositions.get(i)][vPositions.get(i)].setUnit(unitType);
                    // Lines made by a spawned unit are scored and cleared like moved ones, and
                    // they schedule further spawns of their own.
                    detectLine(hPositions.get(i), vPositions.get(i), unitType);
                    if (checkIsEnd()) {
                        break;
                    }
                }
            }
        });

    }

    private int countUnits() {
        int countNonEmptyNode = 0;

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (!field[i][j].isEmpty()) {
                    countNonEmptyNode++;
                }
            }
        }

        return countNonEmptyNode;
    }

    /**
     * Returns false for an occupied cell and true for an empty cell not yet picked this turn. An
     * empty cell picked a second time is accepted only when 63 cells are occupied. With one empty
     * cell left and two units to place, both picks land on it, and the timer callback fills it
     * only once.
     */
    private boolean isPositionsEmpty(int hPosition, int vPosition, ArrayList<Integer> hPositions, ArrayList<Integer> vPositions) {

        if (field[hPosition][vPosition].getUnit() == emptyField) {
            for (int i = 0; i < hPositions.size(); i++) {
                Log.i("NEXT TURN", "h positions = " + String.valueOf(hPositions.get(i)) + " == " + hPosition + "|||"
                        + String.valueOf(vPositions.get(i)) + "===" + vPosition);
                if (hPositions.get(i) == hPosition && vPositions.get(i) == vPosition) {
                    return countUnits() == 63;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Types 1 to 6 map to the same index in units. Any other value, including 0, gives units[0],
     * the empty-cell image.
     */
    private static Drawable getDrawableUnit(int type) {
        Drawable toReturn = units[0];

        switch (type) {
            case 1:
                toReturn = units[1];
                break;
            case 2:
                toReturn = units[2];
                break;
            case 3:
                toReturn = units[3];
                break;
            case 4:
                toReturn = units[4];
                break;
            case 5:
                toReturn = units[5];
                break;
            case 6:
                toReturn = units[6];
                break;
            default:
                break;
        }

        return toReturn;
    }

    /**
     * Counts the occupied cells. At 64 it finishes the current activity, opens MainMenuActivity
     * with isEnd set to true and the score under "scores", and returns true so callers stop
     * placing units.
     */
    private boolean checkIsEnd() {
        int countNonEmptyNode = 0;

        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (!field[i][j].isEmpty()) {
                    countNonEmptyNode++;
                }
            }
        }
        Log.i(LINES_CORE_TAG, "Non empty node " + countNonEmptyNode);
        if (countNonEmptyNode >= 64) {

            Intent finishGame = new Intent(activity, MainMenuActivity.class);
            finishGame.putExtra("isEnd", true);
            finishGame.putExtra("scores", score);
            activity.finish();
            activity.startActivity(finishGame);
            Log.i(LINES_CORE_TAG, "End of Game");

            return true;

        } else {
            Log.i(LINES_CORE_TAG, "not end , start next turn");

            return false;
        }
    }
}
