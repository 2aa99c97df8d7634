/*
 * Holds two tables that turn enum ordinals into small case numbers for switches: Action maps Slow,
 * Fast, SlowFast, StopMotion and Merge to 1 through 5, and Project.Processing maps Collage, Cut,
 * CutReverse, Reverse, Speed, StopMotion and Tools to 1 through 7. Constants not listed keep 0.
 */
package app.log;

import com.lordevio.ui.router.Action;
import com.lordevio.ui.router.Project;

// Ordinal lookup tables for switch statements over Action and Project.Processing
final public class ProjectSwitchMap {
    /**
     * Indexed by ordinal, so table[Action.Merge.ordinal()] reads 5; this numbering differs from
     * ActionSwitchMap, where 3 stands for Reverse.
     */
    public static final int[] $SwitchMap$com$lordevio$ui$router$Action = new int[Action.values().length];
    public static final int[] $SwitchMap$com$lordevio$ui$router$Project$Processing;

    static {
        $SwitchMap$com$lordevio$ui$router$Action[Action.Slow.ordinal()] = 1;
        $SwitchMap$com$lordevio$ui$router$Action[Action.Fast.ordinal()] = 2;
        $SwitchMap$com$lordevio$ui$router$Action[Action.SlowFast.ordinal()] = 3;
        $SwitchMap$com$lordevio$ui$router$Action[Action.StopMotion.ordinal()] = 4;
        $SwitchMap$com$lordevio$ui$router$Action[Action.Merge.ordinal()] = 5;
        // Created in the static block after the Action entries, sized to the number of
        // Project.Processing constants.
        $SwitchMap$com$lordevio$ui$router$Project$Processing = new int[Project.Processing.values().length];
        $SwitchMap$com$lordevio$ui$router$Project$Processing[Project.Processing.Collage.ordinal()] = 1;
        $SwitchMap$com$lordevio$ui$router$Project$Processing[Project.Processing.Cut.ordinal()] = 2;
        $SwitchMap$com$lordevio$ui$router$Project$Processing[Project.Processing.CutReverse.ordinal()] = 3;
        $SwitchMap$com$lordevio$ui$router$Project$Processing[Project.Processing.Reverse.ordinal()] = 4;
        $SwitchMap$com$lordevio$ui$router$Project$Processing[Project.Processing.Speed.ordinal()] = 5;
        $SwitchMap$com$lordevio$ui$router$Project$Processing[Project.Processing.StopMotion.ordinal()] = 6;
        $SwitchMap$com$lordevio$ui$router$Project$Processing[Project.Processing.Tools.ordinal()] = 7;
    }
}
