package unnamed;

/**
 * Layout phases: measurement and placement, each with a lookahead variant.
 */
public enum LayoutPhase {
    /**
     * Declaration order fixes the ordinals, from lookahead measurement at 0 through placement at
     * 3.
     */
    LookaheadMeasurement,
    LookaheadPlacement,
    Measurement,
    Placement,
}
