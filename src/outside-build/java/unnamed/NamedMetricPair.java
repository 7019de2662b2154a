/*
 * Holds two RectRulers made from one name: minMetric uses the name as given, maxMetric appends "
 * maximum", and toString returns the bare name.
 */
package unnamed;

public final class NamedMetricPair implements MetricSource {

    public final String name;
    public final RectRulers minMetric;
    public final RectRulers maxMetric;

    public NamedMetricPair(String name) {
        this.name = name;
        this.minMetric = new RectRulers(name);
        this.maxMetric = new RectRulers(name.concat(" maximum"));
    }

    public final String toString() {
        return name;
    }
}
