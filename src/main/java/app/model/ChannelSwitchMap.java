/*
 * Maps Channel ordinals to case numbers in two tables: Lordevio and Public become 1 and 2 in the
 * first, Stop becomes 1 in the second, and every other constant reads 0.
 */
package app.model;

// Ordinal lookup tables for switch statements over Channel
final public class ChannelSwitchMap {
    public static final int[] $SwitchMap$app$model$Channel = new int[Channel.values().length];
    public static final int[] $SwitchMap$app$model$Channel$;

    static {
        $SwitchMap$app$model$Channel[Channel.Lordevio.ordinal()] = 1;
        $SwitchMap$app$model$Channel[Channel.Public.ordinal()] = 2;
        $SwitchMap$app$model$Channel$ = new int[Channel.values().length];
        $SwitchMap$app$model$Channel$[Channel.Stop.ordinal()] = 1;
    }
}
