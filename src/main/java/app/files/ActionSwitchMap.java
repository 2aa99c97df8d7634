/*
 * Holds three identical tables that turn an Action constant's ordinal into a small case number, so
 * a switch can branch on a fixed integer instead of the ordinal itself. Each table maps Slow,
 * Fast, Reverse and StopMotion to 1 through 4, and any other Action keeps the default 0.
 */
package app.files;

import com.lordevio.ui.router.Action;

// Ordinal lookup tables for switch statements over Action
final public class ActionSwitchMap {
    /**
     * Sized by Action.values().length so every ordinal is a valid index; for example
     * table[Action.Fast.ordinal()] reads 2.
     */
    public static final int[] $SwitchMap$com$lordevio$ui$router$Action = new int[Action.values().length];
    public static final int[] $SwitchMap$com$lordevio$ui$router$Action$;
    public static final int[] $SwitchMap$com$lordevio$ui$router$Action$$;

    static {
        $SwitchMap$com$lordevio$ui$router$Action[Action.Slow.ordinal()] = 1;
        $SwitchMap$com$lordevio$ui$router$Action[Action.Fast.ordinal()] = 2;
        $SwitchMap$com$lordevio$ui$router$Action[Action.Reverse.ordinal()] = 3;
        $SwitchMap$com$lordevio$ui$router$Action[Action.StopMotion.ordinal()] = 4;
        // The second and third tables are created here in the static block, after the first table
        // is filled, and repeat the same four mappings.
        $SwitchMap$com$lordevio$ui$router$Action$ = new int[Action.values().length];
        $SwitchMap$com$lordevio$ui$router$Action$[Action.Slow.ordinal()] = 1;
        $SwitchMap$com$lordevio$ui$router$Action$[Action.Fast.ordinal()] = 2;
        $SwitchMap$com$lordevio$ui$router$Action$[Action.Reverse.ordinal()] = 3;
        $SwitchMap$com$lordevio$ui$router$Action$[Action.StopMotion.ordinal()] = 4;
        $SwitchMap$com$lordevio$ui$router$Action$$ = new int[Action.values().length];
        $SwitchMap$com$lordevio$ui$router$Action$$[Action.Slow.ordinal()] = 1;
        $SwitchMap$com$lordevio$ui$router$Action$$[Action.Fast.ordinal()] = 2;
        $SwitchMap$com$lordevio$ui$router$Action$$[Action.Reverse.ordinal()] = 3;
        $SwitchMap$com$lordevio$ui$router$Action$$[Action.StopMotion.ordinal()] = 4;
    }
}
