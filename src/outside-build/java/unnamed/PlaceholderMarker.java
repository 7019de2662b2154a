package unnamed;

/**
 * Has no members; only the type itself carries meaning.
 */
public final class PlaceholderMarker implements TypeMarker {
}
